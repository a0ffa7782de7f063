// Stand-in for Epic Fight's SkillSlot: a slot of a player's skill set (Epic Fight's own are SkillSlots).
package yesman.epicfight.skill;

public interface SkillSlot {
}
