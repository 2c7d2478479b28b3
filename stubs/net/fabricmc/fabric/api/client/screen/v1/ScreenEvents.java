// Stand-in for Fabric API's ScreenEvents, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * Fired after a screen has been initialised (each time it is, e.g. when shown again). The screen's own
     * events are made afresh first, so listeners that register on them do not pile up.
     */
    public static final Event<AfterInit> AFTER_INIT = Event.create(listeners -> (client, screen, scaledWidth, scaledHeight) -> {
        AFTER_RENDER.remove(screen);
        for (AfterInit listener : listeners) listener.afterInit(client, screen, scaledWidth, scaledHeight);
    });

    /** Fired after {@code screen} has been drawn. */
    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> Event.create(listeners -> (scr, drawContext, mouseX, mouseY, tickDelta) -> {
            for (AfterRender listener : listeners) listener.afterRender(scr, drawContext, mouseX, mouseY, tickDelta);
        }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
