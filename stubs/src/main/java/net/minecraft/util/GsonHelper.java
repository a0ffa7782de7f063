// Stand-in for Minecraft's GsonHelper: typed reads of JSON object members with defaults.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonPrimitive primitive(JsonObject o, String key, boolean number) {
        JsonElement e = o.get(key);
        // Only a JSON string is read as a string here, while the game's helper reads any
        // primitive, such as a number, as a string.
        if (e instanceof JsonPrimitive p && (number ? p.isNumber() : p.isString())) return p;
        throw new JsonSyntaxException("Expected " + key + " to be a " + (number ? "number" : "string") + ", was " + e);
    }

    public static String getAsString(JsonObject o, String key) { return primitive(o, key, false).getAsString(); }
    public static String getAsString(JsonObject o, String key, String fallback) { return o.has(key) ? getAsString(o, key) : fallback; }
    public static int getAsInt(JsonObject o, String key, int fallback) { return o.has(key) ? primitive(o, key, true).getAsInt() : fallback; }
    public static float getAsFloat(JsonObject o, String key, float fallback) { return o.has(key) ? primitive(o, key, true).getAsFloat() : fallback; }
    public static double getAsDouble(JsonObject o, String key, double fallback) { return o.has(key) ? primitive(o, key, true).getAsDouble() : fallback; }
}
