// Stand-in for Minecraft's item/ItemGroup, only what CompanionAI calls.
package net.minecraft;


/** A creative inventory tab. */
public class class_1761 {
    private class_1761() {
    }

    /** Where a tab's items are listed. */
    public static interface class_7704 {
        void method_45421(class_1935 item); // add
    }
}
