/*
 * Serializes property-smithing recipes that carry no data: the JSON codec and the network codec
 * both ignore their input and build a new PropertySmithingRecipe.
 */
package com.er.weapon;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;

/** Stateless codec for {@link PropertySmithingRecipe}: the recipe has no fields to network or persist. */
public class PropertySmithingSerializer implements RecipeSerializer<PropertySmithingRecipe> {
	/**
	 * Decoding ignores every JSON field and yields a new recipe, and encoding writes no fields.
	 */
	private static final MapCodec<PropertySmithingRecipe> CODEC =
			MapCodec.unit(PropertySmithingRecipe::new);
	/**
	 * The writer sends zero bytes and the reader consumes none, so both sides must agree the
	 * recipe is empty.
	 */
	private static final StreamCodec<RegistryFriendlyByteBuf, PropertySmithingRecipe> STREAM_CODEC =
			StreamCodec.of((buf, recipe) -> {}, buf -> new PropertySmithingRecipe());

	@Override public MapCodec<PropertySmithingRecipe> codec() { return CODEC; }

	@Override public StreamCodec<RegistryFriendlyByteBuf, PropertySmithingRecipe> streamCodec() {
		return STREAM_CODEC;
	}
}
