package com.er.combat;

import com.er.compat.ConjuredBlades;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.SwordAnimations;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Powerstance damage scaling: while a powerstance attack plays, the hit's damage is recomputed
 * from both held weapons.
 */
public final class PowerstanceCombat {

    /** Share of each hand's weapon damage a powerstance hit carries. */
    private static final double PER_HAND = 0.75;

    /** Extra multiplier for the powerstance running and aerial heavy attacks. */
    private static final float HEAVY_MULT = 1.2F;

    private PowerstanceCombat() {
    }

    /**
     * Replaces the damage of an Epic Fight hit dealt by a server player during a powerstance
     * attack with {@code multiplier * PER_HAND * (mainHand + offHand)}.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        DamageSource src = event.getSource();
        // Only Epic Fight damage caused by a player, on the server, is rescaled; every other hit
        // keeps its amount.
        if (!(src instanceof EpicFightDamageSource) || !(src.getEntity() instanceof Player player)
                || player.level().isClientSide) {
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }
        // Conjured blades price their own hits; leave those untouched.
        if (player instanceof ServerPlayer serverPlayer && ConjuredBlades.pricesHits(serverPlayer)) {
            return;
        }
        float mult = powerstanceMultiplier(patch);
        // Zero means no listed powerstance animation is playing, so the incoming amount is left as
        // is.
        if (mult <= 0.0F) {
            return;
        }
        // Damage comes from the held stacks' modifiers, not the player's attribute, so effects and
        // other attribute sources on the player do not enter it.
        double right = weaponMeleeDamage(player.getMainHandItem());
        double left = weaponMeleeDamage(player.getOffhandItem());
        // The two-phase sword attacks take half.
        if (isTwoPhaseSwordPs(patch)) {
            // Sword PS_RUN_HEAVY ends at 1.2 × 0.5 = 0.6, and sword PS_AUTO3 at 1.0 × 0.5 = 0.5.
            mult *= 0.5F;
        }
        // The amount is replaced, not scaled. Example: bases 7 and 5 give 1.0 × 0.75 × 12 = 9.0
        // for a normal attack, and 1.2 × 0.75 × 12 = 10.8 for a heavy one.
        event.setAmount((float) (mult * PER_HAND * (right + left)));
    }

    private static boolean isTwoPhaseSwordPs(ServerPlayerPatch patch) {
        Animator animator = patch.getAnimator();
        return animator.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent();
    }

    private static float powerstanceMultiplier(ServerPlayerPatch patch) {
        // Heavy animations are tested first; only the first match counts.
        Animator animator = patch.getAnimator();
        // The heavy powerstance attacks get the heavy multiplier.
        if (animator.getPlayer(GreatswordAnimations.PS_AIR_HEAVY).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AIR_HEAVY).isPresent()
                || animator.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent()) {
            return HEAVY_MULT;
        }
        // The other powerstance attacks scale at 1.0.
        if (animator.getPlayer(GreatswordAnimations.PS_AUTO1).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_AUTO2).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_SNEAK_ATTACK).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO1).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO2).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO4).isPresent()
                || animator.getPlayer(SwordAnimations.PS_SNEAK_ATTACK).isPresent()) {
            return 1.0F;
        }
        return 0.0F;
    }

    /**
     * The weapon's melee base: 1.0 plus the stack's main-hand {@code ATTACK_DAMAGE} modifiers.
     */
    private static double weaponMeleeDamage(ItemStack stack) {
        // A one-element array because the lambda cannot assign a captured local.
        double[] bonus = {0.0};
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            // The underlying attribute values are compared, so any holder wrapping the
            // attack-damage attribute matches.
            if (attribute.value() == Attributes.ATTACK_DAMAGE.value()) {
                bonus[0] += modifier.amount();
            }
        });
        // The 1.0 is added even when nothing matches, so a stack without attack-damage modifiers
        // still counts as 1.0.
        return 1.0 + bonus[0];
    }
}
