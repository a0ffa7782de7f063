package com.er.entity;

import net.minecraft.world.phys.Vec3;

/**
 * The path a slash's beads trace. Each form maps a bead fraction
 * {@code f ∈ [-1,1]} to an offset from the slash's centre, built from the
 * sweep axis, the flight direction and the face normal, scaled by the swipe
 * radius.
 */
public enum SlashShape {

    /** A sine sweep whose ends sag back along the flight. */
    CRESCENT {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 back, Vec3 up, double r, double span) {
            // back receives the flight direction, so negative scales land behind the centre.
            // Example: span 1.35 puts the ends about 0.98 r sideways and 0.31 r back.
            double ang = f * span;
            return sweep.scale(Math.sin(ang) * r)
                    .add(back.scale((Math.cos(ang) - 1.0) * r * 0.4));
        }
    },

    /** A straight line along the sweep axis, 1.35 radii each way. */
    BLADE {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 back, Vec3 up, double r, double span) {
            return sweep.scale(f * r * 1.35);
        }
    },

    /** Two crescents: the first half of the beads draws an outer one at full
     *  radius, the second half an inner one at 0.58 of it. */
    TWIN {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 back, Vec3 up, double r, double span) {
            boolean outer = f < 0.0;
            // Example: f = -0.5 and f = 0.5 both give t = 0. At f = 1 the remainder is 0, so the
            // last bead sits at the inner wave's t = -1 end.
            double t = 2.0 * ((f + 1.0) % 1.0) - 1.0;   // each wave re-spans -1..1
            double amp = outer ? r : r * 0.58;
            double ang = t * span;
            return sweep.scale(Math.sin(ang) * amp)
                    .add(back.scale((Math.cos(ang) - 1.0) * amp * 0.4));
        }
    },

    /** A straight line forward along the flight, 2.6 radii long. */
    BEAM {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 back, Vec3 up, double r, double span) {
            // The line starts at the centre (f = -1) and ends 2.6 r ahead (f = 1); it is not
            // centred.
            return back.scale((f + 1.0) * 0.5 * r * 2.6);
        }
    },

    /** A chevron: the middle leads, both arms trail back along the flight. */
    SPEAR {
        @Override
        public Vec3 beadAt(double f, Vec3 sweep, Vec3 back, Vec3 up, double r, double span) {
            double m = Math.abs(f);
            // The middle bead sits at the centre; both ends sit r sideways and 1.15 r behind.
            return sweep.scale(f * r).add(back.scale(-m * r * 1.15));
        }
    };

    /** Offset from the slash's centre for bead fraction {@code f}. */
    public abstract Vec3 beadAt(double f, Vec3 sweep, Vec3 back, Vec3 up, double r, double span);

    public static SlashShape byOrdinal(int i) {
        SlashShape[] v = values();
        // An out-of-range ordinal falls back to CRESCENT, the synced default.
        return (i < 0 || i >= v.length) ? CRESCENT : v[i];
    }
}
