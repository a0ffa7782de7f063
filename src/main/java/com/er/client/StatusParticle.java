/*
 * Spawns animated status motes whose motion, size and lifetime come from a Style chosen per
 * provider. The provider builds the particle and then calls animate so the first sprite is set
 * before it renders. Each tick advances physics through the base class and then picks the sprite
 * frame matching the particle's age. The motes collide with blocks and are drawn on the
 * translucent sheet.
 */
package com.er.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A sprite-animated status mote; each {@link Style} sets its gravity, friction, size
 * and lifetime.
 */
public class StatusParticle extends TextureSheetParticle {

    public enum Style {
        /**
         * Columns are gravity, friction, size base, size spread, minimum lifetime and lifetime
         * spread; a negative gravity such as POISON's makes the mote drift upward.
         */
        FROST  ( 0.32F, 0.94F, 0.55F, 0.30F, 20, 12),
        POISON ( -0.10F, 0.90F, 0.26F, 0.16F, 24, 14),
        DARK   (  0.02F, 0.87F, 0.28F, 0.16F, 26, 16),
        EMBER  (  0.26F, 0.92F, 0.45F, 0.30F, 16, 12),
        FRENZY ( -0.12F, 0.90F, 0.25F, 0.16F, 16, 10),
        VELVET ( -0.02F, 0.94F, 0.22F, 0.14F, 28, 14);

        final float gravity, friction;
        final float sizeMin, sizeVar;
        final int lifeMin, lifeVar;

        Style(float g, float f, float sMin, float sVar, int lifeMin, int lifeVar) {
            gravity = g; friction = f;
            sizeMin = sMin; sizeVar = sVar;
            this.lifeMin = lifeMin; this.lifeVar = lifeVar;
        }
    }

    private SpriteSet animated;

    void animate(SpriteSet sprites) {
        animated = sprites;
        setSpriteFromAge(sprites);
    }

    protected StatusParticle(ClientLevel level, double x, double y, double z,
                             double mx, double my, double mz, Style style) {
        super(level, x, y, z, mx, my, mz);
        this.gravity = style.gravity;
        this.friction = style.friction;
        this.hasPhysics = true;     // collide with blocks
        // The requested motion is assigned again after super so the particle moves with exactly
        // the velocity it was spawned with.
        this.xd = mx; this.yd = my; this.zd = mz;
        // Scales the base class's size by a factor in [sizeMin, sizeMin + sizeVar), for FROST 0.55
        // to 0.85.
        this.quadSize *= style.sizeMin + random.nextFloat() * style.sizeVar;
        // nextInt needs a positive lifeVar, which every style has; FROST lives 20 to 31 ticks.
        this.lifetime = style.lifeMin + random.nextInt(style.lifeVar);
        this.rCol = 1F; this.gCol = 1F; this.bCol = 1F;
    }

    @Override
    public void tick() {
        super.tick();
        if (animated != null) {
            setSpriteFromAge(animated);
        }
    }

    @Override
    public net.minecraft.client.particle.ParticleRenderType getRenderType() {
        return net.minecraft.client.particle.ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** One provider per {@link Style}. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Style style;

        public Provider(SpriteSet sprites, Style style) {
            this.sprites = sprites;
            this.style = style;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double mx, double my, double mz) {
            StatusParticle p = new StatusParticle(level, x, y, z, mx, my, mz, style);
            // Must follow construction so tick has a sprite set to advance.
            p.animate(this.sprites);
            return p;
        }
    }
}
