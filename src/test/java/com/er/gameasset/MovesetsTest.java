/*
 * Checks that the mod's weapons get Epic Fight capabilities of their weapon family, that every
 * capability data file names its item's family, that style and first swing follow what the off
 * hand holds, that each weapon gets its own innate skill, and that Epic Fight's greatsword type
 * uses the mod's moveset until a config flag is set. One player and its patch are reused, so each
 * step first sets both hands through the hold helper. The flag step rewrites the shared common
 * config file on disk. It then reloads configs and re-registers Epic Fight's default weapon types,
 * and its finally block restores the file with the same reload order.
 */
package com.er.gameasset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

class MovesetsTest extends GameTest {

    /** Job 5: presets under er_animations and epicfight types, item data to capability, style by hands, innate per weapon. */
    @Test
    void movesetsFollowTheHandsAndTheWeapon() throws Exception {
        ServerPlayer player = player();
        // The patch is fetched once; style and auto-attack lookups below read the player's current
        // hands through it, so they change as the held items change.
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        Item claymore = ERItems.CLAYMORE.get(), uchigatana = ERItems.UCHIGATANA.get();

        // item data -> capability of the weapon's family
        assertEquals(CapabilityItem.WeaponCategories.GREATSWORD, cap(claymore).getWeaponCategory());
        assertEquals(CapabilityItem.WeaponCategories.TACHI, cap(uchigatana).getWeaponCategory());
        assertEquals(CapabilityItem.WeaponCategories.SWORD, cap(ERItems.BROADSWORD.get()).getWeaponCategory());

        // every item data file gives its item's family: a base weapon's own, a skin its base's
        Map<Item, String> family = new HashMap<>();
        // Every weapon starts as greatsword and the later puts overwrite the other families, so
        // this default must run before them.
        ERItems.ALL_WEAPONS.forEach(h -> family.put(h.get(), "greatsword"));
        List.of(ERItems.COLOSSAL_GREATSWORD, ERItems.ASTORA_COLOSSAL_GREATSWORD, ERItems.CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD,
                ERItems.LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD,
                ERItems.WATCHDOGS_COLOSSAL_GREATSWORD, ERItems.ZWEIHANDER).forEach(h -> family.put(h.get(), "colossal_greatsword"));
        List.of(ERItems.DISMOUNTER, ERItems.BLOODHOUNDS_FANG, ERItems.HEFTY_SCIMITAR).forEach(h -> family.put(h.get(), "tachi"));
        List.of(ERItems.BROADSWORD, ERItems.LONG_SWORD, ERItems.LOTHRIC_KNIGHT_SWORD).forEach(h -> family.put(h.get(), "sword"));
        family.put(uchigatana, "katana");
        List<Path> files;
        // Try-with-resources closes the directory stream that Files.list keeps open.
        try (Stream<Path> list = Files.list(Path.of(getClass().getResource("/data/er_animations/capabilities/weapons").toURI()))) {
            files = list.toList();
        }
        // Pins the exact number of data files, so adding or removing one fails here until this
        // count is changed.
        assertEquals(354, files.size());
        for (Path f : files) {
            // A file named X.json is looked up as the item er_animations:X.
            String name = f.getFileName().toString().replace(".json", "");
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("er_animations", name));
            // For a base weapon baseOf gives null, so the item is its own key; for a skin its
            // base's family is expected instead.
            Item base = ERItems.baseOf(item) == null ? item : ERItems.baseOf(item);
            // An item missing from the family map gives the expected string "er_animations:null",
            // which fails with the file's name as the message.
            assertEquals("er_animations:" + family.get(base),
                    JsonParser.parseString(Files.readString(f)).getAsJsonObject().get("type").getAsString(), name);
        }

        // style by hands: empty, same category, another family of ours, a flint
        hold(player, claymore, Items.AIR);
        assertEquals(CapabilityItem.Styles.TWO_HAND, cap(claymore).getStyle(patch));
        // Each style picks its own first combo clip: two-hand AUTO1, powerstance PS_AUTO1, mixed
        // OH_AUTO1.
        assertEquals(GreatswordAnimations.AUTO1, cap(claymore).getAutoAttackMotion(patch).get(0));
        hold(player, claymore, ERItems.KNIGHTS_GREATSWORD.get());
        assertEquals(ERStyles.POWERSTANCE, cap(claymore).getStyle(patch));
        assertEquals(GreatswordAnimations.PS_AUTO1, cap(claymore).getAutoAttackMotion(patch).get(0));
        hold(player, claymore, uchigatana);
        assertEquals(ERStyles.MIXED, cap(claymore).getStyle(patch));
        assertEquals(GreatswordAnimations.OH_AUTO1, cap(claymore).getAutoAttackMotion(patch).get(0));
        hold(player, claymore, Items.FLINT);
        assertEquals(CapabilityItem.Styles.ONE_HAND, cap(claymore).getStyle(patch));

