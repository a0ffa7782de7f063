package com.er;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.registry.entries.EpicFightSkills;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.skill.PlayerSkills;

/**
 * Holds only static handlers and is registered by class, so it is never instantiated.
 */
public final class ERGameplayEvents {
  private ERGameplayEvents() {}

  /**
   * Give every joining player Roll (dodge) and Guard in their matching skill slots,
   * without overwriting anything already there, so relogs are harmless.
   */
  @SubscribeEvent
  public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    // Only server players are handled here. Skills are granted and synced from the server side.
    if (!(event.getEntity() instanceof ServerPlayer player)) return;

    ServerPlayerPatch patch =
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    // Without a patch nothing is granted this session. The next login tries again.
    if (patch == null) {
      ERAnimations.LOGGER.warn("[ER] default-skill grant SKIPPED: no ServerPlayerPatch for {} at login",
          player.getGameProfile().getName());
      return;
    }

    // Each slot is handled on its own, so a filled dodge slot does not stop Guard from being
    // granted.
    grantDefaultSkill(patch, player, SkillSlots.DODGE, EpicFightSkills.ROLL.get());
    grantDefaultSkill(patch, player, SkillSlots.GUARD, EpicFightSkills.GUARD.get());
  }

  /**
   * Put the given default skill into {@code slot} — but only when that slot is
   * empty and the skill is registered, so a re-assert can neither overwrite a
   * player's chosen binding nor crash on an unresolved deferred holder.
   */
  private static void grantDefaultSkill(ServerPlayerPatch patch, ServerPlayer player,
                                        SkillSlot slot, Skill skill) {
    if (skill == null) {
      ERAnimations.LOGGER.warn("[ER] default-skill grant SKIPPED: skill for slot {} is null (not registered yet)", slot);
      return; // not registered yet
    }
    // A null container means the skill capability is not set up yet. The grant is skipped, not
    // retried.
    SkillContainer container = patch.getSkill(slot);
    if (container == null) {
      ERAnimations.LOGGER.warn("[ER] slot {}: NO container (skill cap not ready at login)", slot);
      return;
    }
    Skill current = container.getSkill();
    if (current != null) {
      ERAnimations.LOGGER.debug("[ER] slot {} already holds {} - leaving it alone", slot, current);
      return; // player already has something here - never overwrite it
    }

    ERAnimations.LOGGER.debug("[ER] granting default skill {} to {}", skill.toString(),
        player.getGameProfile().getName());
    PlayerSkills cap = patch.getPlayerSkills();
    // The slot is set before the sync packets are built, because the packets are created from the
    // container afterwards.
    container.setSkill(skill);
    cap.addLearnedSkill(skill);
    // The owning client and every tracking player each get their own packet. Without both, the
    // slot shows up on only one side.
    EpicFightNetworkManager.sendToPlayer(container.createSyncPacketToLocalPlayer(), player);
    EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(container.createSyncPacketToRemotePlayer(), player);
  }

  @SubscribeEvent
  public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    // Clears JumpTuck's entry for this player on logout.
    com.er.combat.JumpTuck.clear(event.getEntity());
  }

  @SubscribeEvent
  public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
    // Also cleared on respawn, so nothing held for the player carries over past death.
    com.er.combat.JumpTuck.clear(event.getEntity());
  }

}
