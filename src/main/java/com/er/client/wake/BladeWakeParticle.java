package com.er.client.wake;

import com.er.particle.BladeWakeOptions;
import com.er.wake.WakeSpec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/**
 * One wake bead: it waits out its delay unseen, then plays its family's flipbook (the first
 * {@code use} frames over its life, fading from {@code fadeFrom}) while it drifts, sways and slows.
 * The part's client-only knobs (drag, sway, ignition, alpha) are absent on beads sent by the server,
 * which then fly straight at full alpha.
 */
public class BladeWakeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final WakeSpec.Family family;
    private final WakeSpec.Part part;
    private final BladeWakeOptions options;
    private final float phase;
    private int delay;

    protected BladeWakeParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                                BladeWakeOptions options, SpriteSet sprites, WakeSpec.Family family) {
        // Passes zero motion because the super constructor randomises what it gets; the exact
        // velocity is set just below.
        super(level, x, y, z, 0, 0, 0);
        this.sprites = sprites;
        this.family = family;
        this.part = options.part();
        this.options = options;
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.gravity = 0F;   // the option's gravity is applied per tick below, in blocks/tick²
        // Drag multiplies velocity every tick. Server beads carry no part and get 1, which means
        // no slowing.
        this.friction = part == null ? 1F : (float) part.drag();
        this.hasPhysics = false;
        this.quadSize = options.size();
        // Lifetime is at least 1, so age / lifetime below never divides by zero.
        this.lifetime = Math.max(1, options.life());
        this.delay = Math.max(0, options.delay());
        this.phase = random.nextFloat() * 6.2831855F;
        this.rCol = this.gCol = this.bCol = 1F;
        // Stays invisible until the delay runs out.
        this.alpha = delay > 0 ? 0F : baseAlpha();
        setSprite(sprites.get(0, Math.max(1, family.frames() - 1)));
    }

    private float baseAlpha() {
        return part == null ? 1F : part.alpha();
    }

    @Override
    public void tick() {
        if (delay > 0) {
            delay--;
            // super.tick is skipped here, so age does not advance and the flipbook starts after
            // the delay. The old position is pinned so the still bead does not smear when
            // interpolated.
            this.xo = this.x;
            this.yo = this.y;
            this.zo = this.z;
            return;
        }
        super.tick();
        // super.tick removes the bead at the end of its life, and nothing further should touch it
        // then.
        if (removed) return;
        this.xd += options.driftX();
        // Gravity is taken off the vertical velocity each tick.
        this.yd += options.driftY() - options.gravity();
        this.zd += options.driftZ();
        if (part != null && part.sway() != 0) {
            // A sideways wobble, alternating over a few ticks.
            double w = Math.sin(age * 0.7 + phase) * part.sway();
            this.xd += w * Math.cos(phase);
            this.zd += w * Math.sin(phase);
        }
        // For example, use 8 at age 10 of a lifetime of 20 gives 4.0.
        float at = age / (float) lifetime * family.use();   // flipbook position in frames
        // Clamps to the last frame used, since at reaches use on the final tick.
        int frame = Math.min(family.use() - 1, (int) at);
        setSprite(sprites.get(frame, Math.max(1, family.frames() - 1)));
        float fade = 1F;
        if (family.fadeFrom() > 0 && at > family.fadeFrom()) {
            // A linear fade from fadeFrom to use. With use 8 and fadeFrom 6, at 7 gives 0.5. A
            // fadeFrom of 0 means no fade.
            fade = Math.max(0F, 1F - (at - family.fadeFrom()) / Math.max(1, family.use() - family.fadeFrom()));
        }
        this.alpha = baseAlpha() * fade;
    }

    @Override
    public int getLightColor(float partialTick) {
        // Full-light families glow throughout; world-lit ones for their ignition share of life.
        boolean lit = family.fullLight() || (part != null && age < part.ignition() * lifetime);
        // 0xF000F0 packs full block light and full sky light.
        return lit ? 0xF000F0 : super.getLightColor(partialTick);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** One provider per wake family; a family without frames (dropped at load) spawns nothing. */
    public static class Provider implements ParticleProvider<BladeWakeOptions> {
        private final SpriteSet sprites;
        private final String familyId;

        public Provider(SpriteSet sprites, String familyId) {
            this.sprites = sprites;
            this.familyId = familyId;
        }

        @Override
        public Particle createParticle(BladeWakeOptions options, ClientLevel level,
                                       double x, double y, double z, double vx, double vy, double vz) {
            // A family missing from the config gives null, and no particle is added.
            return WakeConfig.family(familyId)
                    .map(f -> new BladeWakeParticle(level, x, y, z, vx, vy, vz, options, sprites, f))
                    .orElse(null);
        }
    }
}
