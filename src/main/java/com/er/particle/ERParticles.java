/*
 * Declares the mod's particle types on one deferred register and attaches it to the mod event bus
 * through register. Plain weapon effect particles use SimpleParticleType: the spark and arc groups
 * are created with the flag set and the others without it. Wake types are built in a static block,
 * one per family id from WakeFamilies. Each is an anonymous ParticleType subclass whose codecs
 * come from BladeWakeOptions bound to that type, and the resulting holders are exposed through an
 * ordered read-only map.
 */
package com.er.particle;

import com.er.wake.WakeFamilies;
import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every particle type the mod adds, in one registry. Two shapes between them: the
 * parameterless particles for weapon effects, and one {@link BladeWakeOptions}
 * type per {@link WakeFamilies} id.
 */
public final class ERParticles {
    /**
     * Holds only static registrations and is never instantiated.
     */
    private ERParticles() {}

    /**
     * All entries share the er_animations namespace. The types themselves are created only when
     * the registry event fires after register has been called.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
        DeferredRegister.create(Registries.PARTICLE_TYPE, "er_animations");

    /**
     * A false flag leaves these particles under the client particle setting, unlike the spark and
     * arc groups below.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLEEDING =
        PARTICLE_TYPES.register("bleeding", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FROSTBITE =
        PARTICLE_TYPES.register("frostbite", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> POISON =
        PARTICLE_TYPES.register("poison", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DARK =
        PARTICLE_TYPES.register("dark", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> EMBER =
        PARTICLE_TYPES.register("ember", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FRENZY =
        PARTICLE_TYPES.register("frenzy", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> VELVET =
        PARTICLE_TYPES.register("velvet", () -> new SimpleParticleType(false));

    // Slash sparks, always rendered regardless of the particle setting.
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_MAGIC_SPARK =
        PARTICLE_TYPES.register("slash_magic_spark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_HOLY_SPARK =
        PARTICLE_TYPES.register("slash_holy_spark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_MOON_SPARK =
        PARTICLE_TYPES.register("slash_moon_spark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SLASH_BOLT_SPARK =
        PARTICLE_TYPES.register("slash_bolt_spark", () -> new SimpleParticleType(true));

    // Elemental arcs, always rendered regardless of the particle setting.
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARC_FIRE =
        PARTICLE_TYPES.register("arc_fire", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARC_FROST =
        PARTICLE_TYPES.register("arc_frost", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARC_DARK =
        PARTICLE_TYPES.register("arc_dark", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARC_BLOOD =
        PARTICLE_TYPES.register("arc_blood", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARC_POISON =
        PARTICLE_TYPES.register("arc_poison", () -> new SimpleParticleType(true));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ARC_WIND =
        PARTICLE_TYPES.register("arc_wind", () -> new SimpleParticleType(true));

    // Keyed by family id, in the order the families are listed.
    public static final Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> WAKES;
    static {
        // The map is filled before being wrapped, so the final field is assigned once and holds a
        // fixed set.
        Map<String, DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>>> wakes =
            new LinkedHashMap<>();
        for (String id : WakeFamilies.ids()) {
            // The registry name is the family id prefixed with wake_. The supplier runs later, at
            // registration time, so each type is built then rather than in this loop.
            wakes.put(id, PARTICLE_TYPES.register("wake_" + id, () ->
                new ParticleType<BladeWakeOptions>(false) {
                    @Override
                    public MapCodec<BladeWakeOptions> codec() {
                        // Binding this lets decoded options report this family's type from
                        // getType.
                        return BladeWakeOptions.codec(this);
                    }

                    @Override
                    public StreamCodec<? super RegistryFriendlyByteBuf, BladeWakeOptions>
                    streamCodec() {
                        return BladeWakeOptions.streamCodec(this);
                    }
                }));
        }
        // Callers can read the holders but cannot add or remove families at run time.
        WAKES = Collections.unmodifiableMap(wakes);
    }

    /**
     * Must be called with the mod bus during setup, before registry events run, for any of these
     * holders to resolve.
     */
    public static void register(IEventBus modBus) {
        PARTICLE_TYPES.register(modBus);
    }
}
