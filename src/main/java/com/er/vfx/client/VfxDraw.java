package com.er.vfx.client;

import com.er.vfx.entity.SurgeEntity;
import com.er.vfx.entity.VfxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The quad primitives the VFX renderers are built from. Textured primitives write position, colour,
 * uv and full-bright light (the {@link VfxRenderTypes} textured formats); {@link #flatVertex} writes
 * position and colour only ({@link VfxRenderTypes#flat()}). Every primitive emits whole quads.
 */
public final class VfxDraw {
    /**
     * Packed lightmap coordinates at full block and sky light, so textured primitives ignore world
     * lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** Cells per side of the ground fit cached on a {@link VfxEntity} (11 x 11 samples). */
    private static final int FIT = 10;
    /** Fitted heights further than this from the entity's feet count as no ground. */
    private static final float FIT_REACH = 3.0F;

    private VfxDraw() {}

    /** One textured, full-bright vertex. */
    public static void addVertex(VertexConsumer vc, Matrix4f m, float x, float y, float z, float u, float v,
                                 int rgb, float alpha) {
        // The calls follow the vertex format's element order: position, colour, uv, light.
        vc.addVertex(m, x, y, z).setColor(r(rgb), g(rgb), b(rgb), alpha).setUv(u, v).setLight(FULL_BRIGHT);
    }

    /** One untextured vertex. */
    public static void flatVertex(VertexConsumer vc, Matrix4f m, float x, float y, float z, int rgb, float alpha) {
        // Writes no uv or light; only for the position-colour format.
        vc.addVertex(m, x, y, z).setColor(r(rgb), g(rgb), b(rgb), alpha);
    }

    /**
     * A flat ring in the XZ plane from {@code inner} to {@code outer}; u wraps {@code repeat} times
     * around (shifted by {@code scroll}), v runs inner to outer.
     */
    public static void ringBand(PoseStack pose, VertexConsumer vc, float inner, float outer, int segments,
                                float repeat, float scroll, int rgb, float alpha) {
        Matrix4f m = pose.last().pose();
        // Each segment is one quad. With 32 segments and a repeat of 4, u runs from scroll to
        // scroll + 4, so the texture tiles four times around.
        for (int i = 0; i < segments; i++) {
            float a0 = (float) (Math.PI * 2 * i / segments), a1 = (float) (Math.PI * 2 * (i + 1) / segments);
            float u0 = scroll + repeat * i / segments, u1 = scroll + repeat * (i + 1) / segments;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            addVertex(vc, m, c0 * inner, 0, s0 * inner, u0, 0, rgb, alpha);
            addVertex(vc, m, c0 * outer, 0, s0 * outer, u0, 1, rgb, alpha);
            addVertex(vc, m, c1 * outer, 0, s1 * outer, u1, 1, rgb, alpha);
            addVertex(vc, m, c1 * inner, 0, s1 * inner, u1, 0, rgb, alpha);
        }
    }

    /**
     * A square decal of half-size {@code radius} draped over the ground under the entity, turned by
     * {@code spin} radians. The ground is fitted once per radius into the entity's 11 x 11 cache
     * (heights relative to its feet); quads with a corner off the ground are skipped.
     */
    public static void groundDecal(PoseStack pose, VertexConsumer vc, VfxEntity entity, float radius, int cells,
                                   int rgb, float alpha, float spin) {
        // Draws nothing for a zero or negative radius or for no cells.
        if (radius <= 0F || cells < 1) return;
        // Refits whenever the radius differs at all, since the cached float is compared exactly.
        if (entity.fitHeights == null || entity.fitRadius != radius) fit(entity, radius);
        Matrix4f m = pose.last().pose();
        float cos = (float) Math.cos(spin), sin = (float) Math.sin(spin);
        float[] xs = new float[4], zs = new float[4], ys = new float[4];
        for (int i = 0; i < cells; i++) {
            for (int j = 0; j < cells; j++) {
                boolean ground = true;
                for (int k = 0; k < 4 && ground; k++) {
                    // Corners go (i,j), (i+1,j), (i+1,j+1), (i,j+1), the same winding as the other
                    // quads.
                    int ci = i + (k == 1 || k == 2 ? 1 : 0), cj = j + (k >= 2 ? 1 : 0);
                    // Maps a grid index to -radius..radius. With 4 cells, index 1 lands at -0.5 ×
                    // radius.
                    xs[k] = (ci / (float) cells * 2F - 1F) * radius;
                    zs[k] = (cj / (float) cells * 2F - 1F) * radius;
                    // fitted() takes 0..1 coordinates, so the decal's cell count need not match
                    // the 10-cell fit.
                    ys[k] = fitted(entity, ci / (float) cells, cj / (float) cells);
                    // The corner loop stops at the first corner off the ground, and the whole quad
                    // is dropped.
                    ground = Float.isFinite(ys[k]);
                }
                if (!ground) continue;
                for (int k = 0; k < 4; k++) {
                    // The uv is turned by spin about the decal's centre. With no spin, the corners
                    // map to u and v of 0..1.
                    float u = 0.5F + (xs[k] * cos - zs[k] * sin) / (2F * radius);
                    float v = 0.5F + (xs[k] * sin + zs[k] * cos) / (2F * radius);
                    // Lifted 0.02 so the decal does not z-fight the ground it drapes over.
                    addVertex(vc, m, xs[k], ys[k] + 0.02F, zs[k], u, v, rgb, alpha);
                }
            }
        }
    }

    private static void fit(VfxEntity entity, float radius) {
        // 11 samples per side, one at each cell edge.
        int n = FIT + 1;
        float[] heights = new float[n * n];
        boolean[] valid = new boolean[n * n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Samples are 2 × radius / 10 apart, so a radius of 5 samples one block apart.
                double x = entity.getX() + (i / (float) FIT * 2F - 1F) * radius;
                double z = entity.getZ() + (j / (float) FIT * 2F - 1F) * radius;
                // Each search starts one block above the entity's feet.
                Float top = SurgeEntity.surfaceUnder(entity.level(), x, entity.getY() + 1.0, z);
                float h = top == null ? Float.NaN : (float) (top - entity.getY());
                // A top more than 3 blocks above or below the feet counts as no ground, the same
                // as finding none.
                valid[i * n + j] = top != null && Math.abs(h) <= FIT_REACH;
                // Invalid heights are stored as 0, but fitted() checks valid before it reads them.
                heights[i * n + j] = valid[i * n + j] ? h : 0F;
            }
        }
        // All three fields are set together, so the cache always matches fitRadius.
        entity.fitHeights = heights;
        entity.fitValid = valid;
        entity.fitRadius = radius;
    }

    /** Bilinear height of the fit at (fu, fv) in 0..1, NaN when a needed sample is off the ground. */
    private static float fitted(VfxEntity e, float fu, float fv) {
        int n = FIT + 1;
        float u = fu * FIT, v = fv * FIT;
        // The clamp keeps fu = 1 in the last cell with du = 1 instead of indexing past the grid.
        int i = Math.min(FIT - 1, (int) u), j = Math.min(FIT - 1, (int) v);
        // The four samples are a=(i,j), b=(i,j+1), c=(i+1,j) and d=(i+1,j+1) in the row-major n ×
        // n arrays.
        int a = i * n + j, b = a + 1, c = a + n, d = c + 1;
        if (!e.fitValid[a] || !e.fitValid[b] || !e.fitValid[c] || !e.fitValid[d]) return Float.NaN;
        float du = u - i, dv = v - j;
        return (e.fitHeights[a] * (1 - dv) + e.fitHeights[b] * dv) * (1 - du)
                + (e.fitHeights[c] * (1 - dv) + e.fitHeights[d] * dv) * du;
    }

    /**
     * A sphere cap from the top down to {@code fraction} of the way round (0.5 a dome, 1 a sphere),
     * centred on the origin, its height scaled by {@code squash}; u wraps once around plus {@code scroll}.
     */
    public static void dome(PoseStack pose, VertexConsumer vc, float radius, int segments, int rings, float fraction,
                            float squash, float scroll, int rgb, float alpha) {
        Matrix4f m = pose.last().pose();
        for (int i = 0; i < rings; i++) {
            // The polar angle runs from 0 at the top to π × fraction.
            float t0 = (float) (Math.PI * fraction * i / rings), t1 = (float) (Math.PI * fraction * (i + 1) / rings);
            // squash scales only the height; the ring radii stay spherical.
            float y0 = (float) Math.cos(t0) * radius * squash, y1 = (float) Math.cos(t1) * radius * squash;
            float r0 = (float) Math.sin(t0) * radius, r1 = (float) Math.sin(t1) * radius;
            // v runs from 0 at the top ring to 1 at the lowest ring.
            float v0 = i / (float) rings, v1 = (i + 1) / (float) rings;
            for (int j = 0; j < segments; j++) {
                float a0 = (float) (Math.PI * 2 * j / segments), a1 = (float) (Math.PI * 2 * (j + 1) / segments);
                float u0 = scroll + j / (float) segments, u1 = scroll + (j + 1) / (float) segments;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
                addVertex(vc, m, c0 * r0, y0, s0 * r0, u0, v0, rgb, alpha);
                addVertex(vc, m, c0 * r1, y1, s0 * r1, u0, v1, rgb, alpha);
                addVertex(vc, m, c1 * r1, y1, s1 * r1, u1, v1, rgb, alpha);
                addVertex(vc, m, c1 * r0, y0, s1 * r0, u1, v0, rgb, alpha);
            }
        }
    }

    /**
     * {@code planes} upright planes crossed about the Y axis, {@code width} wide and {@code height}
     * tall; v runs up the height {@code vRepeat} times, shifted by {@code scroll}.
     */
    public static void beam(PoseStack pose, VertexConsumer vc, float height, float width, int planes, float scroll,
                            float vRepeat, int rgb, float alpha) {
        Matrix4f m = pose.last().pose();
        float h = width / 2F;
        for (int p = 0; p < planes; p++) {
            // Planes are spread over π, not 2π, since each plane already spans both sides of the
            // axis. Two planes make a cross at 0° and 90°.
            double a = Math.PI * p / planes;
            // Half-width offsets, so each plane is centred on the Y axis.
            float dx = (float) Math.cos(a) * h, dz = (float) Math.sin(a) * h;
            addVertex(vc, m, -dx, 0, -dz, 0, scroll, rgb, alpha);
            addVertex(vc, m, dx, 0, dz, 1, scroll, rgb, alpha);
            addVertex(vc, m, dx, height, dz, 1, scroll + vRepeat, rgb, alpha);
            addVertex(vc, m, -dx, height, -dz, 0, scroll + vRepeat, rgb, alpha);
        }
    }

    /** The four sides of an upright square column, {@code width} across and {@code height} tall. */
    public static void box(PoseStack pose, VertexConsumer vc, float height, float width, float vRepeat, int rgb,
                           float alpha) {
        Matrix4f m = pose.last().pose();
        float h = width / 2F;
        // The corners go round in order, so side s joins corner s to the next one.
        float[][] corners = {{-h, -h}, {h, -h}, {h, h}, {-h, h}};
        for (int s = 0; s < 4; s++) {
            float[] a = corners[s], b = corners[(s + 1) % 4];
            // v is vRepeat at the bottom and 0 at the top, the reverse of beam, whose v grows
            // upward from scroll.
            addVertex(vc, m, a[0], 0, a[1], 0, vRepeat, rgb, alpha);
            addVertex(vc, m, b[0], 0, b[1], 1, vRepeat, rgb, alpha);
            addVertex(vc, m, b[0], height, b[1], 1, 0, rgb, alpha);
            addVertex(vc, m, a[0], height, a[1], 0, 0, rgb, alpha);
        }
    }

    /**
     * Part of a flat ring in the XZ plane from angle {@code start} over {@code sweep} radians; u runs
     * along the sweep inside the frame window {@code u0..u1}, v inner to outer.
     */
    public static void arcBand(PoseStack pose, VertexConsumer vc, float inner, float outer, int segments, float start,
                               float sweep, int rgb, float alpha, float u0, float u1) {
        Matrix4f m = pose.last().pose();
        for (int i = 0; i < segments; i++) {
            float f0 = i / (float) segments, f1 = (i + 1) / (float) segments;
            float a0 = start + sweep * f0, a1 = start + sweep * f1;
            // u is taken from inside the window. With u0 = 0.25 and u1 = 0.5, the arc shows the
            // second quarter of a frame strip.
            float ua = u0 + (u1 - u0) * f0, ub = u0 + (u1 - u0) * f1;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            addVertex(vc, m, c0 * inner, 0, s0 * inner, ua, 0, rgb, alpha);
            addVertex(vc, m, c0 * outer, 0, s0 * outer, ua, 1, rgb, alpha);
            addVertex(vc, m, c1 * outer, 0, s1 * outer, ub, 1, rgb, alpha);
            addVertex(vc, m, c1 * inner, 0, s1 * inner, ub, 0, rgb, alpha);
        }
    }

    /** A camera-facing square of side {@code size}, turned by {@code spin} radians. */
    public static void billboard(PoseStack pose, VertexConsumer vc, float size, float spin, int rgb, float alpha) {
        billboard(pose, vc, size, spin, rgb, alpha, 0F, 1F);
    }

    /** {@link #billboard(PoseStack, VertexConsumer, float, float, int, float)} showing the u window {@code u0..u1}. */
    public static void billboard(PoseStack pose, VertexConsumer vc, float size, float spin, int rgb, float alpha,
                                 float u0, float u1) {
        // The push and pop keep the camera rotation and spin to this one quad.
        pose.pushPose();
        // The camera's orientation turns the quad to face the viewer.
        pose.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        pose.mulPose(Axis.ZP.rotation(spin));
        Matrix4f m = pose.last().pose();
        float h = size / 2F;
        // v = 1 at the bottom edge, so the texture is upright.
        addVertex(vc, m, -h, -h, 0, u0, 1, rgb, alpha);
        addVertex(vc, m, h, -h, 0, u1, 1, rgb, alpha);
        addVertex(vc, m, h, h, 0, u1, 0, rgb, alpha);
        addVertex(vc, m, -h, h, 0, u0, 0, rgb, alpha);
        pose.popPose();
    }

    /**
     * A strip through {@code path}, {@code width[i]} wide at each point, turned to face along
     * {@code viewer} (the camera's look); u runs across, v along the path.
     */
    public static void ribbon(PoseStack pose, VertexConsumer vc, Vector3f[] path, float[] width, Vec3 viewer, int rgb,
                              float[] alphas) {
        int n = path.length;
        // At least two points are needed for one segment.
        if (n < 2) return;
        Matrix4f m = pose.last().pose();
        Vector3f look = new Vector3f((float) viewer.x, (float) viewer.y, (float) viewer.z);
        Vector3f[] side = new Vector3f[n];
        for (int i = 0; i < n; i++) {
            // The tangent is a central difference, one-sided at the two ends.
            Vector3f tangent = new Vector3f(path[Math.min(n - 1, i + 1)]).sub(path[Math.max(0, i - 1)]);
            Vector3f s = tangent.cross(look);
            // When the tangent runs along the look direction the cross product vanishes. X is used
            // instead so normalize() never divides by zero.
            if (s.lengthSquared() < 1.0E-8F) s.set(1, 0, 0);
            // Half the width goes to each side. width and alphas need at least path.length
            // entries.
            side[i] = s.normalize().mul(width[i] / 2F);
        }
        for (int i = 0; i < n - 1; i++) {
            Vector3f p0 = path[i], p1 = path[i + 1], s0 = side[i], s1 = side[i + 1];
            // v runs from 0 at the first point to 1 at the last.
            float v0 = i / (float) (n - 1), v1 = (i + 1) / (float) (n - 1);
            addVertex(vc, m, p0.x - s0.x, p0.y - s0.y, p0.z - s0.z, 0, v0, rgb, alphas[i]);
            addVertex(vc, m, p1.x - s1.x, p1.y - s1.y, p1.z - s1.z, 0, v1, rgb, alphas[i + 1]);
            addVertex(vc, m, p1.x + s1.x, p1.y + s1.y, p1.z + s1.z, 1, v1, rgb, alphas[i + 1]);
            addVertex(vc, m, p0.x + s0.x, p0.y + s0.y, p0.z + s0.z, 1, v0, rgb, alphas[i]);
        }
    }

    /**
     * The top (alpha) byte of rgb is ignored; alpha is always passed separately.
     */
    private static float r(int rgb) { return ((rgb >> 16) & 0xFF) / 255F; }
    private static float g(int rgb) { return ((rgb >> 8) & 0xFF) / 255F; }
    private static float b(int rgb) { return (rgb & 0xFF) / 255F; }
}
