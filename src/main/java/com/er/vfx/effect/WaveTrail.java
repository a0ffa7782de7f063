/*
 * Gives each wave element its own trail: a smoke particle, a block and a dress routine for extra
 * motes. The travelling wave asks for particle() when it sends each vent puff, and calls dress
 * once per open vent each tick at the vent's spawn height. So dress runs every tick for every
 * vent, and its chance rolls are made per vent per tick.
 */
package com.er.vfx.effect;

import com.er.vfx.VfxDensity;
import com.er.vfx.registry.VfxParticles;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * What trails the wave along the ground: each element has its own smoke particle,
 * block and extra motes.
 */
public enum WaveTrail {

    /**
     * Fire adds no secondary motes, so only the vent puffs of its own trail particle show.
     */
    FIRE(VfxParticles.TRAIL_FIRE, Blocks.DEEPSLATE) {
        @Override public void dress(ServerLevel s, Vec3 at) { }
    },
    FROST(VfxParticles.TRAIL_FROST, Blocks.PACKED_ICE) {
        @Override public void dress(ServerLevel s, Vec3 at) {
            VfxDensity.send(s, ParticleTypes.SNOWFLAKE,
                    at.x, at.y, at.z, 2, 0.25, 0.1, 0.25, 0.01);
            // nextInt(3) == 0 passes about one call in three, so a snowball mote joins only some
            // ticks of each vent.
            if (s.random.nextInt(3) == 0) {
                VfxDensity.send(s, ParticleTypes.ITEM_SNOWBALL,
                        at.x, at.y + 0.3, at.z, 1, 0.2, 0.1, 0.2, 0.02);
            }
        }
    },
    ENDER(VfxParticles.TRAIL_ENDER, Blocks.OBSIDIAN) {
        @Override public void dress(ServerLevel s, Vec3 at) {
            VfxDensity.send(s, ParticleTypes.PORTAL,
                    at.x, at.y, at.z, 3, 0.3, 0.2, 0.3, 0.02);
            // nextInt(2) gives an even chance, so sparks appear more often here than the extra
            // motes of the other elements.
            if (s.random.nextInt(2) == 0) {
                VfxDensity.send(s, ParticleTypes.ELECTRIC_SPARK,
                        at.x, at.y + 0.2, at.z, 2, 0.28, 0.18, 0.28, 0.03);
            }
        }
    },
    WIND(VfxParticles.TRAIL_WIND, Blocks.DEEPSLATE) {
        @Override public void dress(ServerLevel s, Vec3 at) {
            VfxDensity.send(s, ParticleTypes.CLOUD,
                    at.x, at.y, at.z, 2, 0.4, 0.15, 0.4, 0.03);
            if (s.random.nextInt(3) == 0) {
                VfxDensity.send(s, ParticleTypes.WHITE_ASH,
                        at.x, at.y + 0.4, at.z, 2, 0.5, 0.3, 0.5, 0.01);
            }
        }
    },
    SCULK(VfxParticles.TRAIL_SCULK, Blocks.SCULK) {
        @Override public void dress(ServerLevel s, Vec3 at) {
            VfxDensity.send(s, ParticleTypes.SCULK_CHARGE_POP,
                    at.x, at.y, at.z, 2, 0.25, 0.15, 0.25, 0.01);
            if (s.random.nextInt(3) == 0) {
                VfxDensity.send(s, ParticleTypes.SOUL,
                        at.x, at.y + 0.2, at.z, 1, 0.2, 0.1, 0.2, 0.01);
            }
        }
    };

    /**
     * Held as a supplier and resolved on every particle() call, not when the enum constants are
     * built.
     */
    private final Supplier<SimpleParticleType> particle;
    private final Block block;

    WaveTrail(Supplier<SimpleParticleType> particle, Block block) {
        this.particle = particle;
        this.block = block;
    }

    public SimpleParticleType particle() {
        return particle.get();
    }

    /**
     * Returns the block's default state; any block properties are left at their defaults.
     */
    public BlockState block() {
        return block.defaultBlockState();
    }

    /** The element's secondary motes, rising from where the wave stood. */
    public abstract void dress(ServerLevel s, Vec3 at);
}
