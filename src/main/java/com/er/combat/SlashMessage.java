/*
 * Carries an elemental slash override from server to client: an entity id, a wake key and a tick
 * count. The codec writes and reads the three fields in declaration order, and handle passes them
 * unchanged to SlashOverride on the client.
 */
package com.er.combat;

import com.er.client.wake.SlashOverride;
import com.er.status.ERNetwork;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Elemental slash override: which entity, which wake key, and for how many ticks.
 */
public record SlashMessage(int entityId, String wakeKey, int ticks) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SlashMessage> TYPE = new CustomPacketPayload.Type<>(ERNetwork.id("elemental_slash"));

    /**
     * Field order here is the wire order, so both sides must agree on it. Keys longer than 32
     * characters fail to encode; VAR_INT stores small values compactly, so a ticks value of 20
     * takes one byte.
     */
    public static final StreamCodec<ByteBuf, SlashMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            SlashMessage::entityId,
            ByteBufCodecs.stringUtf8(32),
            SlashMessage::wakeKey,
            ByteBufCodecs.VAR_INT,
            SlashMessage::ticks,
            SlashMessage::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Client only: set the slash override for the entity. */
    public static void handle(SlashMessage msg, IPayloadContext context) {
        // On a dedicated server the message is ignored, so the client-side SlashOverride class is
        // never touched there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            SlashOverride.set(msg.entityId, msg.wakeKey, msg.ticks);
        }
    }
}
