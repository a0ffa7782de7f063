// Stand-in for Mojang's DefaultVertexFormat: the vertex layouts the mod's render types use.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat("Position", "Color", "UV2");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("Position", "Color", "UV0", "UV2");
}
