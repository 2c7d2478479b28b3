package com.sytabex.companionai.curios;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout canonico dos acessorios: cada tipo repetido {@link CurioSlot#count()}
 * vezes, na ordem do enum. O indice aqui e o indice do slot no menu
 * ({@code CompanionCuriosMenu}).
 */
public final class CuriosLayout {
    /**
     * With the current counts: 1+1+2+2+1+1+2 = 10 slots, e.g. HAND occupies indices 2 and 3.
     */
    public static final CurioSlot[] SLOTS = buildSlots();
    public static final int SIZE = SLOTS.length;

    private CuriosLayout() {}

    /**
     * Reordering the enum or changing a count shifts every later index, which moves items between
     * slot types in the menu.
     */
    private static CurioSlot[] buildSlots() {
        List<CurioSlot> list = new ArrayList<>();
        for (CurioSlot type : CurioSlot.values()) {
            for (int i = 0; i < type.count(); i++) {
                list.add(type);
            }
        }
        return list.toArray(new CurioSlot[0]);
    }
}
