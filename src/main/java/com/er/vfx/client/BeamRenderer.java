package com.er.vfx.client;

import com.er.vfx.entity.BeamEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * {@link BeamEntity} draws nothing itself; this renderer only exists so the entity type has one
 * registered.
 */
public class BeamRenderer extends EntityRenderer<BeamEntity> {

  public BeamRenderer(EntityRendererProvider.Context context) {
    super(context);
    // No shadow, since the entity has no visible body.
    this.shadowRadius = 0.0F;
  }

  @Override
  public ResourceLocation getTextureLocation(BeamEntity entity) {
    // Never bound; this satisfies the abstract method.
    return ResourceLocation.fromNamespaceAndPath("er_animations", "textures/particle/bead_moon_pixel.png");
  }

  /**
   * super.render is not called, so the base renderer draws nothing for this entity either.
   */
  @Override
  public void render(
      BeamEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light) {
    // Intentionally empty — see the class javadoc.
  }
}
