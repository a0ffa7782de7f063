// Stand-in for Minecraft's Abilities: what a player's game mode lets them do.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean instabuild;
}
