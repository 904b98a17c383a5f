// Stand-in for Fabric API's event type (host, not the real API): the invoker combines the
// registered listeners as the factory the event was made with says.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {

    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    public Event(Function<List<T>, T> invokerFactory) { this.invokerFactory = invokerFactory; }

    public void register(T listener) { listeners.add(listener); }

    /** What the game calls when the event happens. */
    public T invoker() { return invokerFactory.apply(List.copyOf(listeners)); }
}
