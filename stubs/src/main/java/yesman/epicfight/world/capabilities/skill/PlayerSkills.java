// Stand-in for Epic Fight's PlayerSkills: the skills a player has learned.
package yesman.epicfight.world.capabilities.skill;

import java.util.LinkedHashSet;
import java.util.Set;

import yesman.epicfight.skill.Skill;

public class PlayerSkills {
    private final Set<Skill> learned = new LinkedHashSet<>();

    public boolean addLearnedSkill(Skill skill) {
        return learned.add(skill);
    }
}
