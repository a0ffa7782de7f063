package com.er.client;

import com.er.vfx.client.ShaderSafe;
import com.er.vfx.client.VfxDraw;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/**
 * Draws the crescent slash blade as a lattice of shaded boxes spun onto a motion axis,
 * plus its trailing wake ribbon.
 */

@OnlyIn(Dist.CLIENT)
public final class ArcDraw {

  /** Grid cells per blade length; local frame: x along the cut, y up, z across, origin at the grid centre. */
  public static final int GRID = 32;
  public static final float TIP_SIDE = 0.4375f;
  public static final float TIP_BACK = 0.21875f;
  public static final float WAKE_BACK = 0.28125f;

  private ArcDraw() {}

  /**
   * One box of the solid in grid units, plus the brightness lift it adds.
   */
  record Box(float x0, float y0, float z0, float x1, float y1, float z1, float lift) {}

  /**
   * Back offset of the tip for the given curve, in blocks; a non-positive curve counts as 1.
   */
  public static float tipBack(float curve) {
    float c = curve <= 0f ? 1f : curve;
    // For example, curve 1 gives (20 − 13) / 32 = 0.21875, which equals TIP_BACK. Curve 1.6 gives
    // 19/32 = 0.59375.
    return (20f * c - 13f) / 32f;
  }

  /**
   * Cached boxes for one curve, with their front-most and back-most x extents.
   */
  private record Shape(List<Box> boxes, float xTip, float xBack) {}

  /**
   * Keyed by the exact float. Each distinct curve adds one entry, and entries are kept for the
   * life of the class. Curves of zero or below build the curve-1 shape but under their own key.
   */
  private static final Map<Float, Shape> SHAPES = new HashMap<>();
  private static Shape shape(float curve) {
    return SHAPES.computeIfAbsent(curve, cv -> {
      List<Box> boxes = crescent(cv <= 0f ? 1f : cv);
      // These starting values are beaten by any real box, so the first box sets both extents.
      float tip = 0, back = GRID;
      for (Box b : boxes) {
        tip = Math.max(tip, b.x1);
        back = Math.min(back, b.x0);
      }
      return new Shape(boxes, tip, back);
    });
  }

  private static List<Box> crescent(float curve) {
    List<Box> out = new ArrayList<>();
    final int COLS = 28; // sweep columns (z) across the edge
    final int LAY_Z = 2; // z offset of the first column
    for (int c = 0; c < COLS; c++) {
      // For example, column 0 gives v ≈ −0.964 and column 27 gives v ≈ +0.964, so no column sits
      // exactly on an end.
      float v = (c + 0.5f) / COLS * 2f - 1f; // [-1, 1] across the sweep
      float q = (float) Math.sqrt(Math.max(0f, 1f - v * v)); // circular spine
      // At the sweep centre q ≈ 1, so the tip sits at x ≈ 29. At the ends, with curve 1, q ≈
      // 0.265, which pulls the tip back to about x ≈ 14.3.
      float xf = 29f - 20f * curve + 20f * curve * q; // tip sheet
      // With curve 1 the depth is 8 cells at the centre and about 3.6 at the ends.
      float span = (2f + 6f * q) * curve; // local camber depth
      float xb = xf - span; // hilt sheet
      // The split sits 38% of the span behind the tip. The glow shading in blade uses the same
      // 0.38 so the two halves join without a seam.
      float xm = xf - span * 0.38f;
      // Half-thickness steps down away from the centre: 0.5, then 0.36, then 0.22 cells.
      float ty = v * v < 0.30f ? 0.50f : v * v < 0.65f ? 0.36f : 0.22f;
      // The columns cover z = 2 to 30, centred on 16 in the 32-cell grid.
      int z0 = LAY_Z + c, z1 = z0 + 1;
      float mid = 16f - ty, top = 16f + ty;
      // Front part of the column brightens, back part darkens.
      out.add(new Box(xm, mid, z0, xf, top, z1, 0.8f));
      out.add(new Box(xb, mid, z0, xm, top, z1, -0.6f));
    }
    return out;
  }

  // Unit light direction used for face shading.
  private static final float[] LIGHT = {0.26939657f, 0.8979885f, 0.3591954f};

  /** Curve and span scale used for spear arcs. */
  public static final float SPEAR_CURVE = 1.6f, SPEAR_SPAN = 0.6f;

  /** Cheap deterministic hash of three values into [0, 1). */
  private static float hash(float a, float b, float c) {
    // Sine-based hash; v minus floor(v) keeps the result in [0, 1).
    double v = Math.sin(a * 12.9898 + b * 78.233 + c * 37.719) * 43758.5453;
    return (float) (v - Math.floor(v));
  }

