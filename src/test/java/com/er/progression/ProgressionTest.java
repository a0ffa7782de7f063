/*
 * Covers the case where the optional arts mod is not loaded. Three vanilla chest tables must carry
 * no essence pool for any of three essences. Posting an essence advancement-earn event must
 * complete without throwing.
 */
package com.er.progression;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.er.GameTest;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

import org.junit.jupiter.api.Test;

class ProgressionTest extends GameTest {

    /** Job 16, absent path: without BKs Weapon Arts no chest gets an essence pool and an essence advancement starts nothing. */
    @Test
    void noEssencesWithoutTheArtsMod() {
        // Three chests by three essences gives nine lookups, and each must find no pool.
        for (String chest : new String[] {"nether_bridge", "pillager_outpost", "stronghold_library"})
            for (String essence : new String[] {"fire", "storm", "occult"})
                assertNull(game.lootTables().get(ResourceLocation.withDefaultNamespace("chests/" + chest))
                        .getPool("armaments_essence_" + essence));
        ServerPlayer player = player();
        // The holder carries only an id, so the event can be posted without loading advancement
        // data.
        AdvancementHolder fire = new AdvancementHolder(ResourceLocation.fromNamespaceAndPath("er_animations", "progression/essence_fire"));
        assertDoesNotThrow(() -> {
            NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, fire));
            // A second identical earn checks that repeats also pass through without throwing.
            NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, fire));
        });
    }
}
