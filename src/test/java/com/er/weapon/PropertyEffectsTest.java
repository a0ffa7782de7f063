/*
 * Checks how weapon properties act in combat on the shared GameTest world: Occult banking and
 * healing, the Colossus heavy-swing bonus, Raw and Sharp strength, and ambient particles. Helpers
 * arm a player with a skin item or with a stored property, deal mob-attack damage, and play Epic
 * Fight animations to put an attacker into a heavy swing or a dodge. Occult HUD updates are read
 * back from the network registry's delivery log. The worked numbers assume players start at 20
 * health.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.er.GameTest;
import com.er.gameasset.GreatswordAnimations;
import com.er.particle.ERParticles;
import com.er.registry.ERItems;
import com.er.status.OccultPoolMessage;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class PropertyEffectsTest extends GameTest {

    /**
     * Each call takes a player from player() and puts the stack in its main hand.
     */
    private static ServerPlayer holding(ItemStack stack) {
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p;
    }

    /**
     * A skin is its own item, with the property fixed by the item.
     */
    private static ItemStack skin(net.minecraft.world.item.Item base, WeaponProperty property) {
        return new ItemStack(ERItems.findSkin(base, property));
    }

    /**
     * Keeps the base item and records the property in the stack's data instead.
     */
    private static ItemStack stored(net.minecraft.world.item.Item base, WeaponProperty property) {
        ItemStack stack = new ItemStack(base);
        WeaponProperties.set(stack, property);
        return stack;
    }

    private static void hit(LivingEntity attacker, LivingEntity victim, float amount) {
        // Clearing the hurt cooldown lets hits land back to back; otherwise a second hit within
        // the cooldown would be reduced or ignored.
        victim.invulnerableTime = 0;
        victim.hurt(level().damageSources().mobAttack(attacker), amount);
    }

    private static void play(LivingEntity entity, AssetAccessor<? extends StaticAnimation> clip) {
        // Plays the clip with zero transition time, so the entity counts as in that animation at
        // once.
        EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class).getAnimator().playAnimation(clip, 0f);
    }

    private static OccultPoolMessage lastOccultPayload() {
        // Scans the log newest first and takes the last client-bound OccultPoolMessage. With none
        // sent it gives null, and the asserts that call it then throw.
        List<NetworkRegistry.Delivery> sent = NetworkRegistry.DELIVERED;
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i).payload() instanceof OccultPoolMessage m && sent.get(i).toClient()) return m;
        return null;
    }

    /** Job 10: Occult banks and restores (HUD payload), Colossus heavies hit ×1.2, Raw and Sharp grant strength, auras. */
    @Test
    void propertiesActOnHit() {
        // Occult: 10 taken banks 5, the wielder's next hit restores 10% of it (at least 1), each change sent to the HUD
        ServerPlayer occult = holding(skin(ERItems.CLAYMORE.get(), WeaponProperty.OCCULT));
        ServerPlayer foe = player();
        // 10 damage brings health from 20 to 10 and banks half of it, 5, with 120 ticks (6 s) left
        // on the pool.
        hit(foe, occult, 10f);
        assertEquals(10f, occult.getHealth(), 1e-4);
        assertEquals(5.0, OccultPool.remaining(occult), 1e-6);
        assertEquals(5f, lastOccultPayload().pool(), 1e-6);
        assertEquals(120, lastOccultPayload().ticksRemaining());
        // 10% of the pool of 5 is 0.5, raised to the minimum of 1, so health goes from 10 to 11
        // and the pool from 5 to 4.
        hit(occult, foe, 2f);
        assertEquals(11f, occult.getHealth(), 1e-4);
        assertEquals(4f, lastOccultPayload().pool(), 1e-6);

        // Colossus: a heavy swing hits 1.2 times as hard as a light one
        ServerPlayer colossus = holding(new ItemStack(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get()));
        ServerPlayer light = player(), heavy = player();
        hit(colossus, light, 5f);
        play(colossus, GreatswordAnimations.HEAVY_ATTACK);
        // The heavy swing deals 5 × 1.2 = 6, so the victim drops to 14 against the light victim's
        // 15.
        hit(colossus, heavy, 5f);
        assertEquals(15f, light.getHealth(), 1e-4);
        assertEquals(14f, heavy.getHealth(), 1e-4);

        // Raw: strength when struck; Sharp: strength when a dodge starts (not the other way round)
        ServerPlayer raw = holding(stored(ERItems.UCHIGATANA.get(), WeaponProperty.RAW));
        ServerPlayer sharp = holding(skin(ERItems.CLAYMORE.get(), WeaponProperty.SHARP));
        hit(foe, raw, 1f);
        hit(foe, sharp, 1f);
        // Raw gives 30 ticks of strength when struck, while Sharp gives none for the same hit.
        assertEquals(30, raw.getEffect(MobEffects.DAMAGE_BOOST).getDuration());
        assertFalse(sharp.hasEffect(MobEffects.DAMAGE_BOOST));
        play(sharp, ROLL);
        play(raw, ROLL);
        // One tick after the dodges start, Sharp has strength. Raw's effect has only ticked down
        // below 30, so a dodge does not renew it.
        game.tick();
        assertTrue(sharp.hasEffect(MobEffects.DAMAGE_BOOST));
        assertTrue(raw.getEffect(MobEffects.DAMAGE_BOOST).getDuration() < 30);

        // Ambient aura: a fiery blade gives off embers by its wielder, a plain one nothing
        ServerPlayer fiery = holding(stored(ERItems.LONG_SWORD.get(), WeaponProperty.FIERY));
        ServerPlayer plain = holding(new ItemStack(ERItems.LONG_SWORD.get()));
        // Only particles sent after this index, during the next tick, are checked, each within 2
        // blocks in x of a wielder.
        int before = level().particles.size();
        game.tick();
        var sent = level().particles.subList(before, level().particles.size());
        assertTrue(sent.stream().anyMatch(s -> s.options() == ERParticles.EMBER.get() && Math.abs(s.x() - fiery.getX()) < 2));
        assertTrue(sent.stream().noneMatch(s -> Math.abs(s.x() - plain.getX()) < 2));
    }

    /** Rule: the Occult pool banks at least 1, heals 10% / 20% (light / heavy) at most once a second, lapses after 6 s; Blasphemous banks too. */
    @Test
    void occultPoolRules() {
        ServerPlayer blasphemous = holding(new ItemStack(ERItems.BLASPHEMOUS_BLADE.get()));
        ServerPlayer foe = player();
        // Half of 1 is 0.5, raised to the minimum bank of 1.
        hit(foe, blasphemous, 1f);
        assertEquals(1.0, OccultPool.remaining(blasphemous), 1e-6);
        // Health is now 20 − 1 − 15 = 4. The 1.5 heal that follows is 20% of 7.5, so the pool
        // stands at 7.5 after this hit, not 8.5.
        hit(foe, blasphemous, 15f);
        assertEquals(4f, blasphemous.getHealth(), 1e-4);
        play(blasphemous, GreatswordAnimations.HEAVY_ATTACK);
        hit(blasphemous, foe, 1f);
        // The second hit lands within the same second, so it does not heal again.
        hit(blasphemous, foe, 1f);
        assertEquals(5.5f, blasphemous.getHealth(), 1e-4);
        game.tick(20);
        EpicFightCapabilities.getEntityPatch(blasphemous, LivingEntityPatch.class).getAnimator().stopPlaying(GreatswordAnimations.HEAVY_ATTACK);
        // After 20 ticks a light hit may heal again: 10% of the remaining 6 is 0.6, raised to 1,
        // giving 6.5 health and a pool of 5.
        hit(blasphemous, foe, 1f);
        assertEquals(6.5f, blasphemous.getHealth(), 1e-4);
        assertEquals(5.0, OccultPool.remaining(blasphemous), 1e-6);
        // The pool was last banked 120 ticks (6 s) ago, so it has lapsed and the next hit heals
        // nothing.
        game.tick(100);
        assertEquals(0.0, OccultPool.remaining(blasphemous), 1e-6);
        hit(blasphemous, foe, 1f);
        assertEquals(6.5f, blasphemous.getHealth(), 1e-4);

        ServerPlayer plain = holding(new ItemStack(ERItems.CLAYMORE.get()));
        hit(foe, plain, 4f);
        assertEquals(0.0, OccultPool.remaining(plain), 1e-6);
        // Banking directly, then clearing, still sends the HUD a payload with an empty pool.
        OccultPool.onDamageTaken(plain, 4f);
        OccultPool.clear(plain);
        assertEquals(0.0, OccultPool.remaining(plain), 1e-6);
        assertEquals(0f, lastOccultPayload().pool(), 1e-6);
    }
}
