package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.config.ERConfig;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.LeftHandAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.registry.entries.EpicFightSkills;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Each test builds its own fresh players, so state left on one player cannot leak into another.
 */
class CombatRulesTest extends GameTest {

    /** Job 13: Roll/Guard on login, off-hand packet → clip and stamina, powerstance damage, long staggers, dash link, elemental reach. */
    @Test
    void combatRulesApplyToTheMovesets() {
        ServerPlayer player = player();
        ServerPlayerPatch patch = patch(player);
        // A player on login already has Roll in the dodge slot and Guard in the guard slot.
        assertEquals(EpicFightSkills.ROLL.get(), patch.getSkill(SkillSlots.DODGE).getSkill());
        assertEquals(EpicFightSkills.GUARD.get(), patch.getSkill(SkillSlots.GUARD).getSkill());

        // mixed stance: the off-hand packet plays the off-hand katana's swing for the combo cost; a flint off hand does nothing
        hold(player, ERItems.CLAYMORE.get(), Items.FLINT);
        game.tick();   // on the ground: a plain swing, not the jump one
        // The stamina is read after the tick, so the comparison covers only the packet.
        float stamina = patch.getStamina();
        NetworkRegistry.deliver(new LeftAttackMessage(), false, player);
        assertTrue(patch.getAnimator().getPlayer(LeftHandAnimations.KA_AUTO1).isEmpty() && patch.getStamina() == stamina);
        hold(player, ERItems.CLAYMORE.get(), ERItems.UCHIGATANA.get());
        NetworkRegistry.deliver(new LeftAttackMessage(), false, player);
        assertTrue(patch.getAnimator().getPlayer(LeftHandAnimations.KA_AUTO1).isPresent());
        // A single off-hand swing costs exactly 1 stamina. The tolerance absorbs float rounding.
        assertEquals(stamina - 1.0F, patch.getStamina(), 1e-4);
        NetworkRegistry.deliver(new LeftAttackMessage(), false, player);   // mid-swing: buffered, played once free
        assertTrue(patch.getAnimator().getPlayer(LeftHandAnimations.KA_AUTO1).isPresent());
        // This waits at most 30 ticks for the buffered press to chain into the second swing. A
        // slower chain fails the next assert rather than hanging.
        for (int i = 0; i < 30 && patch.getAnimator().getPlayer(LeftHandAnimations.KA_AUTO2).isEmpty(); i++) game.tick();
        assertTrue(patch.getAnimator().getPlayer(LeftHandAnimations.KA_AUTO2).isPresent());
        // an off-hand colossal blade (attack speed 0.9 against its basis 1.0) swings at 0.9
        ServerPlayer lefty = player();
        hold(lefty, ERItems.UCHIGATANA.get(), ERItems.COLOSSAL_GREATSWORD.get());
        game.tick();
        NetworkRegistry.deliver(new LeftAttackMessage(), false, lefty);
        game.tick();
        // One tick of 0.05 s at speed 0.9 gives an elapsed time of 0.045.
        assertEquals(0.9F * 0.05F, patch(lefty).getAnimator().getPlayer(LeftHandAnimations.CG_AUTO1).orElseThrow().getElapsedTime(), 1e-4);
        // sprinting, it is the off-hand dash, for Epic Fight's dash cost (read through BasicAttackAccessor)
        untilFree(patch);
        player.setSprinting(true);
        stamina = patch.getStamina();
        NetworkRegistry.deliver(new LeftAttackMessage(), false, player);
        assertTrue(patch.getAnimator().getPlayer(LeftHandAnimations.KA_DASH).isPresent());
        // The dash costs 2 stamina, twice the plain off-hand swing.
        assertEquals(stamina - 2.0F, patch.getStamina(), 1e-4);
        player.setSprinting(false);
        // Ending the dash here keeps it from blocking the powerstance swing that follows.
        finish(patch, LeftHandAnimations.KA_DASH);

        // powerstance: the hit is recomputed from both weapons, 0.75 of each
        ServerPlayer target = targetAhead(player, 1.5);
        hold(player, ERItems.BROADSWORD.get(), ERItems.BROADSWORD.get());
        swing(patch, SwordAnimations.PS_AUTO1);
        finish(patch, SwordAnimations.PS_AUTO1);
        // Each hand counts the player's base attack of 1 plus the broadsword's damage modifiers.
        // With a bonus of 5, perHand is 6 and the expected loss is 0.75 × 2 × 6 = 9.
        float perHand = 1.0F + weaponBonus(new ItemStack(ERItems.BROADSWORD.get()));
        assertEquals(target.getMaxHealth() - 0.75F * 2 * perHand, target.getHealth(), 1e-3);

        // long staggers: the second heavy always staggers long, a plain swing keeps its short stun
        EpicFightDamageSource second = hit(player, GreatswordAnimations.SECOND_HEAVY_ATTACK);
        EpicFightDamageSource plain = hit(player, GreatswordAnimations.AUTO1);
        assertEquals(StunType.LONG, second.getStunType());
        assertEquals(StunType.SHORT, plain.getStunType());

        // dash combo link: the one-handed sword dash sends the combo on to the third swing
        hold(player, ERItems.BROADSWORD.get(), Items.FLINT);
        player.setSprinting(true);
        swing(patch, SwordAnimations.OH_DASH);
        // The counter is 2, so the next press plays the third swing.
        assertEquals(2, patch.getSkill(SkillSlots.COMBO_ATTACKS).getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
        player.setSprinting(false);

        // elemental reach: the blade deals its share, the reach zone past the blade its own
        ServerPlayer fighter = player();
        // The near target stands within the blade at 1.8. The far target stands past it, in the
        // reach zone, at 2.9.
        ServerPlayer near = targetAhead(fighter, 1.8), far = targetAhead(fighter, 2.9);
        ItemStack fiery = new ItemStack(ERItems.BROADSWORD.get());
        WeaponProperties.set(fiery, WeaponProperty.FIERY);
        fighter.setItemInHand(InteractionHand.MAIN_HAND, fiery);
        // The attack is read with the fiery blade already in hand, so it includes the weapon's
        // modifiers.
        float attack = (float) fighter.getAttributeValue(Attributes.ATTACK_DAMAGE);
        swing(patch(fighter), SwordAnimations.AUTO1);
        finish(patch(fighter), SwordAnimations.AUTO1);
        // Each target takes only its own share of the full attack, never both shares.
        assertEquals(near.getMaxHealth() - attack * ERConfig.bladeShare(), near.getHealth(), 1e-3);
        assertEquals(far.getMaxHealth() - attack * ERConfig.reachShare(), far.getHealth(), 1e-3);
        swing(patch(fighter), SwordAnimations.AUTO1);   // the same swing again reaches again
        finish(patch(fighter), SwordAnimations.AUTO1);
        // The far target's loss doubles, so a repeated swing is not limited to one reach hit per
        // target.
        assertEquals(far.getMaxHealth() - 2 * attack * ERConfig.reachShare(), far.getHealth(), 1e-3);
    }

    /** Rules: graceful jumps stagger long only with a Graceful blade; powerstance heavies ×1.2, the two-phase sword ×0.5, other clips and sources untouched. */
    @Test
    void staggersAndPowerstanceMultipliers() {
        ServerPlayer player = player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.KNIGHTS_GREATSWORD.get()));
        // The Knight's Greatsword counts as Graceful and its jump staggers long. The Claymore's
        // jump stays short.
        assertEquals(StunType.LONG, hit(player, GreatswordAnimations.JUMP).getStunType());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        assertEquals(StunType.SHORT, hit(player, GreatswordAnimations.JUMP).getStunType());

