// Stand-in for Minecraft's TextureAtlasSprite: a named sprite and its horizontal UV span.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0, u1;

    public TextureAtlasSprite(SpriteContents contents, float u0, float u1) {
        this.contents = contents;
        this.u0 = u0;
        this.u1 = u1;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }
}
