// Stand-in for Minecraft's BlockParticleOption: block-debris particles of one block state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> getType, BlockState getState) implements ParticleOptions {
}
