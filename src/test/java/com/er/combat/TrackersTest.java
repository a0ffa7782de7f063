package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class TrackersTest extends GameTest {

    /** Rule: the second heavy is pending through the 40 ticks after a first release, then the window is gone; a reset closes it. */
    @Test
    void secondHeavyWindow() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // No window has been opened yet, so nothing is pending.
        assertFalse(HeavyChainTracker.isSecondHeavyPending(a, 100));
        HeavyChainTracker.openSecondHeavyWindow(a, 100);
        assertTrue(HeavyChainTracker.isSecondHeavyPending(a, 100));
        // The window is inclusive: opened at 100, it is still pending at 140 (100 + 40) and gone
        // at 141.
        assertTrue(HeavyChainTracker.isSecondHeavyPending(a, 140));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(a, 141));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(a, 120));   // a closed window is dropped, not reopened
        HeavyChainTracker.openSecondHeavyWindow(b, 100);
        HeavyChainTracker.reset(b);
        // After a reset, the window is closed on the very next tick.
        assertFalse(HeavyChainTracker.isSecondHeavyPending(b, 101));
    }

    /** Rule (ERConfig.comboGraceTicks): the combo falls back grace ticks after the window opens or a roll ends, waits while shut, drops at once on guard. */
    @Test
    void comboGrace() {
        UUID p = UUID.randomUUID();
        ComboEntryTracker.arm(p, 100);
        // Armed at 100 with a grace of 10, the combo has not expired at 109 and expires at exactly
        // 110.
        assertFalse(ComboEntryTracker.shouldExpire(p, 109, true, false, false, 10));
        assertTrue(ComboEntryTracker.shouldExpire(p, 110, true, false, false, 10));
        // cleared on expiry: the next free tick starts a new count
        assertFalse(ComboEntryTracker.shouldExpire(p, 200, true, false, false, 10));
        assertTrue(ComboEntryTracker.shouldExpire(p, 210, true, false, false, 10));

        // a swing with its window shut holds the clock, which restarts when the window opens
        ComboEntryTracker.arm(p, 300);
        // While the window is shut, the clock is held, even 20 ticks in.
        assertFalse(ComboEntryTracker.shouldExpire(p, 320, false, true, false, 10));
        // The window opens at 325, which restarts the count, so expiry comes at 335.
        assertFalse(ComboEntryTracker.shouldExpire(p, 325, true, true, false, 10));
        assertFalse(ComboEntryTracker.shouldExpire(p, 334, true, false, false, 10));
        assertTrue(ComboEntryTracker.shouldExpire(p, 335, true, false, false, 10));

        // guarding drops it at once, even mid-swing
        ComboEntryTracker.arm(p, 400);
        // Guarding expires the combo on the same tick it was armed.
        assertTrue(ComboEntryTracker.shouldExpire(p, 400, false, true, true, 10));
        // After a guard drop, the next free tick starts a new count rather than expiring.
        assertFalse(ComboEntryTracker.shouldExpire(p, 401, true, false, false, 10));
    }

    /** Rule: an attack counts as post-dodge from the dodge's start through 24 ticks after it, never before or without one. */
    @Test
    void postDodgeWindow() {
        UUID p = UUID.randomUUID();
        assertFalse(SneakAttackTracker.inPostDodgeWindow(p, 0));
        SneakAttackTracker.markDodgeStart(p, 500);
        // The window starts at the dodge itself, and the tick before it does not count.
        assertFalse(SneakAttackTracker.inPostDodgeWindow(p, 499));
        assertTrue(SneakAttackTracker.inPostDodgeWindow(p, 500));
        // The window runs from 500 through 524 inclusive (24 ticks after the start).
        assertTrue(SneakAttackTracker.inPostDodgeWindow(p, 524));
        assertFalse(SneakAttackTracker.inPostDodgeWindow(p, 525));
        // A new dodge moves the window to its own start.
        SneakAttackTracker.markDodgeStart(p, 600);
        assertTrue(SneakAttackTracker.inPostDodgeWindow(p, 610));
    }
}