  /**
   * The solid's orthonormal frame: x along dir (the motion axis), y the tilted vertical,
   * z the sweep depth the face curves into.
   */
  public static Vec3[] frame(net.minecraft.world.phys.Vec3 dir, float tilt) {
    // A zero-length direction falls back to +x so normalize is never called on a zero vector.
    net.minecraft.world.phys.Vec3 ex = dir.lengthSqr() < 1e-8 ? new net.minecraft.world.phys.Vec3(1, 0, 0) : dir.normalize();
    // Near-vertical directions use z as the reference, because crossing with y would be nearly
    // degenerate.
    net.minecraft.world.phys.Vec3 up = Math.abs(ex.y) > 0.95 ? new net.minecraft.world.phys.Vec3(0, 0, 1) : new net.minecraft.world.phys.Vec3(0, 1, 0);
    net.minecraft.world.phys.Vec3 ez0 = ex.cross(up).normalize(); // edge horizontal before the tilt
    net.minecraft.world.phys.Vec3 ey0 = ez0.cross(ex);
    // This rotates y and z about ex by the tilt, so the frame stays orthonormal.
    double c = Math.cos(tilt), s = Math.sin(tilt);
    net.minecraft.world.phys.Vec3 ey = ey0.scale(c).add(ez0.scale(-s));
    net.minecraft.world.phys.Vec3 ez = ey0.scale(s).add(ez0.scale(c));
    return new Vec3[]{ex, ey, ez};
  }

  /** Two perpendicular blades at reduced span. */
  public static void spear(PoseStack poseStack, MultiBufferSource buf, ArcRamp ramp,
      float bodyL, net.minecraft.world.phys.Vec3 dir, float tilt, float frame) {
    blade(poseStack, buf, ramp, SPEAR_CURVE, bodyL * SPEAR_SPAN, dir, tilt, frame, true, 0f, 1f);
    // 1.5707964 is π/2, which makes the second blade perpendicular to the first.
    blade(poseStack, buf, ramp, SPEAR_CURVE, bodyL * SPEAR_SPAN, dir, tilt + 1.5707964f,
        frame, true, 0f, 1f);
  }

