package com.er.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.er.GameTest;
import com.er.combat.HeavyChainTracker;
import com.er.config.ERConfig;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.WeaponArtAnimations;
import com.er.mixin.compat.EquipmentDisplayMixinPlugin;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;
import com.er.util.ERMoveContext;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

public class MixinsTest extends GameTest {

    /** What the woven {@code WeaponCapability.getInnateSkill} returns: the style's skill, then the COMMON fallback. */
    public static Skill innateSkill(CapabilityItem cap, PlayerPatch<?> patch, ItemStack stack) throws ReflectiveOperationException {
        Skill found = cap.getInnateSkill(patch, stack);
        if (!(cap instanceof WeaponCapability)) return found;
        InnateSkillCommonFallbackMixin mixin = new InnateSkillCommonFallbackMixin() {};
        mixin.innateSkill = field(WeaponCapability.class, "innateSkill", cap);
        CallbackInfoReturnable<Skill> cir = new CallbackInfoReturnable<>("getInnateSkill", true, found);
        call(mixin, "er_animations$commonFallback", patch, stack, cir);
        return cir.getReturnValue();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> owner, String name, Object target) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** Runs a mixin's handler (private, as the mixin runtime would merge it) on {@code target}. */
    static Object call(Object target, String handler, Object... args) throws ReflectiveOperationException {
        Class<?> owner = target instanceof Class<?> c ? c : target.getClass();
        for (Class<?> k = owner; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(handler)) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class<?> ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(handler);
    }

