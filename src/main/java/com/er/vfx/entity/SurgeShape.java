package com.er.vfx.entity;

import net.minecraft.world.phys.Vec3;

/**
 * Bead-curve glyphs for {@link SurgeEntity}. Each one is a pure function {@code f in [-1, 1] ->
 * offset}: a position along the surge's curl mapped onto the heading frame. The entity lays beads
 * along this curve every client tick.
 */
public enum SurgeShape {
    /** Draws nothing. */
    NONE {
        // drawArc returns before calling this for NONE, and lead is 0 so the tip is the flame.
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            return Vec3.ZERO;
        }
    },
    /** The signature crescent: an arc cresting perpendicular to the heading. */
    CRESCENT {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            double a = f * span;
            // At f = 0 the bead sits on the flame. The ends swing out sin(span) * r to each side
            // and curl back behind by (1 - cos(span)) * 0.4 * r. With r 2 and span 1.75 that is
            // about 1.97 across and 0.94 back.
            return sweep.scale(Math.sin(a) * r).add(dir.scale((Math.cos(a) - 1.0) * r * 0.4));
        }
    },
    /** A straight blade across the sweep. */
    BLADE {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            return sweep.scale(f * r * 1.35);
        }
    },
    /** Two nested crescents: a full-size outer arc and a smaller inner one. */
    TWIN {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            boolean outer = f < 0;
            // Negative f draws the outer arc and the rest draws the inner one. Each half is
            // remapped onto -1..1 so both sweep the full span.
            double t = ((f + 1.0) % 1.0) * 2.0 - 1.0; // each piece sweeps the full span
            double rr = outer ? r : r * 0.58;
            double a = t * span;
            return sweep.scale(Math.sin(a) * rr).add(dir.scale((Math.cos(a) - 1.0) * rr * 0.4));
        }
    },
    /** A straight spear of light down the heading. */
    BEAM {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            // Runs from the flame to 2.6 r ahead, which matches lead so the tip is the beam's end.
            return dir.scale((f + 1.0) * 0.5 * r * 2.6);
        }
    },
    /** A chevron whose point leads along the heading. */
    SPEAR {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            double m = Math.abs(f);
            // The point is at the flame (f = 0) and both wings trail back 1.15 r at their ends.
            return sweep.scale(f * r).add(dir.scale(-m * r * 1.15));
        }
    },
    /** A ring facing the heading. */
    RING {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            double a = f * Math.PI;
            return sweep.scale(Math.cos(a) * r).add(perp.scale(Math.sin(a) * r));
        }
    },
    /** Three bulging arcs spaced around the heading, like saw teeth. */
    SAW {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            // t runs 0..3. Clamping the tooth to 2 keeps f = 1 in the last tooth instead of
            // starting a fourth.
            double t = (f + 1.0) * 1.5; // three teeth per sweep
            int tooth = Math.min(2, (int) t);
            double within = t - tooth;
            // The teeth start a third of a turn apart and each sweeps 1.75 radians, leaving a
            // short gap before the next.
            double a = (tooth * 2.0 * Math.PI / 3.0) + within * 1.75;
            double rr = r * (0.82 + 0.18 * Math.sin(within * Math.PI)); // tapers out between teeth
            return sweep.scale(Math.cos(a) * rr).add(perp.scale(Math.sin(a) * rr));
        }
    },
    /** A sphere: a spiral shell wound along the heading. */
    ORB {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            double y = f;
            // Clamped at zero so rounding near the poles cannot feed sqrt a negative and give NaN.
            double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double a = f * 37.6991;
            return dir.scale(y * r).add(sweep.scale(Math.cos(a) * ring * r)).add(perp.scale(Math.sin(a) * ring * r));
        }
    },
    /** A meteor: a spiralling head with a widening spiral tail trailing behind it. */
    COMET {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            if (f < 0) {
                double t = f + 1.0;
                double a = t * 29.0;
                double rr = r * 0.42 * Math.sqrt(t);
                return sweep.scale(Math.cos(a) * rr).add(perp.scale(Math.sin(a) * rr));
            }
            double a = f * 23.0;
            double rr = r * 0.30 * f;
            return dir.scale(-f * r * 3.4).add(sweep.scale(Math.cos(a) * rr)).add(perp.scale(Math.sin(a) * rr));
        }
    },
    /** A small spiral shell like ORB's with a short trailing spray behind it. */
    MOTE {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            if (f < 0.45) {
                // The shell covers f from -1 to 0.45, remapped to y from -1 to 1. The tail covers
                // 0.45 to 1, remapped to t from 0 to 1.
                double t = (f + 1.0) / 1.45;
                double y = t * 2.0 - 1.0;
                double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                double a = f * 37.6991;
                return dir.scale(y * r).add(sweep.scale(Math.cos(a) * ring * r)).add(perp.scale(Math.sin(a) * ring * r));
            }
            double t = (f - 0.45) / 0.55;
            double a = f * 23.0;
            double rr = r * 0.42 * t;
            return dir.scale(-t * r * 2.2).add(sweep.scale(Math.cos(a) * rr)).add(perp.scale(Math.sin(a) * rr));
        }
    },
    /** A row of standing spires rising from a shared ground line. */
    WALL {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            final int strands = 13;
            double t = (f + 1.0) * 0.5;            // 0..1 across the whole wall
            // The clamp keeps f = 1 in column 12, the last of the 13 spires, rather than an extra
            // column.
            double s = Math.min(12.999999, t * strands);
            int col = (int) s;
            double up = s - col;                   // 0..1 along this spire's height
            double across = (col / (double) (strands - 1)) * 2.0 - 1.0;
            // Arched top + a little deterministic jitter per spire.
            double wobble = Math.sin(col * 12.9898) * 0.5;
            double lateral = across + wobble * 0.06;            // a whisper of per-spire ripple
            // For example, column 0 has across -1 and no wobble, giving a height of about 1.40 r.
            // The arch tops out near the middle.
            double height = r * 2.1 * (0.55 + 0.45 * Math.cos(across * 1.25))
                    * (0.8 + 0.32 * (wobble + 0.5));
            double lean = up * up * r * 0.85;      // spires lean forward over their tips
            return sweep.scale(lateral * r * 1.7).add(perp.scale(up * height)).add(dir.scale(lean));
        }
    },
    /** A helix wound along the heading. */
    SPIRAL {
        @Override public Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span) {
            double t = (f + 1.0) * 0.5;
            // Runs from the flame to 2.8 r ahead, which matches lead.
            double a = t * 18.8;
            double rr = r * 0.55;
            return dir.scale(t * r * 2.8).add(sweep.scale(Math.cos(a) * rr)).add(perp.scale(Math.sin(a) * rr));
        }
    };

    /** Bead offset for curl position {@code f in [-1, 1]}; {@code r} the radius, {@code span} the sweep. */
    public abstract Vec3 beadAt(double f, Vec3 sweep, Vec3 dir, Vec3 perp, double r, double span);

    /** Approximate drawn arc length in blocks - scales the bead count so dense curls stay solid. */
    public double drawnLength(double r, double span) {
        // For CRESCENT this is the true arc length, 2 * span * r. TWIN adds the inner arc, 1 +
        // 0.58, which is roughly 1.6.
        return switch (this) {
            case NONE -> 0;
            case CRESCENT -> r * span * 2.0;
            case TWIN -> r * span * 2.0 * 1.6;
            case BEAM -> r * 2.6;
            case BLADE -> r * 2.7;
            case SPEAR -> r * 3.1;
            case RING -> r * 6.28;
            case SAW -> r * 5.25;
            case ORB -> r * 9.0;
            case COMET -> r * 4.4;
            case MOTE -> r * 3.0;
            case WALL -> r * 16;
            case SPIRAL -> r * 6.2;
        };
    }

    /** How far (blocks, along the heading) the curl's head reaches in front of the flame. */
    public double lead(double r) {
        // For BEAM, SPIRAL, ORB, MOTE and WALL this equals the shape's furthest forward reach, so
        // collision is tested at the visible front.
        return switch (this) {
            case CRESCENT, TWIN, BLADE, SPEAR, COMET, NONE -> 0;
            case BEAM -> r * 2.6;
            case ORB, SAW, RING, MOTE -> r;
            case WALL -> r * 0.85;
            case SPIRAL -> r * 2.8;
        };
    }

    public static SurgeShape byOrdinal(int ordinal) {
        SurgeShape[] all = values();
        // Any unknown ordinal, including a negative byte, falls back to CRESCENT.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : CRESCENT;
    }
}
