/*
 * Tests the blade wake and trail system. It covers WakeConfig loading from the jar and from a
 * config-directory copy, how played swings start Epic Fight trail particles with per-move
 * lifetime, alpha, band and colour, BladeWake shedding particles along smoothed trail edges, and
 * the ribbon's wait check for pinned windows. Helpers find the newest trail particle of a clip
 * among the live particles and read its TrailInfo and alpha through mixin accessors and
 * reflection. Tests that write config files or change the held item undo this in finally blocks,
 * reloading client resources so later tests see the jar's settings again.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.client.wake.BladeWake;
import com.er.client.wake.TrailSmoothing;
import com.er.client.wake.WakeConfig;
import com.er.combat.ElementalSlash;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.gameasset.WeaponArtAnimations;
import com.er.mixin.AnimationTrailAccessor;
import com.er.mixin.TrailParticleAccessor;
import com.er.particle.BladeWakeOptions;
import com.er.registry.ERItems;
import com.er.wake.WakeFamilies;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle.TrailEdge;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class WakeTest extends GameTest {

    /**
     * Ensures the local player exists and returns the client-side player.
     */
    private static LocalPlayer client() {
        localPlayer();
        return Minecraft.getInstance().player;
    }

    /**
     * Reduces each part to its rate so whole lists can be compared in one assertion.
     */
    private static List<Double> rates(List<WakeSpec.Part> parts) {
        return parts.stream().map(WakeSpec.Part::rate).toList();
    }

    /** Job 19: the wake config loads families and elements from the jar, and a config copy retunes them on reload. */
    @Test
    void wakeConfigLoadsAndReloadsFromTheConfigCopy() throws Exception {
        // The family ids come back in this fixed order.
        assertEquals(List.of("glint_twinkle", "glint_spew"), WakeFamilies.ids());
        assertEquals(new WakeSpec.Family("glint_spew", 4, 4, 0, true), WakeConfig.family("glint_spew").orElseThrow());
        // Glintstone's attack has two parts. Heavy scales each rate by 1.5, turning 5 and 2 into
        // 7.5 and 3, and skill adds 3 to the first part's minimum life.
        List<WakeSpec.Part> attack = WakeConfig.resolve("glintstone", MoveClass.ATTACK, null);
        assertEquals(List.of(5.0, 2.0), rates(attack));
        assertEquals(List.of(7.5, 3.0), rates(WakeConfig.resolve("glintstone", MoveClass.HEAVY, null)));
        assertEquals(attack.get(0).lifeMin() + 3, WakeConfig.resolve("glintstone", MoveClass.SKILL, null).get(0).lifeMin());
        WakeSpec.Part slash = WakeConfig.resolve("glintstone", MoveClass.SLASH, null).get(1);
        assertEquals(15.0, slash.rate(), 1e-9);
        assertEquals(0.45, slash.carry());
        // Fiery has no entry in the jar file, so it takes the default element, whose first part
        // uses the cloud family.
        assertEquals("cloud", WakeConfig.resolve("fiery", MoveClass.ATTACK, null).get(0).family(), "no entry: 'default'");
        assertEquals(0.30f, WakeConfig.trailAlpha(false, MoveClass.ATTACK));
        // Trail lifetime for the slash in the later-move tier is 26.
        assertEquals(26, WakeConfig.trailLife(true, MoveClass.SLASH), "later moves use the third tier");

        // The config copy lives under config/er_animations/wake. The directory is created because
        // a fresh config folder may not have it.
        Path dir = FMLPaths.CONFIGDIR.get().resolve("er_animations").resolve("wake");
        Files.createDirectories(dir);
        Path wakes = dir.resolve("wakes.json"), families = dir.resolve("families.json");
        try {
            // Overrides glint_spew with fade_from 2 and light "world", and adds a made_up family
            // with no fields.
            Files.writeString(families, "{\"glint_spew\": {\"use\": 9, \"fade_from\": 2, \"light\": \"world\"}, \"made_up\": {}}");
            // Fiery's attack has one glint_spew part and one part naming an unknown family. Heavy
            // refers to attack by name, and the t_pose clip maps to the slash move. The trail sets
            // one glow alpha and a smooth value of 9.
            Files.writeString(wakes, "{\"fiery\": {\"attack\": [{\"family\": \"glint_spew\", \"rate\": 7, \"life\": [3, 9], \"band\": 3},"
                    + " {\"family\": \"nope\"}], \"heavy\": \"attack\", \"clips\": {\"t_pose\": \"slash\"}},"
                    + " \"trail\": {\"glow\": {\"alpha\": [0.9]}, \"smooth\": 9}}");
            // Reloading client resources re-reads both files from the config copy.
            game.clientResources().reload();
            // After the reload, fade_from reads 2 and the last flag turns false with light
            // "world", while the first two numbers stay at 4.
            assertEquals(new WakeSpec.Family("glint_spew", 4, 4, 2, false), WakeConfig.family("glint_spew").orElseThrow());
            List<WakeSpec.Part> fiery = WakeConfig.resolve("fiery", MoveClass.ATTACK, null);
            assertEquals(List.of(7.0), rates(fiery), "the unknown family's part is dropped");
            // Life reads back as written, while the band written as 3 is asserted at 1.0.
            assertEquals(List.of(3, 9, 1.0), List.of(fiery.get(0).lifeMin(), fiery.get(0).lifeMax(), fiery.get(0).band()));
            // The same list instance is returned, so the heavy move shares attack's parts rather
            // than holding a copy.
            assertSame(fiery, WakeConfig.resolve("fiery", MoveClass.HEAVY, null), "a move copying another");
            // The clip override makes the t_pose clip resolve through the slash move even when
            // asked for the attack.
            assertEquals(List.of(35.0), rates(WakeConfig.resolve("fiery", MoveClass.ATTACK,
                    ResourceLocation.fromNamespaceAndPath("er_animations", "t_pose"))), "a clip taking the slash");
            // The copy replaces the jar's file rather than merging with it, so glintstone, absent
            // from the copy, has no parts.
            assertEquals(List.of(), WakeConfig.resolve("glintstone", MoveClass.ATTACK, null), "the copy replaces the jar's file");
            // The glow attack alpha comes from the copy, and the heavy tier is asserted at 0.65. A
            // smooth of 9 reads back as 4.
            assertEquals(0.9f, WakeConfig.trailAlpha(true, MoveClass.ATTACK));
            assertEquals(0.65f, WakeConfig.trailAlpha(true, MoveClass.HEAVY));
            assertEquals(4, WakeConfig.trailSmooth());

            // Invalid JSON leaves the previous parse in place instead of clearing the config.
            Files.writeString(wakes, "{ not json");
            game.clientResources().reload();
            assertEquals(List.of(7.0), rates(WakeConfig.resolve("fiery", MoveClass.ATTACK, null)), "a broken file keeps the last");
        } finally {
            // Deleting both copies and reloading brings back the jar's files, which the check
            // after the block confirms.
            Files.deleteIfExists(wakes);
            Files.deleteIfExists(families);
            game.clientResources().reload();
        }
        assertEquals(List.of(5.0, 2.0), rates(WakeConfig.resolve("glintstone", MoveClass.ATTACK, null)));
    }

    /** Job 19: a played swing starts Epic Fight's trail with the move's look, the Colossus band and the slash colour. */
    @Test
    void playedSwingsStartTrailsWithTheMoveLook() throws Exception {
        LocalPlayer client = client();
        LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        // Reads the first trail entry of the clip's TRAIL_EFFECT property, which holds the texture
        // and hand set for the move.
        TrailInfo swing = GreatswordAnimations.AUTO1.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().get(0);
        assertEquals("er_animations:textures/particle/trail/glow.png", swing.texturePath().toString());
        assertEquals(InteractionHand.MAIN_HAND, swing.hand());
        // The paired clip carries one trail per hand, main hand first.
        assertEquals(List.of(InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND), GreatswordAnimations.PS_AUTO1.get()
                .getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().stream().map(TrailInfo::hand).toList());
        assertEquals("er_animations:textures/particle/trail/streak.png", KatanaAnimations.AUTO1.get()
                .getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().get(0).texturePath().toString());
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        try {
            // A plain claymore's first auto swing starts a trail with lifetime 14 and alpha 0.55,
            // and the heavy attack's trail lives 17 ticks.
            AnimationTrailParticle auto = played(patch, GreatswordAnimations.AUTO1);
            assertEquals(14, trail(auto).trailLifetime());
            assertEquals(0.55f, alpha(auto));
            assertEquals(17, trail(played(patch, GreatswordAnimations.HEAVY_ATTACK)).trailLifetime());

            // a glintstone claymore's heavy after the full charge: the band end and its life doubled
            ItemStack glint = new ItemStack(ERItems.CLAYMORE.get());
            WeaponProperties.set(glint, WeaponProperty.GLINTSTONE);
            client.setItemInHand(InteractionHand.MAIN_HAND, glint);
            // The tick lets the patch take up the glintstone blade, and the reset clears any trail
            // clip so the skill can execute.
            game.tick();
            patch.getAnimator().getPlayerFor(null).reset();
            SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
            assertTrue(innate.requestExecute(new CompoundTag()));
            // Holding for 16 ticks and then releasing plays the claymore thrust. Its trail is
            // found through started() because it was not played by hand.
            game.tick(16);
            innate.requestRelease();
            TrailInfo thrust = ThrustAnimations.CLAYMORE.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow().get(0);
            TrailInfo grown = trail(started(ThrustAnimations.CLAYMORE));
            // Lifetime doubles from 17 to 34. The band end stretches from a base of 0.1, so an end
            // z of 1.1 becomes 0.1 + 1.0 × 2 = 2.1.
            assertEquals(34, grown.trailLifetime());
            assertEquals(0.1 + (thrust.end().z - 0.1) * 2, grown.end().z, 1e-9);

            client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
            // A fiery slash is started for 10 ticks. While it runs, the swing's trail takes the
            // slash colour 252, 173, 63 over 255 at full alpha.
            ElementalSlash.begin(game.localPlayer(), "fiery", 10);
            AnimationTrailParticle fiery = played(patch, GreatswordAnimations.AUTO1);
            assertArrayEquals(new float[] {252 / 255f, 173 / 255f, 63 / 255f},
                    new float[] {trail(fiery).rCol(), trail(fiery).gCol(), trail(fiery).bCol()});
            assertEquals(1f, alpha(fiery));
            // After the 10 ticks the override is gone, and the next swing returns to the plain
            // alpha of 0.55.
            game.tick(10);
            assertNull(TrailOverrides.colorFor(patch), "the slash ran out");
            assertEquals(0.55f, alpha(played(patch, GreatswordAnimations.AUTO1)));
        } finally {
            client.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            patch.getAnimator().getPlayerFor(null).reset();
        }
    }

    /** Plays the clip on the client's own player and returns the trail particle it started. */
    private static AnimationTrailParticle played(LocalPlayerPatch patch, AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
        // The clip is played on the client with no transition. The trail particle it starts is
        // then looked up among the live particles.
        patch.playAnimationInClientSide(clip, 0F);
        return started(clip);
    }

    /** The newest live trail particle of the clip. */
    private static AnimationTrailParticle started(AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
        // The scan runs from the end, so the newest match wins while trails from earlier swings of
        // the same clip are still alive. Clips are compared by identity through the mixin
        // accessor.
        List<Particle> live = Minecraft.getInstance().particleEngine.particles();
        for (int i = live.size() - 1; i >= 0; i--) {
            if (live.get(i) instanceof AnimationTrailParticle p && ((AnimationTrailAccessor) p).er$animation() == clip) return p;
        }
        // The failure message names the clip's registry name.
        throw new AssertionError("no trail started for " + clip.registryName());
    }

    private static TrailInfo trail(AnimationTrailParticle particle) {
        // The mixin accessor exposes the trail info the particle was created with.
        return ((TrailParticleAccessor) particle).er$trailInfo();
    }

    /** The particle's alpha, which Minecraft keeps in a protected field with no getter. */
    private static float alpha(Particle particle) throws ReflectiveOperationException {
        // The field is looked up on Particle itself, where it is declared, so the read works for
        // any subclass instance.
        Field alpha = Particle.class.getDeclaredField("alpha");
        alpha.setAccessible(true);
        return alpha.getFloat(particle);
    }

    /** Job 19: a swing sheds its element's wake beads along the fresh edges, smoothed first, only while its window is open. */
    @Test
    void bladeWakeShedsAlongTheFreshEdges() {
        LocalPlayer client = client();
        LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        Level level = client.level();
        double x = spot();
        List<TrailEdge> edges = new ArrayList<>();
        // Four edges are spaced one block apart along X, each running from z 0 to z 2, except the
        // third, which reaches z 3 as a kink.
        for (int i = 0; i < 4; i++) edges.add(new TrailEdge(new Vec3(x + i, 1, 0), new Vec3(x + i, 1, i == 2 ? 3 : 2), 5));
        // Smoothing keeps the edge count and leaves the newest edge exactly where the blade is
        // now, while drawing the kink back between 2 and 3.
        TrailSmoothing.smooth(edges, 2, 2);
        assertEquals(4, edges.size());
        assertEquals(new Vec3(x + 3, 1, 2), edges.get(3).end, "the blade now is held");
        assertTrue(edges.get(2).end.z < 3 && edges.get(2).end.z > 2, "the kink is pulled in");
        // The third edge is replaced with a straight one so the shedding checks below see an even
        // band.
        edges.set(2, new TrailEdge(new Vec3(x + 2, 1, 0), new Vec3(x + 2, 1, 2), 5));

        TrailInfo info = TrailInfo.builder().create();
        ItemStack glint = new ItemStack(ERItems.CLAYMORE.get());
        WeaponProperties.set(glint, WeaponProperty.GLINTSTONE);
        client.setItemInHand(InteractionHand.MAIN_HAND, glint);
        try {
            // level.particles records every particle sent, so the slice past this size is what one
            // call produced.
            int before = level.particles.size();
            // The last argument closes the window, and nothing may be sent.
            BladeWake.shed(null, patch, info, GreatswordAnimations.AUTO1, edges, 2, false);
            assertEquals(before, level.particles.size(), "window closed");
            int live = Minecraft.getInstance().particleEngine.particles().size();
            BladeWake.shed(null, patch, info, GreatswordAnimations.AUTO1, edges, 2, true);
            List<Level.SentParticle> shed = level.particles.subList(before, level.particles.size());
            // With the window open, a glintstone blade sheds 10 glint_twinkle and 4 glint_spew
            // beads.
            assertEquals(10, shed.stream().filter(p -> p.options() instanceof BladeWakeOptions o && o.part().family().equals("glint_twinkle")).count());
            assertEquals(4, shed.stream().filter(p -> p.options() instanceof BladeWakeOptions o && o.part().family().equals("glint_spew")).count());
            // Every bead lies between the second and fourth edge along X and between z 0.9 and 2
            // along the blade.
            assertTrue(shed.stream().allMatch(p -> p.x() >= x + 1 && p.x() <= x + 3 && p.z() >= 0.9 && p.z() <= 2), "on the fresh blade band");
            // The 14 sent particles must also appear as live particles in the client engine.
            assertEquals(live + 14, Minecraft.getInstance().particleEngine.particles().size(), "live wake particles");

            client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
            before = level.particles.size();
            BladeWake.shed(null, patch, info, GreatswordAnimations.AUTO1, edges, 2, true);
            // A plain claymore falls back to the default element, which sends only vanilla cloud
            // particles. With an empty hand, nothing is sent.
            assertTrue(level.particles.subList(before, level.particles.size()).stream().allMatch(p -> p.options() == ParticleTypes.CLOUD),
                    "a plain blade sheds the default element");
            client.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            before = level.particles.size();
            BladeWake.shed(null, patch, info, GreatswordAnimations.AUTO1, edges, 2, true);
            assertEquals(before, level.particles.size(), "a bare hand sheds nothing");

            // played on the client, the swing's own trail sheds the wake as its blade sweeps
            client.setItemInHand(InteractionHand.MAIN_HAND, glint);
            before = level.particles.size();
            // Turning 10° each tick for 30 ticks sweeps the blade, so the played swing's own trail
            // gains fresh edges to shed from.
            patch.playAnimationInClientSide(GreatswordAnimations.AUTO1, 0F);
            for (int i = 0; i < 30; i++) {   // turning through the swing: the stand-in's blade rail follows the facing
                client.setYRot(client.getYRot() + 10F);
                game.tick();
            }
            assertTrue(level.particles.subList(before, level.particles.size()).stream()
                    .anyMatch(p -> p.options() instanceof BladeWakeOptions o && o.part().family().equals("glint_twinkle")));
        } finally {
            // Clearing the hand and the animator leaves no swing or trail running into later
            // tests.
            client.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            patch.getAnimator().getPlayerFor(null).reset();
        }
    }

    /** Job 19: a ribbon with pinned visual windows waits outside them and runs inside; unpinned clips never wait. */
    @Test
    void ribbonWaitsOutsideItsPinnedWindow() {
        client();
        LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        TrailInfo info = TrailInfo.builder().create();
        try {
            // This stance clip has pinned visual windows. At its first frame the ribbon waits, and
            // two ticks later it runs.
            patch.playAnimationInClientSide(WeaponArtAnimations.KATANA_STANCE_ATTACK1, 0f);
            assertTrue(BladeWake.ribbonWaits(patch, info, WeaponArtAnimations.KATANA_STANCE_ATTACK1));
            game.tick(2);
            assertFalse(BladeWake.ribbonWaits(patch, info, WeaponArtAnimations.KATANA_STANCE_ATTACK1));
            // The auto swing has no pinned windows, so its ribbon never waits.
            assertFalse(BladeWake.ribbonWaits(patch, info, GreatswordAnimations.AUTO1));
        } finally {
            // The reset stops the stance clip so it does not carry into later tests.
            patch.getAnimator().getPlayerFor(null).reset();
        }
    }
}
