// Stand-in for Minecraft's RegistryAccess: the registries a level or buffer reads; only the built-in ones exist.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
