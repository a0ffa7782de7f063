// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts, with JSON and network codecs.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** {"item": id}, or a list of those; tags are not known to the stand-in. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            List<Item> items = new ArrayList<>();
            for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
                if (!(e instanceof JsonObject o) || !o.has("item")) return DataResult.error(() -> "Expected an item ingredient: " + e);
                ResourceLocation id = ResourceLocation.tryParse(o.get("item").getAsString());
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + o.get("item"));
                items.add(BuiltInRegistries.ITEM.get(id));
            }
            return DataResult.success(new Ingredient(items));
        }

        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient value) {
            JsonArray array = new JsonArray();
            for (Item item : value.items) {
                JsonObject o = new JsonObject();
                o.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
                array.add(o);
            }
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, array.size() == 1 ? array.get(0) : array));
        }
    };

    private static final StreamCodec<io.netty.buffer.ByteBuf, String> ID = ByteBufCodecs.stringUtf8(32767);

    /** The accepted items, by id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buf, ing) -> {
        // Sends a count and then each item's string id, whereas the game sends the ingredient as a
        // list of item stacks.
        VarInt.write(buf, ing.items.size());
        ing.items.forEach(item -> ID.encode(buf, BuiltInRegistries.ITEM.getKey(item).toString()));
    }, buf -> {
        List<Item> items = new ArrayList<>();
        for (int n = VarInt.read(buf); n > 0; n--) items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(ID.decode(buf))));
        return new Ingredient(items);
    });

    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList());
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.isEmpty()).map(ItemStack::getItem).toList());
    }

    /** An empty ingredient accepts only an empty slot. */
    @Override public boolean test(ItemStack stack) {
        // A null stack passes an empty ingredient here, whereas the game's Ingredient.test returns
        // false for null before any other check.
        return items.isEmpty() ? stack == null || stack.isEmpty() : stack != null && items.contains(stack.getItem());
    }

    @Override public String toString() { return "Ingredient" + items; }
}
