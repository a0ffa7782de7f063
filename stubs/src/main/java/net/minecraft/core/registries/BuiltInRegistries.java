// Stand-in for Minecraft's BuiltInRegistries: one registry per key, vanilla values registered by their holder classes.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** Every registry by its key's id (what DeferredRegister binds to). */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null, null);

    /**
     * Only these ten registries and the root exist in this stub; Minecraft's BuiltInRegistries
     * defines many more.
     */
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE, "net.minecraft.world.entity.ai.attributes.Attributes", null);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK, "net.minecraft.world.level.block.Blocks", "air");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB, null, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE, "net.minecraft.core.component.DataComponents", null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE, "net.minecraft.world.entity.EntityType", null);
    public static final Registry<Item> ITEM = make(Registries.ITEM, "net.minecraft.world.item.Items", "air");
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, "net.minecraft.world.effect.MobEffects", null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, "net.minecraft.core.particles.ParticleTypes", null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = make(Registries.RECIPE_SERIALIZER, "net.minecraft.world.item.crafting.RecipeSerializer", null);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT, "net.minecraft.sounds.SoundEvents", null);

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String bootstrap, String defaultPath) {
        Registry<T> registry = new MappedRegistry<>(key, bootstrap,
                defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath));
        Registry.register(REGISTRY, key.location(), registry);
        return registry;
    }
}
