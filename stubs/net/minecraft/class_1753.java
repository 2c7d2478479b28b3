// Stand-in for Minecraft's item/BowItem, only what CompanionAI calls.
package net.minecraft;


public class class_1753 extends class_1811 {
    public class_1753(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * One press stands for draw and release: an arrow, the player's, flies along the look at full draw (3 blocks a
     * tick), taking an arrow from the inventory outside creative; the bow wears by one.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { // use
        class_1799 bow = user.method_5998(hand);
        boolean creative = user.method_31549().field_7477;
        class_1799 arrows = class_1799.field_8037;
        class_1661 inventory = user.method_31548();
        // Takes the first arrow by slot index; Minecraft checks the hands first.
        for (int slot = 0; slot < inventory.method_5439() && arrows.method_7960(); slot++) {
            if (inventory.method_5438(slot).method_31573(class_3489.field_18317)) arrows = inventory.method_5438(slot);
        }
        if (arrows.method_7960() && !creative) return class_1271.method_22431(bow);
        if (world instanceof class_3218) {
            class_1667 arrow = new class_1667(class_1299.ARROW, world);
            arrow.method_7432(user);
            arrow.method_5814(user.method_23317(), user.method_23320() - 0.1, user.method_23321());
            class_243 look = user.method_5828(1.0f);
            arrow.method_7485(look.field_1352, look.field_1351, look.field_1350, 3.0f, 1.0f);
            world.method_8649(arrow);
            bow.method_7970(1, user, user.method_56079(hand));
            if (!creative) arrows.method_7934(1);
        }
        return class_1271.method_22428(bow);
    }
}
