/*
 * Registers thrust charge loops and thrust releases for the claymore, katana and one-handed
 * katana, and provides the chargeLoop and thrust factories that the tachi set also reuses for its
 * charge loops. chargeLoop makes a repeating biped clip that, for its first 0.75 s, locks
 * movement, marks the entity inactive and blocks combo attacks. thrust makes a
 * ChargedHeavyAttackAnimation with one main-hand phase. It blocks combos and skills until its
 * chain time and fires a server-side stance-combo event at contact. On the client only, it also
 * attaches a weapon trail. build fetches the biped armature itself, and the accessors stay null
 * until it has run.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Thrust charge-loop and release animations (greatsword claymore, katana and one-handed katana),
 * registered by {@link #build} into the central animation builder, together with the shared
 * charge-loop and thrust-attack builders.
 */
public final class ThrustAnimations {

    /**
     * Assigned only by build; they stay null before it runs.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> CLAYMORE_CHARGE, CLAYMORE_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_CHARGE, KATANA_SECOND_CHARGE, KATANA_OH_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> KATANA_OH, KATANA_OH_SECOND;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> CLAYMORE, KATANA, CLAYMORE_SECOND, KATANA_SECOND;

    /**
     * Each constant is a full asset path passed straight to nextAccessor, with no shared prefix.
     */
    private static final String GS_ATTACK = "biped/greatsword/biped_skill_heavy_thrust_attack_claymore";
    private static final String GS_ATTACK_2 = "biped/greatsword/biped_skill_heavy_thrust_attack_second_claymore";
    private static final String GS_CHARGE = "biped/greatsword/biped_twohanded_skill_thrust_charge";
    private static final String GS_CHARGE_2 = "biped/greatsword/biped_twohanded_skill_thrust_charge_second";

    private static final String KA_ATTACK = "biped/katana/biped_skill_heavy_thrust_attack_katana";
    private static final String KA_ATTACK_2 = "biped/katana/biped_skill_heavy_thrust_attack_second_katana";
    private static final String KA_CHARGE = "biped/katana/biped_twohanded_skill_thrust_charge";
    private static final String KA_CHARGE_2 = "biped/katana/biped_twohanded_skill_thrust_charge_second";
    private static final String KA_OH_ATTACK = "biped/katana/biped_skill_heavy_thrust_attack_katana_onehanded";
    private static final String KA_OH_CHARGE = "biped/katana/biped_twohanded_skill_thrust_charge_onehanded_katana";
    private static final String KA_OH_ATTACK_2 = "biped/katana/biped_katana_onehanded_skill_second_heavy_horizontal_attack";
    private static final String KA_OH_CHARGE_2 = "biped/katana/biped_katana_onehanded_skill_horizontal_second_charge";

    /** Transition time used when entering the charge loop and thrust attacks. */
    private static final float TRANSITION = 0.15F;
    /** End of the time window in which the charge-loop states apply. */
    private static final float CHARGE_LOOP = 0.75F;
    /**
     * Anticipation end passed to every Phase; at 0 the phase moves from its start directly into
     * pre-delay.
     */
    private static final float ANTIC = 0.0F;

    private ThrustAnimations() {}

