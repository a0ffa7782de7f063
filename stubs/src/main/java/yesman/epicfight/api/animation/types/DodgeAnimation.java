// Stand-in for Epic Fight's DodgeAnimation: a roll/step whose whole clip makes incoming attacks miss.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class DodgeAnimation extends ActionAnimation {
    public DodgeAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(convertTime, accessor, armature);
        // Every damage source misses in this stub; Epic Fight's dodge lets some, such as
        // explosions, through.
        this.stateSpectrumBlueprint.newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.ATTACK_RESULT, source -> AttackResult.ResultType.MISSED);
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
    }
}
