// Stand-in for Minecraft's client/util/Window, only what CompanionAI calls.
package net.minecraft;


/** A window that is never shown: a framebuffer size and a GUI scale giving the scaled size screens are laid out in. */
public final class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private double scaleFactor;
    private int scaledWidth;
    private int scaledHeight;

    public class_1041(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        method_15997(calculateScaleFactor());
    }

    /** The automatic GUI scale: the largest that still leaves at least 320x240 scaled pixels. */
    public int calculateScaleFactor() {
        // Takes no GUI scale option or Unicode flag, unlike Minecraft's, so this always gives the
        // automatic maximum.
        int scale = 1;
        while (scale < framebufferWidth && scale < framebufferHeight
                && framebufferWidth / (scale + 1) >= 320 && framebufferHeight / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public void method_15997(double factor) { // setScaleFactor
        scaleFactor = factor;
        int w = (int) (framebufferWidth / factor);
        scaledWidth = framebufferWidth / factor > w ? w + 1 : w;
        int h = (int) (framebufferHeight / factor);
        scaledHeight = framebufferHeight / factor > h ? h + 1 : h;
    }

    public double method_4495() { return scaleFactor; } // getScaleFactor
    public int method_4486() { return scaledWidth; } // getScaledWidth
    public int method_4502() { return scaledHeight; } // getScaledHeight
    public int method_4489() { return framebufferWidth; } // getFramebufferWidth
    public int method_4506() { return framebufferHeight; } // getFramebufferHeight
}
