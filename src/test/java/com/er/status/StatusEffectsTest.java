/*
 * Checks the custom mob effects by health before and after: bleed wound against healing,
 * vulnerable and cursed against magic damage, and burn over several ticks until a roll puts it
 * out. A second test covers OccultPool from the public side. It checks that damage fills the pool,
 * that clear empties it and sends an all-zero OccultPoolMessage, and that an untouched pool lapses
 * on its own.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.weapon.OccultPool;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class StatusEffectsTest extends GameTest {

    /**
     * Deals magic damage with the hurt window cleared and returns the health actually lost, so
     * several calls in a row each count fully.
     */
    private static float taken(LivingEntity victim, float amount) {
        float before = victim.getHealth();
        victim.invulnerableTime = 0;
        victim.hurt(level().damageSources().magic(), amount);
        return before - victim.getHealth();
    }

    /** Job 9: a bleed wound halves healing, vulnerable/cursed add 15% per level, burn ticks and a dodge puts it out. */
    @Test
    void effectsChangeHealingDamageAndBurn() {
        ServerPlayer wounded = player(), clean = player();
        wounded.addEffect(new MobEffectInstance(ERMobEffects.BLEED_WOUND, 100, 0));
        wounded.setHealth(10f);
        clean.setHealth(10f);
        wounded.heal(4f);
        clean.heal(4f);
        assertEquals(12f, wounded.getHealth(), 1e-4);
        // With a bleed wound, healing 4 restores only 2.
        assertEquals(14f, clean.getHealth(), 1e-4);

        ServerPlayer vulnerable = player(), both = player();
        vulnerable.addEffect(new MobEffectInstance(ERMobEffects.VULNERABLE, 100, 0));
        both.addEffect(new MobEffectInstance(ERMobEffects.VULNERABLE, 100, 0));
        both.addEffect(new MobEffectInstance(ERMobEffects.CURSED, 100, 1));
        // Vulnerable at level 1 turns 10 into 11.5 (+15%). Adding cursed at level 2 turns it into
        // 14.5, so the percentages add: 15% + 30%.
        assertEquals(11.5f, taken(vulnerable, 10f), 1e-4);
        assertEquals(14.5f, taken(both, 10f), 1e-4);
        assertEquals(4f, taken(clean, 4f), 1e-4);

        ServerPlayer burning = player();
        burning.addEffect(new MobEffectInstance(ERMobEffects.BURN, 40, 0));
        game.tick();
        // The first burn tick costs 2 and sets the player on fire.
        assertEquals(18f, burning.getHealth(), 1e-4);
        assertTrue(burning.isOnFire());
        game.tick(8);
        // After eight more ticks health is unchanged. After another eight, the second 2-point tick
        // has landed.
        assertEquals(18f, burning.getHealth(), 1e-4, "the next tick falls inside the first's hurt window");
        game.tick(8);
        assertEquals(16f, burning.getHealth(), 1e-4);
        // Starting a roll animation is expected to remove burn and the fire one tick later.
        EpicFightCapabilities.getEntityPatch(burning, LivingEntityPatch.class).getAnimator().playAnimation(ROLL, 0f);
        game.tick();
        assertFalse(burning.hasEffect(ERMobEffects.BURN));
        assertFalse(burning.isOnFire());
    }

    /** Public calls: OccultPool.remaining lapses with its window and clear empties it and tells the HUD. */
    @Test
    void occultPoolLapsesAndClears() {
        ServerPlayer p = player(), q = player();
        OccultPool.onDamageTaken(p, 10f);
        OccultPool.onDamageTaken(q, 10f);
        assertTrue(OccultPool.remaining(p) > 0);
        // Only q is cleared, so p shows the pool lapsing by itself after 120 ticks.
        OccultPool.clear(q);
        assertEquals(0.0, OccultPool.remaining(q));
        var last = NetworkRegistry.DELIVERED.get(NetworkRegistry.DELIVERED.size() - 1).payload();
        assertEquals(new OccultPoolMessage(0f, 0), last);
        game.tick(120);
        assertEquals(0.0, OccultPool.remaining(p));
    }
}
