// Stand-in for Minecraft's MoverType: what caused a move.
package net.minecraft.world.entity;

/**
 * Only SELF exists here; Minecraft also has PLAYER, PISTON, SHULKER_BOX and SHULKER.
 */
public enum MoverType { SELF }
