/*
 * Each constant of this enum overrides cast to script one spell art, and most do it by building a
 * Spectacle timeline from the level, caster, target point and damage. Single stages are added with
 * on(tick, ...) and indexed stages with repeat(startTick, count, gapTicks, ...), and play() always
 * ends the chain. Every stage lambda gets a context c that hands back those inputs plus helpers,
 * so all damage an art deals is a fraction or multiple of the one damage argument. Many arts also
 * pass HEAVY_THIN to thin before adding stages. Families of arts share static helpers: vortices
 * and vortexRing, blast, iceLance, themedWave, and moonveil with its selector moonveilFor.
 */
package com.er.vfx.effect;

import com.er.combat.ElementalSlash;
import com.er.vfx.Sfx;
import com.er.vfx.VfxDensity;
import com.er.vfx.entity.BeamStyle;
import com.er.vfx.entity.SurgeBody;
import com.er.vfx.entity.SurgePalette;
import com.er.vfx.entity.SurgeShape;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted spell arts. Each value builds its effect from {@link Bursts} calls
 * laid out on a {@link Spectacle} timeline.
 */
public enum Art {
    /** A stone slam, then a larger second slam with a deepslate spike field. */
    SUNDERING() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: the first slam at tick 0, the larger slam at tick 10, then repeat(16, 5,
            // 4) drifts ash at ticks 16, 20, 24, 28 and 32. The second slam roughly doubles the
            // first's sizes (shockRing outer radius 5.0 to 12.0, shatter 4.0 to 8.0), and its
            // c.hit arguments rise from (4.5, 0.5) to (9.0, 1.0).
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.flash(c.level(), c.up(0.5), 4.0, 0.5, DUST_HOT, 4);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 5.0, DUST_PALE, 1.8f, 11);
                        Bursts.cracks(c.level(), c.at(), 5.0, DUST_HOT, 30, false);
                        // Stone field for the first slam; the tick-10 field switches to deepslate
                        // and raises every size argument (1.0–4.0 becomes 2.5–7.5, block scale
                        // 0.7–1.5 becomes 2.2–4.0) while cutting the count from 26 to 15.
                        Bursts.spikeField(c.level(), c.at(), 1.0, 4.0, 26, "minecraft:stone", 0.7f, 1.5f,
                                3, 13, 5);
                        Bursts.shatter(c.level(), c.at(), 4.0, 40, 0.4);
                        c.hit(4.5, 0.5f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 1.0f);
                        c.sound(SoundEvents.DEEPSLATE_BREAK, 1.4f, 0.55f);
                    })
                    .on(10, c -> {
                        Bursts.shockRing(c.level(), c.at(), 1.0, 12.0, DUST_PALE, 3.0f, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.8, 9.0, DUST_DEEP, 2.2f, 20);
                        // The true flag here differs from the false passed at tick 0, so the
                        // second crack pattern is drawn in the other mode over twice the radius
                        // (10.0 against 5.0).
                        Bursts.cracks(c.level(), c.at(), 10.0, DUST_HOT, 55, true);
                        Bursts.spikeField(c.level(), c.at(), 2.5, 7.5, 15, "minecraft:deepslate", 2.2f, 4.0f,
                                5, 19, 7);
                        Bursts.shatter(c.level(), c.at(), 8.0, 90, 0.6);
                        Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.CLOUD, 50, 0.1);
                        // Uses 9.0, the same value as c.hit below, so the area that is pushed and
                        // the area that is damaged stay one footprint; change them together.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 0.6, 0.5);
                        c.hit(9.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.6f, 0.5f);
                        c.sound(SoundEvents.STONE_BREAK, 1.4f, 0.5f);
                    })
                    .repeat(16, 5, 4, (c, i) -> {
                        // The index i is ignored, so all five ash pulses are identical.
                        Bursts.disc(c.level(), c.at(), 10.0, ParticleTypes.WHITE_ASH, 20, 0.02);
                    })
                    .play();
        }
    },
    /** A spiral of stone spikes growing outward, then a violent crown. */
    UPHEAVAL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call here, unlike most of the heavier arts. Timeline: cracks at tick 0,
            // sixteen spiral steps at ticks 2 to 17 (one per tick), and the crown at tick 20, two
            // ticks after the last step.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 4.0, DUST_HOT, 40, false);
                        c.sound(SoundEvents.DEEPSLATE_BREAK, 1.4f, 0.5f);
                    })
                    .repeat(2, 16, 1, (c, n) -> {
                        // Passes the step index n with the total of 16. The last argument is 30 -
                        // n, and since step n runs at tick 2 + n, start tick plus that value is 32
                        // for every step.
                        Bursts.spikeSpiral(c.level(), c.at(), 2, n, 16, 1.2, 7.5, 1.5, "minecraft:stone", 0.55f, 1.9f,
                                30 - n);
                        // The ring radius tracks the spiral: 1.2 at n = 0 up to 7.5 at n = 15 (1.2
                        // + 6.3 × 15 / 15), the same bounds spikeSpiral gets. The 15.0 must stay
                        // the repeat count minus one, or the last ring misses 7.5. Dividing by
                        // 15.0 keeps the step fractional.
                        double r = 1.2 + 6.3 * n / 15.0;
                        Bursts.ring(c.level(), c.at(), r, ParticleTypes.CRIT, 1.2, 0.2, 0.15);
                        // Each step deals 0.06 of damage out to r, so a target near the centre is
                        // inside every ring and takes 16 × 0.06 = 0.96 × damage before the crown;
                        // at damage 10 that is 9.6.
                        Bursts.hit(c.level(), c.caster(), c.at(), r, c.damage() * 0.06f);
                        // Pitch climbs 0.05 per step, from 0.7 at n = 0 to 1.45 at n = 15.
                        c.sound(SoundEvents.STONE_BREAK, 0.8f, 0.7f + n * 0.05f);
                    })
                    .on(20, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 8.0, 1.0, DUST_HOT, 6);
                        Bursts.shockRing(c.level(), c.at(), 2.0, 13.0, DUST_PALE, 3.0f, 16);
                        // The crown's spike field spans 6.0 to 9.0, outside the spiral's 7.5 outer
                        // radius, so the crown ring sits just beyond the last spiral spikes.
                        Bursts.spikeField(c.level(), c.at(), 6.0, 9.0, 7, "minecraft:deepslate", 3.2f, 4.4f,
                                4, 22, 8);
                        Bursts.shatter(c.level(), c.at(), 9.0, 80, 0.65);
                        // knockOut reaches 10.0, matching c.hit below; it runs before the hit, as
                        // in the other finales.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 0.9, 0.6);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.7f, 0.45f);
                        c.sound(SoundEvents.DEEPSLATE_BREAK, 1.6f, 0.4f);
                    })
                    .play();
        }
    },
    /** A flurry of random slashes around the target, finished by a three-line cut. */
    DESTINED_DEATH() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: opening at tick 0, fourteen slash flurries every 2 ticks from tick 2 to
            // 28, the three-line cut at tick 30, then crimson spores at ticks 32, 35 and 38.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        // Dark core and bright flash share c.up(1.3), the height the final
                        // three-line cut also uses.
                        Bursts.darkCore(c.level(), c.up(1.3), 0.15, 0.9, DEATH_BLACK, 30);
                        Bursts.cracks(c.level(), c.at(), 6.5, DEATH_RED, 36, false);
                        Bursts.flash(c.level(), c.up(1.3), 2.6, 0.0, DEATH_BRIGHT, 5);
                        c.sound(SoundEvents.WITHER_SHOOT, 1.2f, 0.5f);
                        c.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.4f, 0.6f);
                    })
                    .repeat(2, 14, 2, (c, n) -> {
                        // Two random slashes per flurry. The first is drawn DEATH_BRIGHT and the
                        // second DEATH_RED, so each flurry always has one of each.
                        for (int i = 0; i < 2; i++) {
                            // Yaw is uniform over 0 to 360 degrees and roll over -75 to 75
                            // degrees, so no slash rolls more than 75 degrees either way.
                            float yaw = c.level().random.nextFloat() * 360.0f;
                            float roll = -75.0f + c.level().random.nextFloat() * 150.0f;
                            // Slash length ranges from 3.4 to 6.2. The ink cloud below spreads
                            // 0.35 of it sideways, from 1.19 to 2.17.
                            double len = 3.4 + c.level().random.nextDouble() * 2.8;
                            // The height offset (r - 0.5) × 1.4 spans ±0.7 around 1.1, so the
                            // slash centre sits between 0.4 and 1.8 above the target point.
                            Vec3 mid = c.up(1.1 + (c.level().random.nextDouble() - 0.5) * 1.4);
                            Bursts.slash(c.level(), mid, len, 1.3f, yaw, roll,
                                    i == 0 ? DEATH_BRIGHT : DEATH_RED, 7);
                            VfxDensity.send(c.level(), ParticleTypes.SQUID_INK, mid.x, mid.y, mid.z, 5, len * 0.35, 0.45,
                                    len * 0.35, 0.015);
                        }
                        // Spores rise one block above the target point with a 2.2 horizontal
                        // spread, once per flurry rather than once per slash.
                        VfxDensity.send(c.level(), ParticleTypes.CRIMSON_SPORE, c.at().x, c.at().y + 1.0, c.at().z, 6, 2.2, 1.0,
                                2.2, 0.02);
                        // Each flurry deals 0.13 of damage within 5.8. Fourteen flurries total
                        // 1.82 × damage for a target that stays in range, before the finale's
                        // c.hit.
                        Bursts.hit(c.level(), c.caster(), c.at(), 5.8, c.damage() * 0.13f);
                        // Pitch is random between 1.1 and 1.6, so consecutive sweeps vary.
                        c.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.9f, 1.1f + c.level().random.nextFloat() * 0.5f);
                    })
                    .on(30, c -> {
                        for (int i = 0; i < 3; i++) {
                            // Three long cuts through the same centre at yaw 0, 62 and 124 and
                            // roll -62, 0 and 62. All three use length 9.0 and the bright colour.
                            Bursts.slash(c.level(), c.up(1.3), 9.0, 2.2f, i * 62.0f, -62.0f + i * 62.0f, DEATH_BRIGHT, 13);
                        }
                        Bursts.flash(c.level(), c.up(1.3), 12.0, 0.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, DEATH_RED, 2.4f, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 7.5, DEATH_BLACK, 2.0f, 19);
                        Bursts.sphere(c.level(), c.up(1.4), 1.6, ParticleTypes.SQUID_INK, 70, 0.9);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.1, 0.5);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.3f, 0.7f);
                        c.sound(SoundEvents.WITHER_BREAK_BLOCK, 1.4f, 0.5f);
                    })
                    .repeat(32, 5, 3,
                            (c, n) -> Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.CRIMSON_SPORE, 20, 0.05))
                    .play();
        }
    },
    /** A singularity overhead pulls everything in, then implodes. */
    GRAVITY_WELL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: core and vortex at tick 0, five pull stages every tick from 2 to 6, an
            // inner strike at tick 9, the implosion at tick 12. The singularity visuals all sit at
            // c.up(2.6); every stage repeats that offset, so it must change everywhere at once to
            // stay together.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        // The colour is a literal 0xRRGGBB value rather than one of the named
                        // constants below.
                        Bursts.darkCore(c.level(), c.up(2.6), 0.6, 2.4, 722452, 14);
                        // Negative fourth argument, as in the other inward-pulling arts (RIFT,
                        // GRAVE_LIGHT, SUNKEN_STAR).
                        Bursts.vortex(c.level(), c.at(), 10.0, ENDER_DEEP, -0.28f, 14);
                        c.sound(SoundEvents.PORTAL_TRIGGER, 1.1f, 0.5f);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.0f, 0.55f);
                    })
                    .repeat(2, 5, 1, (c, i) -> {
                        // Pulls once per tick for five ticks with strength 0.26 over 12.0, wider
                        // than the 10.0 knockOut at tick 12, so targets just outside the blast
                        // still get drawn toward it.
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 12.0, 0.26);
                        // Three consume calls draw different particle types in from radii 9.0, 6.0
                        // and 11.0 toward the same point.
                        Bursts.consume(c.level(), c.up(2.6), 9.0, ParticleTypes.PORTAL, 18, 14);
                        Bursts.consume(c.level(), c.up(2.6), 6.0, ParticleTypes.REVERSE_PORTAL, 10, 9);
                        Bursts.consume(c.level(), c.up(2.6), 11.0, ParticleTypes.END_ROD, 6, 18);
                        VfxDensity.send(c.level(), ParticleTypes.SQUID_INK, c.at().x, c.at().y + 1.8, c.at().z, 3, 0.4, 0.4, 0.4, 0.01);
                        // Even indices only: the teleport sound plays at i = 0, 2 and 4, which are
                        // ticks 2, 4 and 6.
                        if (i % 2 == 0) {
                            c.sound(SoundEvents.ENDERMAN_TELEPORT, 0.6f, 0.5f);
                        }
                    })
                    .on(9, c -> {
                        Bursts.flash(c.level(), c.up(2.6), 6.0, 0.0, ENDER_BRIGHT, 5);
                        Bursts.shell(c.level(), c.up(2.6), 6.0, 0.3, ENDER_MID, 1.0f, 7);
                        // The largest single share in this art, 1.2 × damage within 4.5 of
                        // c.up(1.0), dealt three ticks before the implosion's own c.hit.
                        Bursts.hit(c.level(), c.caster(), c.up(1.0), 4.5, c.damage() * 1.2f);
                        c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.0f, 1.6f);
                    })
                    .on(12, c -> {
                        Bursts.flash(c.level(), c.up(2.6), 12.0, 0.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, ENDER_BRIGHT, 2.4f, 15);
                        Bursts.sphere(c.level(), c.up(2.6), 1.5, ParticleTypes.DRAGON_BREATH, 90, 1.0);
                        Bursts.sphere(c.level(), c.up(2.6), 1.0, ParticleTypes.REVERSE_PORTAL, 60, 0.8);
                        // The pull stages gather targets toward the centre first, so this knockOut
                        // at tick 12 throws out a crowd that has been drawn inward.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.3, 0.6);
                        c.hit(9.0, 0.8f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.5f, 0.5f);
                        c.sound(SoundEvents.END_PORTAL_SPAWN, 0.8f, 1.4f);
                    })
                    .play();
        }
    },
    /**
     * A portal opens, a collapsing sphere closes in, and the crown floods out
     * of the breach.
     */
    RIFT() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: opening at tick 0, shell and CollapsingSphere at tick 10, six closing
            // rings every 3 ticks from tick 12 to 27, crossing slashes at tick 27 (the same tick
            // as the last ring), the burst at tick 30 and an echo at tick 33.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(1.2), 0.2, 1.0, 0x120A22, 32);
                        Bursts.vortex(c.level(), c.at(), 9.0, ENDER_DEEP, -0.34f, 32);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 6.0, ENDER_BRIGHT, 1.6f, 12);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 4.0, ENDER_DEEP, 1.1f, 15);
                        Bursts.disc(c.level(), c.at(), 6.0, ParticleTypes.PORTAL, 60, 0.35);
                        // An early hit of 0.6 within 6.0, before the sphere takes over.
                        c.hit(6.0, 0.6f);
                        c.sound(SoundEvents.ILLUSIONER_CAST_SPELL, 1.4f, 0.7f);
                    })
                    .on(10, c -> {
                        Bursts.shell(c.level(), c.up(1.0), 12.0, 0.4, ENDER_MID, 1.0f, 20);
                        // The sphere is handed to EffectTicker, so it keeps running after this
                        // stage returns. It gets the full c.damage() rather than a fraction, plus
                        // 0.55 as its one number argument.
                        EffectTicker.add(new CollapsingSphere(
                                c.level(), c.caster(), c.at(), 0.55, c.damage()));
                        c.sound(SoundEvents.PORTAL_TRIGGER, 1.2f, 0.6f);
                    })
                    .repeat(12, 6, 3, (c, i) -> {
                        // r shrinks by 1.2 per step: 8.5, 7.3, 6.1, 4.9, 3.7, 2.5. With six steps
                        // it stays positive, but a count of nine or more reaches i = 8 and r =
                        // -1.1.
                        double r = 8.5 - i * 1.2;
                        Bursts.ring(c.level(), c.up(0.8), r, ParticleTypes.REVERSE_PORTAL, 2.0, -0.9, 0.1);
                        // The consume radius follows the same shrinking r, but is centred at
                        // c.up(1.2) while the ring sits at c.up(0.8).
                        Bursts.consume(c.level(), c.up(1.2), r, ParticleTypes.PORTAL, 10, 6);
                        // Chime pitch rises 0.12 per ring, from 0.5 to 1.1.
                        c.sound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.5f, 0.5f + i * 0.12f);
                    })
                    .on(27, c -> {
                        // Two crossing slashes 90 degrees apart in yaw (20 and 110) with opposite
                        // rolls (-40 and 40).
                        Bursts.slash(c.level(), c.up(1.2), 3.4, 1.0f, 20.0f, -40.0f, ENDER_BRIGHT, 6);
                        Bursts.slash(c.level(), c.up(1.2), 3.4, 1.0f, 110.0f, 40.0f, ENDER_BRIGHT, 6);
                    })
                    .on(30, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 11.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.4, 8.0, ENDER_BRIGHT, 2.0f, 12);
                        Bursts.sphere(c.level(), c.up(1.0), 1.0, ParticleTypes.DRAGON_BREATH, 80, 0.9);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 6.0, 1.2, 0.6);
                        c.hit(6.0, 1.0f);
                        c.sound(SoundEvents.ENDERMAN_TELEPORT, 1.6f, 0.6f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.3f, 1.2f);
                    })
                    .on(33, c -> {
                        // The echo ring reaches 13.0, beyond the 8.0 of the burst at tick 30. It
                        // deals no damage of its own.
                        Bursts.shockRing(c.level(), c.at(), 1.0, 13.0, ENDER_DEEP, 2.8f, 15);
                        Bursts.sphere(c.level(), c.up(1.0), 0.5, ParticleTypes.REVERSE_PORTAL, 60, 1.3);
                        c.sound(SoundEvents.END_PORTAL_SPAWN, 0.7f, 1.5f);
                    })
                    .play();
        }
    },
    /**
     * Small crystal stars fall around the target, then a large one drops on
     * the centre.
     */
    STARFALL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: portal disc at tick 0, eighteen star frames every tick from tick 2 to 19,
            // the large star's three frames at ticks 30 to 32, its impact at tick 34. For example,
            // star 1 covers k = 3, 4 and 5: it falls at ticks 5 and 6 and lands at tick 7.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.disc(c.level(), c.at(), 6.0, ParticleTypes.PORTAL, 40, 0.4);
                        c.sound(SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.3f, 0.7f);
                    })
                    // Six stars: each falls over two frames and lands on the third.
                    .repeat(2, 18, 1, (c, k) -> {
                        int star = k / 3;     // which star
                        int shard = k % 3;    // 0, 1 falling · 2 impact
                        // 2.39996 radians is the golden angle (about 137.5 degrees), so the six
                        // stars spread around the target without lining up.
                        double angle = star * 2.39996;
                        // Radius cycles with the star number: 2.5, 4.3 and 6.1 for stars 0 to 2,
                        // then again for stars 3 to 5.
                        double r = 2.5 + (star % 3) * 1.8;
                        Vec3 impact = c.at().add(Math.cos(angle) * r, 0.0, Math.sin(angle) * r);
                        if (shard < 2) {
                            // Shard 0 is drawn 12.5 above the impact point and shard 1 is drawn
                            // 6.5 above it, so each star drops 6 blocks per frame before landing.
                            Vec3 sky = impact.add(0.0, 12.5 - 6.0 * shard, 0.0);
                            Bursts.floatingShard(c.level(), sky, "minecraft:amethyst_block",
                            1.1f, star * 47.0f + shard * 31.0f, 1, 0, 2);
                            Bursts.core(c.level(), sky, 0.6, 1.0, ENDER_BRIGHT, 3);
                            VfxDensity.send(c.level(), ParticleTypes.PORTAL, sky.x, sky.y, sky.z, 6, 0.3, 0.5, 0.3, 0.4);
                        } else {
                            // The landing frame draws everything at the impact point, never at
                            // c.at(), so each star's effects stay on its own spot.
                            Bursts.pillar(c.level(), impact, 0.8, 13.0, ENDER_BRIGHT, 8);
                            Bursts.flash(c.level(), impact.add(0.0, 0.8, 0.0), 3.5, 0.8, ENDER_MID, 5);
                            Bursts.shockRing(c.level(), impact, 0.3, 3.0, ENDER_MID, 1.0f, 8);
                            Bursts.darkCore(c.level(), impact.add(0.0, 0.4, 0.0), 1.6, 0.1, 0x120A22, 9);
                            Bursts.sphere(c.level(), impact.add(0.0, 0.5, 0.0), 0.4, ParticleTypes.REVERSE_PORTAL, 26, 0.9);
                            Bursts.disc(c.level(), impact, 1.5, ParticleTypes.PORTAL, 20, 0.5);
                            // Each landing deals 0.35 of damage within 2.8 of that star's spot.
                            // Six landings at different spots mean one target is usually caught by
                            // only a few.
                            Bursts.hit(c.level(), c.caster(), impact, 2.8, c.damage() * 0.35f);
                            c.sound(SoundEvents.AMETHYST_BLOCK_BREAK, 1.2f, 0.7f);
                            // Pitch is random between 0.8 and 1.2 per landing.
                            c.sound(SoundEvents.ENDERMAN_TELEPORT, 0.9f, 0.8f + c.level().random.nextFloat() * 0.4f);
                        }
                    })
                    // Then the large star falls onto the centre.
                    .repeat(30, 3, 1, (c, k) -> {
                        // The large star is drawn 15.0, 10.5 and 6.0 above the target at ticks 30,
                        // 31 and 32, falling 4.5 per frame.
                        Vec3 sky = c.up(15.0 - k * 4.5);
                        Bursts.floatingShard(c.level(), sky, "minecraft:budding_amethyst",
                                2.0f, k * 53.0f, 1, 0, 2);
                        Bursts.core(c.level(), sky, 1.0, 1.8, ENDER_BRIGHT, 3);
                        VfxDensity.send(c.level(), ParticleTypes.PORTAL,
                        sky.x, sky.y, sky.z, 14, 0.5, 0.7, 0.5, 0.5);
                    })
                    .on(34, c -> {
                        Bursts.pillar(c.level(), c.at(), 1.6, 18.0, ENDER_BRIGHT, 14);
                        Bursts.flash(c.level(), c.up(1.2), 9.0, 1.2, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 9.0, ENDER_MID, 2.2f, 14);
                        // The impact at tick 34 comes two ticks after the last drawn frame.
                        Bursts.cracks(c.level(), c.at(), 7.0, ENDER_BRIGHT, 30, true);
                        for (int i = 0; i < 6; i++) {
                            // Six pillars 60 degrees apart at radius 3.6, turned by 0.4 radians.
                            double ang = i / 6.0 * Math.PI * 2 + 0.4;
                            Vec3 p = c.at().add(Math.cos(ang) * 3.6, 0.0, Math.sin(ang) * 3.6);
                            Bursts.pillar(c.level(), p, 0.4, 9.0, ENDER_MID, 12);
                        }
                        Bursts.sphere(c.level(), c.up(1.5), 1.5, ParticleTypes.PORTAL, 70, 0.8);
                        // knockOut reaches 7.0 and c.hit 7.5, so targets between the two radii are
                        // hurt but not pushed.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 7.0, 0.9, 0.5);
                        c.hit(7.5, 1.0f);
                        c.sound(SoundEvents.AMETHYST_CLUSTER_BREAK, 1.6f, 0.5f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.3f, 0.9f);
                    })
                    .play();
        }
    },
    /** A ring of fire creeps outward, igniting what it crosses, then explodes. */
    IMMOLATION() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: cracks at tick 0, fourteen rings every tick from tick 2 to 15, the
            // explosion at tick 18, then embers every 3 ticks from tick 20 to 35.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 5.0, FIRE_MID, 46, false);
                        Bursts.core(c.level(), c.up(1.0), 0.2, 1.8, FIRE_HOT, 8);
                        c.sound(SoundEvents.FIRECHARGE_USE, 1.4f, 0.7f);
                        c.sound(SoundEvents.CAMPFIRE_CRACKLE, 1.5f, 0.55f);
                    })
                    .repeat(2, 14, 1, (c, i) -> {
                        // The ring radius grows 0.95 per step: 1.5 at i = 0 up to 13.85 at i = 13.
                        // The explosion at tick 18 reaches 15.0, just past the last ring.
                        double r = 1.5 + i * 0.95;
                        // The band is r - 0.6 to r. Its colour alternates FIRE_HOT on even steps
                        // and FIRE_MID on odd ones.
                        Bursts.shockRing(c.level(), c.at(), r - 0.6, r, i % 2 == 0 ? FIRE_HOT : FIRE_MID, 1.4f, 9);
                        for (int n = 0; n < 4; n++) {
                            // Four pillars 90 degrees apart on the current ring. The set turns
                            // 0.55 radians per step, so each ring's pillars fall between the
                            // previous ring's.
                            double ang = n / 4.0 * Math.PI * 2 + i * 0.55;
                            Vec3 f = c.at().add(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
                            // Heights cycle 2.4, 3.2 and 4.0. The last argument is 34 - i, and
                            // step i runs at tick 2 + i, so start tick plus that value is 36 for
                            // every step.
                            Bursts.pillar(c.level(), f, 0.42, 2.4 + (i % 3) * 0.8, FIRE_MID, 34 - i);
                            VfxDensity.send(c.level(), ParticleTypes.FLAME, f.x, f.y + 0.4, f.z, 4, 0.25, 0.3, 0.25, 0.02);
                        }
                        Bursts.ring(c.level(), c.at(), r, ParticleTypes.LAVA, 0.7, 0.15, 0.25);
                        // Everyone within the current r is set alight for 6 seconds. Because r
                        // only grows, a target near the centre stays inside and is re-ignited
                        // every later step.
                        for (LivingEntity fed : Bursts.targets(c.level(), c.caster(), c.at(), r)) {
                            fed.igniteForSeconds(6.0f);
                        }
                        // Each step deals 0.07 of damage within r. A target near the centre is
                        // inside all fourteen rings and takes 0.98 × damage before the explosion.
                        Bursts.hit(c.level(), c.caster(), c.at(), r, c.damage() * 0.07f);
                        // The lava pop sounds at i = 0, 3, 6, 9 and 12, with pitch falling 0.02
                        // per step (0.8 down to 0.56).
                        if (i % 3 == 0) {
                            c.sound(SoundEvents.LAVA_POP, 1.2f, 0.8f - i * 0.02f);
                        }
                    })
                    .on(18, c -> {
                        Bursts.flash(c.level(), c.up(1.4), 15.0, 1.4, 0xFFF2C0, 6);
                        // Two nested domes: the outer reaches 15.0 in FIRE_LOW and the inner 9.0
                        // in FIRE_HOT.
                        Bursts.dome(c.level(), c.at(), 1.0, 15.0, FIRE_LOW, 0.5f, 16);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, FIRE_HOT, 0.7f, 18);
                        Bursts.cracks(c.level(), c.at(), 14.0, FIRE_HOT, 40, true);
                        Bursts.shockRing(c.level(), c.at(), 1.0, 16.0, FIRE_MID, 3.0f, 18);
                        VfxDensity.send(c.level(), ParticleTypes.EXPLOSION_EMITTER,
                        c.at().x, c.at().y + 1.0, c.at().z, 3, 4.0, 0.5, 4.0, 0.0);
                        Bursts.disc(c.level(), c.at(), 14.0, ParticleTypes.FLAME, 44, 0.6);
                        // knockOut and c.hit both reach 15.0, the widest area in this art.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 15.0, 1.0, 0.5);
                        c.hit(15.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.7f, 0.55f);
                        c.sound(SoundEvents.BLAZE_SHOOT, 1.3f, 0.5f);
                    })
                    .repeat(20, 6, 3, (c, i) -> {
                        Bursts.disc(c.level(), c.at(), 14.0, ParticleTypes.SMALL_FLAME, 22, 0.06);
                    })
                    .play();
        }
    },
    /** A short build-up, then one large fire detonation and a second wave. */
    PYRE() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: build-up at tick 0, the detonation at tick 8, a second wave at tick 13,
            // then smoke every 3 ticks from tick 16 to 25.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.2), 0.2, 2.0, FIRE_HOT, 11);
                        // The ring is drawn at 6.0 with a negative vertical argument (-0.55).
                        Bursts.ring(c.level(), c.at(), 6.0, ParticleTypes.FLAME, 1.2, -0.55, 0.12);
                        c.sound(SoundEvents.BLAZE_AMBIENT, 1.5f, 0.5f);
                    })
                    .on(8, c -> {
                        Bursts.flash(c.level(), c.up(1.6), 15.0, 1.6, 0xFFF6D8, 7);
                        // Three nested domes, largest to smallest: 12.5 FIRE_LOW, 8.5 FIRE_MID,
                        // 5.0 FIRE_HOT, the hottest colour innermost.
                        Bursts.dome(c.level(), c.at(), 0.8, 12.5, FIRE_LOW, 0.85f, 17);
                        Bursts.dome(c.level(), c.at(), 0.5, 8.5, FIRE_MID, 0.95f, 19);
                        Bursts.dome(c.level(), c.at(), 0.3, 5.0, FIRE_HOT, 1.0f, 21);
                        Bursts.shockRing(c.level(), c.at(), 0.6, 14.0, FIRE_LOW, 2.8f, 18);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 9.0, FIRE_MID, 2.0f, 14);
                        Bursts.cracks(c.level(), c.at(), 9.0, FIRE_HOT, 34, true);
                        VfxDensity.send(c.level(), ParticleTypes.EXPLOSION_EMITTER,
                        c.at().x, c.at().y + 1.0, c.at().z, 2, 1.8, 0.6, 1.8, 0.0);
                        Bursts.sphere(c.level(), c.up(1.6), 2.2, ParticleTypes.FLAME, 130, 0.9);
                        Bursts.sphere(c.level(), c.up(2.2), 3.8, ParticleTypes.LARGE_SMOKE, 80, 0.5);
                        // knockOut and c.hit share 12.0.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 0.9, 0.6);
                        c.hit(12.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.7f, 0.6f);
                        c.sound(SoundEvents.BLAZE_SHOOT, 1.2f, 0.55f);
                    })
                    .on(13, c -> {
                        // The second wave reaches farther (17.0 ring, 15.0 hit) but pushes more
                        // gently (0.6, 0.25 against 0.9, 0.6) and deals a 0.35 share instead of a
                        // full c.hit.
                        Bursts.shockRing(c.level(), c.at(), 2.0, 17.0, FIRE_LOW, 3.0f, 16);
                        Bursts.roughRing(c.level(), c.at(), 1.5, 13.0, FIRE_MID, 2.2f, 14);
                        Bursts.disc(c.level(), c.at(), 12.0, ParticleTypes.SMALL_FLAME, 30, 0.12);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 15.0, 0.6, 0.25);
                        Bursts.hit(c.level(), c.caster(), c.at(), 15.0, c.damage() * 0.35f);
                        c.sound(SoundEvents.FIRE_EXTINGUISH, 1.2f, 0.5f);
                    })
                    .repeat(16, 4, 3, (c, i) -> {
                        Bursts.disc(c.level(), c.at(), 13.0, ParticleTypes.LARGE_SMOKE, 16, 0.05);
                    })
                    .play();
        }
    },
    /** A magma rock falls ahead of the caster and leaves a smoking crater. */
    METEOR() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: a summon sound at tick 0, the rock falling one frame per tick from tick 8
            // to 15, the impact at tick 16, then crater smoke every 2 ticks from tick 18 to 36.
            // Each stage calls c.ahead(4.0) itself instead of sharing one point, so all three must
            // keep the same 4.0 to stay over one spot.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> c.sound(SoundEvents.EVOKER_PREPARE_SUMMON, 1.4f, 0.6f))
                    .repeat(8, 8, 1, (c, i) -> {
                        Vec3 target = c.ahead(4.0);
                        // Height falls 2.1 per frame: 17.0 at i = 0 down to 2.3 at i = 7, one tick
                        // before the impact.
                        double h = 17.0 - i * 2.1;
                        // The sideways drift of i × 0.15 (up to 1.05) is added along world X, not
                        // along the caster's facing, so the slant is the same whichever way the
                        // caster faces.
                        Vec3 rock = target.add(i * 0.15, h, 0.0);
                        Bursts.floatingShard(c.level(), rock, "minecraft:magma_block", 1.8f, i * 41.0f, 1, 0, 2);
                        Bursts.core(c.level(), rock, 1.0, 1.6, FIRE_HOT, 4);
                        // Count 0 here, unlike every other send in this art, with a 0.35 vertical
                        // offset and speed 1.0.
                        VfxDensity.send(c.level(), ParticleTypes.FLAME, rock.x, rock.y, rock.z, 0, 0.0, 0.35, 0.0, 1.0);
                        VfxDensity.send(c.level(), ParticleTypes.LARGE_SMOKE, rock.x, rock.y + 0.6, rock.z, 2, 0.3, 0.3, 0.3, 0.01);
                        // The blaze sound plays once, at i = 4 (tick 12).
                        if (i == 4) {
                            c.sound(SoundEvents.BLAZE_SHOOT, 1.5f, 0.5f);
                        }
                    })
                    .on(16, c -> {
                        Vec3 target = c.ahead(4.0);
                        Bursts.flash(c.level(), target.add(0.0, 1.2, 0.0), 14.0, 1.2, 0xFFF2C0, 7);
                        Bursts.dome(c.level(), target, 0.8, 10.0, FIRE_MID, 0.8f, 15);
                        Bursts.shockRing(c.level(), target, 0.6, 12.0, FIRE_LOW, 2.6f, 17);
                        Bursts.cracks(c.level(), target, 8.0, FIRE_HOT, 40, true);
                        VfxDensity.send(c.level(), ParticleTypes.EXPLOSION_EMITTER,
                        target.x, target.y + 1.0, target.z, 2, 1.6, 0.5, 1.6, 0.0);
                        Bursts.sphere(c.level(), target.add(0.0, 1.4, 0.0), 2.2, ParticleTypes.FLAME, 110, 0.9);
                        // Nine vents 40 degrees apart, turned by 0.3 radians. Radius cycles 2.0,
                        // 4.1 and 6.2 with i.
                        for (int i = 0; i < 9; i++) {
                            double ang = i / 9.0 * Math.PI * 2.0 + 0.3;
                            double r = 2.0 + (i % 3) * 2.1;
                            Vec3 vent = target.add(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
                            // Vent height is 5.5 - r × 0.5, which gives 4.5, 3.45 and 2.4, so
                            // vents nearer the crater rise higher.
                            Bursts.pillar(c.level(), vent, 0.5, 5.5 - r * 0.5, FIRE_MID, 22);
                            VfxDensity.send(c.level(), ParticleTypes.LAVA, vent.x, vent.y + 0.4, vent.z, 5, 0.3, 0.2, 0.3, 0.0);
                        }
                        Bursts.knockOut(c.level(), c.caster(), target, 10.0, 1.0, 0.6);
                        // 1.2 × damage within 10.0, the same radius as the knockOut before it.
                        Bursts.hit(c.level(), c.caster(), target, 10.0, c.damage() * 1.2f);
                        // Ignites only within 6.0, the inner part of the 10.0 hit area, for 6
                        // seconds.
                        for (LivingEntity burned : Bursts.targets(c.level(), c.caster(), target, 6.0)) {
                            burned.igniteForSeconds(6.0f);
                        }
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.8f, 0.5f);
                        c.sound(SoundEvents.DRAGON_FIREBALL_EXPLODE, 1.2f, 0.7f);
                    })
                    // The crater keeps smoking after the impact.
                    .repeat(18, 10, 2, (c, i) -> {
                        Vec3 crater = c.ahead(4.0);
                        VfxDensity.send(c.level(), ParticleTypes.LARGE_SMOKE,
                        crater.x, crater.y + 0.6 + i * 0.35, crater.z, 5, 0.9, 0.3, 0.9, 0.015);
                        VfxDensity.send(c.level(), ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        crater.x, crater.y + 0.4, crater.z, 2, 1.6, 0.2, 1.6, 0.005);
                        // The smoke ring widens 0.8 per pulse, from 2.0 to 9.2.
                        Bursts.ring(c.level(), crater, 2.0 + i * 0.8, ParticleTypes.LARGE_SMOKE, 0.5, 0.06, 0.03);
                        // Flames only for the first four pulses (ticks 18 to 24), then smoke
                        // alone.
                        if (i < 4) {
                            Bursts.disc(c.level(), crater, 5.0, ParticleTypes.SMALL_FLAME, 10, 0.05);
                        }
                    })
                    .play();
        }
    },
    /** A burst of ice, then a lingering blizzard. */
    GLACIAL_BURST() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: a snow sound at tick 0, the ice burst at tick 6, the blizzard at tick 16.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> c.sound(SoundEvents.POWDER_SNOW_STEP, 1.4f, 0.5f))
                    .on(6, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 7.0, 1.0, 0xFFFFFF, 5);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 8.0, ICE_PALE, 1.0f, 12);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 9.0, ICE_BRIGHT, 2.0f, 14);
                        Bursts.sphere(c.level(), c.up(1.0), 1.2, ParticleTypes.SNOWFLAKE, 90, 1.0);
                        // knockOut and c.hit share 8.0; the hit uses a 0.7 share.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 8.0, 1.2, 0.5);
                        c.hit(8.0, 0.7f);
                        c.sound(SoundEvents.GLASS_BREAK, 1.6f, 0.55f);
                    })
                    .on(16, c -> {
                        Bursts.shockRing(c.level(), c.at(), 1.0, 11.0, ICE_BRIGHT, 2.4f, 26);
                        Bursts.dome(c.level(), c.at(), 2.0, 11.0, ICE_PALE, 0.55f, 60);
                        // The Blizzard is handed to EffectTicker and lives on after the script
                        // ends. Its 11.0 matches the shockRing and dome at this tick, and it gets
                        // 0.22 × damage.
                        EffectTicker.add(new Blizzard(
                                c.level(), c.caster(), c.at(), 11.0, c.damage() * 0.22f));
                        c.sound(SoundEvents.PLAYER_HURT_FREEZE, 1.4f, 0.7f);
                    })
                    .play();
        }
    },
    /** Ice spikes fan out from the target, freezing and slowing those caught. */
    HOARFROST() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: a gathering ring at tick 0, the ice burst at tick 9, then seven snowfall
            // pulses every 3 ticks from tick 13 to 31.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.ring(c.level(), c.at(), 7.5, ParticleTypes.SNOWFLAKE, 1.6, -0.55, 0.15);
                        Bursts.core(c.level(), c.up(1.2), 0.2, 1.4, ICE_BRIGHT, 9);
                        c.sound(SoundEvents.POWDER_SNOW_PLACE, 1.3f, 0.6f);
                    })
                    .on(9, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 9.0, ICE_PALE, 1.0f, 13);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, ICE_BRIGHT, 2.4f, 16);
                        Bursts.cracks(c.level(), c.at(), 9.0, ICE_BRIGHT, 30, true);
                        // Two fans: packed ice with 10 and 4 as counts, then blue ice with 6 and 3
                        // and larger sizes (2.2 to 5.0). Both pass true.
                        Bursts.spikeFan(c.level(), c.at(), 10, 4, 1.6, 8.5, "minecraft:packed_ice", 1.6f, 4.4f,
                                true, 2, 26, 8);
                        Bursts.spikeFan(c.level(), c.at(), 6, 3, 2.6, 7.0, "minecraft:blue_ice", 2.2f, 5.0f,
                                true, 3, 26, 8);
                        Bursts.sphere(c.level(), c.up(1.0), 1.4, ParticleTypes.SNOWFLAKE, 120, 1.1);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.0, 0.5);
                        // Targets within 9.5, the same radius as c.hit below, are frozen and
                        // slowed before the hit.
                        for (LivingEntity frozen : Bursts.targets(c.level(), c.caster(), c.at(), 9.5)) {
                            // Adds 90 frozen ticks but caps the total at the freeze threshold plus
                            // 60. With a threshold of 140: from 0 frozen ticks the result is
                            // min(200, 90) = 90; from 150 it is min(200, 240) = 200. A target
                            // already above the cap is lowered to it.
                            frozen.setTicksFrozen(Math.min(frozen.getTicksRequiredToFreeze() + 60, frozen.getTicksFrozen() + 90));
                            // Slowness amplifier 2 is level III, for 140 ticks (7 seconds).
                            frozen.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 140, 2));
                        }
                        c.hit(9.5, 1.0f);
                        c.sound(SoundEvents.GLASS_BREAK, 1.7f, 0.45f);
                        c.sound(SoundEvents.PLAYER_HURT_FREEZE, 1.3f, 0.6f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.4f, 1.4f);
                    })
                    .repeat(13, 7, 3, (c, i) -> {
                        Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.SNOWFLAKE, 22, 0.03);
                    })
                    .play();
        }
    },
    /** Sparks gather around the target, then four bolts strike at once. */
    THUNDERCALL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: spark shells at tick 0, eight inward swells every 2 ticks from tick 2 to
            // 16, the charged core at tick 18, a spinning arc every tick from 19 to 23, four bolts
            // at tick 24.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.shell(c.level(), c.up(1.2), 11.0, 0.9, BOLT_PALE, 1.0f, 18);
                        Bursts.shell(c.level(), c.up(1.2), 10.0, 0.7, BOLT_MID, 0.9f, 18);
                        // Negative last argument (-0.55), unlike the positive values most sphere
                        // calls pass.
                        Bursts.sphere(c.level(), c.up(1.2), 10.0, ParticleTypes.ELECTRIC_SPARK, 130, -0.55);
                        c.sound(SoundEvents.TRIDENT_THUNDER, 0.9f, 1.6f);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.0f, 2.0f);
                    })
                    // Shrinking swells of sparks drawn toward the centre.
                    .repeat(2, 8, 2, (c, swell) -> {
                        // The swell radius shrinks 1.15 per swell: 9.5 at 0 down to 1.45 at 7. A
                        // count above nine would make it negative.
                        double sr = 9.5 - swell * 1.15;
                        Bursts.consume(c.level(), c.up(1.2), sr, ParticleTypes.ELECTRIC_SPARK, 22, 6);
                        // END_ROD is drawn from 1.15 times the spark radius, so it starts outside
                        // the sparks.
                        Bursts.consume(c.level(), c.up(1.2), sr * 1.15, ParticleTypes.END_ROD, 8, 8);
                        Bursts.ring(c.level(), c.up(0.6), sr, ParticleTypes.ELECTRIC_SPARK, 1.6, -1.1, 0.25);
                        // The arc turns 73 degrees per swell.
                        Bursts.arc(c.level(), c.up(1.2), sr, 1.2, swell * 73.0f, BOLT_PALE, 4);
                        c.sound(SoundEvents.BEE_HURT, 0.35f, 2.0f);
                    })
                    .on(18, c -> {
                        Bursts.core(c.level(), c.up(1.2), 0.3, 1.5, BOLT_PALE, 10);
                        // Two halos at 0 and 90 degrees, crossing each other.
                        Bursts.halo(c.level(), c.up(1.2), 1.3, 1.8, 0.0f, BOLT_MID, 0.5f, 10);
                        Bursts.halo(c.level(), c.up(1.2), 1.3, 1.8, 90.0f, BOLT_MID, 0.5f, 10);
                        Bursts.sphere(c.level(), c.up(1.2), 1.0, ParticleTypes.ELECTRIC_SPARK, 70, 0.2);
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.4f, 2.0f);
                    })
                    .repeat(19, 5, 1, (c, frame) -> {
                        // The arc turns 137 degrees per frame for five frames.
                        Bursts.arc(c.level(), c.up(1.2), 3.5, 0.8, frame * 137.0f, BOLT_PALE, 3);
                    })
                    .on(24, c -> {
                        // The first bolt is at the centre; the other three use fixed world
                        // offsets, not rotated by the caster's facing.
                        Bursts.bolt(c.level(), c.at());
                        Bursts.bolt(c.level(), c.at().add(2.5, 0.0, 1.0));
                        Bursts.bolt(c.level(), c.at().add(-1.5, 0.0, -2.2));
                        Bursts.bolt(c.level(), c.at().add(0.5, 0.0, 3.0));
                        Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, BOLT_MID, 2.2f, 13);
                        Bursts.cracks(c.level(), c.at(), 7.0, BOLT_PALE, 30, false);
                        Bursts.sphere(c.level(), c.up(1.0), 2.0, ParticleTypes.ELECTRIC_SPARK, 120, 0.9);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.0, 0.5);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.1f, 1.5f);
                    })
                    .play();
        }
    },
    /**
     * A storm cloud forms over the target and strikes twelve times; every third
     * strike lands on a random target in range if there is one.
     */
    STORMCALL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: the cloud at tick 0, twelve strikes every 2 ticks from tick 5 to 27, the
            // final volley at tick 30.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    // The cloud.
                    .on(0, c -> {
                        // 24 smoke puffs at random points 9.0 above the target. The radius is
                        // drawn uniformly from 0 to 7.0, so puffs are denser toward the middle of
                        // the cloud.
                        for (int i = 0; i < 24; i++) {
                            double ang = c.level().random.nextDouble() * Math.PI * 2.0;
                            double rad = c.level().random.nextDouble() * 7.0;
                            VfxDensity.send(c.level(), ParticleTypes.LARGE_SMOKE,
                            c.at().x + Math.cos(ang) * rad, c.at().y + 9.0, c.at().z + Math.sin(ang) * rad,
                            2, 0.6, 0.2, 0.6, 0.005);
                        }
                        c.sound(SoundEvents.TRIDENT_THUNDER, 1.2f, 0.7f);
                    })
                    .repeat(5, 12, 2, (c, k) -> {
                        // The pool is gathered again for each strike within 8.0, so a target that
                        // walks in later can still be picked.
                        List<LivingEntity> pool = Bursts.targets(c.level(), c.caster(), c.at(), 8.0);
                        Vec3 strike;
                        // Only k = 2, 5, 8 and 11 (ticks 9, 15, 21 and 27) may pick a target, and
                        // only when the pool is not empty; otherwise the strike falls back to the
                        // spiral point.
                        if (k % 3 == 2 && !pool.isEmpty()) {
                            // The strike lands at the chosen entity's position, picked uniformly
                            // from the pool.
                            strike = pool.get(c.level().random.nextInt(pool.size())).position();
                        } else {
                            // The spiral turns 1.1 radians per strike while its radius grows from
                            // 2.0 at k = 0 to 8.5 at k = 11 (2.0 + 11 / 11 × 6.5). For example, k
                            // = 4 gives angle 4.4 and radius about 4.36. The 11.0 must stay the
                            // count minus one; dividing by 11.0 keeps k / 11.0 fractional.
                            double ang = k * 1.1;
                            double rad = 2.0 + k / 11.0 * 6.5;
                            strike = c.at().add(Math.cos(ang) * rad, 0.0, Math.sin(ang) * rad);
                        }
                        Bursts.bolt(c.level(), strike);
                        Bursts.shockRing(c.level(), strike, 0.3, 3.0, BOLT_PALE, 1.0f, 8);
                        VfxDensity.send(c.level(), ParticleTypes.ELECTRIC_SPARK,
                        strike.x, strike.y + 0.5, strike.z, 20, 0.6, 0.6, 0.6, 0.25);
                        // Each strike deals 0.35 of damage within 3.0 of where it lands.
                        Bursts.hit(c.level(), c.caster(), strike, 3.0, c.damage() * 0.35f);
                    })
                    .on(30, c -> {
                        // Five bolts 72 degrees apart at radius 3.2, then one at the centre.
                        for (int i = 0; i < 5; i++) {
                            double ang = i / 5.0 * Math.PI * 2.0;
                            Bursts.bolt(c.level(), c.at().add(Math.cos(ang) * 3.2, 0.0, Math.sin(ang) * 3.2));
                        }
                        Bursts.bolt(c.level(), c.at());
                        Bursts.flash(c.level(), c.up(1.0), 11.0, 1.0, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 10.0, BOLT_MID, 2.0f, 12);
                        Bursts.sphere(c.level(), c.up(1.0), 2.0, ParticleTypes.ELECTRIC_SPARK, 90, 0.8);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 8.0, 0.8, 0.4);
                        // knockOut and c.hit both reach 8.0, with a 0.8 share.
                        c.hit(8.0, 0.8f);
                    })
                    .play();
        }
    },
    /**
     * Shafts of light strike the centre and three points around it; afterwards
     * the lit ground keeps hurting undead standing in it.
     */
    JUDGEMENT() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: ring and core at tick 0, six gathering pulses every 2 ticks from tick 2 to
            // 12, the strike at tick 14, then eight holy-ground pulses every 3 ticks from tick 16
            // to 37.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.ring(c.level(), c.at(), 7.0, ParticleTypes.END_ROD, 1.2, -0.45, 0.25);
                        Bursts.core(c.level(), c.up(2.2), 0.2, 1.0, HOLY_PALE, 15);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.3f, 1.2f);
                    })
                    .repeat(2, 6, 2, (c, i) -> {
                        // The ring shrinks 0.7 per pulse (6.5 down to 3.0) while the core rises
                        // 0.35 per pulse (2.2 to 3.95) and grows 0.16 (1.0 to 1.8).
                        Bursts.ring(c.level(), c.at(), 6.5 - i * 0.7, ParticleTypes.END_ROD, 1.4, -0.16, 0.3);
                        Bursts.core(c.level(), c.up(2.2 + i * 0.35), 0.3, 1.0 + i * 0.16, HOLY_PALE, 8);
                    })
                    .on(14, c -> {
                        Bursts.flash(c.level(), c.up(1.4), 16.0, 1.4, 0xFFFFFF, 6);
                        Bursts.cracks(c.level(), c.at(), 8.0, HOLY_GOLD, 34, false);
                        // The central shaft is 30.0 tall and 1.5 wide, larger than the three side
                        // shafts (18.0 and 0.55).
                        Bursts.shaft(c.level(), c.at(), 1.5, 30.0, HOLY_PALE, 34);
                        for (int i = 0; i < 3; i++) {
                            // Three side shafts 120 degrees apart at radius 4.2, turned by 0.5
                            // radians.
                            double ang = i / 3.0 * Math.PI * 2 + 0.5;
                            Vec3 p = c.at().add(Math.cos(ang) * 4.2, 0.0, Math.sin(ang) * 4.2);
                            Bursts.shaft(c.level(), p, 0.55, 18.0, HOLY_GOLD, 30);
                            Bursts.shockRing(c.level(), p, 0.2, 2.6, HOLY_PALE, 1.0f, 10);
                        }
                        Bursts.shockRing(c.level(), c.at(), 0.6, 12.0, HOLY_PALE, 2.6f, 16);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, HOLY_GOLD, 0.75f, 20);
                        Bursts.sphere(c.level(), c.up(2.0), 2.0, ParticleTypes.END_ROD, 90, 0.7);
                        // This strike has no knockOut; only c.hit(10.0, 1.0).
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.7f, 0.8f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 1.5f);
                    })
                    .repeat(16, 8, 3, (c, i) -> {
                        Bursts.disc(c.level(), c.at(), 8.0, ParticleTypes.END_ROD, 16, 0.22);
                        // Targets within 8.0 are filtered by isInvertedHealAndHarm, which is true
                        // for undead mobs, so everyone else standing in the light takes nothing
                        // from these pulses.
                        for (LivingEntity living : Bursts.targets(c.level(), c.caster(), c.at(), 8.0)) {
                            if (living.isInvertedHealAndHarm()) {
                                // Clears the post-hit immunity window; pulses are 3 ticks apart,
                                // inside that window, and without the reset most of them would be
                                // ignored.
                                living.invulnerableTime = 0;
                                // Each pulse deals 0.18 of damage; all eight total 1.44 × damage
                                // to an undead target that stays in range.
                                living.hurt(Bursts.damage(c.caster()), c.damage() * 0.18f);
                            }
                        }
                    })
                    .play();
        }
    },
    /** Holy domes and pillars rise around the target; the ground keeps glowing. */
    SANCTIFY() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: disc and core at tick 0, domes and pillars at tick 8, then twelve glow
            // pulses every 3 ticks from tick 10 to 43.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.disc(c.level(), c.at(), 9.0, ParticleTypes.END_ROD, 44, 0.3);
                        Bursts.core(c.level(), c.up(1.2), 0.2, 1.6, HOLY_PALE, 13);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.1f, 1.5f);
                    })
                    .on(8, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 5);
                        Bursts.cracks(c.level(), c.at(), 7.5, HOLY_GOLD, 40, false);
                        // Three nested domes, largest to smallest: 10.0 HOLY_PALE, 7.5 HOLY_GOLD,
                        // 4.5 HOLY_DEEP.
                        Bursts.dome(c.level(), c.at(), 0.5, 10.0, HOLY_PALE, 0.9f, 44);
                        Bursts.dome(c.level(), c.at(), 0.35, 7.5, HOLY_GOLD, 1.0f, 44);
                        Bursts.dome(c.level(), c.at(), 0.2, 4.5, HOLY_DEEP, 1.0f, 40);
                        for (int i = 0; i < 6; i++) {
                            // Six pillars 60 degrees apart at radius 4.6, turned by 0.3 radians.
                            // Heights alternate 8.0 and 11.5.
                            double ang = i / 6.0 * Math.PI * 2 + 0.3;
                            Vec3 p = c.at().add(Math.cos(ang) * 4.6, 0.0, Math.sin(ang) * 4.6);
                            Bursts.pillar(c.level(), p, 0.45, 8.0 + (i % 2) * 3.5, HOLY_GOLD, 40);
                        }
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, HOLY_PALE, 2.2f, 15);
                        // The push strength 1.4 is among the strongest of the area arts; the
                        // radius 10.0 matches c.hit.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.4, 0.55);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.4f, 1.3f);
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.5f, 1.1f);
                    })
                    .repeat(10, 12, 3, (c, i) -> {
                        Bursts.disc(c.level(), c.at(), 8.5, ParticleTypes.END_ROD, 22, 0.35);
                        // A sphere of radius 9.0 with a negative last argument (-0.08).
                        Bursts.sphere(c.level(), c.up(1.0), 9.0, ParticleTypes.END_ROD, 14, -0.08);
                    })
                    .play();
        }
    },
    /** A line of amethyst spikes runs ahead of the caster and ends in a larger burst. */
    MOONLIGHT() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: flash and halo at tick 0, twelve spike spots every tick from
            // tick 3 to 14, the final burst at tick 16.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 3.0, 1.2, MOON_PALE, 6);
                        // The halo uses c.yaw(), so it turns with the caster's facing.
                        Bursts.halo(c.level(), c.up(1.2), 1.5, 2.5, c.yaw(), MOON_MID, 0.8f, 8);
                        c.sound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.4f, 0.7f);
                        c.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.3f, 0.6f);
                    })
                    .repeat(3, 12, 1, (c, i) -> {
                        // The spots step 1.5 ahead each tick, from 1.5 at i = 0 to 18.0 at i = 11.
                        Vec3 spot = c.ahead(1.5 + i * 1.5);
                        // grow shrinks 0.05 per spot, from 1.0 to 0.45, so spike sizes and flash
                        // radius taper along the line; STONE_TIDE grows instead.
                        float grow = 1.0f - i * 0.05f;
                        Bursts.spikeRow(c.level(), spot, c.yaw(), 2.6,
                                5, "minecraft:amethyst_block", 0.7f * grow, 1.6f * grow, 1, 3, 5);
                        Bursts.flash(c.level(), spot.add(0.0, 1.2, 0.0), 3.4 * grow, 1.2, MOON_PALE, 5);
                        Bursts.shockRing(c.level(), spot, 0.4, 2.4, MOON_MID, 0.9f, 7);
                        VfxDensity.send(c.level(), ParticleTypes.SWEEP_ATTACK, spot.x, spot.y + 1.0, spot.z, 1, 0.4, 0.2, 0.4, 0.0);
                        VfxDensity.send(c.level(), ParticleTypes.END_ROD, spot.x, spot.y + 1.0, spot.z, 3, 0.6, 0.5, 0.6, 0.02);
                        // Each spot deals 0.4 of damage within 2.6. Spots are only 1.5 apart, so a
                        // target between two spots can be hit by both.
                        Bursts.hit(c.level(), c.caster(), spot, 2.6, c.damage() * 0.4f);
                        c.sound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.8f, 1.2f + i * 0.04f);
                    })
                    .on(16, c -> {
                        // The final burst is at 19.0, one past the last spot at 18.0.
                        Vec3 last = c.ahead(19.0);
                        Bursts.flash(c.level(), last.add(0.0, 1.2, 0.0), 7.0, 1.2, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), last, 0.5, 5.0, MOON_MID, 1.6f, 12);
                        Bursts.spikeRow(c.level(), last, c.yaw(), 3.8,
                                9, "minecraft:amethyst_block", 1.5f, 2.9f, 2, 9, 7);
                        Bursts.sphere(c.level(), last.add(0.0, 1.2, 0.0), 1.5, ParticleTypes.END_ROD, 50, 0.7);
                        // 0.6 × damage within 4.2, larger than any single spot.
                        Bursts.hit(c.level(), c.caster(), last, 4.2, c.damage() * 0.6f);
                        c.sound(SoundEvents.AMETHYST_CLUSTER_BREAK, 1.5f, 0.6f);
                    })
                    .play();
        }
    },
    /**
     * Heartbeats pull targets in and drain them; the caster heals for every
     * target hit.
     */
    BLOODLETTING() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The script is kept in a variable; the later repeat and on calls discard their return
            // values, so this form relies on each call adding to the same object that play() runs
            // at the end.
            var script = Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 5.0, BLOOD_BRIGHT, 52, false);
                        Bursts.vortex(c.level(), c.at(), 6.0, BLOOD_DEEP, 0.05f, 52);
                        c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.6f, 0.75f);
                    });
            // Three double-beats, the pulse visibly swelling.
            script.repeat(6, 3, 13, (c, beat) -> {
                Bursts.shockRing(c.level(), c.at(), 0.5, 4.0 + beat, BLOOD_DEEP, 1.2f, 8);
                c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.5f, 0.7f);
            });
            // The second half runs three ticks after each first half, at ticks 9, 22 and 35. Its
            // radius is 6.0, 7.2 and 8.4.
            script.repeat(9, 3, 13, (c, swell) -> {
                double r = 6.0 + swell * 1.2;
                Bursts.shockRing(c.level(), c.at(), 0.6, r, BLOOD_MID, 1.9f, 11);
                Bursts.ring(c.level(), c.at(), r * 0.7, ParticleTypes.DAMAGE_INDICATOR, 1.0, -0.4, 0.15);
                // The pull, the ring and the drain all use the same r, so they grow together each
                // swell.
                Bursts.pullIn(c.level(), c.caster(), c.at(), r, 0.1);
                for (LivingEntity living : Bursts.targets(c.level(), c.caster(), c.at(), r)) {
                    // Clear hurt immunity so every beat lands.
                    living.invulnerableTime = 0;
                    // Each swell deals 0.22 of damage to every target within r.
                    living.hurt(Bursts.damage(c.caster()), c.damage() * 0.22f);
                    // The caster heals once per target drained, so healing scales with the crowd.
                    // At damage 10 with three targets, one swell deals 2.2 to each and heals 3 ×
                    // 0.8 = 2.4.
                    c.caster().heal(c.damage() * 0.08f);
                }
                // Drawn at the caster, not at the target point, every swell even when nobody was
                // drained.
                Bursts.core(c.level(), c.caster().position().add(0.0, 1.2, 0.0), 1.0, 0.2, BLOOD_BRIGHT, 7);
                c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.8f, 0.55f);
            });
            // The finale at tick 46 comes eleven ticks after the last swell.
            script.on(46, c -> {
                Bursts.flash(c.level(), c.up(1.0), 9.0, 1.0, BLOOD_BRIGHT, 6);
                Bursts.shockRing(c.level(), c.at(), 0.5, 10.0, BLOOD_MID, 2.4f, 15);
                Bursts.roughRing(c.level(), c.at(), 0.5, 7.0, BLOOD_DEEP, 1.8f, 18);
                // Five pillars 72 degrees apart at radius 3.5, turned by 0.4 radians, each with a
                // burst of damage-indicator particles.
                for (int i = 0; i < 5; i++) {
                    double ang = i / 5.0 * Math.PI * 2 + 0.4;
                    Vec3 p = c.at().add(Math.cos(ang) * 3.5, 0.0, Math.sin(ang) * 3.5);
                    Bursts.pillar(c.level(), p, 0.7, 4.5, BLOOD_MID, 14);
                    VfxDensity.send(c.level(), ParticleTypes.DAMAGE_INDICATOR, p.x, p.y + 1.0, p.z, 8, 0.2, 0.8, 0.2, 0.1);
                }
                Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 0.7, 0.5);
                c.hit(9.0, 0.9f);
                c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 0.6f);
                c.sound(SoundEvents.WARDEN_HEARTBEAT, 2.0f, 0.45f);
            });
            // Six spore pulses at ticks 48, 51, ..., 63.
            script.repeat(48, 6, 3, (c, i) -> {
                Bursts.disc(c.level(), c.at(), 8.0, ParticleTypes.CRIMSON_SPORE, 24, 0.06);
            });
            script.play();
        }
    },
    /** Three growing sculk shockwaves, ending in a sonic boom that blinds the crowd. */
    AWAKENING() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // As in BLOODLETTING, the later calls discard their return values and rely on adding
            // to this same script.
            var script = Spectacle.at(level, caster, at, damage)
                    .on(0, c -> c.sound(SoundEvents.WARDEN_SONIC_CHARGE, 1.2f, 1.1f));
            // Three waves at ticks 0, 8 and 16; the first shares tick 0 with the charge sound.
            script.repeat(0, 3, 8, (c, i) -> {
                // The radius grows 3.2 per wave: 3.5, 6.7 and 9.9.
                double r = 3.5 + i * 3.2;
                // SCULK_RAMP has four entries, so this index holds only while the count stays at
                // four or fewer; a fifth wave would go out of bounds.
                int col = SCULK_RAMP[i];
                // The inner radius is 0.3 of r; width 1.4, 1.8, 2.2 and the last argument 13, 15,
                // 17 grow with i.
                Bursts.shockRing(c.level(), c.at(), r * 0.3, r, col, 1.4f + i * 0.4f, 13 + i * 2);
                // One more sonic count per wave (3, 4, 5) and one more jet (2, 3, 4), out to r.
                Bursts.sonicRing(c.level(), c.at(), r, 3 + i);
                Bursts.sonicJets(c.level(), c.at(), 2 + i, 2.0, r);
                Bursts.ring(c.level(), c.at(), r, ParticleTypes.SCULK_SOUL, 2.4, 0.15, 0.5);
                // The damage share grows per wave: 0.6, 0.85, 1.1. A target inside the first ring
                // takes 2.55 × damage in total.
                Bursts.hit(c.level(), c.caster(), c.at(), r, c.damage() * (0.6f + i * 0.25f));
                // Both sounds drop in pitch per wave: the bloom by 0.2 and the shriek by 0.18.
                c.sound(SoundEvents.SCULK_CATALYST_BLOOM, 1.2f, 1.2f - i * 0.2f);
                c.sound(SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.8f, 1.4f - i * 0.18f);
            });
            // The boom at tick 22 comes six ticks after the last wave.
            script.on(22, c -> {
                // The dome uses SCULK_RAMP[3], the one ramp colour the waves never reach.
                Bursts.dome(c.level(), c.at(), 0.5, 12.0, SCULK_RAMP[3], 0.9f, 18);
                Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, SCULK_RAMP[0], 6);
                VfxDensity.send(c.level(), ParticleTypes.SONIC_BOOM, c.at().x, c.at().y + 1.2, c.at().z, 1, 0.0, 0.0, 0.0, 0.0);
                Bursts.sonicJets(c.level(), c.at(), 5, 3.0, 12.0);
                Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 1.1, 0.4);
                // Darkness (amplifier 0) for 120 ticks to everyone within 12.0, the knockOut
                // radius.
                for (LivingEntity quiet : Bursts.targets(c.level(), c.caster(), c.at(), 12.0)) {
                    quiet.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 120, 0));
                }
                c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.6f, 0.85f);
            });
            script.play();
        }
    },
    /** A line of stone spikes runs ahead of the caster and ends in a large eruption. */
    STONE_TIDE() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: cracks at tick 0, thirteen spike rows every tick from tick 2
            // to 14, the eruption at tick 16.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 5.0, DUST_HOT, 30, false);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 4.0, DUST_PALE, 1.4f, 9);
                        c.sound(SoundEvents.DEEPSLATE_BREAK, 1.4f, 0.5f);
                    })
                    .repeat(2, 13, 1, (c, i) -> {
                        // Spots step 1.6 ahead each tick, from 2.0 at i = 0 to 21.2 at i = 12.
                        Vec3 spot = c.ahead(2.0 + i * 1.6);
                        // grow rises 0.1 per spot, from 1.0 to 2.2, so rows get larger along the
                        // line.
                        float grow = 1.0f + i * 0.1f;
                        // The row's third argument grows 0.22 per spot (2.2 to 4.84). Deepslate is
                        // used when i % 3 == 0 (i = 0, 3, 6, 9, 12) and stone otherwise.
                        Bursts.spikeRow(c.level(), spot, c.yaw(), 2.2 + i * 0.22,
                                7, i % 3 == 0 ? "minecraft:deepslate" : "minecraft:stone",
                                0.8f * grow, 2.0f * grow, 3, 10, 6);
                        Bursts.shatter(c.level(), spot, 2.6, 12, 0.35);
                        VfxDensity.send(c.level(), ParticleTypes.CLOUD, spot.x, spot.y + 0.5, spot.z, 6, 1.4, 0.3, 1.4, 0.02);
                        // Hit and knockOut share 3.0 at the spot; each row deals 0.14 of damage.
                        Bursts.hit(c.level(), c.caster(), spot, 3.0, c.damage() * 0.14f);
                        Bursts.knockOut(c.level(), c.caster(), spot, 3.0, 0.5, 0.35);
                        c.sound(SoundEvents.STONE_BREAK, 0.9f, 0.85f - i * 0.02f);
                    })
                    .on(16, c -> {
                        // The eruption is at 22.0, 0.8 past the last row at 21.2.
                        Vec3 last = c.ahead(22.0);
                        Bursts.flash(c.level(), last.add(0.0, 1.0, 0.0), 8.0, 1.0, DUST_HOT, 6);
                        Bursts.spikeRow(c.level(), last, c.yaw(), 5.5,
                                9, "minecraft:deepslate", 3.0f, 5.0f, 5, 22, 9);
                        Bursts.shockRing(c.level(), last, 1.0, 10.0, DUST_PALE, 2.6f, 15);
                        Bursts.shatter(c.level(), last, 8.0, 70, 0.6);
                        Bursts.knockOut(c.level(), c.caster(), last, 8.0, 1.2, 0.6);
                        // A full damage share, the largest single hit in this art.
                        Bursts.hit(c.level(), c.caster(), last, 8.0, c.damage());
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.6f, 0.45f);
                        c.sound(SoundEvents.DEEPSLATE_BREAK, 1.6f, 0.4f);
                    })
                    .play();
        }
    },
    /** Paired shafts of light close in on the target in four rounds, then one falls on it. */
    HALO_FALL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: gold frost and ring at tick 0, four rounds of paired shafts every 5 ticks
            // (ticks 4, 9, 14 and 19), the central shaft at tick 26.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.frost(c.level(), c.at(), 10.0, HOLY_GOLD, 60);
                        Bursts.ring(c.level(), c.at(), 11.0, ParticleTypes.END_ROD, 1.0, -0.3, 0.25);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.3f, 1.0f);
                    })
                    .repeat(4, 4, 5, (c, round) -> {
                        // The pair closes in 2.6 per round: 10.5, 7.9, 5.3, 2.7.
                        double dist = 10.5 - round * 2.6;
                        for (int twin = 0; twin < 2; twin++) {
                            // Adding π puts the second shaft opposite the first; the pair turns
                            // 0.9 radians per round. For example, round 2 places shafts at angles
                            // 1.8 and about 4.94, both 5.3 from the centre.
                            double ang = round * 0.9 + twin * Math.PI;
                            Vec3 spot = c.at().add(Math.cos(ang) * dist, 0.0, Math.sin(ang) * dist);
                            Bursts.shaft(c.level(), spot, 0.7, 20.0, HOLY_GOLD, 22);
                            Bursts.flash(c.level(), spot.add(0.0, 1.0, 0.0), 4.5, 1.0, HOLY_PALE, 5);
                            Bursts.shockRing(c.level(), spot, 0.2, 3.4, HOLY_PALE, 1.2f, 11);
                            // Each shaft deals 0.5 of damage within 3.4. In round 3 both shafts
                            // are 2.7 from the centre, so a target standing at the centre is
                            // within reach of both and takes 1.0 × damage that round.
                            Bursts.hit(c.level(), c.caster(), spot, 3.4, c.damage() * 0.5f);
                        }
                        // Pitch rises 0.1 per round, from 0.9 to 1.2.
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.3f, 0.9f + round * 0.1f);
                    })
                    .on(26, c -> {
                        // The last shaft is 34.0 tall and 1.8 wide, larger than the paired ones
                        // (20.0 and 0.7).
                        Bursts.shaft(c.level(), c.at(), 1.8, 34.0, HOLY_PALE, 30);
                        Bursts.flash(c.level(), c.up(1.4), 15.0, 1.4, 0xFFFFFF, 6);
                        Bursts.dome(c.level(), c.at(), 0.5, 10.0, HOLY_GOLD, 0.8f, 20);
                        Bursts.shockRing(c.level(), c.at(), 0.6, 13.0, HOLY_PALE, 2.6f, 16);
                        Bursts.sphere(c.level(), c.up(2.0), 2.0, ParticleTypes.END_ROD, 80, 0.8);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.0, 0.5);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.3f, 1.4f);
                    })
                    .play();
        }
    },
    /** A blood moon hangs overhead, draining and weakening everyone beneath it. */
    BLOOD_MOON() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: the moon and dome at tick 0, nine drains every 4 ticks from
            // tick 6 to 38, the burst at tick 44.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 8.0, BLOOD_BRIGHT, 60, false);
                        // Two cores stacked at 11.0 above the target, the brighter one smaller
                        // inside the other.
                        Bursts.core(c.level(), c.up(11.0), 1.0, 6.0, BLOOD_MID, 60);
                        Bursts.core(c.level(), c.up(11.0), 0.5, 4.2, BLOOD_BRIGHT, 60);
                        Bursts.dome(c.level(), c.at(), 1.0, 12.0, BLOOD_DEEP, 0.65f, 60);
                        c.sound(SoundEvents.WITHER_SPAWN, 1.1f, 1.4f);
                        c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.6f, 0.6f);
                    })
                    .repeat(6, 9, 4, (c, beat) -> {
                        Bursts.disc(c.level(), c.at(), 11.0, ParticleTypes.DAMAGE_INDICATOR, 22, -0.35);
                        Bursts.disc(c.level(), c.at(), 11.0, ParticleTypes.CRIMSON_SPORE, 26, -0.15);
                        for (LivingEntity drunk : Bursts.targets(c.level(), c.caster(), c.at(), 11.0)) {
                            // Clears the post-hit immunity window so each 4-tick beat lands.
                            drunk.invulnerableTime = 0;
                            // Each beat deals 0.16 of damage to everyone within 11.0.
                            drunk.hurt(Bursts.damage(c.caster()), c.damage() * 0.16f);
                            // Weakness (amplifier 0) for 100 ticks, renewed every beat while the
                            // target stays inside.
                            drunk.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
                            // The caster heals 0.05 of damage per target per beat. At damage 10
                            // with two targets over all nine beats, each target takes 14.4 and the
                            // caster heals 9.0.
                            c.caster().heal(c.damage() * 0.05f);
                            // The marker is placed at the top of the target's bounding box, using
                            // getBbHeight, so it sits over the head whatever the mob's size.
                            Bursts.core(c.level(), drunk.position().add(0.0, drunk.getBbHeight(), 0.0),
                                    0.8, 0.1, BLOOD_BRIGHT, 6);
                        }
                        // The heartbeat sounds on beats 0, 3 and 6 (ticks 6, 18 and 30).
                        if (beat % 3 == 0) {
                            c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.4f, 0.55f);
                        }
                    })
                    .on(44, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, BLOOD_BRIGHT, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 13.0, BLOOD_MID, 2.8f, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 9.0, BLOOD_DEEP, 2.0f, 19);
                        // Crimson nylium spikes spanning 2.0 to 9.0.
                        Bursts.spikeField(c.level(), c.at(), 2.0, 9.0, 14, "minecraft:crimson_nylium", 1.4f, 3.0f, 4, 18, 7);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 1.0, 0.5);
                        c.hit(12.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.4f, 0.5f);
                        c.sound(SoundEvents.WARDEN_HEARTBEAT, 2.0f, 0.4f);
                    })
                    .play();
        }
    },
    /**
     * Three arms of sculk souls spiral inward, pulling targets along, and end in
     * a sonic boom that blinds.
     */
    ABYSS_GRASP() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: vortex and cracks at tick 0, sixteen spiral steps every tick from tick 2
            // to 17, the boom at tick 20.
            Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
                    .on(0, c -> {
                        Bursts.vortex(c.level(), c.at(), 9.0, SCULK_RAMP[2], -0.22f, 40);
                        Bursts.cracks(c.level(), c.at(), 7.0, SCULK_RAMP[0], 40, false);
                        c.sound(SoundEvents.SCULK_CATALYST_BLOOM, 1.3f, 0.7f);
                        c.sound(SoundEvents.WARDEN_SONIC_CHARGE, 1.0f, 1.3f);
                    })
                    .repeat(2, 16, 1, (c, i) -> {
                        // t runs 0 to 1 across the sixteen steps (i / 15.0). The 15.0 must stay
                        // the count minus one.
                        double t = i / 15.0;
                        // The belt shrinks from 8.5 to 1.5 as t goes 0 to 1.
                        double belt = 8.5 - t * 7.0;
                        for (int ghost = 0; ghost < 3; ghost++) {
                            // Each ghost turns through 3.2π (1.6 full turns) over the cast; the
                            // three ghosts are 120 degrees apart. For example, at i = 5, t is 1/3,
                            // the belt is about 6.17 and ghost 0 sits at about 3.35 radians.
                            double ang = t * Math.PI * 3.2 + ghost * (Math.PI * 2.0 / 3.0);
                            Vec3 soul = c.at().add(Math.cos(ang) * belt, 0.0, Math.sin(ang) * belt);
                            // Pillar height grows with t, from 2.4 to 4.6.
                            Bursts.pillar(c.level(), soul, 0.3, 2.4 + t * 2.2, SCULK_RAMP[1], 16);
                            Bursts.slash(c.level(), soul.add(0.0, 1.2, 0.0), 1.8 + t * 1.4,
                                    0.7f, (float) Math.toDegrees(ang), 70.0f, SCULK_RAMP[0], 8);
                            VfxDensity.send(c.level(), ParticleTypes.SCULK_SOUL, soul.x, soul.y + 0.6, soul.z, 3, 0.2, 0.5, 0.2, 0.02);
                        }
                        // The pull radius stays at 10.0 while the ring and hit follow the
                        // shrinking belt.
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 10.0, 0.16);
                        Bursts.ring(c.level(), c.at(), belt, ParticleTypes.SCULK_SOUL, 1.4, -0.3, 0.2);
                        // Each step deals 0.05 of damage out to the current belt; the hit area
                        // shrinks as the arms close in.
                        Bursts.hit(c.level(), c.caster(), c.at(), belt, c.damage() * 0.05f);
                        // The shriek plays at i = 0, 4, 8 and 12, pitch falling 0.2 between them
                        // (1.5 down to 0.9).
                        if (i % 4 == 0) {
                            c.sound(SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.7f, 1.5f - i * 0.05f);
                        }
                    })
                    .on(20, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 12.0, 1.2, SCULK_RAMP[0], 6);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, SCULK_RAMP[3], 0.9f, 16);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, SCULK_RAMP[1], 2.4f, 15);
                        Bursts.darkCore(c.level(), c.up(1.4), 3.4, 0.2, 0x061014, 12);
                        Bursts.sonicRing(c.level(), c.at(), 3.0, 6);
                        VfxDensity.send(c.level(), ParticleTypes.SONIC_BOOM, c.at().x, c.at().y + 1.2, c.at().z, 1, 0.0, 0.0, 0.0, 0.0);
                        // Darkness for 140 ticks within 10.0, longer than AWAKENING's 120.
                        for (LivingEntity blinded : Bursts.targets(c.level(), c.caster(), c.at(), 10.0)) {
                            blinded.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 140, 0));
                        }
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.2, 0.5);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.6f, 0.8f);
                    })
                    .play();
        }
    },
    /** One wide slash along the caster's facing, followed by three quicker ones. */
    SEVER() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: dark core at tick 0, the wide slash at tick 6, three quick
            // slashes every 3 ticks (ticks 16, 19 and 22), the closing ring at tick 26.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(1.3), 0.1, 0.7, DEATH_BLACK, 22);
                        c.sound(SoundEvents.WITHER_SHOOT, 1.1f, 0.45f);
                    })
                    .on(6, c -> {
                        // The slash follows c.yaw(), so it lies along the caster's facing, with a
                        // slight 12-degree roll.
                        Bursts.slash(c.level(), c.up(1.4), 11.0, 2.6f, c.yaw(),
                                12.0f, DEATH_BRIGHT, 16);
                        Bursts.flash(c.level(), c.up(1.4), 6.0, 0.0, 0xFFFFFF, 6);
                        VfxDensity.send(c.level(), ParticleTypes.SQUID_INK, c.at().x, c.at().y + 1.4, c.at().z, 20, 3.0, 0.8, 3.0, 0.02);
                        // 0.9 × damage within 9.0, the largest share in this art.
                        Bursts.hit(c.level(), c.caster(), c.at(), 9.0, c.damage() * 0.9f);
                        c.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.6f, 0.5f);
                    })
                    .repeat(16, 3, 3, (c, i) -> {
                        // The follow-ups rise 0.3 per slash (1.2, 1.5, 1.8), swing away from the
                        // facing by +60, +115 and +170 degrees, and roll -50, 0 and 50. Only the
                        // middle one is DEATH_RED.
                        Bursts.slash(c.level(), c.up(1.2 + i * 0.3), 8.0, 1.6f,
                                c.yaw() + 60.0f + i * 55.0f, -50.0f + i * 50.0f,
                                i == 1 ? DEATH_RED : DEATH_BRIGHT, 10);
                        // Each follow-up deals 0.35 of damage within 7.5.
                        Bursts.hit(c.level(), c.caster(), c.at(), 7.5, c.damage() * 0.35f);
                        c.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.1f, 1.2f + i * 0.2f);
                    })
                    .on(26, c -> {
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, DEATH_RED, 2.4f, 15);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 7.0, DEATH_BLACK, 1.8f, 18);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 1.0, 0.45);
                        // c.hit uses a 0.7 share here.
                        c.hit(9.0, 0.7f);
                        c.sound(SoundEvents.WITHER_BREAK_BLOCK, 1.3f, 0.5f);
                    })
                    .play();
        }
    },
    /** A ring of light shafts tightens toward the target, then one large shaft strikes it. */
    PRISM() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: a sound at tick 0, the outer ring of shafts at tick 4, five
            // closing rings every 4 ticks from tick 10 to 26, the large shaft at tick 32.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> c.sound(SoundEvents.BEACON_ACTIVATE, 1.2f, 1.3f))
                    .on(4, c -> {
                        // Eight shafts 45 degrees apart at radius 7.0.
                        for (int i = 0; i < 8; i++) {
                            double ang = i / 8.0 * Math.PI * 2.0;
                            Vec3 tear = c.at().add(Math.cos(ang) * 7.0, 0.0, Math.sin(ang) * 7.0);
                            Bursts.shaft(c.level(), tear, 0.5, 14.0, HOLY_GOLD, 36);
                        }
                        // A thin band from 6.5 to 7.5 around the outer shafts.
                        Bursts.shockRing(c.level(), c.at(), 6.5, 7.5, HOLY_PALE, 1.0f, 12);
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.4f, 1.0f);
                    })
                    .repeat(10, 5, 4, (c, rip) -> {
                        // Each ring of shafts lands closer to the centre.
                        double r = 6.0 - rip * 1.2;
                        for (int i = 0; i < 8; i++) {
                            // Each ring turns 0.22 radians more than the one before, so shafts do
                            // not land on the previous ring's angles.
                            double ang = i / 8.0 * Math.PI * 2.0 + rip * 0.22;
                            Vec3 tear = c.at().add(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
                            // Shaft height falls one per ring, from 12.0 to 8.0.
                            Bursts.shaft(c.level(), tear, 0.42, 12.0 - rip, HOLY_PALE, 12);
                        }
                        // The radius shrinks 1.2 per ring (6.0 down to 1.2), and the hit reaches
                        // 1.5 beyond it (7.5 down to 2.7). A target at the centre is inside all
                        // five and takes 1.1 × damage.
                        Bursts.hit(c.level(), c.caster(), c.at(), r + 1.5, c.damage() * 0.22f);
                        // Pitch rises 0.14 per ring, from 0.8 to 1.36.
                        c.sound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 0.8f + rip * 0.14f);
                    })
                    .on(32, c -> {
                        Bursts.shaft(c.level(), c.at(), 2.0, 30.0, HOLY_PALE, 26);
                        Bursts.flash(c.level(), c.up(1.4), 15.0, 1.4, 0xFFFFFF, 6);
                        Bursts.dome(c.level(), c.at(), 0.4, 8.0, HOLY_GOLD, 0.85f, 18);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, HOLY_PALE, 2.6f, 15);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 1.1, 0.5);
                        c.hit(9.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.3f, 1.4f);
                    })
                    .play();
        }
    },
    /** A fire charge, then four widening rings of flame and a final explosion. */
    NOVA() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: the charge at tick 0, four widening rings every 4 ticks
            // (ticks 12, 16, 20 and 24), the explosion at tick 28.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.5), 0.2, 2.4, FIRE_HOT, 16);
                        Bursts.consume(c.level(), c.up(1.5), 7.0, ParticleTypes.FLAME, 30, 12);
                        c.sound(SoundEvents.BLAZE_AMBIENT, 1.4f, 1.2f);
                    })
                    .repeat(12, 4, 4, (c, i) -> {
                        // The radius grows 3.2 per ring: 6.0, 9.2, 12.4 and 15.6.
                        double r = 6.0 + i * 3.2;
                        // Width grows 0.4 per ring (2.0 to 3.2) while the last argument falls (12
                        // to 9); the colour alternates hot and mid.
                        Bursts.shockRing(c.level(), c.at(), 0.5, r, i % 2 == 0 ? FIRE_HOT : FIRE_MID, 2.0f + i * 0.4f, 12 - i);
                        Bursts.sphere(c.level(), c.up(1.4), 1.0 + i * 0.4, ParticleTypes.FLAME, 40, 0.8 + i * 0.25);
                        // Each ring deals 0.3 of damage out to r. A target near the centre is
                        // inside all four and takes 1.2 × damage, plus the explosion.
                        Bursts.hit(c.level(), c.caster(), c.at(), r, c.damage() * 0.3f);
                        // Everyone within r is set alight for 4 seconds, again on every ring.
                        for (LivingEntity burned : Bursts.targets(c.level(), c.caster(), c.at(), r)) {
                            burned.igniteForSeconds(4.0f);
                        }
                        // Pitch falls 0.15 per ring, from 1.3 to 0.85.
                        c.sound(SoundEvents.FIRECHARGE_USE, 1.3f, 1.3f - i * 0.15f);
                    })
                    .on(28, c -> {
                        Bursts.flash(c.level(), c.up(1.5), 16.0, 1.5, 0xFFF6D8, 7);
                        Bursts.dome(c.level(), c.at(), 0.6, 14.0, FIRE_LOW, 0.6f, 16);
                        VfxDensity.send(c.level(), ParticleTypes.EXPLOSION_EMITTER,
                        c.at().x, c.at().y + 1.2, c.at().z, 2, 2.4, 0.5, 2.4, 0.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 14.0, 1.4, 0.6);
                        c.hit(14.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.7f, 0.7f);
                    })
                    .play();
        }
    },
    /** A dark core overhead pulls targets in while slashes cut around it, then it bursts. */
    GRAVE_LIGHT() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: core and vortex at tick 0, eight pull-and-slash stages every
            // 3 ticks from tick 4 to 25, the burst at tick 30.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(3.0), 0.4, 2.0, 0x0B0614, 40);
                        Bursts.vortex(c.level(), c.at(), 9.0, ENDER_DEEP, -0.24f, 40);
                        c.sound(SoundEvents.PORTAL_TRIGGER, 1.1f, 0.6f);
                    })
                    .repeat(4, 8, 3, (c, i) -> {
                        Bursts.consume(c.level(), c.up(3.0), 9.0, ParticleTypes.PORTAL, 14, 10);
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 10.0, 0.2);
                        // Slash yaw is i × 47, fixed rather than tied to the caster. Roll rises 20
                        // per stage, from -70 to 70. Length grows 0.3 per stage.
                        Bursts.slash(c.level(), c.up(2.4), 5.0 + i * 0.3, 1.1f,
                                i * 47.0f, -70.0f + i * 20.0f, ENDER_BRIGHT, 8);
                        // Each stage deals 0.18 of damage within 8.0; all eight total 1.44 ×
                        // damage.
                        Bursts.hit(c.level(), c.caster(), c.at(), 8.0, c.damage() * 0.18f);
                        // The teleport sound plays at i = 0, 3 and 6.
                        if (i % 3 == 0) {
                            c.sound(SoundEvents.ENDERMAN_TELEPORT, 0.7f, 0.6f);
                        }
                    })
                    .on(30, c -> {
                        Bursts.flash(c.level(), c.up(3.0), 13.0, 0.0, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, ENDER_BRIGHT, 2.4f, 15);
                        Bursts.sphere(c.level(), c.up(3.0), 1.2, ParticleTypes.DRAGON_BREATH, 80, 1.1);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 11.0, 1.4, 0.6);
                        c.hit(11.0, 1.0f);
                        c.sound(SoundEvents.END_PORTAL_SPAWN, 0.9f, 1.2f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.4f, 0.6f);
                    })
                    .play();
        }
    },
    /** Rings of frost spread outward, freezing and slowing, then a blizzard settles in. */
    FROST_CROWN() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: frost at tick 0, seven rings every 3 ticks from tick 3 to
            // 21, the blizzard at tick 26.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.frost(c.level(), c.at(), 3.0, ICE_PALE, 60);
                        c.sound(SoundEvents.POWDER_SNOW_PLACE, 1.3f, 1.1f);
                    })
                    .repeat(3, 7, 3, (c, i) -> {
                        // Patches of frost radiate outward.
                        double r = 2.0 + i * 1.5;
                        // Six frost patches 60 degrees apart on the current ring; the set turns
                        // 0.5 radians per ring and the radius grows 1.5 per ring (2.0 to 11.0).
                        for (int n = 0; n < 6; n++) {
                            double ang = n / 6.0 * Math.PI * 2.0 + i * 0.5;
                            Vec3 sprout = c.at().add(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
                            // The last argument falls by 2 per ring, from 40 to 28.
                            Bursts.frost(c.level(), sprout, 2.4, ICE_BRIGHT, 40 - i * 2);
                        }
                        Bursts.ring(c.level(), c.at(), r, ParticleTypes.SNOWFLAKE, 1.2, 0.1, 0.15);
                        for (LivingEntity stiffened : Bursts.targets(c.level(), c.caster(), c.at(), r)) {
                            // Adds 30 frozen ticks per ring, capped at the freeze threshold plus
                            // 60, the same cap HOARFROST and iceLance use. With a threshold of 140
                            // and 50 ticks already frozen, one ring gives min(200, 80) = 80.
                            stiffened.setTicksFrozen(Math.min(stiffened.getTicksRequiredToFreeze() + 60, stiffened.getTicksFrozen() + 30));
                            // Slowness III for 100 ticks, renewed while the target stays inside
                            // the growing ring.
                            stiffened.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
                        }
                        // Each ring deals 0.14 of damage within r; a target near the centre takes
                        // 0.98 × damage over all seven.
                        Bursts.hit(c.level(), c.caster(), c.at(), r, c.damage() * 0.14f);
                        c.sound(SoundEvents.GLASS_PLACE, 0.9f, 1.4f - i * 0.06f);
                    })
                    .on(26, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 12.0, ICE_PALE, 1.0f, 14);
                        Bursts.shockRing(c.level(), c.at(), 1.0, 14.0, ICE_BRIGHT, 2.6f, 16);
                        // A Blizzard of radius 12.0 with 0.2 × damage, handed to EffectTicker as
                        // in GLACIAL_BURST.
                        EffectTicker.add(new Blizzard(
                                c.level(), c.caster(), c.at(), 12.0, c.damage() * 0.2f));
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 12.0, 1.0, 0.4);
                        c.hit(12.0, 1.0f);
                        c.sound(SoundEvents.GLASS_BREAK, 1.7f, 0.5f);
                    })
                    .play();
        }
    },
    /** Lightning shafts run ahead of the caster, ending in a cluster of bolts. */
    STORM_LANCE() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: a core at tick 0, fourteen shafts every tick from tick 4 to
            // 17, three bolts at tick 19.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.4), 0.2, 1.3, BOLT_PALE, 12);
                        c.sound(SoundEvents.TRIDENT_THUNDER, 1.0f, 1.5f);
                    })
                    .repeat(4, 14, 1, (c, i) -> {
                        // Shafts step 1.5 ahead each tick, from 2.0 at i = 0 to 21.5 at i = 13.
                        Vec3 spot = c.ahead(2.0 + i * 1.5);
                        Bursts.shaft(c.level(), spot, 0.45, 9.0, BOLT_PALE, 14);
                        // The arc turns 63 degrees per shaft.
                        Bursts.arc(c.level(), spot.add(0.0, 1.4, 0.0), 3.0, 1.0, i * 63.0f, BOLT_MID, 4);
                        VfxDensity.send(c.level(), ParticleTypes.ELECTRIC_SPARK, spot.x, spot.y + 0.6, spot.z, 10, 0.5, 0.6, 0.5, 0.15);
                        // Each shaft deals 0.22 of damage within 2.8; shafts are 1.5 apart, so a
                        // target between two can be hit twice.
                        Bursts.hit(c.level(), c.caster(), spot, 2.8, c.damage() * 0.22f);
                        c.sound(SoundEvents.BEE_HURT, 0.35f, 2.0f);
                    })
                    .on(19, c -> {
                        // The end point is at 23.0, 1.5 past the last shaft.
                        Vec3 end = c.ahead(23.0);
                        Bursts.bolt(c.level(), end);
                        // The side bolts use fixed world offsets, not rotated with the caster's
                        // facing.
                        Bursts.bolt(c.level(), end.add(2.5, 0.0, 1.5));
                        Bursts.bolt(c.level(), end.add(-2.0, 0.0, -2.0));
                        Bursts.flash(c.level(), end.add(0.0, 1.2, 0.0), 12.0, 1.2, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), end, 0.5, 11.0, BOLT_MID, 2.2f, 13);
                        Bursts.knockOut(c.level(), c.caster(), end, 9.0, 1.2, 0.5);
                        Bursts.hit(c.level(), c.caster(), end, 9.0, c.damage());
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 1.4f);
                    })
                    .play();
        }
    },
    /** Two sculk slashes gyre inward, pulling targets along; ends in a sonic boom. */
    WITHER_GYRE() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: vortex and cracks at tick 0, ten gyre steps every 2 ticks
            // from tick 3 to 21, the boom at tick 24.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.vortex(c.level(), c.at(), 10.0, SCULK_RAMP[2], -0.3f, 36);
                        Bursts.cracks(c.level(), c.at(), 7.0, SCULK_RAMP[0], 36, false);
                        c.sound(SoundEvents.SCULK_CATALYST_BLOOM, 1.3f, 0.8f);
                    })
                    .repeat(3, 10, 2, (c, i) -> {
                        // The gyre tightens toward the centre as it turns.
                        double t = i / 9.0;
                        // The belt shrinks from 8.0 to 2.0 as t goes 0 to 1; t is i / 9.0, and 9.0
                        // must stay the count minus one.
                        double belt = 8.0 - t * 6.0;
                        for (int arm = 0; arm < 2; arm++) {
                            // Each arm turns through 3.4π (1.7 turns); adding π puts the two arms
                            // opposite.
                            double ang = t * Math.PI * 3.4 + arm * Math.PI;
                            // The slashes sit at half the belt (4.0 down to 1.0) and are 0.55 of
                            // it long (4.4 down to 1.1).
                            Vec3 dash = c.at().add(Math.cos(ang) * belt * 0.5, 0.0, Math.sin(ang) * belt * 0.5);
                            Bursts.slash(c.level(), dash.add(0.0, 1.2, 0.0), belt * 0.55,
                                    1.2f, (float) Math.toDegrees(ang), -40.0f + (float) t * 80.0f, SCULK_RAMP[arm], 9);
                        }
                        // A fixed pull radius of 10.0 while the ring and hit follow the belt.
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 10.0, 0.14);
                        Bursts.ring(c.level(), c.at(), belt, ParticleTypes.SCULK_SOUL, 1.6, -0.3, 0.25);
                        // Each step deals 0.13 of damage out to the belt; ten steps total 1.3 ×
                        // damage for a target that stays inside.
                        Bursts.hit(c.level(), c.caster(), c.at(), belt, c.damage() * 0.13f);
                        // Shriek pitch rises with t, from 0.8 to 1.5.
                        c.sound(SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.7f, 0.8f + (float) t * 0.7f);
                    })
                    .on(24, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 12.0, 1.2, SCULK_RAMP[0], 6);
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, SCULK_RAMP[3], 0.9f, 16);
                        VfxDensity.send(c.level(), ParticleTypes.SONIC_BOOM, c.at().x, c.at().y + 1.2, c.at().z, 1, 0.0, 0.0, 0.0, 0.0);
                        Bursts.sonicJets(c.level(), c.at(), 6, 2.0, 10.0);
                        for (LivingEntity hushed : Bursts.targets(c.level(), c.caster(), c.at(), 10.0)) {
                            hushed.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 120, 0));
                        }
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.2, 0.5);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.5f, 0.9f);
                    })
                    .play();
        }
    },
    /** Crescent slashes land scattered around the target, then a closing blast. */
    CRESCENT_FALL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: a dark core high at c.up(6.0) at tick 0, ten crescents every
            // 2 ticks from tick 4 to 22, the blast at tick 26.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(6.0), 0.3, 2.2, DEATH_BLACK, 30);
                        c.sound(SoundEvents.WITHER_AMBIENT, 1.1f, 0.6f);
                    })
                    .repeat(4, 10, 2, (c, i) -> {
                        double ang = i * 2.39996;  // golden-angle scatter
                        // The radius cycles 1.5, 3.4, 5.3 and 7.2 with i % 4.
                        double r = 1.5 + (i % 4) * 1.9;
                        Vec3 fall = c.at().add(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
                        // The yaw is the scatter angle in degrees plus 40, with a steep 72-degree
                        // roll. The colour alternates bright and red.
                        Bursts.slash(c.level(), fall.add(0.0, 1.4, 0.0), 3.2, 1.0f,
                                (float) Math.toDegrees(ang) + 40.0f, 72.0f, i % 2 == 0 ? DEATH_BRIGHT : DEATH_RED, 8);
                        Bursts.flash(c.level(), fall.add(0.0, 0.6, 0.0), 2.6, 0.0, DEATH_BRIGHT, 4);
                        VfxDensity.send(c.level(), ParticleTypes.SQUID_INK, fall.x,
                        fall.y + 1.0, fall.z, 5, 0.4, 0.5, 0.4, 0.02);
                        // Each crescent deals 0.3 of damage within 2.6 of where it lands.
                        Bursts.hit(c.level(), c.caster(), fall, 2.6, c.damage() * 0.3f);
                        // Pitch cycles 1.0, 1.25 and 1.5 with i % 3.
                        c.sound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.9f, 1.0f + (i % 3) * 0.25f);
                    })
                    .on(26, c -> {
                        Bursts.flash(c.level(), c.up(1.2), 11.0, 1.2, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, DEATH_RED, 2.4f, 15);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 9.0, 0.9, 0.45);
                        c.hit(9.0, 0.8f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 0.7f);
                    })
                    .play();
        }
    },
    /** A holy dome is eaten inward, then a great shaft of light breaks it. */
    AEGIS_BREAK() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: two domes at tick 0, six inward pulses every 3 ticks from
            // tick 4 to 19, the shaft at tick 24.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.dome(c.level(), c.at(), 0.5, 9.0, HOLY_PALE, 0.9f, 26);
                        Bursts.dome(c.level(), c.at(), 0.3, 6.5, HOLY_GOLD, 1.0f, 26);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.3f, 0.9f);
                    })
                    .repeat(4, 6, 3, (c, i) -> {
                        // The dome being eaten inward.
                        double r = 9.0 - i * 1.3;
                        Bursts.consume(c.level(), c.up(1.0), r, ParticleTypes.END_ROD, 16, 8);
                        // The inner radius is r - 1.0 but never below 0.4. With these six pulses
                        // it never drops under 1.5, so the floor only matters if the count or step
                        // grows.
                        Bursts.shockRing(c.level(), c.at(), Math.max(0.4, r - 1.0), r, HOLY_PALE, 0.9f, 8);
                        // Pitch rises 0.16 per pulse, from 0.7 to 1.5.
                        c.sound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.8f, 0.7f + i * 0.16f);
                    })
                    .on(24, c -> {
                        Bursts.shaft(c.level(), c.at(), 2.4, 36.0, HOLY_PALE, 30);
                        Bursts.flash(c.level(), c.up(1.4), 17.0, 1.4, 0xFFFFFF, 7);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 14.0, HOLY_GOLD, 2.8f, 16);
                        Bursts.cracks(c.level(), c.at(), 9.0, HOLY_GOLD, 34, true);
                        Bursts.sphere(c.level(), c.up(2.0), 1.6, ParticleTypes.END_ROD, 90, 1.1);
                        // The strongest push in the holy set, 1.5 within 11.0.
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 11.0, 1.5, 0.6);
                        c.hit(11.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.5f, 1.2f);
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.6f, 0.7f);
                    })
                    .play();
        }
    },
    /** A dark core sinks into the ground, then bursts up as a shaft that launches targets. */
    SUNKEN_STAR() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call, and the timeline opens with repeat at tick 0 rather than an on(0)
            // stage. Six sinking frames every 2 ticks (ticks 0 to 10), cracks at tick 12, the
            // eruption at tick 20.
            Spectacle.at(level, caster, at, damage)
                    .repeat(0, 6, 2, (c, i) -> {
                        // The core's height falls 0.7 per frame, from 3.5 to exactly 0.0 at i = 5.
                        Bursts.darkCore(c.level(), c.up(3.5 - i * 0.7), 1.6, 1.2, 0x0B0614, 6);
                        // The vortex shrinks from 7.0 to 4.5 as the core sinks.
                        Bursts.vortex(c.level(), c.at(), 7.0 - i * 0.5, ENDER_DEEP, -0.3f, 6);
                        // The portal sound plays only on the first frame.
                        if (i == 0) {
                            c.sound(SoundEvents.PORTAL_TRIGGER, 1.1f, 0.7f);
                        }
                    })
                    .on(12, c -> {
                        Bursts.cracks(c.level(), c.at(), 8.0, ENDER_MID, 24, false);
                        c.sound(SoundEvents.SCULK_CATALYST_BLOOM, 0.9f, 0.5f);
                    })
                    .on(20, c -> {
                        Bursts.shaft(c.level(), c.at(), 1.8, 26.0, ENDER_BRIGHT, 24);
                        Bursts.flash(c.level(), c.up(1.4), 14.0, 1.4, 0xFFFFFF, 6);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 13.0, ENDER_MID, 2.6f, 16);
                        Bursts.roughRing(c.level(), c.at(), 0.5, 8.0, ENDER_DEEP, 2.0f, 19);
                        Bursts.cracks(c.level(), c.at(), 11.0, ENDER_BRIGHT, 34, true);
                        Bursts.sphere(c.level(), c.up(2.0), 1.4, ParticleTypes.DRAGON_BREATH, 90, 1.2);
                        // Launch within 9.0 with 1.0; it runs before c.hit, which reaches 10.0.
                        Bursts.launch(c.level(), c.caster(), c.at(), 9.0, 1.0);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.6f, 0.55f);
                        c.sound(SoundEvents.END_PORTAL_SPAWN, 0.9f, 1.1f);
                    })
                    .play();
        }
    },
    /** A walking wall of fire pillars that ignites everyone it meets. */
    EMBER_TIDE() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: cracks at tick 0, fourteen walls every tick from tick 2 to
            // 15, the blast at tick 18.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.cracks(c.level(), c.at(), 4.0, FIRE_HOT, 26, false);
                        c.sound(SoundEvents.FIRECHARGE_USE, 1.4f, 0.8f);
                    })
                    .repeat(2, 14, 1, (c, i) -> {
                        // Walls step 1.5 ahead each tick, from 2.0 to 21.5.
                        Vec3 gout = c.ahead(2.0 + i * 1.5);
                        // grow rises 0.06 per wall, from 1.0 to 1.78.
                        float grow = 1.0f + i * 0.06f;
                        // A line of fountains across the path, taller toward the middle.
                        for (int n = -2; n <= 2; n++) {
                            // Jets are offset along (cos yaw, sin yaw), perpendicular to the (-sin
                            // yaw, cos yaw) heading that themedWave builds from the same yaw, so
                            // the five jets span 5.2 across the path, 1.3 apart.
                            Vec3 jet = gout.add(Math.cos(Math.toRadians(c.yaw())) * n * 1.3, 0.0, Math.sin(Math.toRadians(c.yaw())) * n * 1.3);
                            // The centre jet is 2.2 tall and the outer jets 1.6, times grow. n % 2
                            // == 0 holds for -2, 0 and 2 (FIRE_MID); in Java -1 % 2 is -1, so -1
                            // and 1 both get FIRE_HOT.
                            Bursts.pillar(c.level(), jet, 0.42, (2.2 + Math.abs(n) * -0.3) * grow, n % 2 == 0 ? FIRE_MID : FIRE_HOT, 20);
                        }
                        Bursts.shockRing(c.level(), gout, 0.4, 3.4, FIRE_LOW, 1.4f, 9);
                        Bursts.disc(c.level(), gout, 3.0, ParticleTypes.FLAME, 12, 0.3);
                        // Ignites for 6 seconds within 3.4 of the wall's centre, the same radius
                        // as the hit below.
                        for (LivingEntity scorched : Bursts.targets(c.level(), c.caster(), gout, 3.4)) {
                            scorched.igniteForSeconds(6.0f);
                        }
                        // Each wall deals 0.2 of damage within 3.4; walls are 1.5 apart, so a
                        // target is usually inside more than one.
                        Bursts.hit(c.level(), c.caster(), gout, 3.4, c.damage() * 0.2f);
                        // The lava pop plays at i = 0, 3, 6, 9 and 12.
                        if (i % 3 == 0) {
                            c.sound(SoundEvents.LAVA_POP, 1.2f, 0.8f);
                        }
                    })
                    .on(18, c -> {
                        // The blast is at 23.0, 1.5 past the last wall, with a full damage share.
                        Vec3 end = c.ahead(23.0);
                        Bursts.flash(c.level(), end.add(0.0, 1.4, 0.0), 13.0, 1.4, 0xFFF6D8, 6);
                        Bursts.dome(c.level(), end, 0.6, 10.0, FIRE_MID, 0.8f, 15);
                        VfxDensity.send(c.level(), ParticleTypes.EXPLOSION_EMITTER,
                        end.x, end.y + 1.0, end.z, 2, 1.8, 0.4, 1.8, 0.0);
                        Bursts.knockOut(c.level(), c.caster(), end, 10.0, 1.2, 0.55);
                        Bursts.hit(c.level(), c.caster(), end, 10.0, c.damage());
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.6f, 0.6f);
                    })
                    .play();
        }
    },
    /** Ice slashes whirl around the target, then a freezing burst. */
    GLASS_STORM() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: frost at tick 0, eight whirls every 2 ticks from tick 3 to
            // 17, the burst at tick 20.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.frost(c.level(), c.at(), 9.0, ICE_PALE, 40);
                        c.sound(SoundEvents.POWDER_SNOW_PLACE, 1.2f, 1.3f);
                    })
                    .repeat(3, 8, 2, (c, i) -> {
                        for (int n = 0; n < 3; n++) {
                            // Three shards 120 degrees apart, turning 1.1 radians per whirl.
                            double ang = i * 1.1 + n * (Math.PI * 2.0 / 3.0);
                            // The radius shrinks 0.45 per whirl, from 5.5 to 2.35.
                            double r = 5.5 - i * 0.45;
                            Vec3 shard = c.at().add(Math.cos(ang) * r, 0.0, Math.sin(ang) * r);
                            // Each slash's yaw is its shard's angle in degrees, with a fixed
                            // 55-degree roll.
                            Bursts.slash(c.level(), shard.add(0.0, 1.2, 0.0), 3.0, 0.9f,
                                    (float) Math.toDegrees(ang), 55.0f, ICE_BRIGHT, 7);
                            VfxDensity.send(c.level(), ParticleTypes.SNOWFLAKE, shard.x, shard.y + 1.0, shard.z, 6, 0.4, 0.5, 0.4, 0.05);
                        }
                        Bursts.consume(c.level(), c.up(1.2), 8.0, ParticleTypes.SNOWFLAKE, 12, 8);
                        // A fixed 6.5 hit radius regardless of the shrinking shard ring; each
                        // whirl deals 0.16 of damage, 1.28 × damage over all eight.
                        Bursts.hit(c.level(), c.caster(), c.at(), 6.5, c.damage() * 0.16f);
                        c.sound(SoundEvents.GLASS_PLACE, 0.9f, 1.5f - i * 0.05f);
                    })
                    .on(20, c -> {
                        Bursts.flash(c.level(), c.up(1.0), 12.0, 1.0, 0xFFFFFF, 6);
                        Bursts.shell(c.level(), c.up(1.0), 0.4, 10.0, ICE_PALE, 1.0f, 13);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 12.0, ICE_BRIGHT, 2.4f, 15);
                        for (LivingEntity caged : Bursts.targets(c.level(), c.caster(), c.at(), 10.0)) {
                            // Adds 80 frozen ticks capped at the threshold plus 60; with a
                            // threshold of 140 and 0 ticks, min(200, 80) = 80.
                            caged.setTicksFrozen(Math.min(caged.getTicksRequiredToFreeze() + 60, caged.getTicksFrozen() + 80));
                            // Amplifier 3 is Slowness IV, for 120 ticks, the strongest slow in
                            // this enum.
                            caged.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 3));
                        }
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 10.0, 1.1, 0.5);
                        c.hit(10.0, 1.0f);
                        c.sound(SoundEvents.GLASS_BREAK, 1.7f, 0.5f);
                    })
                    .play();
        }
    },
    /** A net of lightning arcs around the target, then it tightens and pulls targets in. */
    ARC_NET() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: a core at tick 0, eight arc beats every 2 ticks from tick 2
            // to 16, the bolts and pull at tick 20.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.2), 0.2, 1.0, BOLT_PALE, 30);
                        c.sound(SoundEvents.TRIDENT_THUNDER, 0.9f, 1.5f);
                    })
                    .repeat(2, 8, 2, (c, i) -> {
                        // Six radial arcs each beat, turning a little every time.
                        for (int n = 0; n < 6; n++) {
                            // Six arcs 60 degrees apart; the set turns 14 degrees per beat, 98
                            // degrees over all eight.
                            float ang = n * 60.0f + i * 14.0f;
                            Bursts.arc(c.level(), c.up(1.2), 7.5, 1.4, ang, BOLT_MID, 5);
                        }
                        Bursts.ring(c.level(), c.at(), 7.5, ParticleTypes.ELECTRIC_SPARK, 1.4, 0.0, 0.2);
                        // Each beat deals 0.12 of damage within 8.0; 0.96 × damage over all eight.
                        Bursts.hit(c.level(), c.caster(), c.at(), 8.0, c.damage() * 0.12f);
                        c.sound(SoundEvents.BEE_HURT, 0.3f, 2.0f);
                    })
                    .on(20, c -> {
                        Bursts.consume(c.level(), c.up(1.2), 8.0, ParticleTypes.ELECTRIC_SPARK, 40, 5);
                        // One bolt at the centre and four at radius 3.0, 90 degrees apart.
                        Bursts.bolt(c.level(), c.at());
                        for (int i = 0; i < 4; i++) {
                            double ang = i / 4.0 * Math.PI * 2.0;
                            Bursts.bolt(c.level(), c.at().add(Math.cos(ang) * 3.0, 0.0, Math.sin(ang) * 3.0));
                        }
                        Bursts.flash(c.level(), c.up(1.2), 13.0, 1.2, 0xFFFFFF, 5);
                        Bursts.shockRing(c.level(), c.at(), 0.5, 11.0, BOLT_MID, 2.2f, 13);
                        Bursts.cracks(c.level(), c.at(), 8.0, BOLT_PALE, 28, false);
                        // The net tightens: pull targets into the centre.
                        Bursts.pullIn(c.level(), c.caster(), c.at(), 9.0, 0.5);
                        // The pull comes just before this hit, so targets are drawn toward the
                        // centre first.
                        c.hit(9.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 1.5f);
                    })
                    .play();
        }
    },
    /** Heartbeat sonic rings that blind and confuse, ending in a sonic boom. */
    DIRGE() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: a dark core at tick 0, three sonic rings every 10 ticks
            // (ticks 4, 14 and 24), the boom at tick 34.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.darkCore(c.level(), c.up(2.4), 0.4, 3.0, 0x061014, 44);
                        c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.6f, 0.4f);
                        c.sound(SoundEvents.SCULK_SHRIEKER_SHRIEK, 0.9f, 0.5f);
                    })
                    .repeat(4, 3, 10, (c, i) -> {
                        // The radius grows 3.5 per ring: 5.0, 8.5 and 12.0.
                        double r = 5.0 + i * 3.5;
                        // SCULK_RAMP[i] holds only up to four rings; the width grows 0.5 per ring.
                        Bursts.shockRing(c.level(), c.at(), r * 0.25, r, SCULK_RAMP[i], 2.0f + i * 0.5f, 18);
                        Bursts.sonicRing(c.level(), c.at(), r, 4 + i);
                        Bursts.ring(c.level(), c.at(), r, ParticleTypes.SCULK_SOUL, 2.0, 0.2, 0.4);
                        for (LivingEntity doomed : Bursts.targets(c.level(), c.caster(), c.at(), r)) {
                            // Darkness for 160 ticks and nausea (CONFUSION) for 120, both at
                            // amplifier 0, to everyone within r.
                            doomed.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 160, 0));
                            doomed.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
                        }
                        // The damage share grows per ring: 0.4, 0.6, 0.8. A target inside the
                        // first ring takes 1.8 × damage before the boom.
                        Bursts.hit(c.level(), c.caster(), c.at(), r, c.damage() * (0.4f + i * 0.2f));
                        // Pitch falls 0.06 per ring, from 0.5 to 0.38.
                        c.sound(SoundEvents.WARDEN_HEARTBEAT, 1.8f, 0.5f - i * 0.06f);
                    })
                    .on(34, c -> {
                        Bursts.dome(c.level(), c.at(), 0.5, 13.0, SCULK_RAMP[3], 0.85f, 18);
                        VfxDensity.send(c.level(), ParticleTypes.SONIC_BOOM, c.at().x, c.at().y + 1.2, c.at().z, 1, 0.0, 0.0, 0.0, 0.0);
                        // Seven jets out to 13.0, matching the knockOut and c.hit radius.
                        Bursts.sonicJets(c.level(), c.at(), 7, 3.0, 13.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 13.0, 1.3, 0.5);
                        c.hit(13.0, 1.0f);
                        c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.7f, 0.7f);
                    })
                    .play();
        }
    },
    /** A wheel of fire slashes spinning around the target, then an explosion. */
    CINDER_WHEEL() {
        @Override
        public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // No thin call. Timeline: a core at tick 0, sixteen slashes every 2 ticks from tick 2
            // to 32, the explosion at tick 34.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), c.up(1.0), 0.2, 1.6, FIRE_HOT, 30);
                        c.sound(SoundEvents.BLAZE_AMBIENT, 1.3f, 1.0f);
                    })
                    .repeat(2, 16, 2, (c, i) -> {
                        // The yaw turns 47 degrees per slash, fixed rather than tied to the
                        // caster.
                        float yaw = i * 47.0f;
                        // Height climbs 0.42 per slash through eight steps (0.8 up to 3.74), then
                        // starts over at i = 8.
                        double height = 0.8 + (i % 8) * 0.42;
                        Bursts.slash(c.level(), c.up(height), 4.2, 1.4f, yaw, 88.0f,
                                i % 2 == 0 ? FIRE_HOT : FIRE_MID, 9);
                        Bursts.ring(c.level(), c.at(), 4.0, ParticleTypes.FLAME, 0.8, 0.1, 0.25);
                        // Everyone within 5.0 is set alight for 4 seconds, again on every slash.
                        for (LivingEntity sawn : Bursts.targets(c.level(), c.caster(), c.at(), 5.0)) {
                            sawn.igniteForSeconds(4.0f);
                        }
                        // Each slash deals 0.11 of damage within 5.0; all sixteen total 1.76 ×
                        // damage.
                        Bursts.hit(c.level(), c.caster(), c.at(), 5.0, c.damage() * 0.11f);
                        // The charge sound plays at i = 0, 4, 8 and 12; its pitch is 1.1 when i %
                        // 8 is 0 and 1.34 when it is 4.
                        if (i % 4 == 0) {
                            c.sound(SoundEvents.FIRECHARGE_USE, 1.0f, 1.1f + (i % 8) * 0.06f);
                        }
                    })
                    .on(34, c -> {
                        Bursts.flash(c.level(), c.up(1.6), 14.0, 1.6, 0xFFF6D8, 6);
                        Bursts.dome(c.level(), c.at(), 0.6, 11.0, FIRE_MID, 0.8f, 15);
                        Bursts.shockRing(c.level(), c.at(), 0.6, 13.0, FIRE_LOW, 2.6f, 16);
                        Bursts.sphere(c.level(), c.up(1.6), 2.0, ParticleTypes.FLAME, 110, 1.0);
                        Bursts.knockOut(c.level(), c.caster(), c.at(), 11.0, 1.3, 0.6);
                        c.hit(11.0, 1.0f);
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.5f, 0.7f);
                    })
                    .play();
        }
    },
    /** The moon-palette crescent wave. */
    MOONVEIL() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Passes this constant as which; MOONVEIL matches no case in moonveilFor, so it takes
            // the default moon palette.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    // ---- Themed moonveils ---------------------------------------------------

    /** A fire crescent wave. */
    MOONVEIL_FIRE() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // which is MOONVEIL_FIRE, so moonveilFor picks the fire palette and FIRECHARGE_USE
            // chime.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },
    /** An ice crescent wave. */
    MOONVEIL_ICE() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Selects the ice branch of moonveilFor.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },
    /** A lightning crescent wave. */
    MOONVEIL_BOLT() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Selects the lightning branch of moonveilFor.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },
    /** A holy crescent wave. */
    MOONVEIL_HOLY() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Selects the holy branch of moonveilFor.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },
    /** A void crescent wave. */
    MOONVEIL_VOID() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Selects the void branch of moonveilFor.
            moonveilFor(level, caster, at, damage, this, MOONVEIL_ROLL);
        }
    },

    /** A single huge grounded death wave that shatters the ground as it travels. */
    ANNIHILATE() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        // The wave starts at c.up(1.4) along c.yaw() and carries 1.4 × damage, the
                        // largest share of any wave here. It runs for 46 and is grounded.
                        Bursts.wave(c.level(), c.up(1.4), c.yaw(), SurgePalette.DEATH)
                                .heading(c.yaw(), 0.0f, 0.9f).radius(2.0f, 5.2f).span(1.85f).lifetime(46).grounded()
                                .hits(c.caster(), c.damage() * 1.4f)
                                .onTravel(p -> {
                                    // Runs for every point p the wave reports while it travels,
                                    // leaving shatter and ink along its path.
                                    Bursts.shatter(c.level(), p, 2.6, 7, 0.5);
                                    Bursts.disc(c.level(), p, 3.0, ParticleTypes.SQUID_INK, 8, 0.05);
                                })
                                .spawn();
                        c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.6f, 0.6f);
                        c.sound(SoundEvents.DEEPSLATE_BREAK, 1.5f, 0.5f);
                    })
                    .play();
        }
    },

    // ---- Beams ----------------------------------------------------------------

    /** A thin holy lance fired from the caster's hand. */
    LASER() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: a muzzle glow at tick 0 and the beam at tick 4. The beam aims with c.yaw()
            // and the caster's pitch from getXRot, starting from Bursts.muzzle, not from at.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.core(c.level(), Bursts.muzzle(c.caster()), 0.1, 1.2, HOLY_PALE, 5);
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.0f, 1.8f);
                    })
                    .on(4, c -> {
                        // A narrow lance, 0.42 wide with reach 42, carrying 0.2 × damage and 3 as
                        // the last hits argument.
                        Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()), BeamStyle.LANCE,
                    SurgePalette.HOLY, c.yaw(), c.caster().getXRot())
                    .width(0.42f).reach(42.0f).travel(2.6f).lifetime(18)
                    .hits(c.caster(), c.damage() * 0.2f, 3)
                    .onTick(p -> Bursts.sphere(c.level(), p, 0.7, ParticleTypes.END_ROD, 6, 0.18))
                    .spawn();
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.4f, 1.6f);
                    })
                    .play();
        }
    },
    /** A charged death lance. */
    DEATH_RAY() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The beam is spawned at tick 2 with charge(7); the boom at tick 9 is 2 + 7, so if the
            // charge changes the boom tick must move with it.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> c.sound(SoundEvents.WARDEN_SONIC_CHARGE, 1.2f, 1.1f))
                    .on(2, c -> Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()), BeamStyle.LANCE,
                    SurgePalette.DEATH, c.yaw(), c.caster().getXRot())
                    .width(0.62f).reach(36.0f).travel(2.6f).charge(7).lifetime(37)
                    .hits(c.caster(), c.damage() * 0.11f, 2)
                    .onTick(p -> {
                // Runs on every beam tick at point p, adding ink and a small shatter along the
                // ray.
                Bursts.sphere(c.level(), p, 1.0, ParticleTypes.SQUID_INK, 8, 0.2);
                Bursts.shatter(c.level(), p, 1.6, 3, 0.35);
            })
                    .spawn())
                    .on(9, c -> c.sound(SoundEvents.WARDEN_SONIC_BOOM, 1.4f, 0.9f))
                    .play();
        }
    },
    /** A wide charged torrent of fire, with muzzle flashes at its start and end. */
    CATACLYSM() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: the torrent is spawned at tick 0 with charge(14) and lifetime(48), muzzle
            // swells every 2 ticks from tick 2 to 12, a muzzle flash at tick 14 (the charge
            // length) and a last flash at tick 44.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.5f, 0.5f);
                        // A wide torrent, 2.6 wide with reach 52, carrying 0.22 × damage and 3 as
                        // the last hits argument.
                        Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()), BeamStyle.TORRENT,
                    SurgePalette.FIRE, c.yaw(), c.caster().getXRot())
                    .width(2.6f).reach(52.0f).travel(2.6f).charge(14).lifetime(48)
                    .hits(c.caster(), c.damage() * 0.22f, 3)
                    .onTick(p -> {
                // Each beam tick adds flame, smoke and a small shatter at point p.
                Bursts.sphere(c.level(), p, 2.2, ParticleTypes.FLAME, 22, 0.4);
                Bursts.disc(c.level(), p, 3.0, ParticleTypes.LARGE_SMOKE, 8, 0.12);
                Bursts.shatter(c.level(), p, 2.6, 5, 0.5);
            })
                    .spawn();
                    })
                    .repeat(2, 6, 2, (c, swell) ->
                        Bursts.consume(c.level(), Bursts.muzzle(c.caster()), 6.0 - swell * 0.7,
                    ParticleTypes.SMALL_FLAME, 30, 5))
                    .on(14, c -> {
                        // Tick 14 equals the charge(14) passed at tick 0; keep them equal if
                        // either changes.
                        Bursts.flash(c.level(), Bursts.muzzle(c.caster()), 6.0, 0.0, FIRE_HOT, 8);
                        c.sound(SoundEvents.BLAZE_SHOOT, 1.8f, 0.45f);
                    })
                    .on(44, c -> Bursts.flash(c.level(), Bursts.muzzle(c.caster()), 5.0, 0.0, FIRE_HOT, 7))
                    .play();
        }
    },
    /** A wide charged torrent of holy light. */
    SUNBEAM() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The torrent is spawned at tick 0 with charge(12); the second sound at tick 12
            // matches that charge.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        c.sound(SoundEvents.BEACON_ACTIVATE, 1.4f, 0.9f);
                        // Slightly narrower and shorter than CATACLYSM's torrent (2.3 wide, reach
                        // 46), with 0.18 × damage.
                        Bursts.beam(c.level(), c.caster(), Bursts.muzzle(c.caster()), BeamStyle.TORRENT,
                    SurgePalette.HOLY, c.yaw(), c.caster().getXRot())
                    .width(2.3f).reach(46.0f).travel(2.6f).charge(12).lifetime(44)
                    .hits(c.caster(), c.damage() * 0.18f, 3)
                    .onTick(p -> Bursts.sphere(c.level(), p, 1.8, ParticleTypes.END_ROD, 16, 0.32))
                    .spawn();
                    })
                    .on(12, c -> c.sound(SoundEvents.BEACON_POWER_SELECT, 1.6f, 0.8f))
                    .play();
        }
    },

    /** An ice lance fired from the caster's hand. */
    TRIPLE_LANCE() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Everything runs in the single tick-0 stage.
            Spectacle.at(level, caster, at, damage).on(0, c -> {
                c.sound(SoundEvents.BEACON_ACTIVATE, 1.0f, 1.7f);
                // Side 0.0 takes iceLance's no-offset path, so the lance leaves straight from the
                // muzzle.
                iceLance(c, 0.0);
                c.sound(SoundEvents.BEACON_POWER_SELECT, 1.2f, 1.5f);
            })
                    .play();
        }
    },
    /** A slow collapsing void orb that pulls targets along and bursts on impact. */
    SPIRIT_ORB() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Timeline: a gathering consume at tick 0, the orb at tick 3.
            Spectacle.at(level, caster, at, damage)
                    .on(0, c -> {
                        Bursts.consume(c.level(), c.up(1.5), 6.0, ParticleTypes.PORTAL, 60, 10);
                        c.sound(SoundEvents.WARDEN_SONIC_CHARGE, 1.3f, 0.6f);
                    })
                    .on(3, c -> {
                        // The orb starts at c.up(1.5) with 0.6 as its last argument, the slowest
                        // of the shots here. stopOnHit ends it at the first hit, which deals 1.2 ×
                        // damage.
                        Bursts.surge(c.level(), c.up(1.5), SurgeShape.NONE, SurgePalette.VOID,
                    c.yaw(), c.caster().getXRot(), 0.6f)
                    .body(SurgeBody.COLLAPSING, 0x1A0630, 1.15f, 0.35f).radius(1.0f, 0.4f)
                    .lifetime(56).stopOnHit().hits(c.caster(), c.damage() * 1.2f)
                    .onTravel(p -> Bursts.pullIn(c.level(), c.caster(), p, 7.0, 0.28))
                    .onImpact(p -> {
                // The impact blast adds 0.9 × damage within 8.0, so a target struck directly can
                // take 1.2 + 0.9 = 2.1 × damage.
                Bursts.blast(c.level(), c.caster(), p, 8.0, ENDER_BRIGHT, ENDER_DEEP, c.damage() * 0.9f);
                Bursts.shell(c.level(), p, 0.5, 12.0, ENDER_BRIGHT, 1.0f, 14);
                Bursts.shockRing(c.level(), p, 1.0, 15.0, ENDER_MID, 3.2f, 20);
                Bursts.knockOut(c.level(), c.caster(), p, 10.0, 1.6, 0.8);
                Bursts.rays(c.level(), p, 1.4, 14.0, ENDER_BRIGHT, 0.04f, 18);
            })
                    .spawn();
                        c.sound(SoundEvents.GENERIC_EXPLODE, 1.2f, 0.7f);
                    })
                    .play();
        }
    },
    /** A burning lightning orb that bursts with a bolt on impact. */
    VOLLEY() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            Spectacle.at(level, caster, at, damage).on(0, c -> {
                // A faster orb (1.55) from c.up(1.4) that stops on its first hit for 1.1 × damage.
                Bursts.surge(c.level(), c.up(1.4), SurgeShape.NONE, SurgePalette.BOLT,
                    c.yaw(), c.caster().getXRot(), 1.55f)
                    .body(SurgeBody.BURNING, BOLT_PALE, 0.85f, 1.1f).radius(0.75f, 1.0f)
                    .lifetime(34).stopOnHit().hits(c.caster(), c.damage() * 1.1f)
                    .onImpact(p -> {
                // The impact blast adds 0.6 × damage within 4.6, plus a bolt and a push at the
                // impact point.
                Bursts.blast(c.level(), c.caster(), p, 4.6, BOLT_PALE, BOLT_MID, c.damage() * 0.6f);
                Bursts.bolt(c.level(), p);
                Bursts.knockOut(c.level(), c.caster(), p, 5.0, 0.9, 0.5);
                // Played at the impact point through Sfx, not through c.sound, so it sounds where
                // the orb landed.
                Sfx.play(c.level(), p.x, p.y, p.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 1.3f, 1.4f);
            })
                    .spawn();
                c.sound(SoundEvents.TRIDENT_RIPTIDE_1, 1.2f, 1.2f);
            }).play();
        }
    },

    /** A wide elemental sweep around the caster. */
    ELEMENTAL_SLASH() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The at argument is not passed on; the sweep works from the caster alone with 0.6 ×
            // damage.
            ElementalSlash.sweep(level, caster, 3.6, 1.8, 170.0, damage * 0.6f);
        }
    },

    // ---- Themed travelling waves ----------------------------------------------

    WAVE_OF_CINDERS() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Delegates to themedWave with the cinders variant.
            themedWave(level, caster, at, damage, WaveVariant.CINDERS);
        }
    },
    /**
     * Rime variant of themedWave.
     */
    WAVE_OF_RIME() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Delegates to themedWave with the rime variant.
            themedWave(level, caster, at, damage, WaveVariant.RIME);
        }
    },
    /**
     * Void variant of themedWave.
     */
    WAVE_OF_THE_VOID() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.VOID);
        }
    },
    /**
     * Gales variant of themedWave.
     */
    WAVE_OF_GALES() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.GALES);
        }
    },
    /**
     * Deep variant of themedWave.
     */
    WAVE_OF_THE_DEEP() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            themedWave(level, caster, at, damage, WaveVariant.DEEP);
        }
    },

    // ---- Themed spears --------------------------------------------------------

    /** A straight fire shot that ignites on impact. */
    FLAME_SPEAR() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // The only spear passing true for ignites. GENERIC_EXPLODE needs value() because blast
            // takes a SoundEvent.
            blast(level, caster, at, damage, SurgePalette.FIRE, FIRE_HOT, FIRE_LOW,
            SoundEvents.FIRECHARGE_USE, SoundEvents.GENERIC_EXPLODE.value(),
            ParticleTypes.FLAME, true);
        }
    },
    /**
     * Ice spear; no ignition.
     */
    FROST_SPEAR() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Ice palette with ICE_DEEP as the deep colour.
            blast(level, caster, at, damage, SurgePalette.ICE, ICE_PALE, ICE_DEEP,
            SoundEvents.SNOWBALL_THROW, SoundEvents.GLASS_BREAK,
            ParticleTypes.SNOWFLAKE, false);
        }
    },
    /**
     * Lightning spear; no ignition.
     */
    SPARK_SPEAR() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // TRIDENT_THROW is unwrapped with value() for the same reason as GENERIC_EXPLODE.
            blast(level, caster, at, damage, SurgePalette.BOLT, BOLT_PALE, BOLT_MID,
            SoundEvents.TRIDENT_THROW.value(), SoundEvents.LIGHTNING_BOLT_IMPACT,
            ParticleTypes.ELECTRIC_SPARK, false);
        }
    },
    /**
     * Holy spear; no ignition.
     */
    GRACE_SPEAR() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.HOLY, HOLY_PALE, HOLY_DEEP,
            SoundEvents.ARROW_SHOOT, SoundEvents.BEACON_POWER_SELECT,
            ParticleTypes.END_ROD, false);
        }
    },
    /**
     * Void spear; no ignition.
     */
    DREAD_SPEAR() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            blast(level, caster, at, damage, SurgePalette.VOID, ENDER_BRIGHT, ENDER_DEEP,
            SoundEvents.ENDERMAN_TELEPORT, SoundEvents.GENERIC_EXPLODE.value(),
            ParticleTypes.PORTAL, false);
        }
    },

    // ---- Vortex rings -----------------------------------------------------------

    /** One holy vortex ring. */
    VORTEX_1() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // One ring: a single repeat step at tick 0.
            vortices(level, caster, at, damage, 1);
        }
    },
    /** Two growing holy vortex rings. */
    VORTEX_2() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Two rings at ticks 0 and 3.
            vortices(level, caster, at, damage, 2);
        }
    },
    /** Three growing holy vortex rings. */
    VORTEX_3() {
        @Override public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
            // Three rings at ticks 0, 3 and 6.
            vortices(level, caster, at, damage, 3);
        }
    };

    /**
     * Passed to thin by the heavier arts and by vortices.
     */
    static final double HEAVY_THIN = 0.65;
    static final int VORTEX_GAP = 3;          // ticks between rings
    /**
     * With VORTEX_STEP, ring i has radius 2.25 × 1.42^i: 2.25, 3.195 and about 4.54.
     */
    static final double VORTEX_RADIUS = 2.25; // ring 0's radius
    static final double VORTEX_STEP = 1.42;   // radius growth per ring
    static final float MOONVEIL_ROLL = 90.0f;

    /**
     * Colours are 0xRRGGBB ints, grouped by theme from pale to deep.
     */
    static final int DUST_PALE = 0xC8B79A, DUST_DEEP = 0x8A7A63, DUST_HOT = 0xFFCE8A;
    static final int WIND_PALE = 0xE8F2F0, WIND_DEEP = 0x9FB8B4;
    static final int DEATH_BRIGHT = 0xFF6A6A, DEATH_RED = 0xE01020, DEATH_BLACK = 0x1A0308;
    static final int FIRE_HOT = 0xFFD24A, FIRE_MID = 0xFF7A1E, FIRE_LOW = 0xE03A08;
    static final int ICE_PALE = 0xDFF5FF, ICE_BRIGHT = 0x9FE8FF, ICE_DEEP = 0x4F9CE8;
    static final int BOLT_PALE = 0xE8F6FF, BOLT_MID = 0x8AC8FF;
    static final int HOLY_PALE = 0xFFF4D2, HOLY_GOLD = 0xF0B429, HOLY_DEEP = 0xB9740E;
    static final int MOON_PALE = 0xBFE4FF, MOON_MID = 0x6FA8E8;
    static final int BLOOD_BRIGHT = 0xFF4A4A, BLOOD_MID = 0xC81E2A, BLOOD_DEEP = 0x6E0C14;
    static final int ENDER_BRIGHT = 0xE0A8FF, ENDER_MID = 0xB44CFF, ENDER_DEEP = 0x6E1FA8;
    /**
     * Indexed by stage number in AWAKENING and DIRGE, so those stages must stay at four or fewer;
     * ABYSS_GRASP and WITHER_GYRE pick fixed entries.
     */
    static final int[] SCULK_RAMP = {0x3FE8C8, 0x25C8D8, 0x1D96E4, 0x1558C8};

    /** One to three holy vortex rings, each larger than the last. */
    static void vortices(ServerLevel level, LivingEntity caster, Vec3 at,
                                  float damage, int rings) {
        // Thinned like the heavy arts. One ring per repeat step, VORTEX_GAP ticks apart.
        Spectacle.at(level, caster, at, damage).thin(HEAVY_THIN)
            .repeat(0, rings, VORTEX_GAP, (c, i) -> vortexRing(c, i))
            .play();
    }

    /** One ring, sized and lit by its index. */
    static void vortexRing(Spectacle.Ctx c, int i) {
        // Radius grows geometrically, 1.42 times per ring.
        double r = VORTEX_RADIUS * Math.pow(VORTEX_STEP, i);
        // Only ring 0 uses HOLY_PALE for its dome; later rings switch to HOLY_GOLD.
        int bright = i == 0 ? HOLY_PALE : HOLY_GOLD;
        // Later rings linger longer.
        int life = 16 + i * 4;
        // The spin argument drops 0.05 per ring (0.34, 0.29, 0.24).
        Bursts.vortex(c.level(), c.at(), r * 1.05, HOLY_PALE,
                    0.34f - i * 0.05f, life);
        // The width argument scales with r (0.45 × r), so larger rings are drawn thicker.
        Bursts.shockRing(c.level(), c.at(), r * 0.25, r, HOLY_PALE,
                    (float) r * 0.45f, life);
        Bursts.roughRing(c.level(), c.at(), r * 0.15, r * 0.82, HOLY_DEEP,
                    (float) r * 0.35f, life - 2);
        Bursts.dome(c.level(), c.at(), r * 0.2, r * 0.92, bright, 0.42f, life);
        // Pillar height grows 1.4 per ring, from 3.4.
        Bursts.pillar(c.level(), c.at(), r * 0.16, 3.4 + i * 1.4, HOLY_PALE, life);
        Bursts.rays(c.level(), c.at(), r * 0.3, 5.0 + i * 1.6, HOLY_GOLD, 0.05f, life);
        // The particle count grows 10 per ring (26, 36, 46), and the shatter count below grows 6
        // per ring.
        Bursts.disc(c.level(), c.at(), r, ParticleTypes.END_ROD, 26 + i * 10, 0.34);
        Bursts.ring(c.level(), c.at(), r * 0.9, ParticleTypes.END_ROD, 2.0, 0.16, 0.42);
        Bursts.shatter(c.level(), c.at(), r, 14 + i * 6, 0.45);
        // hitStill reaches 1.15 × r (about 2.59, 3.67 and 5.22) with 0.55 × damage per ring. A
        // target at the centre is inside every ring, so VORTEX_3 deals 1.65 × damage there.
        Bursts.hitStill(c.level(), c.caster(), c.at(), r * 1.15,
                    c.damage() * 0.55f);
        // Both sounds drop in pitch per ring, by 0.22 and 0.2.
        c.sound(SoundEvents.BEACON_POWER_SELECT, 1.3f, 1.5f - i * 0.22f);
        c.sound(SoundEvents.GENERIC_EXPLODE, 0.9f, 1.5f - i * 0.2f);
    }

    /** A recoloured straight shot from the caster's hand that snaps on impact. */
    static void blast(ServerLevel level, LivingEntity caster, Vec3 at,
                               float damage, SurgePalette palette, int bright, int deep,
                               SoundEvent launch, SoundEvent impact,
                               ParticleOptions trail, boolean ignites) {
        // Everything happens in one tick-0 stage: the shot is spawned, then the launch sound
        // plays.
        Spectacle.at(level, caster, at, damage).on(0, c -> {
            // A straight BEAM-shaped surge from the muzzle, aimed with c.yaw() and the caster's
            // pitch at speed 2.6, carrying a full damage share.
            Bursts.surge(c.level(), Bursts.muzzle(c.caster()), SurgeShape.BEAM, palette,
                        c.yaw(), c.caster().getXRot(), 2.6f)
                        .radius(0.55f, 0.8f).lifetime(20)
                        .hits(c.caster(), c.damage() * 1.0f)
                        .onTravel(p -> Bursts.disc(c.level(), p, 1.0, trail, 4, 0.03))
                        .onImpact(p -> {
                    // The impact snap deals 0.35 × damage within 2.4; a direct hit plus the snap
                    // totals 1.35 × damage.
                    Bursts.snap(c.level(), c.caster(), p, 2.4, bright, deep, c.damage() * 0.35f);
                    // When ignites is set, the same 2.4 radius as the snap is set alight for 5
                    // seconds.
                    if (ignites) {
                        for (LivingEntity burned : Bursts.targets(c.level(), c.caster(), p, 2.4)) {
                            burned.igniteForSeconds(5.0f);
                        }
                    }
                    // The impact sound plays at the impact point, not at the caster.
                    Sfx.play(c.level(), p.x, p.y, p.z, impact, SoundSource.PLAYERS, 1.4f, 0.9f);
                })
                        .spawn();
            c.sound(launch, 1.2f, 1.0f);
        }).play();
    }

    /** Fires one ice lance, shifted sideways from the muzzle by {@code side}. */
    static void iceLance(Spectacle.Ctx c, double side) {
        // The lance starts from the muzzle, shifted only when side is non-zero.
        Vec3 muzzle = Bursts.muzzle(c.caster());
        if (side != 0.0) {
            double ang = Math.toRadians(c.yaw());
            // The shift runs along (cos yaw, sin yaw), perpendicular to the (-sin yaw, cos yaw)
            // facing, so a positive or negative side moves the lance to one side or the other of
            // the hand.
            muzzle = muzzle.add(Math.cos(ang) * side, 0.0, Math.sin(ang) * side);
        }
        // The lance is 0.72 wide with reach 44, carrying 0.16 × damage and 3 as the last hits
        // argument.
        Bursts.beam(c.level(), c.caster(), muzzle, BeamStyle.LANCE, SurgePalette.ICE,
                    c.yaw(), c.caster().getXRot())
                    .width(0.72f).reach(44.0f).travel(2.6f).lifetime(26)
                    .hits(c.caster(), c.damage() * 0.16f, 3)
                    .onTick(p -> {
                Bursts.sphere(c.level(), p, 1.0, ParticleTypes.SNOWFLAKE, 10, 0.2);
                for (LivingEntity frozen : Bursts.targets(c.level(), c.caster(), p, 2.0)) {
                    // Each beam tick adds 60 frozen ticks to targets within 2.0 of the beam point,
                    // capped at the freeze threshold plus 60; with a threshold of 140 and 100
                    // ticks, min(200, 160) = 160.
                    frozen.setTicksFrozen(Math.min(frozen.getTicksRequiredToFreeze() + 60, frozen.getTicksFrozen() + 60));
                }
            })
                    .spawn();
    }

    /** Sends a travelling wave of the given variant along the caster's facing. */
    static void themedWave(ServerLevel level, LivingEntity caster, Vec3 at, float damage,
                                    WaveVariant variant) {
        // A single tick-0 stage: the wave is registered with EffectTicker and the variant's impact
        // sound plays at once.
        Spectacle.at(level, caster, at, damage).on(0, c -> {
            double ang = Math.toRadians(c.yaw());
            // Yaw is turned into a flat forward vector (-sin, 0, cos): yaw 0 gives (0, 0, 1) and
            // yaw 90 gives (-1, 0, 0). Pitch is ignored, so the wave always travels level.
            Vec3 heading = new Vec3(-Math.sin(ang), 0.0, Math.cos(ang));
            // The wave starts at the caster's position, not at the target point, and gets both the
            // caster's damage source and the raw damage value.
            EffectTicker.add(new TravellingWave(
                    c.level(), c.caster(), Bursts.damage(c.caster()), c.damage(),
                    c.caster().position(), heading, variant.trail().block(), variant));
            // The variant's sound plays at the caster's position at launch.
            WaveSounds.impact(c.level(), c.caster().position(), variant.soundStyle());
        }).play();
    }

    /** A crescent wave in the given palette that blasts where it hits. */
    static void moonveil(ServerLevel level, LivingEntity caster, Vec3 at, float damage, SurgePalette palette,
                         int bright, int deep, float roll, SoundEvent chime, float pitch) {
        // A single tick-0 stage: the crescent wave is spawned and the chime plays.
        Spectacle.at(level, caster, at, damage).on(0, c -> {
            // The wave starts at c.up(1.2) along c.yaw() and carries 1.15 × damage; roll tilts the
            // crescent, and every moonveil art passes MOONVEIL_ROLL (90).
            Bursts.wave(c.level(), c.up(1.2), c.yaw(), palette)
                    .heading(c.yaw(), 0.0f, 1.3f).radius(1.3f, 3.4f).span(1.45f).lifetime(34).roll(roll)
                    .hits(c.caster(), c.damage() * 1.15f)
                    .onImpact(p -> Bursts.blast(c.level(), c.caster(), p, 3.2, bright, deep, c.damage() * 0.5f))
                    .spawn();
            c.sound(chime, 1.5f, pitch);
        }).play();
    }

    /**
     * Casts the moonveil wave in the palette of the given variant; any other
     * value uses the moon palette.
     */
    public static void moonveilFor(ServerLevel level, LivingEntity caster, Vec3 at, float damage, Art which,
                                   float rollDegrees) {
        // A switch on an enum throws a NullPointerException if which is null, so callers must
        // always pass a value.
        switch (which) {
            case MOONVEIL_FIRE:
                moonveil(level, caster, at, damage, SurgePalette.FIRE, FIRE_HOT, FIRE_LOW, rollDegrees,
                        SoundEvents.FIRECHARGE_USE, 0.9f);
                break;
            case MOONVEIL_ICE:
                moonveil(level, caster, at, damage, SurgePalette.ICE, ICE_PALE, ICE_DEEP, rollDegrees,
                        SoundEvents.SNOWBALL_THROW, 0.8f);
                break;
            case MOONVEIL_BOLT:
                moonveil(level, caster, at, damage, SurgePalette.BOLT, BOLT_PALE, BOLT_MID, rollDegrees,
                        SoundEvents.TRIDENT_THROW.value(), 0.9f);
                break;
            case MOONVEIL_HOLY:
                moonveil(level, caster, at, damage, SurgePalette.HOLY, HOLY_PALE, HOLY_DEEP, rollDegrees,
                        SoundEvents.ARROW_SHOOT, 0.8f);
                break;
            case MOONVEIL_VOID:
                moonveil(level, caster, at, damage, SurgePalette.VOID, ENDER_BRIGHT, ENDER_DEEP, rollDegrees,
                        SoundEvents.ENDERMAN_TELEPORT, 0.7f);
                break;
            // MOONVEIL itself and any non-moonveil art land here and get the moon palette with the
            // amethyst chime at pitch 0.65.
            default:
                moonveil(level, caster, at, damage, SurgePalette.MOON, MOON_PALE, MOON_MID, rollDegrees,
                        SoundEvents.AMETHYST_BLOCK_CHIME, 0.65f);
                break;
        }
    }

    /**
     * Casts the art at {@code at}; beam and projectile arts aim from the
     * caster's hand and facing instead.
     */
    public abstract void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage);
}
