package com.er.weapon;

import com.er.config.ERRecipeConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Shaped-recipe serializer that lets the recipe config override a recipe's grid. The result item's path
 * is looked up in {@link ERRecipeConfig}; when it has a grid, the pattern and key are rebuilt from it
 * (first-appearance symbol assignment a, b, c…, each ingredient a plain {@code item} id) and the result
 * is parsed by the vanilla shaped-recipe codec. A null override grid delegates to vanilla untouched.
 * Encoding and the network codec always delegate to vanilla.
 *
 * <p>The rewrite merges into a copy of the incoming JSON object, so other recipe fields ({@code group},
 * {@code category}, {@code result}, ...) are kept.
 */
public final class ConfiguredShapedSerializer implements RecipeSerializer<ShapedRecipe> {
	// The vanilla shaped-recipe codec, delegated to internally.
	private static final MapCodec<ShapedRecipe> VANILLA = RecipeSerializer.SHAPED_RECIPE.codec();

	private final MapCodec<ShapedRecipe> codec = new MapCodec<>() {
		@Override
		public <T> Stream<T> keys(DynamicOps<T> ops) {
			return VANILLA.keys(ops);
		}

		@Override
		public <T> DataResult<ShapedRecipe> decode(DynamicOps<T> ops, MapLike<T> input) {
			JsonElement asJson = ops.convertTo(JsonOps.INSTANCE, ops.createMap(input.entries()));
			if (asJson instanceof JsonObject json) {
				String key = resultPath(json);
				// A result with no parseable id never looks up an override.
				List<Item> grid = key == null ? null : ERRecipeConfig.grid(key);
				if (grid == null) {
					return VANILLA.decode(ops, input);
				}
				// The merged object is JSON, so it is decoded with JsonOps instead of the caller's
				// ops.
				JsonObject merged = rewrite(json, grid);
				return JsonOps.INSTANCE.getMap(merged)
						.flatMap(map -> VANILLA.decode(JsonOps.INSTANCE, map));
			}
			return VANILLA.decode(ops, input);
		}

		@Override
		public <T> RecordBuilder<T> encode(ShapedRecipe input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
			return VANILLA.encode(input, ops, prefix);
		}
	};

	@Override
	public MapCodec<ShapedRecipe> codec() {
		return codec;
	}

	@Override
	public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
		return RecipeSerializer.SHAPED_RECIPE.streamCodec();
	}

	/** The result item's path (supports both {@code id} and legacy {@code item} result keys). */
	private static String resultPath(JsonObject json) {
		if (!json.has("result") || !json.get("result").isJsonObject()) {
			return null;
		}
		JsonObject result = json.getAsJsonObject("result");
		String id = result.has("id") ? result.get("id").getAsString()
				: result.has("item") ? result.get("item").getAsString() : null;
		ResourceLocation rl = id == null ? null : ResourceLocation.tryParse(id);
		return rl == null ? null : rl.getPath();
	}

	/**
	 * The grid must hold at least 9 entries, read row-major; a shorter list throws on get.
	 */
	private static JsonObject rewrite(JsonObject json, List<Item> grid) {
		// First-appearance symbol assignment, row-major scan.
		Map<Item, Character> symbols = new LinkedHashMap<>();
		StringBuilder[] rows = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
		for (int slot = 0; slot < 9; slot++) {
			Item item = grid.get(slot);
			if (item == null) {
				// Empty slots become spaces, so the pattern is always three rows of three
				// characters.
				rows[slot / 3].append(' ');
			} else {
				// size() is read before the insert, so the first item gets 'a'. Nine slots allow
				// at most 'a'..'i'. Example: iron, stick, iron gives row "aba" with iron=a and
				// stick=b.
				char c = symbols.computeIfAbsent(item, k -> (char) ('a' + symbols.size()));
				rows[slot / 3].append(c);
			}
		}

		JsonArray pattern = new JsonArray();
		for (StringBuilder row : rows) {
			pattern.add(row.toString());
		}

		JsonObject key = new JsonObject();
		for (Map.Entry<Item, Character> e : symbols.entrySet()) {
			JsonObject ing = new JsonObject();
			ing.addProperty("item", BuiltInRegistries.ITEM.getKey(e.getKey()).toString());
			key.add(String.valueOf(e.getValue()), ing);
		}

		// The copy leaves the caller's JSON untouched, and pattern and key are replaced wholesale.
		JsonObject merged = json.deepCopy();
		merged.add("pattern", pattern);
		merged.add("key", key);
		return merged;
	}
}
