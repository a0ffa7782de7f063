package com.er.combat;

import com.er.gameasset.ERWeapons;
import com.er.gameasset.LeftHandAnimations;
import com.er.mixin.BasicAttackAccessor;
import com.er.weapon.ColossalGreatsword;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Server-side handler for off-hand attacks during the mixed dual-wield stance.
 *
 * <p>{@link #attack} plays the next auto from a server-tracked chain; jump/dash/sneak attacks
 * play as one-shots that reset the chain, and the chain times out after
 * {@link #COMBO_WINDOW_TICKS}. Jump animations fire when the player is airborne, sneak when
 * sneaking, and dash when sprinting. Swings are played synchronized through the server patch.
 */
public final class LeftHandCombat {
    /**
     * Static holder only; all state is per-player maps keyed by UUID.
     */
    private LeftHandCombat() {
    }

    // Combo window length in ticks (3 seconds).
    private static final int COMBO_WINDOW_TICKS = 60;

    /**
     * nextIndex is the auto to play on the next press; expiresAt is the last game tick at which
     * that index still applies.
     */
    private record Chain(int nextIndex, long expiresAt) {
    }

    /**
     * One entry per player, overwritten on every paid attack.
     */
    private static final Map<UUID, Chain> CHAINS = new HashMap<>();

    /** Buffered inputs: off-hand click pressed while entity state forbids a basic attack. */
    static final Map<UUID, Long> PENDING = new HashMap<>();
    // ~0.7s leniency window.
    private static final int BUFFER_TICKS = 14;

    /**
     * Plays the next off-hand auto in the chain, or a jump/dash/sneak attack when the player is
     * airborne/sprinting/sneaking.
     */
    public static void attack(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Only players in Epic Fight mode get left-hand attacks; vanilla mode falls through to
        // nothing.
        if (patch == null || patch.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT) {
            return;
        }
        if (player.isSpectator() || !MixedStance.isActive(patch)) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        // A refused press refreshes the deadline, so the last press wins. A press at tick 100
        // stays replayable until tick 114.
        if (!patch.getEntityState().canBasicAttack()) {
            // Mid-attack: the press becomes a buffered input, replayed by the player tick
            // handler once a basic attack is allowed again.
            PENDING.put(player.getUUID(), now + BUFFER_TICKS);
            return;
        }
        // A direct press replaces any buffered one, so the tick handler cannot replay it a second
        // time.
        PENDING.remove(player.getUUID());
        var autos = autosFor(patch);
        // Null when the offhand belongs to no family. This also blocks situational clips, since
        // they share the same family lookup.
        if (autos == null || autos.length == 0) {
            return;
        }
        // Jump/dash/sneak attacks are one-shots: they play and reset the chain, they do not
        // advance it. They take priority over sneaking (crouch in the air plays the jump).
        AnimationManager.AnimationAccessor<ComboAttackAnimation> clip = situational(patch, player);
        // Payment comes before any chain update, so an unaffordable press neither advances nor
        // refreshes the chain.
        if (!payStamina(patch, player, clip)) {
            return;
        }
        if (clip != null) {
            // After a one-shot, the chain does not restart at the first auto: the next auto within
            // the window is autos[1].
            CHAINS.put(player.getUUID(), new Chain(1, now + COMBO_WINDOW_TICKS));
        } else {
            Chain chain = CHAINS.get(player.getUUID());
            // The window is inclusive. A chain written at tick 100 holds at tick 160 and resets to
            // 0 at tick 161.
            int index = chain != null && now <= chain.expiresAt() ? chain.nextIndex() : 0;
            // Example: a katana chain left at index 4 becomes 4 % 3 = 1 after swapping to a
            // three-auto sword.
            index %= autos.length; // safety after weapon swaps
            clip = autos[index];
            // Sword/curved: after the last auto the chain loops back to the second one instead
            // of the first. Other families loop through all autos.
            boolean swordLoop = offFamily(patch) == OffhandFamily.SWORD
                    || offFamily(patch) == OffhandFamily.CURVED;
            // A three-auto sword plays 0,1,2,1,2,1… while a four-auto greatsword plays 0,1,2,3,0.
            int next = swordLoop && index == autos.length - 1 ? 1 : (index + 1) % autos.length;
            CHAINS.put(player.getUUID(), new Chain(next, now + COMBO_WINDOW_TICKS));
        }
        patch.playAnimationSynchronized(clip, 0f);
    }

    /**
     * Charges the combo-attack skill's resource for a left-hand attack. Autos and sneak clips
     * spend the skill's normal cost; jump and dash clips spend the air/dash attack consumption,
     * scaled by the stamina modifier when the resource is stamina. Returns false when the
     * player cannot afford the attack, which aborts it.
     */
    private static boolean payStamina(ServerPlayerPatch patch, ServerPlayer player,
                                      AnimationManager.AnimationAccessor<ComboAttackAnimation> situational) {
        // Creative players attack without paying.
        if (player.isCreative()) {
            return true;
        }
        SkillContainer c = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        Skill skill = c == null ? null : c.getSkill();
        if (skill == null) {
            return true; // no combo-attack skill: just fire
        }
        // Sneak clips are neither jump nor dash, so they fall through to the normal skill cost.
        boolean air = isJump(situational);
        boolean dash = isDash(situational);
        if (!air && !dash) {
            return patch.consumeForSkill(skill, skill.getResourceType());
        }
        // Cost stays 0 when the skill does not implement the accessor, so jump and dash attacks
        // are then charged nothing extra.
        float cost = 0f;
        if (skill instanceof BasicAttackAccessor ba) {
            cost = air ? ba.er$airAttackConsumption() : ba.er$dashAttackConsumption();
        }
        if (skill.getResourceType() == Skill.Resource.STAMINA) {
            // The stamina modifier applies only to stamina-based skills; other resources spend the
            // raw consumption.
            cost = patch.getModifiedStaminaConsume(cost);
        }
        return patch.consumeForSkill(skill, skill.getResourceType(), cost);
    }

    /**
     * Must list every jump clip returned by situational, or that clip is charged the normal cost.
     */
    private static boolean isJump(AnimationManager.AnimationAccessor<ComboAttackAnimation> a) {
        return a != null && (a.equals(LeftHandAnimations.GS_JUMP) || a.equals(LeftHandAnimations.KA_JUMP)
                || a.equals(LeftHandAnimations.SW_JUMP) || a.equals(LeftHandAnimations.CG_JUMP)
                || a.equals(LeftHandAnimations.TA_JUMP));
    }

    /**
     * Must list every dash clip returned by situational, or that clip is charged the normal cost.
     */
    private static boolean isDash(AnimationManager.AnimationAccessor<ComboAttackAnimation> a) {
        return a != null && (a.equals(LeftHandAnimations.GS_DASH) || a.equals(LeftHandAnimations.KA_DASH)
                || a.equals(LeftHandAnimations.SW_DASH) || a.equals(LeftHandAnimations.CG_DASH)
                || a.equals(LeftHandAnimations.TA_DASH));
    }

    /**
     * Wielder offhand family: selects auto arrays and situational clip sets.
     */
    private enum OffhandFamily { GREATSWORD, COLOSSAL, CURVED, KATANA, SWORD }

    /**
     * Resolved from the held offhand on every call, so a swap takes effect on the next press.
     */
    private static OffhandFamily offFamily(ServerPlayerPatch patch) {
        Item offItem = patch.getOriginal().getOffhandItem().getItem();
        return resolveFamily(ColossalGreatsword.is(offItem), ERWeapons.isTachi(offItem),
                offCategory(patch));
    }

    /** Routing decision; null = no left-hand clips. */
    private static OffhandFamily resolveFamily(boolean isColossal, boolean isTachi,
                                               WeaponCategory cat) {
        // Item identity is checked before the weapon category.
        if (isColossal) return OffhandFamily.COLOSSAL;
        // An item that passes ERWeapons.isTachi routes to CURVED, never KATANA, whatever its
        // category.
        if (isTachi) return OffhandFamily.CURVED;
        if (cat == CapabilityItem.WeaponCategories.GREATSWORD) return OffhandFamily.GREATSWORD;
        if (cat == CapabilityItem.WeaponCategories.TACHI) return OffhandFamily.KATANA;
        if (cat == CapabilityItem.WeaponCategories.SWORD) return OffhandFamily.SWORD;
        // Any other category, including a missing capability, gives null.
        return null;
    }

    /**
     * Jump/dash/sneak one-shots for the current offhand. Airborne takes priority over sneaking,
     * and sneaking over sprinting. Null when the offhand has no left-hand clips, or when the
     * player is on the ground and neither sneaking nor sprinting.
     */
    private static AnimationManager.AnimationAccessor<ComboAttackAnimation> situational(
            ServerPlayerPatch patch, ServerPlayer player) {
        OffhandFamily f = offFamily(patch);
        if (f == null) return null;
        // A player falling at 0.05 or faster per tick is not airborne and gets the sneak, dash or
        // auto clip instead. The same holds in water.
        boolean airborne = !player.onGround() && !player.isInWater() && player.getDeltaMovement().y() > -0.05;
        if (airborne) return switch (f) {
            case GREATSWORD -> LeftHandAnimations.GS_JUMP;
            case KATANA -> LeftHandAnimations.KA_JUMP;
            case SWORD -> LeftHandAnimations.SW_JUMP;
            case COLOSSAL -> LeftHandAnimations.CG_JUMP;
            case CURVED -> LeftHandAnimations.TA_JUMP;
        };
        // Crouching while sprinting plays the sneak clip, not the dash.
        if (player.isShiftKeyDown()) return switch (f) {
            case GREATSWORD -> LeftHandAnimations.GS_SNEAK;
            case KATANA -> LeftHandAnimations.KA_SNEAK;
            case SWORD -> LeftHandAnimations.SW_SNEAK;
            case COLOSSAL -> LeftHandAnimations.CG_SNEAK;
            case CURVED -> LeftHandAnimations.TA_SNEAK;
        };
        if (player.isSprinting()) return switch (f) {
            case GREATSWORD -> LeftHandAnimations.GS_DASH;
            case KATANA -> LeftHandAnimations.KA_DASH;
            case SWORD -> LeftHandAnimations.SW_DASH;
            case COLOSSAL -> LeftHandAnimations.CG_DASH;
            case CURVED -> LeftHandAnimations.TA_DASH;
        };
        return null;
    }

    /**
     * Ordered left-hand auto clips for the current offhand.
     * Returns null when the held offhand is not one we animate.
     */
    private static AnimationManager.AnimationAccessor<ComboAttackAnimation>[] autosFor(ServerPlayerPatch patch) {
        // A new array is built per call. Lengths are greatsword 4, colossal 3, curved 3, katana 5
        // and sword 3.
        OffhandFamily f = offFamily(patch);
        if (f == null) return null;
        return switch (f) {
            case GREATSWORD -> new AnimationManager.AnimationAccessor[] {
                    LeftHandAnimations.GS_AUTO1, LeftHandAnimations.GS_AUTO2,
                    LeftHandAnimations.GS_AUTO3, LeftHandAnimations.GS_AUTO4 };
            case COLOSSAL -> new AnimationManager.AnimationAccessor[] {
                    LeftHandAnimations.CG_AUTO1, LeftHandAnimations.CG_AUTO2, LeftHandAnimations.CG_AUTO3 };
            case CURVED -> new AnimationManager.AnimationAccessor[] {
                    LeftHandAnimations.TA_AUTO1, LeftHandAnimations.TA_AUTO2, LeftHandAnimations.TA_AUTO3 };
            case KATANA -> new AnimationManager.AnimationAccessor[] {
                    LeftHandAnimations.KA_AUTO1, LeftHandAnimations.KA_AUTO2, LeftHandAnimations.KA_AUTO3,
                    LeftHandAnimations.KA_AUTO4, LeftHandAnimations.KA_AUTO5 };
            case SWORD -> new AnimationManager.AnimationAccessor[] {
                    LeftHandAnimations.SW_AUTO1, LeftHandAnimations.SW_AUTO2, LeftHandAnimations.SW_AUTO3 };
        };
    }

    private static WeaponCategory offCategory(ServerPlayerPatch patch) {
        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        // Null when the offhand has no Epic Fight capability.
        return cap == null ? null : cap.getWeaponCategory();
    }

    /** True if the animation is one of our left-hand clips (registry path contains "/lefthand/"). */
    public static boolean isLeftClip(AnimationManager.AnimationAccessor<?> animation) {
        if (animation == null) {
            return false;
        }
        ResourceLocation key = animation.registryName();
        // Matches by path substring in any namespace, so every clip registered under a lefthand
        // folder counts.
        return key != null && key.getPath().contains("/lefthand/");
    }
}
