package com.er.wake;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The wake family ids, read once at class load from the jar's families.json (keys starting with "_"
 * skipped). Common code: one particle type is registered per id, so the set cannot change at reload.
 */
public final class WakeFamilies {
    private static final String PATH = "/assets/er_animations/wake/families.json";
    /**
     * Loaded during class initialisation, so a missing or malformed file fails the first use of
     * this class.
     */
    private static final List<String> IDS = load();

    private WakeFamilies() {}

    public static List<String> ids() {
        return IDS;
    }

    private static List<String> load() {
        List<String> ids = new ArrayList<>();
        try (InputStream in = WakeFamilies.class.getResourceAsStream(PATH)) {
            if (in == null) {
                throw new IllegalStateException("missing " + PATH);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // Throws if the file's root is not a JSON object.
                JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
                // Ids keep the file's key order, because Gson preserves insertion order.
                for (String key : root.keySet()) {
                    if (!key.startsWith("_")) {
                        ids.add(key);
                    }
                }
            }
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("could not read " + PATH, ex);
        }
        // Unmodifiable, because every caller shares this one list.
        return Collections.unmodifiableList(ids);
    }
}
