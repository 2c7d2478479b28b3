// Stand-in for Fabric API's FabricItemGroupEntries, only what CompanionAI calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1761;
import net.minecraft.class_1935;

/** The entries a creative tab gets from the mod, in the order they were added. */
public final class FabricItemGroupEntries implements class_1761.class_7704 {
    private final List<class_1935> items = new ArrayList<>();

    @Override
    public void method_45421(class_1935 item) {
        items.add(item);
    }

    public List<class_1935> items() {
        return items;
    }
}
