// Stand-in for Mojang's BufferBuilder: records every vertex written to it so a test can read them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        Vertex v = current();
        v.r = r;
        v.g = g;
        v.b = b;
        v.a = a;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex x = current();
        x.u = u;
        x.v = v;
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        current().light = packedLight;
        return this;
    }

    private Vertex current() {
        if (vertices.isEmpty()) throw new IllegalStateException("no vertex started");
        return vertices.get(vertices.size() - 1);
    }

    /** What was drawn, in order. */
    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    @Override
    public String toString() {
        return "BufferBuilder[" + mode + " " + format + ", " + vertices.size() + " vertices]";
    }

    /** One recorded vertex: position after the pose, colour, texture uv and packed light. */
    public static final class Vertex {
        public float x, y, z;
        /**
         * Unset colour stays opaque white in this stub; Minecraft's BufferBuilder throws when a
         * vertex lacks an element its format needs.
         */
        public float r = 1, g = 1, b = 1, a = 1;
        public float u, v;
        public int light;
    }
}
