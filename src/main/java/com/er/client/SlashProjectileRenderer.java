/*
 * Draws a slash projectile as a coloured band aligned with its direction of travel. It uses the
 * entity's interpolated position, radius, tilt and palette. Spear and beam shapes go to
 * ArcDraw.spear; all other shapes go to ArcDraw.render, which also receives the entity's history
 * and speed. Nearly stationary and sparks-only projectiles draw nothing.
 */
package com.er.client;

import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class SlashProjectileRenderer extends EntityRenderer<SlashProjectile> {

    public SlashProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(SlashProjectile entity) {
        return ResourceLocation.fromNamespaceAndPath("er_animations", "textures/particle/slash_magic_pixel.png");
    }

    @Override
    public void render(SlashProjectile entity, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Nothing to draw without a direction of travel.
        Vec3 vel = entity.getDeltaMovement();
        // A squared speed below 1.0E-6 means under 0.001 blocks per tick, too small to normalize
        // into a meaningful axis.
        if (vel.lengthSqr() < 1.0E-6) return;

        // Sparks-only projectiles draw no arc.
        if (entity.getEntityData().get(SlashProjectile.SPARKS_ONLY_ACCESSOR) != 0) return;

        Vec3 axis = vel.normalize();

        Vec3 pos = entity.getPosition(partialTick);
        float r = entity.radiusAt(partialTick);
        // Body length: the diameter scaled by 32/28.
        float bodyL = r * 2.0F * 32F / 28F;
        // A continuous phase cycling through 0 to 8, for example age 13 at partial tick 0.5 gives
        // 13.5 % 8 = 5.5.
        float dt = (entity.age() + partialTick) % 8;

        // The last argument is an integer frame stepping every two ticks through 0 to 3, for
        // example age 13 gives 6 % 4 = 2; big projectiles are drawn at 0.7 scale.
        if (entity.shape() == SlashShape.SPEAR || entity.shape() == SlashShape.BEAM)
            ArcDraw.spear(pose, buffers, ArcRamp.of(entity.palette()), bodyL, axis, entity.tilt(partialTick), dt);
        else
            ArcDraw.render(ArcRamp.of(entity.palette()), entity.isBig() ? 0.7F : 1F,
                    entity.tilt(partialTick), pos, axis, entity.hist(), vel.length(), bodyL, dt,
                    entity.age() / 2 % 4, pose, buffers);
    }
}
