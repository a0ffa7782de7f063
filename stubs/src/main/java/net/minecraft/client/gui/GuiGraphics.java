// Stand-in for Minecraft's GuiGraphics: a screen-sized canvas that records each fill and blit.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final int width, height;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add(new Drawn(null, Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), 0, 0, color));
    }

    /** Draws a width x height region of a 256x256 texture from (u, v), tinted by the shader colour. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        float[] c = RenderSystem.getShaderColor();
        int argb = Math.round(c[3] * 255) << 24 | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
        drawn.add(new Drawn(texture, x, y, width, height, u, v, argb));
    }

    /** Draws a whole GUI atlas sprite at width x height, tinted by the shader colour. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blit(sprite, x, y, 0, 0, width, height);
    }

    /** Everything drawn, in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** One fill (texture null, colour the fill's) or blit (colour the shader tint). */
    public record Drawn(ResourceLocation texture, int x, int y, int width, int height, int u, int v, int color) {}
}
