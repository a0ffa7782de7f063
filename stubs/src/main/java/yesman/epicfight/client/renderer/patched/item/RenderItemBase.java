// Stand-in for Epic Fight's RenderItemBase: draws an item in an animated hand; may carry its own swing trail.
package yesman.epicfight.client.renderer.patched.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderItemBase {
    protected TrailInfo trailInfo;
    /** Each stack drawn and the hand it was drawn at, in order (drawing itself is not rebuilt). */
    public final List<Map.Entry<InteractionHand, ItemStack>> drawn = new ArrayList<>();

    /** The item's own trail settings, or null. */
    public TrailInfo trailInfo() {
        return trailInfo;
    }

    /** Draws the stack at the hand's joint of the posed armature. */
    public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand,
            OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        drawn.add(Map.entry(hand, stack));
    }
}
