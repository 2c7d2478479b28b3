// Stand-in for Minecraft's entity/Tameable, only what CompanionAI calls.
package net.minecraft;

import java.util.UUID;

/** Something with an owner, known by UUID and found in its world. */
public interface class_6025 {
    UUID method_6139(); // getOwnerUuid

    class_1924 method_48926(); // getWorld

    /** The owner if it is a living entity in the same (server) world, else null. */
    default class_1309 method_35057() { // getOwner
        UUID uuid = method_6139();
        if (uuid == null || !(method_48926() instanceof class_3218 world)) return null;
        return world.method_14190(uuid) instanceof class_1309 owner ? owner : null;
    }
}
