/*
 * Tests the client movement changes in third person: the jump arc shaped by config values and the
 * higher crouch speed. grounded() puts the local player on the test ground with a cleared
 * animator. jump() holds jump for a single tick, then records the height above the start each tick
 * and the clip that was playing after the first tick. The crouch test posts
 * MovementInputUpdateEvent directly on a hand-built Input and reads the impulses back.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.config.ERConfig;
import com.er.gameasset.GreatswordAnimations;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class ClientTest extends GameTest {

    /**
     * Places the player at spot() on the test ground at z 0.5 and clears any clip. Two ticks let
     * the player settle on the ground before a jump is measured.
     */
    private static LocalPlayer grounded() {
        localPlayer();
        LocalPlayer p = Minecraft.getInstance().player;
        p.setPos(spot(), level().groundHeight, 0.5);
        EpicFightCapabilities.getCachedLocalPlayerPatch().getAnimator().getPlayerFor(null).reset();
        game.tick(2);
        return p;
    }

    /** Presses jump for one tick; the heights above the start after each tick, and the clip playing after the first. */
    private static double[] jump(LocalPlayer p, int ticks, Object[] clipAfterPress) {
        Minecraft mc = Minecraft.getInstance();
        // Heights are measured from this starting Y, so a value of 0 means still on the ground.
        double ground = p.getY();
        double[] heights = new double[ticks];
        // The key is down only for the first tick and is released inside the loop right after it.
        mc.options.keyJump.setDown(true);
        try {
            for (int i = 0; i < ticks; i++) {
                game.tick();
                mc.options.keyJump.setDown(false);
                heights[i] = p.getY() - ground;
                // The array acts as an out parameter, because the method already returns the
                // heights.
                if (i == 0) clipAfterPress[0] = EpicFightCapabilities.getCachedLocalPlayerPatch().getAnimator()
                        .getPlayerFor(null).getRealAnimation();
            }
        } finally {
            // Releasing the key again in finally keeps a failed tick from leaving jump held for
            // later tests.
            mc.options.keyJump.setDown(false);
        }
        return heights;
    }

    /** Job 19: in third person the jump key winds up, rises to the peak height on the jump motion and lands; first person is left alone. */
    @Test
    void jumpArcInThirdPersonOnly() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = grounded();
        // The local patch's jump animation must already be the greatsword jump clip.
        assertSame(GreatswordAnimations.JUMP_LIVING,
                EpicFightCapabilities.getCachedLocalPlayerPatch().getClientAnimator().getJumpAnimation());
        Object[] played = new Object[1];
        double[] firstPerson = jump(p, 4, played);
        // In first person the mod leaves the jump alone. Here the sampled fourth-tick height must
        // be 0 and no clip must have been recorded.
        assertEquals(0.0, firstPerson[3]);
        assertNull(played[0]);
        try {
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            double[] y = jump(p, 20, played);
            assertSame(GreatswordAnimations.JUMP_LIVING, played[0]);
            // The first tick after the press is the wind-up, so the player is still on the ground.
            assertEquals(0.0, y[1], "wind-up on the ground");
            // The apex tick is the wind-up plus rise time in ticks, at 20 ticks per second. For
            // example, 0.25 s + 0.5 s gives 15, so y[15] must equal the peak.
            int top = Math.round((ERConfig.jumpWindupSeconds() + ERConfig.jumpRiseSeconds()) * 20);
            assertEquals(ERConfig.jumpPeak(), y[top], 1e-4);
            // No sample may exceed the peak by 0.05 or more, which rules out an overshoot before
            // settling at the top.
            for (double h : y) assertTrue(h < ERConfig.jumpPeak() + 0.05, "a soft apex");
            // By the twentieth tick the player is back down and grounded.
            assertEquals(0.0, y[19], "landed");
            assertTrue(p.onGround());
            double x = p.getX();
            // Holding the left strafe key through a second jump must carry the player more than
            // 0.3 blocks toward positive X.
            mc.options.keyLeft.setDown(true);
            jump(p, 20, played);
            assertTrue(p.getX() - x > 0.3, "the left key steers the arc: " + (p.getX() - x));
        } finally {
            mc.options.keyLeft.setDown(false);
            // The camera, the strafe key and the animator are restored so later tests start in
            // first person with no clip playing.
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            EpicFightCapabilities.getCachedLocalPlayerPatch().getAnimator().getPlayerFor(null).reset();
        }
    }

    /** Job 19: crouching moves at 0.5 instead of vanilla's 0.3 on both axes; standing input is untouched. */
    @Test
    void crouchSpeedIsRaised() {
        LocalPlayer p = grounded();
        Input input = new Input();
        // Impulses of 0.3 are passed in. Without crouching, the handler must leave them as they
        // are.
        input.forwardImpulse = 0.3f;
        input.leftImpulse = -0.3f;
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(p, input));
        assertEquals(0.3f, input.forwardImpulse);
        p.setShiftKeyDown(true);
        try {
            // While shifting, each impulse keeps its sign and is raised to a magnitude of 0.5, so
            // −0.3 becomes −0.5.
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(p, input));
            assertEquals(0.5f, input.forwardImpulse, 1e-6);
            assertEquals(-0.5f, input.leftImpulse, 1e-6);
        } finally {
            p.setShiftKeyDown(false);
        }
    }
}
