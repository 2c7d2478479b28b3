// Stand-in for Minecraft's item/ItemUsageContext, only what the launchers and the stand-in call.
package net.minecraft;

/** A right click with an item on a block: who clicked, with which hand, and the face the click hit. */
public class class_1838 {
    private final class_1657 player;
    private final class_1268 hand;
    private final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    public class_1937 method_8045() { return player.method_37908(); } // getWorld
    public class_1657 method_8036() { return player; } // getPlayer
    public class_1268 method_20287() { return hand; } // getHand
    public class_1799 method_8041() { return player.method_5998(hand); } // getStack
    public class_2338 method_8037() { return hit.method_17777(); } // getBlockPos
    public class_2350 method_8038() { return hit.method_17780(); } // getSide
}
