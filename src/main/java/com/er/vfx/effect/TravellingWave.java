package com.er.vfx.effect;

import com.er.combat.PoiseStanceIntegration;
import com.er.vfx.VfxDensity;
import com.er.vfx.entity.SpikeEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Travelling shock wave — spikes erupt row by row away from a cast, dealing AoE
 * on contact. The spike block is picked by the caller and the behaviour comes
 * from a {@link WaveVariant}.
 *
 * Every spike is one server-spawned {@link SpikeEntity}; the entity is told its
 * rise, hold and sink times up front.
 */
public class TravellingWave implements TickingEffect {

    private static final double STEP = 1.0; // distance between rows, in blocks

    private final ServerLevel level;
    private final LivingEntity caster;
    private final DamageSource damageSource;
    private final float damage;
    private final Vec3 origin;      // already offset forward by the variant's standoff
    private final Vec3 forward;
    private final Vec3 side;        // horizontal perpendicular
    private final int length;
    private final double halfWidth;
    private final BlockState spikeBlock;
    private final String spikeBlockId;   // handed to each spike entity
    private final WaveVariant variant;
    private final Set<LivingEntity> alreadyHit = new HashSet<>();

    private final List<Vent> vents = new ArrayList<>();
    private final List<PendingSpikes> pending = new ArrayList<>();

    /** A stamped row held back so its spikes rise after a delay. */
    private static final class PendingSpikes {
        final Vec3 at; final int row; final float progress; int ticksLeft;
        PendingSpikes(Vec3 at, int row, float progress, int delay) {
            this.at = at; this.row = row; this.progress = progress; this.ticksLeft = delay;
        }
    }

    private int step;
    private double rowBudget;
    private int chippedRow;

    /**
     * @param spikeBlock block the spikes are made of
     */
    public TravellingWave(ServerLevel level, LivingEntity caster, DamageSource damageSource,
                          float damage, Vec3 origin, Vec3 forward, BlockState spikeBlock,
                          WaveVariant variant) {
        this.level = level;
        this.caster = caster;
        this.damageSource = damageSource;
        this.damage = damage;
        this.forward = forward;
        // Rotates forward a quarter turn about the vertical axis, so forward (0,0,1) gives side
        // (-1,0,0). Side is as long as forward's horizontal part, so rank spacing scales with it.
        this.side = new Vec3(-forward.z, 0, forward.x);
        this.variant = variant;
        // Every distance along the wave is a multiple of forward's length, so STEP and the
        // standoff are in blocks only when forward is a unit vector.
        this.origin = origin.add(forward.scale(variant.standoff()));
        this.length = variant.length();
        this.halfWidth = variant.width() / 2.0;
        this.spikeBlock = spikeBlock;
        // Resolved once — the entity carries the id of the block it shows.
        this.spikeBlockId = BuiltInRegistries.BLOCK.getKey(spikeBlock.getBlock()).toString();
    }

    @Override
    public boolean tick() {
        // Formation — vents open where the wave passes.
        rowBudget += variant.rowsPerTick();
        // The budget keeps the fractional remainder, so 0.5 rows per tick stamps a row every
        // second tick and 2.5 alternates two and three.
        while (rowBudget >= 1.0 && step < length) {
            rowBudget -= 1.0;
            step++;
            // Rows count from 1, so nothing is stamped at the origin and the last row sits at
            // length * STEP.
            double dist = step * STEP;
            Vec3 c = origin.add(forward.scale(dist));
            double groundY = groundLevelNear(c);
            Vec3 at = new Vec3(c.x, groundY, c.z);

            // The ground opens and smokes ahead of the spikes.
            openVents(at);
            // The spikes for this row rise after the variant's delay.
            pending.add(new PendingSpikes(at, step, (float) step / length, variant.spikeDelay()));
            // Damage lands as soon as the row is reached.
            hit(at);
        }

        // This runs after the stamping loop, so a row stamped this tick is already counted down
        // once: a delay of 1 or less rises on the same tick.
        releasePending();
        smoke();
        // With a length of 0 no row is ever stamped and this is true on the first tick.
        return step >= length && vents.isEmpty() && pending.isEmpty();
    }

    /** Raise the rows whose delay has run out. */
    private void releasePending() {
        Iterator<PendingSpikes> it = pending.iterator();
        while (it.hasNext()) {
            PendingSpikes row = it.next();
            if (--row.ticksLeft <= 0) {
                spikes(row.at, row.progress);
                // The crack sounds as the row's spikes rise.
                WaveSounds.travel(level, row.at, variant.soundStyle(), row.row, variant.travelEvery());
                it.remove();
            }
        }
    }

    /** A row whose ground is open: puffs rising out of it for a few ticks. */
    private static final class Vent {
        final Vec3 pos;
        int ticksLeft;
        Vent(Vec3 pos, int ticks) { this.pos = pos; this.ticksLeft = ticks; }
    }

    private void openVents(Vec3 at) {
        vents.add(new Vent(at, variant.smokeTicks()));
    }

