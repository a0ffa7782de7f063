// Stand-in for Minecraft's TextureSheetParticle: a camera-facing quad with a size and a sprite from a sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    protected float quadSize;
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.quadSize = 0.1F + 0.1F * random.nextFloat();
    }

    public Particle scale(float factor) {
        quadSize *= factor;
        return this;
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    /** Picks the sprite for the particle's age through its lifetime. */
    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) setSprite(sprites.get(age, lifetime));
    }

    protected float getU0() {
        return sprite.getU0();
    }

    protected float getU1() {
        return sprite.getU1();
    }
}
