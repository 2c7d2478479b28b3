// Stand-in for Minecraft's entity/damage/DamageSource, only what CompanionAI calls.
package net.minecraft;

/** One hit: its damage type, what hit (the source) and who is to blame (the attacker), either may be null. */
public class class_1282 {
    private final class_6880<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1282(class_6880<class_8110> type, class_1297 attacker) {
        this(type, attacker, attacker);
    }

    public boolean method_48789(class_6862<class_8110> tag) { return type.method_40220(tag); } // isIn

    public boolean method_49708(class_5321<class_8110> key) { // isOf
        return type.method_40230().map(key::equals).orElse(false);
    }

    public class_1297 method_5526() { return source; } // getSource

    public class_1297 method_5529() { return attacker; } // getAttacker

    /** The type's message id (for death messages). */
    public String getName() { return type.comp_349().msgId(); }

    @Override
    public String toString() {
        return "DamageSource (" + getName() + ")";
    }
}
