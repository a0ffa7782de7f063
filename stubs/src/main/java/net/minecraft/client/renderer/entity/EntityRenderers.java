// Stand-in for Minecraft's EntityRenderers: the registered renderer providers by entity type.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** One renderer per registered entity type. */
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> out = new LinkedHashMap<>();
        // A provider's exception passes up unwrapped, whereas Minecraft's wraps it and names the
        // failing entity type.
        PROVIDERS.forEach((type, provider) -> out.put(type, provider.create(context)));
        return out;
    }
}
