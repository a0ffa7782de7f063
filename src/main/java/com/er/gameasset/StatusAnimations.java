/*
 * Registers three biped status reactions, all built by one ActionAnimation subclass whose state
 * spectrum is reset to a single window, so the three differ only by clip path.
 */
package com.er.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.gameasset.Armatures;

/**
 * Biped status-effect reactions (biped/status/): madness, sleep and sleep resist. Each holds the
 * entity in place with turning, movement, combo attacks and skills locked.
 */
public final class StatusAnimations {

	public static AnimationManager.AnimationAccessor<ActionAnimation> MADNESS;
	public static AnimationManager.AnimationAccessor<ActionAnimation> SLEEP;
	public static AnimationManager.AnimationAccessor<ActionAnimation> SLEEP_RESIST;

	private StatusAnimations() {}

	/**
	 * Clears whatever states the parent constructor set, then adds one window from 0 to
	 * Float.MAX_VALUE, so the states hold however long the clip runs.
	 */
	private static final class Reaction extends ActionAnimation {
		Reaction(AnimationManager.AnimationAccessor<ActionAnimation> self) {
			// Uses a 0.1 s transition into the clip on the biped armature.
			super(.1f, self, Armatures.BIPED);
			// the locks cover the whole clip
			this.stateSpectrumBlueprint.clear()
				.newTimePair(0, Float.MAX_VALUE)
				.addState(EntityState.TURNING_LOCKED, true)
				.addState(EntityState.MOVEMENT_LOCKED, true)
				.addState(EntityState.UPDATE_LIVING_MOTION, false)
				.addState(EntityState.INACTION, true)
				.addState(EntityState.HURT_LEVEL, 1)
				.addState(EntityState.COMBO_ATTACKS_DOABLE, false)
				.addState(EntityState.SKILL_EXECUTABLE, false);
		}
	}

	static void build(AnimationManager.AnimationBuilder b) {
		// Each constructor reference builds a fresh Reaction that receives the accessor being
		// created as self.
		MADNESS = b.nextAccessor("biped/status/biped_mad", Reaction::new);
		SLEEP = b.nextAccessor("biped/status/biped_sleep", Reaction::new);
		SLEEP_RESIST = b.nextAccessor("biped/status/biped_sleep_resist", Reaction::new);
	}
}
