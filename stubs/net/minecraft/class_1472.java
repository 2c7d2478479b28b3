// Stand-in for Minecraft's entity/passive/SheepEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1472 extends class_1429 implements class_5147 {
    private class_1767 color = class_1767.field_7952;
    private boolean sheared;

    public class_1472(class_1299<? extends class_1472> type, class_1937 world) {
        super(type, world);
    }

    public class_1767 method_6633() { return color; } // getColor
    public void method_6635(boolean sheared) { this.sheared = sheared; } // setSheared

    @Override
    public boolean method_27072() { return method_5805() && !sheared && !method_6109(); } // isShearable

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10556("Sheared", sheared);
        nbt.method_10567("Color", (byte) color.ordinal());
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        sheared = nbt.method_10577("Sheared");
        // An out-of-range or negative Color byte throws here, unlike Minecraft, where an unknown
        // id falls back to white.
        color = class_1767.values()[nbt.method_10571("Color")];
    }
}
