package com.er.wake;

/**
 * The plain data of the weapon-wake config (client/wake/WakeConfig reads it, the particles use it):
 * trail tiers, flipbook families and the parts a swing sheds.
 */
public final class WakeSpec {
    private WakeSpec() {}

    /** Trail alpha and life per move (attack, heavy, skill). */
    public record Tiers(float[] alpha, int[] life) {}

    /** A flipbook: frames in the art, frames used, the frame fading starts at (0 = off), full-bright or world light. */
    public record Family(String id, int frames, int use, int fadeFrom, boolean fullLight) {}

    /**
     * One kind of bead a swing sheds: rate per block of blade sweep, size (± sizeVar), life in ticks, the
     * share of blade velocity carried and its per-tick drag, rise per tick, drift, gravity, sideways sway,
     * lift, wind, the ignition share (beads born bright), tip-biased or even spread over the blade band
     * (fraction of the blade from the tip), spawn delay in ticks and alpha.
     */
    public record Part(String family, double rate, double size, double sizeVar, int lifeMin, int lifeMax,
                       double carry, double drag, double riseMin, double riseMax, double drift, double gravity,
                       double sway, double lift, double wind, double ignition, boolean tipBiased, double band,
                       int delay, float alpha) {

        /** More, bigger, longer-lived beads (heavy from attack, slash from skill). */
        public Part scaled(double rateMul, double sizeMul, int lifeAdd) {
            // Rate, size and sizeVar are multiplied, so the spread stays proportional to the size.
            // lifeAdd shifts both life bounds: life 10-20 with lifeAdd 4 becomes 14-24. A rate of
            // 2.0 with rateMul 1.5 becomes 3.0 beads per block.
            return new Part(family, rate * rateMul, size * sizeMul, sizeVar * sizeMul,
                    lifeMin + lifeAdd, lifeMax + lifeAdd, carry, drag, riseMin, riseMax, drift, gravity,
                    sway, lift, wind, ignition, tipBiased, band, delay, alpha);
        }

        /** The beads carry this share of the blade's motion, slowed by this drag. */
        public Part thrown(double carry, double drag) {
            // Only carry and drag change; every other field is copied and this Part is left as it
            // is.
            return new Part(family, rate, size, sizeVar, lifeMin, lifeMax, carry, drag, riseMin, riseMax,
                    drift, gravity, sway, lift, wind, ignition, tipBiased, band, delay, alpha);
        }
    }
}
