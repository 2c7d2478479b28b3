// Stand-in for Minecraft's client/gui/DrawContext, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws nothing, but records every non-empty string drawn (text and tooltip lines), in order; see
 * {@link #getDrawnText()}.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<String> drawnText = new ArrayList<>();

    /** The strings drawn so far, in the order they were drawn. */
    public List<String> getDrawnText() {
        return Collections.unmodifiableList(drawnText);
    }

    private int record(class_327 textRenderer, String text, int x) {
        if (!text.isEmpty()) drawnText.add(text);
        return x + textRenderer.method_1727(text);
    }

    public class_4587 method_51448() { return matrices; } // getMatrices

    public int method_51433(class_327 p0, java.lang.String p1, int p2, int p3, int p4, boolean p5) { return record(p0, p1, p2); } // drawText
    public int method_51430(class_327 p0, class_5481 p1, int p2, int p3, int p4, boolean p5) { return record(p0, class_327.stringOf(p1), p2); } // drawText
    public int method_51439(class_327 p0, class_2561 p1, int p2, int p3, int p4, boolean p5) { return record(p0, p1.getString(), p2); } // drawText
    public void method_25300(class_327 p0, java.lang.String p1, int p2, int p3, int p4) { record(p0, p1, p2); } // drawCenteredTextWithShadow
    public void method_27534(class_327 p0, class_2561 p1, int p2, int p3, int p4) { record(p0, p1.getString(), p2); } // drawCenteredTextWithShadow

    public void method_51438(class_327 p0, class_2561 p1, int p2, int p3) { record(p0, p1.getString(), p2); } // drawTooltip

    public void method_51434(class_327 p0, java.util.List<class_2561> p1, int p2, int p3) { // drawTooltip
        for (class_2561 line : p1) record(p0, line.getString(), p2);
    }

    public void method_51447(class_327 p0, java.util.List<? extends class_5481> p1, int p2, int p3) { // drawOrderedTooltip
        for (class_5481 line : p1) record(p0, class_327.stringOf(line), p2);
    }

    // Shapes, textures and items: nothing is drawn.
    public void method_25294(int p0, int p1, int p2, int p3, int p4) { } // fill
    public void method_25290(class_2960 p0, int p1, int p2, float p3, float p4, int p5, int p6, int p7, int p8) { } // drawTexture
    public void method_25293(class_2960 p0, int p1, int p2, int p3, int p4, float p5, float p6, int p7, int p8, int p9, int p10) { } // drawTexture
    public void method_25302(class_2960 p0, int p1, int p2, int p3, int p4, int p5, int p6) { } // drawTexture
    public void method_52706(class_2960 p0, int p1, int p2, int p3, int p4) { } // drawGuiTexture
    public void method_44379(int p0, int p1, int p2, int p3) { } // enableScissor
    public void method_44380() { } // disableScissor
    public void method_51427(class_1799 p0, int p1, int p2) { } // drawItem
    public void method_51445(class_1799 p0, int p1, int p2) { } // drawItemWithoutEntity
}
