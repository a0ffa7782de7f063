/*
 * Checks AimLock.captureIn on a server player: the aim is taken after the given delay and then
 * held against later turns until the hold lapses, after which pitchOr and lookOr read the live
 * rotation again. Client players are never captured, and a null entity reads pitch 0 and looks
 * along +z.
 */
package com.er.vfx.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.er.GameTest;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AimLockTest extends GameTest {

    /** AimLock: a delayed capture takes the aim on its tick and holds it while the caster turns; client and null callers read live/plain. */
    @Test
    void delayedCaptureHoldsTheAimUntilItExpires() {
        ServerPlayer caster = player();
        caster.setXRot(20f);
        caster.setYRot(90f);
        caster.yHeadRot = 90f;
        AimLock.captureIn(caster, 3);
        caster.setXRot(-10f);
        // Before the delay runs out, the live pitch is read.
        assertEquals(-10f, AimLock.pitchOr(caster), "not captured yet");
        game.tick(3);
        caster.setXRot(40f);
        caster.setYRot(0f);
        // The capture on tick 3 took pitch -10 and yaw 90, and the later turn to 40 and 0 is
        // ignored.
        assertEquals(-10f, AimLock.pitchOr(caster));
        Vec3 look = AimLock.lookOr(caster);
        Vec3 held = Vec3.directionFromRotation(-10f, 90f);
        assertEquals(0.0, look.distanceTo(held), 1e-6);
        // Sixty-one more ticks take the hold past its end, so the live pitch of 40 returns.
        game.tick(61);
        assertEquals(40f, AimLock.pitchOr(caster), "the hold ran out");

        localPlayer();
        var client = Minecraft.getInstance().player;
        client.setXRot(33f);
        AimLock.captureIn(client, 0);
        client.setXRot(12f);
        assertEquals(12f, AimLock.pitchOr(client), "nothing is captured on the client");
        assertEquals(0f, AimLock.pitchOr(null));
        assertEquals(new Vec3(0, 0, 1), AimLock.lookOr(null));
    }
}
