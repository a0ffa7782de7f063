// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the flat world use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block AIR = register("air", true);
    public static final Block STONE = register("stone", false);
    public static final Block DEEPSLATE = register("deepslate", false);
    public static final Block OBSIDIAN = register("obsidian", false);
    public static final Block PACKED_ICE = register("packed_ice", false);
    public static final Block SCULK = register("sculk", false);

    private static Block register(String id, boolean air) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), new Block(air));
    }
}
