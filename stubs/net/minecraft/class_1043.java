// Stand-in for Minecraft's client/texture/NativeImageBackedTexture, only what CompanionAI calls.
package net.minecraft;


/** A texture owning an image in memory; nothing is uploaded. */
public class class_1043 extends class_1044 {
    private final class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    @Override
    public void close() {
        image.close();
    }
}
