package com.er.vfx.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * A flame puff for a fire trail: gently rising, drifting flames that swell slightly and fade out over
 * their last few ticks.
 */
public class FireTrailParticle extends TextureSheetParticle {

  private static final int MIN_LIFE = 5;
  private static final int LIFE_SPREAD = 7;

  private static final float FADE_TICKS = 4.0F; // ease out over the trailing ticks of life

  private final SpriteSet sprites;
  private final boolean mirrored;

  protected FireTrailParticle(
      ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet sprites) {
    super(level, x, y, z, vx, vy, vz);
    // Set explicitly after super so the puff uses exactly the given velocity.
    this.xd = vx;
    this.yd = vy;
    this.zd = vz;
    this.sprites = sprites;
    // Starting scale is 1.5 to 4 times the default.
    this.scale(this.random.nextFloat() * 2.5F + 1.5F);
    // Lives 5 to 11 ticks.
    this.lifetime = MIN_LIFE + this.random.nextInt(LIFE_SPREAD);
    // Negative gravity: tick() subtracts it, adding 0.0025 of lift every tick.
    this.gravity = -0.0025F;
    this.mirrored = this.random.nextBoolean();
    this.setSpriteFromAge(this.sprites);
  }

  @Override
  public void tick() {
    // tick() replaces the base logic entirely, so the previous position must be stored here for
    // interpolation.
    this.xo = this.x;
    this.yo = this.y;
    this.zo = this.z;

    // Hold full opacity while the flame is young, then gutter out over the last few ticks.
    float fade = this.age - this.lifetime + FADE_TICKS;
    // With a lifetime of 8, alpha is 1 up to age 4, 0.5 at age 6 and 0 at age 8.
    this.alpha = Mth.clampedLerp(1.0F, 0.0F, fade / FADE_TICKS) * cameraAlphaFactor();

    // Alpha is set before the age check, so the last drawn frame is already faded.
    if (this.age++ >= this.lifetime) {
      this.remove();
      return;
    }

    // Drift with a touch of turbulence.
    this.move(this.xd, this.yd, this.zd);
    // Horizontal jitter is at most 0.002 per tick, either way.
    this.xd += (this.random.nextFloat() / 500.0F) * (this.random.nextBoolean() ? 1 : -1);
    this.yd += this.random.nextFloat() / 100.0F - this.gravity;
    this.zd += (this.random.nextFloat() / 500.0F) * (this.random.nextBoolean() ? 1 : -1);

    this.setSpriteFromAge(this.sprites);
    // Growth compounds: 11 ticks give about 1.28 times the starting size.
    this.scale(1.023F); // slow expansion
  }

  /** Dims the puff when it is close to the render camera, down to at most half opacity. */
  private float cameraAlphaFactor() {
    Minecraft mc = Minecraft.getInstance();
    Player player = mc.player;
    // With no player in the world, no dimming is applied.
    if (player == null) return 1.0F;
    Camera camera = mc.getEntityRenderDispatcher().camera;
    double distSq = camera.getPosition().distanceToSqr(this.x, this.y, this.z);
    // Half opacity within 1.87 blocks of the camera (distSq 3.5), full beyond about 2.45 blocks
    // (distSq 6).
    return Mth.clamp((float) ((distSq - 1.0) / 5.0), 0.5F, 1.0F);
  }

  @Override
  protected float getU0() {
    // Swapping U0 and U1 mirrors the sprite horizontally for roughly half the puffs.
    return this.mirrored ? super.getU1() : super.getU0();
  }

  @Override
  protected float getU1() {
    return this.mirrored ? super.getU0() : super.getU1();
  }

  @Override
  public int getLightColor(float partialTicks) {
    return 0xF000F0; // full-bright
  }

  @Override
  public ParticleRenderType getRenderType() {
    return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
  }

  /** Registered spawner backed by the flame-family {@link SpriteSet}. */
  public static class Provider implements ParticleProvider<SimpleParticleType> {
    private final SpriteSet sprites;

    public Provider(SpriteSet sprites) {
      this.sprites = sprites;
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
      return new FireTrailParticle(level, x, y, z, vx, vy, vz, this.sprites);
    }
  }
}
