/*
 * Carries an empty client-to-server request, and the handler makes the sending player perform an
 * off-hand attack.
 */
package com.er.combat;

import com.er.status.ERNetwork;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: the player starts an off-hand attack. */
public record LeftAttackMessage() implements CustomPacketPayload {
    public static final Type<LeftAttackMessage> TYPE = new Type<>(ERNetwork.id("left_attack"));
    /**
     * The unit codec writes no bytes, and decoding always returns this one shared empty instance.
     */
    public static final StreamCodec<ByteBuf, LeftAttackMessage> STREAM_CODEC = StreamCodec.unit(new LeftAttackMessage());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Runs the off-hand attack for the sending player. */
    public static void handle(LeftAttackMessage msg, IPayloadContext context) {
        // Returns without attacking when the context's player is not a server player.
        if (!(context.player() instanceof ServerPlayer sender)) return;
        LeftHandCombat.attack(sender);
    }
}
