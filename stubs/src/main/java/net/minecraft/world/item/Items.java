// Stand-in for Minecraft's Items: the vanilla items the mod, its recipes and its config name, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item FLINT = register("flint");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item OAK_PLANKS = register("oak_planks");
    /**
     * Registered without durability, unlike Minecraft's shield, which has a maximum damage of 336.
     */
    public static final Item SHIELD = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("shield"),
            new ShieldItem(new Item.Properties()));
    public static final Item STONE = register("stone");

    static {
        // named only by recipe JSON and the recipe-grid config
        for (String id : new String[] {"amethyst_shard", "blue_ice", "bone", "coal", "deepslate", "dragon_breath",
                "echo_shard", "gold_block", "gold_ingot", "gold_nugget", "heart_of_the_sea", "iron_block",
                "iron_nugget", "lapis_lazuli", "leather", "nether_star", "quartz", "stick", "string"}) {
            register(id);
        }
    }

    private static Item register(String id) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), new Item(new Item.Properties()));
    }
}
