// Stand-in for Epic Fight's HoldableSkill: a skill that acts while its key is held and again when let go.
package yesman.epicfight.skill.modules;

import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.skill.SkillContainer;

public interface HoldableSkill {
    void startHolding(SkillContainer container);

    /** The hold was broken off without a release. */
    void resetHolding(SkillContainer container);

    void onStopHolding(SkillContainer container, SPSkillFeedback feedback);

    default void holdTick(SkillContainer container) {
    }
}
