// Stand-in for Minecraft's RenderType: a named vertex format and mode with its state shards (nothing is drawn on a GPU).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Records only the name, format, mode and added shards, ignoring the buffer size, crumbling,
 * sort-on-upload and outline flags. Each builder setter appends its shard, so a repeated setter
 * keeps both, whereas Minecraft's builder keeps one shard per slot and fills unset slots with
 * defaults.
 */
public class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
        type.state = state;
        return type;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return state == null ? name : name + state.shards;
    }

    /** The shards a composite render type is built from. */
    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = List.copyOf(shards);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setTextureState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setCullState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setLightmapState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeStateBuilder setDepthTestState(RenderStateShard shard) {
                return add(shard);
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(shards);
            }
        }
    }
}
