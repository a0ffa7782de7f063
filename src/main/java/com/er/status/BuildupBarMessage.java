/*
 * Carries one status type's buildup bar state from server to client and hands it to the client
 * overlay on arrival. The stream codec writes the three ints as variable-length integers and then
 * the flag, and decodes them in that same order into the record constructor.
 */
package com.er.status;

import com.er.client.BuildupBarOverlay;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S→C: buildup bar state (typeOrdinal selects the status type shown by BuildupBarOverlay). */
public record BuildupBarMessage(int typeOrdinal, int stacks, int threshold, boolean procced)
        implements CustomPacketPayload {

    public static final Type<BuildupBarMessage> TYPE = new Type<>(ERNetwork.id("buildup_bar"));

    /**
     * Field order here is the wire order; adding or reordering entries changes the packet layout
     * on both ends.
     */
    public static final StreamCodec<ByteBuf, BuildupBarMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BuildupBarMessage::typeOrdinal,
            ByteBufCodecs.VAR_INT, BuildupBarMessage::stacks,
            ByteBufCodecs.VAR_INT, BuildupBarMessage::threshold,
            ByteBufCodecs.BOOL, BuildupBarMessage::procced,
            BuildupBarMessage::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BuildupBarMessage msg, IPayloadContext context) {
        // The distribution check means a dedicated server never reaches the client overlay call.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            BuildupBarOverlay.update(msg.typeOrdinal, msg.stacks, msg.threshold, msg.procced);
        }
    }
}
