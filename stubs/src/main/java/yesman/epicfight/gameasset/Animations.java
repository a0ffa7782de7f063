// Stand-in for Epic Fight's Animations: Epic Fight's own clips that the addon's movesets borrow.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    public static AnimationManager.AnimationAccessor<StaticAnimation> BIPED_HOLD_GREATSWORD;
    public static AnimationManager.AnimationAccessor<StaticAnimation> BIPED_HOLD_TACHI;

    /** Run by the animation registry event under the epicfight namespace. */
    public static void build(AnimationManager.AnimationBuilder builder) {
        BIPED_HOLD_GREATSWORD = builder.nextAccessor("biped/living/hold_greatsword",
                accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
        BIPED_HOLD_TACHI = builder.nextAccessor("biped/living/hold_tachi",
                accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
    }
}
