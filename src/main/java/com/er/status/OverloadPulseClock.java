package com.er.status;

/** Counts down a fixed number of pulses spaced a fixed number of ticks apart. */
final class OverloadPulseClock {

    private final int interval;

    private int remaining;

    private long next;

    OverloadPulseClock(long now, int interval, int count) {
        if (interval < 1 || count < 1) {
            throw new IllegalArgumentException("Positive interval and count required");
        }
        this.interval = interval;
        this.remaining = count;
        // The first pulse is due one interval after construction: now=100 and interval=20 give
        // 120.
        this.next = now + interval;
    }

    boolean advance(long now) {
        if (remaining == 0 || now < next) {
            return false;
        }

        remaining--;
        // Spacing counts from the tick that actually fired, so a late advance delays every later
        // pulse.
        next = now + interval;
        return true;
    }

    boolean finished() {
        return remaining == 0;
    }

    /** Ticks left until the next pulse is due, never negative. */
    long ticksUntilPulse(long now) {
        return Math.max(0L, next - now);
    }
}
