/*
 * Declares the mod's particle types under the "er_animations" namespace through one deferred
 * register: ten "bead_" types and five "trail_" types, each group also gathered into a list for
 * bulk use, plus a standalone ash type. Nothing reaches the game registry until register()
 * attaches the deferred register to the mod event bus.
 */
package com.er.vfx.registry;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class VfxParticles {

    private VfxParticles() {}

    /**
     * Static fields initialise in textual order, so this register must come before the holder
     * fields that call bead() and trail().
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "er_animations");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType>
            BEAD_HOLY = bead("holy"), BEAD_MOON = bead("moon"), BEAD_BOLT = bead("bolt"),
            BEAD_FIRE = bead("fire"), BEAD_ICE = bead("ice"), BEAD_VOID = bead("void"),
            BEAD_BLOOD = bead("blood"), BEAD_DUST = bead("dust"), BEAD_WIND = bead("wind"),
            BEAD_DEATH = bead("death");

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> bead(String name) {
        // Passing true lets bead particles bypass the client's particle limiter, unlike ash and
        // trails, which pass false.
        return PARTICLES.register("bead_" + name, () -> new SimpleParticleType(true));
    }

    /**
     * Declared after the holders it lists, because textual initialisation order would otherwise
     * hand List.of null elements and make it throw.
     */
    public static final List<DeferredHolder<ParticleType<?>, SimpleParticleType>> BEADS = List.of(
            BEAD_HOLY, BEAD_MOON, BEAD_BOLT, BEAD_FIRE, BEAD_ICE,
            BEAD_VOID, BEAD_BLOOD, BEAD_DUST, BEAD_WIND, BEAD_DEATH);

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ASH =
            PARTICLES.register("ash", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType>
            TRAIL_FIRE = trail("fire"), TRAIL_FROST = trail("frost"), TRAIL_ENDER = trail("ender"),
            TRAIL_WIND = trail("wind"), TRAIL_SCULK = trail("sculk");

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> trail(String name) {
        return PARTICLES.register("trail_" + name, () -> new SimpleParticleType(false));
    }

    public static final List<DeferredHolder<ParticleType<?>, SimpleParticleType>> TRAILS = List.of(
            TRAIL_FIRE, TRAIL_FROST, TRAIL_ENDER, TRAIL_WIND, TRAIL_SCULK);

    public static void register(IEventBus modBus) {
        PARTICLES.register(modBus);
    }
}
