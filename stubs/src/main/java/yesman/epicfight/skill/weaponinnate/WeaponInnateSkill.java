// Stand-in for Epic Fight's WeaponInnateSkill: the skill a weapon grants in its innate slot.
package yesman.epicfight.skill.weaponinnate;

import java.util.function.Function;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;

public class WeaponInnateSkill extends Skill {
    public WeaponInnateSkill(Builder<?> builder) {
        super(builder);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <S extends WeaponInnateSkill> Builder<?> createWeaponInnateBuilder(Function<Builder<?>, S> constructor) {
        // This builder keeps Skill.Builder's defaults of no resource and zero cost; Epic Fight's
        // innate skills are paid from the weapon's charge instead.
        return new Builder(constructor);
    }

    public static class Builder<T extends Builder<T>> extends Skill.Builder<T> {
        public Builder(Function<? super T, ? extends Skill> constructor) {
            super(SkillCategories.WEAPON_INNATE, constructor);
        }
    }
}
