// Stand-in for Minecraft's screen/Property, only what CompanionAI calls.
package net.minecraft;


/** An int a screen handler keeps in step with the screen. */
public abstract class class_3915 {
    public static class_3915 method_17403() { // create
        return new class_3915() {
            private int value;

            @Override
            public int method_17407() { return value; }

            @Override
            public void method_17404(int newValue) { value = newValue; }
        };
    }

    public abstract void method_17404(int newValue); // set
    public abstract int method_17407(); // get
}
