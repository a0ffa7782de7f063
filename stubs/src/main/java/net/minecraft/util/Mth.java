// Stand-in for Minecraft's Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /**
     * These use exact Math.sin and Math.cos, while the game's Mth reads a precomputed sine table,
     * so its results differ slightly.
     */
    public static float sin(double value) { return (float) Math.sin(value); }
    public static float cos(double value) { return (float) Math.cos(value); }

    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(double value) { return (int) Math.ceil(value); }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static int lerpInt(float delta, int start, int end) { return start + floor(delta * (end - start)); }

    /** Lerp with the delta clamped to 0..1. */
    public static float clampedLerp(float start, float end, float delta) {
        return delta < 0 ? start : delta > 1 ? end : lerp(delta, start, end);
    }
}
