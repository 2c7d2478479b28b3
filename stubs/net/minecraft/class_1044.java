// Stand-in for Minecraft's client/texture/AbstractTexture (inferred), only what CompanionAI calls.
package net.minecraft;


public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {
    }
}
