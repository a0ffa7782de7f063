package com.er.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.er.GameTest;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * Each stat check writes a config value, reloads, reads what the holder gets, and restores the
 * file at the end.
 */
class WeaponStatsTest extends GameTest {

    /** The stack's tooltip lines as the game builds them for {@code viewer}. */
    private static List<String> tooltip(ItemStack stack, Player viewer) {
        // The flag lambda means non-advanced tooltips. The expected strings are translation keys,
        // as getString renders them here.
        return stack.getTooltipLines(new Item.TooltipContext() {}, viewer, () -> false).stream().map(Component::getString).toList();
    }

    private static List<String> tooltip(ItemStack stack) {
        return tooltip(stack, null);
    }

    private static double[] held(ServerPlayer p, ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Returns {attack damage, max stamina} of the holder, in that order.
        return new double[] {p.getAttributeValue(Attributes.ATTACK_DAMAGE), p.getAttributeValue(EpicFightAttributes.MAX_STAMINA)};
    }

    /** Job 3: held weapons give configured damage, property damage and stamina, trait stamina and power damage; tooltips; wear capped. */
    @Test
    void weaponStatsAndTooltips() throws Exception {
        Path config = FMLPaths.CONFIGDIR.get().resolve("er_animations-common.toml");
        String original = Files.readString(config);
        ServerPlayer p = player();
        try {
            // (?m) lets ^ match at each line start, and $1 keeps the indentation. For example, "
            // claymore = 10.0" becomes "  claymore = 14.0".
            Files.writeString(config, original.replaceFirst("(?m)^(\\s*)claymore = 10\\.0", "$1claymore = 14.0"));
            game.reloadConfigs();

            ItemStack claymore = new ItemStack(ERItems.CLAYMORE.get());
            WeaponProperties.set(claymore, WeaponProperty.REFINED);
            // configured 14 (attribute 13) + REFINED's 3 over the fist's 1; REFINED's +2 stamina over 15
            double[] c = held(p, claymore);
            assertEquals(17.0, c[0], 1e-6);
            assertEquals(17.0, c[1], 1e-6);
            assertEquals(List.of("material.er_animations.tier_2", "weapon_property.er_animations.refined",
                    "weapon_property.er_animations.refined.desc"), tooltip(claymore));

            // a katana skin follows its base's entry, adds half of SHARP and shows the base's Cutting trait
            ItemStack skin = new ItemStack(ERItems.findSkin(ERItems.UCHIGATANA.get(), WeaponProperty.SHARP));
            // 1 for the fist, 6 for the uchigatana's entry, and 1 for the SHARP share.
            assertEquals(1 + 6 + 1.0, held(p, skin)[0], 1e-6);
            assertEquals(List.of("material.er_animations.tier_1", "weapon_property.er_animations.sharp",
                    "weapon_property.er_animations.sharp.desc", "weapon_trait.er_animations.cutting"), tooltip(skin));

            // a legendary adds its power's damage, its Heavy trait costs stamina; no poise while Poise & Stance is absent
            ItemStack darkMoon = new ItemStack(ERItems.DARK_MOON_GREATSWORD.get());
            double[] d = held(p, darkMoon);
            // 1 for the fist, 10 for the weapon's entry, and 2 from its unique power.
            assertEquals(1 + 10 + 2.0, d[0], 1e-6);
            // The base stamina of 15 minus 2 for the Heavy trait.
            assertEquals(15 - 2.0, d[1], 1e-6);
            assertEquals(List.of("weapon_trait.er_animations.heavy", "unique_power.er_animations.dark_moon",
                    "unique_power.er_animations.dark_moon.desc"), tooltip(darkMoon));

            // a plain weapon shows its tier only; a vanilla item gets nothing from the mod
            assertEquals(List.of("material.er_animations.tier_0"), tooltip(new ItemStack(ERItems.LONG_SWORD.get())));
            assertEquals(List.of(), tooltip(new ItemStack(Items.FLINT)));

            // with Epic Fight's skill-tooltip key held, a weapon whose innate skill has no lines keeps its own
            localPlayer();
            EpicFightKeyMappings.WEAPON_INNATE_SKILL_TOOLTIP.setDown(true);
            try {
                assertEquals(tooltip(claymore), tooltip(claymore, Minecraft.getInstance().player));
            } finally {
                // The key is released in finally so its pressed state cannot reach other tests.
                EpicFightKeyMappings.WEAPON_INNATE_SKILL_TOOLTIP.setDown(false);
            }

            // wear stops one point short of breaking, and a held one pushed past it is brought back on the tick
            ItemStack worn = new ItemStack(ERItems.CLAYMORE.get());
            // Three points of wear are left. A hit of 50 is cut to 2, so the weapon stops at max -
            // 1.
            worn.setDamageValue(worn.getMaxDamage() - 3);
            assertEquals(2, worn.getItem().damageItem(worn, 50, p, broken -> {}));
            // The full max value is the broken state. The tick while held has to pull it back to
            // max - 1.
            worn.setDamageValue(worn.getMaxDamage());
            p.setItemInHand(InteractionHand.MAIN_HAND, worn);
            game.tick();
            assertEquals(worn.getMaxDamage() - 1, worn.getDamageValue());
            // At max - 1 no more wear is taken.
            assertEquals(0, worn.getItem().damageItem(worn, 1, p, broken -> {}));
            assertFalse(worn.getItem().canAttackBlock(null, level(), null, p));
        } finally {
            // Restores the shared config even when an assertion above fails.
            Files.writeString(config, original);
            game.reloadConfigs();
        }
    }

    /** Rule: WeaponProperties reads null off non-property items, a skin's own property, PLAIN when unset; set(null) clears. */
    @Test
    void weaponPropertiesAndReagents() {
        // A legendary has no property, so it reads null.
        assertNull(WeaponProperties.get(new ItemStack(ERItems.DARK_MOON_GREATSWORD.get())));
        assertNull(WeaponProperties.get(ItemStack.EMPTY));
        ItemStack skin = new ItemStack(ERItems.findSkin(ERItems.CLAYMORE.get(), WeaponProperty.FIERY));
        // A skin's property is fixed, so setting another one has no effect.
        WeaponProperties.set(skin, WeaponProperty.SHARP);
        assertEquals(WeaponProperty.FIERY, WeaponProperties.get(skin));
        ItemStack katana = new ItemStack(ERItems.UCHIGATANA.get());
        assertEquals(WeaponProperty.PLAIN, WeaponProperties.get(katana));
        WeaponProperties.set(katana, WeaponProperty.RAW);
        assertEquals(WeaponProperty.RAW, WeaponProperties.get(katana));
        // Clearing returns the katana to PLAIN.
        WeaponProperties.set(katana, null);
        assertEquals(WeaponProperty.PLAIN, WeaponProperties.get(katana));

        assertEquals(WeaponProperty.SHARP, WeaponProperty.byReagent(Items.FLINT));
        assertEquals(WeaponProperty.SIMPLE, WeaponProperty.byReagent(Items.NETHERITE_INGOT));
        // Air, the empty stack's item, null and unrelated items all map to no property.
        assertNull(WeaponProperty.byReagent(Items.AIR));
        assertNull(WeaponProperty.byReagent(ItemStack.EMPTY.getItem()));
        assertNull(WeaponProperty.byReagent(null));
        assertNull(WeaponProperty.byReagent(Items.STONE));
    }
}
