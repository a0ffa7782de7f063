/*
 * Holds the crafting grids for the mod's weapons as NeoForge config values and turns them into
 * item lists for the recipe code. The static block first fills an older set of defaults, copies it
 * as the legacy set, then overwrites and extends it with the current defaults, and only then
 * builds the spec from that final map. `buildSpec` registers one validated list per recipe under
 * `recipes.<name>.grid` and keeps each handle by name. `grid` reads the live value, swaps an
 * untouched legacy list for the current default, and resolves each slot through the item registry.
 * It returns null whenever the grid cannot be used, so the caller falls back to its built-in
 * shape.
 */
package com.er.config;

import com.er.ERAnimations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The weapons' own crafting recipes, as config data.
 *
 * Each recipe's 3x3 grid is a spec list of 9 item ids, read left-to-right,
 * top-to-bottom. An empty string is an empty slot. {@link #grid(String)} turns
 * the list into Items, or {@code null} when the built-in recipe should be used.
 * Recipes re-read the current config on /reload.
 */
public final class ERRecipeConfig {

    /**
     * Assigned once, at the end of the static block, after every default is in place. `grid` also
     * checks that it is loaded before reading any value through it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * A `LinkedHashMap`, so config sections appear in the order they were first defined. A later
     * `def` with an existing name replaces the list but keeps the original position, so claymore
     * stays first even though it is redefined.
     */
    private static final Map<String, List<String>> DEFAULTS = new LinkedHashMap<>();

    /** The previous defaults; a config still holding one of these is migrated by {@link #grid}. */
    private static final Map<String, List<String>> LEGACY_DEFAULTS = new LinkedHashMap<>();

    /**
     * Config handles keyed by recipe name, filled only by `buildSpec`. A name missing here makes
     * `grid` return null.
     */
    private static final Map<String, ModConfigSpec.ConfigValue<List<? extends String>>> GRIDS = new LinkedHashMap<>();

    /**
     * No check that exactly nine ids are passed. A wrong count would only surface when `grid`
     * checks the size and logs a warning. `Arrays.asList` gives a fixed-size list backed by the
     * varargs array.
     */
    private static void def(String name, String... grid3x3) {
        DEFAULTS.put(name, Arrays.asList(grid3x3));
    }

    static {
        // Older shapes, mostly a diagonal blade ending in a stick. They are kept only so `grid`
        // can recognise a config file that still holds them unchanged.
        def("claymore", "", "minecraft:iron_ingot", "minecraft:flint", "minecraft:iron_ingot", "minecraft:iron_block",
                "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("bastard_sword", "", "minecraft:iron_ingot", "", "minecraft:iron_ingot", "minecraft:iron_ingot",
                "minecraft:iron_ingot", "", "minecraft:stick", "");
        def("flamberge", "", "minecraft:iron_ingot", "minecraft:copper_ingot", "minecraft:iron_ingot",
                "minecraft:copper_ingot", "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("knights_greatsword", "", "minecraft:iron_ingot", "minecraft:gold_nugget", "minecraft:iron_ingot",
                "minecraft:gold_nugget", "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("lordsworns_greatsword", "", "minecraft:iron_nugget", "minecraft:iron_ingot", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:iron_nugget", "minecraft:stick", "minecraft:iron_ingot", "");
        def("banished_knights_greatsword", "", "minecraft:iron_ingot", "minecraft:coal", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("forked_greatsword", "minecraft:iron_nugget", "", "minecraft:iron_nugget", "minecraft:iron_ingot",
                "minecraft:iron_ingot", "minecraft:iron_ingot", "", "minecraft:stick", "");
        def("gargoyles_greatsword", "", "minecraft:iron_ingot", "minecraft:deepslate", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("executioners_greatsword", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("colossal_greatsword", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:iron_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("astora_colossal_greatsword", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:gold_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("cathedral_knight_colossal_greatsword", "", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:iron_block", "minecraft:quartz", "minecraft:stick",
                "minecraft:iron_ingot", "");
        def("lothric_knight_colossal_greatsword", "", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:iron_block", "minecraft:lapis_lazuli", "minecraft:stick",
                "minecraft:iron_ingot", "");
        def("troll_knights_colossal_sword", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:diamond", "minecraft:stick", "minecraft:iron_ingot", "");
        def("watchdogs_colossal_greatsword", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:bone", "minecraft:stick", "minecraft:iron_ingot", "");
        def("zweihander", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_block",
                "minecraft:iron_block", "minecraft:flint", "minecraft:stick", "minecraft:iron_ingot", "");
        def("dismounter", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:leather", "minecraft:stick", "minecraft:iron_ingot", "");
        def("bloodhounds_fang", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:bone", "minecraft:stick", "minecraft:iron_ingot", "");
        def("hefty_scimitar", "", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_ingot",
                "minecraft:iron_block", "minecraft:copper_ingot", "minecraft:stick", "minecraft:iron_ingot", "");
        def("dark_moon_greatsword", "", "minecraft:amethyst_shard", "minecraft:blue_ice", "minecraft:netherite_ingot",
                "minecraft:iron_block", "minecraft:netherite_ingot", "minecraft:stick", "minecraft:netherite_ingot", "");
        def("golden_order_greatsword", "", "minecraft:gold_block", "minecraft:nether_star", "minecraft:netherite_ingot",
                "minecraft:gold_block", "minecraft:netherite_ingot", "minecraft:stick", "minecraft:netherite_ingot", "");
        def("greatsword_of_solitude", "", "minecraft:netherite_ingot", "minecraft:echo_shard",
                "minecraft:netherite_ingot", "minecraft:iron_block", "minecraft:netherite_ingot", "minecraft:stick",
                "minecraft:netherite_ingot", "");
        def("ordoviss_greatsword", "", "minecraft:netherite_ingot", "minecraft:gold_block", "minecraft:netherite_ingot",
                "minecraft:iron_block", "minecraft:netherite_ingot", "minecraft:stick", "minecraft:netherite_ingot", "");
        def("blasphemous_blade", "", "minecraft:gold_block", "minecraft:heart_of_the_sea", "minecraft:netherite_ingot",
                "minecraft:gold_block", "minecraft:netherite_ingot", "minecraft:stick", "minecraft:netherite_ingot", "");
        def("greatsword_of_serpent_hunting", "", "minecraft:netherite_ingot", "minecraft:dragon_breath",
                "minecraft:netherite_ingot", "minecraft:iron_block", "minecraft:netherite_ingot", "minecraft:stick",
                "minecraft:netherite_ingot", "");
        def("uchigatana", "", "", "minecraft:iron_ingot", "", "minecraft:iron_ingot", "minecraft:iron_ingot",
                "minecraft:stick", "minecraft:string", "");
        // Everything above is the previous set of defaults; the defs below replace or add to it.
        LEGACY_DEFAULTS.putAll(DEFAULTS);
        // `putAll` has just copied the older lists into `LEGACY_DEFAULTS`. From here on, `def`
        // replaces entries only in `DEFAULTS`, so the two maps differ for every redefined name.
        // Names added only here, such as long_sword or broadsword, have no legacy entry; `get`
        // returns null for them and the migration check never matches.
        def("claymore", "", "minecraft:iron_ingot", "minecraft:iron_ingot", "", "minecraft:iron_nugget",
                "minecraft:iron_ingot", "minecraft:stick", "", "");
        def("lordsworns_greatsword", "", "minecraft:iron_ingot", "", "minecraft:iron_ingot", "minecraft:iron_nugget",
                "minecraft:iron_ingot", "", "minecraft:stick", "");
        def("long_sword", "", "minecraft:iron_ingot", "", "", "minecraft:iron_ingot", "", "minecraft:iron_nugget",
                "minecraft:stick", "");
        def("uchigatana", "", "", "minecraft:iron_ingot", "", "minecraft:iron_ingot", "", "minecraft:stick",
                "minecraft:iron_nugget", "");
        // Upgrades: a base weapon in the center plus materials around it.
        def("bastard_sword", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "",
                "er_animations:claymore", "", "", "minecraft:iron_nugget", "");
        // Upgrade shapes put another weapon id from the er_animations namespace in the center slot
        // (index 4). Like any other slot, it must resolve in the item registry, or `grid` rejects
        // the whole recipe.
        def("knights_greatsword", "minecraft:iron_ingot", "minecraft:gold_nugget", "minecraft:iron_ingot", "",
                "er_animations:claymore", "", "", "minecraft:iron_nugget", "");
        def("flamberge", "minecraft:iron_ingot", "minecraft:copper_ingot", "minecraft:iron_ingot", "",
                "er_animations:claymore", "", "", "minecraft:iron_nugget", "");
        def("astora_colossal_greatsword", "minecraft:iron_block", "minecraft:gold_ingot", "minecraft:iron_block", "",
                "er_animations:claymore", "", "", "minecraft:iron_nugget", "");
        def("lothric_knight_colossal_greatsword", "minecraft:iron_block", "minecraft:lapis_lazuli",
                "minecraft:iron_block", "", "er_animations:claymore", "", "", "minecraft:iron_nugget", "");
        def("zweihander", "minecraft:iron_block", "minecraft:flint", "minecraft:iron_block", "",
                "er_animations:claymore", "", "", "minecraft:iron_nugget", "");
        def("banished_knights_greatsword", "minecraft:iron_ingot", "minecraft:coal", "minecraft:iron_ingot", "",
                "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("forked_greatsword", "minecraft:iron_ingot", "minecraft:bone", "minecraft:iron_ingot", "",
                "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("executioners_greatsword", "minecraft:iron_ingot", "minecraft:iron_block", "minecraft:iron_ingot", "",
                "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("gargoyles_greatsword", "minecraft:iron_ingot", "minecraft:deepslate", "minecraft:iron_ingot", "",
                "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("colossal_greatsword", "minecraft:iron_block", "minecraft:iron_block", "minecraft:iron_block", "",
                "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("cathedral_knight_colossal_greatsword", "minecraft:iron_block", "minecraft:quartz", "minecraft:iron_block",
                "", "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("troll_knights_colossal_sword", "minecraft:iron_block", "minecraft:amethyst_shard", "minecraft:iron_block",
                "", "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("watchdogs_colossal_greatsword", "minecraft:iron_block", "minecraft:bone", "minecraft:iron_block", "",
                "er_animations:lordsworns_greatsword", "", "", "minecraft:iron_nugget", "");
        def("dismounter", "minecraft:iron_ingot", "minecraft:leather", "minecraft:iron_ingot", "",
                "er_animations:uchigatana", "", "", "minecraft:iron_nugget", "");
        def("bloodhounds_fang", "minecraft:iron_ingot", "minecraft:bone", "minecraft:iron_ingot", "",
                "er_animations:uchigatana", "", "", "minecraft:iron_nugget", "");
        def("hefty_scimitar", "minecraft:iron_ingot", "minecraft:copper_ingot", "minecraft:iron_ingot", "",
                "er_animations:uchigatana", "", "", "minecraft:iron_nugget", "");
        def("broadsword", "minecraft:iron_ingot", "minecraft:iron_ingot", "minecraft:iron_ingot", "",
                "er_animations:long_sword", "", "", "minecraft:iron_nugget", "");
        def("lothric_knight_sword", "minecraft:iron_ingot", "minecraft:gold_nugget", "minecraft:iron_ingot", "",
                "er_animations:long_sword", "", "", "minecraft:iron_nugget", "");

        // Must run after every `def`, because `buildSpec` iterates `DEFAULTS` to create the config
        // entries. Built earlier, later-defined recipes would get no entry and `grid` would always
        // return null for them.
        SPEC = buildSpec();
    }

    /**
     * Each `push` is matched by a `pop` so that every recipe sits at `recipes.<name>.grid`.
     * Builder state is shared, so an unbalanced push would nest the next recipe inside the
     * previous one.
     */
    private static ModConfigSpec buildSpec() {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("Crafting recipes for the weapons themselves.",
                "Each grid is the 3x3 crafting table read left to right, top to bottom:",
                "  [top-left, top-mid, top-right, mid-left, center, mid-right, bottom-left, bottom-mid, bottom-right]",
                "An empty string is an empty slot. Any registered item id works.",
                "An invalid or missing entry falls back to the recipe's built-in shape.",
                "Recipes re-read this file on /reload.").push("recipes");
        for (Map.Entry<String, List<String>> e : DEFAULTS.entrySet()) {
            b.push(e.getKey());
            // The validator accepts any string that is empty or parses as a resource location. It
            // does not check the registry, because items may not be registered when the config
            // loads. That check happens in `grid`.
            GRIDS.put(e.getKey(), b.defineList("grid", e.getValue(),
                    o -> o instanceof String s && (s.isEmpty() || ResourceLocation.tryParse(s) != null)));
            b.pop();
        }
        // Closes the `recipes` section opened before the loop.
        b.pop();
        return b.build();
    }

    /**
     * The effective 3x3 grid for a recipe, parsed from the live config: 9
     * entries row-major, each an {@link Item} or {@code null} for an empty
     * slot. {@code null} (the whole return) = "use the built-in recipe" -
     * unknown recipe, config not loaded yet, a grid without exactly 9 slots,
     * a non-empty slot that fails to resolve, or an entirely empty grid.
     */
    public static List<Item> grid(String recipeName) {
        // An unknown recipe name yields no handle and falls through to the null return below.
        var entry = GRIDS.get(recipeName);
        // Before the config file is loaded, values cannot be read, so the built-in recipe is used.
        if (entry == null || !SPEC.isLoaded()) return null;
        // Read on every call, so edits picked up on reload take effect the next time a recipe
        // asks.
        List<? extends String> raw = entry.get();
        // A config still holding the previous defaults gets the current ones.
        // A config holding a different list is the user's and passes through untouched.
        if (raw.equals(LEGACY_DEFAULTS.get(recipeName))) raw = DEFAULTS.get(recipeName);
        // Checked after migration, so it applies to whichever list is actually used. For example,
        // a user grid with 8 entries logs a warning and returns null rather than shifting slots.
        if (raw.size() != 9) {
            ERAnimations.LOGGER.warn("[ER] recipes config: {} has {} slots instead of 9 — using the built-in recipe", recipeName, raw.size());
            return null;
        }
        // Row-major: index = row * 3 + column. The center slot is 4 and bottom-mid is 7.
        List<Item> out = new ArrayList<>(9);
        // Becomes true only once a slot resolves to a real item. This separates an all-blank grid
        // from a valid one.
        boolean any = false;
        for (String s : raw) {
            // Trimming makes a whitespace-only entry count as an empty slot. It also lets padded
            // ids resolve here.
            s = s.trim();
            if (s.isEmpty()) { out.add(null); continue; }
            ResourceLocation rl = ResourceLocation.tryParse(s);
            // An id that does not parse never reaches the registry. The check below treats both a
            // null result and AIR as not found, and that includes an explicit `minecraft:air`.
            Item item = rl == null ? null : BuiltInRegistries.ITEM.get(rl);
            // One bad slot discards the whole grid rather than leaving that slot empty. For
            // example, a typo in slot 2 of the claymore returns null even if the other eight
            // resolve.
            if (item == null || item == Items.AIR) {
                ERAnimations.LOGGER.warn("[ER] recipes config: {} slot item '{}' is not a registered item — using the built-in recipe", recipeName, s);
                return null;
            }
            out.add(item); any = true;
        }
        // Nine blank slots would describe a recipe with no ingredients, so the built-in one is
        // used instead.
        if (!any) {
            ERAnimations.LOGGER.warn("[ER] recipes config: {} grid is entirely empty — using the built-in recipe", recipeName);
            return null;
        }
        // A mutable `ArrayList` of exactly nine entries, with null marking each empty slot.
        // Callers must handle those nulls.
        return out;
    }

    /**
     * Static-only holder, so it cannot be instantiated.
     */
    private ERRecipeConfig() {}
}
