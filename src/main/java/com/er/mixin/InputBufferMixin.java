package com.er.mixin;

import com.er.config.ERConfig;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;

/**
 * Two input-buffering tweaks on Epic Fight's input buffer:
 *
 * <ol>
 *   <li><b>Expired-heavy light-attack fallback.</b> When a reservation keyed to the
 *       weapon-innate slot runs out without being used, it is turned into a regular
 *       combo attack instead of being dropped (if enabled in {@link ERConfig}).</li>
 *   <li><b>Buffer-window length.</b> The reservation window that Epic Fight writes as
 *       the literal {@code 8} in {@code reserveKey} is replaced by
 *       {@link ERConfig#inputBufferTicks(int)}.</li>
 * </ol>
 */
@Mixin(ControlEngine.class)
public class InputBufferMixin {

    /** The currently-reserved key binding, or null when nothing is buffered. */
    @Shadow private KeyMapping reservedKey;

    /** Ticks remaining before the reservation expires. */
    @Shadow private int reserveCounter;

    /** The slot the reservation was keyed against — used to detect heavy expiry. */
    @Shadow private SkillSlot reservedOrHoldingSkillSlot;

    /** Flag that makes Epic Fight fire a light (combo) attack. */
    @Shadow private boolean attackLightPressToggle;

    /** The local player's client-side EF patch; may be null. */
    @Shadow private LocalPlayerPatch playerpatch;

    /**
     * Salvage an expired heavy reservation as a light combo swing.
     *
     * <p>The trigger condition looks at a specific state: the reservation has
     * decayed to 0 ({@code reserveCounter == 0}), it was keyed to the weapon-innate
     * slot ({@code reservedOrHoldingSkillSlot == WEAPON_INNATE}), and the player
     * doesn't still hold the innate-skill bind right now. If all three hold AND the
     * combo attack skill is executable, we set {@code attackLightPressToggle = true}
     * so a plain combo light fires instead of dropping the press entirely.
     */
    @Inject(method = "handleEpicFightKeyMappings", at = @At("TAIL"), remap = false)
    private void er_animations$salvageExpiredHeavy(CallbackInfo ci) {
        // With the option off, Epic Fight's own handling of an expired reservation is left as it
        // is.
        if (!ERConfig.heavyFallsBackToLight()) {
            return;
        }
        // This hook runs at the end of every handleEpicFightKeyMappings call. Only a key that is
        // still reserved, with its counter at exactly 0 and keyed to the weapon-innate slot,
        // counts as an expired heavy. A counter above 0 means the window is still open.
        if (reservedKey == null || reserveCounter != 0
                || reservedOrHoldingSkillSlot != SkillSlots.WEAPON_INNATE) {
            return;
        }
        // A null patch leaves no skill to query. A toggle that is already set means a light attack
        // is already pending, so there is nothing to salvage.
        if (playerpatch == null || attackLightPressToggle) {
            return;
        }
        // Only salvage the buffer if the player isn't holding the heavy key right now.
        if (InputManager.isActionActive(EpicFightInputAction.WEAPON_INNATE_SKILL)) {
            return;
        }
        // The combo slot may be empty or its skill not runnable right now. In either case the
        // press is dropped rather than forcing the toggle.
        SkillContainer basic = playerpatch.getSkill(SkillSlots.COMBO_ATTACKS);
        if (basic == null || basic.getSkill() == null
                || !basic.getSkill().isExecutableState(playerpatch)) {
            return;
        }
        // Setting only this flag reuses Epic Fight's normal light-attack path instead of starting
        // the skill from here.
        attackLightPressToggle = true;
    }

    /**
     * Tune the reserve-window duration for {@link ControlEngine#reserveKey}.
     *
     * <p>Intercepts the {@code int} literal {@code 8} in {@code reserveKey} and lets
     * {@link ERConfig#inputBufferTicks(int)} rewrite it.</p>
     */
    @ModifyConstant(
            method = "reserveKey(Lyesman/epicfight/skill/SkillSlot;Lnet/minecraft/client/KeyMapping;)V",
            constant = @Constant(intValue = 8),
            remap = false)
    private int er_animations$inputBufferTicks(int epicFightDefault) {
        // Only the literal 8 is matched, so epicFightDefault is always 8. The config returns the
        // window length in ticks.
        return ERConfig.inputBufferTicks(epicFightDefault);
    }
}
