/*
 * Sets up the colossal greatsword animation set: build takes the builder and a humanoid armature
 * and assigns each accessor field from builder.nextAccessor, using a clip path made from one of
 * three directory prefixes plus a suffix and a factory lambda that layers GreatswordAnimations and
 * ThrustAnimations helpers. The accessor fields are non-final statics, so they stay null until
 * build runs and callers must not read them before that. The crack events and tuning constants are
 * static finals, set when the class initializes, and are shared by the two-handed, one-handed and
 * power-stance entries. Charge releases are typed as ChargedHeavyAttackAnimation, so their damage
 * follows the charged-tick curve.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Colossal greatsword animation set, built with the helpers from
 * {@link GreatswordAnimations}.
 *
 * <p>Layout: two-handed clips first, then the {@code onehanded_} variants,
 * the Carian Piercer thrust and the {@code powerstance_} clips. Directory
 * root: {@code biped/greatsword/colossal/}.</p>
 */
public final class ColossalGreatswordAnimations {

    // Two-handed grip.
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1;
    /**
     * AUTO2 and AUTO3 use the same attack helper as AUTO1 with later timing values and their own
     * crack events.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO3;
    /**
     * Uses the same attack helper as the autos, then wraps it with enterAtAuto2 and dashTurn.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> DASH;
    /**
     * Built without a shatter, inside the airborne wrapper.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    /**
     * Typed as a plain AttackAnimation rather than a combo step, and given no crack event.
     */
    public static AnimationManager.AnimationAccessor<AttackAnimation> SNEAK_ATTACK;
    /** Sprint Attack in a two-handed grip (the charged heavy). */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY;
    /**
     * Built by jumpHeavy, not heavyAttack, and cast to AttackAnimation, so it does not use the
     * charge scaling.
     */
    public static AnimationManager.AnimationAccessor<AttackAnimation> AIR_HEAVY;
    /**
     * CHARGE and SECOND_CHARGE come from the same chargeLoop factory and differ only by clip path.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SECOND_CHARGE;
    /** Sword-skill charged thrust release. */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> THRUST;

    // One-handed (auto/dash/jump/heavy), weapon-art thrusts, and power stance.
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO1;
    /**
     * One-handed entries reuse the two-handed timings and cracks, with oneHand added where the
     * builder applies it.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK;
    /**
     * Built with the same heavyAttack arguments as RUN_HEAVY, including NO_CHARGE_MULT.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_THRUST;
    /**
     * The Carian Piercer clips sit under OH_DIR, so their paths carry the onehanded_ prefix.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> CARIAN_PIERCER_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> CARIAN_PIERCER_SECOND_CHARGE;
    /** Carian Piercer charged thrust release. */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> CARIAN_PIERCER;
    /**
     * Power-stance autos use psAttack in place of attack.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    /**
     * Built by psHeavyAttack, which, unlike heavyAttack, is passed neither ENTER_COMBO_BY_STANCE
     * nor NO_CHARGE_MULT.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_AIR_HEAVY;

    /**
     * Each prefix ends in an underscore, so DIR + "auto1" gives
     * biped/greatsword/colossal/biped_colossal_greatsword_twohanded_auto1.
     */
    private static final String DIR = "biped/greatsword/colossal/biped_colossal_greatsword_twohanded_";
    private static final String OH_DIR = "biped/greatsword/colossal/biped_colossal_greatsword_onehanded_";
    private static final String PS_DIR = "biped/greatsword/colossal/biped_colossal_greatsword_powerstance_";

    /**
     * The class holds only statics and is never instantiated.
     */
    private ColossalGreatswordAnimations() {
    }

    // Per-attack ground-crack events; sneak attack and charge/thrust are uncracked.
    private static final AnimationEvent.E0 CRACK_AUTO1 = GreatswordAnimations.shatterFromWielder(-2.5, -1.0);
    /**
     * The two shatterFromWielder offsets differ per attack, so each auto and the dash gets its own
     * crack placement.
     */
    private static final AnimationEvent.E0 CRACK_AUTO2 = GreatswordAnimations.shatterFromWielder(0.5, -2.0);
    private static final AnimationEvent.E0 CRACK_AUTO3 = GreatswordAnimations.shatterFromWielder(2.0, -1.0);
    private static final AnimationEvent.E0 CRACK_DASH = GreatswordAnimations.shatterFromWielder(-2.0, -1.0);
    /**
     * Alias of the shared 2x2 shatter, used by both sprint heavies and by PS_AUTO1 and PS_AUTO3.
     */
    private static final AnimationEvent.E0 CRACK_CENTRED = GreatswordAnimations.GROUND_SHATTER_2X2;
    // Power stance cracks.
    private static final AnimationEvent.E0 CRACK_PS_AUTO2 = GreatswordAnimations.shatterFromWielder(-1.5, 0.5);
    /**
     * Used only by PS_RUN_HEAVY.
     */
    private static final AnimationEvent.E0 CRACK_PS_DASH_HEAVY = GreatswordAnimations.shatterFromWielder(2.5, 0.0);
    /**
     * The same lead value goes to every trailSooner call here, so changing it shifts the trail
     * timing of every wrapped attack at once.
     */
    private static final float TRAIL_SOONER = 0.05f;   // trail lead passed to trailSooner
    /**
     * Passed to every turnFrom call, each time with 1.45f as the second value.
     */
    private static final float TURN_ANTIC = 0.25f;     // turn anticipation for leaps
    /**
     * This crack goes straight into psJumpHeavy rather than through the shatter wrapper.
     */
    private static final AnimationEvent.E0 CRACK_PS_JUMP_HEAVY_3X3 = GreatswordAnimations.shatter3x3At(0.0, 0.0);


