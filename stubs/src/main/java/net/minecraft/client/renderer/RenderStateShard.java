// Stand-in for Minecraft's RenderStateShard: a named piece of render state, with the shards the mod's render types pick.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only names: the setup and clear actions are dropped and never run, unlike Minecraft, which
 * runs them around draws. Its constants are bare named shards, and TextureStateShard ignores blur
 * and mipmap.
 */
public abstract class RenderStateShard {
    protected static final RenderStateShard POSITION_COLOR_SHADER = shard("position_color_shader");
    protected static final RenderStateShard POSITION_COLOR_LIGHTMAP_SHADER = shard("position_color_lightmap_shader");
    protected static final RenderStateShard POSITION_COLOR_TEX_LIGHTMAP_SHADER = shard("position_color_tex_lightmap_shader");
    protected static final RenderStateShard NO_TRANSPARENCY = shard("no_transparency");
    protected static final RenderStateShard ADDITIVE_TRANSPARENCY = shard("additive_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = shard("translucent_transparency");
    protected static final RenderStateShard NO_DEPTH_TEST = shard("no_depth_test");
    protected static final RenderStateShard LEQUAL_DEPTH_TEST = shard("lequal_depth_test");
    protected static final RenderStateShard CULL = shard("cull");
    protected static final RenderStateShard NO_CULL = shard("no_cull");
    protected static final RenderStateShard LIGHTMAP = shard("lightmap");
    protected static final RenderStateShard COLOR_WRITE = shard("color_write");
    protected static final RenderStateShard COLOR_DEPTH_WRITE = shard("color_depth_write");

    protected final String name;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name; // no GL state to set up or clear
    }

    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, () -> {}, () -> {}) {};
    }

    @Override
    public String toString() {
        return name;
    }

    /** A bound texture. */
    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> {}, () -> {});
            this.texture = texture;
        }

        @Override
        public String toString() {
            return "texture(" + texture + ")";
        }
    }
}
