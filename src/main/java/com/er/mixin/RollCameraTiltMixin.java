package com.er.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Per-frame camera-tilt moderator for the dodge roll.
 *
 * <p>Hooks the tail of {@code epicfight$computeCameraAngles} in Epic Fight's
 * RenderEngine and, in first person while a dodge animation plays, keeps only
 * a fraction of the pitch change since the roll started and of the roll angle.
 *
 * <p>The {@code ER_ROLL_KEEP} value sets that fraction — 0 for a locked
 * view, higher for more of the roll's tilt. Only applied when
 * {@link #er_animations$isRolling()} is true; outside of rolls, the event
 * passes through untouched.
 */
@Mixin(targets = "yesman.epicfight.client.events.engine.RenderEngine")
public class RollCameraTiltMixin {

    /** Fraction of the roll's pitch and roll tilt to keep. */
    private static final float ER_ROLL_KEEP = 0.3F;

    /** Player pitch from the last non-rolling frame; held while rolling. */
    private static float er_animations$frozenPitch = 0F;

    /**
     * Damp pitch and roll while rolling; otherwise record the current pitch.
     */
    @Inject(method = "epicfight$computeCameraAngles",
            at = @At("TAIL"),
            remap = false)
    private static void er_animations$dampenRollTilt(
            ViewportEvent.ComputeCameraAngles event,
            CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Without a local player there is no view to adjust.
        if (mc.player == null) return;

        // Only the first-person camera is adjusted.
        if (!mc.options.getCameraType().isFirstPerson()) return;

        // The view pitch is read at the same sub-tick position the event is computing.
        float partialTicks = (float) event.getPartialTick();

        if (!er_animations$isRolling()) {
            // This is updated only on first-person frames outside a roll, so during a dodge it
            // holds the last pitch from before the roll.
            er_animations$frozenPitch = mc.player.getViewXRot(partialTicks);
            return;
        }

        // Lerp from the pre-roll pitch toward the current (rolling) pitch so the
        // view stays near the frozen value with only a fraction of the swing.
        float rolledPitch = event.getPitch();
        // With a keep fraction of 0.3, a frozen pitch of 10 and a rolled pitch of 40 give 10 + 0.3
        // × 30 = 19. A fraction of 0 would pin the view at 10.
        event.setPitch(Mth.lerp(ER_ROLL_KEEP, er_animations$frozenPitch, rolledPitch));
        // The roll is scaled toward zero. For example, a 20° roll becomes 6°.
        event.setRoll(event.getRoll() * ER_ROLL_KEEP);
    }

    /** @return true iff the local player's base layer is playing a dodge animation. */
    private static boolean er_animations$isRolling() {
        // frozenPitch is static and shared, which fits the single local player this check reads.
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch == null) return false;
        ClientAnimator animator = patch.getClientAnimator();
        if (animator == null) return false;
        AssetAccessor<? extends DynamicAnimation> current =
                animator.baseLayer.animationPlayer.getAnimation();
        // Only the base layer is checked, so a dodge playing on another layer does not count as
        // rolling.
        return current != null && current.get() instanceof DodgeAnimation;
    }
}
