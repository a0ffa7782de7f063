/*
 * Registers the off-hand attack animations of five weapon families. Each one swings with the
 * off-hand tool joint, plays at a rate taken from the off-hand item's attack speed, and deals
 * reduced damage. build assigns every accessor field through the builder, and each factory lambda
 * calls left. left assembles a single-phase ComboAttackAnimation, adds windows that block combos
 * and skills and lock turning, attaches the play-speed and damage properties, and registers a
 * trail on the client. The play-speed property calls offhandPlayback, which reads the off-hand
 * item's attack_speed modifiers on each call. The accessor fields stay null until build runs.
 */
package com.er.gameasset;

import com.er.client.GreatswordTrails;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The off-hand ("lefthand/") attack animations of each weapon family: auto/dash/jump/sneak for
 * greatsword, katana, sword, colossal greatsword and curved greatsword.
 */
public final class LeftHandAnimations {

	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_AUTO1;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_AUTO2;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_AUTO3;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_AUTO4;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_DASH;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_JUMP;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> GS_SNEAK;

	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_AUTO1;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_AUTO2;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_AUTO3;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_AUTO4;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_AUTO5;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_DASH;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_JUMP;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> KA_SNEAK;

	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SW_AUTO1;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SW_AUTO2;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SW_AUTO3;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SW_DASH;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SW_JUMP;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> SW_SNEAK;

	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> CG_AUTO1;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> CG_AUTO2;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> CG_AUTO3;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> CG_DASH;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> CG_JUMP;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> CG_SNEAK;

	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> TA_AUTO1;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> TA_AUTO2;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> TA_AUTO3;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> TA_DASH;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> TA_JUMP;
	public static AnimationManager.AnimationAccessor<ComboAttackAnimation> TA_SNEAK;

	private LeftHandAnimations() {}

	/**
	 * Only the greatsword, katana and sword families use a path prefix; the colossal and curved
	 * entries spell out their full paths inline.
	 */
	private static final String GS = "biped/greatsword/lefthand/";
	private static final String KA = "biped/katana/lefthand/";
	private static final String SW = "biped/sword/lefthand/";
	/** The base attack speed each weapon family's left attacks are tuned to. */
	private static final float GS_BASIS = 1.0F, KA_BASIS = 1.6F, SW_BASIS = 1.6F;

	/** Blend time into the attack animations. */
	private static final float TRANSITION = 0.15F;
	/** Default lead-in before an attack's pre-delay. */
	private static final float ANTIC = 0.15F;

