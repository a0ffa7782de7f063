// Stand-in for Epic Fight's EntityState: what an entity may do right now, read from its playing clip.
package yesman.epicfight.api.animation.types;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;

public class EntityState {
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>(false);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>(false);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>(true);
    public static final StateFactor<Boolean> INACTION = new StateFactor<>(false);
    public static final StateFactor<Boolean> COMBO_ATTACKS_DOABLE = new StateFactor<>(true);
    public static final StateFactor<Boolean> SKILL_EXECUTABLE = new StateFactor<>(true);
    public static final StateFactor<Integer> HURT_LEVEL = new StateFactor<>(0);
    public static final StateFactor<Function<DamageSource, AttackResult.ResultType>> ATTACK_RESULT =
            new StateFactor<>(source -> AttackResult.ResultType.SUCCESS);
    public static final EntityState DEFAULT = new EntityState(Map.of());

    private final Map<StateFactor<?>, Object> states;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.states = states;
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        return (T) this.states.getOrDefault(factor, factor.defaultValue);
    }

    public boolean turningLocked() {
        return this.getState(TURNING_LOCKED);
    }

    public boolean movementLocked() {
        return this.getState(MOVEMENT_LOCKED);
    }

    public boolean inaction() {
        return this.getState(INACTION);
    }

    public boolean canBasicAttack() {
        return this.getState(COMBO_ATTACKS_DOABLE);
    }

    public boolean canUseSkill() {
        return this.getState(SKILL_EXECUTABLE);
    }

    public AttackResult.ResultType attackResult(DamageSource source) {
        return this.getState(ATTACK_RESULT).apply(source);
    }

    public static class StateFactor<T> {
        private final T defaultValue;

        public StateFactor(T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
