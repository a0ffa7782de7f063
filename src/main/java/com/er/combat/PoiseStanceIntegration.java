package com.er.combat;

import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StanceAttackMultipliers;
import com.er.ERAnimations;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.ModList;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Registers this mod's attack animations with the Poise &amp; Stance addon.
 *
 * @apiNote The whole bridge is optional: without Poise &amp; Stance, or with a version that
 *          lacks the expected API, {@link #registerFlatMultipliers()} registers nothing.
 *          The API classes are touched only behind the {@link #isLoaded()} gate.
 */
public final class PoiseStanceIntegration {

    /**
     * Checked against the loaded mod list before any API class is looked up, so an absent addon
     * costs no class loading.
     */
    private static final String POISE_MOD_ID = "epicfight_poise";

    /** {@code null} = not probed yet. */
    private static volatile Boolean apiPresent;

    /**
     * Is Poise &amp; Stance installed and does it provide the API this mod registers against?
     *
     * @apiNote Probed once; later link failures switch it off for the session.
     */
    public static boolean isLoaded() {
        // The volatile field is read once into a local so the null check and the returned value
        // agree. Two racing first callers may both probe, and each stores the same result.
        Boolean probed = apiPresent;
        if (probed == null) {
            probed = probe();
            // A false result is cached too, so a missing or unusable addon is never probed again
            // this session.
            apiPresent = probed;
        }
        return probed;
    }

    private static boolean probe() {
        // Checking the mod list first avoids a class lookup, and its possible failure, when the
        // addon is not installed at all.
        if (!ModList.get().isLoaded(POISE_MOD_ID)) {
            return false;
        }
        try {
            // initialize=false: only checks that the class exists, without running its static init.
            Class.forName(
                    "com.epicfightaddon.api.AnimationPoiseBonuses",
                    false,
                    PoiseStanceIntegration.class.getClassLoader());
            // This only proves one API class exists. Other API classes can still fail to link on
            // first use, which the LinkageError catches below turn into a disabled integration.
            return true;
        } catch (Throwable t) {
            // Any failure here means the installed version is unusable; warn instead of crashing.
            ERAnimations.LOGGER.warn("Poise & Stance is installed but too old for this mod's poise/stance"
                    + " integration — combat works, but the per-attack poise tuning is off. Update it to"
                    + " 3.3.0 or newer.");
            return false;
        }
    }

    /**
     * Register the flat poise/stance multipliers for this mod's attacks. Does nothing when
     * Poise &amp; Stance is missing or unusable.
     */
    public static void registerFlatMultipliers() {
        if (!isLoaded()) {
            return;
        }
        // A registration call can still fail to link against an incompatible build; catch it once
        // here and disable the integration instead of crashing.
        try {
            registerFlatMultipliers0();
        } catch (LinkageError e) {
            // After this, isLoaded() returns false, so the charged-heavy and external-hit paths
            // stop at their gates. Multipliers registered before the failing call stay registered.
            apiPresent = false;
            ERAnimations.LOGGER.warn("Poise & Stance rejected this mod's poise/stance registration ({}) — combat works"
                    + ", " + "but the per-attack poise tuning is off. Update it to 3.3.0 or newer.",
                    e.toString());
        }
    }

    /**
     * Every entry is keyed by its animation's registry name. Combo openers (AUTO1) are in none of
     * these lists, so they get no flat multiplier here.
     */
    private static void registerFlatMultipliers0() {
        // --- ground combo attacks: poise only -------------------------------------------------
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> attack : new AnimationManager.AnimationAccessor[] {
                // Greatsword (+ the powerstance route)
                GreatswordAnimations.AUTO2, GreatswordAnimations.AUTO3, GreatswordAnimations.AUTO4, GreatswordAnimations.OH_AUTO2,
                GreatswordAnimations.OH_AUTO3, GreatswordAnimations.OH_AUTO4, GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
                // Colossal
                ColossalGreatswordAnimations.AUTO2, ColossalGreatswordAnimations.AUTO3, ColossalGreatswordAnimations.OH_AUTO2, ColossalGreatswordAnimations.OH_AUTO3,
                ColossalGreatswordAnimations.PS_AUTO2, ColossalGreatswordAnimations.PS_AUTO3,
                // Tachi
                TachiAnimations.AUTO2, TachiAnimations.AUTO3, TachiAnimations.OH_AUTO2, TachiAnimations.OH_AUTO3,
                // Sword
                SwordAnimations.AUTO2, SwordAnimations.AUTO3, SwordAnimations.OH_AUTO2, SwordAnimations.OH_AUTO3, SwordAnimations.PS_AUTO2,
                // Katana
                KatanaAnimations.AUTO2, KatanaAnimations.AUTO3, KatanaAnimations.AUTO4, KatanaAnimations.AUTO5,
                KatanaAnimations.OH_AUTO2, KatanaAnimations.OH_AUTO3, KatanaAnimations.OH_AUTO4, KatanaAnimations.OH_AUTO5
        }) {
            // Poise only: these combo follow-ups leave stance at the addon's default.
            poise(attack, 0.72);
        }

        // --- jump attacks ---------------------------------------------------------------------
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> jump : new AnimationManager.AnimationAccessor[] {
                GreatswordAnimations.JUMP,
                GreatswordAnimations.OH_JUMP,
                ColossalGreatswordAnimations.JUMP,
                ColossalGreatswordAnimations.OH_JUMP,
                TachiAnimations.JUMP,
                TachiAnimations.OH_JUMP,
                KatanaAnimations.JUMP,
                KatanaAnimations.OH_JUMP,
                SwordAnimations.JUMP,
                SwordAnimations.OH_JUMP
        }) {
            // Jump attacks raise poise and stance by the same factor.
            both(jump, 1.5);
        }

        // --- running attacks ------------------------------------------------------------------
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> charge : new AnimationManager.AnimationAccessor[] {
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.OH_RUN_HEAVY, GreatswordAnimations.PS_RUN_HEAVY,
                ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.OH_RUN_HEAVY, ColossalGreatswordAnimations.PS_RUN_HEAVY,
                TachiAnimations.RUN_HEAVY, TachiAnimations.OH_RUN_HEAVY, KatanaAnimations.RUN_HEAVY,
                KatanaAnimations.OH_RUN_HEAVY, SwordAnimations.RUN_HEAVY,
                SwordAnimations.OH_RUN_HEAVY
        }) {
            both(charge, 1.2);
        }

        // --- aerial heavy attacks: the big stagger --------------------------------------------
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> heavy : new AnimationManager.AnimationAccessor[] {
                GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY, GreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.AIR_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY, ColossalGreatswordAnimations.PS_AIR_HEAVY,
                TachiAnimations.AIR_HEAVY, TachiAnimations.OH_AIR_HEAVY, KatanaAnimations.AIR_HEAVY, KatanaAnimations.OH_AIR_HEAVY,
                SwordAnimations.AIR_HEAVY, SwordAnimations.OH_AIR_HEAVY, SwordAnimations.PS_AIR_HEAVY
        }) {
            // Katana PS_AIR_HEAVY is not in this list; it is set to 3.0 below instead.
            both(heavy, 2.0);
        }

        // --- the powerstances: tuned per attack -----------------------------------------------
        // katana
        poise(KatanaAnimations.PS_AUTO1, 0.7);
        // Katana powerstance attacks are tuned one by one, with poise and stance set separately
        // and often to different values.
        stance(KatanaAnimations.PS_AUTO1, 0.7);
        poise(KatanaAnimations.PS_AUTO2, 0.6);
        stance(KatanaAnimations.PS_AUTO2, 0.7);
        poise(KatanaAnimations.PS_AUTO3, 0.6);
        stance(KatanaAnimations.PS_AUTO3, 0.7);
        poise(KatanaAnimations.PS_RUN_HEAVY, 0.8);
        stance(KatanaAnimations.PS_RUN_HEAVY, 0.9);
        // The powerstance finisher weighs more on poise (1.68) than on stance (1.4).
        poise(KatanaAnimations.PS_AUTO4, 1.68);
        stance(KatanaAnimations.PS_AUTO4, 1.4);
        both(KatanaAnimations.PS_AIR_HEAVY, 3.0);
        both(KatanaAnimations.PS_SNEAK_ATTACK, 1.2);

        // sword
        poise(SwordAnimations.PS_AUTO3, 0.36);
        stance(SwordAnimations.PS_AUTO3, 0.5);
        poise(SwordAnimations.PS_AUTO4, 1.68);
        stance(SwordAnimations.PS_AUTO4, 1.4);
        // Sword PS_RUN_HEAVY is absent from the running list, so its 0.6 here is its only
        // multiplier.
        poise(SwordAnimations.PS_RUN_HEAVY, 0.6);
        stance(SwordAnimations.PS_RUN_HEAVY, 0.6);
        both(SwordAnimations.PS_SNEAK_ATTACK, 1.2);
    }

    /**
     * Poise multiplier for a charged heavy attack, by how many ticks it was charged.
     */
    public static double chargeMultiplier(int chargingTicks) {
        // Tiers are 0–7 ticks → 1.0, 8–15 → 1.8, 16 and up → 3.6. Zero or negative ticks fall
        // through to 1.0. Example: 12 ticks → 1.8.
        if (chargingTicks >= 16) {
            return 3.6;
        }
        if (chargingTicks >= 8) {
            return 1.8;
        }
        return 1.0;
    }

    /**
     * Stance multiplier for a charged heavy attack, by how many ticks it was charged.
     */
    public static double stanceChargeMultiplier(int chargingTicks) {
        // Same tiers as chargeMultiplier, kept as a separate method so stance can be tuned apart
        // from poise.
        if (chargingTicks >= 16) {
            return 3.6;
        }
        if (chargingTicks >= 8) {
            return 1.8;
        }
        return 1.0;
    }

    /** Re-weight a charged heavy attack to the current charge tier. */
    public static void registerChargedHeavyMultiplier(
            AnimationManager.AnimationAccessor<? extends AttackAnimation> attack, int chargingTicks) {
        if (!isLoaded()) {
            return;
        }
        // Both values come from the same tick count, so poise and stance always change tier
        // together.
        poise(attack, chargeMultiplier(chargingTicks));
        stance(attack, stanceChargeMultiplier(chargingTicks));
    }

    /** Poise path only. */
    private static void poise(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double multiplier) {
        PoiseAttackMultipliers.registerMultiplier(accessor.registryName(), multiplier);
    }

    /** Stance path only. */
    private static void stance(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double multiplier) {
        StanceAttackMultipliers.registerMultiplier(accessor.registryName(), multiplier);
    }

    private static void both(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, double multiplier) {
        poise(accessor, multiplier);
        stance(accessor, multiplier);
    }

    /** Extra poise for the attacker while the given animation plays, optionally with hyper armor. */
    private static void selfPoise(
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            double extraPoise,
            boolean hyperArmor) {
        AnimationPoiseBonuses.registerBonus(accessor.registryName(), extraPoise, hyperArmor);
    }

    /**
     * Charge the target's posture for a hit that did not come through a regular attack animation,
     * scaled by the attacker's weapon.
     */
    public static void externalHit(LivingEntity target, LivingEntity attacker, double poiseMultiplier,
            double stanceMultiplier) {
        if (!isLoaded()) {
            return;
        }
        // Going through Bridge keeps ExternalHitPoise out of this class's own method bodies, so it
        // is resolved only once the gate has passed.
        Bridge.externalHit(target, attacker, poiseMultiplier, stanceMultiplier);
    }

    // ===== effect-scaled charging ===============================================================
    // Poise and stance for effect hits scale with the damage the effect actually dealt.

    /** Lowest share an effect hit carries. */
    public static final double EFFECT_SHARE_FLOOR = 0.75;

    /** Highest share an effect hit carries. */
    public static final double EFFECT_SHARE_CEILING = 2.0;

    /**
     * How much of the wielder's swing an effect hit carries: {@code damage / weaponBase},
     * clamped to [{@link #EFFECT_SHARE_FLOOR}, {@link #EFFECT_SHARE_CEILING}].
     */
    public static double effectShare(LivingEntity attacker, float damage) {
        // Missing attacker or non-positive damage still yields the floor, not zero.
        if (attacker == null || damage <= 0.0f) {
            return EFFECT_SHARE_FLOOR;
        }
        AttributeInstance attack = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        // An entity without the attack-damage attribute counts as 0, which then takes the floor
        // branch.
        double weapon = attack == null ? 0.0 : attack.getValue();
        // The threshold keeps the division below from running against zero or near-zero weapon
        // damage.
        if (weapon <= 1.0E-4) {
            return EFFECT_SHARE_FLOOR; // no usable attack damage to scale against
        }
        // Example with weapon 8: damage 12 → 1.5, damage 3 → 0.375 raised to 0.75, damage 30 →
        // 3.75 capped at 2.0.
        return Math.max(EFFECT_SHARE_FLOOR, Math.min(EFFECT_SHARE_CEILING, damage / weapon));
    }

    /** Charge the target's posture for an effect's hit, scaled to the damage it dealt. */
    public static void effectHit(LivingEntity target, LivingEntity attacker, float damage) {
        // Null and non-positive inputs return before the Bridge call, so ExternalHitPoise is never
        // handed a null target or attacker from here.
        if (!isLoaded() || target == null || attacker == null || damage <= 0.0f) {
            return;
        }
        double share = effectShare(attacker, damage);
        // One share drives both poise and stance for effect hits.
        Bridge.externalHit(target, attacker, share, share);
    }

    /**
     * The only place the external-hit API is touched, so its classes are resolved on first call,
     * which only happens after a passing probe.
     */
    private static final class Bridge {
        static void externalHit(LivingEntity target, LivingEntity attacker, double poiseMultiplier,
                double stanceMultiplier) {
            try {
                // A LinkageError here disables the whole integration, not just effect hits, since
                // it clears the shared flag.
                ExternalHitPoise.weaponScaled(target, attacker, poiseMultiplier, stanceMultiplier);
            } catch (LinkageError e) {
                // Incompatible API: disable the integration for the session and keep going.
                apiPresent = false;
                // Later calls stop at isLoaded(), so this warning normally appears once.
                ERAnimations.LOGGER.warn("Poise & Stance rejected an effect hit ({}) — disabling poise from this"
                        + " mod's effects for this session. Update it to 3.3.0 or newer.", e.toString());
            }
        }
    }
}
