// Stand-in for Minecraft's world/gen/StructureAccessor (inferred), only what CompanionAI calls.
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Map;


/** The structures around a position; there is no world generation, so there are none. */
public class class_5138 {
    public Map<class_3195, LongSet> method_41037(class_2338 pos) { return Map.of(); } // getStructureReferences
}
