// Stand-in for Epic Fight's EpicFightInputAction: the input actions addons query.
package yesman.epicfight.api.client.input.action;

public enum EpicFightInputAction {
    WEAPON_INNATE_SKILL, WEAPON_INNATE_SKILL_TOOLTIP
}
