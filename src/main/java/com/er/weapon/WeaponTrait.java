package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.StatusType;

import java.util.Locale;

/**
 * An inherent weapon trait ({@link WeaponTraits} says which weapon has which). Its damage is part
 * of the weapon's base damage; its stamina bonus and buildup are read live through {@link ERConfig}.
 */
public enum WeaponTrait {
    /** Bleeds on every full hit. */
    CUTTING(0xD04848, 0f, 2f),
    HEAVY(0x8B7355, -2f, 0f),
    /** Its jump and aerial attacks stagger long ({@code combat/LongStaggers}). */
    GRACEFUL(0x8FD3FF, 2f, 0f),
    LIGHT(0xE8F4C8, 1f, 0f);

    private final int color;
    private final float defaultStaminaBonus;
    private final float defaultBuildupAmount;

    WeaponTrait(int color, float staminaBonus, float buildupAmount) {
        this.color = color;
        this.defaultStaminaBonus = staminaBonus;
        this.defaultBuildupAmount = buildupAmount;
    }

    /** Lower-case name: config section and lang key. */
    public String id() {
        // Locale.ROOT keeps the id the same under every default locale; under a Turkish locale,
        // HEAVY and LIGHT would otherwise lower-case to a dotless i and miss their config section
        // and lang key.
        return name().toLowerCase(Locale.ROOT);
    }

    public int color() {
        return color;
    }

    /** The status this trait builds on hit, or null. */
    public StatusType buildupType() {
        // Only CUTTING builds a status, so callers must handle null for every other trait. It is
        // also the only trait with a nonzero default buildup (2).
        return this == CUTTING ? StatusType.BLEEDING : null;
    }

    /**
     * These are the live values from the config. The constructor values serve only as the defaults
     * below.
     */
    public float staminaBonus() {
        return ERConfig.traitStaminaBonus(this);
    }

    public float buildupAmount() {
        return ERConfig.traitBuildupAmount(this);
    }

    /** May be negative: a penalty. */
    public float defaultStaminaBonus() {
        return defaultStaminaBonus;
    }

    public float defaultBuildupAmount() {
        return defaultBuildupAmount;
    }
}
