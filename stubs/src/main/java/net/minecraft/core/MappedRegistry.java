// Stand-in for Minecraft's MappedRegistry: an ordered id -> holder map, filled on first use by its bootstrap class.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultId;
    private String bootstrap;

    /** @param bootstrap class whose static initialiser registers the built-in values, or null
     *  @param defaultId id whose value stands for unknown ids, or null */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String bootstrap, ResourceLocation defaultId) {
        this.key = key;
        this.bootstrap = bootstrap;
        this.defaultId = defaultId;
    }

    /**
     * Loads the bootstrap class once, on the first read, whereas Minecraft fills its built-in
     * registries in an explicit bootstrap.
     */
    private void ensure() {
        String cls = bootstrap;
        if (cls == null) return;
        bootstrap = null;
        try {
            Class.forName(cls, true, MappedRegistry.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
            // no built-in values for this registry
        }
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * A value registered under a second id is accepted here, and getKey then gives the later id;
     * Minecraft's throws for a duplicate value and after freezing.
     */
    @Override public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (byId.containsKey(id.location())) throw new IllegalStateException("Duplicate registration " + id);
        Holder.Reference<T> ref = new Holder.Reference<>(id, value);
        byId.put(id.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override public T get(ResourceLocation id) {
        ensure();
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.value();
    }

    @Override public ResourceLocation getKey(T value) {
        ensure();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultId;
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        ensure();
        return Optional.ofNullable(byId.get(id.location()));
    }

    @Override public boolean containsKey(ResourceLocation id) {
        ensure();
        return byId.containsKey(id);
    }

    @Override public Set<ResourceLocation> keySet() {
        ensure();
        return byId.keySet();
    }

    @Override public Stream<Holder.Reference<T>> holders() {
        ensure();
        return byId.values().stream();
    }

    @Override public Iterator<T> iterator() {
        return holders().map(Holder::value).iterator();
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
