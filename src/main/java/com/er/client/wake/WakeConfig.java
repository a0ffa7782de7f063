package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeFamilies;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponProperty;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.GsonHelper;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The weapon-wake config, loaded from TWO files on the same client reload:
 *
 * <ul>
 *   <li>{@code families.json} {@code <id> -> {frames, use, fade_from, light}} - the finite
 *       flipbooks. {@code frames} is the particles/wake_<id>.json "textures" list length
 *       <b>read from the pack at load time</b> (a value in the file is checked against it and
 *       the listed count is used, with a warning). {@code use} keeps just the first N frames.
 *       {@code fade_from} (0 = off) is clamped to {@code use}. {@code light} - "full" or
 *       "world"; anything else warns and counts as full.<br>
 *       The <b>ids</b> come from WakeFamilies only: an id the config copy lists that is not
 *       among them is ignored with a warning. The config copy is merged over the jar's entries
 *       per field. A family whose art lists no frames is dropped, and so are the parts that
 *       name it.</li>
 *   <li>{@code wakes.json} - per weapon-property element; any key starting with "_" is ignored.
 *       A config copy replaces the jar's file whole. All numbers optional.
 *       <pre>{
 *   "_how": "...",
 *   "defaults": { rate, size, size_var, life, carry, drag, rise, drift, gravity, sway, lift,
 *                 wind, ignition, spread("tip"|"even"), band, delay, alpha },
 *   "heavy_scale": { "rate": 1.5, "size": 1.1, "life": 3 },
 *   "trail": {
 *     "streak": { "alpha": [..], "life": [..] }, "glow": { .. }, "smooth": 2
 *   },
 *   "fire": { "attack": [parts], "heavy": [..], "skill": [..], "slash": [..],
 *             "clips": { "er_animations:attack1h": [parts], "t_pose": "heavy" } },
 *   "default": { .. }
 * }</pre>
 *       "default" is the element for properties without an entry; with neither, nothing sheds.
 *       <b>Heavy scales from attack; skill is heavy; slash scales from skill</b>:
 *       heavy_scale=(1.5, 1.1, +3) of attack, slash =(×5, ×1.5, +4) of skill and thrown
 *       (carry 0.45, drag 0.9). A written move overrides its scaling.<br>
 *       *_ a written move may be a MOVE NAME instead of a part list ("attack": "heavy" copies
 *       heavy's list) - resolved at parse within the same element; copies that name nothing
 *       written, or go in a circle, are ignored and the move inherits.<br>
 *       *_ a part's knobs default to the file's top-level "defaults" (itself defaulting to the
 *       built-in tuning); "life" and "rise" are [lo, hi] pairs (a single number means
 *       lo == hi); "band" is clamped to 0.05-1.<br>
 *       *_ "spread": "tip" or "even"; anything else keeps the default.<br>
 *       *_ per-clip overrides ("clips" of clip name -> parts, or a move name copying this
 *       element's move) replace the move's parts while that clip plays. Clip names without a
 *       namespace get "er_animations:".</li>
 *   <li>Shared "trail" settings: the "streak"/"glow" tier triples ({alpha, life}, indexed by
 *       the move, attack/heavy/skill; later moves use the last) and "smooth", the bend
 *       subdivisions per frame (0-4). Absent or partial keeps the shipped streak/glow
 *       0.30/0.50/0.65 . 0.55/0.65/0.80, life 4/5/6 . 14/17/26, smooth 2.</li>
 * </ul>
 * Unknown family names on parts are dropped at LOAD with a warning. A file that fails to
 * parse keeps the previous settings; the slash scaling factors are code constants here.
 */
public final class WakeConfig implements ResourceManagerReloadListener {

    private static final Logger LOGGER = LoggerFactory.getLogger("er/wake");

    private static final String NAMESPACE = "er_animations";

    private static final ResourceLocation FAMILIES =
            ResourceLocation.fromNamespaceAndPath(NAMESPACE, "wake/families.json");
    private static final ResourceLocation WAKES =
            ResourceLocation.fromNamespaceAndPath(NAMESPACE, "wake/wakes.json");

    private static final String[] MOVES = {"attack", "heavy", "skill", "slash"};

    /**
     * Trail tiers used when wakes.json has no (valid) "trail" section.
     */
    private static final WakeSpec.Tiers STREAK_FALLBACK =
            new WakeSpec.Tiers(new float[]{0.30F, 0.50F, 0.65F}, new int[]{4, 5, 6});
    private static final WakeSpec.Tiers GLOW_FALLBACK =
            new WakeSpec.Tiers(new float[]{0.55F, 0.65F, 0.80F}, new int[]{14, 17, 26});

    /**
     * One property's resolved parts per move.
     *
     * @param attack the attack's beads
     * @param heavy  the heavy's beads
     * @param skill  the skill's beads
     * @param slash  the slash's beads
     * @param clips  PER-CLIP OVERRIDES of the move parts, keyed by namespaced clip id: when the
     *               clip playing has an entry HERE, its parts are what the swing sheds
     */
    record Element(List<WakeSpec.Part> attack, List<WakeSpec.Part> heavy, List<WakeSpec.Part> skill,
                   List<WakeSpec.Part> slash,
                   java.util.Map<String, List<WakeSpec.Part>> clips) {
        /**
         * A switch expression over the enum must be exhaustive, so a new MoveClass constant fails
         * to compile here until it is mapped.
         */
        List<WakeSpec.Part> forMove(MoveClass move) {
            return switch (move) {
                case ATTACK -> attack;
                case HEAVY -> heavy;
                case SKILL -> skill;
                case SLASH -> slash;
            };
        }
    }

    /**
     * The loaded state: families by id, elements by property id, the trail tiers and the
     * trail smoothing.
     */
    record Loaded(java.util.Map<String, WakeSpec.Family> families,
                  java.util.Map<String, Element> elements,
                  WakeSpec.Tiers streak,
                  WakeSpec.Tiers glow,
                  int smooth) {
        /**
         * SMOOTH_FALLBACK is declared further down, but it is a compile-time constant and is
         * inlined, so this forward use is sound.
         */
        static final Loaded EMPTY = new Loaded(java.util.Map.of(), java.util.Map.of(),
                STREAK_FALLBACK, GLOW_FALLBACK, SMOOTH_FALLBACK);
    }

    /**
     * Readers take this reference once and use only that snapshot. A reload swaps in a whole new
     * Loaded in one volatile write, so one call never mixes families from one load with elements
     * from another. It must stay declared after STREAK_FALLBACK and GLOW_FALLBACK: initialising it
     * initialises Loaded.EMPTY, which reads them.
     */
    private static volatile Loaded current = Loaded.EMPTY;

    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new WakeConfig());
    }

    /**
     * The move's beads for a property - the element's OWN parts, else "default"; empty when
     * neither exists. When the clip has a per-clip override in the element, THAT clip's beads
     * replace the move's.
     */
    public static List<WakeSpec.Part> resolve(String propertyId, MoveClass move, net.minecraft.resources.ResourceLocation clip) {
        Loaded l = current;
        // An element in the map always wins over "default", even when its lists are empty.
        Element e = l.elements.get(propertyId);
        if (e == null) {
            e = l.elements.get("default");
        }
        if (e == null) {
            return Collections.emptyList();
        }
        // A clip entry replaces the move's list whole, whichever move is playing. With no clip, or
        // no entry for it, the move's list is used.
        if (clip != null && !e.clips.isEmpty()) {
            List<WakeSpec.Part> own = e.clips.get(clip.toString());
            if (own != null) {
                return own;
            }
        }
        return e.forMove(move);
    }

    /**
     * Empty for an id dropped at load or never loaded. Parts naming "cloud" are accepted without a
     * family entry, so this can be empty for them.
     */
    public static Optional<WakeSpec.Family> family(String id) {
        return Optional.ofNullable(current.families.get(id));
    }

    /**
     * The trail's alpha and life for a move on the glow or streak tier; moves past the third
     * use the third value.
     */
    public static float trailAlpha(boolean glow, MoveClass move) {
        // The index is the move's ordinal capped at 2. Tier arrays always hold three entries:
        // tiers() starts from a clone of a three-entry fallback and writes at most three.
        return (glow ? current.glow : current.streak).alpha()[Math.min(move.ordinal(), 2)];
    }

    public static int trailLife(boolean glow, MoveClass move) {
        return (glow ? current.glow : current.streak).life()[Math.min(move.ordinal(), 2)];
    }

    /**
     * Bend subdivisions per frame for wake ribbons (shared by every property).
     */
    public static int trailSmooth() {
        return current.smooth;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Families load first because parseWakes drops parts whose family is not in this map. If
        // families.json fails on the first reload, the previous set is the empty map of
        // Loaded.EMPTY, so every part but "cloud" is dropped.
        Map<String, WakeSpec.Family> families;
        try {
            families = parseFamilies(manager);
        } catch (Exception ex) {
            // Keep the previous good set of families.
            LOGGER.error("wake: families.json not loaded, keeping the previous families", ex);
            families = current.families;
        }
        try {
            JsonObject wakes = readJson(manager, WAKES, "wakes.json", true);
            current = parseWakes(wakes, families);
            LOGGER.info("wake: loaded {} families, wakes for {}", families.size(),
                    current.elements.keySet());
        } catch (Exception ex) {
            LOGGER.error("wake: wakes.json not loaded, keeping the previous one", ex);
            // The families just read are kept even when wakes.json fails. The elements, trail
            // tiers and smoothing stay those of the previous load.
            current = new Loaded(families, current.elements,
                    current.streak, current.glow, current.smooth);
        }
    }

    /**
     * Resolves to <config dir>/er_animations/wake/<name>.
     */
    private static java.nio.file.Path override(String name) {
        return net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get()
                .resolve(NAMESPACE).resolve("wake").resolve(name);
    }

    /* ===================== families.json ===================== */

    /**
     * The json body: jar resource, or - when {@code allowOverride} - the player's config.
     */
    private static JsonObject readJson(ResourceManager manager, ResourceLocation jar,
                                       String name, boolean allowOverride) throws java.io.IOException {
        java.nio.file.Path override = override(name);
        // For wakes.json the config copy replaces the jar file whole. If that copy exists but
        // cannot be parsed, the exception propagates and the jar copy is not read in its place.
        // families.json passes false here because parseFamilies merges its config copy per field
        // instead.
        if (allowOverride && java.nio.file.Files.isRegularFile(override)) {
            LOGGER.info("wake: {} taken from {}", name, override);
            try (java.io.Reader r = java.nio.file.Files.newBufferedReader(
                    override, java.nio.charset.StandardCharsets.UTF_8)) {
                // A root that is not a JSON object throws IllegalStateException, which callers
                // catch like a parse error.
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        }
        Resource res = manager.getResource(jar).orElseThrow(
                () -> new java.io.IOException("missing " + jar));
        try (java.io.Reader r = res.openAsReader()) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /**
     * Read families.json: each family's FRAMES come from the pack's particles/wake_<id>.json
     * (its "textures" length), everything else from the jar's json with the config copy merged
     * over it per field. The ids are WakeFamilies' ids: config entries for other ids are warned
     * about and ignored; families without frames are dropped with a warning.
     */
    private static Map<String, WakeSpec.Family> parseFamilies(ResourceManager manager) throws java.io.IOException {
        // No config copy here: the override is merged per field below instead of replacing the
        // file.
        JsonObject jar = readJson(manager, FAMILIES, "families.json", false);
        // Optional config override, same reload as the jar copy: out-of-box behavior = jar only.
        JsonObject over = null;
        java.nio.file.Path path = override("families.json");
        if (java.nio.file.Files.isRegularFile(path)) {
            LOGGER.info("wake: families.json retuned from {}", path);
            try (java.io.Reader r = java.nio.file.Files.newBufferedReader(
                    path, java.nio.charset.StandardCharsets.UTF_8)) {
                // A config copy that fails to parse throws out of parseFamilies, so the whole
                // previous family set is kept, not the jar's.
                over = JsonParser.parseReader(r).getAsJsonObject();
            }
            // The merged set keys off WakeFamilies' ids, so an override id outside them is
            // dropped below; say so once here.
            for (String key : over.keySet()) {
                if (!key.startsWith("_") && !WakeFamilies.ids().contains(key)) {
                    LOGGER.warn("wake: families.json override lists '{}', which the jar's "
                            + "families.json does not - a NEW family has to be in the jar's file "
                            + "(its particle type is registered at startup); ignored", key);
                }
            }
        }
        Map<String, WakeSpec.Family> out = new LinkedHashMap<>();
        // The id set is WakeFamilies.ids() alone. The LinkedHashMap keeps that order, which is the
        // order shown in the "have:" list of part warnings.
        for (String id : WakeFamilies.ids()) {
            // The frame count comes from the pack via ResourceManager. A count of 0 drops the
            // family here, and parts naming it are then dropped in parts().
            int frames = countFrames(manager, id);
            if (frames < 1) {
                LOGGER.warn("wake: family '{}' has no particles/wake_{}.json with textures - "
                        + "dropped", id, id);
                continue;
            }
            // Entries merge OVER THE JAR PER FIELD (config overrides jar, jar overrides defaults):
            // a partial override retunes one knob without stripping the shipped ones. The values
            // below read from this merged object.
            JsonObject o = new com.google.gson.JsonObject();
            if (jar.has(id) && jar.get(id).isJsonObject()) {
                jar.getAsJsonObject(id).entrySet().forEach(
                        e -> o.add(e.getKey(), e.getValue()));
            }
            if (over != null && over.has(id) && over.get(id).isJsonObject()) {
                over.getAsJsonObject(id).entrySet().forEach(
                        e -> o.add(e.getKey(), e.getValue()));
            }
            // A value GsonHelper cannot convert, e.g. "use": "abc", throws into the catch below,
            // which still uses the pack's frame count.
            try {
                // frames is the list on disk; the json's value is a redundancy to check against.
                if (o.has("frames")
                        && GsonHelper.getAsInt(o, "frames", frames) != frames) {
                    LOGGER.warn("wake: family '{}' says frames {} but particles/wake_{}.json"
                            + " lists {} - the listed count is used",
                            id, GsonHelper.getAsInt(o, "frames", frames), id, frames);
                }
                // use: frames kept (1..frames); fade_from: 0 = off, at most use; light: "full"
                // or "world".
                int use = Math.max(1, Math.min(frames,
                        GsonHelper.getAsInt(o, "use", frames)));
                int fadeFrom = Math.max(0, Math.min(use,
                        GsonHelper.getAsInt(o, "fade_from", 0)));
                // Trimmed and lower-cased, so " World " means world. Any value other than "world"
                // yields full light in the Family below.
                String light = GsonHelper.getAsString(o, "light", "full").trim().toLowerCase();
                if (!light.equals("full") && !light.equals("world")) {
                    LOGGER.warn("wake: family '{}' light '{}' is neither full nor world"
                            + " - full assumed", id, light);
                }
                // Keys other than frames/use/fade_from/light are warned about and ignored.
                for (String key : o.keySet()) {
                    if (!key.startsWith("_")
                            && !java.util.Set.of("frames", "use", "fade_from", "light")
                            .contains(key)) {
                        LOGGER.warn("wake: family '{}' has unknown key '{}' - ignored", id, key);
                    }
                }
                out.put(id, new WakeSpec.Family(id, frames, use, fadeFrom, !light.equals("world")));
            } catch (Exception ex) {
                // A bad value: warn and use the built-in values (all frames, no fade, full light).
                LOGGER.warn("wake: family '{}' has a bad value ({}) - its defaults are used",
                        id, ex.getMessage());
                out.put(id, new WakeSpec.Family(id, frames, frames, 0, true));
            }
        }
        return out;
    }

    /**
     * The {@code textures} length of particles/wake_<id>.json in the <b>pack</b> - 0 if the
     * file (or the array) is missing or unreadable. ResourceManager, not the jar: loose art
     * counts too.
     */
    private static int countFrames(ResourceManager manager, String id) {
        // Returns 0 for a missing file, a root that is not an object, a missing or non-list
        // "textures", or any read error.
        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                NAMESPACE, "particles/wake_" + id + ".json");
        Optional<Resource> res = manager.getResource(loc);
        if (res.isEmpty()) {
            return 0;
        }
        try (java.io.Reader r = res.get().openAsReader()) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            return o.has("textures") && o.get("textures").isJsonArray()
                    ? o.getAsJsonArray("textures").size() : 0;
        } catch (Exception ex) {
            LOGGER.warn("wake: could not read {}: {}", loc, ex.getMessage());
            return 0;
        }
    }

    /* ===================== wakes.json ===================== */

    private static Loaded parseWakes(JsonObject root, Map<String, WakeSpec.Family> families) {
        // Defaults: the file's "defaults" over the built-in tuning.
        WakeSpec.Part defaults = DEFAULTS;
        // Read with isDefaults, so a "family" here is ignored. One bad value discards the whole
        // block, and every built-in knob is used rather than only the good ones being kept.
        if (root.has("defaults") && root.get("defaults").isJsonObject()) {
            try {
                defaults = part(root.getAsJsonObject("defaults"), DEFAULTS, true, "defaults");
            } catch (Exception ex) {
                LOGGER.warn("wake: 'defaults' has a bad value ({}) - the built-in defaults are used",
                        ex.getMessage());
            }
        }
        // The heavy scaling (an element that writes its own heavy overrides it wholly).
        double rateMul = 1.5;
        double sizeMul = 1.1;
        int lifeAdd = 3;
        // Values are assigned one at a time, so a field read before a bad one keeps its new value,
        // and later fields keep 1.5, 1.1 or 3.
        if (root.has("heavy_scale") && root.get("heavy_scale").isJsonObject()) {
            try {
                JsonObject hs = root.getAsJsonObject("heavy_scale");
                rateMul = GsonHelper.getAsDouble(hs, "rate", rateMul);
                sizeMul = GsonHelper.getAsDouble(hs, "size", sizeMul);
                lifeAdd = GsonHelper.getAsInt(hs, "life", lifeAdd);
            } catch (Exception ex) {
                LOGGER.warn("wake: 'heavy_scale' has a bad value ({}) - 1.5 / 1.1 / +3 used",
                        ex.getMessage());
            }
        }
        WakeSpec.Tiers streak = STREAK_FALLBACK;
        WakeSpec.Tiers glow = GLOW_FALLBACK;
        int smooth = SMOOTH_FALLBACK;
        if (root.has("trail") && root.get("trail").isJsonObject()) {
            JsonObject t = root.getAsJsonObject("trail");
            streak = tiers(t, "streak", STREAK_FALLBACK);
            glow = tiers(t, "glow", GLOW_FALLBACK);
            try {
                // Clamped to 0..SMOOTH_MAX: 7 becomes 4, and -1 becomes 0.
                smooth = Math.max(0, Math.min(SMOOTH_MAX,
                        GsonHelper.getAsInt(t, "smooth", SMOOTH_FALLBACK)));
            } catch (Exception ex) {
                LOGGER.warn("wake: trail.smooth has a bad value ({}) - {} used",
                        ex.getMessage(), SMOOTH_FALLBACK);
            }
        }
        // Weapon property ids are the element names that can be used (besides "default").
        java.util.Set<String> properties = new java.util.HashSet<>();
        for (WeaponProperty p : WeaponProperty.values()) {
            properties.add(p.id());
        }
        Map<String, Element> elements = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            String key = e.getKey();
            if (key.startsWith("_") || TOP_KEYS.contains(key)) {
                continue;
            }
            if (!e.getValue().isJsonObject()) {
                LOGGER.warn("wake: '{}' is not an object - ignored", key);
                continue;
            }
            // Only a warning: the element is still parsed and stored, but resolve never looks it
            // up.
            if (!key.equals("default") && !properties.contains(key)) {
                LOGGER.warn("wake: '{}' is not a weapon property ({}) nor 'default'"
                        + " - it will never be used", key, properties);
            }
            JsonObject o = e.getValue().getAsJsonObject();
            // A "default" holding only part knobs is still stored as an element. Its attack is
            // empty, so it sheds nothing, and properties without an entry get nothing rather than
            // the built-in tuning.
            if (key.equals("default")
                    && o.keySet().stream().noneMatch(MOVE_KEYS::contains)
                    && o.keySet().stream().anyMatch(PART_KEYS::contains)) {
                LOGGER.warn("wake: 'default' holds knobs but no attack/heavy/skill - the knobs go"
                        + " under 'defaults' (with an s); 'default' is the fallback ELEMENT for"
                        + " properties without an entry");
            }
            // A failed element is left out of the map, so resolve falls back to "default" for that
            // property.
            try {
                elements.put(key, element(o, defaults, families, rateMul, sizeMul, lifeAdd, key));
            } catch (Exception ex) {
                // Per ELEMENT: a broken element sheds nothing, the others still load.
                LOGGER.warn("wake: '{}' could not be read ({}) - it sheds nothing", key, ex.getMessage());
            }
        }
        return new Loaded(families, elements, streak, glow, smooth);
    }

    /**
     * One element: the parts in any move key, with the SCALING applied where a move is not
     * written: heavy = attack scaled, skill = heavy, slash = skill scaled and thrown (see the
     * file contract) - written moves override the scaling, a bad move write is ignored.
     */
    private static Element element(JsonObject o, WakeSpec.Part defaults,
                                   Map<String, WakeSpec.Family> families,
                                   double rateMul, double sizeMul, int lifeAdd, String key) {
        for (String k : o.keySet()) {
            if (!k.startsWith("_") && !MOVE_KEYS.contains(k)) {
                LOGGER.warn("wake: {}.{} is not attack/heavy/skill/clips - ignored", key, k);
            }
        }
        // A move's value is a part list, or a move NAME ("attack": "skill" copies skill's
        // list) - copies resolve within this element only.
        java.util.Map<String, List<WakeSpec.Part>> written = new java.util.HashMap<>();
        java.util.Map<String, String> copies = new java.util.HashMap<>();
        for (String move : MOVES) {
            if (o.has(move)) {
                JsonElement v = o.get(move);
                if (v.isJsonArray()) {
                    written.put(move, parts(v.getAsJsonArray(), defaults, families, key + "." + move));
                } else if (v.isJsonPrimitive()) {
                    // Any primitive is read as a move name, so a number such as 3 becomes "3",
                    // never resolves, and is warned about below.
                    copies.put(move, v.getAsString().trim());
                } else {
                    LOGGER.warn("wake: {}.{} is neither a list of parts nor a move name - ignored", key, move);
                }
            }
        }
        // Copies resolve against written moves; a resolved copy counts as written, so each
        // pass settles chains one link deeper and the pass count bounds the chain length. What
        // stays unresolved (names nothing written, closes a circle) is warned about - the move
        // then inherits.
        for (int pass = 0; pass < MOVES.length && !copies.isEmpty(); pass++) {
            for (String move : new java.util.ArrayList<>(copies.keySet())) {
                List<WakeSpec.Part> src = written.get(copies.get(move));
                if (src != null) {
                    written.put(move, src);
                    copies.remove(move);
                }
            }
        }
        for (Map.Entry<String, String> c : copies.entrySet()) {
            LOGGER.warn("wake: {}.{} copies '{}', which is not a move written as a list"
                    + " (or copies in a circle) - ignored, the move inherits instead",
                    key, c.getKey(), c.getValue());
        }

        // Without a written attack every inherited move is empty too: heavy scales an empty list,
        // skill takes heavy, slash scales skill.
        List<WakeSpec.Part> attack = written.getOrDefault("attack", Collections.emptyList());
        List<WakeSpec.Part> heavy = written.containsKey("heavy") ? written.get("heavy")
                : attack.stream().map(p -> p.scaled(rateMul, sizeMul, lifeAdd)).toList();
        // Skill takes heavy's list unchanged, the same list object whether heavy was written or
        // scaled.
        List<WakeSpec.Part> skill = written.getOrDefault("skill", heavy);
        // The slash scales from SKILL (not attack), and is thrown.
        List<WakeSpec.Part> slash = written.containsKey("slash") ? written.get("slash")
                : skill.stream().map(p -> p.scaled(SLASH_RATE, SLASH_SIZE, SLASH_LIFE)
                .thrown(SLASH_CARRY, SLASH_DRAG)).toList();
        // PER-CLIP overrides: clip name -> parts, or a move name copying this element's
        // resolved move.
        java.util.Map<String, List<WakeSpec.Part>> clips = new java.util.HashMap<>();
        if (o.has("clips")) {
            if (!o.get("clips").isJsonObject()) {
                LOGGER.warn("wake: {}.clips is not an object of clip name -> parts - ignored", key);
            } else {
                for (Map.Entry<String, JsonElement> c : o.getAsJsonObject("clips").entrySet()) {
                    if (c.getKey().startsWith("_")) {
                        continue;
                    }
                    // Clip names are matched as NAMESPACED ids (er_animations:attack1h);
                    // unprefixed names get this mod's namespace.
                    String clip = c.getKey().contains(":") ? c.getKey()
                            : NAMESPACE + ":" + c.getKey();
                    if (c.getValue().isJsonArray()) {
                        clips.put(clip, parts(c.getValue().getAsJsonArray(), defaults, families,
                                key + ".clips[" + c.getKey() + "]"));
                    } else if (c.getValue().isJsonPrimitive()) {
                        String from = c.getValue().getAsString().trim();
                        // Unlike move copies, a clip copy reads the resolved moves, so it may name
                        // a scaled or inherited one. "t_pose": "heavy" gets attack scaled when
                        // heavy is not written.
                        List<WakeSpec.Part> src = switch (from) {
                            case "attack" -> attack;
                            case "heavy" -> heavy;
                            case "skill" -> skill;
                            case "slash" -> slash;
                            default -> null;
                        };
                        if (src == null) {
                            LOGGER.warn("wake: {}.clips[{}] copies '{}' - not attack/heavy/skill,"
                                    + " ignored", key, c.getKey(), from);
                            continue;
                        }
                        clips.put(clip, src);
                    } else {
                        LOGGER.warn("wake: {}.clips[{}] is neither a list nor a move name - ignored",
                                key, c.getKey());
                    }
                }
            }
        }
        // clips stays empty when none are given, which lets resolve skip the lookup.
        return new Element(attack, heavy, skill, slash, clips);
    }

    private static final int SMOOTH_FALLBACK = 2;
    private static final int SMOOTH_MAX = 4;

    /**
     * The slash scaling (see {@link #element}): ×5 rate, ×1.5 size, +4 life, thrown with carry
     * 0.45 and drag 0.9.
     */
    private static final double SLASH_RATE = 5.0;
    private static final double SLASH_SIZE = 1.5;
    private static final int SLASH_LIFE = 4;
    private static final double SLASH_CARRY = 0.45;
    private static final double SLASH_DRAG = 0.9;

    /**
     * "family" is listed so a part may carry it without a warning; in "defaults" it is accepted
     * and ignored.
     */
    private static final String[] PART_LIST = {"family", "rate", "size", "size_var",
        "life", "carry", "drag", "rise", "drift", "gravity", "sway", "lift", "wind",
        "ignition", "spread", "band", "delay", "alpha"};

    /**
     * Only these keys and "_" keys are skipped at the top level. "default" is not listed, so it is
     * parsed as an element.
     */
    private static final java.util.Set<String> TOP_KEYS = Set.of("defaults", "heavy_scale", "trail");
    /**
     * "clips" counts as a move key, so element() does not warn about it, and it counts in the
     * "default" check in parseWakes.
     */
    private static final java.util.Set<String> MOVE_KEYS = Set.of("attack", "heavy", "skill", "slash", "clips");
    private static final java.util.Set<String> PART_KEYS = Set.of(PART_LIST);

    /**
     * The built-in part knobs; the file's "defaults" go over these.
     */
    private static final WakeSpec.Part DEFAULTS = new WakeSpec.Part(
            null, 5.0, 0.075, 0.05, 12, 16, 0.08, 0.75,
            0.00074, 0.0015, 0.0006, 0.0, 0.012,
            0.0015, 0.00045, 0.55, true, 0.55, 0, 1.0F);

    /**
     * Parts of one move, each over the file's defaults. Parts that are not objects, have no
     * family, name a family that is neither loaded nor "cloud", or have a bad value are dropped
     * with a warning.
     */
    private static List<WakeSpec.Part> parts(JsonArray arr, WakeSpec.Part defaults,
                                             Map<String, WakeSpec.Family> families, String where) {
        List<WakeSpec.Part> out = new ArrayList<>();
        int n = 0;
        for (JsonElement el : arr) {
            n++;
            if (!el.isJsonObject()) {
                LOGGER.warn("wake: {} part #{} is not an object - dropped", where, n);
                continue;
            }
            try {
                WakeSpec.Part p = part(el.getAsJsonObject(), defaults, false, where + " part #" + n);
                if (p.family() == null) {
                    LOGGER.warn("wake: {} part #{} has no 'family' - dropped", where, n);
                } else if (!families.containsKey(p.family())
                        // "cloud" is accepted even without a loaded family entry.
                        && !"cloud".equals(p.family())) {
                    LOGGER.warn("wake: {} part #{} names family '{}', which is not a registered"
                            + " family (ids come from the jar's families.json at startup;"
                            + " have: {}) - dropped", where, n, p.family(), families.keySet());
                } else {
                    out.add(p);
                }
            } catch (Exception ex) {
                LOGGER.warn("wake: {} part #{} has a bad value ({}) - dropped", where, n, ex.getMessage());
            }
        }
        return out;
    }

    private static WakeSpec.Part part(JsonObject o, WakeSpec.Part d, boolean isDefaults, String where) {
        // Unknown keys: warned, not fatal.
        for (String k : o.keySet()) {
            if (!k.startsWith("_") && !PART_KEYS.contains(k)) {
                LOGGER.warn("wake: {} has unknown knob '{}' - ignored (knobs: {})",
                        where, k, PART_KEYS);
            }
        }
        // A defaults block names no family.
        String family = isDefaults ? null : GsonHelper.getAsString(o, "family", null);
        double[] life = pair(o, "life", d.lifeMin(), d.lifeMax(), where);
        double[] rise = pair(o, "rise", d.riseMin(), d.riseMax(), where);
        boolean tip = d.tipBiased();
        if (o.has("spread")) {
            String spread = GsonHelper.getAsString(o, "spread").trim().toLowerCase();
            if (!spread.equals("tip") && !spread.equals("even")) {
                LOGGER.warn("wake: {} spread '{}' is neither tip nor even - {} kept",
                        where, spread, tip ? "tip" : "even");
            } else {
                tip = spread.equals("tip");
            }
        }
        // Argument order matches DEFAULTS: family, rate, size, size_var, life lo/hi, carry, drag,
        // rise lo/hi, drift, gravity, sway, lift, wind, ignition, tip, band, delay, alpha. Life is
        // rounded to whole numbers, e.g. [12.6, 16.4] gives 13 and 16. Band is clamped to 0.05..1,
        // so 0 becomes 0.05 and 2 becomes 1.0. No other knob is range-checked.
        return new WakeSpec.Part(
                family,
                GsonHelper.getAsDouble(o, "rate", d.rate()),
                GsonHelper.getAsDouble(o, "size", d.size()),
                GsonHelper.getAsDouble(o, "size_var", d.sizeVar()),
                (int) Math.round(life[0]),
                (int) Math.round(life[1]),
                GsonHelper.getAsDouble(o, "carry", d.carry()),
                GsonHelper.getAsDouble(o, "drag", d.drag()),
                rise[0],
                rise[1],
                GsonHelper.getAsDouble(o, "drift", d.drift()),
                GsonHelper.getAsDouble(o, "gravity", d.gravity()),
                GsonHelper.getAsDouble(o, "sway", d.sway()),
                GsonHelper.getAsDouble(o, "lift", d.lift()),
                GsonHelper.getAsDouble(o, "wind", d.wind()),
                GsonHelper.getAsDouble(o, "ignition", d.ignition()),
                tip,
                Math.max(0.05, Math.min(1.0, GsonHelper.getAsDouble(o, "band", d.band()))),
                GsonHelper.getAsInt(o, "delay", d.delay()),
                GsonHelper.getAsFloat(o, "alpha", d.alpha()));
    }

    /**
     * [lo, hi] knob: a single number (or a one-element list) is lo == hi; a longer list takes
     * its first two values; an empty list keeps the defaults with a warning.
     */
    private static double[] pair(JsonObject o, String key, double a, double b, String where) {
        if (!o.has(key)) {
            return new double[]{a, b};
        }
        JsonElement v = o.get(key);
        if (v.isJsonArray()) {
            JsonArray arr = v.getAsJsonArray();
            if (arr.size() >= 2) {
                return new double[]{arr.get(0).getAsDouble(), arr.get(1).getAsDouble()};
            }
            if (arr.size() == 1) {
                double x = arr.get(0).getAsDouble();
                return new double[]{x, x};
            }
            LOGGER.warn("wake: {} {} is an empty list - defaults kept", where, key);
            return new double[]{a, b};
        }
        // A value that is neither a list nor a number throws. parts() then drops the part; in
        // "defaults" the built-in block is used.
        double x = v.getAsDouble();
        return new double[]{x, x};
    }

    /**
     * One trail tier from the shared "trail" section; absent or partial keeps the fallback's
     * values (alpha/life per move).
     */
    private static WakeSpec.Tiers tiers(JsonObject t, String key, WakeSpec.Tiers fallback) {
        if (!t.has(key) || !t.get(key).isJsonObject()) {
            return fallback;
        }
        JsonObject o = t.getAsJsonObject(key);
        // Cloned because the fallback instances are shared by every load and by Loaded.EMPTY;
        // writing into them would change the shipped values. Missing indices keep the fallback,
        // e.g. streak "alpha": [0.4] gives 0.4/0.50/0.65. Entries past the third are ignored.
        float[] alpha = fallback.alpha().clone();
        int[] life = fallback.life().clone();
        try {
            if (o.has("alpha") && o.get("alpha").isJsonArray()) {
                JsonArray a = o.getAsJsonArray("alpha");
                for (int i = 0; i < Math.min(3, a.size()); i++) {
                    alpha[i] = a.get(i).getAsFloat();
                }
            }
            if (o.has("life") && o.get("life").isJsonArray()) {
                JsonArray a = o.getAsJsonArray("life");
                for (int i = 0; i < Math.min(3, a.size()); i++) {
                    life[i] = a.get(i).getAsInt();
                }
            }
        } catch (Exception ex) {
            // Read the whole section or keep the whole fallback.
            LOGGER.warn("wake: trail.{} has a bad value ({}) - shipped tiers used",
                    key, ex.getMessage());
            // Returns the untouched fallback, so alpha values copied before a bad life entry are
            // discarded too.
            return fallback;
        }
        return new WakeSpec.Tiers(alpha, life);
    }
}
