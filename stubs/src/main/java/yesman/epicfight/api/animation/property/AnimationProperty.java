// Stand-in for Epic Fight's AnimationProperty: typed keys for the settings a clip or an attack phase holds.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationProperty<T> {
    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        /** Rescales the clip's play speed each tick. */
        public static final StaticAnimationProperty<PlaySpeedModifier> PLAY_SPEED_MODIFIER = new StaticAnimationProperty<>();
    }

    public static class ActionAnimationProperty<T> extends StaticAnimationProperty<T> {
        /** Whether the clip stops the entity's own motion when it begins (default true). */
        public static final ActionAnimationProperty<Boolean> STOP_MOVEMENT = new ActionAnimationProperty<>();
        /** Whether the clip resets the player's combo counter when it begins (default true). */
        public static final ActionAnimationProperty<Boolean> RESET_PLAYER_COMBO_COUNTER = new ActionAnimationProperty<>();
    }

    public static class AttackAnimationProperty<T> extends ActionAnimationProperty<T> {
        /** The attack speed the clip's timings are authored for. */
        public static final AttackAnimationProperty<Float> BASIS_ATTACK_SPEED = new AttackAnimationProperty<>();
        /** How strongly the wielder's attack speed changes the play speed (default 1). */
        public static final AttackAnimationProperty<Float> ATTACK_SPEED_FACTOR = new AttackAnimationProperty<>();
    }

    /** The play speed for this tick, from the clip's speed and its elapsed time. */
    @FunctionalInterface
    public interface PlaySpeedModifier {
        float modify(DynamicAnimation self, LivingEntityPatch<?> entitypatch, float speed, float prevElapsedTime, float elapsedTime);
    }

    public static class AttackPhaseProperty<T> extends AnimationProperty<T> {
        public static final AttackPhaseProperty<ValueModifier> DAMAGE_MODIFIER = new AttackPhaseProperty<>();
    }
}