        // innate skill per weapon (registered under COMMON)
        hold(player, Items.AIR, Items.AIR);
        assertEquals(ERSkills.CLAYMORE_THRUST, innate(patch, claymore));
        assertEquals(ERSkills.GREATSWORD_HEAVY, innate(patch, ERItems.KNIGHTS_GREATSWORD.get()));
        assertEquals(ERSkills.KATANA_THRUST, innate(patch, uchigatana));
        assertEquals(ERSkills.SWORD_THRUST, innate(patch, ERItems.BROADSWORD.get()));
        assertEquals(ERSkills.TACHI_HEAVY, innate(patch, ERItems.BLOODHOUNDS_FANG.get()));
        assertEquals(ERSkills.COLOSSAL_THRUST, innate(patch, ERItems.ASTORA_COLOSSAL_GREATSWORD.get()));

        // Epic Fight's greatsword type carries the ER moveset, until own_weapon_types_only is set
        ResourceLocation efGreatsword = ResourceLocation.fromNamespaceAndPath("epicfight", "greatsword");
        hold(player, Items.IRON_INGOT, Items.AIR);
        // With the flag false, the epicfight:greatsword preset built for a plain iron ingot still
        // opens with the mod's AUTO1.
        assertEquals(List.of(GreatswordAnimations.AUTO1), firstOf(efGreatsword, patch));
        Path toml = FMLPaths.CONFIGDIR.get().resolve("er_animations-common.toml");
        // The original text is kept so the finally block can put the shared config file back for
        // later tests.
        String original = Files.readString(toml);
        try {
            // The replace only changes the file if that exact text is present; otherwise the flag
            // stays false and the assertions below fail.
            Files.writeString(toml, original.replace("own_weapon_types_only = false", "own_weapon_types_only = true"));
            game.reloadConfigs();
            // Presets are rebuilt after the config reload so they read the new flag value.
            WeaponTypeReloadListener.registerDefaultWeaponTypes();
            // With the flag set, Epic Fight's greatsword preset builds a plain capability with an
            // empty combo.
            assertTrue(firstOf(efGreatsword, patch).isEmpty());
            assertFalse(ERWeapons.allowsWeaponChanges(new ItemStack(Items.IRON_INGOT)));
            assertTrue(ERWeapons.allowsWeaponChanges(new ItemStack(claymore)));
            // The mod's own weapon types stay registered when the flag is on.
            assertTrue(WeaponTypeReloadListener.getOrNull(ResourceLocation.fromNamespaceAndPath("er_animations", "katana")) != null);
        } finally {
            // Restores in the same order as the change: file first, then configs, then weapon
            // types.
            Files.writeString(toml, original);
            game.reloadConfigs();
            WeaponTypeReloadListener.registerDefaultWeaponTypes();
        }
    }

    /**
     * Builds a fresh stack for each call; the style and motion read from it depend on the patch
     * passed later.
     */
    private static CapabilityItem cap(Item item) {
        return EpicFightCapabilities.getItemStackCapability(new ItemStack(item));
    }

    /**
     * Sets both hands at once; Items.AIR gives an empty stack.
     */
    private static void hold(ServerPlayer player, Item main, Item off) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off));
    }

    /** The skill Epic Fight puts in the weapon-innate slot once the player holds {@code item}. */
    private static Object innate(PlayerPatch<?> patch, Item item) {
        // Only the main hand is replaced; the off hand keeps whatever it held before.
        patch.getOriginal().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // One tick lets Epic Fight refill the weapon-innate slot from the newly held weapon.
        game.tick();
        return patch.getSkill(SkillSlots.WEAPON_INNATE).getSkill();
    }

    /** The first swing of a capability built from the preset of {@code type}, or nothing for a plain one. */
    private static List<?> firstOf(ResourceLocation type, PlayerPatch<?> patch) {
        // The preset is applied to an iron ingot and built, so the result depends only on the
        // type's preset, not on the held item.
        List<?> combo = WeaponTypeReloadListener.getOrNull(type).apply(Items.IRON_INGOT).build().getAutoAttackMotion(patch);
        // An empty combo is returned as is; otherwise only the first swing is kept, so the result
        // can be compared with a one-element list.
        return combo.isEmpty() ? combo : combo.subList(0, 1);
    }
}
