// Stand-in for DFU's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }
    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }
    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(p -> object.add(p.getFirst().getAsString(), p.getSecond()));
        return object;
    }

    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        // Only JSON numbers pass here; DFU's JsonOps also reads a boolean as 1 or 0.
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) return DataResult.error(() -> "Not a json object: " + input);
        return DataResult.success(new MapLike<>() {
            @Override public JsonElement get(String key) { return object.get(key); }
            @Override public Stream<Pair<JsonElement, JsonElement>> entries() {
                return object.entrySet().stream().map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue()));
            }
        });
    }

    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement input) {
        if (input == null || input.isJsonNull()) return out.empty();
        if (input instanceof JsonObject object) {
            return out.createMap(object.entrySet().stream().map((Map.Entry<String, JsonElement> e) ->
                    Pair.of(out.createString(e.getKey()), convertTo(out, e.getValue()))));
        }
        if (input instanceof JsonArray array) return out.createList(array.asList().stream().map(e -> convertTo(out, e)));
        JsonPrimitive p = input.getAsJsonPrimitive();
        return p.isBoolean() ? out.createBoolean(p.getAsBoolean())
                : p.isNumber() ? out.createNumeric(p.getAsNumber()) : out.createString(p.getAsString());
    }

    @Override public String toString() { return "JSON"; }
}