    /** Register all Thrust (Greatsword claymore/katana + one-handed katana) animations. */
    @SuppressWarnings("unchecked")
    static void build(AnimationManager.AnimationBuilder b) {
        // Fetched here rather than passed in as in the tachi build. Only thrust uses it, for the
        // toolR joint; chargeLoop reads Armatures.BIPED directly.
        HumanoidArmature arm = Armatures.BIPED.get();
        // All six charge loops are identical clips apart from their asset path.
        CLAYMORE_CHARGE = b.nextAccessor(GS_CHARGE, ThrustAnimations::chargeLoop);
        KATANA_CHARGE = b.nextAccessor(KA_CHARGE, ThrustAnimations::chargeLoop);
        KATANA_OH_CHARGE = b.nextAccessor(KA_OH_CHARGE, ThrustAnimations::chargeLoop);
        CLAYMORE_SECOND_CHARGE = b.nextAccessor(GS_CHARGE_2, ThrustAnimations::chargeLoop);
        KATANA_SECOND_CHARGE = b.nextAccessor(KA_CHARGE_2, ThrustAnimations::chargeLoop);
        KATANA_OH_SECOND_CHARGE = b.nextAccessor(KA_OH_CHARGE_2, ThrustAnimations::chargeLoop);
        // Arguments map to preDelay 0.15, contact 0.30, recovery 1.05, end 1.05, chain 0.65 and
        // speed 1.0; the katana entries pass speed 1.6 instead.
        CLAYMORE = b.nextAccessor(GS_ATTACK, a -> thrust(a, arm, 0.15F, 0.30F, 1.05F, 1.05F, 0.65F, 1.0F));
        KATANA = b.nextAccessor(KA_ATTACK, a -> thrust(a, arm, 0.15F, 0.30F, 0.90F, 1.05F, 0.60F, 1.6F));
        KATANA_OH = b.nextAccessor(KA_OH_ATTACK, a -> thrust(a, arm, 0.15F, 0.30F, 0.90F, 1.10F, 0.60F, 1.6F));
        // Among the katana releases only the end time varies: 1.05 for KATANA and KATANA_SECOND,
        // 1.10 for KATANA_OH and 1.20 for KATANA_OH_SECOND.
        KATANA_OH_SECOND = b.nextAccessor(KA_OH_ATTACK_2, a -> thrust(a, arm, 0.15F, 0.30F, 0.90F, 1.20F, 0.60F, 1.6F));
        CLAYMORE_SECOND = b.nextAccessor(GS_ATTACK_2, a -> thrust(a, arm, 0.15F, 0.30F, 1.05F, 1.05F, 0.65F, 1.0F));
        KATANA_SECOND = b.nextAccessor(KA_ATTACK_2, a -> thrust(a, arm, 0.15F, 0.30F, 0.90F, 1.05F, 0.60F, 1.6F));
    }

    // ---- shared charge/combo builders ----

    static StaticAnimation chargeLoop(AnimationManager.AnimationAccessor<StaticAnimation> self) {
        // The true flag makes the clip repeat, so the loop keeps playing until another animation
        // replaces it; entering it takes the 0.15 s transition.
        StaticAnimation a = new StaticAnimation(TRANSITION, true, self, Armatures.BIPED);
        // Each state gets its own time pair over 0 to 0.75: movement locked, living-motion update
        // off, inaction on, combo attacks off. addStateRemoveOld replaces any earlier value of the
        // same state.
        a.newTimePair(0.0F, CHARGE_LOOP).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
        a.newTimePair(0.0F, CHARGE_LOOP).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
        a.newTimePair(0.0F, CHARGE_LOOP).addStateRemoveOld(EntityState.INACTION, true);
        a.newTimePair(0.0F, CHARGE_LOOP).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        // Applied to both charge loops and thrusts, so both kinds of clip get the same aim
        // handling.
        GreatswordAnimations.aimThenCommit(a);
        return a;
    }


    /**
     * A thrust attack; re-enters the combo by stance on the server at the contact time.
     *
     * @param speed the basis attack speed; 1.6 selects the katana trail
     */
    static ChargedHeavyAttackAnimation thrust(
            AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
            HumanoidArmature arm, float preDelay, float contact, float recovery, float end,
            float chain, float speed) {
        // The phase runs from 0 through anticipation ANTIC, then preDelay, contact, recovery and
        // end. It hits with the main hand on the right tool joint through the shared heavy
        // collider; for the claymore that is 0, 0.15, 0.30, 1.05, 1.05.
        ChargedHeavyAttackAnimation a = new ChargedHeavyAttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, ANTIC, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, GreatswordAnimations.HEAVY_COLLIDER));
        // Combos and skills are blocked from 0 to chain, which is shorter than recovery (0.65
        // against 1.05 for the claymore), so input reopens before recovery ends.
        a.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        a.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        GreatswordAnimations.aimThenCommit(a);
        a.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, speed);
        // Fires once at contact time, on the server side only, so entry into the stance combo is
        // decided there.
        a.addEvents(AnimationEvent.InTimeEvent.create(contact,
                GreatswordAnimations.ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        // Uses exact float equality: a speed that differs from KatanaAnimations.BASE_ATTACK_SPEED
        // in any bit selects the default trail.
        addTrail(a, preDelay, contact, speed == KatanaAnimations.BASE_ATTACK_SPEED);   // katana speed picks the katana trail
        return a;
    }

    /** Add the matching weapon trail (client-only); {@code katana} picks the katana variant. */
    private static void addTrail(StaticAnimation a, float preDelay, float contact, boolean katana) {
        // Trails are client visuals, and this guard keeps GreatswordTrails from being called on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The trail start comes from the shared helper, given pre-delay and contact, and the
            // trail ends at contact.
            float start = GreatswordAnimations.trailStart(preDelay, contact);
            if (katana) GreatswordTrails.addKatana(a, start, contact);
            else GreatswordTrails.add(a, start, contact);
        }
    }
}
