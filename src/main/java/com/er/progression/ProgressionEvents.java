package com.er.progression;

import com.er.compat.EssenceInvaders;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

/**
 * Ties the essence items to progression:
 * <ul>
 *   <li>each essence gets a chance-based pool in one vanilla chest loot table;</li>
 *   <li>earning a {@code progression/essence_*} advancement triggers the
 *       essence invaders (never in creative, spectator or peaceful).</li>
 * </ul>
 */
public final class ProgressionEvents {

    /**
     * Static event handlers only; never instantiated.
     */
    private ProgressionEvents() {}

    // ---------------------------------------------------------------- loot

    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        // Each essence is tied to exactly one vanilla chest loot table.
        String essence = switch (event.getName().toString()) {
            case "minecraft:chests/nether_bridge" -> "fire";
            case "minecraft:chests/igloo_chest" -> "frost";
            case "minecraft:chests/abandoned_mineshaft" -> "glintstone";
            case "minecraft:chests/end_city_treasure" -> "meteoric";
            case "minecraft:chests/jungle_temple" -> "poison";
            case "minecraft:chests/woodland_mansion" -> "blood";
            case "minecraft:chests/desert_pyramid" -> "holy";
            case "minecraft:chests/ancient_city" -> "dark";
            case "minecraft:chests/stronghold_library" -> "occult";
            case "minecraft:chests/pillager_outpost" -> "storm";
            // Any other loot table is left untouched.
            default -> null;
        };
        if (essence == null) {
            return;
        }
        // per-chest drop chance
        float chance = switch (essence) {
            // Chance per generated chest: 0.12 means about 12 in 100 nether fortress chests get a
            // fire essence.
            case "fire" -> 0.12F;
            case "glintstone" -> 0.08F;
            case "meteoric" -> 0.12F;
            case "holy" -> 0.1F;
            case "dark" -> 0.1F;
            default -> 0.15F;              // frost, poison, blood, occult, storm
        };
        // An id missing from the item registry resolves to air, so the check below also covers the
        // mod not being loaded.
        Item item = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath(
                        "bks_weapon_arts", essence + "_essence"));
        if (item == null || item == Items.AIR) {
            return; // BKS absent -> no essence drops
        }
        String poolName = "armaments_essence_" + essence;
        // One pool name per essence, so this keeps a single essence pool per table even if the
        // event fires again for it.
        if (event.getTable().getPool(poolName) != null) {
            return; // re-fire guard
        }
        // One roll, gated on the pool as a whole: at most one essence per chest, with the chance
        // above.
        event.getTable().addPool(LootPool.lootPool()
                .name(poolName)
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(chance))
                .add(LootItem.lootTableItem(item))
                .build());
    }

    // -------------------------------------------------------- discovery

    @SubscribeEvent
    public static void discovery(AdvancementEvent.AdvancementEarnEvent event) {
        // Only server-side players; the game-mode and difficulty checks come first, so no invasion
        // starts even for a matching advancement.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.isCreative() || player.isSpectator()
                || player.level().getDifficulty() == Difficulty.PEACEFUL) {
            return; // no invasions on peaceful, in creative or spectator
        }
        ResourceLocation id = event.getAdvancement().id();
        // only the mod's progression/essence_* advancements
        if (!id.getNamespace().equals("er_animations")
                || !id.getPath().startsWith("progression/essence_")) {
            return;
        }
        EssenceInvaders.onDiscovery(player);
    }
}
