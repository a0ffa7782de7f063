/*
 * Replaces Epic Fight's per-tick combo expiry in ComboAttacks#updateContainer for this mod's
 * weapons and conjured hosts, on the logical server only. For other weapons vanilla still runs and
 * this player's ComboEntryTracker state is cleared. For owned weapons vanilla is cancelled, and
 * with a positive counter ComboEntryTracker.shouldExpire decides, from game time, entity state,
 * guard use and the configured grace ticks, whether to reset the counter to 0.
 */
package com.er.mixin;

import com.er.combat.ComboEntryTracker;
import com.er.compat.ConjuredBlades;
import com.er.config.ERConfig;
import com.er.gameasset.ERWeapons;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(value = ComboAttacks.class, remap = false)
public class ComboExpiryMixin {

    /**
     * For our weapons the vanilla per-tick combo expiry is cancelled and the counter is
     * reset only when ComboEntryTracker says the grace period is over.
     */
    @Inject(method = "updateContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void er_animations$comboClock(SkillContainer container, CallbackInfo ci) {
        PlayerPatch<?> executor = container.getExecutor();
        // On the client, or without a player, it returns before cancelling, so the vanilla update
        // still runs.
        if (executor == null || executor.isLogicalClient() || executor.getOriginal() == null) return;
        boolean bladedWeapon = ERWeapons.allowsWeaponChanges(executor.getOriginal().getMainHandItem());
        // A conjured host sword drives the same combo pipeline.
        bladedWeapon = bladedWeapon || ConjuredBlades.isHost(executor.getOriginal().getMainHandItem());
        if (!bladedWeapon) {
            // Other weapons keep the vanilla clock; drop our entry state.
            ComboEntryTracker.clear(executor.getOriginal().getUUID());
            return;
        }
        // The cancel comes before the counter check, so vanilla expiry never runs for owned
        // weapons, even at a counter of 0.
        ci.cancel();
        // The stored data value is cast straight to int.
        int combo = (int) container.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER);
        // With no combo running there is nothing to expire, and clearing here means the next combo
        // starts without stale entry state.
        if (combo <= 0) {
            ComboEntryTracker.clear(executor.getOriginal().getUUID());
            return;
        }
        Player player = executor.getOriginal();
        // Guarding is detected as the held skill being a GuardSkill.
        boolean shielding = executor.getHoldingSkill() instanceof GuardSkill;
        if (ComboEntryTracker.shouldExpire(player.getUUID(), player.level().getGameTime(),
                executor.getEntityState().canBasicAttack(), executor.getEntityState().inaction(),
                shielding, ERConfig.comboGraceTicks())) {
            // Passes TIME_EXPIRED as the cause and 0 as the new counter, using the server
            // executor.
            ComboAttacks.setComboCounterWithEvent(ModifyComboCounter.Causal.TIME_EXPIRED,
                    container.getServerExecutor(), container, null, 0);
        }
    }
}
