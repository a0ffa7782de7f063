// Stand-in for Epic Fight's EntityEventListener: one entity patch's listeners per hook, each owned by an id.
package yesman.epicfight.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EntityEventListener {
    private record Entry(EventHook<?> hook, Consumer<Object> listener, IdentifierProvider owner) {
    }

    private final List<Entry> entries = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <E> void registerEvent(EventHook<E> hook, Consumer<? super E> listener, IdentifierProvider owner) {
        this.entries.add(new Entry(hook, (Consumer<Object>) listener, owner));
    }

    public void removeListenersBelongTo(IdentifierProvider owner) {
        this.entries.removeIf(entry -> entry.owner().id().equals(owner.id()));
    }

    /** Runs this entity's listeners of the hook, in registration order, and returns the event. */
    public <E> E triggerEvents(EventHook<E> hook, E event) {
        for (Entry entry : List.copyOf(this.entries)) {
            if (entry.hook() == hook) entry.listener().accept(event);
        }
        return event;
    }
}
