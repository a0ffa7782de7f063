// Stand-in for Epic Fight's ComboAttackAnimation: an attack clip of a weapon's basic-attack combo.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class ComboAttackAnimation extends AttackAnimation {
    public ComboAttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(convertTime, accessor, armature, phases);
        // the combo skill keeps the counter for its own swings
        this.addProperty(AnimationProperty.ActionAnimationProperty.RESET_PLAYER_COMBO_COUNTER, false);
    }
}
