package com.er.vfx.effect;

/**
 * The tuning of one themed travelling wave (ids 11-15: cinders, rime, void, gales, deep): its reach and
 * pace, the vents that smoke where it passes, and the spikes each row raises. Rise, hold and sink are
 * spike ticks; rank offsets are fractions of the half width, leans degrees.
 */
public record WaveVariant(int id, WaveTrail trail, int soundStyle, double standoff, int length, double width,
                          double rowsPerTick, int spikeDelay, int travelEvery,
                          int smokeTicks, int openingPuffs, int puffsPerTick, double spawnHeight, double riseSpeed,
                          int nearRise, int farRise, int spikeHold, int spikeSink,
                          double[] rankOffsets, float[] rankLeans, float sizeBase, float sizeSpread,
                          float skewRange, int stoneChips) {

    /**
     * Every variant shares these two arrays; records keep the array itself, so writing into one
     * variant's rankOffsets or rankLeans changes all five.
     */
    private static final double[] OFFSETS = {0.3, 0.85};
    /**
     * One lean per rank offset, in the same order as OFFSETS.
     */
    private static final float[] LEANS = {6f, 18f};

    /**
     * At width 3.0 the half width is 1.5, so the ranks sit 0.45 and 1.275 blocks out, leaning 6
     * and 18 degrees.
     */
    public static final WaveVariant CINDERS = new WaveVariant(11, WaveTrail.FIRE, 1, 1.5, 14, 3.0,
            1.0, 2, 2, 10, 5, 2, 0.2, 0.09, 3, 5, 6, 8, OFFSETS, LEANS, 1.2f, 0.6f, 6f, 2);
    public static final WaveVariant RIME = new WaveVariant(12, WaveTrail.FROST, 2, 1.5, 14, 3.0,
            1.0, 2, 2, 8, 4, 1, 0.2, 0.04, 3, 5, 10, 10, OFFSETS, LEANS, 1.3f, 0.7f, 4f, 3);
    public static final WaveVariant VOID = new WaveVariant(13, WaveTrail.ENDER, 3, 1.5, 16, 3.0,
            1.25, 3, 2, 8, 4, 2, 0.3, 0.05, 3, 6, 6, 8, OFFSETS, LEANS, 1.1f, 0.5f, 8f, 1);
    public static final WaveVariant GALES = new WaveVariant(14, WaveTrail.WIND, 4, 1.5, 18, 3.5,
            1.5, 1, 3, 6, 4, 2, 0.2, 0.12, 2, 4, 4, 6, OFFSETS, LEANS, 1.0f, 0.5f, 10f, 1);
    public static final WaveVariant DEEP = new WaveVariant(15, WaveTrail.SCULK, 5, 1.5, 14, 3.0,
            0.8, 3, 2, 12, 5, 1, 0.15, 0.03, 4, 6, 10, 10, OFFSETS, LEANS, 1.4f, 0.7f, 5f, 3);

    /**
     * Each constant's id must match its case here.
     */
    public static WaveVariant of(int id) {
        return switch (id) {
            case 11 -> CINDERS;
            case 12 -> RIME;
            case 13 -> VOID;
            case 14 -> GALES;
            case 15 -> DEEP;
            // Ids outside 11-15 throw instead of falling back.
            default -> throw new IllegalArgumentException("no wave variant " + id);
        };
    }
}
