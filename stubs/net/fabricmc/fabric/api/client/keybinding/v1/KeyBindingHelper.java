// Stand-in for Fabric API's KeyBindingHelper, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Registers nothing here, unlike Fabric API, which adds it to the controls.
        return keyBinding;
    }
}
