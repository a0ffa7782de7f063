package com.er.vfx.client;

import com.er.vfx.entity.VfxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws the lightning status effect: a warning telegraph that builds up until detonation, and the
 * burst on impact. Both are assembled from ground decals and camera-facing billboards that step
 * through texture frame sequences.
 */
public final class LightningStatusRenderer {

  private LightningStatusRenderer() {}

  private static ResourceLocation[] frames(String family, int count) {
    ResourceLocation[] out = new ResourceLocation[count];
    for (int i = 0; i < count; i++) {
      // Frames are named family_0 to family_(count - 1).
      out[i] = ResourceLocation.fromNamespaceAndPath("er_animations", "textures/vfx/lightning/" + family + "_" + i + ".png");
    }
    return out;
  }

  private static final ResourceLocation[] RING = frames("lightning_ring_big", 16);
  private static final ResourceLocation[] IMPACT = frames("lightning_impact", 16);
  private static final ResourceLocation[] SPLASH = frames("lightning_splash_top", 16);
  private static final ResourceLocation[] CRACKLE = frames("lightning_crackle", 16);
  private static final ResourceLocation[] SPARK = frames("lightning_spark", 32);

  private static float clamp(float x) {
    return Math.max(0.0F, Math.min(1.0F, x));
  }

  private static float fade(float u, float hold) {
    // Stays 1 until u reaches hold, then falls linearly to 0 at u = 1. With hold 0.47, u = 0.735
    // gives 0.5.
    return 1.0F - clamp((u - hold) / (1.0F - hold));
  }

  private static ResourceLocation frame(ResourceLocation[] set, float u) {
    // The min keeps u = 1 in range. u = 0.5 on 16 frames picks frame 8.
    return set[Math.min(set.length - 1, (int) (clamp(u) * set.length))];
  }

  /** The telegraph before detonation. Intensity rises linearly over the last 20 ticks. */
  public static void warning(VfxEntity e, PoseStack pose, MultiBufferSource buffer, float pt) {
    final float SPIN_SPEED = 3.8F;
    float buildUpTicks = 20.0F;
    float timeToDetonate = Math.max(0.0F, e.getExtent() - e.getAge(pt));
    // Intensity is 0 until 20 ticks remain and 1 at detonation.
    float intensity = 1.0F - clamp(timeToDetonate / buildUpTicks);
    float time = buildUpTicks - timeToDetonate;
    // Spin speeds up as intensity rises, reaching 7.6 radians at intensity 1.
    float spin = intensity * SPIN_SPEED + intensity * intensity * SPIN_SPEED;
    float flicker = (float) Math.pow(Math.sin(spin * 2.0F), 2.0);
    float extent = e.getFrom();
    // The ring textures span 64/48 of the effect radius.
    float scale = extent * 64.0F / 48.0F;

    // Static center ring that brightens as detonation nears and pulses with the spin.
    ground(e, pose, buffer, RING[8], scale, 0.30F + 0.35F * intensity + 0.22F * flicker);
    // A repeating wave that steps back through the ring frames every 10 ticks.
    float wavePhase = time % 10.0F / 10.0F;
    // Over one wave period the frame steps from 8 down to 0, and the sine makes alpha peak
    // mid-wave.
    ground(e, pose, buffer, RING[Math.max(0, 8 - (int) (wavePhase * 9.0F))], scale,
        (0.2F + 0.3F * intensity) * (float) Math.sin(Math.PI * wavePhase));
    // Arcs crawling around the rim.
    rimArcs(e, pose, buffer, extent, spin, intensity);
    // Sparks rise off the rim, drift inward and fade.
    for (int i = 0; i < 6; i++) {
      // Six sparks 1/6 of a cycle apart, each cycle lasting 12 ticks.
      float phase = (time / 12.0F + i / 6.0F) % 1.0F;
      double a = i * Math.PI / 3.0 - spin * 0.45 + phase * 0.7;
      // The radius shrinks from 0.96 of the extent to 0 over the cycle, so sparks drift inward.
      float radius = extent * (1.0F - phase) * 0.96F;
      billboard(pose, buffer, frame(SPARK, phase), (float) Math.cos(a) * radius, 0.12F + phase * 0.45F,
          (float) Math.sin(a) * radius, 0.45F, 0.45F, 0.5F, 0.5F,
          (0.4F + 0.5F * intensity) * (float) Math.sin(Math.PI * phase));
    }
    // A looping crackle at the center.
    float cracklePhase = time % 8.0F / 8.0F;
    billboard(pose, buffer, frame(CRACKLE, cracklePhase), 0.0F, 0.7F, 0.0F, 0.9F + 0.3F * intensity, 1.3F, 0.5F, 0.5F,
        0.25F + 0.55F * intensity);
  }

