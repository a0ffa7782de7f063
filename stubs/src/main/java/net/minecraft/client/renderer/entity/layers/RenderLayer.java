// Stand-in for Minecraft's RenderLayer: one layer an entity renderer draws over its model (drawing is not rebuilt).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M> {
}
