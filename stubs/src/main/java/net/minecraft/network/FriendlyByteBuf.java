// Stand-in for Minecraft's FriendlyByteBuf: a view over a real netty buffer plus var-int helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/** Shares the wrapped buffer's bytes (and growth) with indices of its own. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Minecraft's FriendlyByteBuf delegates instead, sharing the source's reader and writer
     * indices.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public int readVarInt() {
        return VarInt.read(this);
    }
}
