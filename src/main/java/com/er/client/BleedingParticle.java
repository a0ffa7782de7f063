/*
 * Builds a blood-drop particle that flies from its spawn motion, then slows and sinks. Provider
 * hands every new drop the same SpriteSet. Each tick the base class moves the drop and ages it,
 * and the frame is then re-picked from age over lifetime.
 */
package com.er.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** A sprite-animated blood drop: thrown out with its spawn motion, then falling and landing on blocks. */
public class BleedingParticle extends TextureSheetParticle {

    private final SpriteSet sprites;

    protected BleedingParticle(ClientLevel level, double x, double y, double z,
                               double mx, double my, double mz, SpriteSet sprites) {
        super(level, x, y, z, mx, my, mz);
        this.sprites = sprites;
        // The base tick lowers yd by 0.04 × gravity, so each tick the drop gains 0.024 blocks/tick
        // downward.
        this.gravity = 0.6F;
        this.friction = 0.96F;
        this.hasPhysics = true;     // drops land on blocks
        // The base constructor jitters and rescales the given motion, so the exact spawn velocity
        // is put back here.
        this.xd = mx; this.yd = my; this.zd = mz;
        // Scales the default size by a factor from 0.35 to 0.6.
        this.quadSize *= 0.35F + random.nextFloat() * 0.25F;
        // Lifetime runs from 18 to 29 ticks.
        this.lifetime = 18 + random.nextInt(12);
        this.rCol = 1F; this.gCol = 1F; this.bCol = 1F;
        // Sets the frame for age 0, so the drop has a sprite before its first tick.
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double mx, double my, double mz) {
            return new BleedingParticle(level, x, y, z, mx, my, mz, sprites);
        }
    }
}
