// Stand-in for Minecraft's entity/LightningEntity, only what CompanionAI calls.
package net.minecraft;

/** A lightning bolt: on its first tick it hurts (5) and ignites the living entities around it, then it fades. */
public class class_1538 extends class_1297 {
    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
        method_5875(true);
    }

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (method_37908().field_9236) return;
        // No fire is set on blocks here, unlike Minecraft's bolt.
        if (field_6012 == 1) {
            class_238 area = new class_238(method_23317() - 3.0, method_23318() - 3.0, method_23321() - 3.0,
                    method_23317() + 3.0, method_23318() + 9.0, method_23321() + 3.0);
            class_1282 source = method_48923().method_48797(class_8111.LIGHTNING_BOLT, this, null);
            for (class_1309 living : method_37908().method_8390(class_1309.class, area, class_1297::method_5805)) {
                living.method_56073(8 * 20);
                living.method_5643(source, 5.0f);
            }
        }
        if (field_6012 >= 3) method_31472();
    }
}
