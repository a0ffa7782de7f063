// Stand-in for Epic Fight's ComboAttacks: the basic attack skill walking the held weapon's combo by a counter.
package yesman.epicfight.skill.common;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class ComboAttacks extends Skill {
    /** Ticks after the last basic attack before the counter falls back to the first swing. */
    private static final int EXPIRE_TICKS = 10;
    private static final Map<SkillContainer, Long> LAST_ATTACK = new WeakHashMap<>();

    protected float dashAttackConsumption = 2.0F;
    protected float airAttackConsumption = 2.0F;

    public ComboAttacks(Builder<?> builder) {
        super(builder);
    }

    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canBasicAttack();
    }

    /**
     * The combo list is the basic attacks, then the dash attack, then the air attack. Airborne plays the
     * air attack, sprinting the dash attack (both count as another action); otherwise the counter's swing.
     */
    @Override
    public void executeOnServer(SkillContainer container, CompoundTag args) {
        ServerPlayerPatch executor = container.getServerExecutor();
        ServerPlayer player = executor.getOriginal();
        CapabilityItem itemCapability = executor.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        List<AnimationAccessor<? extends AttackAnimation>> combo = itemCapability.getAutoAttackMotion(executor);
        if (combo == null || combo.size() < 3) return;
        int basics = combo.size() - 2;
        boolean air = !player.onGround() && !player.isInWater() && player.getDeltaMovement().y() > -0.05;
        boolean dash = !air && player.isSprinting();
        float cost = air ? airAttackConsumption : dash ? dashAttackConsumption : consumption;
        if (!executor.consumeForSkill(this, resource, resource == Resource.STAMINA ? executor.getModifiedStaminaConsume(cost) : cost)) return;
        LAST_ATTACK.put(container, player.level().getGameTime());
        if (air || dash) {
            AnimationAccessor<? extends AttackAnimation> attack = combo.get(air ? basics + 1 : basics);
            executor.playAnimationSynchronized(attack, 0.0F);
            setComboCounterWithEvent(ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION, executor, container, attack, 0);
            return;
        }
        int index = Math.floorMod(container.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER), basics);
        AnimationAccessor<? extends AttackAnimation> attack = combo.get(index);
        executor.playAnimationSynchronized(attack, 0.0F);
        setComboCounterWithEvent(ModifyComboCounter.Causal.BASIC_ATTACK_COUNT, executor, container, attack, (index + 1) % basics);
    }

    /** The counter falls back to the first swing once the player has been free to attack for a while. */
    @Override
    public void updateContainer(SkillContainer container) {
        ServerPlayerPatch executor = container.getServerExecutor();
        if (executor == null || container.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER) <= 0) return;
        long now = executor.getOriginal().level().getGameTime();
        if (executor.getEntityState().canBasicAttack() && !executor.getEntityState().inaction()
                && now - LAST_ATTACK.getOrDefault(container, now) > EXPIRE_TICKS) {
            setComboCounterWithEvent(ModifyComboCounter.Causal.TIME_EXPIRED, executor, container, null, 0);
        }
    }

    /** Sets the counter to the value the MODIFY_COMBO_COUNTER listeners leave in the event. */
    public static void setComboCounterWithEvent(ModifyComboCounter.Causal causal, ServerPlayerPatch playerpatch,
            SkillContainer container, AnimationAccessor<? extends StaticAnimation> animation, int value) {
        int prev = container.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER);
        ModifyComboCounter event = new ModifyComboCounter(causal, playerpatch, animation, prev, value);
        playerpatch.getEventListener().triggerEvents(EpicFightEventHooks.Player.MODIFY_COMBO_COUNTER, event);
        container.getDataManager().setData(EpicFightSkillDataKeys.COMBO_COUNTER, event.getNextValue());
    }
}