    private void smoke() {
        for (Vent v : vents) {
            // A vent still at full ticks is on its first tick, so it gets the opening burst. Every
            // vent smokes at least once, even with zero smoke ticks.
            int puffs = (v.ticksLeft == variant.smokeTicks()) ? variant.openingPuffs() : variant.puffsPerTick();
            for (int i = 0; i < puffs; i++) {
                // Offsets fall within ±0.175 and also set the drift, so each puff leans away from
                // the vent centre.
                double ox = (level.random.nextDouble() - 0.5) * 0.35;
                double oz = (level.random.nextDouble() - 0.5) * 0.35;
                VfxDensity.send(level, variant.trail().particle(),
                        v.pos.x + ox, v.pos.y + variant.spawnHeight(), v.pos.z + oz,
                        0, ox * 0.3, variant.riseSpeed(), oz * 0.3, 1.0);
            }
            variant.trail().dress(level, v.pos.add(0, variant.spawnHeight(), 0));
            v.ticksLeft--;
        }
        // Removed after the loop, since removing inside the for-each would throw.
        vents.removeIf(v -> v.ticksLeft <= 0);
    }

    private double groundLevelNear(Vec3 center) {
        return Bursts.groundNear(level, center);
    }

    private void spikes(Vec3 center, float progress) {
        // Counts released rows, not stamped ones, so the chip pattern follows rise order, and the
        // first row released gets chips.
        int row = chippedRow++;
        // Rise blends from the near value to the far value along the wave.
        int rise = Math.round(variant.nearRise() + progress * (variant.farRise() - variant.nearRise()));
        int hold = variant.spikeHold();
        int sink = variant.spikeSink();

        BlockParticleOption debris = new BlockParticleOption(ParticleTypes.BLOCK, spikeBlock);

        // Facing +Z gives 0° and facing +X gives -90°.
        float heading = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));

        double[] offsets = variant.rankOffsets();
        float[] leans = variant.rankLeans();
        // Only the two sides, -1 and +1: no spike stands on the centre line.
        for (int i = -1; i <= 1; i += 2) {
            for (int k = 0; k < offsets.length; k++) {
                // A rank offset of 1.0 puts the spike at the wave's edge, halfWidth from the
                // centre.
                Vec3 pos = center.add(side.scale(i * offsets[k] * halfWidth));
                // Lean mirrored between the two sides of the wave.
                float lean = i * leans[k];
                float h = variant.sizeBase() + level.random.nextFloat() * variant.sizeSpread();
                float spin = level.random.nextFloat() * 360f;
                // Uniform in [-skewRange, skewRange).
                float jitter = (level.random.nextFloat() - 0.5f) * 2f * variant.skewRange();

                SpikeEntity spike = new SpikeEntity(level, pos.x, pos.y, pos.z,
                        h, spin, heading, lean, jitter, rise, hold, sink);
                spike.setBlockId(spikeBlockId);
                level.addFreshEntity(spike);

                // Chips fly outward on every other row only.
                int breaks = ((row & 1) == 0) ? variant.stoneChips() : 0;
                for (int j = 0; j < breaks; j++) {
                    // Signed by the side, so chips always fly away from the centre line, 0.08 to
                    // 0.24 outward.
                    double out = i * (0.08 + level.random.nextDouble() * 0.16);
                    Vec3 base = side.scale(out).add(forward.scale((level.random.nextDouble() - 0.5) * 0.16));
                    VfxDensity.send(level, debris,
                            pos.x, pos.y + 0.15 + level.random.nextDouble() * 0.5, pos.z, 0,
                            base.x, 0.16 + level.random.nextDouble() * 0.16, base.z, 1.0);
                }
                VfxDensity.send(level, debris,
                        pos.x, pos.y + 0.1, pos.z, 2, 0.25, 0.05, 0.25, 0.02);
            }
        }
    }

    private void hit(Vec3 center) {
        // The box is axis-aligned and reaches half a block past halfWidth on both X and Z, so a
        // diagonal wave hits a square around the row centre.
        AABB box = new AABB(center.x - halfWidth - 0.5, center.y - 1.0, center.z - halfWidth - 0.5,
                center.x + halfWidth + 0.5, center.y + 2.5, center.z + halfWidth + 0.5);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != caster && e.isAlive() && !e.isAlliedTo(caster));
        for (LivingEntity t : targets) {
            // add is false for an entity already struck, so each target takes damage at most once
            // per wave, however many row boxes it stands in.
            if (alreadyHit.add(t)) {
                // Clear i-frames so the hit is not swallowed.
                t.invulnerableTime = 0;
                // Poise is applied only when the hurt call reports the damage landed.
                if (t.hurt(damageSource, damage)) PoiseStanceIntegration.effectHit(t, caster, damage);
            }
        }
    }

    /** Default spike block. */
    public static BlockState deepslate() {
        return Blocks.DEEPSLATE.defaultBlockState();
    }
}
