package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.er.GameTest;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class JumpTuckTest extends GameTest {

    /** JumpTuck: a lift is quantised to 1/64 and capped, cleared by zero or clear(), zero for non-players and fliers, kept per side. */
    @Test
    void liftIsQuantisedCappedPerSideAndZeroWhereItMustBe() {
        ServerPlayer player = player();
        JumpTuck.set(player, 0.3f);
        // 0.3 × 64 = 19.2, which is stored as 19/64.
        assertEquals(19 / 64f, JumpTuck.lift(player));
        JumpTuck.set(player, 5f);
        // A lift above the cap reads back as MAX_LIFT.
        assertEquals(JumpTuck.MAX_LIFT, JumpTuck.lift(player));
        player.getAbilities().flying = true;
        // While flying, the lift reads 0 even though one is stored.
        assertEquals(0f, JumpTuck.lift(player));
        player.getAbilities().flying = false;
        // A NaN lift reads back as 0.
        JumpTuck.set(player, Float.NaN);
        assertEquals(0f, JumpTuck.lift(player));
        JumpTuck.set(player, 0.1f);
        JumpTuck.clear(player);
        assertEquals(0f, JumpTuck.lift(player));

        VfxEntity notAPlayer = VfxEntity.of(level(), new Vec3(spot(), 0, 0), VfxStyle.SHOCKWAVE);
        JumpTuck.set(notAPlayer, 0.3f);
        // A lift set on an entity that is not a player is ignored and reads 0, as does null.
        assertEquals(0f, JumpTuck.lift(notAPlayer));
        assertEquals(0f, JumpTuck.lift(null));

        ServerPlayer local = game.localPlayer();
        var client = Minecraft.getInstance().player;   // the same player on the client side
        // The local player is shared, so its lift is cleared on both sides even if an assert
        // fails.
        try {
            JumpTuck.set(local, 0.25f);
            JumpTuck.set(client, 0.5f);
            // The server and client copies of the same player keep separate lifts.
            assertEquals(0.25f, JumpTuck.lift(local));
            assertEquals(0.5f, JumpTuck.lift(client));
            game.tick();   // before each step the client takes its tuck again from the pose: none outside a jump
            assertEquals(0f, JumpTuck.lift(client));
        } finally {
            JumpTuck.clear(local);
            JumpTuck.clear(client);
        }
    }
}
