/*
 * Maps weapon items to a blade reach along the Z axis and flags which of them count as colossal.
 * The stack and item forms of is and reachOf both go through entryOf, which scans a fixed table
 * and matches either the item itself or its base item. Each Reach turns its guard and tip
 * positions into a padded half length and centre.
 */
package com.er.weapon;

import com.er.registry.ERItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Identifies the colossal greatswords and the blade reach of each.
 */
public final class ColossalGreatsword {
    private static final double HELD_CLOSER = 0.05641;

    /** Padding added past both the guard and the tip. */
    private static final double MARGIN = 0.05;

    /**
     * guardZ is the +Z end and tipZ lies further toward negative Z, so adding MARGIN to the guard
     * and subtracting it from the tip lengthens the span at both ends.
     */
    public record Reach(String name, double guardZ, double tipZ) {
        public double halfLength() {
            double near = guardZ + MARGIN;
            double far = tipZ - MARGIN;
            // For GENERIC, near is 0.43241 and far is -2.37559, which gives a half length of
            // 1.404.
            return (near - far) / 2.0;
        }
        public double centerZ() {
            double near = guardZ + MARGIN;
            double far = tipZ - MARGIN;
            // For GENERIC, this gives a centre of (0.43241 - 2.37559) / 2 = -0.97159.
            return (near + far) / 2.0;
        }
    }

    public static final Reach GENERIC = new Reach("generic", 0.38241, -2.32559);
    public static final Reach FULL_DIAGONAL = new Reach("full_diagonal", 0.32541000000000003, -2.83359);
    public static final Reach TACHI = new Reach("tachi", 0.38241, -2.77659);
    public static final Reach TACHI_SHORT = new Reach("tachi_short", 0.26941, -2.66359);

    /** All reaches that get their own collider chains. */
    public static final List<Reach> REACHES = List.of(GENERIC, FULL_DIAGONAL, TACHI, TACHI_SHORT);

    public static final int SEGMENTS = 4;

    /**
     * The two-argument constructor marks an entry colossal; get returns null when the supplier
     * yields no holder.
     */
    private record Entry(Supplier<DeferredHolder<Item, Item>> item, Reach reach, boolean colossal) {
        Entry(Supplier<DeferredHolder<Item, Item>> item, Reach reach) {
            this(item, reach, true);
        }
        Item get() { DeferredHolder<Item, Item> h = item.get(); return h == null ? null : h.get(); }
    }

    /**
     * The last three entries have a reach but are not colossal, so is returns false for them while
     * reachOf still returns their reach.
     */
    private static final List<Entry> TABLE = List.of(
            new Entry(() -> ERItems.COLOSSAL_GREATSWORD,             GENERIC),
            new Entry(() -> ERItems.ASTORA_COLOSSAL_GREATSWORD,      FULL_DIAGONAL),
            new Entry(() -> ERItems.CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD,   FULL_DIAGONAL),
            new Entry(() -> ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD,    FULL_DIAGONAL),
            new Entry(() -> ERItems.WATCHDOGS_COLOSSAL_GREATSWORD,   FULL_DIAGONAL),
            new Entry(() -> ERItems.ZWEIHANDER,                      FULL_DIAGONAL),
            new Entry(() -> ERItems.DISMOUNTER,                      TACHI,       false),
            new Entry(() -> ERItems.BLOODHOUNDS_FANG,                TACHI,       false),
            new Entry(() -> ERItems.HEFTY_SCIMITAR,                  TACHI_SHORT, false));

    private ColossalGreatsword() {}

    /**
     * A null or empty stack gives false, and reachOf gives null in that case.
     */
    public static boolean is(ItemStack stack) {
        return stack != null && !stack.isEmpty() && is(stack.getItem());
    }

    public static boolean is(Item item) {
        Entry e = entryOf(item);
        return e != null && e.colossal();
    }

    public static Reach reachOf(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : reachOf(stack.getItem());
    }

    public static Reach reachOf(Item item) {
        Entry e = entryOf(item);
        return e == null ? null : e.reach();
    }

    private static Entry entryOf(Item item) {
        if (item == null) return null;
        // An item whose base is a listed item resolves to that entry, and the first matching entry
        // in table order wins.
        Item base = ERItems.baseOf(item);
        for (Entry e : TABLE) {
            Item b = e.get();
            // Entries whose item is null are skipped, so a null never counts as a match.
            if (b != null && (item == b || base == b)) return e;
        }
        return null;
    }
}