  /**
   * Emit the blade solid along {@code dir} with world length {@code bodyL}, tilted by
   * {@code tilt} and pulsing with {@code frame}. {@code glow} applies the edge glow shading,
   * {@code lift} brightens every cell, and {@code alpha} below 1 draws it translucent.
   */
  public static void blade(PoseStack poseStack, MultiBufferSource buf, ArcRamp ramp,
      float curve, float bodyL, net.minecraft.world.phys.Vec3 dir, float tilt, float frame,
      boolean glow, float lift, float alpha) {
    Shape shape = shape(curve);
    VertexConsumer vc = ShaderSafe.flat(buf, alpha >= 1f);
    Matrix4f mat = poseStack.last().pose();
    Vec3[] fr = frame(dir, tilt);
    net.minecraft.world.phys.Vec3 ex = fr[0], ey = fr[1], ez = fr[2];
    // World size of one grid cell. For example, bodyL 1 gives 1/32 block.
    float u = bodyL / GRID;
    // For example, frame 10 gives 10/8 = 1.25, so ph = 0.25.
    float ph = (float) (frame / 8.0 - Math.floor(frame / 8.0)); // phase within an 8-frame cycle
    // Pulse: stretch the length, squash the cross-section.
    float leaf = (float) Math.sin(Math.PI * ph);
    // At ph = 0.5 the length grows 7% and the cross-section shrinks 4%.
    float ua = u * (1f + 0.07f * leaf), ub = u * (1f - 0.04f * leaf);
    // For example, u = 1/32 gives g = 2. Large blades clamp to at least 1.
    int g = Math.max(1, Math.round(0.0625f / u)); // grid units per 1/16 block
    // The band centre runs from 0.12 to 1.07 over one cycle, so it passes beyond the sweep ends
    // (ye ≈ 1).
    float cc = 0.12f + 0.95f * ph * ph;
    // Subtracting W moves the grid origin to the blade centre.
    float W = GRID / 2f;
    for (Box b : shape.boxes) {
      // Per face: normal, origin corner, edge axes a and b, edge lengths along a and b.
      float[][] faces = {
        {0, 1, 0, b.x0, b.y1, b.z0, 1, 0, 0, 0, 0, 1, b.x1 - b.x0, b.z1 - b.z0},
        {0, -1, 0, b.x0, b.y0, b.z0, 0, 0, 1, 1, 0, 0, b.z1 - b.z0, b.x1 - b.x0},
        {0, 0, 1, b.x0, b.y0, b.z1, 1, 0, 0, 0, 1, 0, b.x1 - b.x0, b.y1 - b.y0},
        {0, 0, -1, b.x0, b.y0, b.z0, 0, 1, 0, 1, 0, 0, b.y1 - b.y0, b.x1 - b.x0},
        {1, 0, 0, b.x1, b.y0, b.z0, 0, 0, 1, 0, 1, 0, b.z1 - b.z0, b.y1 - b.y0},
        {-1, 0, 0, b.x0, b.y0, b.z0, 0, 1, 0, 0, 0, 1, b.y1 - b.y0, b.z1 - b.z0}};
      for (float[] f : faces) {
        double nwx = ex.x * f[0] + ey.x * f[1] + ez.x * f[2];
        double nwy = ex.y * f[0] + ey.y * f[1] + ez.y * f[2];
        double nwz = ex.z * f[0] + ey.z * f[1] + ez.z * f[2];
        float dot = (float) (nwx * LIGHT[0] + nwy * LIGHT[1] + nwz * LIGHT[2]);
        float base = 5f + 1.6f * dot;
        // Split each face into cells of about one paint voxel.
        int ca = Math.max(1, Math.round(f[12] / g));
        int cb = Math.max(1, Math.round(f[13] / g));
        float sa = f[12] / ca, sb = f[13] / cb;
        for (int i = 0; i < ca; i++) for (int j = 0; j < cb; j++) {
          float L = base;
          float du = (i + 0.5f) / ca - 0.5f, dv = (j + 0.5f) / cb - 0.5f;
          // Darken towards the face edges.
          L -= 0.4f * dv * dv * (cb >= 3 ? 1 : 0) + 0.6f * du * du * (ca >= 4 ? 1 : 0);
          // Position-hashed grain plus the box and caller lift.
          L += (hash(i, j, b.x0 + b.y0 * 3 + b.z0 * 7 + f[0] * 11 + f[1] * 13 + f[2] * 17) - 0.5f) * 0.5f
              + b.lift + lift;
          // x position of the cell centre.
          float col = f[6] != 0 ? b.x0 + (i + 0.5f) * sa : (f[9] != 0 ? b.x0 + (j + 0.5f) * sb : f[3]);
          float s = (shape.xTip - col) / Math.max(1f, shape.xTip - shape.xBack);
          if (glow) {
            // 0 at the sweep centre (z = 16), about 0.96 at the outer columns.
            float ye = Math.abs((b.z0 + b.z1) * 0.5f - 16f) / 14f;
            boolean leading = b.lift > 0;
            // dx runs from 0 at the box's front face to 1 at its back face.
            float dx = (b.x1 - col) / Math.max(0.01f, b.x1 - b.x0);
            // Leading boxes map to 0 to 0.38 and trailing boxes to 0.38 to 1, so d stays
            // continuous across the split.
            float d = leading ? dx * 0.38f : 0.38f + dx * 0.62f;
            float cap = 6f - 3.1f * (float) Math.pow(d, 1.2) + 0.45f * ye * ye;
            // Bright band that moves outward across the sweep over the cycle.
            float band = (float) Math.exp(-Math.pow((ye - cc) / 0.26, 2));
            cap += 1.9f * band * (1f - 0.65f * d);
            // The grain is kept at 10% strength and the result is capped at 7.6.
            L = Math.min(7.6f, cap + (L - 5f) * 0.1f);
          }
          int rgb = ramp.stop(L);
          float on0 = f[3] + f[6] * (i) * sa + f[9] * (j) * sb - W;
          float on1 = f[4] + f[7] * (i) * sa + f[10] * (j) * sb - W;
          float on2 = f[5] + f[8] * (i) * sa + f[11] * (j) * sb - W;
          float ax = f[6] * sa, ay = f[7] * sa, az = f[8] * sa;
          float bx = f[9] * sb, by = f[10] * sb, bz = f[11] * sb;
          // Only x takes the stretched scale; y and z take the squashed one.
          vertex(vc, mat, ex, ey, ez, on0 * ua, on1 * ub, on2 * ub, rgb, alpha);
          vertex(vc, mat, ex, ey, ez, (on0 + bx) * ua, (on1 + by) * ub, (on2 + bz) * ub, rgb, alpha);
          vertex(vc, mat, ex, ey, ez, (on0 + ax + bx) * ua, (on1 + ay + by) * ub, (on2 + az + bz) * ub, rgb, alpha);
          vertex(vc, mat, ex, ey, ez, (on0 + ax) * ua, (on1 + ay) * ub, (on2 + az) * ub, rgb, alpha);
        }
      }
    }
  }

