// Stand-in for Minecraft's resource/ResourceManager (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.Optional;

/** The server's data: id "ns:path" is the class path resource data/ns/path. */
public class class_3300 {
    public Optional<class_3298> method_14486(class_2960 id) { // getResource
        String name = "data/" + id.method_12836() + "/" + id.method_12832();
        java.net.URL url = class_3300.class.getClassLoader().getResource(name);
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }
}
