// Stand-in for Minecraft's BlockState: a block's state, solid unless air.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block.isAir(); }
    /**
     * Every non-air block collides as a full cube here, whatever the block.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return isAir() ? VoxelShape.EMPTY : VoxelShape.BLOCK; }
}
