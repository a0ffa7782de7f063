/*
 * Supplies the render states that the VFX drawing uses. Three quad types take a texture and are
 * cached per texture: additive with a depth test, additive without a depth test, and translucent
 * with sorting. Three untextured types are shared single instances: additive flat colour, opaque
 * culled solid, and translucent glass. The class extends RenderType only to reach its protected
 * create factory and state shards. Callers take a type from a static accessor, get a buffer for it
 * from a MultiBufferSource, and write vertices in that type's format.
 */
package com.er.vfx.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types used by {@link VfxRenderer} and the VFX drawing helpers. Textured types
 * are memoized per texture; the untextured ones are shared singletons.
 */
public final class VfxRenderTypes extends RenderType {
    /**
     * Private and always throwing, so no instance can ever exist; the subclass exists only so the
     * static initialisers below can call the protected create and read the inherited shard
     * constants.
     */
    private VfxRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        throw new UnsupportedOperationException("state holder only");
    }

    /**
     * Buffer size passed to create for all six types in this class.
     */
    private static final int BUFFER = 8192;

    /** Additive glow, respects depth — the default for flashes/shockwaves. */
    private static final Function<ResourceLocation, RenderType> ADDITIVE = Util.memoize(
            texture -> create(
                    "er_vfx_additive",
                    DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                    VertexFormat.Mode.QUADS, BUFFER, false, false,
                    RenderType.CompositeState.builder()
                            .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                            .setTransparencyState(ADDITIVE_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setLightmapState(LIGHTMAP)
                            .setWriteMaskState(COLOR_WRITE)
                            .setDepthTestState(LEQUAL_DEPTH_TEST)
                            .createCompositeState(false)));

    /** Additive glow that ignores depth — decals read through walls & floor. */
    private static final Function<ResourceLocation, RenderType> ADDITIVE_THROUGH = Util.memoize(
            texture -> create(
                    "er_vfx_additive_through",
                    DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                    VertexFormat.Mode.QUADS, BUFFER, false, false,
                    RenderType.CompositeState.builder()
                            .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                            .setTransparencyState(ADDITIVE_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setLightmapState(LIGHTMAP)
                            .setWriteMaskState(COLOR_WRITE)
                            .setDepthTestState(NO_DEPTH_TEST)
                            .createCompositeState(false)));

    /** Translucent glow that respects depth (e.g. dark-core occluder). */
    private static final Function<ResourceLocation, RenderType> TRANSLUCENT = Util.memoize(
            texture -> create(
                    "er_vfx_translucent",
                    DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
                    VertexFormat.Mode.QUADS, BUFFER, false, true,
                    RenderType.CompositeState.builder()
                            .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setLightmapState(LIGHTMAP)
                            .setWriteMaskState(COLOR_WRITE)
                            .setDepthTestState(LEQUAL_DEPTH_TEST)
                            .createCompositeState(false)));

    /** No-texture additive flat colour. */
    private static final RenderType FLAT = create(
            "er_vfx_flat",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, BUFFER, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(ADDITIVE_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false));

    /**
     * Util.memoize builds the type on the first call for a given ResourceLocation and returns that
     * same instance on later calls, so each texture maps to one RenderType. Additive blending with
     * colour-only writes makes overlapping effects brighten each other instead of hiding each
     * other, and with culling off both faces of every quad are drawn.
     */
    public static RenderType additive(ResourceLocation texture) {
        return ADDITIVE.apply(texture);
    }

    /**
     * Same state as additive except that depth testing is off, so quads stay visible even when
     * blocks or terrain lie between them and the camera; the renderer uses it for ground decals.
     */
    public static RenderType additiveThrough(ResourceLocation texture) {
        return ADDITIVE_THROUGH.apply(texture);
    }

    /**
     * Cached per texture like additive, but with translucent blending and sortOnUpload set, so
     * quads are sorted before upload and dark colours can dim what lies behind them rather than
     * only adding light.
     */
    public static RenderType translucent(ResourceLocation texture) {
        return TRANSLUCENT.apply(texture);
    }

    /**
     * Shared untextured additive type in POSITION_COLOR format; its vertices carry no UV or
     * lightmap, so anything writing to this buffer must emit position and colour only.
     */
    public static RenderType flat() {
        return FLAT;
    }

    /**
     * Opaque, backface-culled, untextured render type for solid meshes. Uses
     * {@code NO_TRANSPARENCY} + {@link #CULL} + depth write so the mesh reads as a solid
     * volume rather than a see-through glow.
     */
    private static final RenderType SOLID = create(
            "er_vfx_solid",
            DefaultVertexFormat.POSITION_COLOR_LIGHTMAP,
            VertexFormat.Mode.QUADS, BUFFER, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(POSITION_COLOR_LIGHTMAP_SHADER)
                    .setTransparencyState(NO_TRANSPARENCY)
                    .setCullState(CULL)
                    .setLightmapState(LIGHTMAP)
                    .setWriteMaskState(COLOR_DEPTH_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false));

    /**
     * Shared opaque type with depth writes and back-face culling, so quad winding matters: a face
     * wound the wrong way is not drawn. Its format is POSITION_COLOR_LIGHTMAP, so vertices need a
     * lightmap value but no UV.
     */
    public static RenderType solid() {
        return SOLID;
    }

    /**
     * Semi-transparent, double-sided, untextured mesh type. Writes colour only and is
     * sorted on upload.
     */
    private static final RenderType SOLID_GLASS = create(
            "er_vfx_solid_glass",
            DefaultVertexFormat.POSITION_COLOR_LIGHTMAP,
            VertexFormat.Mode.QUADS, BUFFER, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(POSITION_COLOR_LIGHTMAP_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setLightmapState(LIGHTMAP)
                    .setWriteMaskState(COLOR_WRITE)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .createCompositeState(false));

    /**
     * Shared translucent mesh type: sorted on upload and drawn from both sides, but it writes
     * colour only, so it never hides geometry that is drawn after it.
     */
    public static RenderType solidGlass() {
        return SOLID_GLASS;
    }
}