	/**
	 * Each lambda receives the accessor being created as self and passes it on to the animation's
	 * constructor. The lambdas also capture arm, whose left tool joint carries every hit.
	 */
	static void build(AnimationManager.AnimationBuilder b, HumanoidArmature arm) {
		// timings are in seconds: (preDelay, contact, recovery, end, chain), with an explicit antic first where given
		GS_AUTO1 = b.nextAccessor(GS + "biped_greatsword_onehanded_auto1", self -> left(self, arm, GS_BASIS, .30f, .45f, 1.15f, 1.40f, 0.75f));
		GS_AUTO2 = b.nextAccessor(GS + "biped_greatsword_onehanded_auto2", self -> left(self, arm, GS_BASIS, .30f, .45f, 1.15f, 1.40f, 0.75f));
		GS_AUTO3 = b.nextAccessor(GS + "biped_greatsword_onehanded_auto3", self -> left(self, arm, GS_BASIS, .30f, .45f, 1.15f, 1.40f, 0.75f));
		// Traced through left with the default antic: turning is locked from 0.15 to 1.40, combos
		// and skills are blocked from 0 to 1.15, and the client trail runs from 0.35 to 0.60.
		GS_AUTO4 = b.nextAccessor(GS + "biped_greatsword_onehanded_auto4", self -> left(self, arm, GS_BASIS, .45f, .60f, 1.30f, 1.40f, 1.15f));
		GS_DASH  = b.nextAccessor(GS + "biped_greatsword_onehanded_dash_attack", self -> left(self, arm, GS_BASIS, .30f, .45f, 1.25f, 1.45f, 0.85f));
		// The finished animation from left is handed to GreatswordAnimations.airborne, and
		// whatever that returns becomes the accessor's animation.
		GS_JUMP  = b.nextAccessor(GS + "greatsword_onehanded_jump_auto", self -> GreatswordAnimations.airborne(left(self, arm, GS_BASIS, .30f, .50f, 1.20f, 1.30f, 0.85f)));
		GS_SNEAK = b.nextAccessor(GS + "biped_greatsword_onehanded_sneak_attack", self -> left(self, arm, GS_BASIS, .15f, .35f, 1.15f, 1.30f, 0.75f));

		// Katana timings are measured against KA_BASIS 1.6, so an off-hand item whose attack speed
		// is also 1.6 plays these clips at rate 1.
		KA_AUTO1 = b.nextAccessor(KA + "biped_katana_onehanded_auto1", self -> left(self, arm, KA_BASIS, .30f, .45f, 0.70f, 1.05f, 0.40f));
		KA_AUTO2 = b.nextAccessor(KA + "biped_katana_onehanded_auto2", self -> left(self, arm, KA_BASIS, .25f, .40f, 0.75f, 1.05f, 0.45f));
		KA_AUTO3 = b.nextAccessor(KA + "biped_katana_onehanded_auto3", self -> left(self, arm, KA_BASIS, .25f, .40f, 0.75f, 1.05f, 0.45f));
		KA_AUTO4 = b.nextAccessor(KA + "biped_katana_onehanded_auto4", self -> left(self, arm, KA_BASIS, .25f, .40f, 0.90f, 1.25f, 0.60f));
		KA_AUTO5 = b.nextAccessor(KA + "biped_katana_onehanded_auto5", self -> left(self, arm, KA_BASIS, .30f, .45f, 1.15f, 1.25f, 0.95f));
		KA_DASH  = b.nextAccessor(KA + "biped_katana_onehanded_dash_attack", self -> left(self, arm, KA_BASIS, .30f, .45f, 1.05f, 1.25f, 0.75f));
		KA_JUMP  = b.nextAccessor(KA + "biped_katana_onehanded_jump_auto", self -> GreatswordAnimations.airborne(left(self, arm, KA_BASIS, .15f, .35f, 0.90f, 1.10f, 0.60f)));
		KA_SNEAK = b.nextAccessor(KA + "biped_katana_onehanded_sneak_attack", self -> left(self, arm, KA_BASIS, .20f, .35f, 0.85f, 1.20f, 0.55f));

		// Colossal and curved entries use the nine-argument overload: the first number is the
		// antic and the next five are preDelay, contact, recovery, total and chainAt. For this
		// line the trail runs from 0.30 to 0.55.
		CG_AUTO1 = b.nextAccessor("biped/greatsword/colossal/lefthand/biped_colossal_greatsword_onehanded_auto1", self -> left(self, arm, GS_BASIS, .25f, .40f, 0.55f, 1.25f, 1.35f, 0.95f));
		CG_AUTO2 = b.nextAccessor("biped/greatsword/colossal/lefthand/biped_colossal_greatsword_onehanded_auto2", self -> left(self, arm, GS_BASIS, .25f, .40f, 0.55f, 1.35f, 1.50f, 0.95f));
		CG_AUTO3 = b.nextAccessor("biped/greatsword/colossal/lefthand/biped_colossal_greatsword_onehanded_auto3", self -> left(self, arm, GS_BASIS, .25f, .50f, 0.65f, 1.45f, 1.55f, 1.05f));
		// The second argument to dashTurn equals the swing's total, here 1.45, just as the curved
		// dash passes 1.35.
		CG_DASH  = b.nextAccessor("biped/greatsword/colossal/lefthand/biped_colossal_greatsword_onehanded_dash_auto", self -> GreatswordAnimations.dashTurn(left(self, arm, GS_BASIS, .25f, .40f, 0.55f, 1.35f, 1.45f, 1.00f), 1.45f));
		CG_JUMP  = b.nextAccessor("biped/greatsword/colossal/lefthand/biped_colossal_greatsword_onehanded_jump_auto", self -> GreatswordAnimations.airborne(left(self, arm, GS_BASIS, .25f, .35f, 0.55f, 1.35f, 1.45f, 1.05f)));
		CG_SNEAK = b.nextAccessor("biped/greatsword/colossal/lefthand/biped_colossal_greatsword_onehanded_sneak_attack", self -> left(self, arm, GS_BASIS, .25f, .30f, 0.45f, 1.30f, 1.40f, 0.95f));
		
		TA_AUTO1 = b.nextAccessor("biped/greatsword/curved/lefthand/biped_curved_greatsword_onehanded_auto1", self -> left(self, arm, GS_BASIS, .15f, .30f, 0.45f, 1.15f, 1.25f, 0.75f));
		TA_AUTO2 = b.nextAccessor("biped/greatsword/curved/lefthand/biped_curved_greatsword_onehanded_auto2", self -> left(self, arm, GS_BASIS, .15f, .30f, 0.45f, 1.15f, 1.25f, 0.80f));
		TA_AUTO3 = b.nextAccessor("biped/greatsword/curved/lefthand/biped_curved_greatsword_onehanded_auto3", self -> left(self, arm, GS_BASIS, .15f, .30f, 0.45f, 1.15f, 1.25f, 0.75f));
		TA_DASH  = b.nextAccessor("biped/greatsword/curved/lefthand/biped_curved_greatsword_onehanded_dash_auto", self -> GreatswordAnimations.dashTurn(left(self, arm, GS_BASIS, .15f, .30f, 0.45f, 1.25f, 1.35f, 0.85f), 1.35f));
		TA_JUMP  = b.nextAccessor("biped/greatsword/curved/lefthand/biped_curved_greatsword_onehanded_jump_auto", self -> GreatswordAnimations.airborne(left(self, arm, GS_BASIS, .15f, .30f, 0.50f, 1.20f, 1.30f, 0.85f)));
		TA_SNEAK = b.nextAccessor("biped/greatsword/curved/lefthand/biped_curved_greatsword_onehanded_sneak_attack", self -> left(self, arm, GS_BASIS, .15f, .25f, 0.40f, 1.15f, 1.25f, 0.75f));

		// The sword's three auto swings share identical timings, and those match the katana's
		// second and third autos.
		SW_AUTO1 = b.nextAccessor(SW + "biped_sword_onehanded_auto1", self -> left(self, arm, SW_BASIS, .25f, .40f, 0.75f, 1.05f, 0.45f));
		SW_AUTO2 = b.nextAccessor(SW + "biped_sword_onehanded_auto2", self -> left(self, arm, SW_BASIS, .25f, .40f, 0.75f, 1.05f, 0.45f));
		SW_AUTO3 = b.nextAccessor(SW + "biped_sword_onehanded_auto3", self -> left(self, arm, SW_BASIS, .25f, .40f, 0.75f, 1.05f, 0.45f));
		SW_DASH  = b.nextAccessor(SW + "biped_sword_onehanded_dash_attack", self -> left(self, arm, SW_BASIS, .35f, .50f, 1.05f, 1.25f, 0.75f));
		SW_JUMP  = b.nextAccessor(SW + "biped_sword_onehanded_jump_auto", self -> GreatswordAnimations.airborne(left(self, arm, SW_BASIS, .20f, .40f, 1.00f, 1.10f, 0.70f)));
		SW_SNEAK = b.nextAccessor(SW + "biped_sword_onehanded_sneak_attack", self -> left(self, arm, SW_BASIS, .15f, .30f, 0.80f, 1.20f, 0.50f));
	}

