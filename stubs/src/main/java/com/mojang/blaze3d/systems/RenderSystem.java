// Stand-in for Mojang's RenderSystem: keeps the shader colour that GUI drawing records (blending is not rebuilt).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};

    /**
     * Does nothing here; Minecraft's RenderSystem turns GL blending on.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** A copy of the current shader colour (r, g, b, a). */
    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }
}
