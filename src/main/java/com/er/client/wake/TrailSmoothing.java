package com.er.client.wake;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.client.particle.AbstractTrailParticle.TrailEdge;

/**
 * Rounds the ribbon where a frame's fresh edges join: each pass pulls every fresh edge toward the
 * middle of its neighbours, with the edge before them and the newest edge (the blade now) held in
 * place. The edge count never changes, so the fresh count stays true for the wake.
 */
public final class TrailSmoothing {
    private TrailSmoothing() {}

    public static void smooth(List<TrailEdge> edges, int freshCount, int subdivisions) {
        int last = edges.size() - 1;
        int first = Math.max(1, edges.size() - freshCount);
        // At least one fresh edge must lie strictly between the fixed edge before and the newest
        // edge.
        if (subdivisions <= 0 || first >= last) return;
        for (int pass = 0; pass < subdivisions; pass++) {
            TrailEdge before = edges.get(first - 1);
            for (int i = first; i < last; i++) {
                TrailEdge e = edges.get(i), next = edges.get(i + 1);
                edges.set(i, new TrailEdge(pull(before.start, e.start, next.start),
                        pull(before.end, e.end, next.end), e.lifetime));
                // The next edge reads this edge's pre-pass position, so each pass smooths from the
                // old positions.
                before = e;
            }
        }
    }

    private static Vec3 pull(Vec3 a, Vec3 b, Vec3 c) {
        // Weights are 1/4, 1/2 and 1/4; the edge keeps half its own position.
        return a.add(b.scale(2)).add(c).scale(0.25);
    }
}
