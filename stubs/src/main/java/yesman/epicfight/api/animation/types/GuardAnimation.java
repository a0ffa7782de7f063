// Stand-in for Epic Fight's GuardAnimation: the recoil clip played when a guard blocks a hit.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class GuardAnimation extends ActionAnimation {
    public GuardAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(convertTime, accessor, armature);
    }
}
