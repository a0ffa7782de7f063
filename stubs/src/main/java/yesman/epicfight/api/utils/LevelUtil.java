// Stand-in for Epic Fight's LevelUtil: the ground-slam fracture around a point.
package yesman.epicfight.api.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LevelUtil {
    /**
     * Fractures the solid ground blocks within the radius of the centre, throwing their debris unless
     * {@code noParticle}; returns whether any block fractured. The stand-in plays no slam sound and hurts no one.
     */
    public static boolean circleSlamFracture(LivingEntity caster, Level level, Vec3 center, double radius, boolean noSound,
            boolean noParticle, boolean hurtEntities) {
        boolean fractured = false;
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                BlockPos pos = BlockPos.containing(center.x + dx, center.y, center.z + dz);
                BlockState state = level.getBlockState(pos);
                if (state.isAir()) continue;
                fractured = true;
                if (!noParticle) {
                    level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state), pos.getX() + 0.5, pos.getY() + 1.0,
                            pos.getZ() + 0.5, 0.0, 0.2, 0.0);
                }
            }
        }
        return fractured;
    }
}
