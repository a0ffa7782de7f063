package com.er.gameasset;

import com.er.combat.PoiseStanceIntegration;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * An {@link AttackAnimation} whose damage scales with how long the attack was
 * charged before release. The charge length is read from the synced
 * {@code CHARGING_TICKS} variable; a positive fixed multiplier, when supplied,
 * is used instead of the charge curve.
 */
public class ChargedHeavyAttackAnimation extends AttackAnimation {

    /**
     * Kept as the key for the per-animation CHARGING_TICKS lookup, and passed to the poise
     * integration so both read the same animation.
     */
    private final AnimationManager.AnimationAccessor<? extends AttackAnimation> self;
    /** Zero or negative means "use the charge-held curve", otherwise a fixed multiplier. */
    private final float fixedMultiplier;

    public ChargedHeavyAttackAnimation(float convertTime,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> self,
            AssetAccessor<? extends Armature> armature,
            Phase... phases) {
        // -1 is not positive, so animations built through this constructor always use the charge
        // curve.
        this(convertTime, self, -1f, armature, phases);
    }

    public ChargedHeavyAttackAnimation(float convertTime,
            AnimationManager.AnimationAccessor<? extends AttackAnimation> self,
            float fixedMultiplier,
            AssetAccessor<? extends Armature> armature,
            Phase... phases) {
        super(convertTime, self, armature, phases);
        this.self = self;
        this.fixedMultiplier = fixedMultiplier;
    }

    @Override
    public EpicFightDamageSource getEpicFightDamageSource(DamageSource damageSource, LivingEntityPatch<?> entitypatch,
            Entity target, Phase phase) {
        EpicFightDamageSource source = super.getEpicFightDamageSource(damageSource, entitypatch, target, phase);
        // If the variable was never set for this animation, it counts as 0 ticks, which gives a
        // 1.0 multiplier.
        int held = entitypatch.getAnimator().getVariables()
                .get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), this.self)
                .orElse(0);
        // A positive fixed multiplier makes damage ignore the hold time. The raw held count is
        // still passed to the poise integration below.
        float multi = this.fixedMultiplier > 0f ? this.fixedMultiplier : multiplierFor(held);
        source.attachDamageModifier(ValueModifier.multiplier(multi));
        // Let the Poise & Stance integration apply the same charge level to this swing.
        PoiseStanceIntegration.registerChargedHeavyMultiplier(this.self, held);
        return source;
    }

    /**
     * Charge curve: a longer hold hits harder up to a cap.
     */
    private static float multiplierFor(int ticksHeld) {
        // Thresholds are checked from highest to lowest. For example, 14 ticks gives 1.3, so a
        // 10-damage hit becomes 13. Anything under 8 ticks, including 0, stays at 1.0.
        if (ticksHeld >= 16) return 1.6f;  // 0.8 s
        if (ticksHeld >= 12) return 1.3f;  // 0.6 s
        if (ticksHeld >= 8)  return 1.15f; // 0.4 s
        return 1.0f;
    }
}
