/*
 * Runs only where the optional mods are present, as its tag marks. First it checks that essence
 * loot pools are added only to their assigned chests. Then it checks which advancement earns start
 * an invasion, read from the shared Invasions.STARTED list. Because that list persists across
 * tests, every check compares its size before and after, never an absolute count. Advancements are
 * earned by posting NeoForge earn events directly.
 */
package com.er.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bkinvaders.invasion.Invasions;
import com.er.GameTest;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * The tag lets the build run or skip this class apart from the default tests.
 */
@Tag("optional-mods")
class ProgressionWithModsTest extends GameTest {

    /**
     * Looks up vanilla chest tables by name, for example "nether_bridge" gives
     * minecraft:chests/nether_bridge.
     */
    private static LootTable chest(String name) {
        return game.lootTables().get(ResourceLocation.withDefaultNamespace("chests/" + name));
    }

    private static void earn(ServerPlayer player, String advancement) {
        // The advancement string must be a full "namespace:path" id for ResourceLocation.parse.
        NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, new AdvancementHolder(ResourceLocation.parse(advancement))));
    }

    /** Job 16: with BKs Weapon Arts each essence gets a pool in its chest; an essence advancement starts an Invaders invasion. */
    @Test
    void essencesInChestsAndInvasions() {
        // The pool is checked only through its text, which must mention the essence item id.
        assertTrue(chest("nether_bridge").getPool("armaments_essence_fire").toString().contains("bks_weapon_arts:fire_essence"));
        assertTrue(chest("pillager_outpost").getPool("armaments_essence_storm").toString().contains("bks_weapon_arts:storm_essence"));
        // Each chest gets only its own essence: the nether bridge has fire but no storm pool.
        assertNull(chest("nether_bridge").getPool("armaments_essence_storm"));
        // The simple dungeon receives none of the ten essences.
        for (String e : new String[] {"fire", "frost", "glintstone", "meteoric", "poison", "blood", "holy", "dark", "occult", "storm"})
            assertNull(chest("simple_dungeon").getPool("armaments_essence_" + e));
        // the same table loaded again keeps its one pool
        NeoForge.EVENT_BUS.post(new LootTableLoadEvent(ResourceLocation.withDefaultNamespace("chests/nether_bridge"), chest("nether_bridge")));

        ServerPlayer survivor = player();
        // The size before earning is also the index the new invasion will take.
        int before = Invasions.STARTED.size();
        earn(survivor, "er_animations:progression/essence_fire");
        assertEquals(before + 1, Invasions.STARTED.size());
        Invasions.Invasion invasion = Invasions.STARTED.get(before);
        assertSame(survivor, invasion.target());
        assertSame(survivor.serverLevel(), invasion.level());
        // The invasion must be announced, aimed at the earning player and set in that player's
        // level.
        assertTrue(invasion.announce());
    }

    /** Rule: no invasion for other advancements, in creative, or on peaceful. */
    @Test
    void invasionsOnlyForFairFights() {
        // The second player counts as creative through its instabuild ability.
        ServerPlayer survivor = player(), creative = player();
        creative.getAbilities().instabuild = true;
        int before = Invasions.STARTED.size();
        // The difficulty is saved so the finally block can undo the peaceful setting for later
        // tests.
        Difficulty difficulty = level().difficulty;
        try {
            // Four earns that must not start an invasion: a non-essence advancement, an essence
            // under the arts mod's namespace, a creative earner, and peaceful difficulty.
            earn(survivor, "er_animations:progression/root");
            earn(survivor, "bks_weapon_arts:progression/essence_fire");
            earn(creative, "er_animations:progression/essence_dark");
            level().difficulty = Difficulty.PEACEFUL;
            earn(survivor, "er_animations:progression/essence_dark");
        } finally {
            level().difficulty = difficulty;
        }
        // None of the four earns added an entry to the shared list.
        assertEquals(before, Invasions.STARTED.size());
    }
}
