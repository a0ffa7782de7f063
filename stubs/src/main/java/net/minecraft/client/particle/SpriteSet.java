// Stand-in for Minecraft's SpriteSet: a particle type's animation frames.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

@FunctionalInterface
public interface SpriteSet {
    /** The frame for an age through a lifetime. */
    TextureAtlasSprite get(int age, int lifetime);
}
