/*
 * Builds the mod's item catalogue on a NeoForge DeferredRegister. Field initializers and one
 * static block call small factory methods, and each factory queues a lazy item supplier under a
 * registry name and records the returned holder in shared collections. Base weapons go into
 * ALL_WEAPONS, and recoloured variants go into SKINNED (base holder to property to skin holder)
 * and SKINNED_WEAPONS. All of this runs once, top to bottom, when the class is first initialised.
 * The suppliers themselves run only after register(IEventBus) has attached ITEMS to the mod bus
 * and the item registry event fires, and findSkin and baseOf then walk SKINNED in either
 * direction.
 */
package com.er.registry;

import com.er.item.KatanaItem;
import com.er.item.LegendaryGreatswordItem;
import com.er.item.PropertyGreatswordItem;
import com.er.item.SkinnedGreatswordItem;
import com.er.item.SkinnedKatanaItem;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.SimpleTier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All state is static and filled during class initialisation, which Java performs in textual
 * order. ITEMS and ALL_WEAPONS must therefore stay declared above the first weapon field, and
 * SKINNED and SKINNED_WEAPONS above the static block. If any of them moved below its first use,
 * the factory writing into it would find a null field and class initialisation would fail.
 */
public class ERItems {
    /**
     * Every holder in this class comes from this single register under the "er_animations"
     * namespace, so each name given to it, including each skin texture id, must be unique across
     * the whole class. DeferredRegister rejects a second registration of the same name.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "er_animations");

    /** Great Swords — netherite level. */
    public static final Tier GREATSWORD_TIER = new SimpleTier(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
            4096, 9.0F, 9.0F, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));

    /** Katanas and swords — netherite level, lower durability and damage than great swords. */
    public static final Tier KATANA_TIER = new SimpleTier(
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
            3072, 9.0F, 7.0F, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));

    /** Every base weapon (no skins). */
    public static final java.util.List<net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.item.Item, net.minecraft.world.item.Item>>
            ALL_WEAPONS = new java.util.ArrayList<>();

    /**
     * Both speed constants are compile-time constant floats, so they already hold their values
     * even when read from factories called by earlier initializers. Plain great swords,
     * legendaries and skins made through skin() use -3.0. The colossal ones use -3.1 and must be
     * asked for explicitly, either through the three-argument common or through colossalSkin.
     */
    private static final float GREATSWORD_ATTACK_SPEED = -3.0F;
    /** Colossal-class swords swing slower than ordinary great swords. */
    private static final float COLOSSAL_ATTACK_SPEED = -3.1F;

    /* ---- Great Swords ---- */

    public static final DeferredHolder<Item, Item> LORDSWORNS_GREATSWORD =
            common("lordsworns_greatsword");
    public static final DeferredHolder<Item, Item> KNIGHTS_GREATSWORD =
            common("knights_greatsword");
    public static final DeferredHolder<Item, Item> BANISHED_KNIGHTS_GREATSWORD =
            common("banished_knights_greatsword");
    /**
     * The second argument is the trait damage handed to the item. The one-argument form above
     * passes 0, so Lordsworn's, Knight's and Banished Knight's great swords get 0, this one gets
     * -1, and the Executioner's gets 1.
     */
    public static final DeferredHolder<Item, Item> BASTARD_SWORD =
            common("bastard_sword", -1);
    public static final DeferredHolder<Item, Item> CLAYMORE =
            common("claymore");
    public static final DeferredHolder<Item, Item> EXECUTIONERS_GREATSWORD =
            common("executioners_greatsword", 1);
    public static final DeferredHolder<Item, Item> FLAMBERGE =
            common("flamberge", -1);
    public static final DeferredHolder<Item, Item> FORKED_GREATSWORD =
            common("forked_greatsword", -1);
    public static final DeferredHolder<Item, Item> GARGOYLES_GREATSWORD =
            common("gargoyles_greatsword", 1);

    /** Colossal swords: slower swing. */
    public static final DeferredHolder<Item, Item> COLOSSAL_GREATSWORD =
            common("colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
    /**
     * The three-argument form swaps in COLOSSAL_ATTACK_SPEED while trait damage still varies per
     * sword. Values here range from -1 on this sword and the Zweihander to 1 on the troll knight
     * and watchdog swords.
     */
    public static final DeferredHolder<Item, Item> ASTORA_COLOSSAL_GREATSWORD =
            common("astora_colossal_greatsword", -1, COLOSSAL_ATTACK_SPEED);
    public static final DeferredHolder<Item, Item> CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD =
            common("cathedral_knight_colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
    public static final DeferredHolder<Item, Item> LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD =
            common("lothric_knight_colossal_greatsword", 0, COLOSSAL_ATTACK_SPEED);
    public static final DeferredHolder<Item, Item> TROLL_KNIGHTS_COLOSSAL_SWORD =
            common("troll_knights_colossal_sword", 1, COLOSSAL_ATTACK_SPEED);
    public static final DeferredHolder<Item, Item> WATCHDOGS_COLOSSAL_GREATSWORD =
            common("watchdogs_colossal_greatsword", 1, COLOSSAL_ATTACK_SPEED);
    /**
     * Because it is built with the colossal speed, its own skins are later made through
     * colossalSkin so that the base and its variants swing at the same -3.1.
     */
    public static final DeferredHolder<Item, Item> ZWEIHANDER =
            common("zweihander", -1, COLOSSAL_ATTACK_SPEED);

    /* Further great swords. */

    public static final DeferredHolder<Item, Item> DISMOUNTER =
            common("dismounter");
    /**
     * Uses the default great-sword speed of -3.0, and its skins are created with skin() rather
     * than colossalSkin(), so the base and its variants match.
     */
    public static final DeferredHolder<Item, Item> BLOODHOUNDS_FANG =
            common("bloodhounds_fang", -1);
    public static final DeferredHolder<Item, Item> HEFTY_SCIMITAR =
            common("hefty_scimitar", 1);

    /* ---- Katanas (faster swing) ---- */

    public static final DeferredHolder<Item, Item> UCHIGATANA = katana("uchigatana");

    /* ---- Swords (same tier and swing speed as katanas) ---- */

    public static final DeferredHolder<Item, Item> BROADSWORD = sword("broadsword");
    /**
     * sword() shares KATANA_TIER and the -2.4 speed with katana() but passes trait damage 0
     * instead of -1.
     */
    public static final DeferredHolder<Item, Item> LONG_SWORD = sword("long_sword");
    public static final DeferredHolder<Item, Item> LOTHRIC_KNIGHT_SWORD = sword("lothric_knight_sword");

    /* Legendaries — each carries a unique power; +1 trait unless given otherwise. */

    public static final DeferredHolder<Item, Item> DARK_MOON_GREATSWORD =
            legendary("dark_moon_greatsword", UniquePower.DARK_MOON);
    /**
     * The two-argument legendary() forwards trait damage 1. In this group, only the
     * serpent-hunting and moonknight blades pass -1 explicitly.
     */
    public static final DeferredHolder<Item, Item> GOLDEN_ORDER_GREATSWORD =
            legendary("golden_order_greatsword", UniquePower.GOLDEN_ORDER);
    public static final DeferredHolder<Item, Item> GREATSWORD_OF_SOLITUDE =
            legendary("greatsword_of_solitude", UniquePower.SOLITUDE);
    /**
     * Legendaries are never keys in SKINNED, so findSkin returns null for any of them and
     * property.
     */
    public static final DeferredHolder<Item, Item> ORDOVISS_GREATSWORD =
            legendary("ordoviss_greatsword", UniquePower.CRUCIBLE);

    public static final DeferredHolder<Item, Item> BLASPHEMOUS_BLADE =
            legendary("blasphemous_blade", UniquePower.BLASPHEMOUS);

    /**
     * The explicit -1 replaces the legendary default of 1.
     */
    public static final DeferredHolder<Item, Item> GREATSWORD_OF_SERPENT_HUNTING =
            legendary("greatsword_of_serpent_hunting", UniquePower.COLOSSUS, -1);

    public static final DeferredHolder<Item, Item> MOONKNIGHT_GREATSWORD =
            legendary("moonknight_greatsword", UniquePower.MOONKNIGHT, -1);

    // Plain items without weapon behaviour.
    public static final DeferredHolder<Item, Item> MOONKNIGHT_SPECTRAL =
            ITEMS.register("moonknight_greatsword_spectral",
                    () -> new net.minecraft.world.item.Item(
                            new net.minecraft.world.item.Item.Properties()));

    /**
     * Like MOONKNIGHT_SPECTRAL, it is registered directly on ITEMS with default properties. It is
     * therefore in neither ALL_WEAPONS nor SKINNED, and both lookups return null for it.
     */
    public static final DeferredHolder<Item, Item> KATANA_SHEATH =
            ITEMS.register("katana_sheath",
                    () -> new net.minecraft.world.item.Item(
                            new net.minecraft.world.item.Item.Properties()));

    /* ---- Skins ----
     * Recoloured variants of a base weapon, one per weapon property. */
    // Key: base weapon. Value: property → skin item.
    public static final java.util.Map<DeferredHolder<Item, Item>, java.util.Map<WeaponProperty, DeferredHolder<Item, Item>>> SKINNED = new java.util.HashMap<>();
    /**
     * Each skin factory appends exactly one holder here, in the order the static block calls them.
     * A second skin for the same base and property would still be appended here, while replacing
     * the earlier one in SKINNED.
     */
    public static final List<DeferredHolder<Item, Item>> SKINNED_WEAPONS = new ArrayList<>();

    /** Shield items; see {@link #SHIELDS_ENABLED}. */
    public static final List<DeferredHolder<Item, Item>> SHIELDS = new ArrayList<>();

    /** While false, {@link #shield} registers nothing and the shield constants stay null. */
    public static final boolean SHIELDS_ENABLED = false;

    // Per-tier shield durability.
    private static final int WOOD_SHIELD       = 336;
    /**
     * These values go to Item.Properties.durability. They are not declared in ascending order:
     * stone at 800 sits between iron at 640 and blacksteel at 960.
     */
    private static final int COPPER_SHIELD     = 480;
    private static final int IRON_SHIELD       = 640;
    private static final int BLACKSTEEL_SHIELD = 960;
    private static final int STONE_SHIELD      = 800;

    /**
     * SHIELDS_ENABLED is false, so shield() returns before touching ITEMS and this constant, like
     * every shield constant below, is null. Any code reading them has to tolerate null while the
     * switch stays off.
     */
    public static final DeferredHolder<Item, Item> WOOD_LIGHT_SHIELD = shield("wood_light_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
    public static final DeferredHolder<Item, Item> WOOD_MEDIUM_SHIELD = shield("wood_medium_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
    public static final DeferredHolder<Item, Item> WOOD_GREAT_SHIELD = shield("wood_great_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);
    public static final DeferredHolder<Item, Item> WOOD_COLOSSAL_SHIELD = shield("wood_colossal_shield", WOOD_SHIELD, () -> Items.OAK_PLANKS);

    public static final DeferredHolder<Item, Item> IRON_LIGHT_SHIELD = shield("iron_light_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
    public static final DeferredHolder<Item, Item> IRON_MEDIUM_SHIELD = shield("iron_medium_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
    public static final DeferredHolder<Item, Item> IRON_GREAT_SHIELD = shield("iron_great_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
    public static final DeferredHolder<Item, Item> IRON_COLOSSAL_SHIELD = shield("iron_colossal_shield", IRON_SHIELD, () -> Items.IRON_INGOT);

    public static final DeferredHolder<Item, Item> COPPER_LIGHT_SHIELD = shield("copper_light_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
    public static final DeferredHolder<Item, Item> COPPER_MEDIUM_SHIELD = shield("copper_medium_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
    public static final DeferredHolder<Item, Item> COPPER_GREAT_SHIELD = shield("copper_great_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);
    public static final DeferredHolder<Item, Item> COPPER_COLOSSAL_SHIELD = shield("copper_colossal_shield", COPPER_SHIELD, () -> Items.COPPER_INGOT);

    public static final DeferredHolder<Item, Item> BLACKSTEEL_LIGHT_SHIELD = shield("blacksteel_light_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
    public static final DeferredHolder<Item, Item> BLACKSTEEL_MEDIUM_SHIELD = shield("blacksteel_medium_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
    public static final DeferredHolder<Item, Item> BLACKSTEEL_GREAT_SHIELD = shield("blacksteel_great_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);
    public static final DeferredHolder<Item, Item> BLACKSTEEL_COLOSSAL_SHIELD = shield("blacksteel_colossal_shield", BLACKSTEEL_SHIELD, () -> Items.NETHERITE_INGOT);

    /**
     * The crest, eagle and tower shields reuse the iron durability and iron-ingot repair item
     * rather than having their own tier.
     */
    public static final DeferredHolder<Item, Item> BLUE_CREST_HEATER_SHIELD = shield("blue_crest_heater_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
    public static final DeferredHolder<Item, Item> RED_CREST_HEATER_SHIELD = shield("red_crest_heater_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
    public static final DeferredHolder<Item, Item> EAGLE_HEATER_SHIELD = shield("eagle_heater_shield", IRON_SHIELD, () -> Items.IRON_INGOT);
    public static final DeferredHolder<Item, Item> SWORD_TOWER_SHIELD = shield("sword_tower_shield", IRON_SHIELD, () -> Items.IRON_INGOT);

    /**
     * The only stone-tier shield: 800 uses, repaired with stone.
     */
    public static final DeferredHolder<Item, Item> FINGERPRINT_STONE_SHIELD = shield("fingerprint_stone_shield", STONE_SHIELD, () -> Items.STONE);

    // Skin registration; the order here is the registration order.
    static {
        // Katana skins (uchigatana base).
        for (String[] r : new String[][]{
                {"sharp", "uchigatana_sharp"},
                {"simple", "uchigatana_raw"},
                {"refined", "uchigatana_refined"},
                {"frosty", "uchigatana_frosty"},
                {"fiery", "uchigatana_fiery"},
                {"bloody", "uchigatana_bloody"},
                {"poisonous", "uchigatana_poisonous"},
                {"dark", "uchigatana_dark"},
                {"occult", "uchigatana_occult"},
                {"magic", "uchigatana_magic"},
                {"holy", "uchigatana_holy"}
        }) {
            // Each row pairs a property name with a texture id. Upper-casing with Locale.ROOT
            // keeps valueOf independent of the default locale, because some locales map a
            // lowercase i to a different capital letter. A row with no matching constant makes
            // valueOf throw, which aborts class initialisation. The "simple" row maps to SIMPLE
            // while its texture id ends in "_raw".
            katanaSkin(WeaponProperty.valueOf(r[0].toUpperCase(Locale.ROOT)), r[1]);
        }

        // Sword skins.
        swordSkin(BROADSWORD, WeaponProperty.FROSTY, "broadsword_frosty");
        // Each call registers one item and files it under the given base. Call order only affects
        // registration order; each base's property map ends with the same entries whichever order
        // the calls run in.
        swordSkin(BROADSWORD, WeaponProperty.BLOODY, "broadsword_bloody");
        swordSkin(BROADSWORD, WeaponProperty.POISONOUS, "broadsword_poisonous");
        swordSkin(BROADSWORD, WeaponProperty.DARK, "broadsword_dark");
        swordSkin(BROADSWORD, WeaponProperty.HOLY, "broadsword_holy");
        swordSkin(LONG_SWORD, WeaponProperty.FROSTY, "long_sword_frosty");
        swordSkin(LONG_SWORD, WeaponProperty.BLOODY, "long_sword_bloody");
        swordSkin(LONG_SWORD, WeaponProperty.POISONOUS, "long_sword_poisonous");
        swordSkin(LONG_SWORD, WeaponProperty.DARK, "long_sword_dark");
        swordSkin(LONG_SWORD, WeaponProperty.HOLY, "long_sword_holy");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.FROSTY, "lothric_knight_sword_frosty");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.BLOODY, "lothric_knight_sword_bloody");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.POISONOUS, "lothric_knight_sword_poisonous");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.DARK, "lothric_knight_sword_dark");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.HOLY, "lothric_knight_sword_holy");
        // Magic skins
        swordSkin(BROADSWORD, WeaponProperty.MAGIC, "broadsword_magic");
        // These complete the magic variant for all three sword bases. They use swordSkin, so they
        // share the katana tier, trait damage 0 and -2.4 speed.
        swordSkin(LONG_SWORD, WeaponProperty.MAGIC, "long_sword_magic");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.MAGIC, "lothric_knight_sword_magic");
        // Broadsword trait skins
        swordSkin(BROADSWORD, WeaponProperty.FIERY, "broadsword_fiery");
        // Here SIMPLE is spelled "_raw" by hand, the same suffix the generated loops further down
        // compute for SIMPLE.
        swordSkin(BROADSWORD, WeaponProperty.SHARP, "broadsword_sharp");
        swordSkin(BROADSWORD, WeaponProperty.SIMPLE, "broadsword_raw");
        swordSkin(BROADSWORD, WeaponProperty.REFINED, "broadsword_refined");
        swordSkin(BROADSWORD, WeaponProperty.OCCULT, "broadsword_occult");
        // Long Sword trait skins
        swordSkin(LONG_SWORD, WeaponProperty.FIERY, "long_sword_fiery");
        swordSkin(LONG_SWORD, WeaponProperty.SHARP, "long_sword_sharp");
        swordSkin(LONG_SWORD, WeaponProperty.SIMPLE, "long_sword_raw");
        swordSkin(LONG_SWORD, WeaponProperty.REFINED, "long_sword_refined");
        swordSkin(LONG_SWORD, WeaponProperty.OCCULT, "long_sword_occult");
        // Lothric Knight Sword trait skins
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.FIERY, "lothric_knight_sword_fiery");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.SHARP, "lothric_knight_sword_sharp");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.SIMPLE, "lothric_knight_sword_raw");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.REFINED, "lothric_knight_sword_refined");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.OCCULT, "lothric_knight_sword_occult");

        // Great-sword common skins — one set per property.
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.SHARP, "lordsworns_greatsword_sharp");
        // This block runs property by property across the nine common great swords, so each base
        // gains exactly one skin per property. The claymore additionally takes its lightning,
        // frenzy and velvet skins here.
        skin(KNIGHTS_GREATSWORD, WeaponProperty.SHARP, "knights_greatsword_sharp");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.SHARP, "banished_knights_greatsword_sharp");
        skin(BASTARD_SWORD, WeaponProperty.SHARP, "bastard_sword_sharp");
        skin(CLAYMORE, WeaponProperty.SHARP, "claymore_sharp");
        // Because the claymore's lightning, frenzy and velvet skins are made here, the later loop
        // over the common great swords leaves CLAYMORE out. Listing it there too would register
        // these names a second time.
        skin(CLAYMORE, WeaponProperty.LIGHTNING, "claymore_lightning");
        skin(CLAYMORE, WeaponProperty.FRENZY, "claymore_frenzy");
        skin(CLAYMORE, WeaponProperty.VELVET, "claymore_velvet");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.SHARP, "executioners_greatsword_sharp");
        skin(FLAMBERGE, WeaponProperty.SHARP, "flamberge_sharp");
        skin(FORKED_GREATSWORD, WeaponProperty.SHARP, "forked_greatsword_sharp");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.SHARP, "gargoyles_greatsword_sharp");
        // For SIMPLE the texture ids end in "_raw", while the property key stays SIMPLE, so
        // findSkin(base, SIMPLE) returns these items.
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.SIMPLE, "lordsworns_greatsword_raw");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.SIMPLE, "knights_greatsword_raw");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.SIMPLE, "banished_knights_greatsword_raw");
        skin(BASTARD_SWORD, WeaponProperty.SIMPLE, "bastard_sword_raw");
        skin(CLAYMORE, WeaponProperty.SIMPLE, "claymore_raw");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.SIMPLE, "executioners_greatsword_raw");
        skin(FLAMBERGE, WeaponProperty.SIMPLE, "flamberge_raw");
        skin(FORKED_GREATSWORD, WeaponProperty.SIMPLE, "forked_greatsword_raw");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.SIMPLE, "gargoyles_greatsword_raw");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.REFINED, "lordsworns_greatsword_refined");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.REFINED, "knights_greatsword_refined");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.REFINED, "banished_knights_greatsword_refined");
        skin(BASTARD_SWORD, WeaponProperty.REFINED, "bastard_sword_refined");
        skin(CLAYMORE, WeaponProperty.REFINED, "claymore_refined");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.REFINED, "executioners_greatsword_refined");
        skin(FLAMBERGE, WeaponProperty.REFINED, "flamberge_refined");
        skin(FORKED_GREATSWORD, WeaponProperty.REFINED, "forked_greatsword_refined");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.REFINED, "gargoyles_greatsword_refined");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.FROSTY, "lordsworns_greatsword_frosty");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.FROSTY, "knights_greatsword_frosty");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.FROSTY, "banished_knights_greatsword_frosty");
        skin(BASTARD_SWORD, WeaponProperty.FROSTY, "bastard_sword_frosty");
        skin(CLAYMORE, WeaponProperty.FROSTY, "claymore_frosty");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.FROSTY, "executioners_greatsword_frosty");
        skin(FLAMBERGE, WeaponProperty.FROSTY, "flamberge_frosty");
        skin(FORKED_GREATSWORD, WeaponProperty.FROSTY, "forked_greatsword_frosty");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.FROSTY, "gargoyles_greatsword_frosty");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.BLOODY, "lordsworns_greatsword_bloody");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.BLOODY, "knights_greatsword_bloody");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.BLOODY, "banished_knights_greatsword_bloody");
        skin(BASTARD_SWORD, WeaponProperty.BLOODY, "bastard_sword_bloody");
        skin(CLAYMORE, WeaponProperty.BLOODY, "claymore_bloody");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.BLOODY, "executioners_greatsword_bloody");
        skin(FLAMBERGE, WeaponProperty.BLOODY, "flamberge_bloody");
        skin(FORKED_GREATSWORD, WeaponProperty.BLOODY, "forked_greatsword_bloody");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.BLOODY, "gargoyles_greatsword_bloody");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.FIERY, "lordsworns_greatsword_fiery");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.FIERY, "knights_greatsword_fiery");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.FIERY, "banished_knights_greatsword_fiery");
        skin(BASTARD_SWORD, WeaponProperty.FIERY, "bastard_sword_fiery");
        skin(CLAYMORE, WeaponProperty.FIERY, "claymore_fiery");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.FIERY, "executioners_greatsword_fiery");
        skin(FLAMBERGE, WeaponProperty.FIERY, "flamberge_fiery");
        skin(FORKED_GREATSWORD, WeaponProperty.FIERY, "forked_greatsword_fiery");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.FIERY, "gargoyles_greatsword_fiery");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.POISONOUS, "lordsworns_greatsword_poisonous");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.POISONOUS, "knights_greatsword_poisonous");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.POISONOUS, "banished_knights_greatsword_poisonous");
        skin(BASTARD_SWORD, WeaponProperty.POISONOUS, "bastard_sword_poisonous");
        skin(CLAYMORE, WeaponProperty.POISONOUS, "claymore_poisonous");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.POISONOUS, "executioners_greatsword_poisonous");
        skin(FLAMBERGE, WeaponProperty.POISONOUS, "flamberge_poisonous");
        skin(FORKED_GREATSWORD, WeaponProperty.POISONOUS, "forked_greatsword_poisonous");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.POISONOUS, "gargoyles_greatsword_poisonous");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.HOLY, "lordsworns_greatsword_holy");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.HOLY, "knights_greatsword_holy");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.HOLY, "banished_knights_greatsword_holy");
        skin(BASTARD_SWORD, WeaponProperty.HOLY, "bastard_sword_holy");
        skin(CLAYMORE, WeaponProperty.HOLY, "claymore_holy");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.HOLY, "executioners_greatsword_holy");
        skin(FLAMBERGE, WeaponProperty.HOLY, "flamberge_holy");
        skin(FORKED_GREATSWORD, WeaponProperty.HOLY, "forked_greatsword_holy");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.HOLY, "gargoyles_greatsword_holy");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.DARK, "lordsworns_greatsword_dark");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.DARK, "knights_greatsword_dark");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.DARK, "banished_knights_greatsword_dark");
        skin(BASTARD_SWORD, WeaponProperty.DARK, "bastard_sword_dark");
        skin(CLAYMORE, WeaponProperty.DARK, "claymore_dark");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.DARK, "executioners_greatsword_dark");
        skin(FLAMBERGE, WeaponProperty.DARK, "flamberge_dark");
        skin(FORKED_GREATSWORD, WeaponProperty.DARK, "forked_greatsword_dark");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.DARK, "gargoyles_greatsword_dark");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.OCCULT, "lordsworns_greatsword_occult");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.OCCULT, "knights_greatsword_occult");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.OCCULT, "banished_knights_greatsword_occult");
        skin(BASTARD_SWORD, WeaponProperty.OCCULT, "bastard_sword_occult");
        skin(CLAYMORE, WeaponProperty.OCCULT, "claymore_occult");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.OCCULT, "executioners_greatsword_occult");
        skin(FLAMBERGE, WeaponProperty.OCCULT, "flamberge_occult");
        skin(FORKED_GREATSWORD, WeaponProperty.OCCULT, "forked_greatsword_occult");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.OCCULT, "gargoyles_greatsword_occult");
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.MAGIC, "lordsworns_greatsword_magic");
        skin(KNIGHTS_GREATSWORD, WeaponProperty.MAGIC, "knights_greatsword_magic");
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.MAGIC, "banished_knights_greatsword_magic");
        skin(BASTARD_SWORD, WeaponProperty.MAGIC, "bastard_sword_magic");
        skin(CLAYMORE, WeaponProperty.MAGIC, "claymore_magic");
        skin(EXECUTIONERS_GREATSWORD, WeaponProperty.MAGIC, "executioners_greatsword_magic");
        skin(FLAMBERGE, WeaponProperty.MAGIC, "flamberge_magic");
        skin(FORKED_GREATSWORD, WeaponProperty.MAGIC, "forked_greatsword_magic");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.MAGIC, "gargoyles_greatsword_magic");

        // Glintstone great-sword skins.
        // Glintstone sword skins (broadsword, long sword, lothric knight sword, katana).
        skin(LORDSWORNS_GREATSWORD, WeaponProperty.GLINTSTONE, "lordsworns_greatsword_glintstone");
        // Glintstone variants exist only for the Lordsworn's, Banished Knight's, bastard sword,
        // claymore and Gargoyle's great swords. For the Knight's, Executioner's, flamberge and
        // forked great swords, findSkin(base, GLINTSTONE) returns null.
        skin(BANISHED_KNIGHTS_GREATSWORD, WeaponProperty.GLINTSTONE, "banished_knights_greatsword_glintstone");
        skin(BASTARD_SWORD, WeaponProperty.GLINTSTONE, "bastard_sword_glintstone");
        skin(CLAYMORE, WeaponProperty.GLINTSTONE, "claymore_glintstone");
        skin(GARGOYLES_GREATSWORD, WeaponProperty.GLINTSTONE, "gargoyles_greatsword_glintstone");
        // These sword glintstone skins go through swordSkin, so they keep the sword settings
        // rather than the great-sword ones.
        swordSkin(BROADSWORD, WeaponProperty.GLINTSTONE, "broadsword_glintstone");
        swordSkin(LONG_SWORD, WeaponProperty.GLINTSTONE, "long_sword_glintstone");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.GLINTSTONE, "lothric_knight_sword_glintstone");
        // katanaSkin always files under UCHIGATANA, so this becomes the uchigatana's GLINTSTONE
        // entry.
        katanaSkin(WeaponProperty.GLINTSTONE, "uchigatana_glintstone");

        // Colossal skins — one per property for six colossal bases.
        for (DeferredHolder<Item, Item> base : List.of(
                ASTORA_COLOSSAL_GREATSWORD, CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD,
                LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, TROLL_KNIGHTS_COLOSSAL_SWORD,
                WATCHDOGS_COLOSSAL_GREATSWORD, ZWEIHANDER)) {
            // getId() is known as soon as the holder is registered, so the path, for example
            // "astora_colossal_greatsword", can be read here without resolving the item. Calling
            // get() at this point would be too early.
            String id = base.getId().getPath();
            // These 11 properties across 6 bases give 66 skins. GLINTSTONE, LIGHTNING, FRENZY and
            // VELVET are added separately further down. COLOSSAL_GREATSWORD is not in the base
            // list, so it only receives the lightning, frenzy and velvet skins registered later.
            for (WeaponProperty prop : List.of(WeaponProperty.SHARP, WeaponProperty.SIMPLE, WeaponProperty.REFINED,
                    WeaponProperty.FROSTY, WeaponProperty.BLOODY, WeaponProperty.POISONOUS,
                    WeaponProperty.DARK, WeaponProperty.HOLY, WeaponProperty.MAGIC, WeaponProperty.FIERY,
                    WeaponProperty.OCCULT)) {
                // For example, ZWEIHANDER with SIMPLE yields "zweihander_raw". Every other
                // property uses prop.id() as its suffix, so those ids must also be valid registry
                // path characters: lowercase letters, digits, dot, dash, underscore and slash.
                String suf = prop == WeaponProperty.SIMPLE ? "raw" : prop.id();
                // colossalSkin keeps the skins at the same -3.1 speed as these colossal bases.
                colossalSkin(base, prop, id + "_" + suf);
            }
        }

        // Glintstone colossal skins.
        colossalSkin(ASTORA_COLOSSAL_GREATSWORD, WeaponProperty.GLINTSTONE, "astora_colossal_greatsword_glintstone");
        // Glintstone is added to four of the six colossal bases from the loop above. The watchdog
        // sword and Zweihander get none, so findSkin returns null for them with GLINTSTONE.
        colossalSkin(CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.GLINTSTONE,
                "cathedral_knight_colossal_greatsword_glintstone");
        colossalSkin(LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.GLINTSTONE,
                "lothric_knight_colossal_greatsword_glintstone");
        colossalSkin(TROLL_KNIGHTS_COLOSSAL_SWORD, WeaponProperty.GLINTSTONE,
                "troll_knights_colossal_sword_glintstone");

        // Dismounter, Bloodhound's Fang and Hefty Scimitar: 11 property skins each (great-sword speed).
        for (DeferredHolder<Item, Item> base : List.of(
                DISMOUNTER, BLOODHOUNDS_FANG, HEFTY_SCIMITAR)) {
            // These 3 bases times 11 properties give 33 skins. They go through skin(), not
            // colossalSkin(), so they share the great-sword speed of their bases.
            String id = base.getId().getPath();
            for (WeaponProperty prop : List.of(WeaponProperty.SHARP, WeaponProperty.SIMPLE, WeaponProperty.REFINED,
                    WeaponProperty.FROSTY, WeaponProperty.BLOODY, WeaponProperty.POISONOUS,
                    WeaponProperty.DARK, WeaponProperty.HOLY, WeaponProperty.MAGIC, WeaponProperty.FIERY,
                    WeaponProperty.OCCULT)) {
                String suf = prop == WeaponProperty.SIMPLE ? "raw" : prop.id();
                // The suffix follows the same rule as the colossal loop: "_raw" for SIMPLE,
                // otherwise prop.id().
                skin(base, prop, id + "_" + suf);
            }
        }

        // Lightning / frenzy / velvet skins on the common great swords
        // (the claymore's are registered above).
        for (DeferredHolder<Item, Item> base : List.of(
                LORDSWORNS_GREATSWORD, KNIGHTS_GREATSWORD, BANISHED_KNIGHTS_GREATSWORD,
                BASTARD_SWORD, EXECUTIONERS_GREATSWORD,
                FLAMBERGE, FORKED_GREATSWORD, GARGOYLES_GREATSWORD)) {
            // Eight bases times three properties give 24 skins. The names are built from the
            // registry path, for example "flamberge" becomes "flamberge_lightning".
            String baseName = base.getId().getPath();
            skin(base, WeaponProperty.LIGHTNING, baseName + "_lightning");
            skin(base, WeaponProperty.FRENZY, baseName + "_frenzy");
            skin(base, WeaponProperty.VELVET, baseName + "_velvet");
        }
        // Colossal bases get the same set at colossal attack speed.
        colossalSkin(COLOSSAL_GREATSWORD, WeaponProperty.LIGHTNING, "colossal_greatsword_lightning");
        // These three properties on the seven colossal bases give 21 skins at colossal speed. This
        // is the only place COLOSSAL_GREATSWORD receives any skins.
        colossalSkin(COLOSSAL_GREATSWORD, WeaponProperty.FRENZY, "colossal_greatsword_frenzy");
        colossalSkin(COLOSSAL_GREATSWORD, WeaponProperty.VELVET, "colossal_greatsword_velvet");
        colossalSkin(ASTORA_COLOSSAL_GREATSWORD, WeaponProperty.LIGHTNING, "astora_colossal_greatsword_lightning");
        colossalSkin(ASTORA_COLOSSAL_GREATSWORD, WeaponProperty.FRENZY, "astora_colossal_greatsword_frenzy");
        colossalSkin(ASTORA_COLOSSAL_GREATSWORD, WeaponProperty.VELVET, "astora_colossal_greatsword_velvet");
        colossalSkin(CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.LIGHTNING, "cathedral_knight_colossal_greatsword_lightning");
        colossalSkin(CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.FRENZY, "cathedral_knight_colossal_greatsword_frenzy");
        colossalSkin(CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.VELVET, "cathedral_knight_colossal_greatsword_velvet");
        colossalSkin(LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.LIGHTNING, "lothric_knight_colossal_greatsword_lightning");
        colossalSkin(LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.FRENZY, "lothric_knight_colossal_greatsword_frenzy");
        colossalSkin(LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, WeaponProperty.VELVET, "lothric_knight_colossal_greatsword_velvet");
        colossalSkin(TROLL_KNIGHTS_COLOSSAL_SWORD, WeaponProperty.LIGHTNING, "troll_knights_colossal_sword_lightning");
        colossalSkin(TROLL_KNIGHTS_COLOSSAL_SWORD, WeaponProperty.FRENZY, "troll_knights_colossal_sword_frenzy");
        colossalSkin(TROLL_KNIGHTS_COLOSSAL_SWORD, WeaponProperty.VELVET, "troll_knights_colossal_sword_velvet");
        colossalSkin(WATCHDOGS_COLOSSAL_GREATSWORD, WeaponProperty.LIGHTNING, "watchdogs_colossal_greatsword_lightning");
        colossalSkin(WATCHDOGS_COLOSSAL_GREATSWORD, WeaponProperty.FRENZY, "watchdogs_colossal_greatsword_frenzy");
        colossalSkin(WATCHDOGS_COLOSSAL_GREATSWORD, WeaponProperty.VELVET, "watchdogs_colossal_greatsword_velvet");
        colossalSkin(ZWEIHANDER, WeaponProperty.LIGHTNING, "zweihander_lightning");
        colossalSkin(ZWEIHANDER, WeaponProperty.FRENZY, "zweihander_frenzy");
        colossalSkin(ZWEIHANDER, WeaponProperty.VELVET, "zweihander_velvet");
        // Further great-sword bases — 3 lightning/frenzy/velvet skins each.
        skin(DISMOUNTER, WeaponProperty.LIGHTNING, "dismounter_lightning");
        // Dismounter, Bloodhound's Fang and Hefty Scimitar take this set at the ordinary
        // great-sword speed, matching their bases.
        skin(DISMOUNTER, WeaponProperty.FRENZY, "dismounter_frenzy");
        skin(DISMOUNTER, WeaponProperty.VELVET, "dismounter_velvet");
        skin(BLOODHOUNDS_FANG, WeaponProperty.LIGHTNING, "bloodhounds_fang_lightning");
        skin(BLOODHOUNDS_FANG, WeaponProperty.FRENZY, "bloodhounds_fang_frenzy");
        skin(BLOODHOUNDS_FANG, WeaponProperty.VELVET, "bloodhounds_fang_velvet");
        skin(HEFTY_SCIMITAR, WeaponProperty.LIGHTNING, "hefty_scimitar_lightning");
        skin(HEFTY_SCIMITAR, WeaponProperty.FRENZY, "hefty_scimitar_frenzy");
        skin(HEFTY_SCIMITAR, WeaponProperty.VELVET, "hefty_scimitar_velvet");

        // Katana skins (uchigatana base).
        katanaSkin(WeaponProperty.LIGHTNING, "uchigatana_lightning");
        // These add three more properties to the uchigatana's map, which katanaSkin always fills.
        katanaSkin(WeaponProperty.FRENZY, "uchigatana_frenzy");
        katanaSkin(WeaponProperty.VELVET, "uchigatana_velvet");
        // Sword skins on the 3 sword bases.
        swordSkin(BROADSWORD, WeaponProperty.LIGHTNING, "broadsword_lightning");
        // These are the last calls in the block, so these sword skins are the final entries in
        // SKINNED_WEAPONS.
        swordSkin(BROADSWORD, WeaponProperty.FRENZY, "broadsword_frenzy");
        swordSkin(BROADSWORD, WeaponProperty.VELVET, "broadsword_velvet");
        swordSkin(LONG_SWORD, WeaponProperty.LIGHTNING, "long_sword_lightning");
        swordSkin(LONG_SWORD, WeaponProperty.FRENZY, "long_sword_frenzy");
        swordSkin(LONG_SWORD, WeaponProperty.VELVET, "long_sword_velvet");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.LIGHTNING, "lothric_knight_sword_lightning");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.FRENZY, "lothric_knight_sword_frenzy");
        swordSkin(LOTHRIC_KNIGHT_SWORD, WeaponProperty.VELVET, "lothric_knight_sword_velvet");
    }

    /* ---- Factories ---- */

    private static DeferredHolder<Item, Item> common(String name) {
        // Trait damage defaults to 0.
        return common(name, 0);
    }

    private static DeferredHolder<Item, Item> common(String name, int traitDamage) {
        // The speed defaults to -3.0, the great-sword value.
        return common(name, traitDamage, GREATSWORD_ATTACK_SPEED);
    }

    private static DeferredHolder<Item, Item> common(String name, int traitDamage, float attackSpeed) {
        // GREATSWORD_TIER is a SimpleTier with netherite-level mining, 4096 uses, mining speed 9,
        // attack-damage bonus 9, enchantability 15 and a netherite-ingot repair ingredient. The
        // lambda captures traitDamage and attackSpeed now but builds the item only when the
        // registry event runs, with a new Properties each time.
        DeferredHolder<Item, Item> obj = ITEMS.register(name,
                () -> new PropertyGreatswordItem(GREATSWORD_TIER,
                        traitDamage, attackSpeed, new Item.Properties()));
                // Each base is appended during static initialisation, so ALL_WEAPONS ends up
                // listing the 30 bases in field declaration order.
                ALL_WEAPONS.add(obj);
        return obj;
    }

    private static DeferredHolder<Item, Item> legendary(String name, UniquePower power) {
        // Legendaries default to trait damage 1, unlike common(), which defaults to 0.
        return legendary(name, power, 1);
    }

    private static DeferredHolder<Item, Item> legendary(String name, UniquePower power, int traitDamage) {
        // The speed is fixed at the great-sword value, and the unique power is passed last, after
        // the properties.
        DeferredHolder<Item, Item> obj = ITEMS.register(name,
                () -> new LegendaryGreatswordItem(GREATSWORD_TIER,
                        traitDamage, GREATSWORD_ATTACK_SPEED, new Item.Properties(), power));
                ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * KATANA_TIER matches GREATSWORD_TIER except for durability (3072 instead of 4096) and
     * attack-damage bonus (7 instead of 9). Katanas pass trait damage -1 and speed -2.4.
     */
    private static DeferredHolder<Item, Item> katana(String name) {
        // Trait damage -1, attack speed -2.4.
        DeferredHolder<Item, Item> obj = ITEMS.register(name,
                () -> new KatanaItem(KATANA_TIER, -1, -2.4F, new Item.Properties()));
                ALL_WEAPONS.add(obj);
        // The holder is returned so it can be kept as a constant, as UCHIGATANA is, and used as a
        // key in SKINNED.
        return obj;
    }

    private static DeferredHolder<Item, Item> sword(String name) {
        // Same tier as katanas, no trait penalty.
        DeferredHolder<Item, Item> obj = ITEMS.register(name,
                () -> new KatanaItem(KATANA_TIER, 0, -2.4F, new Item.Properties()));
                // Swords are added to ALL_WEAPONS exactly like katanas, so that list does not tell
                // them apart.
                ALL_WEAPONS.add(obj);
        return obj;
    }

    /**
     * The base is always UCHIGATANA. That field is initialised before the static block calls this
     * method, so the key is never null.
     */
    private static void katanaSkin(WeaponProperty prop, String textureId) {
        DeferredHolder<Item, Item> obj = ITEMS.register(textureId,
                () -> new SkinnedKatanaItem(KATANA_TIER, -1, -2.4F,
                        new Item.Properties(), prop));
        // computeIfAbsent creates an EnumMap for the base on its first skin. A later put with the
        // same property replaces that entry.
        SKINNED.computeIfAbsent(UCHIGATANA, k -> new EnumMap<>(WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

    /**
     * This behaves like katanaSkin, except that the caller chooses the base and trait damage is 0
     * instead of -1.
     */
    private static void swordSkin(DeferredHolder<Item, Item> base, WeaponProperty prop, String textureId) {
        DeferredHolder<Item, Item> obj = ITEMS.register(textureId,
                () -> new SkinnedKatanaItem(KATANA_TIER, 0, -2.4F,
                        new Item.Properties(), prop));
        SKINNED.computeIfAbsent(base, k -> new EnumMap<>(WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

    private static void skin(DeferredHolder<Item, Item> base,
                             WeaponProperty prop, String textureId) {
        // The default speed is -3.0, for skins of non-colossal bases.
        skin(base, prop, textureId, GREATSWORD_ATTACK_SPEED);
    }

    private static void colossalSkin(DeferredHolder<Item, Item> base,
                                     WeaponProperty prop, String textureId) {
        // The only difference from skin() is the -3.1 colossal speed.
        skin(base, prop, textureId, COLOSSAL_ATTACK_SPEED);
    }

    private static void skin(DeferredHolder<Item, Item> base,
                             WeaponProperty prop, String textureId, float attackSpeed) {
        // Every great-sword skin gets trait damage 0 whatever its base uses. For example,
        // bastard_sword is -1 and executioners_greatsword is 1, yet all of their skins are 0.
        DeferredHolder<Item, Item> obj = ITEMS.register(textureId,
                () -> new SkinnedGreatswordItem(GREATSWORD_TIER,
                        0, attackSpeed, new Item.Properties(), prop));
        // Keys are the base holders themselves, so lookups by Item have to resolve each key, as
        // findSkin and baseOf do.
        SKINNED.computeIfAbsent(base, k -> new EnumMap<>(WeaponProperty.class)).put(prop, obj);
        SKINNED_WEAPONS.add(obj);
    }

    /** Returns the skin of {@code base} for {@code prop}, or {@code null} if there is none. */
    public static Item findSkin(Item base, WeaponProperty prop) {
        // The keys are holders, not items, so this scans every entry and compares the resolved
        // Item by identity. It can only be used after items are registered, because get() resolves
        // each key. The cost grows with the number of skinned bases.
        for (var entry : SKINNED.entrySet()) {
            if (entry.getKey().get() == base) {
                // If the base has skins but none for this property, the EnumMap returns null and
                // so does this method. Examples are knights_greatsword with GLINTSTONE or
                // colossal_greatsword with SHARP.
                DeferredHolder<Item, Item> skinHolder = entry.getValue().get(prop);
                return skinHolder == null ? null : skinHolder.get();
            }
        }
        // Null is returned when base is not a skinned base, such as a skin item, a legendary or a
        // plain item.
        return null;
    }

    /** Reverse lookup: given a skin item, return its base weapon, or {@code null}
     *  if the item is not a registered skin. */
    public static Item baseOf(Item item) {
        // This visits every skin of every base, so in the worst case it touches every holder
        // stored in SKINNED. Like findSkin, it resolves holders and so needs registration to have
        // finished.
        for (var entry : SKINNED.entrySet()) {
            for (var skinHolder : entry.getValue().values()) {
                // Returns at the first base whose map contains this exact item.
                if (skinHolder.get() == item) return entry.getKey().get();
            }
        }
        // A base weapon passed in returns null, because bases only appear as keys and never among
        // the values.
        return null;
    }

    /** Factory for shield items. Returns {@code null} and registers nothing while
     *  {@link #SHIELDS_ENABLED} is false. {@code repair} supplies the repair item. */
    private static DeferredHolder<Item, Item> shield(
            String name, int durability,
            java.util.function.Supplier<net.minecraft.world.item.Item> repair) {
        // SHIELDS_ENABLED is a compile-time constant, so while it is false this branch is always
        // taken, and neither durability nor repair is used.
        if (!SHIELDS_ENABLED) {
            return null;
        }
        // The repair supplier is read only inside the ingredient supplier, so the repair item is
        // resolved when the shield needs it rather than here.
        return ITEMS.register(name,
                () -> new com.er.item.ERShieldItem(
                        new Item.Properties().durability(durability),
                        () -> net.minecraft.world.item.crafting.Ingredient.of(repair.get())));
    }

    /**
     * Must be called with the mod event bus during mod construction. Until then, none of the
     * queued suppliers run and every holder stays unbound.
     */
    public static void register(IEventBus modBus) {
        // Attaching the register is what makes NeoForge invoke the suppliers queued above during
        // item registration.
        ITEMS.register(modBus);
    }

    /**
     * The private constructor prevents instances; the class only holds static registry state.
     */
    private ERItems() {}
}
