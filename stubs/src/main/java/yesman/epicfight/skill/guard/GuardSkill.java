// Stand-in for Epic Fight's GuardSkill: guarding while the key is held; blocked hits play a guard motion.
package yesman.epicfight.skill.guard;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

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

    /**
     * A hit from a living attacker on the guarding player is blocked: its damage is cancelled and the blow costs its
     * amount in stamina, a GUARD when the stamina pays and a GUARD_BREAK when it can't. The guard motion then plays.
     */
    public void guard(SkillContainer container, LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity)) return;
        PlayerPatch<?> playerpatch = container.getExecutor();
        BlockType blockType = playerpatch.hasStamina(event.getAmount()) ? BlockType.GUARD : BlockType.GUARD_BREAK;
        playerpatch.setStamina(playerpatch.getStamina() - event.getAmount());
        event.setCanceled(true);
        AnimationManager.AnimationAccessor<? extends StaticAnimation> motion = getGuardMotion(container, playerpatch,
                playerpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND), blockType);
        if (motion != null) playerpatch.playAnimationSynchronized(motion, 0.0F);
    }

    /** The motion a blocked hit plays; the stand-in has no guard motion data. */
    protected AnimationManager.AnimationAccessor<? extends StaticAnimation> getGuardMotion(SkillContainer container,
            PlayerPatch<?> playerpatch, CapabilityItem itemCapability, BlockType blockType) {
        return null;
    }
}
