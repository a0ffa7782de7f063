package com.er.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A short-lived, sprite-animated slash spark that shrinks over its lifetime and
 * renders at full brightness.
 */
public class SlashParticle extends TextureSheetParticle {

    /** Motion settings per particle type. */
    public enum Style {
        /** Weightless, undamped spark. */
        SPARK      (  0.00F, 1.00F, 1.10F, 0.45F, 2, 1);

        /**
         * sizeMin and sizeVar are not read by SlashParticle, which uses its own fixed base size.
         */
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
    private final float baseSize;

    /**
     * The provider calls this after construction. Until then, tick skips the frame update.
     */
    void animate(SpriteSet sprites) {
        animated = sprites;
        setSpriteFromAge(sprites);
    }

    protected SlashParticle(ClientLevel level, double x, double y, double z,
                            double mx, double my, double mz, Style style) {
        // The motion passed to the parent constructor is zero, and the exact motion is assigned
        // below. This keeps the constructor's motion handling out of the slash direction.
        super(level, x, y, z, 0D, 0D, 0D);
        this.gravity = style.gravity;
        this.friction = style.friction;
        this.hasPhysics = false; // pass through blocks; short-lived anyway

        this.xd = mx; this.yd = my; this.zd = mz;
        // Base size 0.36, randomized by ±15%.
        this.quadSize = 0.36F * (0.85F + random.nextFloat() * 0.3F);
        // The spawn size is kept so the shrink is always relative to it. The size ranges from
        // 0.306 to 0.414.
        this.baseSize = this.quadSize;
        // lifeVar must be at least 1 or nextInt throws. For SPARK, nextInt(1) is 0, so every spark
        // lives exactly 2 ticks.
        this.lifetime = style.lifeMin + random.nextInt(style.lifeVar);
        // Untinted: the sprite's own colours show.
        this.rCol = 1F;
        this.gCol = 1F;
        this.bCol = 1F;
    }

    @Override
    public void tick() {
        super.tick();
        // Advance the animation frame with age.
        if (animated != null) {
            setSpriteFromAge(animated);
        }
        // Shrink quadratically to 35% of the spawn size by the end of life.
        float life = (float) age / lifetime;
        // Halfway through life the size is 0.8375 of the spawn size. At age equal to lifetime it
        // is 0.35 of it.
        this.quadSize = baseSize * (1F - 0.65F * life * life);
    }

    @Override
    public int getLightColor(float partialTicks) {
        // Packs block light 15 and sky light 15, so the spark ignores world lighting.
        return 0xF000F0; // full brightness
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
            SlashParticle p = new SlashParticle(level, x, y, z, mx, my, mz, style);
            p.animate(this.sprites);
            return p;
        }
    }
}
