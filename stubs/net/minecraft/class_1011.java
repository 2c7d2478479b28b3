// Stand-in for Minecraft's client/texture/NativeImage, only what CompanionAI calls.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;

/** An image read into memory; only its size is kept. */
public final class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Decodes a PNG (or another format the JDK reads); fails with an IOException when the data is no image. */
    public static class_1011 method_4309(java.io.InputStream stream) throws IOException { // read
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image.getWidth(), image.getHeight());
    }

    public int method_4307() { return width; } // getWidth
    public int method_4323() { return height; } // getHeight

    /**
     * Frees nothing; Minecraft's NativeImage frees its native pixel memory here.
     */
    @Override
    public void close() {
    }
}
