/*
 * Tests the mod's client HUD pieces inside the shared game harness from GameTest. It covers the
 * status buildup bars and occult restore hearts drawn by named GUI layers, the hiding of Epic
 * Fight's charging bar while the greatsword heavy is held, and the two key mappings with the
 * particle toggle's round trip to the server and the config file. Each test changes server or
 * local player state, ticks or posts events, and then inspects the recorded draw calls or the
 * event's cancel flag. Because the game instance is shared between tests, GUI hiding, held items,
 * health and key state are put back in finally blocks.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.registry.ERItems;
import com.er.status.MagicParticlesServer;
import com.er.status.StatusBuildup;
import com.er.status.StatusType;
import com.er.weapon.OccultPool;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class ClientHudTest extends GameTest {

    /**
     * Renders the layer registered under the er_animations namespace once into a fresh 480 by 270
     * canvas and returns the draw calls it recorded. An unknown layer name leaves l null, so the
     * render call throws instead of quietly drawing nothing.
     */
    private static List<GuiGraphics.Drawn> draw(String layer) {
        LayeredDraw.Layer l = game.guiLayers().layers().get(ResourceLocation.fromNamespaceAndPath("er_animations", layer));
        GuiGraphics g = new GuiGraphics(480, 270);
        // The lambda supplies the partial tick, fixed at 1 so the result does not depend on frame
        // timing.
        l.render(g, running -> 1f);
        return g.drawn();
    }

    /**
     * Matches an untextured fill whose colour is the status bar colour with full alpha forced on,
     * and whose width equals the expected fill. For example, a barColor of 0xAA0000 must appear as
     * 0xFFAA0000.
     */
    private static boolean filled(List<GuiGraphics.Drawn> drawn, StatusType type, int width) {
        return drawn.stream().anyMatch(d -> d.texture() == null && d.color() == (0xFF000000 | type.barColor) && d.width() == width);
    }

    /** Job 19: the buildup bars and the occult hearts are drawn by the GUI layers from the server's payloads. */
    @Test
    void buildupBarsAndOccultHeartsAreDrawn() {
        ServerPlayer player = localPlayer();
        var client = Minecraft.getInstance().player;
        // The bar scale comes from the player's threshold. A full bar is 70 pixels, and the fill
        // is 70 times stacks over threshold.
        int threshold = StatusBuildup.thresholdFor(player);
        game.runCommand(null, "erstatus bleeding 5 " + player.getName().getString());
        game.runCommand(null, "erstatus frostbite 3 " + player.getName().getString());
        List<GuiGraphics.Drawn> bars = draw("er_buildup_bar");
        // The stacks are read back from the player rather than assumed from the command arguments.
        // For example, 5 stacks against a threshold of 20 gives round(17.5), which is 18 pixels.
        assertTrue(filled(bars, StatusType.BLEEDING, Math.round(70f * StatusBuildup.stacks(player, StatusType.BLEEDING) / threshold)), bars.toString());
        assertTrue(filled(bars, StatusType.FROSTBITE, Math.round(70f * StatusBuildup.stacks(player, StatusType.FROSTBITE) / threshold)), bars.toString());
        // hideGui is a shared option, so it is reset in finally. Otherwise every later HUD test
        // would draw nothing.
        Minecraft.getInstance().options.hideGui = true;
        try {
            assertEquals(List.of(), draw("er_buildup_bar"), "hidden GUI draws nothing");
        } finally {
            Minecraft.getInstance().options.hideGui = false;
        }

        ItemStack occult = new ItemStack(ERItems.CLAYMORE.get());
        WeaponProperties.set(occult, WeaponProperty.OCCULT);
        player.setItemInHand(InteractionHand.MAIN_HAND, occult);
        try {
            // Clearing the invulnerability window stops the hurt call from being absorbed by
            // damage taken earlier.
            player.invulnerableTime = 0;
            player.hurt(player.damageSources().magic(), 6f);
            // The layer reads the client player's health, so the server's value is copied across
            // by hand before drawing.
            client.setHealth(player.getHealth());   // the health sync
            int actual = (int) Math.ceil(player.getHealth());
            // The hearts shown cover actual health plus what the occult pool can still restore,
            // capped at 20 half-hearts, which is ten hearts.
            int shown = Math.min(20, (int) Math.ceil(player.getHealth() + OccultPool.remaining(player)));
            List<GuiGraphics.Drawn> hearts = draw("er_occult_restore");
            // One heart is drawn for each heart past the actual ones. For example, actual 14 and
            // shown 19 give (19 + 1) / 2 − 14 / 2 = 10 − 7 = 3 hearts, and the last one is half
            // because 19 is odd.
            assertEquals((shown + 1) / 2 - actual / 2, hearts.size(), hearts.toString());
            assertEquals(shown % 2 == 1 ? "hud/heart/half" : "hud/heart/full", hearts.get(hearts.size() - 1).texture().getPath());
            OccultPool.clear(player);
            assertEquals(List.of(), draw("er_occult_restore"), "an emptied pool draws nothing");
        } finally {
            // The held item and both health values are restored so later tests start at full
            // health with an empty hand.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            player.setHealth(player.getMaxHealth());
            client.setHealth(client.getMaxHealth());
        }
    }

    /** Job 19: Epic Fight's charging bar is hidden while the greatsword heavy is held, and only then. */
    @Test
    void chargingBarHiddenOnlyDuringTheHeavy() {
        localPlayer();
        // The client-side cached patch is the one whose skill container and animator drive the
        // HUD.
        LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        patch.getOriginal().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.KNIGHTS_GREATSWORD.get()));
        // Two ticks let the patch pick up the new weapon and its innate skill before that skill is
        // fetched.
        game.tick(2);
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // Clearing any clip left from earlier tests keeps it from blocking the skill's execution.
        patch.getAnimator().getPlayerFor(null).reset();
        ResourceLocation bar = ResourceLocation.fromNamespaceAndPath("epicfight", "charging_bar");
        try {
            assertTrue(innate.requestExecute(new CompoundTag()));
            // A canceled Pre event means the charging bar layer is skipped. The stamina bar check
            // that follows shows that only that one layer is suppressed.
            assertTrue(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(bar)).isCanceled());
            assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(
                    ResourceLocation.fromNamespaceAndPath("epicfight", "stamina_bar"))).isCanceled());
            // Releasing ends the hold, and the next post must leave the bar drawn again.
            innate.requestRelease();
            assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(bar)).isCanceled());
        } finally {
            patch.getOriginal().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // The empty hand is ticked in before the animator is reset, so the weapon change is
            // not applied after the reset.
            game.tick();
            patch.getAnimator().getPlayerFor(null).reset();
        }
    }

    /** Job 19: the mixed-guard and particle keys are registered unbound; the particle key toggles, saves and tells the server. */
    @Test
    void keyMappingsToggleParticlesAndGuardStaysUnheld() throws Exception {
        ServerPlayer player = localPlayer();
        Minecraft mc = Minecraft.getInstance();
        // Being present in the options' key list means both mappings are registered with the game.
        assertTrue(Arrays.asList(mc.options.keyMappings).containsAll(List.of(LeftHandInput.MIXED_GUARD, MagicParticles.TOGGLE)));
        // InputConstants.UNKNOWN is the unbound key, so mixed guard starts with no key assigned.
        assertSame(InputConstants.UNKNOWN, LeftHandInput.MIXED_GUARD.getKey());
        assertFalse(LeftHandInput.mixedGuardHeld(), "an unbound key is never held");
        game.tick();
        // The current setting is captured after a tick so the test works whichever way the setting
        // was left saved.
        boolean before = MagicParticles.halved();
        try {
            // Holding the key across a tick is what triggers the toggle.
            MagicParticles.TOGGLE.setDown(true);
            game.tick();
            assertEquals(!before, MagicParticles.halved());
            // The server-side flag matching the client shows that the change was sent to the
            // server.
            assertEquals(!before, MagicParticlesServer.halved(player));
            // The new value is persisted as a halved= line in the er_animations-particles.txt file
            // in the config directory.
            assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("er_animations-particles.txt")).contains("halved=" + !before));
            // The last chat line names the new state. If before was false, the message reads
            // "halved".
            assertEquals("Armaments: magic particles " + (before ? "at full" : "halved"),
                    mc.player.messages.get(mc.player.messages.size() - 1).getString());
        } finally {
            MagicParticles.TOGGLE.setDown(false);
            // If the setting flipped, the key is pressed and released and a tick is run to flip it
            // back. The assertion after the block checks that the server agrees with the original
            // value.
            if (MagicParticles.halved() != before) {
                MagicParticles.TOGGLE.setDown(true);
                MagicParticles.TOGGLE.setDown(false);
                game.tick();
            }
        }
        assertEquals(before, MagicParticlesServer.halved(player));
    }
}
