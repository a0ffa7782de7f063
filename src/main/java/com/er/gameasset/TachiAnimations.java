/*
 * Registers the tachi animation clips by binding each public static accessor to an asset path
 * built from one of two prefixes. Each path gets a factory lambda that assembles the clip through
 * GreatswordAnimations helpers; the charge loops use ThrustAnimations.chargeLoop instead. The
 * two-handed and one-handed sets mirror each other entry for entry, eleven each. They differ in
 * prefix, in a oneHand wrap on the auto, dash and jump attacks, and in a few timings. The accessor
 * fields stay null until build has run, so other code may read them only afterwards.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Tachi (curved greatsword) animation set: auto-attack combo, dash/jump/sneak attacks and heavy
 * attacks, in two-handed and one-handed variants. Fields are populated by {@link #build}.
 */
public final class TachiAnimations {

    /**
     * Public mutable statics whose types must match what each factory lambda returns, which is why
     * several lambdas cast their helper's result back to the field type.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1, AUTO2, AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> DASH, JUMP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> HEAVY_CHARGE, SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> HEAVY_ATTACK, RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> AIR_HEAVY;

    // one-handed counterparts
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO1, OH_AUTO2, OH_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_DASH, OH_JUMP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HEAVY_CHARGE, OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_HEAVY_ATTACK, OH_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_AIR_HEAVY;

    /**
     * An asset path is prefix plus suffix: DIR + "auto1" gives
     * biped/greatsword/curved/biped_curved_greatsword_auto1, and OH_DIR inserts onehanded_ before
     * the suffix.
     */
    private static final String DIR = "biped/greatsword/curved/biped_curved_greatsword_";
    private static final String OH_DIR = "biped/greatsword/curved/biped_curved_greatsword_onehanded_";

    /**
     * Holder for statics only; never instantiated.
     */
    private TachiAnimations() {}