	/**
	 * Adds the off-hand weapon trail on the client and pins the visual window
	 * {@code (s2, e2)} for the accessor.
	 */
	private static <T extends StaticAnimation> T pinLeft(T anim,
			AnimationManager.AnimationAccessor<?> self, float s1, float e1, float s2, float e2) {
		// The check keeps the client-side trail registration from running on a dedicated server,
		// while the pin below runs on both sides.
		if (FMLEnvironment.dist == Dist.CLIENT) GreatswordTrails.addLeft(anim, s1, e1);
		VisualWindow.pin(self, s2, e2);
		return anim;
	}

	/**
	 * The basic off-hand attack with the default anticipation {@link #ANTIC}.
	 *
	 * @param hitBasis the weapon's base attack speed the timings are tuned to
	 * @param preDelay seconds into the swing the pre-delay ends
	 * @param contact  seconds into the swing the contact ends
	 * @param recovery seconds into the swing the recovery ends
	 * @param total    the swing's end, seconds
	 * @param chainAt  seconds until combo attacks and skills are allowed again
	 */
	private static ComboAttackAnimation left(
			AnimationManager.AnimationAccessor<ComboAttackAnimation> self, HumanoidArmature arm,
			float hitBasis, float preDelay, float contact, float recovery,
			float total, float chainAt) {
		// Substitutes ANTIC for the antic. Phase times are expected to run antic ≤ preDelay ≤
		// contact ≤ recovery ≤ total, and every five-timing caller passes a preDelay of at least
		// 0.15.
		return left(self, arm, hitBasis, ANTIC, preDelay, contact, recovery, total, chainAt);
	}

