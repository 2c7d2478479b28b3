// Stand-in for Fabric API's Event, only what CompanionAI calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A list of listeners and one invoker that calls them. Whoever fires the event (the Minecraft stand-in or a
 * launcher) calls {@code invoker()}.
 */
public final class Event<T> {
    // Copy-on-write, so a listener may register another listener while the event runs.
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /**
     * Builds an event from its invoker: given the live list of listeners, a callback that calls them in
     * registration order.
     */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
