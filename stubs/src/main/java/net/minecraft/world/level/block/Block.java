// Stand-in for Minecraft's Block: a named block with one default state; air has no collision.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;
    private final boolean air;

    public Block(boolean air) {
        this.air = air;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean isAir() { return air; }
}
