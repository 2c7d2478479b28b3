// Stand-in for Minecraft's client/gui/DrawContext, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joml.Vector3f;

/**
 * Draws nothing, but records in order every non-empty string (text and tooltip lines), item, texture and filled
 * rectangle drawn, with where it went on the screen (through the matrices' transform); see {@link #getDrawn()}.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<Drawn> drawn = new ArrayList<>();

    /** One thing drawn: its kind (text, item, texture or fill), what it showed, and its top-left corner on the screen. */
    public record Drawn(String kind, String what, int x, int y) {
        @Override
        public String toString() {
            return kind + " \"" + what + "\" at " + x + " " + y;
        }
    }

    /** What was drawn so far, in order. */
    public List<Drawn> getDrawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** The strings drawn so far, in the order they were drawn. */
    public List<String> getDrawnText() {
        return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::what).toList();
    }

    private void record(String kind, String what, int x, int y) {
        Vector3f at = matrices.peek().transformPosition(x, y, 0, new Vector3f());
        drawn.add(new Drawn(kind, what, Math.round(at.x), Math.round(at.y)));
    }

    private int text(class_327 textRenderer, String text, int x, int y) {
        if (!text.isEmpty()) record("text", text, x, y);
        return x + textRenderer.method_1727(text);
    }

    private void centered(class_327 textRenderer, String text, int x, int y) {
        text(textRenderer, text, x - textRenderer.method_1727(text) / 2, y);
    }

    private void tooltip(class_327 textRenderer, List<String> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) text(textRenderer, lines.get(i), x + 12, y - 12 + i * 10);
    }

    private void item(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) record("item", stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()), x, y);
    }

    public class_4587 method_51448() { return matrices; } // getMatrices

    public int method_51433(class_327 p0, java.lang.String p1, int p2, int p3, int p4, boolean p5) { return text(p0, p1, p2, p3); } // drawText
    public int method_51430(class_327 p0, class_5481 p1, int p2, int p3, int p4, boolean p5) { return text(p0, class_327.stringOf(p1), p2, p3); } // drawText
    public int method_51439(class_327 p0, class_2561 p1, int p2, int p3, int p4, boolean p5) { return text(p0, p1.getString(), p2, p3); } // drawText
    public void method_25300(class_327 p0, java.lang.String p1, int p2, int p3, int p4) { centered(p0, p1, p2, p3); } // drawCenteredTextWithShadow
    public void method_27534(class_327 p0, class_2561 p1, int p2, int p3, int p4) { centered(p0, p1.getString(), p2, p3); } // drawCenteredTextWithShadow

    public void method_51438(class_327 p0, class_2561 p1, int p2, int p3) { tooltip(p0, List.of(p1.getString()), p2, p3); } // drawTooltip

    public void method_51434(class_327 p0, java.util.List<class_2561> p1, int p2, int p3) { // drawTooltip
        tooltip(p0, p1.stream().map(class_2561::getString).toList(), p2, p3);
    }

    public void method_51447(class_327 p0, java.util.List<? extends class_5481> p1, int p2, int p3) { // drawOrderedTooltip
        tooltip(p0, p1.stream().map(class_327::stringOf).toList(), p2, p3);
    }

    // Shapes, textures and items are only recorded; a fill as its size and colour.
    public void method_25294(int p0, int p1, int p2, int p3, int p4) { // fill
        if (p2 > p0 && p3 > p1) record("fill", (p2 - p0) + "x" + (p3 - p1) + String.format(" #%08X", p4), p0, p1);
    }
    public void method_25290(class_2960 p0, int p1, int p2, float p3, float p4, int p5, int p6, int p7, int p8) { record("texture", p0.toString(), p1, p2); } // drawTexture
    public void method_25293(class_2960 p0, int p1, int p2, int p3, int p4, float p5, float p6, int p7, int p8, int p9, int p10) { record("texture", p0.toString(), p1, p2); } // drawTexture
    public void method_25302(class_2960 p0, int p1, int p2, int p3, int p4, int p5, int p6) { record("texture", p0.toString(), p1, p2); } // drawTexture
    public void method_52706(class_2960 p0, int p1, int p2, int p3, int p4) { record("texture", p0.toString(), p1, p2); } // drawGuiTexture
    public void method_44379(int p0, int p1, int p2, int p3) { } // enableScissor
    public void method_44380() { } // disableScissor
    public void method_51427(class_1799 p0, int p1, int p2) { item(p0, p1, p2); } // drawItem
    public void method_51445(class_1799 p0, int p1, int p2) { item(p0, p1, p2); } // drawItemWithoutEntity
}
