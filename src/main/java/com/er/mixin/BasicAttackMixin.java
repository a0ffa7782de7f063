/*
 * Changes Epic Fight's server-side basic attack for this mod's weapons and conjured host swords by
 * hooking ComboAttacks#executeOnServer three times: at its start it resets the player's heavy
 * chain, then it feeds a zero vertical motion into the attack choice, and then it rewrites the
 * auto-attack combo list into sneak attacks. Each hook first asks er_animations$ownsMainHand and
 * gives back the vanilla value when that is false. The small static predicates check either the
 * weapon category of a capability or the class of the main-hand item, and each returns false on
 * null input, so every hook can call them without its own null checks.
 */
package com.er.mixin;

import com.er.combat.HeavyChainTracker;
import com.er.combat.SneakAttackTracker;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.item.KatanaItem;
import com.er.weapon.ColossalGreatsword;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;

@Mixin(ComboAttacks.class)
public class BasicAttackMixin {

    /** Only weapons of ours (or a conjured host) get their combo chains touched. */
    private static boolean er_animations$ownsMainHand(PlayerPatch<?> playerPatch) {
        // Every injector below returns the vanilla value as soon as this is false, so the null
        // check here also covers their later getOriginal calls.
        return playerPatch != null
                && (ERWeapons.allowsWeaponChanges(playerPatch.getOriginal().getMainHandItem())
                || er_animations$isHost(playerPatch));
    }

    /**
     * Used for both hands: on the main hand it picks the greatsword path, on the off hand it picks
     * the paired (PS) sneak clip.
     */
    private static boolean er_animations$isGreatsword(CapabilityItem itemCapability) {
        return itemCapability != null
                && itemCapability.getWeaponCategory() == CapabilityItem.WeaponCategories.GREATSWORD;
    }

    /** True when the capability's weapon category is SWORD. */
    private static boolean er_animations$isSword(CapabilityItem itemCapability) {
        return itemCapability != null
                && itemCapability.getWeaponCategory() == CapabilityItem.WeaponCategories.SWORD;
    }

    /**
     * Unlike the category checks this tests the main-hand item's class, so it holds whatever
     * capability Epic Fight gives the katana.
     */
    private static boolean er_animations$isOurKatana(PlayerPatch<?> playerPatch) {
        return playerPatch != null
                && playerPatch.getOriginal().getMainHandItem().getItem() instanceof KatanaItem;
    }

    /**
     * Host status is decided by ConjuredBlades from the main-hand stack alone, so weapon category
     * plays no part in it.
     */
    private static boolean er_animations$isHost(PlayerPatch<?> playerPatch) {
        return playerPatch != null && ConjuredBlades.isHost(playerPatch.getOriginal().getMainHandItem());
    }

