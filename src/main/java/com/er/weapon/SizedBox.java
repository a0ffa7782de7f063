package com.er.weapon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yesman.epicfight.api.collider.MultiOBBCollider;

/**
 * A {@link MultiOBBCollider} that remembers its size, so it can hand out a longer copy of itself:
 * the box runs along Z with its guard edge at {@code +Z} and its tip at {@code -Z}.
 */
public class SizedBox extends MultiOBBCollider {

    private final int segments;
    private final double vertexX, vertexY, vertexZ, centerX, centerY, centerZ;
    /** Longer copies by the blocks they add, built once each. */
    private final Map<Double, SizedBox> extensions = new ConcurrentHashMap<>();

    public SizedBox(int segments, double vertexX, double vertexY, double vertexZ,
                    double centerX, double centerY, double centerZ) {
        super(segments, vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
        this.segments = segments;
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    /** The same box with its tip pushed {@code bonusBlocks} further out; the guard edge stays put. */
    public SizedBox extended(double bonusBlocks) {
        // A zero or negative bonus returns this box itself, not a copy.
        if (bonusBlocks <= 0) return this;
        // Half the bonus lengthens the half-extent and half moves the centre toward -Z. For
        // example, vertexZ 1.0 and centerZ -1.0 with a bonus of 2 give 2.0 and -2.0: the guard
        // edge stays at 0 and the tip moves from -2 to -4.
        return extensions.computeIfAbsent(bonusBlocks, bonus -> new SizedBox(segments, vertexX, vertexY,
                vertexZ + bonus / 2, centerX, centerY, centerZ - bonus / 2));
    }
}
