/*
 * Drives each network payload end to end inside the test game. Server-side sends are checked
 * twice: first against the newest entry of NetworkRegistry.DELIVERED, then against what the client
 * overlays draw or what SlashOverride holds for the local player. Client-to-server payloads are
 * pushed through NetworkRegistry.deliver as if `other` sent them. Their effect is then read back
 * from that player's animator, MagicParticlesServer and JumpTuck. All steps share one local player
 * and one other player, so each step restores the health, missing channels or toggles it changes.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.er.GameTest;
import com.er.client.BuildupBarOverlay;
import com.er.client.OccultRestoreOverlay;
import com.er.client.wake.SlashOverride;
import com.er.combat.ElementalSlash;
import com.er.combat.JumpTuck;
import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.SlashMessage;
import com.er.registry.ERItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class NetworkTest extends GameTest {

    /**
     * Renders one HUD layer on a fresh 427 by 240 canvas, using a delta tracker that always
     * reports 0. It returns the recorded draw calls, so assertions can check colours and widths
     * without a screen.
     */
    private static List<GuiGraphics.Drawn> draw(LayeredDraw.Layer layer) {
        GuiGraphics g = new GuiGraphics(427, 240);
        layer.render(g, running -> 0f);
        return g.drawn();
    }

    /**
     * Returns the payload of the newest delivery, which is the message the step just before
     * produced. On an empty list, get(-1) throws.
     */
    private static Object lastDelivered() {
        return NetworkRegistry.DELIVERED.get(NetworkRegistry.DELIVERED.size() - 1).payload();
    }

    /** Job 17: each of the six payloads goes through its registered codec to its handler: bar, occult pool and slash
     *  reach the local player's client (the slash once), another player's bar does not; off-hand attack, particle choice
     *  and jump tuck reach the server; a client without the channel is skipped. */
    @Test
    void everyPayloadReachesItsHandler() {
        ServerPlayer player = localPlayer(), other = player();
        other.setPos(player.getX() + 2, player.getY(), player.getZ());   // near enough to track the local player
        LocalPlayer local = Minecraft.getInstance().player;
        // Forces full alpha onto the status's bar colour so it compares equal with the opaque
        // colour the overlay is expected to draw.
        int poison = 0xFF000000 | StatusType.POISON.barColor;

        ERNetwork.sendBuildupBar(player, StatusType.POISON, 10, 20, false);
        assertEquals(new BuildupBarMessage(StatusType.POISON.ordinal(), 10, 20, false), lastDelivered());
        // Ten of twenty stacks is expected to draw a 35-pixel-wide poison bar.
        assertTrue(draw(BuildupBarOverlay.INSTANCE).stream().anyMatch(d -> d.color() == poison && d.width() == 35));
        // Zero stacks must clear the bar. A bar sent to the other player must not reach this
        // client.
        ERNetwork.sendBuildupBar(player, StatusType.POISON, 0, 20, false);
        assertTrue(draw(BuildupBarOverlay.INSTANCE).stream().noneMatch(d -> d.color() == poison));
        ERNetwork.sendBuildupBar(other, StatusType.POISON, 10, 20, false);
        assertTrue(draw(BuildupBarOverlay.INSTANCE).stream().noneMatch(d -> d.color() == poison));

        float health = local.getHealth();
        try {
            // Six points of missing health give the restore overlay something to draw. The finally
            // block puts the health back for later steps.
            local.setHealth(local.getMaxHealth() - 6);
            ERNetwork.sendOccultPool(player, 4f, 100);
            assertEquals(new OccultPoolMessage(4f, 100), lastDelivered());
            assertEquals(2, draw(OccultRestoreOverlay.INSTANCE).size());
            ERNetwork.sendOccultPool(player, 0f, 0);
            assertEquals(0, draw(OccultRestoreOverlay.INSTANCE).size());
        } finally {
            local.setHealth(health);
        }

        // Counts only the deliveries made from here on, so earlier sends don't affect the slash
        // count.
        int sent = NetworkRegistry.DELIVERED.size();
        ElementalSlash.begin(player, "fiery", 40);   // to the tracking player's client and the caster's own
        // The local player is both the caster and a tracked entity, yet must receive the slash
        // exactly once.
        assertEquals(1, NetworkRegistry.DELIVERED.subList(sent, NetworkRegistry.DELIVERED.size()).stream()
                .filter(d -> d.receiver() == local).count());
        assertEquals("fiery", SlashOverride.get(local));
        // After the 40 ticks passed to begin, the override is gone.
        game.tick(40);
        assertNull(SlashOverride.get(local));
        int delivered = NetworkRegistry.DELIVERED.size();
        // With the slash channel marked missing, sendToPlayer must drop the message, leaving no
        // new delivery and no override. The set is cleared at once so later sends are not skipped.
        player.connection.missingChannels.add(SlashMessage.TYPE.id());
        ERNetwork.sendToPlayer(player, new SlashMessage(local.getId(), "frosty", 40));
        player.connection.missingChannels.clear();
        assertEquals(delivered, NetworkRegistry.DELIVERED.size());
        assertNull(SlashOverride.get(local));

        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(other, ServerPlayerPatch.class);
        // With a claymore in the main hand and a katana in the off hand, the left attack is
        // expected to play an animation from the lefthand set.
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        other.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ERItems.UCHIGATANA.get()));
        NetworkRegistry.deliver(new LeftAttackMessage(), false, other);
        assertTrue(patch.getAnimator().getPlayerFor(null).getRealAnimation().registryName().getPath().contains("/lefthand/"));

        NetworkRegistry.deliver(new MagicParticlesMessage(true), false, other);
        assertTrue(MagicParticlesServer.halved(other));
        NetworkRegistry.deliver(new MagicParticlesMessage(false), false, other);
        assertFalse(MagicParticlesServer.halved(other));

        NetworkRegistry.deliver(new JumpTuckMessage(0.3f), false, other);
        // A lift of 0.3 is expected back as 19/64, the sixty-fourth just below it (0.3 × 64 =
        // 19.2).
        assertEquals(19 / 64f, JumpTuck.lift(other));
        NetworkRegistry.deliver(new JumpTuckMessage(0f), false, other);
        assertEquals(0f, JumpTuck.lift(other));
    }
}
