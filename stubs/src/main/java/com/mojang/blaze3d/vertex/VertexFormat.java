// Stand-in for Mojang's VertexFormat: a named list of vertex elements, and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    public enum Mode {
        /**
         * Only QUADS here; Minecraft's Mode lists more modes.
         */
        QUADS
    }
}