  /**
   * Bilinearly samples the entity's fitted 11x11 height grid; NaN when there is no fit or a needed
   * sample is invalid.
   */
  private static float terrainHeight(VfxEntity e, float x, float z) {
    if (e.fitHeights == null || e.fitRadius <= 0.0F) return Float.NaN;
    // Maps -fitRadius..fitRadius onto grid coordinate 0..10, with 11 samples per axis.
    float u = clamp((x / e.fitRadius + 1.0F) / 2.0F) * 10;
    float v = clamp((z / e.fitRadius + 1.0F) / 2.0F) * 10;
    // Capped at 9 so the +1 neighbours stay inside the grid. At the far edge the fraction becomes
    // 1.
    int i = Math.min(9, (int) u);
    int j = Math.min(9, (int) v);
    // Row-major with 11 entries per x row: b is the next z sample, c the next x sample.
    int a = i * 11 + j;
    int b = a + 1;
    int c = a + 11;
    int d = c + 1;
    if (!e.fitValid[a] || !e.fitValid[b] || !e.fitValid[c] || !e.fitValid[d]) return Float.NaN;
    float fu = u - i;
    float fv = v - j;
    return (e.fitHeights[a] * (1.0F - fv) + e.fitHeights[b] * fv) * (1.0F - fu)
        + (e.fitHeights[c] * (1.0F - fv) + e.fitHeights[d] * fv) * fu;
  }

