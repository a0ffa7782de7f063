package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.StatusType;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * A reforgeable weapon property: its colour, the status it builds up and its numbers. The numbers
 * and the reagent are read live through {@link ERConfig}; the {@code default*} values seed that config.
 * The ladder properties (SHARP, REFINED, SIMPLE) and the essence-bearing elementals can be forged.
 */
public enum WeaponProperty {
    /**
     * Order matters: elemental() compares ordinals against REFINED, so a constant added before
     * REFINED counts as ladder and one after it as elemental. Arguments: colour, flat damage,
     * stamina, buildup.
     */
    PLAIN(0xAAAAAA, 0f, 0f, 0f),
    SIMPLE(0xC8C8C8, 4f, 0f, 0f),
    SHARP(0xE6E6E6, 2f, 0f, 0f),
    /**
     * RAW is a ladder rung by ordinal but cannot be forged: it is not listed in
     * availableForForging and has no essence name.
     */
    RAW(0xA0522D, 4f, 0f, 0f),
    REFINED(0xF0E0A0, 3f, 2f, 0f),
    LIGHTNING(0x9DB9FA, 2f, 0f, 4f),
    FRENZY(0xF3B030, 2f, 0f, 3f),
    VELVET(0xC4A2E0, 2f, 0f, 3f),
    FIERY(0xFF7A1A, 2f, 0f, 4f),
    FROSTY(0x5AB6E6, 2f, 0f, 4f),
    HOLY(0xFFDA6E, 3f, 0f, 0f),
    MAGIC(0xA98AE8, 3f, 0f, 0f),
    DARK(0x9A55C9, 2f, 0f, 4f),
    OCCULT(0x96E6DC, 2f, 0f, 0f),
    GLINTSTONE(0x78E6E8, 3f, 0f, 0f),
    BLOODY(0xB01030, 2f, 0f, 4f),
    POISONOUS(0x59C24A, 2f, 0f, 4f);

    private final int color;
    private final float defaultFlatWeaponDamage;
    private final float defaultStaminaBonus;
    private final float defaultBuildupAmount;
    /** The essence item, once the arts mod has registered it. */
    private Item essence;

    WeaponProperty(int color, float flatDamage, float staminaBonus, float buildupAmount) {
        this.color = color;
        this.defaultFlatWeaponDamage = flatDamage;
        this.defaultStaminaBonus = staminaBonus;
        this.defaultBuildupAmount = buildupAmount;
    }

    /** Lower-case name: config section, lang key and wake element. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int color() {
        return color;
    }

    /** Everything past the grinding ladder (PLAIN, SIMPLE, SHARP, RAW, REFINED) is elemental. */
    public boolean elemental() {
        return ordinal() > REFINED.ordinal();
    }

    /** The ladder rungs and the elementals whose essence is there to forge them with. */
    public boolean availableForForging() {
        // PLAIN, RAW, FRENZY and VELVET reach essenceReagent(), which is always null for them.
        return this == SHARP || this == REFINED || this == SIMPLE || essenceReagent() != null;
    }

    /** The status this property builds on hit, or null. */
    public StatusType buildupType() {
        // HOLY, MAGIC, OCCULT, GLINTSTONE and the ladder build no status.
        return switch (this) {
            case LIGHTNING -> StatusType.LIGHTNING;
            case FRENZY -> StatusType.MADNESS;
            case VELVET -> StatusType.SLEEP;
            case FROSTY -> StatusType.FROSTBITE;
            case FIERY -> StatusType.FIRE;
            case DARK -> StatusType.DARK;
            case BLOODY -> StatusType.BLEEDING;
            case POISONOUS -> StatusType.POISON;
            default -> null;
        };
    }

    public float flatWeaponDamage() {
        return ERConfig.propertyFlatDamage(this);
    }

    public float staminaBonus() {
        return ERConfig.propertyStaminaBonus(this);
    }

    public float buildupAmount() {
        return ERConfig.propertyBuildupAmount(this);
    }

    /** The smithing addition that reforges this property onto a weapon. */
    public Item reagent() {
        return ERConfig.propertyReagent(this);
    }

    /** {@code bks_weapon_arts:<x>_essence}, or null for no essence or while that mod is absent. */
    public Item essenceReagent() {
        String name = essenceName();
        if (name == null) return null;
        // Only a found item is cached; while the arts mod is absent, every call looks it up again.
        if (essence == null) {
            Item item = BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", name + "_essence"));
            // The item registry returns air for an unknown key, hence the AIR check.
            if (item != null && item != Items.AIR) essence = item;
        }
        return essence;
    }

    /** The vanilla item the config starts from; air for properties with no configurable reagent. */
    public Item defaultReagent() {
        // Only the three forgeable ladder rungs have a vanilla default; the rest start as air.
        return switch (this) {
            case SIMPLE -> Items.NETHERITE_INGOT;
            case SHARP -> Items.FLINT;
            case REFINED -> Items.DIAMOND;
            default -> Items.AIR;
        };
    }

    public float defaultFlatWeaponDamage() {
        return defaultFlatWeaponDamage;
    }

    public float defaultStaminaBonus() {
        return defaultStaminaBonus;
    }

    public float defaultBuildupAmount() {
        return defaultBuildupAmount;
    }

    /** The property {@code item} reforges, or null for air, no item or no property's reagent. */
    public static WeaponProperty byReagent(Item item) {
        // Air is never a reagent, so properties whose configured reagent is air can never match.
        if (item == null || item == Items.AIR) return null;
        for (WeaponProperty p : values()) {
            // Compares by reference against a fresh config read. If two properties share a
            // reagent, the first in declaration order wins.
            if (p.reagent() == item) return p;
        }
        return null;
    }

    /** The essence family of an elemental, named as the arts mod names its essences. */
    private String essenceName() {
        // Each name must match the arts mod's item path minus "_essence". MAGIC maps to meteoric
        // and LIGHTNING to storm; FRENZY and VELVET have no essence.
        return switch (this) {
            case FIERY -> "fire";
            case FROSTY -> "frost";
            case GLINTSTONE -> "glintstone";
            case MAGIC -> "meteoric";
            case POISONOUS -> "poison";
            case BLOODY -> "blood";
            case HOLY -> "holy";
            case DARK -> "dark";
            case OCCULT -> "occult";
            case LIGHTNING -> "storm";
            default -> null;
        };
    }
}
