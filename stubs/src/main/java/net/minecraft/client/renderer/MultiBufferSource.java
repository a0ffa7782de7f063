// Stand-in for Minecraft's MultiBufferSource: hands out one vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** A buffer source that keeps every buffer it handed out, so what was drawn can be read back. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        /** The recorded buffers, by render type in first-use order. */
        public Map<RenderType, BufferBuilder> buffers() {
            return Collections.unmodifiableMap(buffers);
        }
    }
}
