/*
 * Carries a float pool value and an int tick count from server to client, and hands them to the
 * client overlay when the payload arrives.
 */
package com.er.status;

import com.er.client.OccultRestoreOverlay;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-sent Occult Restore pool value and its remaining ticks, shown by the client overlay. */
public record OccultPoolMessage(float pool, int ticksRemaining) implements CustomPacketPayload {

    public static final Type<OccultPoolMessage> TYPE = new Type<>(ERNetwork.id("occult_pool"));

    /**
     * Writes pool as a four-byte float and then ticksRemaining as a variable-length int; decoding
     * reads them in the same order and builds the record with its canonical constructor.
     */
    public static final StreamCodec<ByteBuf, OccultPoolMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, OccultPoolMessage::pool,
            ByteBufCodecs.VAR_INT, OccultPoolMessage::ticksRemaining,
            OccultPoolMessage::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OccultPoolMessage msg, IPayloadContext context) {
        // The dist check stops the client-only overlay class from being reached on a dedicated
        // server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            OccultRestoreOverlay.update(msg.pool, msg.ticksRemaining);
        }
    }
}