    /**
     * Assigns each of the 30 accessor fields exactly once; the casts throw ClassCastException when
     * an instance is built if a helper returns a different runtime type.
     */
    static void build(AnimationManager.AnimationBuilder builder, HumanoidArmature arm) {
        // ---- Two-handed grip ----
        AUTO1 = builder.nextAccessor(DIR + "auto1", a -> (ComboAttackAnimation) GreatswordAnimations.shatter(
                GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.40f, 0.55f, 1.25f, 1.35f, 0.95f, false), 0.6f,
                CRACK_AUTO1));
        // Same as AUTO1 except the last two timing values are later (1.35f/1.50f instead of
        // 1.25f/1.35f) and it uses CRACK_AUTO2.
        AUTO2 = builder.nextAccessor(DIR + "auto2", a -> (ComboAttackAnimation) GreatswordAnimations.shatter(
                GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.40f, 0.55f, 1.35f, 1.50f, 0.95f, false), 0.6f,
                CRACK_AUTO2));
        // Its third and fourth timings move to 0.50f/0.65f, and the shatter moves from 0.6f to
        // 0.65f to match.
        AUTO3 = builder.nextAccessor(DIR + "auto3", a -> (ComboAttackAnimation) GreatswordAnimations.shatter(
                GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.50f, 0.65f, 1.45f, 1.55f, 1.05f, false), 0.65f,
                CRACK_AUTO3));
        // Layered from the inside out: attack, then shatter at 0.6f with CRACK_DASH, then
        // enterAtAuto2 at 0.6f, then dashTurn up to 1.45f.
        DASH = builder.nextAccessor(DIR + "dash_auto", a -> (ComboAttackAnimation) GreatswordAnimations.dashTurn(
                GreatswordAnimations.enterAtAuto2(GreatswordAnimations.shatter(
                        GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.40f, 0.55f, 1.35f, 1.45f, 1.0f, false), 0.6f,
                        CRACK_DASH), 0.6f),
                1.45f));
        // Has no shatter; enterAtAuto2 is set at 0.55f, which equals this attack's fourth timing
        // value.
        JUMP = builder.nextAccessor(DIR + "jump_auto", a -> (ComboAttackAnimation) GreatswordAnimations.airborne(
                GreatswordAnimations.enterAtAuto2(
                        GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.35f, 0.55f, 1.35f, 1.45f, 1.05f, false),
                        0.55f)));
        // sneak attack has no ground shatter
        SNEAK_ATTACK = builder.nextAccessor(DIR + "sneak_attack", a -> GreatswordAnimations.sneakAttack(a, arm,
                0.15f, 0.25f, 0.30f, 0.45f, 1.3f, 1.4f, 0.95f));

        // Sprint Attack (two-handed): charged heavy with a centred ground shatter.
        RUN_HEAVY = builder.nextAccessor(DIR + "dash_heavy", a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.trailSooner(
                GreatswordAnimations.dashTurn(GreatswordAnimations.shatter(
                        GreatswordAnimations.heavyAttack(a, arm, 0.01f, 0.40f, 0.55f, 1.35f, 1.45f, 1.05f,
                                com.er.gameasset.GreatswordAnimations.ENTER_COMBO_BY_STANCE, GreatswordAnimations.NO_CHARGE_MULT),
                        0.6f, CRACK_CENTRED), 1.45f),
                0.35f, 0.6f, TRAIL_SOONER, false));
        // Jump heavy (two-handed): turns toward the input before the swing.
        AIR_HEAVY = builder.nextAccessor(DIR + "jump_heavy", a -> (AttackAnimation) GreatswordAnimations.airborne(
                GreatswordAnimations.trailSooner(
                        GreatswordAnimations.turnFrom(GreatswordAnimations.jumpHeavy(a, arm,
                                0.35f, 0.60f, 1.35f, 1.45f, 1.05f), TURN_ANTIC, 1.45f),
                        0.35f, 0.60f, TRAIL_SOONER, false)));

        // Sword-skill thrust: charge loops and the charged release.
        CHARGE = builder.nextAccessor(DIR + "skill_thrust_charge", ThrustAnimations::chargeLoop);
        // Shares chargeLoop with CHARGE, so the two loops are built the same way and differ only
        // by clip.
        SECOND_CHARGE = builder.nextAccessor(DIR + "skill_thrust_charge_second", ThrustAnimations::chargeLoop);
        // The release is a ChargedHeavyAttackAnimation, so on each hit its damage is multiplied by
        // the held charge unless a positive fixed multiplier was set; for example, 12 held ticks
        // give 1.3x and 16 or more give 1.6x.
        THRUST = builder.nextAccessor(DIR + "skill_heavy_thrust_attack", a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.trailSooner(
                ThrustAnimations.thrust(a, arm, 0.15f, 0.30f, 1.05f, 1.15f, 0.80f, 1.0f),
                0.10f, 0.30f, TRAIL_SOONER, false));

        // ---- One-handed (auto/dash/jump/heavy), weapon-art thrusts, power stance ----
        OH_AUTO1 = builder.nextAccessor(OH_DIR + "auto1", a -> GreatswordAnimations.oneHand(GreatswordAnimations.shatter(
                GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.40f, 0.55f, 1.25f, 1.35f, 0.95f, false), 0.6f,
                CRACK_AUTO1)));
        // Same timings and crack as AUTO2, with the oneHand wrapper outermost.
        OH_AUTO2 = builder.nextAccessor(OH_DIR + "auto2", a -> GreatswordAnimations.oneHand(GreatswordAnimations.shatter(
                GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.40f, 0.55f, 1.35f, 1.50f, 0.95f, false), 0.6f,
                CRACK_AUTO2)));
        // Mirrors AUTO3, including the 0.65f shatter.
        OH_AUTO3 = builder.nextAccessor(OH_DIR + "auto3", a -> GreatswordAnimations.oneHand(GreatswordAnimations.shatter(
                GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.50f, 0.65f, 1.45f, 1.55f, 1.05f, false), 0.65f,
                CRACK_AUTO3)));
        // Here oneHand sits between enterAtAuto2 and dashTurn, so dashTurn still wraps the whole
        // chain.
        OH_DASH = builder.nextAccessor(OH_DIR + "dash_auto", a -> (ComboAttackAnimation) GreatswordAnimations.dashTurn(
                GreatswordAnimations.oneHand(GreatswordAnimations.enterAtAuto2(GreatswordAnimations.shatter(
                        GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.40f, 0.55f, 1.35f, 1.45f, 1.0f, false), 0.6f,
                        CRACK_DASH), 0.6f)),
                1.45f));
        // Mirrors JUMP, with oneHand inside airborne.
        OH_JUMP = builder.nextAccessor(OH_DIR + "jump_auto", a -> (ComboAttackAnimation) GreatswordAnimations.airborne(
                GreatswordAnimations.oneHand(GreatswordAnimations.enterAtAuto2(
                        GreatswordAnimations.attack(a, arm, 0.15f, 0.25f, 0.35f, 0.55f, 1.35f, 1.45f, 1.05f, false),
                        0.55f))));
        // Takes the same arguments as SNEAK_ATTACK and has no oneHand wrapper, so only the clip
        // path differs.
        OH_SNEAK_ATTACK = builder.nextAccessor(OH_DIR + "sneak_attack", a -> GreatswordAnimations.sneakAttack(a, arm,
                0.15f, 0.25f, 0.30f, 0.45f, 1.3f, 1.4f, 0.95f));
        // Sprint Attack (one-handed).
        OH_RUN_HEAVY = builder.nextAccessor(OH_DIR + "dash_heavy", a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.trailSooner(
                GreatswordAnimations.dashTurn(GreatswordAnimations.shatter(
                        GreatswordAnimations.heavyAttack(a, arm, 0.01f, 0.40f, 0.55f, 1.35f, 1.45f, 1.05f,
                                com.er.gameasset.GreatswordAnimations.ENTER_COMBO_BY_STANCE, GreatswordAnimations.NO_CHARGE_MULT),
                        0.6f, CRACK_CENTRED), 1.45f),
                0.35f, 0.6f, TRAIL_SOONER, false));
        // Identical to AIR_HEAVY apart from the path, and also has no oneHand wrapper.
        OH_AIR_HEAVY = builder.nextAccessor(OH_DIR + "jump_heavy", a -> (AttackAnimation) GreatswordAnimations.airborne(
                GreatswordAnimations.trailSooner(
                        GreatswordAnimations.turnFrom(GreatswordAnimations.jumpHeavy(a, arm,
                                0.35f, 0.60f, 1.35f, 1.45f, 1.05f), TURN_ANTIC, 1.45f),
                        0.35f, 0.60f, TRAIL_SOONER, false)));
        // One-handed thrust: charge loops and the charged release.
        OH_CHARGE = builder.nextAccessor(OH_DIR + "skill_thrust_charge", ThrustAnimations::chargeLoop);
        // Shares the chargeLoop factory with OH_CHARGE and the two-handed loops.
        OH_SECOND_CHARGE = builder.nextAccessor(OH_DIR + "skill_thrust_charge_second", ThrustAnimations::chargeLoop);
        // Uses exactly the same thrust and trail arguments as THRUST.
        OH_THRUST = builder.nextAccessor(OH_DIR + "skill_heavy_thrust_attack", a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.trailSooner(
                ThrustAnimations.thrust(a, arm, 0.15f, 0.30f, 1.05f, 1.15f, 0.80f, 1.0f),
                0.10f, 0.30f, TRAIL_SOONER, false));
        // Carian Piercer: charge loops and the release thrust.
        CARIAN_PIERCER_CHARGE = builder.nextAccessor(OH_DIR + "carian_piercer_charge", ThrustAnimations::chargeLoop);
        // Built the same way as the other charge loops, under its own clip name.
        CARIAN_PIERCER_SECOND_CHARGE = builder.nextAccessor(OH_DIR + "carian_piercer_charge_second", ThrustAnimations::chargeLoop);
        // Differs from OH_THRUST in its thrust timings (1.00f, 1.00f, 0.85f, 0.90f) and in a trail
        // that starts at 0.15f instead of 0.10f.
        CARIAN_PIERCER = builder.nextAccessor(OH_DIR + "carian_piercer_attack", a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.trailSooner(
                ThrustAnimations.thrust(a, arm, 0.15f, 0.30f, 1.00f, 1.00f, 0.85f, 0.90f),
                0.15f, 0.30f, TRAIL_SOONER, false));

        // Power stance.
        PS_AUTO1 = builder.nextAccessor(PS_DIR + "auto1", a -> GreatswordAnimations.oneHand(GreatswordAnimations.shatter(
                GreatswordAnimations.psAttack(a, arm, 0.15f, 0.25f, 0.50f, 0.70f, 1.40f, 1.50f, 1.05f), 0.7f,
                CRACK_CENTRED)));
        // In each power-stance auto the shatter time equals psAttack's fourth value, here 0.80f,
        // and this one uses its own crack offset.
        PS_AUTO2 = builder.nextAccessor(PS_DIR + "auto2", a -> GreatswordAnimations.oneHand(GreatswordAnimations.shatter(
                GreatswordAnimations.psAttack(a, arm, 0.15f, 0.25f, 0.60f, 0.80f, 1.50f, 1.60f, 1.10f), 0.8f,
                CRACK_PS_AUTO2)));
        // Its shatter is at 0.95f, the latest of the three power-stance autos, and it reuses the
        // centred crack.
        PS_AUTO3 = builder.nextAccessor(PS_DIR + "auto3", a -> GreatswordAnimations.oneHand(GreatswordAnimations.shatter(
                GreatswordAnimations.psAttack(a, arm, 0.15f, 0.25f, 0.75f, 0.95f, 1.50f, 1.60f, 1.25f), 0.95f,
                CRACK_CENTRED)));
        // The trail window 0.45f to 0.70f matches psHeavyAttack's timings, and the last flag is
        // true, as in PS_AIR_HEAVY, where the two-handed and one-handed heavies pass false.
        PS_RUN_HEAVY = builder.nextAccessor(PS_DIR + "dash_heavy", a -> (ChargedHeavyAttackAnimation) GreatswordAnimations.trailSooner(
                GreatswordAnimations.dashTurn(GreatswordAnimations.shatter(
                        GreatswordAnimations.psHeavyAttack(a, arm, 0.01f, 0.45f, 0.70f, 1.35f, 1.45f, 1.10f), 0.7f,
                        CRACK_PS_DASH_HEAVY), 1.45f),
                0.45f, 0.70f, TRAIL_SOONER, true));
        // Power stance jump heavy with a 3x3 ground shatter.
        PS_AIR_HEAVY = builder.nextAccessor(PS_DIR + "jump_heavy", a -> (AttackAnimation) GreatswordAnimations.airborne(
                GreatswordAnimations.trailSooner(
                        GreatswordAnimations.turnFrom(GreatswordAnimations.psJumpHeavy(a, arm,
                                0.35f, 0.60f, 1.35f, 1.45f, 1.05f, CRACK_PS_JUMP_HEAVY_3X3), TURN_ANTIC, 1.45f),
                        0.35f, 0.60f, TRAIL_SOONER, true)));
    }
}
