// Stand-in for Minecraft's SynchedEntityData: an entity's synched values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Object holder;
    private final Object[] values;

    private SynchedEntityData(Object holder, Object[] values) {
        this.holder = holder;
        this.values = values;
    }

    /** Ids continue from the nearest superclass that defined any, so subclasses never clash. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        // No upper bound is checked here; Minecraft rejects ids above 254.
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer next = NEXT_ID.get(c);
            if (next != null) {
                id = next;
                break;
            }
        }
        NEXT_ID.put(clazz, id + 1);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values[accessor.id()];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (values[accessor.id()] == null) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + holder);
        // Only stores the value; Minecraft's set also marks it dirty for syncing and calls the
        // entity's onSyncedDataUpdated.
        values[accessor.id()] = value;
    }

    public static class Builder {
        private final Object holder;
        private final Map<Integer, Object> defined = new HashMap<>();

        public Builder(Object holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (defined.put(accessor.id(), value) != null) throw new IllegalArgumentException("Duplicate id " + accessor.id());
            return this;
        }

        public SynchedEntityData build() {
            int size = defined.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            Object[] values = new Object[size];
            defined.forEach((id, v) -> values[id] = v);
            return new SynchedEntityData(holder, values);
        }
    }
}
