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
        // Lines go 10 apart from (x + 12, y - 12) and are never moved to stay on the screen, as
        // Minecraft's tooltips are.
        for (int i = 0; i < lines.size(); i++) text(textRenderer, lines.get(i), x + 12, y - 12 + i * 10);
    }

    private void item(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) record("item", stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()), x, y);
    }

    public class_4587 method_51448() { return matrices; } // getMatrices

    public int method_51433(class_327 textRenderer, java.lang.String text, int x, int y, int color, boolean shadow) { return text(textRenderer, text, x, y); } // drawText
    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) { return text(textRenderer, class_327.stringOf(text), x, y); } // drawText
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) { return text(textRenderer, text.getString(), x, y); } // drawText
    public void method_25300(class_327 textRenderer, java.lang.String text, int centerX, int y, int color) { centered(textRenderer, text, centerX, y); } // drawCenteredTextWithShadow
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { centered(textRenderer, text.getString(), centerX, y); } // drawCenteredTextWithShadow

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) { tooltip(textRenderer, List.of(text.getString()), x, y); } // drawTooltip

    public void method_51434(class_327 textRenderer, java.util.List<class_2561> lines, int x, int y) { // drawTooltip
        tooltip(textRenderer, lines.stream().map(class_2561::getString).toList(), x, y);
    }

    public void method_51447(class_327 textRenderer, java.util.List<? extends class_5481> lines, int x, int y) { // drawOrderedTooltip
        tooltip(textRenderer, lines.stream().map(class_327::stringOf).toList(), x, y);
    }

    // Shapes, textures and items are only recorded; a fill as its size and colour.
    public void method_25294(int x1, int y1, int x2, int y2, int color) { // fill
        // Only x1 < x2 and y1 < y2 is recorded; Minecraft's fill swaps reversed corners and still
        // draws.
        if (x2 > x1 && y2 > y1) record("fill", (x2 - x1) + "x" + (y2 - y1) + String.format(" #%08X", color), x1, y1);
    }
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { record("texture", texture.toString(), x, y); } // drawTexture
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) { record("texture", texture.toString(), x, y); } // drawTexture
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) { record("texture", texture.toString(), x, y); } // drawTexture
    public void method_52706(class_2960 texture, int x, int y, int width, int height) { record("texture", texture.toString(), x, y); } // drawGuiTexture
    /**
     * Clips nothing, so everything drawn outside the box is still recorded; Minecraft's
     * enableScissor hides it.
     */
    public void method_44379(int x1, int y1, int x2, int y2) { } // enableScissor
    public void method_44380() { } // disableScissor
    public void method_51427(class_1799 stack, int x, int y) { item(stack, x, y); } // drawItem
    public void method_51445(class_1799 stack, int x, int y) { item(stack, x, y); } // drawItemWithoutEntity
}