    /** True when Weapon Arts' stance style is active for this capability. */
    private static boolean er_animations$inForeignStance(CapabilityItem itemCapability, PlayerPatch<?> playerPatch) {
        // Both arguments are needed by getStyle, so a missing one counts as not being in the
        // stance.
        if (itemCapability == null || playerPatch == null) return false;
        // A RuntimeException from a style lookup is swallowed and read as no stance, so this check
        // can never make the injected attack code throw.
        try {
            Style style = itemCapability.getStyle(playerPatch);
            // The style is matched by its string form, so no compile-time reference to the other
            // mod's style type is needed.
            return style != null && "bks_weapon_arts:stance".equals(style.toString());
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Only used on the off hand while a katana is in the main hand, to choose the paired katana
     * sneak clip.
     */
    private static boolean er_animations$isTachi(CapabilityItem itemCapability) {
        return itemCapability != null
                && itemCapability.getWeaponCategory() == CapabilityItem.WeaponCategories.TACHI;
    }

    /** Starting any attack with these weapons resets the heavy chain. */
    @Inject(method = "executeOnServer", at = @At("HEAD"), remap = false)
    private void er_animations$resetHeavyChainOnAttack(SkillContainer container, CompoundTag args, CallbackInfo ci) {
        // getServerExecutor may be null; ownsMainHand turns that into an early return.
        ServerPlayerPatch serverPlayerPatch = container.getServerExecutor();
        if (!er_animations$ownsMainHand(serverPlayerPatch)) return;
        CapabilityItem itemCapability = serverPlayerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // Swords are included here but not in the vertical-motion redirect, so a sword's attack
        // still resets the chain while keeping its real airborne motion.
        if (er_animations$isGreatsword(itemCapability) || er_animations$isSword(itemCapability)
                || er_animations$isOurKatana(serverPlayerPatch) || er_animations$isHost(serverPlayerPatch)) {
            // Chain state is keyed by player UUID, so the reset reaches whatever state
            // HeavyChainTracker holds for this player.
            HeavyChainTracker.reset(serverPlayerPatch.getOriginal().getUUID());
        }
    }

    /** Reports no vertical motion to the attack selection for greatswords, our katanas and conjured hosts. */
    @Redirect(
            method = "executeOnServer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/Vec3;y()D")
    )
    private double er_animations$airAttackWhileAirborne(Vec3 deltaMovement, SkillContainer container, CompoundTag args) {
        // Every Vec3.y() call inside executeOnServer goes through here, with the container and
        // args captured from the target method.
        ServerPlayerPatch serverPlayerPatch = container.getServerExecutor();
        if (!er_animations$ownsMainHand(serverPlayerPatch)) return deltaMovement.y();
        // Weapon Arts' stance keeps the real vertical motion.
        if (serverPlayerPatch != null && er_animations$inForeignStance(serverPlayerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND), serverPlayerPatch)) {
            return deltaMovement.y();
        }
        // Only greatsword-category weapons, our katanas and hosts get zero. A sword or any other
        // owned weapon falling at -0.5 still reports -0.5.
        if (serverPlayerPatch != null && (er_animations$isGreatsword(serverPlayerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND))
                || er_animations$isOurKatana(serverPlayerPatch) || er_animations$isHost(serverPlayerPatch))) {
            return 0.0;
        }
        return deltaMovement.y();
    }

    /** Fills the whole combo with the sneak attack while crouching, or its first step right after a dodge. */
    @Redirect(
            method = "executeOnServer",
            at = @At(value = "INVOKE", target = "Lyesman/epicfight/world/capabilities/item/CapabilityItem;getAutoAttackMotion(Lyesman/epicfight/world/capabilities/entitypatch/player/PlayerPatch;)Ljava/util/List;"),
            remap = false
    )
    private List er_animations$swapInSneakAttack(CapabilityItem itemCapability, PlayerPatch<?> playerPatch, SkillContainer container, CompoundTag args) {
        // The original list is fetched first so that every early return hands back exactly what
        // Epic Fight would have used.
        List combo = itemCapability.getAutoAttackMotion(playerPatch);
        if (!er_animations$ownsMainHand(playerPatch)) return combo;
        Player player = playerPatch.getOriginal();
        // Weapon Arts' stance keeps its own combo.
        if (er_animations$inForeignStance(itemCapability, playerPatch)) return combo;
        boolean greatsword = er_animations$isGreatsword(itemCapability);
        boolean katana = er_animations$isOurKatana(playerPatch);
        boolean sword = er_animations$isSword(itemCapability);
        // Typed as Object because the combo list is raw and holds animation accessors of several
        // types.
        Object sneakAnim = null;

        // Conjured host sword: the host supplies its own sneak attack.
        ConjuredBlades.Host host = ConjuredBlades.hostOf(player.getMainHandItem());
        // The host branch comes before the weapon-category branches and always returns, so a
        // host's own sneak attack wins even if its category is SWORD or GREATSWORD.
        if (host != null && combo != null && !combo.isEmpty()) {
            sneakAnim = host.sneakAttack(player, player.getMainHandItem());
            // A host that offers no sneak attack leaves the vanilla combo unchanged.
            if (sneakAnim == null) return combo;
            // Crouch swapping can be turned off per host, but the post-dodge swap still applies.
            boolean sneaking = host.sneakSwaps() && player.isCrouching();
            boolean postDodge = SneakAttackTracker.inPostDodgeWindow(player.getUUID(), player.level().getGameTime());
            // Crouching takes precedence over the dodge window: a three-step combo becomes three
            // copies of the sneak clip.
            if (sneaking) {
                // A new ArrayList is built, so the list returned by getAutoAttackMotion is never
                // modified.
                List swap = new ArrayList<>(combo);
                for (int i = 0; i < swap.size(); i++) swap.set(i, sneakAnim);
                return swap;
            }
            // Only step 0 is replaced, so the combo continues with its normal second step after
            // the opener.
            if (postDodge) {
                List swap = new ArrayList<>(combo);
                swap.set(0, sneakAnim);
                return swap;
            }
            return combo;
        }
        // Null or empty combos fall through to the final return unchanged.
        if ((greatsword || katana || sword) && combo != null && !combo.isEmpty()) {
            // Unlike the host branch, crouching always swaps here, with no per-weapon gate.
            boolean sneaking = player.isCrouching();
            boolean postDodge = SneakAttackTracker.inPostDodgeWindow(player.getUUID(), player.level().getGameTime());
            // Branch order picks the clip family: SWORD category beats a katana item, and the
            // tachi and colossal checks only run for greatsword-category items that are not
            // katanas.
            if (sword) {
                // The off hand picks the variant in every family: empty gives the one-handed clip,
                // a matching paired weapon gives PS, anything else gives OH.
                if (player.getOffhandItem().isEmpty()) sneakAnim = SwordAnimations.SNEAK_ATTACK;
                else if (er_animations$isSword(playerPatch.getHoldingItemCapability(InteractionHand.OFF_HAND))) sneakAnim = SwordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = SwordAnimations.OH_SNEAK_ATTACK;
            } else if (katana) {
                // A katana counts as paired only with a TACHI-category off hand.
                if (player.getOffhandItem().isEmpty()) sneakAnim = KatanaAnimations.SNEAK_ATTACK;
                else if (er_animations$isTachi(playerPatch.getHoldingItemCapability(InteractionHand.OFF_HAND))) sneakAnim = KatanaAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = KatanaAnimations.OH_SNEAK_ATTACK;
            } else if (ERWeapons.isTachi(player.getMainHandItem().getItem())) {
                // Tachi, colossal and plain greatswords all share
                // GreatswordAnimations.PS_SNEAK_ATTACK when a greatsword is in the off hand.
                if (player.getOffhandItem().isEmpty()) sneakAnim = TachiAnimations.SNEAK_ATTACK;
                else if (er_animations$isGreatsword(playerPatch.getHoldingItemCapability(InteractionHand.OFF_HAND))) sneakAnim = GreatswordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = TachiAnimations.OH_SNEAK_ATTACK;
            } else if (ColossalGreatsword.is(player.getMainHandItem())) {
                if (player.getOffhandItem().isEmpty()) sneakAnim = ColossalGreatswordAnimations.SNEAK_ATTACK;
                else if (er_animations$isGreatsword(playerPatch.getHoldingItemCapability(InteractionHand.OFF_HAND))) sneakAnim = GreatswordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = ColossalGreatswordAnimations.OH_SNEAK_ATTACK;
            } else {
                if (player.getOffhandItem().isEmpty()) sneakAnim = GreatswordAnimations.SNEAK_ATTACK;
                else if (er_animations$isGreatsword(playerPatch.getHoldingItemCapability(InteractionHand.OFF_HAND))) sneakAnim = GreatswordAnimations.PS_SNEAK_ATTACK;
                else sneakAnim = GreatswordAnimations.OH_SNEAK_ATTACK;
            }
            // Same precedence as the host branch: crouching fills every step, and otherwise a
            // fresh dodge replaces only step 0.
            if (sneaking) {
                List swap = new ArrayList<>(combo);
                for (int i = 0; i < swap.size(); i++) swap.set(i, sneakAnim);
                return swap;
            }
            if (postDodge) {
                List swap = new ArrayList<>(combo);
                swap.set(0, sneakAnim);
                return swap;
            }
        }
        // Also reached by weapons matching none of the categories and by greatsword, katana or
        // sword users who are neither crouching nor in the dodge window.
        return combo;
    }
}