  private static void vertex(VertexConsumer vc, Matrix4f mat,
      net.minecraft.world.phys.Vec3 ex, net.minecraft.world.phys.Vec3 ey,
      net.minecraft.world.phys.Vec3 ez, float x, float y, float z, int rgb, float a) {
    float wx = (float) (ex.x * x + ey.x * y + ez.x * z);
    float wy = (float) (ex.y * x + ey.y * y + ez.y * z);
    float wz = (float) (ex.z * x + ey.z * y + ez.z * z);
    // 0xF000F0 is full block and sky light, so the blade ignores world lighting.
    vc.addVertex(mat, wx, wy, wz)
        .setColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, a)
        .setLight(0xF000F0);
  }

  /**
   * The trailing wake: a textured ribbon along the swing history {@code pts}, straddling
   * each point along {@code across}, tapering and fading toward the end of the history.
   */
  public static void wake(PoseStack poseStack, MultiBufferSource buf, ArcRamp ramp,
      List<net.minecraft.world.phys.Vec3> pts, net.minecraft.world.phys.Vec3 origin, net.minecraft.world.phys.Vec3 across,
      float width, int frame, float alpha) {
    // At least two points are needed to form a segment.
    if (pts.size() < 2) return;
    VertexConsumer vc = ShaderSafe.textured(buf, tex(ramp));
    Matrix4f mat = poseStack.last().pose();
    // Each frame selects a 16-pixel column of a 64-pixel-wide strip and uses 9 pixels of it. For
    // example, frame 2 gives u from 0.5 to 41/64. Frames 0 to 3 map to the four columns.
    float u0 = frame * 16 / 64f, u1 = (frame * 16 + 9) / 64f;
    int n = pts.size() - 1;
    for (int i = 0; i < n; i++) {
      net.minecraft.world.phys.Vec3 p0 = pts.get(i), p1 = pts.get(i + 1);
      // Coincident points are skipped, so no zero-length quads are drawn.
      if (p1.subtract(p0).lengthSqr() < 1e-8) continue;
      // Tapered and fading toward the end of the history.
      float w0 = width * 0.5f * (float) Math.pow(1f - (float) i / n, 0.6);
      float w1 = width * 0.5f * (float) Math.pow(1f - (float) (i + 1) / n, 0.6);
      // Alpha starts at 75% and reaches 0 at the last point.
      float a0 = alpha * 0.75f * (1f - (float) i / n), a1 = alpha * 0.75f * (1f - (float) (i + 1) / n);
      float v0 = (float) i / n, v1 = (float) (i + 1) / n;
      // Vertices are made relative to origin before they go into the pose matrix.
      net.minecraft.world.phys.Vec3 la = p0.subtract(across.scale(w0)).subtract(origin),
          ra = p0.add(across.scale(w0)).subtract(origin),
          lb = p1.subtract(across.scale(w1)).subtract(origin),
          rb = p1.add(across.scale(w1)).subtract(origin);
      // White vertex color; the texture carries the colour.
      VfxDraw.addVertex(vc, mat, (float) la.x, (float) la.y, (float) la.z, u0, v0, 0xFFFFFF, a0);
      VfxDraw.addVertex(vc, mat, (float) lb.x, (float) lb.y, (float) lb.z, u0, v1, 0xFFFFFF, a1);
      VfxDraw.addVertex(vc, mat, (float) rb.x, (float) rb.y, (float) rb.z, u1, v1, 0xFFFFFF, a1);
      VfxDraw.addVertex(vc, mat, (float) ra.x, (float) ra.y, (float) ra.z, u1, v0, 0xFFFFFF, a0);
      // Back of the ribbon so it reads from behind too (drawn as a pair).
      VfxDraw.addVertex(vc, mat, (float) ra.x, (float) ra.y, (float) ra.z, u1, v0, 0xFFFFFF, a0);
      VfxDraw.addVertex(vc, mat, (float) rb.x, (float) rb.y, (float) rb.z, u1, v1, 0xFFFFFF, a1);
      VfxDraw.addVertex(vc, mat, (float) lb.x, (float) lb.y, (float) lb.z, u0, v1, 0xFFFFFF, a1);
      VfxDraw.addVertex(vc, mat, (float) la.x, (float) la.y, (float) la.z, u0, v0, 0xFFFFFF, a0);
    }
  }

  private static ResourceLocation tex(ArcRamp ramp) {
    return ResourceLocation.fromNamespaceAndPath("er_animations",
        "textures/vfx/arc/" + ramp.key + "_ribbon.png");
  }

  public static void render(ArcRamp ramp, float curve, float tilt, net.minecraft.world.phys.Vec3 lerped, net.minecraft.world.phys.Vec3 dir, List<net.minecraft.world.phys.Vec3> hist, double step, float bodyL, float breath, int frame4, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buf) {
    // breath is passed as the pulse frame.
    blade(poseStack, buf, ramp, curve, bodyL, dir, tilt, breath, true, 0f, 1f);
  }
}
