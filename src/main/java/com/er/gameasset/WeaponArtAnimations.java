/*
 * Registers the weapon-art animation clips: the two-hit katana and greatsword stances with their
 * hold and walk loops, and the single Colossus Slayer strike. The build method must run before any
 * public accessor is read, because each field is null until build assigns it. Each accessor is
 * created by the builder with a path and a factory; each attack factory wraps its clip in
 * GreatswordAnimations.pinVisuals with a start and end time. Katana swings come from katanaCut and
 * greatsword swings from GreatswordAnimations.stanceAttack. The strike comes from colossusSlayer
 * with its trail pinned through GreatswordAnimations.pinTrail.
 */
package com.er.gameasset;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Weapon-art clips: the stance sets layered on by the arts mod's stance style ({@code ERWeapons}),
 * whose attacks {@code combat/StanceArtFiring} times the art casts against, and the Colossus Slayer
 * strike that {@code weapon/ColossusStage} grows the blade by. Every public accessor here counts as a
 * skill ({@code client/MoveClass}).
 */
public class WeaponArtAnimations {
    /**
     * Like the other clip fields, this stays null until build runs, and build assigns it once.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KATANA_STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KATANA_STANCE_ATTACK2;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> KATANA_STANCE_WALK;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_STANCE_ATTACK2;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GS_STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> GS_STANCE_WALK;
    /** The Colossus Slayer's strike; it reaches contact at 0.85 s. */
    public static AnimationManager.AnimationAccessor<AttackAnimation> COLOSSUS_SLAYER_STRIKE;

    /**
     * Blend time in seconds into every attack clip here; colossusSlayer also passes it as the
     * phase's second timing value.
     */
    private static final float TRANSITION = 0.15F;

    /** Registers the weapon-art clips; called from {@link GreatswordAnimations#register}'s builder. */
    public static void build(AnimationManager.AnimationBuilder builder) {
        // Supplies the right-hand tool joint (toolR) that every attack phase below tracks.
        HumanoidArmature arm = Armatures.BIPED.get();

        // ── Katana stance: a quick draw-cut, then a wider return cut ──
        KATANA_STANCE_ATTACK1 = builder.nextAccessor("biped/katana/katana_stance_attack1",
                a -> GreatswordAnimations.pinVisuals(katanaCut(a, arm, 0.05F, 0.2F, 0.6F, 0.8F, 0.45F), a, 0.05F, 0.3F));
        // The second cut runs later and longer than the first: 0.15 s pre-delay, contact at 0.35
        // s, recovery at 0.8 s and end at 1.0 s, against 0.05/0.2/0.6/0.8 for the first; chaining
        // opens at 0.6 s instead of 0.45 s.
        KATANA_STANCE_ATTACK2 = builder.nextAccessor("biped/katana/katana_stance_attack2",
                a -> GreatswordAnimations.pinVisuals(katanaCut(a, arm, 0.15F, 0.35F, 0.8F, 1.0F, 0.6F), a, 0.15F, 0.45F));
        // Hold and walk clips are plain Epic Fight types with the repeat flag set and no attack
        // timing.
        KATANA_STANCE_HOLD = builder.nextAccessor("biped/katana/katana_stance_hold",
                a -> new StaticAnimation(true, a, Armatures.BIPED));
        KATANA_STANCE_WALK = builder.nextAccessor("biped/katana/katana_stance_walk",
                a -> new MovementAnimation(true, a, Armatures.BIPED));

        // ── Greatsword stance ──
        GS_STANCE_ATTACK1 = builder.nextAccessor("biped/greatsword/greatsword_stance_attack1",
                a -> GreatswordAnimations.pinVisuals(
                        GreatswordAnimations.stanceAttack(a, arm, 0.35F, 0.55F, 1.15F, 1.35F, 0.85F), a, 0.35F, 0.75F));
        // Every timing is the first attack's plus 0.05 s: 0.35→0.4 pre-delay, 0.55→0.6 contact,
        // 1.15→1.2 recovery, 1.35→1.4 end, 0.85→0.9 chain, and a visual window of 0.4–0.8 s.
        GS_STANCE_ATTACK2 = builder.nextAccessor("biped/greatsword/greatsword_stance_attack2",
                a -> GreatswordAnimations.pinVisuals(
                        GreatswordAnimations.stanceAttack(a, arm, 0.4F, 0.6F, 1.2F, 1.4F, 0.9F), a, 0.4F, 0.8F));
        GS_STANCE_HOLD = builder.nextAccessor("biped/greatsword/greatsword_stance_hold",
                a -> new StaticAnimation(true, a, Armatures.BIPED));
        GS_STANCE_WALK = builder.nextAccessor("biped/greatsword/greatsword_stance_walk",
                a -> new MovementAnimation(true, a, Armatures.BIPED));

        // ── Colossus Slayer: one heavy overhead strike ──
        COLOSSUS_SLAYER_STRIKE = builder.nextAccessor("biped/greatsword/greatsword_colossus_slayer_strike",
                a -> GreatswordAnimations.pinVisuals(GreatswordAnimations.pinTrail(colossusSlayer(a, arm),
                        GreatswordAnimations.trailStart(0.6F, 0.85F), 0.85F), a, 0.6F, 0.85F));
    }

    /** A main-hand katana swing on the katana collider, with the katana trail up to contact. */
    private static ComboAttackAnimation katanaCut(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                                  HumanoidArmature arm, float preDelay, float contact,
                                                  float recovery, float end, float chain) {
        // A single main-hand phase: after two zero lead values come pre-delay, contact, recovery
        // and end in seconds, then the toolR joint and the katana collider.
        ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, 0.0F, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, KatanaAnimations.COLLIDER)});
        // Until chain, neither a follow-up combo hit nor a skill can start. For attack1, chain is
        // 0.45 s, which lands between contact (0.2) and recovery (0.6).
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        // Turning stays locked for the whole clip, up to end, which is longer than the chain
        // block.
        anim.newTimePair(0.0F, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, KatanaAnimations.BASE_ATTACK_SPEED);
        // The katana trail starts at GreatswordAnimations.trailStart(preDelay, contact) and is
        // pinned to end at contact.
        return KatanaAnimations.pinTrail(anim, GreatswordAnimations.trailStart(preDelay, contact), contact);
    }

    /** The Colossus Slayer strike: the heavy collider, contact at 0.85 s, facing locked from the wind-up. */
    private static AttackAnimation colossusSlayer(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                                  HumanoidArmature arm) {
        // Phase timings: the second value is TRANSITION (0.15) rather than 0, with pre-delay 0.6
        // s, contact 0.85 s, recovery 1.35 s and end 1.6 s, on the greatsword heavy collider.
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, TRANSITION, 0.6F, 0.85F, 1.35F, 1.6F,
                        InteractionHand.MAIN_HAND, arm.toolR, GreatswordAnimations.HEAVY_COLLIDER)});
        // Combos and skills stay blocked until 1.2 s, which is after contact (0.85) but before
        // recovery (1.35).
        anim.newTimePair(0.0F, 1.2F).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, 1.2F).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        // No TURNING_LOCKED pair is set here, unlike katanaCut; the result is whatever
        // GreatswordAnimations.aimThenCommit returns for this clip.
        return GreatswordAnimations.aimThenCommit(anim);
    }

    /**
     * The class only holds statics and is never instantiated.
     */
    private WeaponArtAnimations() {}
}
