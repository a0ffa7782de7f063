/*
 * Sends one client's choice about halving magic particles to the server, which records it against
 * the sending player in MagicParticlesServer; the flag is the packet's only field, encoded as a
 * single boolean.
 */
package com.er.status;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C→S: whether this client wants magic particles halved. */
public record MagicParticlesMessage(boolean halved) implements CustomPacketPayload {

    public static final Type<MagicParticlesMessage> TYPE = new Type<>(ERNetwork.id("magic_particles"));

    public static final StreamCodec<ByteBuf, MagicParticlesMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, MagicParticlesMessage::halved,
            MagicParticlesMessage::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MagicParticlesMessage msg, IPayloadContext context) {
        // Only a server player context is recorded; set adds the player's UUID when true and
        // removes it when false.
        if (context.player() instanceof ServerPlayer sender) {
            MagicParticlesServer.set(sender, msg.halved);
        }
    }
}
