package com.er.mixin;

import com.er.client.BattojutsuSheath;
import com.er.item.KatanaItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.item.RenderKatana;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Adjusts Epic Fight's katana item renderer for {@link KatanaItem} stacks.
 *
 * <ol>
 *   <li><b>Sheath visibility.</b> The {@code sheathStack} field read inside
 *       {@code renderItemInHand} is replaced by {@link ItemStack#EMPTY} whenever the
 *       sheath should not be drawn: always in the off hand, and in the main hand
 *       unless {@link BattojutsuSheath#shouldShowSheath(LivingEntityPatch)} says so.</li>
 *   <li><b>Blade hand.</b> The {@code InteractionHand.MAIN_HAND} read inside
 *       {@code renderItemInHand} is replaced by the hand actually being rendered.</li>
 * </ol>
 *
 * <p>Stacks that are not {@link KatanaItem}s pass through unchanged.</p>
 */
@Mixin(RenderKatana.class)
public class KatanaSheathRenderMixin {

    /** Epic Fight's sheath stack; swapped per call via the Redirect below. */
    @Shadow @Final private ItemStack sheathStack;

    /**
     * Swap {@code this.sheathStack} for {@link ItemStack#EMPTY} whenever the
     * sheath should be hidden; otherwise pass through the real field.
     */
    @Redirect(
            method = "renderItemInHand",
            at = @At(value = "FIELD",
                    target = "Lyesman/epicfight/client/renderer/patched/item/RenderKatana;sheathStack:Lnet/minecraft/world/item/ItemStack;",
                    opcode = org.objectweb.asm.Opcodes.GETFIELD),
            remap = false)
    private ItemStack er_animations$sheathOnlyDuringArt(
            RenderKatana self,
            ItemStack stack,
            LivingEntityPatch<?> entitypatch,
            InteractionHand hand,
            OpenMatrix4f[] matrices,
            MultiBufferSource buffer,
            PoseStack poseStack,
            int packedLight,
            float partialTicks) {
        // Non-katana stacks read the real field, so Epic Fight's sheath rendering for them is
        // unchanged.
        if (!(stack.getItem() instanceof KatanaItem)) {
            return sheathStack;
        }
        // The off-hand check comes before shouldShowSheath, so no battojutsu state can bring back
        // an off-hand sheath.
        if (hand == InteractionHand.OFF_HAND) {
            // Never draw the sheath for an off-hand katana.
            return ItemStack.EMPTY;
        }
        // The @Final field itself is never changed. Only this read sees EMPTY, so each render call
        // decides again.
        return BattojutsuSheath.shouldShowSheath(entitypatch) ? sheathStack : ItemStack.EMPTY;
    }

    /**
     * Replace the hard-coded {@code MAIN_HAND} inside {@code renderItemInHand} with
     * the hand being rendered for katana stacks.
     *
     * <p>Any non-KatanaItem stack keeps {@code MAIN_HAND}.</p>
     */
    @Redirect(
            method = "renderItemInHand",
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/world/InteractionHand;MAIN_HAND:Lnet/minecraft/world/InteractionHand;",
                    opcode = org.objectweb.asm.Opcodes.GETSTATIC),
            remap = false)
    private InteractionHand er_animations$bladeHand(
            ItemStack stack,
            LivingEntityPatch<?> entitypatch,
            InteractionHand hand,
            OpenMatrix4f[] matrices,
            MultiBufferSource buffer,
            PoseStack poseStack,
            int packedLight,
            float partialTicks) {
        // A static field read has no receiver, so this handler takes only the captured
        // renderItemInHand arguments. With no ordinal, every MAIN_HAND read in that method is
        // redirected, so an off-hand katana uses the off hand for all of them.
        return (stack.getItem() instanceof KatanaItem) ? hand : InteractionHand.MAIN_HAND;
    }
}
