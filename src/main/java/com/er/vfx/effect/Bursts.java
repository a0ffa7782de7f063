/*
 * Static helpers that stage spell and impact effects on the server: particle bursts, spike
 * entities, stylised effect entities, lightning, area damage and shoves. Almost every spawner
 * snaps positions to the terrain through groundNear, so rings and spikes follow uneven ground. The
 * effect-entity helpers all build a VfxEntity through its fluent setters and end with spawn(),
 * returning the spawned entity. Combat helpers share targets, which chooses the living entities in
 * range. hit, hitStill, knockOut, pullIn and launch act on that list, and blast and snap layer
 * several visuals before an optional hit.
 */
package com.er.vfx.effect;

import com.er.combat.PoiseStanceIntegration;
import com.er.vfx.VfxDensity;
import com.er.vfx.entity.BeamEntity;
import com.er.vfx.entity.BeamStyle;
import com.er.vfx.entity.SpikeEntity;
import com.er.vfx.entity.SurgeEntity;
import com.er.vfx.entity.SurgePalette;
import com.er.vfx.entity.SurgeShape;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Bursts {

    /**
     * Emits evenly spaced particles around a circle at ground level, each pushed outward along its
     * own spoke by kick and upward by lift. The count grows with the circumference but never drops
     * below eight. For example, radius 3 and density 2 give 2π·3·2 ≈ 37.7, truncated to 37 points.
     * Radius 0 still gives eight particles, all at the centre.
     */
    public static void ring(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
                            double density, double kick, double lift) {
        int n = Math.max(8, (int) (2 * Math.PI * radius * density));
        for (int i = 0; i < n; i++) {
            double a = (i / (double) n) * Math.PI * 2;
            double dx = Math.cos(a), dz = Math.sin(a);
            Vec3 pos = new Vec3(centre.x + dx * radius, centre.y, centre.z + dz * radius);
            // Each point is grounded on its own, so the ring drapes over slopes instead of staying
            // at centre.y.
            double ground = groundNear(level, pos);
            // A count of 0 is passed with the direction in the three slots after it. In vanilla
            // sendParticles, a zero count makes those slots a velocity scaled by the final speed.
            VfxDensity.send(level, particle,
                    pos.x, ground + 0.1, pos.z,
                    0, dx * kick, lift, dz * kick, 1.0);
        }
    }

    public static void disc(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
                            int count, double lift) {
        for (int i = 0; i < count; i++) {
            // Taking the square root of a uniform draw spreads points evenly over the disc's area.
            // A plain uniform distance would crowd them near the centre.
            double dist = Math.sqrt(level.random.nextDouble()) * radius;
            double a = level.random.nextDouble() * Math.PI * 2;
            Vec3 pos = new Vec3(centre.x + Math.cos(a) * dist,
                    centre.y, centre.z + Math.sin(a) * dist);
            double ground = groundNear(level, pos);
            VfxDensity.send(level, particle,
                    pos.x, ground + 0.15, pos.z,
                    0, 0.0, lift, 0.0, 1.0);
        }
    }

    /**
     * Places particles on a sphere's surface, not inside it, and gives each a speed of outward
     * along its own radial direction.
     */
    public static void sphere(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
                              int count, double outward) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = randomDirection(level);
            Vec3 pos = centre.add(dir.scale(radius));
            Vec3 vel = dir.scale(outward);
            VfxDensity.send(level, particle, pos.x, pos.y, pos.z, 0, vel.x, vel.y, vel.z, 1.0);
        }
    }

    /**
     * Returns a unit vector spread uniformly over the sphere. It draws the height y uniformly in
     * [-1, 1] and scales the horizontal part by sqrt(1 - y²) to keep the length at 1. consume also
     * uses it.
     */
    public static Vec3 randomDirection(ServerLevel level) {
        double theta = level.random.nextDouble() * Math.PI * 2;
        double y = level.random.nextDouble() * 2 - 1;
        double s = Math.sqrt(1 - y * y);
        return new Vec3(Math.cos(theta) * s, y, Math.sin(theta) * s);
    }

    /**
     * Throws block-debris particles from clumps scattered over an annulus between 60% and 100% of
     * radius. Each particle uses the texture of the block under that spot.
     */
    public static void shatter(ServerLevel level, Vec3 centre, double radius, int clumps, double force) {
        for (int i = 0; i < clumps; i++) {
            double r = radius * (0.6 + level.random.nextDouble() * 0.4);
            double a = level.random.nextDouble() * Math.PI * 2;
            double dx = Math.cos(a), dz = Math.sin(a);
            Vec3 pos = new Vec3(centre.x + dx * r, centre.y, centre.z + dz * r);
            double ground = groundNear(level, pos);

            // Samples half a block below the grounded height, which is the block whose top
            // groundNear found.
            BlockState rock = level.getBlockState(BlockPos.containing(pos.x, ground - 0.5, pos.z));
            // Air turns up here when groundNear found no floor and fell back to the raw height;
            // such clumps are skipped instead of spraying air particles.
            if (rock.isAir()) continue;
            BlockParticleOption debris = new BlockParticleOption(ParticleTypes.BLOCK, rock);

            // Each clump sends three particles, and each axis of each particle gets its own random
            // force multiplier, so they scatter.
            for (int p = 0; p < 3; p++) {
                VfxDensity.send(level, debris,
                        pos.x, ground + 0.2, pos.z,
                        0,
                        dx * force * (0.5 + level.random.nextDouble()),
                        force * (0.8 + level.random.nextDouble()),
                        dz * force * (0.5 + level.random.nextDouble()),
                        1.0);
            }
        }
    }

    /**
     * Spawns count spikes evenly around a ring. Each angle is jittered by up to ±0.125 rad and
     * each radius by up to ±spread. Sizes fall between 0.7 and 1.3 times growSize.
     */
    public static void eruptRing(ServerLevel level, Vec3 centre, double radius, int count,
                                 String block, float growSize, float lean, int grow, int hold, double spread) {
        for (int i = 0; i < count; i++) {

            double a = (i / (double) count) * Math.PI * 2 + (level.random.nextDouble() - 0.5) * 0.25;
            double r = radius + (level.random.nextDouble() - 0.5) * 2 * spread;
            double x = centre.x + Math.cos(a) * r;
            double z = centre.z + Math.sin(a) * r;
            double y = groundNear(level, new Vec3(x, centre.y, z));
            // atan2(-cos a, sin a) gives the Minecraft-style yaw (facing x = -sin, z = cos) that
            // points outward from the centre. For a = 0 (the +x spoke), it yields -90°.
            float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
            float size = growSize * (0.7F + level.random.nextFloat() * 0.6F);
            float spin = level.random.nextFloat() * 360F;
            float skew = (level.random.nextFloat() - 0.5F) * 24F;
            // The last argument is fixed at 6 here, in the slot that spikeField fills from its
            // fade parameter.
            SpikeEntity spike = new SpikeEntity(level, x, y, z, size, spin, yaw, lean, skew, grow, hold, 6);
            spike.setBlockId(block);
            level.addFreshEntity(spike);
        }
    }

    /**
     * Scatters spikes at random angles and at radii drawn uniformly between rMin and rMax. Because
     * the radius, not the area, is uniform, spikes lie more densely toward the inner edge. Lean
     * ranges from 8 to 38 degrees and skew from -15 to 15.
     */
    public static void spikeField(ServerLevel level, Vec3 centre, double rMin, double rMax, int count,
                                  String block, float growMin, float growMax, int grow, int hold, int fade) {
        for (int i = 0; i < count; i++) {
            double a = level.random.nextDouble() * Math.PI * 2;
            double r = rMin + level.random.nextDouble() * (rMax - rMin);
            double x = centre.x + Math.cos(a) * r, z = centre.z + Math.sin(a) * r;
            double y = groundNear(level, new Vec3(x, centre.y, z));
            float size = growMin + level.random.nextFloat() * (growMax - growMin);
            float yaw = level.random.nextFloat() * 360F;
            float lean = 8F + level.random.nextFloat() * 30F;
            float spin = level.random.nextFloat() * 360F;
            float skew = (level.random.nextFloat() - 0.5F) * 30F;
            SpikeEntity spike = new SpikeEntity(level, x, y, z, size, spin, yaw, lean, skew, grow, hold, fade);
            spike.setBlockId(block);
            level.addFreshEntity(spike);
        }
    }

    /**
     * Places one ring of arms for a single step of a spiral, so a caller spreads the spiral over
     * time by calling with step from 0 to total-1. f runs from 0 to 1 across those steps,
     * interpolating radius, grow size and lean (20° up to 42°).
     */
    public static void spikeSpiral(ServerLevel level, Vec3 centre, int arms, int step, int total,
                                   double rStart, double rEnd, double turns, String block,
                                   float growStart, float growEnd, int hold) {
        // The Math.max keeps total = 1 from dividing by zero; f is then simply step. With total 5
        // and step 2, f = 0.5, so r sits halfway between rStart and rEnd.
        double f = step / (double) Math.max(1, total - 1);
        double r = rStart + (rEnd - rStart) * f;
        float grow = (float) (growStart + (growEnd - growStart) * f);
        for (int arm = 0; arm < arms; arm++) {

            // The phase f·turns·2π rotates the arms as the spiral grows, arm·2π/arms spaces them
            // evenly, and a jitter of up to ±0.075 rad breaks the symmetry.
            double a = f * turns * Math.PI * 2 + arm * (Math.PI * 2 / arms) + (level.random.nextDouble() - 0.5) * 0.15;
            double x = centre.x + Math.cos(a) * r, z = centre.z + Math.sin(a) * r;
            double y = groundNear(level, new Vec3(x, centre.y, z));
            float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
            float lean = 20F + (float) f * 22F;
            float spin = level.random.nextFloat() * 360F;
            float skew = (level.random.nextFloat() - 0.5F) * 20F;
            // The grow and fade slots are fixed at 2 and 6 here. Only hold comes from the caller.
            SpikeEntity spike = new SpikeEntity(level, x, y, z, grow, spin, yaw, lean, skew, 2, hold, 6);
            spike.setBlockId(block);
            level.addFreshEntity(spike);
        }
    }

    /**
     * Lines spikes along a straight row through centre. The row's direction is (cos yaw, sin yaw)
     * in raw x/z, and length is the half-length, so the row spans 2·length. The middle spikes are
     * tallest and lean mirrors across the middle, from -26° to +26°.
     */
    public static void spikeRow(ServerLevel level, Vec3 centre, float yaw, double length, int count,
                                String block, float growMin, float growMax, int grow, int hold, int fade) {
        double ya = Math.toRadians(yaw);
        double rx = Math.cos(ya), rz = Math.sin(ya);
        for (int i = 0; i < count; i++) {
            // f runs from -1 to 1 along the row. With count 5 it takes the values -1, -0.5, 0,
            // 0.5, 1, and taper becomes 0, 0.5, 1, 0.5, 0. A single spike sits at the centre with
            // full taper.
            double f = count == 1 ? 0.0 : (i / (double) (count - 1)) * 2 - 1;
            double x = centre.x + rx * f * length;
            double z = centre.z + rz * f * length;
            double y = groundNear(level, new Vec3(x, centre.y, z));

            float taper = (float) (1.0 - Math.abs(f));
            // At the ends taper is 0, so the size is exactly growMin. Toward the middle it rises
            // toward growMax, scaled by a random 0.8–1.2.
            float factor = growMin + (growMax - growMin) * taper * (0.8F + level.random.nextFloat() * 0.4F);
            float lean = (float) f * 26F;
            float spin = level.random.nextFloat() * 360F;
            float skew = (level.random.nextFloat() - 0.5F) * 16F;
            SpikeEntity spike = new SpikeEntity(level, x, y, z, factor, spin, yaw, lean, skew, grow, hold, fade);
            spike.setBlockId(block);
            level.addFreshEntity(spike);
        }
    }

    /**
     * Sends arms straight spokes of perArm spikes from rNear out to rFar, with the whole fan
     * turned by a random angle. Spikes farther out are sized toward growFar, lean more (16° up to
     * 46°) and get a longer grow time.
     */
    public static void spikeFan(ServerLevel level, Vec3 centre, int arms, int perArm,
                                double rNear, double rFar, String block, float growNear, float growFar,
                                boolean slender, int grow, int hold, int fade) {

        double spin = level.random.nextDouble() * Math.PI * 2;
        for (int arm = 0; arm < arms; arm++) {
            double angle = spin + (arm / (double) arms) * Math.PI * 2;
            for (int i = 0; i < perArm; i++) {
                // With perArm 4, f is 0, 1/3, 2/3 and 1. The grow time below then gains 0, 1, 2
                // and 3 ticks, since (int)(f·3) truncates.
                double f = perArm == 1 ? 0.0 : i / (double) (perArm - 1);
                double r = rNear + (rFar - rNear) * f;
                double a = angle + (level.random.nextDouble() - 0.5) * 0.12;
                double x = centre.x + Math.cos(a) * r;
                double z = centre.z + Math.sin(a) * r;
                double y = groundNear(level, new Vec3(x, centre.y, z));

                float factor = (float) (growNear + (growFar - growNear) * f)
                        * (0.88F + level.random.nextFloat() * 0.24F);
                // Same outward-facing yaw formula as eruptRing, worked out from the jittered angle
                // of this spike.
                float yaw = (float) Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
                float lean = 16F + (float) f * 30F;
                float twist = level.random.nextFloat() * 360F;
                float side = (level.random.nextFloat() - 0.5F) * 10F;
                SpikeEntity spike = new SpikeEntity(level, x, y, z, factor, twist, yaw, lean, side,
                        grow + (int) (f * 3), hold, fade);
                spike.setBlockId(block);
                spike.setSlender(slender);
                level.addFreshEntity(spike);
            }
        }
    }

    /**
     * Spawns one spike at pos with no grounding, so it stays where it is placed. The caller's yaw
     * goes into the slot the other spawners use for spin, with 0 in their yaw slot and fixed lean
     * 24 and skew 20.
     */
    public static void floatingShard(ServerLevel level, Vec3 pos, String block, float size,
                                     float yaw, int rise, int hold, int fade) {
        SpikeEntity spike = new SpikeEntity(level, pos.x, pos.y, pos.z, size, yaw, 0F, 24F, 20F,
                rise, hold, fade);
        spike.setBlockId(block);
        level.addFreshEntity(spike);
    }

    /**
     * Places count sonic-boom particles evenly around a ring, each 1.1 above its own ground
     * height. A count of 1 with zero offsets and speed puts each one exactly on its point.
     */
    public static void sonicRing(ServerLevel level, Vec3 centre, double radius, int count) {
        for (int i = 0; i < count; i++) {
            double a = (i / (double) count) * Math.PI * 2;
            double x = centre.x + Math.cos(a) * radius;
            double z = centre.z + Math.sin(a) * radius;
            double y = groundNear(level, new Vec3(x, centre.y, z));
            VfxDensity.send(level, ParticleTypes.SONIC_BOOM, x, y + 1.1, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Sends arms straight lines of sonic booms out from a random starting angle, one every 2
     * blocks from from up to to inclusive. For example, from 2 to 9 gives radii 2, 4, 6 and 8. If
     * from is greater than to, nothing is placed.
     */
    public static void sonicJets(ServerLevel level, Vec3 centre, int arms, double from, double to) {
        double spin = level.random.nextDouble() * Math.PI * 2;
        for (int arm = 0; arm < arms; arm++) {
            double angle = spin + (arm / (double) arms) * Math.PI * 2;

            for (double r = from; r <= to; r += 2.0) {
                double x = centre.x + Math.cos(angle) * r;
                double z = centre.z + Math.sin(angle) * r;
                double y = groundNear(level, new Vec3(x, centre.y, z));
                VfxDensity.send(level, ParticleTypes.SONIC_BOOM, x, y + 1.1, z, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Adds upward velocity to every target, scaled from full lift at the centre down to half lift
     * at the edge. A target 3 blocks out within radius 6 gets 0.75·lift.
     */
    public static void launch(ServerLevel level, LivingEntity owner, Vec3 centre, double radius, double lift) {
        for (LivingEntity target : targets(level, owner, centre, radius)) {
            double dist = target.position().distanceTo(centre);
            double factor = 1.0 - Math.min(1.0, dist / radius) * 0.5;
            target.setDeltaMovement(target.getDeltaMovement().add(0, lift * factor, 0));
            // Setting hurtMarked makes the server send the new velocity to clients. Without it, a
            // player's own client would not see the change.
            target.hurtMarked = true;
        }
    }

    /**
     * Strikes a visual-only lightning bolt on the ground under pos. Visual-only bolts do no damage
     * and start no fires.
     */
    public static void bolt(ServerLevel level, Vec3 pos) {

        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // The entity factory may return null, and then nothing is spawned.
        if (bolt == null) return;
        bolt.moveTo(pos.x, groundNear(level, pos), pos.z);
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }

    /**
     * Finds the top surface of the first block with collision, scanning downward from two blocks
     * above pos. If none is found within eight blocks, pos.y is returned unchanged. For pos.y =
     * 64.3, the scan checks blocks 65 down to 58. If block 63 is the first solid one, the result
     * is 64.0. A block with any collision shape counts as full height, so the top of a slab also
     * reads as getY() + 1.
     */
    public static double groundNear(ServerLevel level, Vec3 pos) {
        // Starting two blocks up lets a point just inside a hill or step still snap up to that
        // surface.
        BlockPos feet = BlockPos.containing(pos.x, pos.y + 2.0, pos.z);

        // Walk down up to eight blocks looking for the first block with a collision shape.
        for (int i = 0; i < 8; i++) {
            BlockPos below = feet.below();
            if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()) {
                return below.getY() + 1.0;
            }
            feet = below;
        }
        return pos.y;
    }

    /**
     * Builds a VfxEntity of the given style at origin's x/z but on the ground under it. It is
     * shared by every ground-anchored effect below.
     */
    private static VfxEntity onGround(ServerLevel level, Vec3 origin, VfxStyle style) {
        return VfxEntity.of(level, new Vec3(origin.x, groundNear(level, origin), origin.z), style);
    }

    /**
     * Frame counts passed to frames() by flash and slash, respectively.
     */
    public static final int FLASH_FRAMES = 8;
    public static final int SLASH_FRAMES = 12;

    /**
     * Ground shockwave ring that goes from startRadius to endRadius, with height as its extent and
     * grow as its lifetime.
     */
    public static VfxEntity shockRing(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                      int color, float height, int grow) {
        return onGround(level, origin, VfxStyle.SHOCKWAVE)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(height)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Same setup as shockRing, with the rough shockwave style.
     */
    public static VfxEntity roughRing(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                      int color, float height, int grow) {
        return onGround(level, origin, VfxStyle.SHOCKWAVE_ROUGH)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(height)
                .lifetime(grow)
                .spawn();
    }

    /**
     * A sphere left at origin's height rather than grounded. Here compress fills the extent slot
     * that the ring helpers use for height.
     */
    public static VfxEntity shell(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                  int color, float compress, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.SPHERE)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(compress)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Like shell but grounded, with the dome style.
     */
    public static VfxEntity dome(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                 int color, float compress, int grow) {
        return onGround(level, origin, VfxStyle.DOME)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(compress)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded rune circle whose radius goes from 35% of endRadius up to endRadius. The halo flag
     * picks the alternate rune style.
     */
    public static VfxEntity runes(ServerLevel level, Vec3 origin, double endRadius,
                                  int color, float spinSpeed, int grow, boolean halo) {
        return onGround(level, origin, halo ? VfxStyle.RUNE_CIRCLE_ALT : VfxStyle.RUNE_CIRCLE)
                .color(color)
                .radius((float) endRadius * 0.35f, (float) endRadius)
                .spin(spinSpeed)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded order sigil with the same 35%-to-full radius pattern and spin as runes.
     */
    public static VfxEntity orderSigil(ServerLevel level, Vec3 origin, double endRadius,
                                       int color, float spinSpeed, int grow) {
        return onGround(level, origin, VfxStyle.SIGIL_ORDER)
                .color(color)
                .radius((float) endRadius * 0.35f, (float) endRadius)
                .spin(spinSpeed)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Dark core at origin's own height, with zero extent and a fixed slow spin of 0.05.
     */
    public static VfxEntity darkCore(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                     int color, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.CORE_DARK)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(0.0f)
                .spin(0.05f)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Ground cracks spreading from 30% of endRadius to endRadius. The dense flag picks the denser
     * crack style.
     */
    public static VfxEntity cracks(ServerLevel level, Vec3 origin, double endRadius,
                                   int color, int grow, boolean dense) {
        return onGround(level, origin, dense ? VfxStyle.CRACKS_DENSE : VfxStyle.CRACKS)
                .color(color)
                .radius((float) endRadius * 0.3f, (float) endRadius)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded vortex built with the single-value radius overload and the caller's spin speed.
     */
    public static VfxEntity vortex(ServerLevel level, Vec3 origin, double radius,
                                   int color, float spinSpeed, int grow) {
        return onGround(level, origin, VfxStyle.VORTEX)
                .color(color)
                .radius((float) radius)
                .spin(spinSpeed)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded pillar whose radius and height come from the caller.
     */
    public static VfxEntity pillar(ServerLevel level, Vec3 origin, double radius, double height,
                                   int color, int grow) {
        return onGround(level, origin, VfxStyle.PILLAR)
                .color(color)
                .radius((float) radius)
                .extent((float) height)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded rays with a radius, height and spin.
     */
    public static VfxEntity rays(ServerLevel level, Vec3 origin, double radius, double height,
                                 int color, float spinSpeed, int grow) {
        return onGround(level, origin, VfxStyle.RAYS)
                .color(color)
                .radius((float) radius)
                .extent((float) height)
                .spin(spinSpeed)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Flash at origin's height, growing from 40% of size to size, with a fixed spin and
     * FLASH_FRAMES frames. The radius is taken from size alone.
     */
    public static VfxEntity flash(ServerLevel level, Vec3 origin, double size, double startRadius,
                                  int color, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.FLASH)
                .color(color)
                .radius((float) size * 0.4f, (float) size)
                .extent(0.0f)
                .spin(0.04f)
                .frames(FLASH_FRAMES)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Bright core at origin's own height, with zero extent.
     */
    public static VfxEntity core(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                 int color, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.CORE)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(0.0f)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded frost patch spreading from 30% of radius to radius with a very slow spin.
     */
    public static VfxEntity frost(ServerLevel level, Vec3 origin, double radius,
                                  int color, int grow) {
        return onGround(level, origin, VfxStyle.FROST)
                .color(color)
                .radius((float) radius * 0.3f, (float) radius)
                .spin(0.004f)
                .lifetime(grow)
                .spawn();
    }

    /**
     * An arc whose lift fills the radius slot and whose length fills the extent slot, turned by
     * rotation as yaw.
     */
    public static VfxEntity arc(ServerLevel level, Vec3 origin, double length, double lift,
                                float rotation, int color, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.ARC)
                .color(color)
                .radius((float) lift)
                .extent((float) length)
                .yaw(rotation)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Grounded shaft, set up like pillar but with the shaft style.
     */
    public static VfxEntity shaft(ServerLevel level, Vec3 origin, double radius, double height,
                                  int color, int grow) {
        return onGround(level, origin, VfxStyle.SHAFT)
                .color(color)
                .radius((float) radius)
                .extent((float) height)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Slash whose radius goes from 75% of radius to radius, with thickness as extent, rotation as
     * yaw, tilt as roll and SLASH_FRAMES frames.
     */
    public static VfxEntity slash(ServerLevel level, Vec3 origin, double radius, float thickness,
                                  float rotation, float tilt, int color, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.SLASH)
                .color(color)
                .radius((float) radius * 0.75f, (float) radius)
                .extent(thickness)
                .yaw(rotation)
                .roll(tilt)
                .frames(SLASH_FRAMES)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Spawns particles on a shell between 70% and 100% of radius, each aimed at the centre. Its
     * per-tick velocity is the remaining distance divided by inwardTicks, so a particle 4 blocks
     * out with inwardTicks 10 moves 0.4 per tick toward the centre. The Math.max keeps a zero or
     * negative inwardTicks from dividing by zero or reversing the direction.
     */
    public static void consume(ServerLevel level, Vec3 centre, double radius, ParticleOptions particle,
                               int count, int inwardTicks) {
        for (int i = 0; i < count; i++) {
            Vec3 dir = randomDirection(level);
            Vec3 pos = centre.add(dir.scale(radius * (0.7 + level.random.nextDouble() * 0.3)));
            Vec3 vel = centre.subtract(pos).scale(1.0 / Math.max(1, inwardTicks));
            VfxDensity.send(level, particle, pos.x, pos.y, pos.z, 0, vel.x, vel.y, vel.z, 1.0);
        }
    }

    /**
     * Halo at origin's height, with lift as extent and tilt passed as yaw.
     */
    public static VfxEntity halo(ServerLevel level, Vec3 origin, double startRadius, double endRadius,
                                 float tilt, int color, float lift, int grow) {
        return VfxEntity.of(level, origin, VfxStyle.HALO)
                .color(color)
                .radius((float) startRadius, (float) endRadius)
                .extent(lift)
                .yaw(tilt)
                .lifetime(grow)
                .spawn();
    }

    /**
     * Fixed crescent surge preset: it heads along yaw with pitch 0 and speed 1.15, grows in radius
     * from 1.1 to 2.9, and lasts 34 ticks.
     */
    public static SurgeEntity wave(ServerLevel level, Vec3 origin, float yaw, SurgePalette palette) {
        return SurgeEntity.of(level, origin, SurgeShape.CRESCENT, palette)
                .heading(yaw, 0.0F, 1.15F)
                .radius(1.1F, 2.9F)
                .span(1.35F)
                .lifetime(34)
                .vertical();
    }

    /**
     * Creates a surge of any shape and palette and sets its heading, with the rest left to
     * SurgeEntity's defaults or the caller.
     */
    public static SurgeEntity surge(ServerLevel level, Vec3 origin, SurgeShape shape,
                                    SurgePalette palette, float yaw, float pitch, float speed) {
        return SurgeEntity.of(level, origin, shape, palette).heading(yaw, pitch, speed);
    }

    /**
     * Creates a beam whose pitch is the caller's pitch plus ArtOrigin.currentPitch(). It is tied
     * to owner and anchored at the owner's muzzle for origin.
     */
    public static BeamEntity beam(ServerLevel level, LivingEntity owner, Vec3 origin,
                                  BeamStyle style, SurgePalette palette, float yaw, float pitch) {
        return BeamEntity.of(level, origin, style, palette)
                .heading(yaw, pitch + ArtOrigin.currentPitch())
                .owner(owner)
                .muzzleAt(owner, origin);
    }

    /**
     * Returns the point ArtOrigin.blade gives for owner.
     */
    public static Vec3 muzzle(LivingEntity owner) {
        return ArtOrigin.blade(owner);
    }

    /**
     * Large impact built from layered effects that each get their own lifetime (7 to 13 ticks),
     * plus a spray of end-rod particles. For radius 2 this means a flash of size 2.4, a core from
     * 0.6 to 3.0, a ring from 0.4 to 3.8 of height 1.0, a shell from 0.2 to 2.3, and a hit radius
     * of 3.0. A damage of 0 or less skips the hit and keeps only the visuals.
     */
    public static void blast(ServerLevel level, LivingEntity owner, Vec3 centre, double radius,
                             int glow, int body, float damage) {
        flash(level, centre, radius * 1.2, 0.0, glow, 7);
        core(level, centre, radius * 0.30, radius * 1.5, glow, 9);
        shockRing(level, centre, radius * 0.2, radius * 1.9, body, (float) radius * 0.5f, 13);
        shell(level, centre, radius * 0.10, radius * 1.15, glow, 1.0f, 10);
        sphere(level, centre, radius * 0.7, ParticleTypes.END_ROD, 26, 0.24);
        if (damage > 0.0F) hit(level, owner, centre, radius * 1.5, damage);
    }

    /**
     * Shorter, tighter impact than blast, with every layer lasting 6 or 7 ticks and starting at a
     * larger radius. Damage follows the same rule as blast.
     */
    public static void snap(ServerLevel level, LivingEntity owner, Vec3 centre, double radius,
                            int glow, int body, float damage) {
        flash(level, centre, radius * 1.3, 0.0, glow, 6);
        core(level, centre, radius * 0.5, radius * 1.4, glow, 6);
        shell(level, centre, radius * 0.6, radius * 1.2, glow, 1.0f, 6);
        shockRing(level, centre, radius * 0.7, radius * 1.7, body, (float) radius * 0.6f, 7);
        sphere(level, centre, radius * 0.7, ParticleTypes.END_ROD, 22, 0.30);
        if (damage > 0.0F) hit(level, owner, centre, radius * 1.5, damage);
    }

    /**
     * Returns the living entities within radius of centre, excluding owner, dead entities and
     * anything allied to owner. The search box reaches only 3 blocks below centre but radius
     * above, and the sphere test uses each entity's feet. With radius 6, an entity whose bounding
     * box lies entirely more than 3 blocks down is missed even though its feet are inside the
     * sphere. With radius 2, the deeper box changes nothing.
     */
    public static List<LivingEntity> targets(ServerLevel level, LivingEntity owner, Vec3 centre, double radius) {

        AABB box = new AABB(centre.x - radius, centre.y - 3.0, centre.z - radius,
                centre.x + radius, centre.y + radius, centre.z + radius);
        double rr = radius * radius;
        return level.getEntitiesOfClass(LivingEntity.class, box, entity ->
                entity != owner
                        && entity.isAlive()
                        && !entity.isAlliedTo(owner)
                        && entity.position().distanceToSqr(centre) <= rr);
    }

    /**
     * Indirect magic damage with owner as both the direct and the causing entity.
     */
    public static DamageSource damage(LivingEntity owner) {
        return owner.damageSources().indirectMagic(owner, owner);
    }

    /**
     * Pushes targets horizontally away from centre and lifts them. Both effects are weighted from
     * 1.0 at the centre down to 0.4 at the edge. For radius 4, a target 2 blocks away gets weight
     * 1 - 0.5·0.6 = 0.7.
     */
    public static void knockOut(ServerLevel level, LivingEntity owner, Vec3 centre,
                                double radius, double push, double lift) {
        for (LivingEntity target : targets(level, owner, centre, radius)) {
            Vec3 away = target.position().subtract(centre);
            Vec3 flat = new Vec3(away.x, 0, away.z);
            // normalize() on a near-zero vector would give no usable direction. This branch stops
            // a target at the exact centre from receiving no push.
            if (flat.lengthSqr() < 1.0E-4) {
                // Target stands on the centre: pick a random horizontal direction.
                flat = new Vec3(level.random.nextDouble() - 0.5, 0, level.random.nextDouble() - 0.5);
            }
            double weight = 1.0 - Math.min(1.0, away.length() / radius) * 0.6;
            Vec3 shove = flat.normalize().scale(push * weight);
            target.setDeltaMovement(target.getDeltaMovement().add(shove.x, lift * weight, shove.z));
            target.hurtMarked = true;
        }
    }

    /**
     * Drags targets toward centre with strength pull·(0.4 + 0.6·weight), so farther targets are
     * pulled harder. At the edge the pull is full, and halfway out it is 0.7·pull. The vertical
     * part is cut to 35%.
     */
    public static void pullIn(ServerLevel level, LivingEntity owner, Vec3 centre, double radius, double pull) {
        for (LivingEntity target : targets(level, owner, centre, radius)) {
            Vec3 toward = centre.subtract(target.position());
            // Targets within half a block of the centre are left alone so they do not jitter
            // across it.
            if (toward.lengthSqr() < 0.25) continue;

            double weight = Math.min(1.0, toward.length() / radius);
            Vec3 drag = toward.normalize().scale(pull * (0.4 + weight * 0.6));
            target.setDeltaMovement(target.getDeltaMovement().add(drag.x, drag.y * 0.35, drag.z));
            target.hurtMarked = true;
        }
    }

    /**
     * Damages every target with owner's magic damage source and forwards each successful hit to
     * the poise integration.
     */
    public static void hit(ServerLevel level, LivingEntity owner, Vec3 centre, double radius, float damage) {
        DamageSource source = damage(owner);
        hitInner(level, owner, centre, radius, damage, source);
    }

    public static void hitStill(ServerLevel level, LivingEntity owner, Vec3 centre, double radius, float damage) {
        DamageSource source = damage(owner);
        for (LivingEntity target : targets(level, owner, centre, radius)) {
            // Damage without knockback: restore the velocity the target had before the hit.
            target.invulnerableTime = 0;
            // The velocity is read before hurt so any knockback hurt adds can be undone.
            Vec3 velocity = target.getDeltaMovement();
            if (target.hurt(source, damage)) {
                target.setDeltaMovement(velocity);
                // Only hits that hurt accepted are passed on, so blocked or cancelled damage does
                // not count toward stance.
                PoiseStanceIntegration.effectHit(target, owner, damage);
            }
        }
    }

    private static void hitInner(ServerLevel level, LivingEntity owner, Vec3 centre,
                                 double radius, float damage, DamageSource source) {
        for (LivingEntity target : targets(level, owner, centre, radius)) {
            // The invulnerability window is cleared here for the same reason as in hitStill, but
            // velocity is not restored, so normal knockback applies.
            target.invulnerableTime = 0;
            if (target.hurt(source, damage)) PoiseStanceIntegration.effectHit(target, owner, damage);
        }
    }

    /**
     * Only static helpers live here, so the constructor is private and no instances are made.
     */
    private Bursts() {
    }
}
