// Stand-in for Minecraft's Registry: values keyed by ResourceLocation, each with a holder.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The value for an id; null when absent (the default value for a defaulted registry). */
    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Stream<Holder.Reference<T>> holders();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** Values written as their id string. */
    default Codec<T> byNameCodec() {
        // Encoding an unknown value yields the text "null" here; Minecraft returns an error.
        return Codec.STRING.comapFlatMap(s -> {
            ResourceLocation id = ResourceLocation.tryParse(s);
            return id != null && containsKey(id) ? DataResult.success(get(id))
                    : DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + s);
        }, v -> String.valueOf(getKey(v)));
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
