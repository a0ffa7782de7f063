// Stand-in for Epic Fight's event hook: a named Epic Fight event that listeners register to and posters fire.
package yesman.epicfight.api.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class EventHook<E> {
    private final Map<String, Consumer<? super E>> listeners = new LinkedHashMap<>();

    /** A global listener under an id (registering the same id again replaces it). */
    public void registerEvent(Consumer<? super E> listener, String id) {
        this.listeners.put(id, listener);
    }

    /** Runs the global listeners in registration order and returns the event. */
    public E post(E event) {
        for (Consumer<? super E> listener : this.listeners.values()) listener.accept(event);
        return event;
    }
}
