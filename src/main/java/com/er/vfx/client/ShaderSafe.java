package com.er.vfx.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

/**
 * Buffers for meshes written with colour and light (and uv), taken from the {@link VfxRenderTypes}
 * that draw with the vanilla position-colour-(tex-)lightmap shaders only.
 */
public final class ShaderSafe {
    private ShaderSafe() {}

    /** Untextured, lit mesh: solid when {@code opaque}, else see-through glass. */
    public static VertexConsumer flat(MultiBufferSource buffers, boolean opaque) {
        // A solid mesh is written on solid() and a see-through one on solidGlass(); both take
        // colour and light.
        return buffers.getBuffer(opaque ? VfxRenderTypes.solid() : VfxRenderTypes.solidGlass());
    }

    /** Textured, lit, alpha-blended mesh. */
    public static VertexConsumer textured(MultiBufferSource buffers, ResourceLocation texture) {
        // Textured meshes use the translucent type keyed by texture, so each texture gets its own
        // buffer.
        return buffers.getBuffer(VfxRenderTypes.translucent(texture));
    }
}
