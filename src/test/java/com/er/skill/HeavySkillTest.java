/*
 * Drives the greatsword heavy innate skill through the skill container's execute and release calls
 * plus game ticks. Each result is read from the clip the animator is playing, the charge ticks
 * stored per clip in Epic Fight's synced animation variables, the stamina drop, and a phase's
 * damage modifier applied to a base of 10. The first test walks one player through a fixed
 * sequence: a failed press, charge and release, the chained second heavy, a run heavy, then an air
 * heavy. Between steps it waits until skills are allowed again. The second test uses fresh players
 * for the charge cap and for the off-hand grips.
 */
package com.er.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.combat.ChargeClips;
import com.er.combat.HeavyChainTracker;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class HeavySkillTest extends GameTest {

    /** Job 7: hold → charge clip; release → heavy with its charge, stamina and damage; second heavy in the window; run and air heavies at once. */
    @Test
    void heldInnateKeyChargesAndReleasesTheHeavies() throws Exception {
        ServerPlayer player = player();
        // armed ticks once so the innate slot is filled before it is read.
        ServerPlayerPatch patch = armed(player, ERItems.KNIGHTS_GREATSWORD.get(), null);
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        assertEquals(ERSkills.GREATSWORD_HEAVY, innate.getSkill());

        patch.setStamina(2.0F);   // not enough for a charge: the press does nothing
        assertFalse(innate.requestExecute(new CompoundTag()));
        assertFalse(playing(patch, GreatswordAnimations.HEAVY_CHARGE));
        patch.setStamina(patch.getMaxStamina());

        // With full stamina the press starts the charge clip and marks the patch as charging.
        assertTrue(innate.requestExecute(new CompoundTag()));
        assertTrue(playing(patch, GreatswordAnimations.HEAVY_CHARGE) && ChargeClips.isCharging(patch));
        // Twelve held ticks become the charge value recorded on the heavy at release.
        game.tick(12);
        // Read after charging, so the checked drop of 4 is what the release itself costs.
        float stamina = patch.getStamina();
        innate.requestRelease();
        assertTrue(playing(patch, GreatswordAnimations.HEAVY_ATTACK) && !ChargeClips.isCharging(patch));
        assertEquals(12, chargeOf(patch, GreatswordAnimations.HEAVY_ATTACK));
        assertEquals(stamina - 4.0F, patch.getStamina(), 1e-4);
        // The first phase's modifier applied to a base of 10 gives 13 at 12 ticks of charge; the
        // target is a fresh player.
        float hit = GreatswordAnimations.HEAVY_ATTACK.get().getEpicFightDamageSource(player.damageSources().mobAttack(player), patch,
                player(), GreatswordAnimations.HEAVY_ATTACK.get().phases[0]).getDamageModifier().getResult(10F);
        assertEquals(13.0F, hit, 1e-4);
        // After the first heavy, a second one is pending at the current game time.
        assertTrue(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));

        // The first heavy still blocks skills, so the next press waits until the entity state
        // allows them.
        untilSkillsAllowed(patch);
        assertTrue(innate.requestExecute(new CompoundTag()));
        // Inside the window the press starts the second-charge clip, not the first charge.
        assertTrue(playing(patch, GreatswordAnimations.SECOND_CHARGE));
        stamina = patch.getStamina();
        innate.requestRelease();
        assertTrue(playing(patch, GreatswordAnimations.SECOND_HEAVY_ATTACK));
        // Released at once, so the recorded charge is the skill's minimum.
        assertEquals(GreatswordHeavySkill.DEFAULT_MIN_CHARGE_TICKS, chargeOf(patch, GreatswordAnimations.SECOND_HEAVY_ATTACK));
        assertEquals(stamina - 2.0F, patch.getStamina(), 1e-4);
        // The second heavy uses up the pending window.
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));

        untilSkillsAllowed(patch);
        player.setSprinting(true);
        // Stamina is read before the press because a run heavy pays on the press itself: 4 here.
        stamina = patch.getStamina();
        assertTrue(innate.requestExecute(new CompoundTag()));
        assertTrue(playing(patch, GreatswordAnimations.RUN_HEAVY));
        // The run heavy starts at once with a fixed charge of 8.
        assertEquals(8, chargeOf(patch, GreatswordAnimations.RUN_HEAVY));
        assertEquals(stamina - 4.0F, patch.getStamina(), 1e-4);
        innate.requestRelease();
        // Release changes nothing: the run heavy keeps playing and no hold remains.
        assertTrue(playing(patch, GreatswordAnimations.RUN_HEAVY) && !patch.isHoldingAny());

        untilSkillsAllowed(patch);
        player.setSprinting(false);
        // An upward velocity of 0.42; the tick moves the player up so the press sees an airborne
        // player.
        player.setDeltaMovement(0, 0.42, 0);   // a jump
        game.tick();
        stamina = patch.getStamina();
        assertTrue(innate.requestExecute(new CompoundTag()));
        assertTrue(playing(patch, GreatswordAnimations.AIR_HEAVY));
        // The air heavy starts at once with a fixed charge of 12 and costs 4.
        assertEquals(12, chargeOf(patch, GreatswordAnimations.AIR_HEAVY));
        assertEquals(stamina - 4.0F, patch.getStamina(), 1e-4);
    }

    /** Rules: a held charge releases itself past 16 ticks at full charge (cost 5, ×1.6); grips pick one-hand and powerstance clips, powerstance pays ×1.5. */
    @Test
    void chargeCapAndGrips() throws Exception {
        ServerPlayerPatch patch = armed(player(), ERItems.KNIGHTS_GREATSWORD.get(), null);
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        float stamina = patch.getStamina();
        innate.requestExecute(new CompoundTag());
        // Twenty ticks passes the 16-tick cap, so the heavy fires without any release call.
        game.tick(20);
        assertTrue(playing(patch, GreatswordAnimations.HEAVY_ATTACK) && !patch.isHoldingAny());
        // Charge stops at 16, costs 5, and turns a base of 10 into 16.
        assertEquals(16, chargeOf(patch, GreatswordAnimations.HEAVY_ATTACK));
        assertEquals(stamina - 5.0F, patch.getStamina(), 1e-4);
        assertEquals(16.0F, GreatswordAnimations.HEAVY_ATTACK.get().getEpicFightDamageSource(patch.getOriginal().damageSources().mobAttack(patch.getOriginal()),
                patch, null, GreatswordAnimations.HEAVY_ATTACK.get().phases[0]).getDamageModifier().getResult(10F), 1e-4);

        // An off-hand uchigatana, from another family, makes the press pick the one-hand charge
        // clip.
        ServerPlayerPatch oneHand = armed(player(), ERItems.KNIGHTS_GREATSWORD.get(), ERItems.UCHIGATANA.get());
        oneHand.getSkill(SkillSlots.WEAPON_INNATE).requestExecute(new CompoundTag());
        assertTrue(playing(oneHand, GreatswordAnimations.OH_HEAVY_CHARGE));

        // An off-hand claymore, of the same category, gives powerstance; sprinting then picks the
        // powerstance run heavy at 4 × 1.5 = 6 stamina.
        ServerPlayerPatch dual = armed(player(), ERItems.KNIGHTS_GREATSWORD.get(), ERItems.CLAYMORE.get());
        dual.getOriginal().setSprinting(true);
        stamina = dual.getStamina();
        dual.getSkill(SkillSlots.WEAPON_INNATE).requestExecute(new CompoundTag());
        assertTrue(playing(dual, GreatswordAnimations.PS_RUN_HEAVY));
        assertEquals(stamina - 6.0F, dual.getStamina(), 1e-4);
    }

    /** A grounded player holding {@code main} (and {@code off}) with the weapon's innate skill in its slot, as Epic Fight fills it. */
    private static ServerPlayerPatch armed(ServerPlayer player, Item main, Item off) {
        ItemStack stack = new ItemStack(main);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // A null off hand leaves that hand as it was.
        if (off != null) player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off));
        // One tick lets Epic Fight put the weapon's innate skill in its slot.
        game.tick();
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    private static boolean playing(ServerPlayerPatch patch, AssetAccessor<? extends StaticAnimation> clip) {
        // True while the animator has a player for this clip.
        return patch.getAnimator().getPlayer(clip).isPresent();
    }

    private static int chargeOf(ServerPlayerPatch patch, AssetAccessor<? extends StaticAnimation> clip) {
        // A missing charge value becomes -1, so it fails any charge comparison.
        return patch.getAnimator().getVariables().get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(), clip).orElse(-1);
    }

    private static void untilSkillsAllowed(ServerPlayerPatch patch) {
        // Waits at most 40 ticks; the assertion after it fails if skills are still blocked.
        for (int i = 0; i < 40 && !patch.getEntityState().canUseSkill(); i++) game.tick();
        assertTrue(patch.getEntityState().canUseSkill());
    }
}
