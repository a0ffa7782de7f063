package com.er.combat;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: my raw jump-tuck surplus (blocks); the server quantises and
 *  caps it. 0 = no tuck (clears the server's value). */
public record JumpTuckMessage(float lift) implements CustomPacketPayload {
    public static final Type<JumpTuckMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("er_animations", "jump_tuck"));

    /**
     * The payload is a single float, the raw lift as sent.
     */
    public static final StreamCodec<ByteBuf, JumpTuckMessage> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.FLOAT, JumpTuckMessage::lift, JumpTuckMessage::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Set the server-side jump-tuck surplus for the sending player. */
    public static void handle(JumpTuckMessage msg, IPayloadContext context) {
        // Ignored unless the sender is a server player, so only the server map is written.
        if (!(context.player() instanceof ServerPlayer sender)) return;
        // The client value is not trusted as sent. set quantises it, mapping negatives and NaN to
        // 0 and capping it at MAX_LIFT.
        JumpTuck.set(sender, msg.lift);
    }
}
