// Stand-in for Minecraft's BakedModel: a model's quads for a state and cull face.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);
}
