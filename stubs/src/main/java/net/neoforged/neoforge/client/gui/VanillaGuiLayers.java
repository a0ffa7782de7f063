// Stand-in for NeoForge's VanillaGuiLayers: ids of the vanilla GUI layers, in drawing order.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    /**
     * Only two of NeoForge's many vanilla layer ids.
     */
    public static final ResourceLocation HOTBAR = ResourceLocation.fromNamespaceAndPath("minecraft", "hotbar");
    public static final ResourceLocation PLAYER_HEALTH = ResourceLocation.fromNamespaceAndPath("minecraft", "player_health");
    /** The layers above, in drawing order. */
    public static final List<ResourceLocation> ALL = List.of(HOTBAR, PLAYER_HEALTH);

    private VanillaGuiLayers() {}
}
