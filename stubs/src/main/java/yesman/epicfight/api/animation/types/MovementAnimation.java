// Stand-in for Epic Fight's MovementAnimation: a walking/running living-motion clip.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

/**
 * Play speed stays 1 here, unlike Epic Fight's walk-scaled speed.
 */
public class MovementAnimation extends StaticAnimation {
    public MovementAnimation(boolean isRepeat, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(isRepeat, accessor, armature);
    }
}
