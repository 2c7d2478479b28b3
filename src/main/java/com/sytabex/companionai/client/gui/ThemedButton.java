package com.sytabex.companionai.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Button drawn with the palette of {@link UiTheme} instead of the widget
 * atlas; only the widget rendering is overridden, press handling and
 * narration stay vanilla.
 */
@Environment(EnvType.CLIENT)
public class ThemedButton extends class_4185 {

    public ThemedButton(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 onPress) {
        // The default narration supplier keeps vanilla screen reader output for the button.
        super(x, y, w, h, msg, onPress, field_40754);
    }

    @Override
    protected void method_48579(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        // Hover is passed whether or not the button is active; UiTheme.button ignores it when the
        // button is inactive.
        boolean hover = this.method_25367();
        UiTheme.button(gfx, class_310.method_1551().field_1772, this.method_25369().getString(),
                this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(), this.field_22763, hover);
    }
}
