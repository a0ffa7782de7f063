// Stand-in for Enhanced Equipment Display's Epic Fight hook: its holster check and in-hand gear layer, reading Epic Fight's patch.
package com.alfr3xd.enhancedequipmentdisplay.client.compat.epicfight;

import com.alfr3xd.enhancedequipmentdisplay.client.render.OffHandShield;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class EpicFightHook {
    /** Epic Fight's patch members, found by reflection. */
    private static final Method isOffhandItemValid = patchMethod("isOffhandItemValid");
    private static final Method overrideRender = patchMethod("overrideRender");

    private EpicFightHook() {}

    private static Method patchMethod(String name) {
        try {
            return LivingEntityPatch.class.getMethod(name);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The holster leaves the off hand out when Epic Fight draws the entity with its off hand in hand. */
    public static boolean hidesOffHand(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        try {
            return patch != null && (Boolean) overrideRender.invoke(patch) && (Boolean) isOffhandItemValid.invoke(patch);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** The layer drawing a player's off-hand gear over Epic Fight's model. */
    public static class GearInHandLayer {
        /** What it drew, in order: "hand" or "back" with the stack (drawing itself is not rebuilt). */
        public final List<Map.Entry<String, ItemStack>> drawn = new ArrayList<>();

        /** A shield rides on the back; other off-hand gear is drawn in hand when Epic Fight holds it there. */
        public void renderLayer(AbstractClientPlayerPatch<?> patch, AbstractClientPlayer player, RenderLayer<?, ?> layer, PoseStack poseStack,
                MultiBufferSource buffer, int packedLight, OpenMatrix4f[] poses, float bob, float yRot, float xRot, float partialTicks) {
            boolean inHand = patch.isOffhandItemValid();
            ItemStack stack = player.getOffhandItem();
            if (stack.isEmpty()) return;
            if (OffHandShield.ridesOnBack(player, stack)) drawn.add(Map.entry("back", stack));
            else if (inHand) drawn.add(Map.entry("hand", stack));
        }
    }
}
