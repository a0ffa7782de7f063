// Stand-in for Epic Fight's SkillCategories: what kind of skill a skill is.
package yesman.epicfight.skill;

public enum SkillCategories {
    /**
     * This stub lists four categories; Epic Fight defines more, such as IDENTITY, MOVER and
     * PASSIVE.
     */
    BASIC_ATTACK, DODGE, GUARD, WEAPON_INNATE
}
