package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.curios.CurioSlot;
import com.sytabex.companionai.curios.CuriosLayout;
import com.sytabex.companionai.menu.CompanionCuriosMenu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;

/**
 * Tela dos slots de acessorio do Acompanhante. Cada slot vazio mostra a
 * silhueta do item esperado; ao passar o mouse, o nome do slot aparece.
 * Usa so desenho de retangulos + uma spritesheet de icones.
 */
@Environment(EnvType.CLIENT)
public class CompanionCuriosScreen extends class_465<CompanionCuriosMenu> {

    /** Spritesheet de silhuetas: 16px cada, na ordem de {@link CurioSlot}. */
    private static final class_2960 SLOT_ICONS =
            class_2960.method_60655("companionai", "textures/gui/curio_slot_icons.png");
    /**
     * Sheet width in pixels: seven 16px icons side by side, one per CurioSlot constant; a new slot
     * type needs a wider sheet and a new case below.
     */
    private static final int ICONS_W = 16 * 7;

    /**
     * U offset of the slot's silhouette in the sheet, 16px per enum position (FEET, the seventh,
     * starts at 96). The switch has no default, so a new constant fails to compile until it gets
     * an offset.
     */
    private static int iconU(CurioSlot type) {
        return switch (type) {
            case HAT -> 0;
            case NECKLACE -> 16;
            case HAND -> 32;
            case RING -> 48;
            case CAPE -> 64;
            case BACKPACK -> 80;
            case FEET -> 96;
        };
    }

    public CompanionCuriosScreen(CompanionCuriosMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        // Panel is 176x210; labels sit at (8,6) for the title and (8,116) for the player
        // inventory, so slots must be placed to clear those rows.
        this.field_2792 = 176;
        this.field_2779 = 210;
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = 116;
    }

    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // The vanilla pass (background, slots, items), then the item tooltip, so the slot-name
        // tooltip below draws on top of everything.
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        this.method_2380(gfx, mouseX, mouseY);

        // Nome do slot vazio sob o mouse.
        for (int i = 0; i < CuriosLayout.SIZE; i++) {
            // Assumes the menu lists the curio slots first, at indices 0..SIZE-1 in CuriosLayout
            // order, so index i maps to CuriosLayout.SLOTS[i].
            class_1735 s = this.field_2797.field_7761.get(i);
            int sx = this.field_2776 + s.field_7873;
            int sy = this.field_2800 + s.field_7872;
            // Hit box is the 16x16 item area in screen coordinates, right and bottom edges
            // excluded.
            if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16) {
                // Only empty slots show the name; a filled slot already gets the item tooltip from
                // the call above.
                if (!s.method_7681()) {
                    gfx.method_51438(this.field_22793, CuriosLayout.SLOTS[i].label(), mouseX, mouseY);
                }
                // Slots do not overlap, so the first hit ends the search whether or not a name was
                // drawn.
                break;
            }
        }
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        // Fundo e bordas sem texturas extras.
        int x = this.field_2776, y = this.field_2800;
        // Flat fill, then a light top and left edge and a dark right and bottom edge, each 1px,
        // for a raised bevel.
        gfx.method_25294(x, y, x + this.field_2792, y + this.field_2779, 0xFFC6C6C6);
        gfx.method_25294(x, y, x + this.field_2792, y + 1, 0xFFFFFFFF);
        gfx.method_25294(x, y, x + 1, y + this.field_2779, 0xFFFFFFFF);
        gfx.method_25294(x + this.field_2792 - 1, y, x + this.field_2792, y + this.field_2779, 0xFF555555);
        gfx.method_25294(x, y + this.field_2779 - 1, x + this.field_2792, y + this.field_2779, 0xFF555555);

        for (class_1735 slot : this.field_2797.field_7761) {
            int sx = x + slot.field_7873;
            int sy = y + slot.field_7872;
            // An 18x18 dark frame one pixel outside each slot, then the 16x16 inner fill, for
            // every slot including the player inventory.
            gfx.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF373737);
            gfx.method_25294(sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
        }
    }

    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        // This pass is translated to the panel origin, so slot coordinates are used here without
        // adding the panel's x and y.
        super.method_2388(gfx, mouseX, mouseY);
        // Silhuetas nos slots de acessorio vazios.
        for (int i = 0; i < CuriosLayout.SIZE; i++) {
            class_1735 s = this.field_2797.field_7761.get(i);
            if (!s.method_7681()) {
                // Draws the 16x16 cell at U=iconU, V=0 from a sheet that is ICONS_W by 16.
                gfx.method_25290(SLOT_ICONS, s.field_7873, s.field_7872, iconU(CuriosLayout.SLOTS[i]), 0, 16, 16, ICONS_W, 16);
            }
        }
    }
}
