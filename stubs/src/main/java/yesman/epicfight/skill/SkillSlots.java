// Stand-in for Epic Fight's SkillSlots: the player's skill slots.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    /**
     * This stub has four slots; Epic Fight's SkillSlots also has others, such as IDENTITY and
     * MOVER.
     */
    COMBO_ATTACKS, DODGE, GUARD, WEAPON_INNATE
}