  /**
   * Three arcs turning around the rim, each a strip of quads draped on the fitted terrain; quads
   * with a corner off the fit are skipped.
   */
  private static void rimArcs(VfxEntity e, PoseStack pose, MultiBufferSource buffer, float extent, float spin, float intensity) {
    VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.flat());
    Matrix4f m = pose.last().pose();
    int count = 16;
    int strands = 3;
    float[] lx = new float[4];
    float[] lz = new float[4];
    float[] ly = new float[4];
    for (int strand = 0; strand < strands; strand++) {
      for (int i = 0; i < count; i++) {
        boolean readable = true;
        for (int j = 0; j < 4; j++) {
          // Corners 0 and 3 sit at station i and corners 1 and 2 at i + 1. Corners 0 and 1 are
          // inner, 2 and 3 outer, which gives a closed quad winding.
          int station = j == 1 || j == 2 ? i + 1 : i;
          float u = station / (float) count;
          // Each arc trails 0.85 radians behind its head, and the three heads are 120 degrees
          // apart.
          double angle = spin + strand * Math.PI * 2.0 / strands - (1.0F - u) * 0.85;
          float jitter = (float) Math.sin(station * 2.3 + spin * 3.0F + strand) * 0.012F;
          // Width tapers to a quarter at the tail end of the arc.
          float width = (0.018F + 0.028F * intensity) * (0.25F + 0.75F * u);
          float radius = extent * (0.985F + jitter) + (j < 2 ? -width : width);
          lx[j] = (float) Math.cos(angle) * radius;
          lz[j] = (float) Math.sin(angle) * radius;
          float h = terrainHeight(e, lx[j], lz[j]);
          if (!Float.isFinite(h)) {
            readable = false;
            break;
          }
          ly[j] = h;
        }
        // The whole quad is dropped so no corner lands at a NaN height.
        if (!readable) continue;
        float lit = 0.45F + 0.5F * intensity;
        // Alpha ramps from 15% of lit at the tail to full at quad 15.
        float alpha = lit * (0.15F + 0.85F * i / (count - 1));
        // The four leading quads (12 to 15) are near-white and the rest blue.
        int color = i > 11 ? 0xEEF8FF : 0x709DFF;
        for (int j = 0; j < 4; j++) {
          // Lifted slightly off the terrain to avoid z-fighting.
          VfxDraw.flatVertex(vc, m, lx[j], ly[j] + 0.025F, lz[j], color, alpha);
        }
      }
    }
  }

  /** The impact: expanding rings, a splash, an impact flash, crackles and outward sparks. */
  public static void burst(VfxEntity e, PoseStack pose, MultiBufferSource buffer, float pt) {
    float a = e.getAge(pt);
    float r = e.getFrom();
    float u = a / 14.0F;
    // The first ring runs 14 ticks. The second starts at tick 3 and finishes at the same time.
    ground(e, pose, buffer, frame(RING, u), r, fade(u, 0.47F));
    // A delayed, dimmer second ring trails the first.
    if (a >= 3.0F) {
      u = (a - 3.0F) / 11.0F;
      ground(e, pose, buffer, frame(RING, u), r, 0.55F * fade(u, 0.47F));
    }
    u = a / 9.0F;
    // The splash lasts 9 ticks and the impact flash 6.
    if (u < 1.0F) ground(e, pose, buffer, frame(SPLASH, u), r, fade(u, 0.22F));
    u = a / 6.0F;
    if (u < 1.0F) billboard(pose, buffer, frame(IMPACT, u), 0.0F, 0.08F, 0.0F, 2.2F, 3.2F, 0.49F, 0.9F, fade(u, 0.25F));
    // Staggered crackles around the center, then sparks flung outward on a golden-angle spiral.
    for (int i = 0; i < 4; i++) {
      // Crackles start at ticks 1, 1.5, 2 and 2.5 and last 6 ticks each.
      float t = (a - 1.0F - i * 0.5F) / 6.0F;
      if (t < 0.0F || t >= 1.0F) continue;
      double angle = i * Math.PI / 2.0 + 0.3;
      billboard(pose, buffer, frame(CRACKLE, t), (float) Math.cos(angle) * r * 0.45F, 0.35F,
          (float) Math.sin(angle) * r * 0.45F, 1.2F, 1.0F, 0.5F, 0.66F, 0.7F * fade(t, 0.15F));
    }
    for (int i = 0; i < 10; i++) {
      // Sparks launch in three groups 0.4 ticks apart and fly for 12 ticks.
      float t = (a - 1.0F - (i % 3) * 0.4F) / 12.0F;
      if (t < 0.0F || t >= 1.0F) continue;
      double angle = i * 2.399963;
      // Cubic ease-out: at t = 0.5 a spark has covered 0.875 of its outward travel.
      float sail = 1.0F - (float) Math.pow(1.0F - t, 3.0);
      billboard(pose, buffer, frame(SPARK, t), (float) Math.cos(angle) * r * (0.1F + 0.9F * sail),
          0.10F + (float) Math.sin(Math.PI * t) * (0.4F + (i % 3) * 0.2F),
          (float) Math.sin(angle) * r * (0.1F + 0.9F * sail), 0.38F, 0.38F, 0.5F, 0.5F, 0.8F * fade(t, 0.2F));
    }
  }

  private static void ground(VfxEntity e, PoseStack pose, MultiBufferSource buffer, ResourceLocation tex, float radius, float alpha) {
    // Fully faded layers are not submitted at all.
    if (alpha <= 0.0F) return;
    VfxDraw.groundDecal(pose, buffer.getBuffer(VfxRenderTypes.additiveThrough(tex)), e, radius, 10, 0xFFFFFF, alpha, 0.0F);
  }

  /**
   * Camera-facing quad at the given offset; (u, v) is the anchor point as a fraction of width and
   * height.
   */
  private static void billboard(PoseStack pose, MultiBufferSource source, ResourceLocation tex,
                               float dx, float dy, float dz, float width, float height,
                               float u, float v, float alpha) {
    if (alpha <= 0.0F) return;
    pose.pushPose();
    pose.translate(dx, dy, dz);
    // The push/pop keeps the offset and the camera rotation local to this quad.
    pose.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
    Matrix4f m = pose.last().pose();
    VertexConsumer vc = source.getBuffer(VfxRenderTypes.additive(tex));
    float x0 = -width * u;
    float x1 = width * (1.0F - u);
    // An anchor v of 0.9 puts 90% of the quad above the offset point and 10% below.
    float y0 = -height * (1.0F - v);
    float y1 = height * v;
    VfxDraw.addVertex(vc, m, x0, y0, 0.0F, 0.0F, 1.0F, 0xFFFFFF, alpha);
    VfxDraw.addVertex(vc, m, x1, y0, 0.0F, 1.0F, 1.0F, 0xFFFFFF, alpha);
    VfxDraw.addVertex(vc, m, x1, y1, 0.0F, 1.0F, 0.0F, 0xFFFFFF, alpha);
    VfxDraw.addVertex(vc, m, x0, y1, 0.0F, 0.0F, 0.0F, 0xFFFFFF, alpha);
    pose.popPose();
  }
}
