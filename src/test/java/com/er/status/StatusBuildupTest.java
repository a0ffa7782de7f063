/*
 * Checks status buildup as seen from outside: weapon hits and the erstatus command add stacks, and
 * StatusBuildup.stacks and the latest BuildupBarMessage show the count. The tests cover decay over
 * time, the proc at the threshold and its extra damage or effect, and the immunity window
 * afterwards. Each proc type is checked by its own effect or animation. StatusSignal resistance is
 * shown to raise the threshold that the bar reports. Every case uses fresh players from GameTest.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.er.GameTest;
import com.er.gameasset.StatusAnimations;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class StatusBuildupTest extends GameTest {

    /**
     * Creates a fresh player holding the item, with the weapon property written onto the stack
     * before it goes into the main hand.
     */
    private static ServerPlayer wielding(Item item, WeaponProperty property) {
        ServerPlayer p = player();
        ItemStack stack = new ItemStack(item);
        WeaponProperties.set(stack, property);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p;
    }

    /** A light melee hit once the victim's hurt window has passed. */
    private static void hit(LivingEntity attacker, LivingEntity victim) {
        hit(attacker, victim, 0.1f);
    }

    private static void hit(LivingEntity attacker, LivingEntity victim, float amount) {
        // Clearing the hurt window first means back-to-back hits all count. Without it, a later
        // hurt call would be absorbed and add no stacks.
        victim.invulnerableTime = 0;
        victim.hurt(level().damageSources().mobAttack(attacker), amount);
    }

    /**
     * Scans the deliveries from newest to oldest and returns the latest buildup bar, or null if
     * none was sent.
     */
    private static BuildupBarMessage lastBar() {
        List<NetworkRegistry.Delivery> sent = NetworkRegistry.DELIVERED;
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i).payload() instanceof BuildupBarMessage m) return m;
        return null;
    }

    /**
     * True while the entity's animator holds a player for the clip.
     */
    private static boolean playing(LivingEntity e, AssetAccessor<? extends StaticAnimation> clip) {
        return EpicFightCapabilities.getEntityPatch(e, LivingEntityPatch.class).getAnimator().getPlayer(clip).isPresent();
    }

    /** Job 8: weapon hits build stacks that decay, proc at the threshold with a bar payload, then immunity; /erstatus. */
    @Test
    void hitsBuildUpDecayAndProc() {
        ServerPlayer bloody = wielding(ERItems.CLAYMORE.get(), WeaponProperty.BLOODY);
        ServerPlayer victim = player();
        victim.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        victim.setHealth(100);
        hit(bloody, victim);
        hit(bloody, victim);
        // Two light hits from the bloody claymore give 8 stacks, so 4 per hit, reported against a
        // bar of 20.
        assertEquals(8, StatusBuildup.stacks(victim, StatusType.BLEEDING));
        assertEquals(new BuildupBarMessage(StatusType.BLEEDING.ordinal(), 8, 20, false), lastBar());
        game.tick(40);
        // After 40 ticks, one stack has decayed.
        assertEquals(7, StatusBuildup.stacks(victim, StatusType.BLEEDING));

        for (int i = 0; i < 3; i++) hit(bloody, victim);
        // Three more hits take 7 to 19, one short of 20, so there is no wound yet.
        assertFalse(victim.hasEffect(ERMobEffects.BLEED_WOUND));
        // The proc lands on top of a full-strength hit: 5 % of max health + 12, besides the hit itself
        float before = victim.getHealth(), strength = (float) bloody.getAttributeValue(Attributes.ATTACK_DAMAGE);
        hit(bloody, victim, strength);
        assertTrue(victim.hasEffect(ERMobEffects.BLEED_WOUND));
        // A fourth hit passes 20 and procs. With 100 max health, 5% is 5, plus 12 gives 17 on top
        // of the hit.
        assertEquals(strength + 17f, before - victim.getHealth(), 1e-4);
        assertEquals(new BuildupBarMessage(StatusType.BLEEDING.ordinal(), 20, 20, true), lastBar());
        hit(bloody, victim);
        // Right after the proc the victim is immune, so this hit adds nothing.
        assertEquals(0, StatusBuildup.stacks(victim, StatusType.BLEEDING));

        // A katana builds one less of its property, and the Cutting trait bleeds besides
        ServerPlayer frosty = wielding(ERItems.UCHIGATANA.get(), WeaponProperty.FROSTY);
        ServerPlayer second = player();
        hit(frosty, second);
        // One frosty katana hit gives 3 frostbite, one less than the claymore's 4, plus 2 bleeding
        // from the Cutting trait.
        assertEquals(3, StatusBuildup.stacks(second, StatusType.FROSTBITE));
        assertEquals(2, StatusBuildup.stacks(second, StatusType.BLEEDING));

        // The test command: an unknown status is refused, a known one procs on the named target
        assertEquals(0, game.runCommand(null, "erstatus bogus 5 " + second.getGameProfile().getName()));
        assertEquals(1, game.runCommand(null, "erstatus poison 25 " + second.getGameProfile().getName()));
        assertTrue(second.hasEffect(MobEffects.POISON));
        assertEquals(0, StatusBuildup.stacks(second, StatusType.POISON));
    }

    /** Job 8 rule: each status's proc does its own thing, lightning as delayed pulses that refuse more buildup. */
    @Test
    void eachProcDoesItsOwnThing() {
        ServerPlayer frost = procced("frostbite");
        assertTrue(frost.hasEffect(ERMobEffects.VULNERABLE));
        ServerPlayer fire = procced("fire");
        assertTrue(fire.hasEffect(ERMobEffects.BURN) && fire.isOnFire());
        ServerPlayer dark = procced("dark");
        assertTrue(dark.hasEffect(MobEffects.WITHER) && dark.hasEffect(ERMobEffects.CURSED));
        ServerPlayer mad = procced("madness");
        // Madness takes the player from 20 health to 12 at once.
        assertEquals(12f, mad.getHealth(), 1e-4);
        ServerPlayer sleep = procced("sleep");
        ServerPlayer bolt = procced("lightning");
        // Extra lightning buildup during the pulses is refused and leaves 0 stacks.
        game.runCommand(null, "erstatus lightning 5 " + bolt.getGameProfile().getName());
        assertEquals(0, StatusBuildup.stacks(bolt, StatusType.LIGHTNING));

        // Both proc animations are checked one tick later, not on the command's own tick.
        game.tick();
        assertTrue(playing(mad, StatusAnimations.MADNESS));
        assertTrue(playing(sleep, StatusAnimations.SLEEP));
        game.tick();
        sleep.hurt(level().damageSources().magic(), 1f);
        assertFalse(playing(sleep, StatusAnimations.SLEEP), "damage wakes the sleeper");

        // Lightning deals nothing at first, then 6 damage within the next 100 ticks.
        assertEquals(20f, bolt.getHealth(), 1e-4);
        game.tick(100);
        assertEquals(14f, bolt.getHealth(), 1e-4);
    }

    /** Job 8 rules: resistance (StatusSignal) raises the threshold until cleared; immunity ends after its window. */
    @Test
    void resistanceAndImmunityWindow() {
        ServerPlayer p = player();
        String name = p.getGameProfile().getName();
        // A resistance of 10 holds 25 frostbite below the reported threshold of 30.
        StatusSignal.setResistance(p, 10);
        game.runCommand(null, "erstatus frostbite 25 " + name);
        assertEquals(25, StatusBuildup.stacks(p, StatusType.FROSTBITE));
        assertEquals(30, lastBar().threshold());
        StatusSignal.clearResistance(p);
        // Once resistance is cleared, one more stack (26 in total) passes the threshold and procs,
        // leaving 0 stacks and the vulnerable effect.
        game.runCommand(null, "erstatus frostbite 1 " + name);
        assertEquals(0, StatusBuildup.stacks(p, StatusType.FROSTBITE));
        assertNotNull(p.getEffect(ERMobEffects.VULNERABLE));

        game.runCommand(null, "erstatus frostbite 5 " + name);
        assertEquals(0, StatusBuildup.stacks(p, StatusType.FROSTBITE), "immune right after a proc");
        // Waiting the type's full immunityTicks lets buildup count again.
        game.tick(StatusType.FROSTBITE.immunityTicks());
        game.runCommand(null, "erstatus frostbite 5 " + name);
        assertEquals(5, StatusBuildup.stacks(p, StatusType.FROSTBITE));
    }

    /**
     * Creates a fresh player and gives it 20 stacks of the named status through the command,
     * asserting the command succeeded.
     */
    private static ServerPlayer procced(String type) {
        ServerPlayer p = player();
        assertEquals(1, game.runCommand(null, "erstatus " + type + " 20 " + p.getGameProfile().getName()));
        return p;
    }
}