        ServerPlayerPatch patch = patch(player);
        hold(player, ERItems.BROADSWORD.get(), ERItems.BROADSWORD.get());
        float perHand = 1.0F + weaponBonus(new ItemStack(ERItems.BROADSWORD.get()));
        // The heavy factor 1.2, the two-phase factor 0.5 and 0.75 per hand all multiply. With
        // perHand 6: 1.2 × 0.5 × 0.75 × 2 × 6 = 5.4.
        assertEquals(1.2F * 0.5F * 0.75F * 2 * perHand, damageDuring(patch, SwordAnimations.PS_RUN_HEAVY, true), 1e-3);
        assertEquals(1.0F * 0.75F * 2 * perHand, damageDuring(patch, SwordAnimations.PS_AUTO2, true), 1e-3);
        // A vanilla source (not Epic Fight) keeps the raw 3, even during a powerstance clip.
        assertEquals(3.0F, damageDuring(patch, SwordAnimations.PS_AUTO2, false), 1e-3);
        // A one-handed clip leaves the raw 3 untouched.
        assertEquals(3.0F, damageDuring(patch, SwordAnimations.OH_AUTO1, true), 1e-3);
        hold(player, ERItems.KNIGHTS_GREATSWORD.get(), ERItems.KNIGHTS_GREATSWORD.get());
        perHand = 1.0F + weaponBonus(new ItemStack(ERItems.KNIGHTS_GREATSWORD.get()));
        // The greatsword run heavy takes no two-phase factor of 0.5.
        assertEquals(1.2F * 0.75F * 2 * perHand, damageDuring(patch, GreatswordAnimations.PS_RUN_HEAVY, true), 1e-3);
    }

    /** Rules: the mixed stance needs two of our weapons of different dual-wield families; only elemental blades share and reach; a two-handed dash keeps the counter. */
    @Test
    void stanceAndReachGates() {
        ServerPlayer player = player();
        ServerPlayerPatch patch = patch(player);
        hold(player, ERItems.CLAYMORE.get(), ERItems.UCHIGATANA.get());
        assertTrue(MixedStance.isActive(player));
        // Two greatswords share a family, so this is not the mixed stance, yet it is still
        // powerstance.
        hold(player, ERItems.CLAYMORE.get(), ERItems.KNIGHTS_GREATSWORD.get());
        assertFalse(MixedStance.isActive(player));
        assertTrue(Powerstance.isDualWielding(patch));
        hold(player, ERItems.CLAYMORE.get(), Items.FLINT);
        assertFalse(MixedStance.isActive(player) || Powerstance.isDualWielding(patch));
        // A null player reads as not in the stance rather than failing.
        assertFalse(MixedStance.isActive((ServerPlayer) null));

        ItemStack fiery = new ItemStack(ERItems.BROADSWORD.get());
        WeaponProperties.set(fiery, WeaponProperty.FIERY);
        assertTrue(ElementalReach.hasBuildup(fiery));
        assertFalse(ElementalReach.hasBuildup(new ItemStack(ERItems.BROADSWORD.get())) || ElementalReach.hasBuildup(ItemStack.EMPTY));
        // A plain blade gives no reach bonus, here with null as the second argument.
        assertEquals(0.0, ElementalReach.bonusFor(new ItemStack(ERItems.BROADSWORD.get()), null));
        hold(player, ERItems.BROADSWORD.get(), Items.AIR);
        // An empty off hand and a non-elemental blade leave the raw 3 unchanged.
        assertEquals(3.0F, damageDuring(patch, SwordAnimations.AUTO1, true), 1e-3);

        player.setSprinting(true);
        swing(patch, SwordAnimations.DASH);
        // Unlike the one-handed dash, this dash leaves the counter at 0.
        assertEquals(0, patch.getSkill(SkillSlots.COMBO_ATTACKS).getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
    }

    /** The damage a fresh target takes from a hit of 3 by the player while {@code clip} plays. */
    private static float damageDuring(ServerPlayerPatch patch, AnimationManager.AnimationAccessor<?> clip, boolean epicFight) {
        ServerPlayer attacker = patch.getOriginal();
        // The clip must already be playing when the hit lands, since the damage is checked during
        // it. The raw cast bridges the wildcard type.
        patch.playAnimationSynchronized((AnimationManager.AnimationAccessor) clip, 0F);
        ServerPlayer target = player();
        // The flag picks an Epic Fight source or a vanilla mob attack, so both paths can be
        // checked.
        target.hurt(epicFight ? new EpicFightDamageSource(attacker.damageSources().mobAttack(attacker))
                : attacker.damageSources().mobAttack(attacker), 3.0F);
        // The target is fresh and starts at full health, so max minus current is the damage taken.
        return target.getMaxHealth() - target.getHealth();
    }

    private static ServerPlayerPatch patch(ServerPlayer player) {
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    private static void hold(ServerPlayer player, Item main, Item off) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off));
    }

    /** A player standing {@code ahead} blocks in front of {@code attacker} (both facing +z on the ground). */
    private static ServerPlayer targetAhead(ServerPlayer attacker, double ahead) {
        ServerPlayer target = player();
        target.setPos(attacker.getX(), attacker.getY(), attacker.getZ() + ahead);
        return target;
    }

    /** A basic attack press on the ground; the clip it starts must be {@code expected}. */
    private static void swing(ServerPlayerPatch patch, AnimationManager.AnimationAccessor<?> expected) {
        // Ticking and waiting until free first makes the press start a new clip instead of being
        // buffered.
        game.tick();
        untilFree(patch);
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        // The combo skill must accept the request, or the expected clip could not be playing.
        assertTrue(combo.requestExecute(new CompoundTag()));
        assertTrue(patch.getAnimator().getPlayer(expected).isPresent());
    }

    private static void finish(ServerPlayerPatch patch, AnimationManager.AnimationAccessor<?> clip) {
        // This stops after 40 ticks at most, so a stuck clip cannot loop forever. It does not
        // check that the clip ended.
        for (int i = 0; i < 40 && patch.getAnimator().getPlayer(clip).isPresent(); i++) game.tick();
    }

    private static EpicFightDamageSource hit(ServerPlayer attacker, AnimationManager.AnimationAccessor<?> clip) {
        EpicFightDamageSource source = new EpicFightDamageSource(attacker.damageSources().mobAttack(attacker));
        source.setAnimation((AnimationManager.AnimationAccessor) clip);
        // The damage of 1 is only there to make the source resolve its stun type.
        player().hurt(source, 1.0F);
        return source;
    }

    private static float weaponBonus(ItemStack stack) {
        // A one-element array lets the lambda add to the total.
        float[] bonus = {0};
        stack.forEachModifier(net.minecraft.world.entity.EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            // Holders are compared by value(), and only main-hand attack damage modifiers are
            // summed.
            if (attribute.value() == Attributes.ATTACK_DAMAGE.value()) bonus[0] += (float) modifier.amount();
        });
        return bonus[0];
    }
}
