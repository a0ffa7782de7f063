// Stand-in for Minecraft's EntityDataSerializers: the value kinds the entities sync.
package net.minecraft.network.syncher;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Byte> BYTE = () -> StreamCodec.<ByteBuf, Byte>of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    public static final EntityDataSerializer<Integer> INT = () -> ByteBufCodecs.VAR_INT;
    public static final EntityDataSerializer<Float> FLOAT = () -> ByteBufCodecs.FLOAT;
    public static final EntityDataSerializer<String> STRING = () -> ByteBufCodecs.stringUtf8(32767);
    public static final EntityDataSerializer<Boolean> BOOLEAN = () -> ByteBufCodecs.BOOL;
}
