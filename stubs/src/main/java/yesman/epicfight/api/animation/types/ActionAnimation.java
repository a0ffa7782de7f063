// Stand-in for Epic Fight's ActionAnimation: a clip that takes over the entity (locks, stops motion, resets the combo).
package yesman.epicfight.api.animation.types;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ActionAnimation extends StaticAnimation {
    public ActionAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(convertTime, false, accessor, armature);
        this.stateSpectrumBlueprint.newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.INACTION, true)
                .addState(EntityState.COMBO_ATTACKS_DOABLE, false)
                .addState(EntityState.SKILL_EXECUTABLE, false);
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
        LivingEntity entity = (LivingEntity) entitypatch.getOriginal();
        if (this.getProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT).orElse(true)) {
            entity.setDeltaMovement(new Vec3(0.0, entity.getDeltaMovement().y, 0.0));
        }
        SkillContainer combo = entitypatch instanceof ServerPlayerPatch playerpatch ? playerpatch.getSkill(SkillSlots.COMBO_ATTACKS) : null;
        if (combo != null && this.getProperty(AnimationProperty.ActionAnimationProperty.RESET_PLAYER_COMBO_COUNTER).orElse(true)) {
            ComboAttacks.setComboCounterWithEvent(ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION,
                    (ServerPlayerPatch) entitypatch, combo, this.accessor, 0);
        }
    }

    /** Moves the entity by the clip's root motion for one tick (the stand-in has no clip files to read it from). */
    public void move(LivingEntityPatch<?> entitypatch, Vec3 rootMotion) {
        ((LivingEntity) entitypatch.getOriginal()).move(MoverType.SELF, rootMotion);
    }
}
