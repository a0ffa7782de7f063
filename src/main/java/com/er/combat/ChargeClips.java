/*
 * Answers whether an entity is playing one of the eighteen heavy charge clips. On the first call
 * after GreatswordAnimations.HEAVY_CHARGE is set, clips() gathers the clips into a cached list.
 * isCharging then asks the entity's animator for a player of each clip.
 */
package com.er.combat;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;

import java.util.Arrays;
import java.util.List;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The charge clips the heavy skills hold while the key is down. */
public final class ChargeClips {

    private ChargeClips() {}

    /**
     * Stays null until the clip accessors exist. Once set, it is never rebuilt.
     */
    private static List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> clips;

    /** True while {@code patch} holds one of the heavy charge clips. */
    public static boolean isCharging(LivingEntityPatch<?> patch) {
        // The clips() call both builds the list and guards against calls made before the
        // animations are registered.
        if (patch == null || clips() == null) return false;
        Animator animator = patch.getAnimator();
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> clip : clips) {
            // A null entry is skipped. A clip counts as held while the animator has a player
            // running it.
            if (clip != null && animator.getPlayer(clip).isPresent()) return true;
        }
        return false;
    }

    /** Null until the animations are registered. */
    private static synchronized List<AnimationManager.AnimationAccessor<? extends StaticAnimation>> clips() {
        // HEAVY_CHARGE is the sign that registration has run. Any other accessor that is still
        // null at that moment stays null in the list for good.
        if (clips == null && GreatswordAnimations.HEAVY_CHARGE != null) {
            // This is a fixed-size list with four greatsword, six thrust, four colossal and four
            // tachi clips.
            clips = Arrays.asList(
                    GreatswordAnimations.HEAVY_CHARGE, GreatswordAnimations.SECOND_CHARGE,
                    GreatswordAnimations.OH_HEAVY_CHARGE, GreatswordAnimations.OH_SECOND_CHARGE,
                    ThrustAnimations.CLAYMORE_CHARGE, ThrustAnimations.CLAYMORE_SECOND_CHARGE,
                    ThrustAnimations.KATANA_CHARGE, ThrustAnimations.KATANA_SECOND_CHARGE,
                    ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH_SECOND_CHARGE,
                    ColossalGreatswordAnimations.CHARGE, ColossalGreatswordAnimations.SECOND_CHARGE,
                    ColossalGreatswordAnimations.OH_CHARGE, ColossalGreatswordAnimations.OH_SECOND_CHARGE,
                    TachiAnimations.HEAVY_CHARGE, TachiAnimations.SECOND_CHARGE,
                    TachiAnimations.OH_HEAVY_CHARGE, TachiAnimations.OH_SECOND_CHARGE);
        }
        return clips;
    }
}
