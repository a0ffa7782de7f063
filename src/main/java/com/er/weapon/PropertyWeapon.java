package com.er.weapon;

/**
 * A weapon that carries a {@link WeaponProperty}: stored on the stack ({@link WeaponProperties}), or
 * fixed by the item itself for a recoloured skin.
 */
public interface PropertyWeapon {
    /** The property this item always carries, or null when the stack's stored property applies. */
    default WeaponProperty fixedProperty() {
        // Null by default, so the stack's stored property applies, or PLAIN when none is stored.
        return null;
    }
}
