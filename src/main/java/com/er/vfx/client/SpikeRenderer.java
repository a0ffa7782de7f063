package com.er.vfx.client;

import com.er.vfx.entity.SpikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders {@link SpikeEntity} as a tapering stack of block models in the spike's material, rising
 * out of the ground as it emerges. Unknown materials fall back to deepslate.
 */
public class SpikeRenderer extends EntityRenderer<SpikeEntity> {

  /** One material per block id, resolved lazily and cached. */
  private static final Map<String, BlockState> STATES = new HashMap<>();

  /** Segments in the regular stack. */
  private static final int SEGMENTS = 4;
  /** Fraction of a segment's height at which the next one starts; the overlap hides the seams. */
  private static final float STACK_OVERLAP = 0.80F;

  /** Segments in the slender form. */
  private static final int SLENDER_SEGMENTS = 7;
  /** Footprint as a fraction of {@code size} for the slender form. */
  private static final float SLENDER_WIDTH = 0.24F;
  /**
   * The next slender segment starts at 92% of the previous one's height.
   */
  private static final float SLENDER_OVERLAP = 0.92F;

  /** Fraction of the total height that stays buried at full emergence. */
  private static final float BURIED = 0.34F;

  /** Yaw correction added to the entity's facing. */
  private static final float FACING_OFFSET = 90.0F;

  private static BlockState blockFor(SpikeEntity entity) {
    // Cached per id for the life of the class. Ids that name no block resolve to air, which, like
    // an explicit air id, maps to deepslate.
    return STATES.computeIfAbsent(entity.getBlockId(), id -> {
      Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
      return block == Blocks.AIR ? Blocks.DEEPSLATE.defaultBlockState() : block.defaultBlockState();
    });
  }

  private static float taper(int segment, boolean slender) {
    // The slender form tapers to ~31% of the base by its top segment.
    return slender ? 1.0F - segment * 0.115F : 1.0F - segment * 0.22F;
  }

  public SpikeRenderer(EntityRendererProvider.Context context) {
    super(context);
    this.shadowRadius = 0.0F;
  }

  @Override
  public void render(
      SpikeEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    float rise = entity.getEmergence(partialTicks);
    if (rise <= 0.0F) return; // not yet above ground

    BlockState state = blockFor(entity);
    boolean slender = entity.isSlender();
    int segments = slender ? SLENDER_SEGMENTS : SEGMENTS;
    float overlap = slender ? SLENDER_OVERLAP : STACK_OVERLAP;
    float base = entity.getSize() * (slender ? SLENDER_WIDTH : 0.55F);
    float height = 0.0F;
    // For the regular form this gives 2.68 × 0.8 = 2.144 × base.
    for (int i = 0; i < segments; i++) height += base * taper(i, slender) * overlap;

    // Sink further when leaning or skewed so the tilted base stays below the ground.
    float lean = entity.getLean();
    float skew = entity.getSkew();
    // A 30 degree lean alone adds a quarter of base.
    float lowDrop = 0.5F * base * (Math.abs(Mth.sin(lean * Mth.DEG_TO_RAD)) + Math.abs(Mth.sin(skew * Mth.DEG_TO_RAD)));
    // At rise 0 the whole stack is below ground. At rise 1 only 34% of it is, plus lowDrop.
    float sink = height * (1.0F - rise * (1.0F - BURIED)) + lowDrop;

    poseStack.pushPose();
    poseStack.translate(0.0, -sink, 0.0);
    // Face the spike first, then apply lean and skew.
    poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entity.getFacing() + FACING_OFFSET));
    poseStack.mulPose(Axis.ZP.rotationDegrees(lean));
    poseStack.mulPose(Axis.XP.rotationDegrees(skew));
    // Spin about the spike's own vertical axis.
    poseStack.mulPose(Axis.YP.rotationDegrees(entity.getTilt()));

    float y = 0.0F;
    for (int i = 0; i < segments; i++) {
      float seg = base * taper(i, slender);
      poseStack.pushPose();
      poseStack.translate(0.0, y, 0.0);
      // Uniform scale, then a -0.5 shift in scaled units, centres each block on the stem.
      poseStack.scale(seg, seg, seg);
      poseStack.translate(-0.5, 0.0, -0.5); // unit cube, footprint centered on the stem
      Minecraft.getInstance()
          .getBlockRenderer()
          .renderSingleBlock(state, poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY);
      poseStack.popPose();
      // y stays in unscaled units because the scale was popped with the segment.
      y += seg * overlap;
    }
    poseStack.popPose();

    super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
  }

  @Override
  public ResourceLocation getTextureLocation(SpikeEntity entity) {
    return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/deepslate.png");
  }
}
