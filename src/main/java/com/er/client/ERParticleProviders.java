/*
 * Tells the client how to build each of the mod's particle types from the sprite set loaded for
 * it. The six status effects go through StatusParticle, each with its own style, apart from
 * bleeding. The four attribute sparks and the six arc types all get SlashParticle's spark style.
 * VFX beads and ground trails get their own providers, and each blade wake gets a provider that
 * carries its wake id. All registrations happen in onRegisterProviders when the client fires the
 * particle-provider event.
 */
package com.er.client;

import com.er.client.wake.BladeWakeParticle;
import com.er.particle.ERParticles;
import com.er.vfx.client.BeadParticle;
import com.er.vfx.client.FireTrailParticle;
import com.er.vfx.registry.VfxParticles;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Registers the mod's client-side particle providers. */
public final class ERParticleProviders {

    private ERParticleProviders() {}

    /**
     * Each lambda takes the sprite set for its particle type and returns a provider. The lambdas
     * run later, when the game builds the providers, not during this method.
     */
    public static void onRegisterProviders(RegisterParticleProvidersEvent event) {
        // Bleeding is the only status particle with a provider class of its own; the others below
        // share StatusParticle and differ only by style.
        event.registerSpriteSet(ERParticles.BLEEDING.get(), BleedingParticle.Provider::new);
        event.registerSpriteSet(ERParticles.FROSTBITE.get(),
                s -> new StatusParticle.Provider(s, StatusParticle.Style.FROST));
        event.registerSpriteSet(ERParticles.POISON.get(),
                s -> new StatusParticle.Provider(s, StatusParticle.Style.POISON));
        event.registerSpriteSet(ERParticles.DARK.get(),
                s -> new StatusParticle.Provider(s, StatusParticle.Style.DARK));
        event.registerSpriteSet(ERParticles.EMBER.get(),
                s -> new StatusParticle.Provider(s, StatusParticle.Style.EMBER));
        event.registerSpriteSet(ERParticles.FRENZY.get(),
                s -> new StatusParticle.Provider(s, StatusParticle.Style.FRENZY));
        event.registerSpriteSet(ERParticles.VELVET.get(),
                s -> new StatusParticle.Provider(s, StatusParticle.Style.VELVET));
        // Every attribute's slash spark uses the spark style.
        event.registerSpriteSet(ERParticles.SLASH_MAGIC_SPARK.get(),
                s -> new SlashParticle.Provider(s, SlashParticle.Style.SPARK));
        event.registerSpriteSet(ERParticles.SLASH_HOLY_SPARK.get(),
                s -> new SlashParticle.Provider(s, SlashParticle.Style.SPARK));
        event.registerSpriteSet(ERParticles.SLASH_MOON_SPARK.get(),
                s -> new SlashParticle.Provider(s, SlashParticle.Style.SPARK));
        event.registerSpriteSet(ERParticles.SLASH_BOLT_SPARK.get(),
                s -> new SlashParticle.Provider(s, SlashParticle.Style.SPARK));
        // The array is created raw because Java cannot create a generic array, and each element is
        // assigned unchecked to the typed loop variable.
        for (DeferredHolder<SimpleParticleType, SimpleParticleType> arc : new DeferredHolder[] {
                ERParticles.ARC_FIRE, ERParticles.ARC_FROST, ERParticles.ARC_DARK,
                ERParticles.ARC_BLOOD, ERParticles.ARC_POISON, ERParticles.ARC_WIND}) {
            // The lambda uses no loop state, so all six arc types get the same spark-style factory
            // as the attribute sparks above.
            event.registerSpriteSet(arc.get(),
                    s -> new SlashParticle.Provider(s, SlashParticle.Style.SPARK));
        }
        // VFX beads (still ones arc-sized) and the travelling waves' ground trails.
        for (DeferredHolder<ParticleType<?>, SimpleParticleType> bead : VfxParticles.BEADS) {
            // Every bead gets the ARC style, whatever its size.
            event.registerSpriteSet(bead.get(), s -> new BeadParticle.Provider(s, BeadParticle.Style.ARC));
        }
        for (DeferredHolder<ParticleType<?>, SimpleParticleType> trail : VfxParticles.TRAILS) {
            // Trails take no style, so FireTrailParticle's provider constructor is passed
            // directly.
            event.registerSpriteSet(trail.get(), FireTrailParticle.Provider::new);
        }
        // Blade wakes: one provider per registered wake id.
        ERParticles.WAKES.forEach((id, type) ->
                event.registerSpriteSet(type.get(),
                        s -> new BladeWakeParticle.Provider(s, id)));
    }
}
