// Stand-in for Minecraft's client/texture/TextureManager, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Textures by id; registering an id again closes the texture it replaces. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) { // registerTexture
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }
}
