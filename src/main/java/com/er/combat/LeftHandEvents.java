/*
 * Wires the mixed stance into player events. Each server player tick may replay an off-hand click
 * that LeftHandCombat buffered in PENDING. Each time a player joins a level, two Epic Fight
 * listeners are installed on its patch: one keeps a left-hand clip from lowering the combo
 * counter, and the other cancels client guard skill casts during the stance unless the mixed guard
 * input is held.
 */
package com.er.combat;

import com.er.ERAnimations;
import com.er.client.LeftHandInput;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import yesman.epicfight.api.event.EntityEventListener;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.IdentifierProvider;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Event wiring for the mixed dual-wield combat route: replays buffered off-hand clicks,
 * keeps our left-hand clips from resetting the combo counter, and gates guard skill casts.
 */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.GAME)
public final class LeftHandEvents {
    private LeftHandEvents() {
    }

    /**
     * Owner tags for the two listeners. Removing by tag before registering keeps a single copy of
     * each when the same player joins a level again.
     */
    private static final IdentifierProvider GUARD_GATE_ID = IdentifierProvider.constant(
            ResourceLocation.fromNamespaceAndPath("er_animations", "mixed_guard_gate"));
    private static final IdentifierProvider COMBO_PROBE_ID = IdentifierProvider.constant(
            ResourceLocation.fromNamespaceAndPath("er_animations", "mixed_combo_probe"));

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // PENDING holds the last game tick at which a buffered press may still fire; no entry
        // means nothing is buffered.
        Long until = LeftHandCombat.PENDING.get(player.getUUID());
        if (until == null) {
            return;
        }
        // Past the deadline the press is dropped. Example: a press at tick 100 stores 114, so it
        // can replay on ticks 101 to 114 and is discarded at 115.
        if (player.serverLevel().getGameTime() > until) {
            LeftHandCombat.PENDING.remove(player.getUUID());
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // The entry stays while the player cannot basic-attack, so this check repeats each tick
        // until it passes or the deadline is reached.
        if (patch == null || !patch.getEntityState().canBasicAttack()) {
            return;
        }
        // Cleared before calling attack because attack can return early without clearing it, for
        // example when the stance is no longer active, and the press would otherwise replay every
        // tick until expiry.
        LeftHandCombat.PENDING.remove(player.getUUID());
        LeftHandCombat.attack(player); // spectator and stance are re-checked there
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) {
            return;
        }
        EntityEventListener listeners = patch.getEventListener();

        // 1. Combo counter: restore the previous value when our lefthand clip reset it.
        listeners.removeListenersBelongTo(COMBO_PROBE_ID);
        listeners.registerEvent(EpicFightEventHooks.Player.MODIFY_COMBO_COUNTER, ev -> {
            if (!MixedStance.isActive(ev.getPlayerPatch())) {
                return;
            }
            // Debug probe: logs each combo-counter change during the stance.
            ERAnimations.LOGGER.info("[mixed] combo event: causal={} anim={} prev={} next={}",
                    ev.getCausal(),
                    ev.getAnimation() == null ? "null" : ev.getAnimation().registryName(),
                    ev.getPrevValue(), ev.getNextValue());
            // Restores the value only for a decrease caused by another action animation that is a
            // left-hand clip. Example: prev 2 and next 0 from a left-hand auto leave the counter
            // at 2.
            if (ev.getNextValue() < ev.getPrevValue()
                    && ev.getCausal() == ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION
                    && LeftHandCombat.isLeftClip(ev.getAnimation())) {
                ev.setNextValue(ev.getPrevValue()); // our left-hand clip is not the right-hand string
            }
        }, COMBO_PROBE_ID);

        // 2. Guard gate: on the logical client, cancel guard skill casts during the stance
        // unless the mixed guard input is held.
        listeners.removeListenersBelongTo(GUARD_GATE_ID);
        listeners.registerEvent(EpicFightEventHooks.Player.CAST_SKILL, ev -> {
            // The distribution check comes first, so LeftHandInput is reached only on the client
            // distribution and only for the logical client's own patch.
            if (FMLEnvironment.dist != Dist.CLIENT
                    || !ev.getPlayerPatch().isLogicalClient()) return;
            Skill skill = ev.getSkillContainer() == null ? null
                    : ev.getSkillContainer().getSkill();
            if (skill == null || skill.getCategory() != SkillCategories.GUARD) return;
            if (!MixedStance.isActive(ev.getPlayerPatch())) return;
            if (!LeftHandInput.mixedGuardHeld()) {
                ev.cancel();
            }
        }, GUARD_GATE_ID);
    }
}
