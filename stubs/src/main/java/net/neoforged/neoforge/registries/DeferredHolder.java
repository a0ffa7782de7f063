// Stand-in for NeoForge's DeferredHolder: a registry entry known by id now, bound to its value at registration.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Gets its value only from bind; NeoForge's holder looks the entry up in the registry itself.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not bound yet: " + key.location());
        return value;
    }

    @Override
    public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }

    void bind(T value) { this.value = value; }

    @Override
    public String toString() { return "DeferredHolder{" + key.location() + "}"; }
}
