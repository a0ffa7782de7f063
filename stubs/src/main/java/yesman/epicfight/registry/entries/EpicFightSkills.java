// Stand-in for Epic Fight's EpicFightSkills: Epic Fight's own skills (basic attacks, roll, guard).
package yesman.epicfight.registry.entries;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.skill.guard.GuardSkill;

/**
 * Each supplier hands back one instance built when the class loads, with no skill registry behind
 * it, unlike Epic Fight, whose skills are registry entries.
 */
public final class EpicFightSkills {
    private static final Skill COMBO_ATTACKS_SKILL = build("combo_attacks", SkillCategories.BASIC_ATTACK, ComboAttacks::new, Skill.Resource.STAMINA, Skill.ActivateType.ONE_SHOT, 1.0F);
    private static final Skill ROLL_SKILL = build("roll", SkillCategories.DODGE, Skill::new, Skill.Resource.STAMINA, Skill.ActivateType.ONE_SHOT, 4.0F);
    private static final Skill GUARD_SKILL = build("guard", SkillCategories.GUARD, GuardSkill::new, Skill.Resource.NONE, Skill.ActivateType.HELD, 0.0F);

    public static final Supplier<Skill> COMBO_ATTACKS = () -> COMBO_ATTACKS_SKILL;
    public static final Supplier<Skill> ROLL = () -> ROLL_SKILL;
    public static final Supplier<Skill> GUARD = () -> GUARD_SKILL;

    private EpicFightSkills() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Skill build(String name, SkillCategories category, Function<Skill.Builder<?>, ? extends Skill> constructor,
            Skill.Resource resource, Skill.ActivateType activateType, float consumption) {
        Skill.Builder builder = new Skill.Builder(category, constructor);
        builder.setResource(resource).setActivateType(activateType).setConsumption(consumption);
        return builder.build(ResourceLocation.fromNamespaceAndPath("epicfight", name));
    }
}