    /** Register the Tachi set into the central builder. */
    @SuppressWarnings("unchecked")
    static void build(AnimationManager.AnimationBuilder b, HumanoidArmature arm) {
        // Every factory lambda captures the same armature arm and receives the fresh accessor a
        // that the built clip is bound to. AUTO1 and AUTO2 share every timing and differ only in
        // the last float, 0.75F against 0.80F.
        AUTO1 = b.nextAccessor(DIR + "auto1",
                a -> GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.15F, 1.25F, 0.75F, false));
        AUTO2 = b.nextAccessor(DIR + "auto2",
                a -> GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.15F, 1.25F, 0.80F, false));
        // In every use in this file the enterAtAuto2 argument equals the fourth timing given to
        // attack (0.45F here, 0.50F for the jump entries), so keep the two equal when retuning.
        AUTO3 = b.nextAccessor(DIR + "auto3",
                a -> GreatswordAnimations.enterAtAuto2(
                        GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.15F, 1.25F, 0.75F, false), 0.45F));
        // Wrapping order is attack, then enterAtAuto2, then dashTurn, whose 1.35F equals the sixth
        // attack timing. The cast back to ComboAttackAnimation throws ClassCastException when the
        // factory runs if dashTurn returns another type.
        DASH = b.nextAccessor(DIR + "dash_auto",
                a -> (ComboAttackAnimation) GreatswordAnimations.dashTurn(GreatswordAnimations.enterAtAuto2(
                        GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.25F, 1.35F, 0.85F, false),
                        0.45F), 1.35F));
        JUMP = b.nextAccessor(DIR + "jump_auto",
                a -> (ComboAttackAnimation) GreatswordAnimations.airborne(
                        GreatswordAnimations.enterAtAuto2(
                                GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.35F, 0.50F, 1.20F, 1.30F, 0.85F, false),
                                0.50F)));
        // The sneak attack comes from its own helper rather than attack and takes no trailing
        // boolean.
        SNEAK_ATTACK = b.nextAccessor(DIR + "sneak_attack",
                a -> GreatswordAnimations.sneakAttack(a, arm, 0.15F, 0.15F, 0.25F, 0.40F, 1.15F, 1.25F, 0.75F));

        // Charge loops share the thrust charge-loop builder.
        HEAVY_CHARGE = b.nextAccessor(DIR + "skill_horizontal_charge", ThrustAnimations::chargeLoop);
        SECOND_CHARGE = b.nextAccessor(DIR + "skill_horizontal_charge_second", ThrustAnimations::chargeLoop);
        // heavyAttack is called here with six timings, while the run heavy passes eight values
        // plus two constants, so the helper is used in two shapes.
        HEAVY_ATTACK = b.nextAccessor(DIR + "skill_heavy_horizontal_attack",
                a -> GreatswordAnimations.heavyAttack(a, arm, 0.0F, 0.15F, 0.30F, 1.05F, 1.05F, 0.65F));
        // dashTurn's 1.45F equals the fifth heavyAttack timing. ENTER_AT_AUTO1 and NO_CHARGE_MULT
        // are passed only to the run-heavy variants.
        RUN_HEAVY = b.nextAccessor(DIR + "dash_heavy_attack",
                a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.dashTurn(
                        GreatswordAnimations.heavyAttack(a, arm, 0.01F, 0.35F, 0.50F, 1.35F, 1.45F, 1.05F,
                                GreatswordAnimations.ENTER_AT_AUTO1, GreatswordAnimations.NO_CHARGE_MULT), 1.45F));
        // jumpHeavy is wrapped by airborne and cast to AttackAnimation, which throws if airborne
        // hands back another type.
        AIR_HEAVY = b.nextAccessor(DIR + "jump_heavy",
                a -> (AttackAnimation) GreatswordAnimations.airborne(
                        GreatswordAnimations.jumpHeavy(a, arm, 0.35F, 0.50F, 1.20F, 1.30F, 1.05F)));

        // One-handed variants on the OH assets.
        OH_AUTO1 = b.nextAccessor(OH_DIR + "auto1",
                a -> GreatswordAnimations.oneHand(GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.15F, 1.25F, 0.75F, false)));
        OH_AUTO2 = b.nextAccessor(OH_DIR + "auto2",
                a -> GreatswordAnimations.oneHand(GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.15F, 1.25F, 0.80F, false)));
        OH_AUTO3 = b.nextAccessor(OH_DIR + "auto3",
                a -> GreatswordAnimations.oneHand(GreatswordAnimations.enterAtAuto2(
                        GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.15F, 1.25F, 0.75F, false), 0.45F)));
        OH_DASH = b.nextAccessor(OH_DIR + "dash_auto",
                a -> (ComboAttackAnimation) GreatswordAnimations.dashTurn(GreatswordAnimations.oneHand(GreatswordAnimations
                        .enterAtAuto2(GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.45F, 1.25F, 1.35F, 0.85F, false), 0.45F)), 1.35F));
        // Differs from JUMP only in its third timing, 0.30F against 0.35F.
        OH_JUMP = b.nextAccessor(OH_DIR + "jump_auto",
                a -> (ComboAttackAnimation) GreatswordAnimations.airborne(GreatswordAnimations.oneHand(GreatswordAnimations
                        .enterAtAuto2(GreatswordAnimations.attack(a, arm, 0.15F, 0.15F, 0.30F, 0.50F, 1.20F, 1.30F, 0.85F, false), 0.50F))));
        OH_SNEAK_ATTACK = b.nextAccessor(OH_DIR + "sneak_attack",
                a -> GreatswordAnimations.sneakAttack(a, arm, 0.15F, 0.15F, 0.25F, 0.40F, 1.15F, 1.25F, 0.75F));
        OH_HEAVY_CHARGE = b.nextAccessor(OH_DIR + "skill_horizontal_charge", ThrustAnimations::chargeLoop);
        OH_SECOND_CHARGE = b.nextAccessor(OH_DIR + "skill_horizontal_charge_second", ThrustAnimations::chargeLoop);
        OH_HEAVY_ATTACK = b.nextAccessor(OH_DIR + "skill_heavy_horizontal_attack",
                a -> GreatswordAnimations.heavyAttack(a, arm, 0.0F, 0.15F, 0.30F, 1.05F, 1.05F, 0.65F));
        // Uses the dash_heavy suffix and different timings from RUN_HEAVY, with dashTurn's 1.25F
        // again equal to the fifth heavyAttack timing.
        OH_RUN_HEAVY = b.nextAccessor(OH_DIR + "dash_heavy",
                a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.dashTurn(GreatswordAnimations.heavyAttack(a, arm, 0.01F, 0.40F, 0.55F, 1.15F, 1.25F, 1.00F,
                        GreatswordAnimations.ENTER_AT_AUTO1, GreatswordAnimations.NO_CHARGE_MULT), 1.25F));
        // Only the first jumpHeavy timing differs from AIR_HEAVY, 0.30F against 0.35F.
        OH_AIR_HEAVY = b.nextAccessor(OH_DIR + "jump_heavy",
                a -> (AttackAnimation) GreatswordAnimations.airborne(GreatswordAnimations.jumpHeavy(a, arm, 0.30F, 0.50F, 1.20F, 1.30F, 1.05F)));
    }
}
