/*
 * Registers the mod's single item data component, weapon_property, in the er_animations namespace.
 * Saved data stores the property's id string, and the network sends its enum ordinal as a varint,
 * so both sides must share the same WeaponProperty order. register has to be called with the mod
 * event bus before the holder resolves.
 */
package com.er.registry;

import com.er.weapon.WeaponProperty;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's item data components. */
public final class ERDataComponents {

    /**
     * The class is static-only and is never instantiated.
     */
    private ERDataComponents() {}

    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "er_animations");

    /** A property saved by its id; an unknown id is a decode error, not a crash. */
    private static final Codec<WeaponProperty> PROPERTY_CODEC = Codec.STRING.comapFlatMap(id -> {
        // This is a linear scan over every enum constant. The first constant whose id matches
        // wins.
        for (WeaponProperty p : WeaponProperty.values()) {
            // The saved string is lowercased with Locale.ROOT before comparing, so the default
            // locale's casing rules cannot change the match.
            if (p.id().equals(id.toLowerCase(Locale.ROOT))) return DataResult.success(p);
        }
        // The message supplier is built only when the error is read. A bad id yields a failed
        // decode instead of an exception.
        return DataResult.error(() -> "Unknown weapon property: " + id);
    }, WeaponProperty::id);

    /** A property sent by its ordinal. */
    private static final StreamCodec<ByteBuf, WeaponProperty> PROPERTY_STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> WeaponProperty.values()[i], WeaponProperty::ordinal);

    /** The reforged property of a {@link com.er.weapon.PropertyWeapon} stack (see WeaponProperties). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WeaponProperty>> WEAPON_PROPERTY =
            COMPONENTS.register("weapon_property", () -> DataComponentType.<WeaponProperty>builder()
                    .persistent(PROPERTY_CODEC)
                    .networkSynchronized(PROPERTY_STREAM_CODEC)
                    .build());

    public static void register(IEventBus modBus) {
        // This hooks the deferred register onto the mod bus so WEAPON_PROPERTY gets registered.
        COMPONENTS.register(modBus);
    }
}
