/*
 * Maps weapon items to their WeaponTrait through a table built once, on the first lookup, and
 * answers trait queries for item stacks, which WeaponPropertyEvents uses to add trait buildup on
 * melee hits. An item with no entry of its own takes the trait of its base item from
 * ERItems.baseOf.
 */
package com.er.weapon;

import com.er.registry.ERItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Elden Ring weapon traits as a code registry: maps each weapon item to its
 * {@link WeaponTrait}.
 */
public final class WeaponTraits {

    private WeaponTraits() {}

    /**
     * Null until the first call to map(), then the finished table; it is assigned only after every
     * entry is put, so no caller sees a partly filled table.
     */
    private static java.util.Map<Item, WeaponTrait> map;

    /**
     * Synchronized so concurrent first calls build the table only once; the ERItems .get() calls
     * are deferred until that first lookup.
     */
    private static synchronized java.util.Map<Item, WeaponTrait> map() {
        if (map == null) {
            java.util.Map<Item, WeaponTrait> m = new java.util.HashMap<>();

            m.put(ERItems.FORKED_GREATSWORD.get(), WeaponTrait.CUTTING);
            m.put(ERItems.FLAMBERGE.get(), WeaponTrait.CUTTING);
            m.put(ERItems.BLOODHOUNDS_FANG.get(), WeaponTrait.CUTTING);
            m.put(ERItems.HEFTY_SCIMITAR.get(), WeaponTrait.HEAVY);
            m.put(ERItems.UCHIGATANA.get(), WeaponTrait.CUTTING);

            m.put(ERItems.KNIGHTS_GREATSWORD.get(), WeaponTrait.GRACEFUL);
            m.put(ERItems.BANISHED_KNIGHTS_GREATSWORD.get(), WeaponTrait.GRACEFUL);

            m.put(ERItems.BROADSWORD.get(), WeaponTrait.HEAVY);

            m.put(ERItems.LOTHRIC_KNIGHT_SWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.BASTARD_SWORD.get(), WeaponTrait.LIGHT);

            m.put(ERItems.EXECUTIONERS_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.GARGOYLES_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.DARK_MOON_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.GOLDEN_ORDER_GREATSWORD.get(), WeaponTrait.HEAVY);

            m.put(ERItems.GREATSWORD_OF_SOLITUDE.get(), WeaponTrait.HEAVY);
            m.put(ERItems.ORDOVISS_GREATSWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.BLASPHEMOUS_BLADE.get(), WeaponTrait.HEAVY);

            m.put(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get(), WeaponTrait.LIGHT);
            m.put(ERItems.MOONKNIGHT_GREATSWORD.get(), WeaponTrait.LIGHT);

            m.put(ERItems.ASTORA_COLOSSAL_GREATSWORD.get(), WeaponTrait.LIGHT);
            m.put(ERItems.ZWEIHANDER.get(), WeaponTrait.LIGHT);
            m.put(ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD.get(), WeaponTrait.HEAVY);
            m.put(ERItems.WATCHDOGS_COLOSSAL_GREATSWORD.get(), WeaponTrait.HEAVY);

            map = m;
        }
        return map;
    }

    /** The trait granted by this weapon, or {@code null} if it has none. Falls back to the
     *  trait of the base weapon given by {@link ERItems#baseOf}. */
    public static WeaponTrait get(ItemStack stack) {
        // Null and empty stacks have no trait and return before the table is built.
        if (stack == null || stack.isEmpty()) return null;
        Item item = stack.getItem();
        WeaponTrait direct = map().get(item);
        if (direct != null) return direct;

        // An item's own entry wins; otherwise only one level of fallback is tried, so a base item
        // without an entry, or no base at all, gives null.
        Item base = ERItems.baseOf(item);
        return base == null ? null : map().get(base);
    }
}
