// Stand-in for Minecraft's BlockRenderDispatcher: draws a block as a white unit cube into the buffer source.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    private static final RenderType SOLID = new RenderType("solid", DefaultVertexFormat.POSITION_COLOR_LIGHTMAP,
            VertexFormat.Mode.QUADS, 256, true, false, () -> {}, () -> {});
    // Corner indices (bit 0 = x, bit 1 = y, bit 2 = z) of the cube's six faces.
    private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};

    /**
     * Draws a white cube for any state; Minecraft renders the state's model.
     */
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        VertexConsumer vc = buffer.getBuffer(SOLID);
        Matrix4f m = poseStack.last().pose();
        for (int[] face : FACES) {
            for (int c : face) {
                vc.addVertex(m, c & 1, (c >> 1) & 1, (c >> 2) & 1).setColor(1, 1, 1, 1).setLight(packedLight);
            }
        }
    }
}
