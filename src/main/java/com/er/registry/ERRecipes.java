/*
 * Declares the mod's two recipe serializers, property_smithing and configured_shaped, in a
 * deferred register under the er_animations namespace. Each one is created through its serializer
 * class's no-argument constructor.
 */
package com.er.registry;

import com.er.weapon.ConfiguredShapedSerializer;
import com.er.weapon.PropertySmithingSerializer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's recipe serializers. */
public final class ERRecipes {

    private ERRecipes() {}

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "er_animations");

    /** See {@link PropertySmithingSerializer}. */
    public static final DeferredHolder<RecipeSerializer<?>, PropertySmithingSerializer> PROPERTY_SMITHING =
            SERIALIZERS.register("property_smithing", PropertySmithingSerializer::new);

    /** See {@link ConfiguredShapedSerializer}. */
    public static final DeferredHolder<RecipeSerializer<?>, ConfiguredShapedSerializer> CONFIGURED_SHAPED =
            SERIALIZERS.register("configured_shaped", ConfiguredShapedSerializer::new);

    /**
     * The serializers are added to the game's registry only once this attaches SERIALIZERS to the
     * mod event bus; recipes naming these serializer ids depend on that.
     */
    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
