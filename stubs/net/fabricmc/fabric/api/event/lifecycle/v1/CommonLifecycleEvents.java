// Stand-in for Fabric API's CommonLifecycleEvents, only what CompanionAI calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_5455;

public final class CommonLifecycleEvents {
    private CommonLifecycleEvents() {
    }

    /** Fired each time tags are (re)loaded; {@code client} is true on the client side. */
    public static final Event<TagsLoaded> TAGS_LOADED = Event.create(listeners -> (registries, client) -> {
        for (TagsLoaded listener : listeners) listener.onTagsLoaded(registries, client);
    });

    @FunctionalInterface
    public interface TagsLoaded {
        void onTagsLoaded(class_5455 registries, boolean client);
    }
}