    /** Job 21: the two mixin configs (both in mods.toml) list every @Mixin class of com.er.mixin; the fallback runs. */
    @Test
    void configsListEveryMixinAndTheFallbackRuns() throws Exception {
        ClassLoader cl = getClass().getClassLoader();
        Set<String> listed = new TreeSet<>();
        CommentedConfig toml;
        try (InputStream in = cl.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        List<Config> configs = toml.get("mixins");
        assertEquals(2, configs.size());
        for (Config c : configs) {
            JsonObject json;
            try (InputStream in = cl.getResourceAsStream(c.<String>get("config"))) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.get("package").getAsString();
            for (String side : List.of("mixins", "client", "server")) {
                if (json.has(side)) for (JsonElement e : json.getAsJsonArray(side)) assertTrue(listed.add(pkg + "." + e.getAsString()));
            }
            if (json.has("plugin")) assertTrue(IMixinConfigPlugin.class.isAssignableFrom(Class.forName(json.get("plugin").getAsString())));
        }
        assertEquals(mixinClasses(cl), listed);

        // InnateSkillCommonFallbackMixin: no skill for the current style -> the COMMON one; a found skill stays
        ServerPlayer player = player();
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(claymore);
        assertNull(cap.getInnateSkill(patch, claymore));
        assertEquals(ERSkills.CLAYMORE_THRUST, innateSkill(cap, patch, claymore));
        InnateSkillCommonFallbackMixin mixin = new InnateSkillCommonFallbackMixin() {};
        mixin.innateSkill = field(WeaponCapability.class, "innateSkill", cap);
        CallbackInfoReturnable<Skill> kept = new CallbackInfoReturnable<>("getInnateSkill", true, ERSkills.GREATSWORD_HEAVY);
        call(mixin, "er_animations$commonFallback", patch, claymore, kept);
        assertEquals(ERSkills.GREATSWORD_HEAVY, kept.getReturnValue());
    }

    /** Mixins on the combo: sneak swaps (crouch, post-dodge), no air attack for greatswords, heavy-chain resets, the combo clock of ComboEntryTracker. */
    @Test
    void comboMixinsFollowTheTrackers() throws Exception {
        ServerPlayer player = player();
        game.tick();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        BasicAttackMixin basic = new BasicAttackMixin();
        CompoundTag args = new CompoundTag();

        assertEquals(cap.getAutoAttackMotion(patch), call(basic, "er_animations$swapInSneakAttack", cap, patch, combo, args));
        call(new DodgeAnimationMixin(), "er_animations$stampDodgeStart", patch, new CallbackInfo("begin", false));
        List<?> swings = (List<?>) call(basic, "er_animations$swapInSneakAttack", cap, patch, combo, args);
        assertEquals(List.of(GreatswordAnimations.SNEAK_ATTACK, GreatswordAnimations.AUTO2), swings.subList(0, 2));
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ERItems.KNIGHTS_GREATSWORD.get()));
        swings = (List<?>) call(basic, "er_animations$swapInSneakAttack", cap, patch, combo, args);
        assertTrue(swings.stream().allMatch(s -> s == GreatswordAnimations.PS_SNEAK_ATTACK));
        player.setShiftKeyDown(false);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        Vec3 rising = new Vec3(0, 0.3, 0);
        assertEquals(0.0, call(basic, "er_animations$airAttackWhileAirborne", rising, combo, args));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT));
        assertEquals(0.3, call(basic, "er_animations$airAttackWhileAirborne", rising, combo, args));

        HeavyChainTracker.openSecondHeavyWindow(player.getUUID(), level().getGameTime());
        call(basic, "er_animations$resetHeavyChainOnAttack", combo, args, new CallbackInfo("executeOnServer", false));
        assertTrue(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));   // a flint swing keeps it
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        call(basic, "er_animations$resetHeavyChainOnAttack", combo, args, new CallbackInfo("executeOnServer", false));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));
        HeavyChainTracker.openSecondHeavyWindow(player.getUUID(), level().getGameTime());
        call(new SkillExecuteMixin(), "er_animations$resetHeavyChainOnAnyskill", patch.getSkill(SkillSlots.DODGE), args,
                new CallbackInfo("executeOnServer", false));
        assertFalse(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), level().getGameTime()));

        // the combo clock: armed by the dodge above, it drops the counter grace ticks later; other hands keep Epic Fight's clock
        ComboExpiryMixin clock = new ComboExpiryMixin();
        combo.getDataManager().setData(EpicFightSkillDataKeys.COMBO_COUNTER, 2);
        CallbackInfo ci = new CallbackInfo("updateContainer", true);
        call(clock, "er_animations$comboClock", combo, ci);
        assertTrue(ci.isCancelled());
        assertEquals(2, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
        game.tick(ERConfig.comboGraceTicks());
        call(clock, "er_animations$comboClock", combo, new CallbackInfo("updateContainer", true));
        assertEquals(0, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ci = new CallbackInfo("updateContainer", true);
        call(clock, "er_animations$comboClock", combo, ci);
        assertFalse(ci.isCancelled());
    }

    /** Mixins on skills, motion and crafting: own guard-hit clips, landing into motion, the sneak-edge bypass, presets applied, tier-0 parents carried. */
    @Test
    void guardLandingEdgePresetAndCraftingMixins() throws Exception {
        ServerPlayer player = player();
        game.tick();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        GuardHitMotionMixin guard = new GuardHitMotionMixin();
        assertEquals(GreatswordAnimations.GUARD_HIT, guardMotion(guard, player, patch, ERItems.CLAYMORE.get(), GuardSkill.BlockType.GUARD));
        assertEquals(KatanaAnimations.GUARD_HIT, guardMotion(guard, player, patch, ERItems.UCHIGATANA.get(), GuardSkill.BlockType.GUARD));
        assertNull(guardMotion(guard, player, patch, ERItems.CLAYMORE.get(), GuardSkill.BlockType.GUARD_BREAK));
        assertNull(guardMotion(guard, player, patch, Items.FLINT, GuardSkill.BlockType.GUARD));

        LandingIntoMotionMixin landing = new LandingIntoMotionMixin();
        player.moveTo(player.getX(), player.getY(), player.getZ());
        player.setPos(player.getX() + 0.3, player.getY(), player.getZ());
        call(landing, "er_animations$landIntoMotion", patch, GreatswordAnimations.GREATSWORD_LANDING, 0.1F, 2.0F, 1.0F);
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.GREATSWORD_LANDING).isEmpty());
        call(landing, "er_animations$landIntoMotion", patch, GreatswordAnimations.GREATSWORD_LANDING, 0.1F, 4.0F, 1.0F);
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.GREATSWORD_LANDING).isPresent());
        patch.stopPlaying(GreatswordAnimations.GREATSWORD_LANDING);
        player.moveTo(player.getX(), player.getY(), player.getZ());
        call(landing, "er_animations$landIntoMotion", patch, GreatswordAnimations.GREATSWORD_LANDING, 0.1F, 2.0F, 1.0F);
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.GREATSWORD_LANDING).isPresent());

        SneakEdgeMixin edge = new SneakEdgeMixin() {};
        Vec3 step = new Vec3(0.2, 0, 0);
        CallbackInfoReturnable<Vec3> backOff = new CallbackInfoReturnable<>("maybeBackOffFromEdge", true);
        call(edge, "er$bypassSneakEdge", step, MoverType.SELF, backOff);
        assertFalse(backOff.isCancelled());
        ERMoveContext.BYPASS_SNEAK_EDGE.set(Boolean.TRUE);
        try {
            call(edge, "er$bypassSneakEdge", step, MoverType.SELF, backOff);
        } finally {
            ERMoveContext.BYPASS_SNEAK_EDGE.set(Boolean.FALSE);
        }
        assertEquals(step, backOff.getReturnValue());

        Map<ResourceLocation, ?> presets = field(WeaponTypeReloadListener.class, "PRESETS", null);
        ResourceLocation katana = ResourceLocation.fromNamespaceAndPath("er_animations", "katana");
        Field shadow = WeaponTypeOverrideMixin.class.getDeclaredField("PRESETS");
        shadow.setAccessible(true);
        try {
            presets.remove(katana);
            shadow.set(null, presets);
            call(WeaponTypeOverrideMixin.class, "er$presetsWinLast", new CallbackInfo("registerDefaultWeaponTypes", false));
            assertTrue(presets.containsKey(katana));
        } finally {
            shadow.set(null, null);
            WeaponTypeReloadListener.registerDefaultWeaponTypes();
        }

        WeaponShapeCraftingMixin crafting = new WeaponShapeCraftingMixin() {};
        ItemStack parent = new ItemStack(ERItems.CLAYMORE.get());
        parent.setDamageValue(parent.getMaxDamage());
        ItemStack result = assemble(crafting, parent, new ItemStack(Items.IRON_INGOT));
        assertEquals(ERItems.KNIGHTS_GREATSWORD.get(), result.getItem());
        assertEquals(result.getMaxDamage() - 1, result.getDamageValue());
        WeaponProperties.set(parent, WeaponProperty.SHARP);
        assertTrue(assemble(crafting, parent, new ItemStack(Items.IRON_INGOT)).isEmpty());
        assertEquals(0, assemble(crafting, parent, new ItemStack(ERItems.CLAYMORE.get())).getDamageValue());   // two weapons: left to vanilla
    }

    /** Client mixins: an expired heavy buffer becomes a light attack, the katana sheath shows only in its stance, the hand hides mid-roll, the display adapter checks its target's shape. */
    @Test
    void clientMixins() throws Exception {
        player();
        LocalPlayerPatch local = EpicFightCapabilities.getCachedLocalPlayerPatch();
        InputBufferMixin buffer = new InputBufferMixin();
        set(buffer, "reservedKey", EpicFightKeyMappings.WEAPON_INNATE_SKILL);
        set(buffer, "reservedOrHoldingSkillSlot", SkillSlots.WEAPON_INNATE);
        set(buffer, "playerpatch", local);
        set(buffer, "reserveCounter", 3);
        call(buffer, "er_animations$salvageExpiredHeavy", new CallbackInfo("handleEpicFightKeyMappings", false));
        assertFalse((Boolean) field(InputBufferMixin.class, "attackLightPressToggle", buffer));
        set(buffer, "reserveCounter", 0);
        EpicFightKeyMappings.WEAPON_INNATE_SKILL.setDown(true);
        try {
            call(buffer, "er_animations$salvageExpiredHeavy", new CallbackInfo("handleEpicFightKeyMappings", false));
            assertFalse((Boolean) field(InputBufferMixin.class, "attackLightPressToggle", buffer));
        } finally {
            EpicFightKeyMappings.WEAPON_INNATE_SKILL.setDown(false);
        }
        call(buffer, "er_animations$salvageExpiredHeavy", new CallbackInfo("handleEpicFightKeyMappings", false));
        assertTrue((Boolean) field(InputBufferMixin.class, "attackLightPressToggle", buffer));   // heavy_falls_back_to_light defaults on
        assertEquals(14, call(buffer, "er_animations$inputBufferTicks", 8));   // buffer_ticks default

        ServerPlayer player = player();
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        ItemStack sheath = new ItemStack(ERItems.KATANA_SHEATH.get()), uchigatana = new ItemStack(ERItems.UCHIGATANA.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, uchigatana);
        KatanaSheathRenderMixin render = new KatanaSheathRenderMixin();
        set(render, "sheathStack", sheath);
        assertTrue(sheathDrawn(render, uchigatana, patch, InteractionHand.MAIN_HAND).isEmpty());
        patch.playAnimationSynchronized(WeaponArtAnimations.KATANA_STANCE_ATTACK1, 0F);
        assertEquals(sheath, sheathDrawn(render, uchigatana, patch, InteractionHand.MAIN_HAND));
        assertTrue(sheathDrawn(render, uchigatana, patch, InteractionHand.OFF_HAND).isEmpty());
        ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
        assertEquals(sheath, sheathDrawn(render, claymore, patch, InteractionHand.OFF_HAND));
        assertEquals(InteractionHand.OFF_HAND, call(render, "er_animations$bladeHand", uchigatana, patch, InteractionHand.OFF_HAND, null, null, null, 0, 0F));
        assertEquals(InteractionHand.MAIN_HAND, call(render, "er_animations$bladeHand", claymore, patch, InteractionHand.OFF_HAND, null, null, null, 0, 0F));

        AnimationManager.AnimationAccessor<DodgeAnimation> roll = new AnimationManager.AnimationAccessor<>() {
            final DodgeAnimation clip = new DodgeAnimation(0.1F, this, Armatures.BIPED);
            @Override public DodgeAnimation get() { return clip; }
            @Override public ResourceLocation registryName() { return ResourceLocation.fromNamespaceAndPath("epicfight", "biped/skill/roll_forward"); }
        };
        RollHideHandMixin hide = new RollHideHandMixin();
        Operation<Boolean> shown = args -> true;
        try {
            local.getClientAnimator().playAnimation(roll, 0F);
            RenderHandEvent start = new RenderHandEvent(0F);
            assertEquals(true, call(hide, "er_animations$hideHandDuringRoll", local, shown, start));
            game.tick(4);
            RenderHandEvent mid = new RenderHandEvent(0F);
            assertEquals(false, call(hide, "er_animations$hideHandDuringRoll", local, shown, mid));
            assertTrue(mid.isCanceled() && !start.isCanceled());
        } finally {
            local.getClientAnimator().stopPlaying(roll);
        }

        ClassNode layer = new ClassNode();
        MethodNode render3 = new MethodNode(Opcodes.ACC_PUBLIC, "renderLayer", EquipmentDisplayMixinPlugin.RENDER_METHOD.substring("renderLayer".length()), null, null);
        render3.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "yesman/epicfight/client/world/capabilites/entitypatch/player/AbstractClientPlayerPatch", "isOffhandItemValid", "()Z"));
        render3.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/player/AbstractClientPlayer", "getOffhandItem", "()Lnet/minecraft/world/item/ItemStack;"));
        render3.instructions.add(new MethodInsnNode(Opcodes.INVOKESTATIC, "com/alfr3xd/enhancedequipmentdisplay/client/render/OffHandShield", "ridesOnBack", "(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;)Z"));
        layer.methods.add(render3);
        assertTrue(EquipmentDisplayMixinPlugin.supports(layer));
        render3.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "net/minecraft/client/player/AbstractClientPlayer", "getOffhandItem", "()Lnet/minecraft/world/item/ItemStack;"));
        assertFalse(EquipmentDisplayMixinPlugin.supports(layer));
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Object guardMotion(GuardHitMotionMixin guard, ServerPlayer player, ServerPlayerPatch patch, Item held,
                                      GuardSkill.BlockType type) throws ReflectiveOperationException {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        CallbackInfoReturnable<Object> cir = new CallbackInfoReturnable<>("getGuardMotion", true);
        call(guard, "er$ownGuardHit", patch.getSkill(SkillSlots.GUARD), patch, patch.getHoldingItemCapability(InteractionHand.MAIN_HAND), type, cir);
        return cir.getReturnValue();
    }

    /** The result of a shaped recipe making a knight's greatsword from {@code parent} and {@code other}, after the mixin. */
    private static ItemStack assemble(WeaponShapeCraftingMixin crafting, ItemStack parent, ItemStack other) throws ReflectiveOperationException {
        CraftingInput input = CraftingInput.of(2, 1, List.of(parent, other));
        CallbackInfoReturnable<ItemStack> cir = new CallbackInfoReturnable<>("assemble", true, new ItemStack(ERItems.KNIGHTS_GREATSWORD.get()));
        call(crafting, "er_animations$preserveWeapon", input, null, cir);
        return cir.getReturnValue();
    }

    private static ItemStack sheathDrawn(KatanaSheathRenderMixin render, ItemStack stack, ServerPlayerPatch patch, InteractionHand hand)
            throws ReflectiveOperationException {
        return (ItemStack) call(render, "er_animations$sheathOnlyDuringArt", null, stack, patch, hand, null, null, null, 0, 0F);
    }

    /** Every class under com/er/mixin (in the mod's classes, not the tests') carrying @Mixin, by name. */
    private static Set<String> mixinClasses(ClassLoader cl) throws Exception {
        Set<String> found = new TreeSet<>();
        URL url = cl.getResource("com/er/mixin/InnateSkillCommonFallbackMixin.class");
        FileSystem fs = url.getProtocol().equals("jar") ? FileSystems.newFileSystem(URI.create(url.toString().split("!")[0] + "!/"), Map.of()) : null;
        Path dir = fs == null ? Path.of(url.toURI()).getParent() : fs.getPath("com/er/mixin");
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE);
                Set<AnnotationNode> annotations = new HashSet<>();
                if (node.visibleAnnotations != null) annotations.addAll(node.visibleAnnotations);
                if (node.invisibleAnnotations != null) annotations.addAll(node.invisibleAnnotations);
                if (annotations.stream().anyMatch(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")))
                    found.add(node.name.replace('/', '.'));
            }
        } finally {
            if (fs != null) fs.close();
        }
        return found;
    }
}
