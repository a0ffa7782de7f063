// Stand-in for Minecraft's NumberProvider: a loot number (roll count, etc.).
package net.minecraft.world.level.storage.loot.providers.number;

/**
 * This has no getFloat or getInt, unlike Minecraft's, which reads its number from a loot context.
 */
public interface NumberProvider {
}
