package com.er.vfx.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A small glowing bead used by the VFX entities. Motion is a constant world-space velocity — no
 * gravity, friction or collision — so each bead drifts on its own straight line. {@link
 * #animate(SpriteSet)} wires its sprite set once. Rendered translucent and full-bright.
 */
public class BeadParticle extends TextureSheetParticle {

  /** Size / life presets the emitter can spawn with. */
  public enum Style {
    ARC(1.1F, 0.45F, 2, 2), // larger, short-lived sparkles
    SPARK(0.65F, 0.55F, 6, 6);   // finer, longer-lived flicker

    final float sizeMin;
    final float sizeVar;
    final int lifeMin;
    final int lifeVar;

    Style(float sizeMin, float sizeVar, int lifeMin, int lifeVar) {
      this.sizeMin = sizeMin;
      this.sizeVar = sizeVar;
      this.lifeMin = lifeMin;
      this.lifeVar = lifeVar;
    }
  }

  private SpriteSet animated;
  private final float baseSize;

  protected BeadParticle(
      ClientLevel level, double x, double y, double z, double vx, double vy, double vz, Style style) {
    // Zero velocity is passed up and the real velocity is set directly below, so the bead moves
    // exactly as given.
    super(level, x, y, z, 0.0, 0.0, 0.0);
    this.gravity = 0.0F;
    // A friction of 1 means the velocity never decays, so the line stays straight at constant
    // speed.
    this.friction = 1.0F;
    this.hasPhysics = false; // beads move straight and pass through terrain
    this.xd = vx;
    this.yd = vy;
    this.zd = vz;
    // ARC rolls 1.1 to 1.55 times the default size and SPARK 0.65 to 1.2 times.
    this.quadSize *= style.sizeMin + this.random.nextFloat() * style.sizeVar;
    // Captured after the roll so the shrink in tick() scales from this bead's own size.
    this.baseSize = this.quadSize;
    // nextInt needs a positive bound. ARC lives 2 to 3 ticks and SPARK 6 to 11.
    this.lifetime = style.lifeMin + this.random.nextInt(Math.max(1, style.lifeVar));
    this.rCol = this.gCol = this.bCol = 1.0F;
  }

  void animate(SpriteSet sprites) {
    this.animated = sprites;
    // Picks the first frame now so the bead is not blank before its first tick.
    this.setSpriteFromAge(sprites);
  }

  @Override
  public void tick() {
    super.tick();
    if (this.animated != null) {
      this.setSpriteFromAge(this.animated);
    }

    // Shrink as the bead fades so it vanishes into nothing without a pop.
    float t = (float) this.age / this.lifetime;
    // Quadratic ease: half-way through life the size is 0.84 of base, and at death 0.35.
    this.quadSize = this.baseSize * (1.0F - 0.65F * t * t);
  }

  @Override
  public int getLightColor(float partialTicks) {
    return 0xF000F0; // full-bright
  }

  @Override
  public ParticleRenderType getRenderType() {
    return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
  }

  /** Registered spawner; the default {@link Style} is captured at construction. */
  public static class Provider implements ParticleProvider<SimpleParticleType> {
    private final SpriteSet sprites;
    private final Style style;

    public Provider(SpriteSet sprites, Style style) {
      this.sprites = sprites;
      this.style = style;
    }

    @Override
    public Particle createParticle(
        SimpleParticleType type,
        ClientLevel level,
        double x,
        double y,
        double z,
        double vx,
        double vy,
        double vz) {
      // Any non-zero velocity switches the bead to the SPARK style.
      Style actual = (vx * vx + vy * vy + vz * vz) > 1.0E-6 ? Style.SPARK : style;
      // The squared-speed test means only speeds above 0.001 blocks per tick count as moving.
      BeadParticle p = new BeadParticle(level, x, y, z, vx, vy, vz, actual);
      p.animate(this.sprites);
      return p;
    }
  }
}
