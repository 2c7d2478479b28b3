// Stand-in for Minecraft's entity/SpawnLocationTypes, only what CompanionAI calls.
package net.minecraft;

public interface class_9169 {
    class_9168 field_48745 = new class_9168() { // ON_GROUND
        @Override
        public String toString() { return "on_ground"; }
    };
}
