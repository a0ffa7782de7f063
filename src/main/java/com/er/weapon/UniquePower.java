package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.StatusType;

import java.util.Locale;

/**
 * The built-in power of a legendary great sword: its colour, the status it builds up and its
 * numbers, read live through {@link ERConfig}; the {@code default*} values seed that config.
 */
public enum UniquePower {
    /**
     * Arguments: colour, buildup status, flat damage, poise, stamina, buildup amount. For example,
     * DARK_MOON seeds 2 flat damage and 4 frostbite buildup.
     */
    DARK_MOON(0x8FB8FF, StatusType.FROSTBITE, 2f, 0f, 0f, 4f),
    GOLDEN_ORDER(0xFFD75E, null, 3f, 0f, 0f, 0f),
    SOLITUDE(0xB0B8C8, null, 2f, 2f, 0f, 0f),
    CRUCIBLE(0xE8A33C, null, 3f, 0f, 0f, 0f),
    BLASPHEMOUS(0xE2552B, StatusType.FIRE, 2f, 0f, 0f, 4f),
    /** The serpent-hunting blade that swells with the charge. */
    COLOSSUS(0x4FD8C0, null, 2f, 4f, 0f, 0f),
    MOONKNIGHT(0xA8C8FF, null, 2f, 0f, 2f, 0f);

    /**
     * The colour is fixed here and is not read from config.
     */
    private final int color;
    private final StatusType buildupType;
    private final float defaultFlatWeaponDamage;
    private final float defaultPoiseBonus;
    private final float defaultStaminaBonus;
    private final float defaultBuildupAmount;

    UniquePower(int color, StatusType buildupType, float flatDamage, float poiseBonus,
                float staminaBonus, float buildupAmount) {
        this.color = color;
        this.buildupType = buildupType;
        this.defaultFlatWeaponDamage = flatDamage;
        this.defaultPoiseBonus = poiseBonus;
        this.defaultStaminaBonus = staminaBonus;
        this.defaultBuildupAmount = buildupAmount;
    }

    /** Lower-case name: config section and lang key. */
    public String id() {
        // Renaming a constant changes its config section and lang key.
        return name().toLowerCase(Locale.ROOT);
    }

    public int color() {
        return color;
    }

    /** The status this power builds on hit, or null. */
    public StatusType buildupType() {
        return buildupType;
    }

    /**
     * These getters read the config on every call; the constructor values only reach play through
     * the default* getters that seed it.
     */
    public float buildupAmount() {
        return ERConfig.powerBuildupAmount(this);
    }

    public float flatWeaponDamage() {
        return ERConfig.powerFlatDamage(this);
    }

    public float poiseBonus() {
        return ERConfig.powerPoiseBonus(this);
    }

    public float staminaBonus() {
        return ERConfig.powerStaminaBonus(this);
    }

    public float defaultFlatWeaponDamage() {
        return defaultFlatWeaponDamage;
    }

    public float defaultPoiseBonus() {
        return defaultPoiseBonus;
    }

    public float defaultStaminaBonus() {
        return defaultStaminaBonus;
    }

    public float defaultBuildupAmount() {
        return defaultBuildupAmount;
    }
}