	/**
	 * Variant taking an explicit antic, which becomes the phase's second time and the start of the
	 * turning lock.
	 */
	private static ComboAttackAnimation left(
			AnimationManager.AnimationAccessor<ComboAttackAnimation> self, HumanoidArmature arm,
			float hitBasis, float antic, float preDelay, float contact, float recovery,
			float total, float chainAt) {
		// one attack phase delivered by the off-hand tool joint
		ComboAttackAnimation anim = new ComboAttackAnimation(TRANSITION, self, Armatures.BIPED,
			new AttackAnimation.Phase(0F, antic, preDelay, contact, recovery, total,
				InteractionHand.OFF_HAND, arm.toolL, GreatswordAnimations.COLLIDER));
		// combo attacks and skills are blocked until chainAt
		anim.newTimePair(0F, chainAt).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
		// Both states get their own time pair over the same window, from 0 to chainAt.
		anim.newTimePair(0F, chainAt).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
		// lock the player's facing from the end of the anticipation to the end of the swing
		anim.newTimePair(antic, total).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
		// With this set to false, playing the animation leaves the player's combo counter as it
		// was.
		anim.addProperty(AnimationProperty.ActionAnimationProperty.RESET_PLAYER_COMBO_COUNTER, false);
		// The attack-speed factor is set to zero here, and the play-speed modifier below supplies
		// the off-hand rate instead.
		anim.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
		anim.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER,
			(a, patch, speed, prev, elapsed) -> speed * offhandPlayback(patch, hitBasis));
		// Damage in the single phase is scaled to 85%.
		anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(0.85F));
		// the off-hand weapon trail from just before the pre-delay ends until the contact ends
		if (FMLEnvironment.dist == Dist.CLIENT) GreatswordTrails.addLeft(anim, preDelay - 0.1F, contact);
		// The trail starts 0.1 s before preDelay; with a preDelay of 0.15 it starts at 0.05.
		return anim;
	}

	/**
	 * The playback rate for the off-hand weapon: its attack speed (4 plus the item's main-hand
	 * {@code attack_speed} modifiers) relative to {@code hitBasis}, clamped to [0.5, 2].
	 * Returns 1 without a patch, with a non-positive basis or with an empty off-hand.
	 */
	private static float offhandPlayback(LivingEntityPatch<?> patch, float hitBasis) {
		// A non-positive basis would make the division below meaningless, so it falls back to
		// unscaled playback.
		if (patch == null || hitBasis <= 0F) return 1F;
		ItemStack off = patch.getOriginal().getOffhandItem();
		if (off.isEmpty()) return 1F;
		// An array is used so the lambda can accumulate into it. The slots hold the flat sum, the
		// summed base multipliers and the product of total multipliers, starting from the base
		// constant, 0 and 1.
		double[] ws = {KatanaAnimations.VANILLA_BASE_ATTACK_SPEED, 0, 1};
		// Modifiers are read for the main-hand slot, so the rate reflects the item as if held in
		// the main hand.
		off.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
			// Attributes are matched by their underlying value, so only attack_speed modifiers
			// count.
			if (attribute.value() == Attributes.ATTACK_SPEED.value())
				switch (modifier.operation()) {
					case ADD_VALUE -> ws[0] += modifier.amount();
					case ADD_MULTIPLIED_BASE -> ws[1] += modifier.amount();
					case ADD_MULTIPLIED_TOTAL -> ws[2] *= 1 + modifier.amount();
				}
		});
		// Computes add × (1 + base multipliers) × total product. With a base of 4 and a single
		// ADD_VALUE of -2.4, the result is 1.6.
		double base = (ws[0] + (ws[0] * ws[1])) * ws[2];
		// The 1.6 from the example gives 1.0 against KA_BASIS and 1.6 against GS_BASIS. A result
		// of 0.4 against 1.6 gives 0.25, which is clamped to 0.5.
		return Mth.clamp((float)(base / hitBasis), 0.5F, 2F);
	}
}
