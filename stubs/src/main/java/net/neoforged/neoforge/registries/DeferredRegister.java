// Stand-in for NeoForge's DeferredRegister: entries declared up front, registered when the mod bus posts RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Function<ResourceLocation, ? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        // Refuses new entries as soon as this register is attached to a bus, even before
        // RegisterEvent fires; NeoForge's refuses them only after it has seen that event.
        if (attached) throw new IllegalStateException("Cannot add entries to " + namespace + " after it is attached to a bus");
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = DeferredHolder.create(registryKey, id);
        for (DeferredHolder<T, ? extends T> h : entries.keySet())
            if (h.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("DeferredRegister " + registryKey.location() + "/" + namespace + " is already attached");
        attached = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        for (Map.Entry<DeferredHolder<T, ? extends T>, Function<ResourceLocation, ? extends T>> e : entries.entrySet()) {
            DeferredHolder holder = e.getKey();
            T value = e.getValue().apply(holder.getId());
            event.register(registryKey, holder.getId(), () -> value);
            holder.bind(value);
        }
    }
}
