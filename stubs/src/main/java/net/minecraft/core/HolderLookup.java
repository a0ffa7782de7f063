// Stand-in for Minecraft's HolderLookup: the registries handed to recipe assembly (built-in ones only here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
