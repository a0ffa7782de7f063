// Stand-in for Minecraft's ByteBufCodecs: stream codecs for primitives over netty buffers.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.VarInt;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);

    /** A UTF-8 string of at most {@code maxLength} characters, prefixed by its byte count. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            // These length checks throw IllegalStateException in this stub, where Minecraft throws
            // netty's EncoderException or DecoderException.
            if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            VarInt.write(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int length = VarInt.read(buf);
            if (length < 0 || length > maxLength * 3) throw new IllegalStateException("String length " + length + " out of range");
            String s = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
            if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
            return s;
        });
    }
}
