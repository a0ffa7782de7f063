/*
 * Recognises the heavy attacks by the animation objects themselves. The first query after
 * animation registration fills a list of heavy accessors and two identity sets, resolved through
 * LongStaggers. The `is` and `isInstant` methods check membership in those sets, while `playing`
 * walks the list and asks the animator about each accessor. Every public method goes through the
 * synchronized `build`, which reports false until the animations exist. Before that, callers get
 * false or null, and once the data is built it is kept for good.
 */
package com.er.weapon;

import com.er.combat.LongStaggers;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * The heavy attacks: every attack clip the heavy skills ({@code skill/ERSkills}) release, and among
 * them the instant ones, the running and jumping heavies played without a charge. Matched by the
 * animation itself, like {@code combat/LongStaggers}.
 */
public final class HeavyAttacks {

    private HeavyAttacks() {}

    /** Every heavy attack, the instant ones last; null until the animations are registered. */
    private static List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> heavies;
    /**
     * Null until `build` succeeds; it is only read after `build` has returned true.
     */
    private static Set<StaticAnimation> heavySet;
    private static Set<StaticAnimation> instantSet;

    /** Whether {@code animation} is a heavy attack. */
    public static boolean is(AssetAccessor<? extends StaticAnimation> animation) {
        return build() && matches(animation, heavySet);
    }

    /** Whether {@code animation} is a running or jumping heavy. */
    public static boolean isInstant(AssetAccessor<? extends StaticAnimation> animation) {
        return build() && matches(animation, instantSet);
    }

    /** The heavy attack {@code animator} is playing, or null. */
    public static AssetAccessor<? extends AttackAnimation> playing(Animator animator) {
        if (animator == null || !build()) return null;
        for (AnimationManager.AnimationAccessor<? extends AttackAnimation> heavy : heavies) {
            // The list is walked in order, so a charged heavy is reported before any running or
            // jumping heavy that is also playing.
            if (animator.getPlayer(heavy).isPresent()) return heavy;
        }
        return null;
    }

    private static boolean matches(AssetAccessor<? extends StaticAnimation> animation, Set<StaticAnimation> set) {
        // A null accessor, or one that yields no animation, counts as no match.
        StaticAnimation anim = animation == null ? null : animation.get();
        return anim != null && set.contains(anim);
    }

    /** Builds the lists once the animations are registered; false before that. */
    private static synchronized boolean build() {
        // `heavies` is assigned last, so a non-null list means both sets are ready as well.
        if (heavies != null) return true;
        // This field stands in for the whole registration. While it is still null, nothing is
        // built and the next call tries again.
        if (GreatswordAnimations.HEAVY_ATTACK == null) return false;
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> instant = Arrays.asList(
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.AIR_HEAVY,
                GreatswordAnimations.OH_RUN_HEAVY, GreatswordAnimations.OH_AIR_HEAVY,
                GreatswordAnimations.PS_RUN_HEAVY, GreatswordAnimations.PS_AIR_HEAVY,
                ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.AIR_HEAVY,
                ColossalGreatswordAnimations.OH_RUN_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY,
                ColossalGreatswordAnimations.PS_RUN_HEAVY, ColossalGreatswordAnimations.PS_AIR_HEAVY,
                TachiAnimations.RUN_HEAVY, TachiAnimations.AIR_HEAVY,
                TachiAnimations.OH_RUN_HEAVY, TachiAnimations.OH_AIR_HEAVY,
                KatanaAnimations.RUN_HEAVY, KatanaAnimations.AIR_HEAVY,
                KatanaAnimations.OH_RUN_HEAVY, KatanaAnimations.OH_AIR_HEAVY,
                KatanaAnimations.PS_RUN_HEAVY, KatanaAnimations.PS_AIR_HEAVY,
                SwordAnimations.RUN_HEAVY, SwordAnimations.AIR_HEAVY,
                SwordAnimations.OH_RUN_HEAVY, SwordAnimations.OH_AIR_HEAVY,
                SwordAnimations.PS_RUN_HEAVY, SwordAnimations.PS_AIR_HEAVY);
        // Wrapped in an ArrayList because `addAll` and `removeIf` below would throw on the
        // fixed-size list that `Arrays.asList` returns.
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> all = new ArrayList<>(Arrays.asList(
                GreatswordAnimations.HEAVY_ATTACK, GreatswordAnimations.SECOND_HEAVY_ATTACK,
                GreatswordAnimations.OH_HEAVY_ATTACK, GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                ThrustAnimations.CLAYMORE, ThrustAnimations.CLAYMORE_SECOND,
                ThrustAnimations.KATANA, ThrustAnimations.KATANA_SECOND,
                ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND,
                ColossalGreatswordAnimations.THRUST, ColossalGreatswordAnimations.OH_THRUST,
                TachiAnimations.HEAVY_ATTACK, TachiAnimations.OH_HEAVY_ATTACK));
        all.addAll(instant);
        // Drops accessors whose field is still null, so `playing` never passes null to
        // `getPlayer`.
        all.removeIf(a -> a == null);
        instantSet = LongStaggers.resolve(instant);
        heavySet = LongStaggers.resolve(all);
        // Set only after both `resolve` calls return. If either throws, `heavies` stays null and
        // the build is retried on the next query.
        heavies = all;
        return true;
    }
}
