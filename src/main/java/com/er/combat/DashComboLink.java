package com.er.combat;

import com.er.gameasset.SwordAnimations;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.event.EntityEventListener;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.IdentifierProvider;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Links the sword dash into the main auto-attack string.
 *
 * <p>Epic Fight chooses the auto animation from the player's combo counter.
 * When the dash finishes as another action animation, a combo-counter listener
 * registered per player on join sets the next counter value to the third auto
 * attack, as long as the held weapon's auto string starts with the first
 * one-handed auto.</p>
 */
public final class DashComboLink {

    /**
     * A constant id lets each join remove this listener's earlier registration.
     */
    private static final IdentifierProvider LISTENER_ID =
            IdentifierProvider.constant(ResourceLocation.fromNamespaceAndPath(
                    "er_animations", "dash_combo_link"));

    /**
     * Zero-based, so this selects the third auto attack.
     */
    private static final int AUTO3_INDEX = 2;

    private DashComboLink() {}

    /**
     * Lowest priority, so this runs after every higher-priority handler of the join event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) return;

        EntityEventListener listeners = patch.getEventListener();
        // Removing first keeps repeated joins from stacking duplicate listeners on the same patch.
        listeners.removeListenersBelongTo(LISTENER_ID);
        listeners.registerEvent(EpicFightEventHooks.Player.MODIFY_COMBO_COUNTER,
                DashComboLink::onComboCounter, LISTENER_ID);
    }

    private static void onComboCounter(ModifyComboCounter event) {
        // Reacts only when the dash ends by chaining into another action animation.
        if (event.getCausal() != ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION
                || event.getAnimation() == null
                || !event.getAnimation().equals(SwordAnimations.OH_DASH)) {
            return;
        }

        PlayerPatch<?> patch = event.getPlayerPatch();
        if (patch == null) return;

        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> combo =
                cap == null ? null : cap.getAutoAttackMotion(patch);
        // The string needs at least three entries, or index 2 would not exist.
        if (combo == null || combo.size() <= AUTO3_INDEX) return;

        // Only link when the held weapon's auto string is the one-handed one.
        if (SwordAnimations.OH_AUTO1.equals(combo.get(0))) {
            event.setNextValue(AUTO3_INDEX);
        }
    }
}
