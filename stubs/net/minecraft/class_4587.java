// Stand-in for Minecraft's client/util/math/MatrixStack, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms; push copies the top, pop drops it. */
public class class_4587 {
    /**
     * Only position matrices, unlike Minecraft, whose entries also hold normal matrices.
     */
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22903() { stack.push(new Matrix4f(stack.peek())); } // push

    public void method_22909() { // pop
        if (stack.size() == 1) throw new IllegalStateException("Cannot pop the last matrix");
        stack.pop();
    }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); } // translate
    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); } // translate
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); } // scale
    public void method_22907(Quaternionf quaternion) { stack.peek().rotate(quaternion); } // multiply

    /** The transform on top of the stack. */
    public Matrix4f peek() {
        return stack.peek();
    }

    public boolean isEmpty() {
        return stack.size() == 1;
    }
}
