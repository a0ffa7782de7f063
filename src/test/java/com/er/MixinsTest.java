package com.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.er.combat.HeavyChainTracker;
import com.er.config.ERConfig;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.WeaponArtAnimations;
import com.er.mixin.compat.EquipmentDisplayMixinPlugin;
import com.er.registry.ERItems;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.renderer.patched.item.RenderKatana;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class MixinsTest extends GameTest {

    /** Job 21: the two mixin configs (both in mods.toml) list every @Mixin class of com.er.mixin; the boot wove each
     *  of er_animations.mixins.json into its target, and none of the Equipment Display adapters, whose mod is absent. */
    @Test
    void everyListedMixinIsWovenIntoItsTarget() throws Exception {
        ClassLoader cl = getClass().getClassLoader();
        Set<String> listed = new TreeSet<>(), own = new TreeSet<>();
        CommentedConfig toml;
        try (InputStream in = cl.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        List<Config> configs = toml.get("mixins");
        // Exactly two mixin configs are expected in mods.toml.
        assertEquals(2, configs.size());
        for (Config c : configs) {
            JsonObject json;
            try (InputStream in = cl.getResourceAsStream(c.<String>get("config"))) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.get("package").getAsString();
            for (String side : List.of("mixins", "client", "server")) {
                if (json.has(side)) for (JsonElement e : json.getAsJsonArray(side)) {
                    // add returns false on a duplicate, so a mixin listed twice, across sides or
                    // configs, fails here.
                    assertTrue(listed.add(pkg + "." + e.getAsString()));
                    // Only this config's mixins are checked for weaving. The other config's
                    // adapters are expected not to weave, because their mod is absent.
                    if (c.get("config").equals("er_animations.mixins.json")) own.add(pkg + "." + e.getAsString());
                }
            }
            // The plugin class must load and implement IMixinConfigPlugin.
            if (json.has("plugin")) assertTrue(IMixinConfigPlugin.class.isAssignableFrom(Class.forName(json.get("plugin").getAsString())));
        }
        Map<String, String> targets = mixinTargets(cl);
        // This equality checks both directions: every listed name is a @Mixin class of the
        // package, and every @Mixin class is listed.
        assertEquals(targets.keySet(), listed);

        // woven: the target carries the mixin's merged members, or implements the accessor
        assertEquals(23, own.size());
        for (String mixin : own) {
            Class<?> target = Class.forName(targets.get(mixin));
            // Mixin tags the members it merges with @MixinMerged, naming the mixin. Accessor
            // mixins add no members, but make the target implement the mixin interface.
            boolean merged = Stream.concat(Arrays.stream(target.getDeclaredMethods()), Arrays.stream(target.getDeclaredFields()))
                    .map(m -> m.getAnnotation(MixinMerged.class)).anyMatch(a -> a != null && a.mixin().equals(mixin));
            assertTrue(merged || Arrays.stream(target.getInterfaces()).anyMatch(i -> i.getName().equals(mixin)), mixin);
        }

        // the adapters' plugin takes a render layer only in the shape it adapts
        ClassNode layer = new ClassNode();
        // RENDER_METHOD is name plus descriptor; stripping the name leaves the descriptor.
        MethodNode render = new MethodNode(Opcodes.ACC_PUBLIC, "renderLayer", EquipmentDisplayMixinPlugin.RENDER_METHOD.substring("renderLayer".length()), null, null);
        render.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "yesman/epicfight/client/world/capabilites/entitypatch/player/AbstractClientPlayerPatch", "isOffhandItemValid", "()Z"));
        render.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/player/AbstractClientPlayer", "getOffhandItem", "()Lnet/minecraft/world/item/ItemStack;"));
        render.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/alfr3xd/enhancedequipmentdisplay/client/render/OffHandShield", "ridesOnBack", "(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;)Z"));
        layer.methods.add(render);
        assertTrue(EquipmentDisplayMixinPlugin.supports(layer));
        // Appending a second getOffhandItem call is enough for supports to reject the layer.
        render.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/player/AbstractClientPlayer", "getOffhandItem", "()Lnet/minecraft/world/item/ItemStack;"));
        assertFalse(EquipmentDisplayMixinPlugin.supports(layer));
    }

    /** Combo mixins: sneak swaps (crouch, post-dodge), air attacks while airborne, heavy-chain resets, the combo clock of ComboEntryTracker. */
    @Test
    void comboMixinsFollowTheTrackers() {
        ServerPlayer player = player();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);

        player.setShiftKeyDown(true);
        assertSame(GreatswordAnimations.SNEAK_ATTACK, swing(patch), "crouching: every swing is the sneak attack");
        player.setShiftKeyDown(false);
        // With the sneak key released, a roll makes the next swing the sneak attack.
        patch.playAnimationSynchronized(ROLL, 0F);
        assertSame(GreatswordAnimations.SNEAK_ATTACK, swing(patch), "the first swing after a roll");
        // AUTO2 follows, so the post-roll sneak attack counted as the combo's first step (the
        // counter reads 2 below).
        assertSame(GreatswordAnimations.AUTO2, swing(patch));

        // the counter waits out the grace ticks once the swing frees the player, where Epic Fight's clock had already expired
        untilFree(patch);
        assertEquals(2, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
        // The counter holds for comboGraceTicks - 2 ticks and is 0 after 3 more. With a grace of
        // 20, it would still be 2 at tick 18 and 0 by tick 21.
        game.tick(ERConfig.comboGraceTicks() - 2);
        assertEquals(2, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
        game.tick(3);
        assertEquals(0, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));

        // a swing, or any other skill, ends the heavy chain
        HeavyChainTracker.openSecondHeavyWindow(player.getUUID(), level().getGameTime());
        swing(patch);
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));
        untilFree(patch);
        HeavyChainTracker.openSecondHeavyWindow(player.getUUID(), level().getGameTime());
        assertTrue(patch.getSkill(SkillSlots.DODGE).requestExecute(new CompoundTag()));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));

        // airborne (even rising) a greatsword plays its air attack
        untilFree(patch);
        // 0.42 upward is a jump's take-off speed, so the player is still rising when the attack
        // starts.
        player.setDeltaMovement(0, 0.42, 0);
        game.tick();
        List<?> moves = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(patch);
        assertTrue(combo.requestExecute(new CompoundTag()));
        // The air attack is expected as the last entry of the auto-attack list.
        assertTrue(patch.getAnimator().getPlayer((AnimationManager.AnimationAccessor<?>) moves.get(moves.size() - 1)).isPresent());
    }

    /** Mixins on guard, landing and clip motion: own guard-hit clips on a blocked hit, landing into motion, the sneak-edge bypass of greatsword clips, air clips held on landing. */
    @Test
    void guardLandingAndClipMotionMixins() {
        ServerPlayer player = player();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        game.tick(2);
        ServerPlayer attacker = player();
        assertSame(GreatswordAnimations.GUARD_HIT, guardedHit(player, patch, attacker, ERItems.CLAYMORE.get(), 15F));
        assertSame(KatanaAnimations.GUARD_HIT, guardedHit(player, patch, attacker, ERItems.UCHIGATANA.get(), 15F));
        // A non-weapon still blocks (guardedHit asserts it), but plays none of the mod's guard-hit
        // clips.
        assertNull(guardedHit(player, patch, attacker, Items.FLINT, 15F));
        assertNull(guardedHit(player, patch, attacker, ERItems.CLAYMORE.get(), 0F), "no stamina left: the guard breaks");

        // a short fall still moving lands straight into the motion; standing still, or from higher, the landing plays
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        // Heights 2 and 5 with sideways speed 0 or 0.3: only the short, moving fall skips the
        // landing clip.
        assertFalse(landsPlaying(player, patch, 2, 0.3));
        assertTrue(landsPlaying(player, patch, 2, 0));
        assertTrue(landsPlaying(player, patch, 5, 0.3));

        // crouched at an edge, a greatsword clip carries the player over it; a bare hand backs off
        player.setShiftKeyDown(true);
        // The player is three blocks up and crouched, so the move sees no ground under it, as at
        // an edge.
        player.setPos(player.getX(), level().groundHeight + 3, player.getZ());
        double x = player.getX();
        GreatswordAnimations.AUTO1.get().move(patch, new Vec3(0.5, 0, 0));
        assertEquals(x + 0.5, player.getX(), 1e-9);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        GreatswordAnimations.AUTO1.get().move(patch, new Vec3(0.5, 0, 0));
        // This is the same x as after the claymore step: the bare hand's move was backed off to
        // nothing.
        assertEquals(x + 0.5, player.getX(), 1e-9);
        player.setShiftKeyDown(false);

        // an air clip back on the ground keeps only its vertical motion
        player.setPos(player.getX(), level().groundHeight, player.getZ());
        // The horizontal part of the air clip is dropped on the ground, so x stays put. AUTO1 then
        // adds its full 0.5.
        GreatswordAnimations.AIR_HEAVY.get().move(patch, new Vec3(0.5, 0, 0));
        assertEquals(x + 0.5, player.getX(), 1e-9);
        GreatswordAnimations.AUTO1.get().move(patch, new Vec3(0.5, 0, 0));
        assertEquals(x + 1.0, player.getX(), 1e-9);
    }

    /** Client mixins: an expired heavy buffer becomes a light attack after the configured ticks, the katana sheath shows
     *  only in its stance, the hand hides and the camera steadies mid-roll. */
    @Test
    void clientMixins() throws Exception {
        ServerPlayer player = localPlayer();
        LocalPlayerPatch local = EpicFightCapabilities.getCachedLocalPlayerPatch();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        Minecraft mc = Minecraft.getInstance();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        // The server player and the client player must both hold the claymore: the client buffers
        // the input, and the server plays the swing.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        try {
            assertTrue(heavyClickBecomesLight(patch, local, false), "heavy_falls_back_to_light defaults on");
            assertFalse(heavyClickBecomesLight(patch, local, true), "the heavy key is still held");
            // The previous value is restored in the finally block even when the assertion fails,
            // so later tests see the default.
            Object old = editConfig("er_animations-common.toml", "input.heavy_falls_back_to_light", false);
            try {
                assertFalse(heavyClickBecomesLight(patch, local, false));
            } finally {
                editConfig("er_animations-common.toml", "input.heavy_falls_back_to_light", old);
            }
        } finally {
            // This restores the 2 stamina that heavyClickBecomesLight leaves on the client.
            local.setStamina(local.getMaxStamina());
            mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }

        ItemStack sheath = new ItemStack(ERItems.KATANA_SHEATH.get()), uchigatana = new ItemStack(ERItems.UCHIGATANA.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, uchigatana);
        assertEquals(List.of(Map.entry(InteractionHand.MAIN_HAND, uchigatana)), drawn(sheath, uchigatana, patch, InteractionHand.MAIN_HAND));
        // The stance clip plays on the server patch; the renderer is given that patch.
        patch.playAnimationSynchronized(WeaponArtAnimations.KATANA_STANCE_ATTACK1, 0F);
        assertEquals(List.of(Map.entry(InteractionHand.MAIN_HAND, uchigatana), Map.entry(InteractionHand.OFF_HAND, sheath)),
                drawn(sheath, uchigatana, patch, InteractionHand.MAIN_HAND));
        assertEquals(List.of(Map.entry(InteractionHand.OFF_HAND, uchigatana)), drawn(sheath, uchigatana, patch, InteractionHand.OFF_HAND));
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        assertEquals(List.of(Map.entry(InteractionHand.MAIN_HAND, claymore), Map.entry(InteractionHand.OFF_HAND, sheath)),
                drawn(sheath, claymore, patch, InteractionHand.OFF_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        mc.player.setXRot(10F);
        int frames = RenderEngine.getInstance().firstPersonFrames();
        // With no roll playing, the pitch passes through untouched.
        ViewportEvent.ComputeCameraAngles still = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(1, 10F, 0F));
        assertEquals(10F, still.getPitch());
        try {
            local.getClientAnimator().playAnimation(ROLL, 0F);
            assertTrue(NeoForge.EVENT_BUS.post(new RenderHandEvent(0F)).isCanceled());
            // Epic Fight's arms render once, counted as one first-person frame, before the roll's
            // window starts.
            assertEquals(frames + 1, RenderEngine.getInstance().firstPersonFrames(), "Epic Fight's arms before the roll's window");
            game.tick(4);
            assertTrue(NeoForge.EVENT_BUS.post(new RenderHandEvent(0F)).isCanceled());
            // The count does not move past frames + 1, so no first-person frame rendered during
            // the roll.
            assertEquals(frames + 1, RenderEngine.getInstance().firstPersonFrames(), "no hand at all mid-roll");
            ViewportEvent.ComputeCameraAngles rolling = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(1, 40F, 20F));
            assertEquals(19F, rolling.getPitch(), 1e-4);
            assertEquals(6F, rolling.getRoll(), 1e-4);
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            // The steadying applies only in first person.
            assertEquals(40F, NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(1, 40F, 20F)).getPitch(), "third person untouched");
        } finally {
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            local.getClientAnimator().stopPlaying(ROLL);
            mc.player.setXRot(0F);
        }
    }

    /** A basic attack press once the player is free and on the ground; the clip it started. */
    private static Object swing(ServerPlayerPatch patch) {
        // Waiting first keeps the request from being refused while the previous swing still runs.
        untilFree(patch);
        assertTrue(patch.getSkill(SkillSlots.COMBO_ATTACKS).requestExecute(new CompoundTag()));
        return patch.getAnimator().getPlayerFor(null).getAnimation();
    }

    /** Drops the player from {@code height} with {@code speed} sideways; whether the landing clip plays once it is down. */
    private static boolean landsPlaying(ServerPlayer player, ServerPlayerPatch patch, double height, double speed) {
        // Stopping any earlier landing makes isPresent reflect only this drop.
        patch.stopPlaying(GreatswordAnimations.GREATSWORD_LANDING);
        player.moveTo(player.getX(), level().groundHeight + height, player.getZ());
        player.setDeltaMovement(speed, -0.1, 0);
        // do-while ticks at least once, even if the player is already on the ground.
        do game.tick(); while (!player.onGround());
        // Zeroing the motion makes the next case start from standing still.
        player.setDeltaMovement(Vec3.ZERO);
        return patch.getAnimator().getPlayer(GreatswordAnimations.GREATSWORD_LANDING).isPresent();
    }

    /** Holding {@code held} and the guard with {@code stamina} left, the player is hit: the hit is blocked; the clip it plays, or null. */
    private static Object guardedHit(ServerPlayer player, ServerPlayerPatch patch, ServerPlayer attacker, Item held, float stamina) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        untilFree(patch);
        // The reset keeps a clip from an earlier call from being returned.
        patch.getAnimator().getPlayerFor(null).reset();
        patch.setStamina(stamina);
        SkillContainer guard = patch.getSkill(SkillSlots.GUARD);
        assertTrue(guard.requestExecute(new CompoundTag()));
        float health = player.getHealth();
        // This clears vanilla's post-hit immunity ticks, which would otherwise ignore back-to-back
        // hits.
        player.invulnerableTime = 0;
        // hurt returning false, with health unchanged, is the blocked hit.
        assertFalse(player.hurt(player.damageSources().mobAttack(attacker), 4F));
        assertEquals(health, player.getHealth());
        guard.requestRelease();
        // Stamina is refilled so the next call starts from a full bar.
        patch.setStamina(patch.getMaxStamina());
        return patch.getAnimator().getPlayerFor(null).getRealAnimation();
    }

    /**
     * A click of the innate key while the client is mid-swing with too little stamina for the heavy, the key then let go or
     * held: whether the player swings once the buffer has run out (and not within buffer_ticks, not Epic Fight's 8).
     */
    private static boolean heavyClickBecomesLight(ServerPlayerPatch patch, LocalPlayerPatch local, boolean keyHeld) {
        // Thirty ticks give both sides time to go idle.
        game.tick(30);   // both sides idle
        local.setStamina(2F);   // enough for a light attack, not for the heavy
        local.playAnimationInClientSide(GreatswordAnimations.AUTO1, 0F);
        EpicFightKeyMappings.WEAPON_INNATE_SKILL.setDown(true);
        // The key is pressed, then let go unless keyHeld is set.
        EpicFightKeyMappings.WEAPON_INNATE_SKILL.setDown(keyHeld);
        try {
            // One tick for the press, then the 14 buffer ticks this expects. Nothing may play by
            // then, although that is already past Epic Fight's 8.
            game.tick(1 + 14);
            assertTrue(patch.getAnimator().getPlayerFor(null).isEmpty(), "kept for buffer_ticks");
            game.tick();
        } finally {
            EpicFightKeyMappings.WEAPON_INNATE_SKILL.setDown(false);
        }
        // Any clip now playing on the server is the light attack the buffer fell back to.
        return !patch.getAnimator().getPlayerFor(null).isEmpty();
    }

    /** What Epic Fight's katana renderer draws for {@code stack} in {@code hand}, hand by hand. */
    private static List<Map.Entry<InteractionHand, ItemStack>> drawn(ItemStack sheath, ItemStack stack, ServerPlayerPatch patch, InteractionHand hand) {
        RenderKatana renderer = new RenderKatana(sheath);
        renderer.renderItemInHand(stack, patch, hand, null, null, null, 0, 0F);
        return renderer.drawn;
    }

    /** Every class under com/er/mixin (in the mod's classes) carrying @Mixin, by name, with its first target, read without loading it. */
    private static Map<String, String> mixinTargets(ClassLoader cl) throws Exception {
        Map<String, String> found = new TreeMap<>();
        // This anchors on a known class of the package, so the scan works both from a classes
        // directory and from a jar.
        URL url = cl.getResource("com/er/mixin/InnateSkillCommonFallbackMixin.class");
        // A jar URL looks like jar:file:...!/com/er/...; the part before "!" plus "!/" addresses
        // the jar's root.
        FileSystem fs = url.getProtocol().equals("jar") ? FileSystems.newFileSystem(URI.create(url.toString().split("!")[0] + "!/"), Map.of()) : null;
        Path dir = fs == null ? Path.of(url.toURI()).getParent() : fs.getPath("com/er/mixin");
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                // Only the annotations are needed, so the bytes are parsed and the class is never
                // loaded.
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE);
                // @Mixin has class retention, so ASM reports it among the invisible annotations.
                for (AnnotationNode a : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
                    if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                    // values alternates name and value, so the value follows its key. value holds
                    // class Types; targets holds name strings. Only the first target is kept.
                    Object target = ((List<?>) a.values.get(a.values.indexOf(a.values.contains("value") ? "value" : "targets") + 1)).get(0);
                    found.put(node.name.replace('/', '.'), target instanceof Type t ? t.getClassName() : (String) target);
                }
            }
        } finally {
            // A jar file system opened here is closed; a directory path needs no closing.
            if (fs != null) fs.close();
        }
        return found;
    }
}
