// Stand-in for Epic Fight's IdentifierProvider: names the owner of per-entity event listeners.
package yesman.epicfight.api.event;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface IdentifierProvider {
    ResourceLocation id();

    static IdentifierProvider constant(ResourceLocation id) {
        return () -> id;
    }
}
