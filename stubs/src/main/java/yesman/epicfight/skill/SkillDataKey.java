// Stand-in for Epic Fight's SkillDataKey: a typed key of a skill container's data, with its default value.
package yesman.epicfight.skill;

public record SkillDataKey<T>(T defaultValue) {
}
