// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients matched (or mirrored) against a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements Recipe<CraftingInput> {
    private static final List<String> CATEGORIES = List.of("building", "redstone", "equipment", "misc");

    final String group;
    final String category;
    final int width;
    final int height;
    final List<Ingredient> ingredients;
    final ItemStack result;
    final boolean showNotification;
    /** The JSON pattern and key; null for a recipe received over the network. */
    final List<String> pattern;
    final Map<Character, Ingredient> key;

    ShapedRecipe(String group, String category, int width, int height, List<Ingredient> ingredients, ItemStack result,
                 boolean showNotification, List<String> pattern, Map<Character, Ingredient> key) {
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
        this.showNotification = showNotification;
        this.pattern = pattern;
        this.key = key;
    }

    @Override public boolean matches(CraftingInput input, Level level) {
        return input.width() == width && input.height() == height && (matches(input, false) || matches(input, true));
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!ingredients.get((mirrored ? width - 1 - x : x) + y * width).test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int w, int h) { return w >= width && h >= height; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final StreamCodec<ByteBuf, String> STRING = ByteBufCodecs.stringUtf8(32767);

        private static final MapCodec<ShapedRecipe> CODEC = new MapCodec<>() {
            @Override public <T> Stream<T> keys(DynamicOps<T> ops) {
                return Stream.of("group", "category", "key", "pattern", "result", "show_notification").map(ops::createString);
            }

            @Override public <T> DataResult<ShapedRecipe> decode(DynamicOps<T> ops, MapLike<T> input) {
                try {
                    return DataResult.success(fromJson(ops.convertTo(JsonOps.INSTANCE, ops.createMap(input.entries())).getAsJsonObject()));
                } catch (RuntimeException e) {
                    return DataResult.error(e::getMessage);
                }
            }

            @Override public <T> RecordBuilder<T> encode(ShapedRecipe r, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                if (r.pattern == null) return prefix.add("pattern", DataResult.error(() -> "Recipe has no JSON pattern"));
                JsonObject key = new JsonObject();
                r.key.forEach((c, ing) -> key.add(String.valueOf(c), Ingredient.CODEC.encodeStart(JsonOps.INSTANCE, ing).getOrThrow()));
                JsonArray pattern = new JsonArray();
                r.pattern.forEach(pattern::add);
                JsonObject result = new JsonObject();
                // Only id and count are written, so any components on the result are dropped,
                // unlike the game's item stack codec.
                result.addProperty("id", BuiltInRegistries.ITEM.getKey(r.result.getItem()).toString());
                result.addProperty("count", r.result.getCount());
                JsonObject json = new JsonObject();
                if (!r.group.isEmpty()) json.addProperty("group", r.group);
                json.addProperty("category", r.category);
                json.add("key", key);
                json.add("pattern", pattern);
                json.add("result", result);
                if (!r.showNotification) json.addProperty("show_notification", false);
                for (Map.Entry<String, JsonElement> e : json.entrySet()) prefix.add(e.getKey(), JsonOps.INSTANCE.convertTo(ops, e.getValue()));
                return prefix;
            }
        };

        private static ShapedRecipe fromJson(JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            String category = json.has("category") ? json.get("category").getAsString() : "misc";
            if (!CATEGORIES.contains(category)) throw new IllegalArgumentException("Unknown crafting category: " + category);
            boolean notify = !json.has("show_notification") || json.get("show_notification").getAsBoolean();

            Map<Character, Ingredient> key = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1 || e.getKey().equals(" ")) throw new IllegalArgumentException("Invalid key symbol: '" + e.getKey() + "'");
                key.put(e.getKey().charAt(0), Ingredient.CODEC.parse(JsonOps.INSTANCE, e.getValue()).getOrThrow());
            }

            List<String> pattern = new ArrayList<>();
            json.getAsJsonArray("pattern").forEach(row -> pattern.add(row.getAsString()));
            int width = pattern.isEmpty() ? 0 : pattern.get(0).length();
            if (pattern.isEmpty() || pattern.size() > 3 || width == 0 || width > 3
                    || pattern.stream().anyMatch(row -> row.length() != width)) {
                throw new IllegalArgumentException("Pattern must be 1-3 rows of 1-3 equal-length columns: " + pattern);
            }
            List<String> shape = shrink(pattern);
            List<Ingredient> ingredients = new ArrayList<>();
            for (String row : shape) {
                for (char c : row.toCharArray()) {
                    Ingredient ing = c == ' ' ? Ingredient.EMPTY : key.get(c);
                    if (ing == null) throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                    ingredients.add(ing);
                }
            }
            for (char c : key.keySet()) {
                if (pattern.stream().noneMatch(row -> row.indexOf(c) >= 0)) throw new IllegalArgumentException("Key defines symbol '" + c + "' but it's not used in the pattern");
            }

            JsonObject res = json.getAsJsonObject("result");
            ResourceLocation id = ResourceLocation.parse(res.get("id").getAsString());
            Item item = BuiltInRegistries.ITEM.get(id);
            if (!BuiltInRegistries.ITEM.containsKey(id) || item == Items.AIR) throw new IllegalArgumentException("Unknown result item: " + id);
            // Any count is accepted here and a "components" entry on the result is ignored; the
            // game's item stack codec rejects a count below 1 or above the allowed maximum and
            // reads components.
            int count = res.has("count") ? res.get("count").getAsInt() : 1;
            return new ShapedRecipe(group, category, shape.get(0).length(), shape.size(), ingredients, new ItemStack(item, count), notify, pattern, key);
        }

        /** The pattern cut down to the box around its non-blank cells, as the game matches it. */
        private static List<String> shrink(List<String> pattern) {
            int top = 0, bottom = pattern.size() - 1, left = Integer.MAX_VALUE, right = -1;
            while (top <= bottom && pattern.get(top).isBlank()) top++;
            while (bottom >= top && pattern.get(bottom).isBlank()) bottom--;
            for (String row : pattern.subList(top, bottom + 1)) {
                for (int x = 0; x < row.length(); x++) {
                    if (row.charAt(x) != ' ') { left = Math.min(left, x); right = Math.max(right, x); }
                }
            }
            if (right < 0) throw new IllegalArgumentException("Invalid pattern: empty pattern not allowed");
            List<String> shape = new ArrayList<>();
            for (String row : pattern.subList(top, bottom + 1)) shape.add(row.substring(left, right + 1));
            return shape;
        }

        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of((buf, r) -> {
            STRING.encode(buf, r.group);
            // The category goes as a string here; the game sends it as an enum number.
            STRING.encode(buf, r.category);
            VarInt.write(buf, r.width);
            VarInt.write(buf, r.height);
            r.ingredients.forEach(ing -> Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ing));
            // The result goes as a string id and a count with no components, whereas the game uses
            // its item stack stream codec.
            STRING.encode(buf, BuiltInRegistries.ITEM.getKey(r.result.getItem()).toString());
            VarInt.write(buf, r.result.getCount());
            buf.writeBoolean(r.showNotification);
        }, buf -> {
            String group = STRING.decode(buf);
            String category = STRING.decode(buf);
            int width = VarInt.read(buf);
            int height = VarInt.read(buf);
            List<Ingredient> ingredients = new ArrayList<>();
            for (int i = 0; i < width * height; i++) ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(STRING.decode(buf)));
            ItemStack result = new ItemStack(item, VarInt.read(buf));
            return new ShapedRecipe(group, category, width, height, ingredients, result, buf.readBoolean(), null, null);
        });

        @Override public MapCodec<ShapedRecipe> codec() { return CODEC; }
        @Override public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
