// Stand-in for Mojang's VertexConsumer: the chained vertex sink renderers write into.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    /** Starts a vertex at the given local position. */
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setLight(int packedLight);

    /** Starts a vertex at the position transformed by the pose matrix. */
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }
}
