/*
 * Draws each visual-effect entity from a small set of values it exposes: progress, age, radius,
 * extent, intensity, spin, yaw, roll, two colours and a frame window. render works out progress,
 * graded colour and spin once per frame, then dispatches on style inside one pushed pose. Each
 * style routine turns progress into opacity through fade or envelope, returns early when that
 * opacity is negligible, then takes a buffer for a VfxRenderTypes type and hands geometry to
 * VfxDraw. Extent means band width, height, squash, lift or length depending on the style, and
 * most styles fall back to a default when it is zero or less.
 */
package com.er.vfx.client;

import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Renders a {@link VfxEntity}: switches on the entity's {@link VfxStyle} and composes
 * {@link VfxDraw} primitives. Every frame evaluates a pure function of the entity's
 * progress {@code t}, so no per-frame entity state is needed.
 */
public class VfxRenderer extends EntityRenderer<VfxEntity> {

    /**
     * Builds textures/vfx/<name>.png in the er_animations namespace; for example tex("flash")
     * resolves to er_animations:textures/vfx/flash.png.
     */
    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("er_animations", "textures/vfx/" + name + ".png");
    }

    /**
     * Each location is built once at class load and reused on every frame. Some styles share a
     * texture: halo reuses SHOCKWAVE, darkCore reuses CORE, and both shell styles use CAUSTIC.
     */
    private static final ResourceLocation SHOCKWAVE = tex("shockwave");
    private static final ResourceLocation SHOCKWAVE_ROUGH = tex("shockwave_rough");
    private static final ResourceLocation RUNE_CIRCLE = tex("rune_circle");
    private static final ResourceLocation RUNE_CIRCLE_ALT = tex("rune_circle_alt");
    private static final ResourceLocation CRACKS = tex("cracks");
    private static final ResourceLocation CRACKS_DENSE = tex("cracks_dense");
    private static final ResourceLocation VORTEX = tex("vortex");
    private static final ResourceLocation CAUSTIC = tex("caustic");
    private static final ResourceLocation FLAME = tex("flame");
    private static final ResourceLocation FLASH = tex("flash");
    private static final ResourceLocation CORE = tex("core");
    private static final ResourceLocation RAYS = tex("rays");
    private static final ResourceLocation ARC = tex("arc");
    private static final ResourceLocation FROST = tex("frost");
    private static final ResourceLocation BEAM = tex("beam");
    private static final ResourceLocation SIGIL_ORDER = tex("sigil_order");
    private static final ResourceLocation SHAFT = tex("shaft");
    private static final ResourceLocation SHAFT_OVERLAY = tex("shaft_overlay");
    private static final ResourceLocation SLASH = tex("slash");

    /**
     * Segment count for the full rings drawn by shockwave and halo; 64 segments is a step of 5.625
     * degrees.
     */
    private static final int RING_SEGMENTS = 64;
    /** Full sweep of the slash wedge (radians). */
    private static final float SLASH_SWEEP = (float) (Math.PI * 1.15);
    /** Decal disk resolution. */
    private static final int DECAL_CELLS = 10;

    public VfxRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F; // no drop shadow under the effect
    }

    @Override
    public void render(VfxEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float t = entity.getProgress(partialTick); // 0..1
        // Once progress reaches 1 the method returns before pushing a pose or calling
        // super.render, so nothing at all is drawn for this entity.
        if (t >= 1F) return;
        VfxStyle style = entity.getStyle();
        float age = entity.getAge(partialTick);
        // Colour grading happens once here, so every style routine receives the same interpolated
        // RGB for this frame.
        int rgb = gradeColor(entity.getColor(), entity.getColorTo(), t);
        // Spin is treated as a rate and multiplied by age to give an absolute angle. rays applies
        // it as radians through Axis.YP.rotation, while decal and flash pass it on to VfxDraw.
        float spin = entity.getSpin() * age; // frame-rate independent

        // One push before the switch and one pop after it discard the translates that shockwave,
        // pillar and shaft apply without their own push, so super.render sees the caller's pose.
        poseStack.pushPose();
        switch (style) {
            case SHOCKWAVE -> shockwave(entity, poseStack, buffer, t, partialTick, rgb, SHOCKWAVE);
            case SHOCKWAVE_ROUGH -> shockwave(entity, poseStack, buffer, t, partialTick, rgb, SHOCKWAVE_ROUGH);
            case RUNE_CIRCLE -> decal(entity, poseStack, buffer, t, rgb, spin, RUNE_CIRCLE, 0.20F);
            case RUNE_CIRCLE_ALT -> decal(entity, poseStack, buffer, t, rgb, spin, RUNE_CIRCLE_ALT, 0.20F);
            case CRACKS -> decal(entity, poseStack, buffer, t, rgb, spin, CRACKS, 0.04F);
            case CRACKS_DENSE -> decal(entity, poseStack, buffer, t, rgb, spin, CRACKS_DENSE, 0.04F);
            case VORTEX -> decal(entity, poseStack, buffer, t, rgb, spin, VORTEX, 0.12F);
            case FROST -> decal(entity, poseStack, buffer, t, rgb, spin, FROST, 0.08F);
            case DOME -> shell(entity, poseStack, buffer, t, partialTick, age, rgb, 0.5F);
            case SPHERE -> shell(entity, poseStack, buffer, t, partialTick, age, rgb, 1.0F);
            case PILLAR -> pillar(entity, poseStack, buffer, t, age, rgb);
            case RAYS -> rays(entity, poseStack, buffer, t, rgb, spin);
            case FLASH -> flash(entity, poseStack, buffer, t, partialTick, rgb, FLASH, spin);
            case CORE -> flash(entity, poseStack, buffer, t, partialTick, rgb, CORE, spin);
            case ARC -> arc(entity, poseStack, buffer, t, rgb);
            case HALO -> halo(entity, poseStack, buffer, t, partialTick, rgb);
            case SIGIL_ORDER -> decal(entity, poseStack, buffer, t, rgb, spin, SIGIL_ORDER, 0.20F);
            case CORE_DARK -> darkCore(entity, poseStack, buffer, t, partialTick, rgb, spin);
            case SHAFT -> shaft(entity, poseStack, buffer, t, age, rgb);
            case SLASH -> slash(entity, poseStack, buffer, t, partialTick, rgb);
            case LIGHTNING_WARNING -> LightningStatusRenderer.warning(entity, poseStack, buffer, partialTick);
            case LIGHTNING_BURST -> LightningStatusRenderer.burst(entity, poseStack, buffer, partialTick);
            // Styles without a case draw nothing here but still reach super.render.
            default -> { }
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    // ===================================================================== styles

    private void shockwave(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float partialTick, int rgb, ResourceLocation texture) {
        float outer = entity.getRadius(partialTick);
        float band = entity.getExtent() <= 0F ? 2.5F : entity.getExtent();
        // Extent is the band width, with 2.5 as the default. The inner edge is clamped to 0.05 so
        // a small outer radius still gives a thin disc instead of a negative radius: outer 1.5
        // with band 2.5 gives inner 0.05.
        float inner = Math.max(0.05F, outer - band);
        float alpha = fade(t, 0.06F) * entity.getIntensity();
        // This 0.001 cutoff appears in every style routine here; it skips the buffer lookup and
        // the geometry once the effect is effectively invisible.
        if (alpha <= 0.001F) return;
        poseStack.translate(0, 0.06F, 0); // sit just above the ground
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(texture));
        // Texture repeats around the ring grow with size so the pattern does not stretch. Outer 10
        // gives round(8) = 8 repeats, while outer 1 gives round(0.8) = 1, which is raised to the
        // minimum of 2.
        float repeat = Math.max(2, Math.round(outer * 0.8F));
        VfxDraw.ringBand(poseStack, vc, inner, outer, RING_SEGMENTS, repeat, 0F, rgb, alpha);
    }

    private void decal(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, int rgb, float spin, ResourceLocation texture, float attack) {
        // The attack value comes from the switch in render: 0.20 for rune circles and the sigil,
        // 0.12 for vortex, 0.08 for frost and 0.04 for both cracks styles. Each rises over that
        // share of life and then decays.
        float alpha = envelope(t, attack) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float radius = entity.getTo(); // .to() carries the decal size
        // additiveThrough: the decal ignores depth so it stays visible through the ground
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additiveThrough(texture));
        VfxDraw.groundDecal(poseStack, vc, entity, radius, DECAL_CELLS, rgb, alpha, spin);
    }

    private void shell(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float partialTick, float age, int rgb, float fraction) {
        float alpha = fade(t, 0.10F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float radius = entity.getRadius(partialTick);
        // Extent is a vertical squash factor with a default of 1. fraction is 0.5 for DOME and 1.0
        // for SPHERE.
        float squash = entity.getExtent() <= 0F ? 1F : entity.getExtent();
        float scroll = age * 0.012F;
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(CAUSTIC));
        // Both layers use the caustic texture and the same buffer. The outer layer is at full
        // radius and 55% opacity. The inner layer is at 90% radius and 45% opacity, with its
        // offset running the opposite way 1.7 times as fast, so the two patterns slide against
        // each other.
        VfxDraw.dome(poseStack, vc, radius, 40, 20, fraction, squash, scroll, rgb, alpha * 0.55F);
        VfxDraw.dome(poseStack, vc, radius * 0.9F, 32, 16, fraction, squash, -scroll * 1.7F, rgb, alpha * 0.45F);
    }

    private void pillar(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float age, int rgb) {
        float alpha = envelope(t, 0.12F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        // The radius is read at partialTick 0, and width is that radius doubled.
        float width = entity.getRadius(0F) * 2F;
        // Height reaches full extent once 3.5t reaches 1, that is at t ≈ 0.286. For example, with
        // the default extent 6 and t = 0.1, height is 6 × 0.35 = 2.1.
        float height = (entity.getExtent() <= 0F ? 6F : entity.getExtent()) * Math.min(1F, t * 3.5F); // ground up then linger
        poseStack.translate(0, 0.06F, 0);
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(FLAME));
        VfxDraw.beam(poseStack, vc, height, width, 3, -age * 0.05F, 2F, rgb, alpha);
        // A second, narrower core beam uses the BEAM texture at 35% width, 95% height and 90%
        // opacity. Its age-driven offset (-0.08 per unit of age) runs faster than the flame's
        // (-0.05).
        VertexConsumer vc2 = buffer.getBuffer(VfxRenderTypes.additive(BEAM));
        VfxDraw.beam(poseStack, vc2, height * 0.95F, width * 0.35F, 2, -age * 0.08F, 1F, rgb, alpha * 0.9F);
    }

    /**
     * A vertical light shaft: a textured box and a slightly wider overlay box, rotating
     * in opposite directions, that shoot up from the anchor early in life.
     */
    private void shaft(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float age, int rgb) {
        float alpha = envelope(t, 0.07F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float width = entity.getRadius(0F) * 2.0F;
        // Full height (default 8) is reached at t = 1/6 ≈ 0.167.
        float height = (entity.getExtent() <= 0F ? 8F : entity.getExtent()) * Math.min(1F, t * 6F); // swift shoot-up, single planted column
        // Tiles the texture vertically about once every 1.6 widths, with at least 1 repeat. Height
        // 8 and width 2 give round(8 / 3.2) = round(2.5) = 3. The 0.5 floor on the divisor keeps a
        // tiny radius from producing a huge count.
        float vRepeat = Math.max(1F, Math.round(height / Math.max(0.5F, width * 1.6F)));
        poseStack.translate(0, 0.06F, 0);
        // base layer
        poseStack.pushPose();
        // Each layer has its own push and pop, so its rotation does not carry into the other
        // layer. The base turns at -10 degrees per unit of age, and the overlay at +5.
        poseStack.mulPose(Axis.YP.rotationDegrees(-age * 10F));
        VfxDraw.box(poseStack, buffer.getBuffer(VfxRenderTypes.additive(SHAFT)), height, width, vRepeat, rgb, alpha);
        poseStack.popPose();
        // overlay layer, counter-rotating
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 5F));
        VfxDraw.box(poseStack, buffer.getBuffer(VfxRenderTypes.additive(SHAFT_OVERLAY)), height * 0.99F, width * 1.25F, vRepeat, rgb, alpha * 0.85F);
        poseStack.popPose();
    }

    /**
     * The swept slash wedge: an arc band oriented by the entity's yaw and roll, its
     * reveal driven by the entity's frame window.
     */
    private void slash(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float partialTick, int rgb) {
        float alpha = fade(t, 0.04F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float outer = entity.getRadius(partialTick);
        float band = entity.getExtent() <= 0F ? 1.4F : entity.getExtent();
        poseStack.pushPose();
        // Yaw is applied first, so the roll that follows tilts the already-yawed frame.
        poseStack.mulPose(Axis.YP.rotationDegrees(entity.getYaw()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(entity.getRoll()));
        poseStack.mulPose(Axis.XP.rotationDegrees(90F)); // XZ ring -> XY plane
        // the wedge sweeps up in the first slice of life, then holds
        float sweep = SLASH_SWEEP * Math.min(1F, t * 5F);
        // Only elements 0 and 1 of the window are read; they are passed as the last two arcBand
        // arguments.
        float[] frame = entity.getFrameWindow(partialTick);
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(SLASH));
        // The start angle is -sweep/2 and the span is sweep, so the wedge opens about the local
        // axis. sweep reaches the full 1.15π at t = 0.2; for example, t = 0.1 gives 0.575π.
        VfxDraw.arcBand(poseStack, vc, Math.max(0.05F, outer - band), outer, 26, -sweep * 0.5F, sweep, rgb, alpha, frame[0], frame[1]);
        poseStack.popPose();
    }

    private void rays(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, int rgb, float spin) {
        float alpha = envelope(t, 0.10F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float width = entity.getRadius(0F) * 2F;
        // Extent is the fan height (default 8), and the doubled radius at partialTick 0 is its
        // width.
        float height = entity.getExtent() <= 0F ? 8F : entity.getExtent();
        poseStack.pushPose();
        poseStack.translate(0, 0.06F, 0);
        poseStack.mulPose(com.mojang.math.Axis.YP.rotation(spin)); // godray fan spin
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(RAYS));
        VfxDraw.beam(poseStack, vc, height, width, 4, 0F, 1F, rgb, alpha);
        poseStack.popPose();
    }

    private void flash(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float partialTick, int rgb, ResourceLocation texture, float spin) {
        float alpha = fade(t, 0.02F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        // Size is the full diameter from the interpolated radius. Extent is used as a vertical
        // lift here, so 0 puts the billboard at the anchor height.
        float size = entity.getRadius(partialTick) * 2F;
        // sprite-frame reveal window
        float[] frame = entity.getFrameWindow(partialTick);
        poseStack.pushPose();
        poseStack.translate(0, entity.getExtent(), 0); // lift off the ground
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(texture));
        VfxDraw.billboard(poseStack, vc, size, spin, rgb, alpha, frame[0], frame[1]);
        poseStack.popPose();
    }

    private void darkCore(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float partialTick, int rgb, float spin) {
        float alpha = envelope(t, 0.18F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float size = entity.getRadius(partialTick) * 2F;
        poseStack.pushPose();
        poseStack.translate(0, entity.getExtent(), 0);
        // soft translucent occluder + a brighter inner glow rotating opposite
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.translucent(CORE));
        // Both billboards share one translucent buffer. The inner billboard is 55% of the size,
        // turns the other way, and has its opacity raised by 1.4 but capped at 1. For example,
        // alpha 0.9 gives 0.675 for the outer billboard and 1.0 for the inner one.
        VfxDraw.billboard(poseStack, vc, size, spin, rgb, alpha * 0.75F);
        VfxDraw.billboard(poseStack, vc, size * 0.55F, -spin, rgb, Math.min(1F, alpha * 1.4F));
        poseStack.popPose();
    }

    private void arc(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, int rgb) {
        float alpha = fade(t, 0.02F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float length = entity.getExtent() <= 0F ? 6F : entity.getExtent();
        float yaw = entity.getYaw() * Mth.DEG_TO_RAD;
        int steps = 12;
        Vector3f[] path = new Vector3f[steps + 1];
        float[] width = new float[steps + 1];
        float[] alphas = new float[steps + 1];
        // The seed mixes the entity id with game time. The bolt shape therefore changes each game
        // tick but stays the same across frames within one tick.
        long seed = entity.getId() * 31L + entity.level().getGameTime();
        for (int i = 0; i <= steps; i++) {
            float f = (float) i / steps; // 0..1 along the arc
            // two-sine wander (anchored at both ends, peaks mid-arc)
            float wander = (float) Math.sin(f * 9F + seed * 0.7D) * 0.55F
                    + (float) Math.sin(f * 23F + seed * 1.3D) * 0.22F;
            wander *= (float) Math.sin(f * Math.PI);
            // Points advance along the yaw direction up to the full length. The wander pushes them
            // sideways along the perpendicular (sin, -cos). Height falls linearly from the radius
            // at f = 0 to 0 at f = 1.
            path[i] = new Vector3f(
                    Mth.cos(yaw) * f * length + wander * Mth.sin(yaw),
                    entity.getRadius(0F) * (1F - f), // droop from start height to ground
                    Mth.sin(yaw) * f * length - wander * Mth.cos(yaw));
            // Width runs from 0.16 at the start to 0.16 × 0.45 = 0.072 at the tip.
            width[i] = 0.16F * (1F - f * 0.55F); // tapered bolt
            alphas[i] = alpha;
        }
        // face the ribbon toward the camera so the bolt never collapses edge-on
        Vector3f v = Minecraft.getInstance().gameRenderer.getMainCamera().getLookVector();
        // The camera's look direction, not its position, is passed to ribbon as the viewer vector.
        Vec3 viewer = new Vec3(v.x(), v.y(), v.z());
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(ARC));
        VfxDraw.ribbon(poseStack, vc, path, width, viewer, rgb, alphas);
    }

    private void halo(VfxEntity entity, PoseStack poseStack, MultiBufferSource buffer, float t, float partialTick, int rgb) {
        float alpha = fade(t, 0.08F) * entity.getIntensity();
        if (alpha <= 0.001F) return;
        float outer = entity.getRadius(partialTick);
        // Band defaults to 1.2. Repeats follow the radius: outer 5 gives 5, while outer 1 is
        // raised to the minimum of 2.
        float band = entity.getExtent() <= 0F ? 1.2F : entity.getExtent();
        poseStack.pushPose();
        poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(entity.getYaw())); // aim the halo
        poseStack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90F)); // flat ring -> upright facing
        VertexConsumer vc = buffer.getBuffer(VfxRenderTypes.additive(SHOCKWAVE));
        VfxDraw.ringBand(poseStack, vc, Math.max(0.05F, outer - band), outer, RING_SEGMENTS, Math.max(2, Math.round(outer)), 0F, rgb, alpha); // scroll-free
        poseStack.popPose();
    }

    // ===================================================================== helpers

    /** Linear fade-in over {@code attack}, quadratic fade-out over the whole life. */
    private static float fade(float t, float attack) {
        float in = t < attack ? (t / attack) : 1F;
        float out = 1F - t;
        // For example, with attack 0.06: t = 0.03 gives 0.5 × 0.97² ≈ 0.47, and t = 0.5 gives 1 ×
        // 0.5² = 0.25. The fade-out starts at t = 0, so even the peak lies below 1.
        return in * out * out;
    }

    /** Bell over the lifetime: spikes early then fades (ease-out). {@code attack} = fraction of life spent rising. */
    private static float envelope(float t, float attack) {
        if (t < attack) return t / attack;
        // After the attack, the rest of the life is rescaled to 0..1 and squared, so the curve
        // peaks at exactly 1 when t equals attack. For example, attack 0.2 at t = 0.6 gives out =
        // 1 - 0.4/0.8 = 0.5, which returns 0.25.
        float out = 1F - (t - attack) / (1F - attack);
        return out * out;
    }

    /** Linear blend from {@code from} to {@code to} across the lifetime. */
    private static int gradeColor(int from, int to, float t) {
        // Equal colours are returned exactly as given. Otherwise only the low 24 bits are blended,
        // and any higher bits are dropped from the result.
        if (from == to) return from;
        // Each channel is lerped separately. For example, 0xFF0000 to 0x0000FF at t = 0.5 gives
        // red 255 + floor(-127.5) = 127 and blue floor(127.5) = 127, so the result is 0x7F007F.
        int r = Mth.lerpInt(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = Mth.lerpInt(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = Mth.lerpInt(t, from & 0xFF, to & 0xFF);
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public ResourceLocation getTextureLocation(VfxEntity entity) {
        return CORE; // unused — every primitive binds its own texture
    }
}
