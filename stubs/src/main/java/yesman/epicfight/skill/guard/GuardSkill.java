// Stand-in for Epic Fight's GuardSkill: guarding while the key is held; blocked hits play a guard motion.
package yesman.epicfight.skill.guard;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class GuardSkill extends Skill implements HoldableSkill {
    public enum BlockType { GUARD_BREAK, GUARD, ADVANCED_GUARD }

    public GuardSkill(Builder<?> builder) {
        super(builder);
    }

    @Override
    public void startHolding(SkillContainer container) {
    }

    @Override
    public void resetHolding(SkillContainer container) {
    }

    @Override
    public void onStopHolding(SkillContainer container, SPSkillFeedback feedback) {
    }

    /** The motion a blocked hit plays; the stand-in has no guard motion data. */
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container,
            PlayerPatch<?> playerpatch, CapabilityItem itemCapability, BlockType blockType) {
        return null;
    }
}
