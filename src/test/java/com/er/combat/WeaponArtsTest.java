/*
 * Tests the public art-casting calls by spawning fresh players, starting a cast, advancing game
 * ticks and then checking what appeared near the caster or how much health bystanders lost. The
 * helpers share one pattern: a level query over an entity's bounding box grown by a radius.
 * Positions are checked on z for distance ahead, and on y for height. Scheduled calls take a tick
 * delay, so each test ticks past it before asserting, and sometimes checks just before it too.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.er.GameTest;
import com.er.client.wake.SlashOverride;
import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;
import com.er.registry.ERItems;
import com.er.vfx.effect.Art;
import com.er.vfx.entity.BeamEntity;
import com.er.vfx.entity.SpikeEntity;
import com.er.vfx.entity.SurgeEntity;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;
import com.er.vfx.registry.VfxParticles;
import com.er.weapon.ArtSlash;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WeaponArtsTest extends GameTest {

    /** A fresh player standing (dx, dz) from the anchor. */
    private static ServerPlayer near(Entity anchor, double dx, double dz) {
        ServerPlayer p = player();
        // Keeps the anchor's height, so the new player stands level with it and only the x and z
        // offsets differ.
        p.setPos(anchor.getX() + dx, anchor.getY(), anchor.getZ() + dz);
        return p;
    }

    private static <T extends Entity> List<T> around(Class<T> type, Entity anchor, double r) {
        // The box grows by r from its edges, not from the centre; the always-true filter accepts
        // every entity of the type.
        return level().getEntitiesOfClass(type, anchor.getBoundingBox().inflate(r), e -> true);
    }

    private static List<VfxEntity> vortices(Entity anchor) {
        // Counts only VORTEX-style effects within a fixed 8 blocks, so other effect styles near
        // the anchor are ignored.
        return level().getEntitiesOfClass(VfxEntity.class, anchor.getBoundingBox().inflate(8),
                e -> e.getStyle() == VfxStyle.VORTEX);
    }

    private static void hold(ServerPlayer p, WeaponProperty property) {
        // Replaces the main-hand stack, so calling it again swaps the element between a cast being
        // queued and being fired.
        ItemStack stack = new ItemStack(ERItems.CLAYMORE.get());
        WeaponProperties.set(stack, property);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** Job 14 (public calls): ArtEffects.play/playAhead/schedule/cancel place and time the cast; unknown names cast nothing. */
    @Test
    void artEffectsCastWhereAndWhen() {
        ServerPlayer atFeet = player(), ahead = player(), later = player();
        ServerPlayer victim = near(atFeet, 0, 2);
        ArtEffects.play(atFeet, Art.VORTEX_1, 1f);
        ArtEffects.playAhead(ahead, Art.VORTEX_1, 1f);
        // Delay 5 with offset -1.0: nothing exists after two ticks, and after six the vortex sits
        // one block behind the caster.
        ArtEffects.schedule(later, "VORTEX_1", 1f, 5, -1.0);
        // An unknown name must cast nothing and not throw.
        ArtEffects.schedule(later, "NO_SUCH_ART", 1f, 0, 0.0);
        game.tick(2);
        assertEquals(atFeet.getZ(), vortices(atFeet).get(0).getZ(), 1e-6);
        assertEquals(ahead.getZ() + 2.0, vortices(ahead).get(0).getZ(), 1e-6);
        // The bystander two blocks in front of atFeet has lost exactly 0.55 health after two
        // ticks.
        assertEquals(0.55f, 20f - victim.getHealth(), 1e-4);
        assertTrue(vortices(later).isEmpty());
        game.tick(4);
        assertEquals(later.getZ() - 1.0, vortices(later).get(0).getZ(), 1e-6);

        ServerPlayer cancelled = player();
        ArtEffects.schedule(cancelled, "VORTEX_1", 1f, 3, 0.0);
        ArtEffects.cancel(cancelled);
        // Five ticks outlast the three-tick delay, so a cast that survived the cancel would show
        // here.
        game.tick(5);
        assertTrue(vortices(cancelled).isEmpty());
    }

    /** Public calls: scheduleSlot begins a schooled slot's windup and reads the weapon when it fires; scheduleFrom moves the launch point; scheduleFull rolls a moonveil from the ground. */
    @Test
    void scheduledSlotsAndLaunchPoints() {
        ServerPlayer thrust = player();
        hold(thrust, WeaponProperty.FIERY);
        ArtEffects.scheduleSlot(thrust, "IMPALING_THRUST", 2);
        ArtEffects.scheduleSlot(thrust, "NO_SUCH_SLOT", 0);
        // The weapon changes before the two-tick delay runs out, so the assertions show the
        // element is read when the cast fires, not when it is queued.
        hold(thrust, WeaponProperty.MAGIC);
        game.tick(4);
        assertTrue(around(SurgeEntity.class, thrust, 8).isEmpty(), "not the flame spear of the weapon it was queued with");
        assertEquals(1, around(BeamEntity.class, thrust, 8).size(), "the sunbeam of the weapon it fires with");

        // A local player is used so that the slash element sent to the client can be read through
        // SlashOverride.
        ServerPlayer slasher = localPlayer();   // the client that sees the slash payload
        slasher.setPos(spot(), level().groundHeight, 0.5);
        hold(slasher, WeaponProperty.FIERY);
        ServerPlayer left = near(slasher, -0.25, 2.2), right = near(slasher, 0.25, 2.2), inside = near(slasher, -0.25, 1.7);
        ArtEffects.scheduleSlot(slasher, "VACUUM_SLASH", 1);
        // The element is set as soon as the windup is scheduled, before any tick.
        assertEquals("fiery", SlashOverride.get(slasher), "the windup tells the client the slash's element");
        game.tick(2);
        // Both targets stand 2.2 ahead, half a block apart, and each takes one sweep hit of 12 ×
        // 0.6 = 7.2; the one at 1.7 lies inside the sweep's inner radius and is untouched.
        assertEquals(7.2f, 20f - left.getHealth(), 1e-4, "one sweep hit (12 x 0.6) each, side by side");
        assertEquals(7.2f, 20f - right.getHealth(), 1e-4);
        assertEquals(20f, inside.getHealth(), "closer than the sweep's inner radius");
        slasher.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        ServerPlayer stomp = player();
        hold(stomp, WeaponProperty.FROSTY);
        ArtEffects.scheduleSlot(stomp, "STOMP", 0);
        game.tick(12);
        List<SpikeEntity> spikes = around(SpikeEntity.class, stomp, 20);
        assertFalse(spikes.isEmpty());
        // A frosty stomp raises spikes made only of packed ice.
        assertTrue(spikes.stream().allMatch(s -> s.getBlockId().equals("minecraft:packed_ice")));

        ServerPlayer from = player(), full = player();
        ArtEffects.scheduleFrom(from, "SPARK_SPEAR", 1f, 0, 1.0, 0.5);
        ArtEffects.scheduleFull(full, "MOONVEIL", 1f, 0, 0.0, 0.0, 30f);
        SurgeEntity spear = firstSurge(from), veil = firstSurge(full);
        assertEquals(from.getZ() + 1.0, spear.getZ(), 1e-6);
        // Worked example: the spear starts at feet height plus 0.82 of the eye height, minus the
        // 0.5 drop, and one block ahead.
        assertEquals(from.getY() + from.getEyeHeight() * 0.82 - 0.5, spear.getY(), 1e-6);
        // The moonveil rolls from 1.8 ahead and 1.2 above the feet, whatever the zero offsets
        // passed in.
        assertEquals(full.getZ() + 1.8, veil.getZ(), 1e-6);
        assertEquals(full.getY() + 1.2, veil.getY(), 1e-6);
    }

    private static SurgeEntity firstSurge(Entity caster) {
        // Checks before each tick, so a surge already present is returned at once; up to three
        // ticks are allowed before failing.
        for (int i = 0; i < 3; i++) {
            List<SurgeEntity> found = around(SurgeEntity.class, caster, 4);
            if (!found.isEmpty()) return found.get(0);
            game.tick();
        }
        throw new AssertionError("no surge cast by " + caster);
    }

    /** Public calls: BladeGather streams its school's motes after the delay; VortexCharge rings grow outward on their ticks. */
    @Test
    void gatherAndVortexCharge() {
        ServerPlayer gatherer = player();
        BladeGather.start(gatherer, "fire", 2, 5);
        // Recording the list size first lets motes count only particles spawned after this point.
        int before = level().particles.size();
        game.tick();
        // The delay of 2 has not run out after one tick, so no fire motes yet.
        assertEquals(0, motes(gatherer, before, VfxParticles.BEAD_FIRE.get()));
        game.tick(3);
        assertTrue(motes(gatherer, before, VfxParticles.BEAD_FIRE.get()) > 0);
        BladeGather.start(gatherer, "no-such-school", 3);
        before = level().particles.size();
        game.tick();
        assertEquals(0, motes(gatherer, before, VfxParticles.BEAD_FIRE.get()));
        // An unknown school falls back to dust motes instead of fire.
        assertTrue(motes(gatherer, before, VfxParticles.BEAD_DUST.get()) > 0);

        ServerPlayer caster = player();
        ServerPlayer mid = near(caster, 0, 4), far = near(caster, 0, 5.5);
        VortexCharge.schedule(caster, 9);
        game.tick(15);
        // Fifteen ticks after scheduling with 9, the ring has not reached 4 blocks; it does on the
        // next tick, costing 0.75, and reaches 5.5 two ticks later.
        assertEquals(20f, mid.getHealth());
        game.tick();
        assertEquals(19.25f, mid.getHealth(), 1e-4);
        assertEquals(20f, far.getHealth());
        game.tick(2);
        assertEquals(19.25f, far.getHealth(), 1e-4);
    }

    private static long motes(Entity near, int from, Object particle) {
        // Particles are matched by identity, and nearness is checked on x alone within 6 blocks.
        return level().particles.subList(from, level().particles.size()).stream()
                .filter(s -> s.options() == particle && Math.abs(s.x() - near.getX()) < 6).count();
    }

    /** Public calls: ArtSlash.throwFor refuses a dead direction and throws a flying slash; ArtSlash.fire cuts then bursts. */
    @Test
    void slashesFlyCutAndBurst() {
        ServerPlayer thrower = player();
        Vec3 eye = thrower.getEyePosition();
        // A zero direction has no heading, so the throw is refused and returns false.
        assertFalse(ArtSlash.throwFor(thrower, eye, Vec3.ZERO, "fiery", Float.NaN, 4f, 0, 0, false, false));
        assertTrue(ArtSlash.throwFor(thrower, eye, new Vec3(0, 0, 2), "fiery", Float.NaN, 4f, 0, 0, false, false));
        SlashProjectile thrown = around(SlashProjectile.class, thrower, 2).get(0);
        assertEquals(SlashPalette.FIRE, thrown.palette());
        game.tick();
        // After one tick the slash has moved 1.15 along z from the eye.
        assertEquals(eye.z + 1.15, thrown.getZ(), 1e-6);

        ServerPlayer caster = player();
        ServerPlayer victim = near(caster, 0, 1.5);
        ArtSlash.fire(caster, new ArtSlash.Spec(1f, 0, 0, false, false, 0.5f, 0, 0,
                SlashPalette.FIRE, SlashShape.CRESCENT, 2, false));
        game.tick();
        // The first tick's cut costs 1 health; two ticks later the projectile is gone and its
        // burst has cost a further 0.6, leaving fire particles near the caster.
        assertEquals(19f, victim.getHealth(), 1e-4);
        game.tick(2);
        assertTrue(around(SlashProjectile.class, caster, 4).isEmpty());
        assertEquals(18.4f, victim.getHealth(), 1e-4);
        assertTrue(level().particles.stream().anyMatch(s -> s.options() == SlashPalette.FIRE.particle()
                && Math.abs(s.x() - caster.getX()) < 3));
    }
}
