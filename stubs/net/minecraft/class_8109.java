// Stand-in for Minecraft's entity/damage/DamageSources, only what CompanionAI calls.
package net.minecraft;

/** Makes damage sources from a world's damage type registry (which it first gives the vanilla types). */
public class class_8109 {
    private final class_2378<class_8110> registry;

    public class_8109(class_5455 registries) {
        this.registry = registries.method_30530(class_7924.field_42534);
        // Minecraft's only reads the registry; this one fills it first.
        class_8111.bootstrap(registry);
    }

    public class_1282 method_48797(class_5321<class_8110> key, class_1297 source, class_1297 attacker) { // create
        return new class_1282(registry.method_40290(key), source, attacker);
    }

    public class_1282 method_48812(class_1309 attacker) { return method_48797(class_8111.MOB_ATTACK, attacker, attacker); } // mobAttack

    public class_1282 method_48802(class_1657 attacker) { return method_48797(class_8111.PLAYER_ATTACK, attacker, attacker); } // playerAttack


    public class_1282 method_48818(class_1297 attacker) { return method_48797(class_8111.field_42330, attacker, attacker); } // thorns

    public class_1282 method_51847() { return method_48797(class_8111.GENERIC_KILL, null, null); } // genericKill
}
