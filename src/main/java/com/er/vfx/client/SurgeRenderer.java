package com.er.vfx.client;

import com.er.vfx.entity.SurgeBody;
import com.er.vfx.entity.SurgeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the body riding a {@link SurgeEntity}'s head (its arc is beads the entity spawns itself):
 * a collapsing dark sphere or a burning core, in the surge's tint at {@code bodySize}, fading out
 * over the last part of its life.
 */
public class SurgeRenderer extends EntityRenderer<SurgeEntity> {

    private static final ResourceLocation CORE = tex("core");
    private static final ResourceLocation FLAME = tex("flame");
    private static final ResourceLocation CAUSTIC = tex("caustic");

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("er_animations", "textures/vfx/" + name + ".png");
    }

    public SurgeRenderer(EntityRendererProvider.Context context) {
        super(context);
        // No shadow for the surge entity.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(SurgeEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer,
                       int light) {
        SurgeBody body = entity.body();
        if (body != SurgeBody.NONE) {
            float size = entity.bodySize(partialTick);
            float life = entity.lifeFraction(partialTick);
            // Full until 70% of the life, then out.
            float alpha = life < 0.7F ? 1F : Math.max(0F, (1F - life) / 0.3F);
            float age = entity.ageWith(partialTick);
            int tint = entity.tint();
            // Nothing is drawn for a zero size or a nearly invisible body.
            if (size > 0F && alpha > 0.001F) {
                // The pose stack sits at the entity's position, so the head is drawn at its offset
                // from there.
                Vec3 head = entity.headPos().subtract(entity.position());
                poseStack.pushPose();
                poseStack.translate(head.x, head.y, head.z);
                if (body == SurgeBody.COLLAPSING) {
                    // A dark shell drawing in, with a pale rim glow turning the other way.
                    VfxDraw.dome(poseStack, buffer.getBuffer(VfxRenderTypes.translucent(CAUSTIC)),
                            size, 24, 12, 1F, 1F, age * 0.02F, tint, alpha * 0.85F);
                    // The rim is 2.6 times the size and spins at -age, against the shell's scroll.
                    VfxDraw.billboard(poseStack, buffer.getBuffer(VfxRenderTypes.additive(CORE)),
                            size * 2.6F, -age * 0.15F, 0xFFFFFF, alpha * 0.5F);
                } else {
                    // Flame licks around a bright core.
                    VfxDraw.billboard(poseStack, buffer.getBuffer(VfxRenderTypes.additive(FLAME)),
                            size * 2.4F, age * 0.2F, tint, alpha);
                    // The core is smaller than the flame and spins the opposite way.
                    VfxDraw.billboard(poseStack, buffer.getBuffer(VfxRenderTypes.additive(CORE)),
                            size * 1.4F, -age * 0.3F, 0xFFFFFF, alpha * 0.8F);
                }
                poseStack.popPose();
            }
        }
        // The base renderer still runs after the body, whether or not a body was drawn.
        super.render(entity, yaw, partialTick, poseStack, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(SurgeEntity entity) {
        return CORE; // unused: every primitive binds its own texture
    }
}
