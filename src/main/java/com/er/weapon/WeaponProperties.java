package com.er.weapon;

import com.er.registry.ERDataComponents;

import net.minecraft.world.item.ItemStack;

/** Reads and writes a stack's {@link WeaponProperty} (the {@link ERDataComponents#WEAPON_PROPERTY} component). */
public final class WeaponProperties {

    private WeaponProperties() {}

    /**
     * The stack's property: null for anything but a {@link PropertyWeapon}, a skin's fixed property,
     * else the stored one, PLAIN when none is stored (tier 0 of the grinding ladder).
     */
    public static WeaponProperty get(ItemStack stack) {
        // Null, empty or non-PropertyWeapon stacks give null, never PLAIN, so callers can tell "no
        // property" apart from PLAIN.
        if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof PropertyWeapon weapon)) return null;
        WeaponProperty fixed = weapon.fixedProperty();
        // A fixed property wins over anything stored on the stack.
        if (fixed != null) return fixed;
        WeaponProperty stored = stack.get(ERDataComponents.WEAPON_PROPERTY.get());
        return stored != null ? stored : WeaponProperty.PLAIN;
    }

    /** Stores {@code property} on the stack; null clears it. */
    public static void set(ItemStack stack, WeaponProperty property) {
        // After clearing, get() reports PLAIN again for property weapons.
        if (property == null) {
            stack.remove(ERDataComponents.WEAPON_PROPERTY.get());
        } else {
            stack.set(ERDataComponents.WEAPON_PROPERTY.get(), property);
        }
    }
}
