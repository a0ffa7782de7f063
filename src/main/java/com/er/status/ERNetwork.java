package com.er.status;

import com.er.combat.JumpTuckMessage;
import com.er.combat.LeftAttackMessage;
import com.er.combat.SlashMessage;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Central owner of ER Animations' custom network payloads.
 * All packet registration and fail-safe senders live here.
 */
public final class ERNetwork {

    /**
     * Protocol version shared by every payload below; bump it whenever any codec's wire layout
     * changes.
     */
    private static final String VERSION = "2";

    private ERNetwork() {}

    /** Hooks payload registration onto the mod event bus. */
    public static void register(IEventBus modBus) {
        modBus.addListener(ERNetwork::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets peers without these channels still connect, which is why every sender
        // below checks canReceive first.
        final PayloadRegistrar r = event.registrar(VERSION).optional();

        // S→C
        r.playToClient(BuildupBarMessage.TYPE, BuildupBarMessage.STREAM_CODEC,
                (msg, ctx) -> BuildupBarMessage.handle(msg, ctx));
        r.playToClient(OccultPoolMessage.TYPE, OccultPoolMessage.STREAM_CODEC,
                (msg, ctx) -> OccultPoolMessage.handle(msg, ctx));

        // C→S
        r.playToServer(LeftAttackMessage.TYPE, LeftAttackMessage.STREAM_CODEC,
                (msg, ctx) -> LeftAttackMessage.handle(msg, ctx));

        // S→C slash
        r.playToClient(SlashMessage.TYPE, SlashMessage.STREAM_CODEC,
                (msg, ctx) -> SlashMessage.handle(msg, ctx));
        // C→S magic particles preference
        r.playToServer(MagicParticlesMessage.TYPE, MagicParticlesMessage.STREAM_CODEC,
                (msg, ctx) -> MagicParticlesMessage.handle(msg, ctx));

        // C→S Jump mid-air tuck
        r.playToServer(JumpTuckMessage.TYPE, JumpTuckMessage.STREAM_CODEC,
                (msg, ctx) -> JumpTuckMessage.handle(msg, ctx));
    }

    /** Whether the given player can receive a payload (has the channel registered). */
    public static boolean canReceive(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // The connection can be null for a player that is not fully connected.
        return player.connection != null && player.connection.hasChannel(type);
    }

    /** Send to one player only if they speak the payload's channel (else silently skipped). */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (canReceive(player, payload.type())) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /** Send to trackers of an entity. Falls back to per-player sends when some player
     *  lacks the channel, so clients without the mod simply never get the payload. */
    public static void sendToTracking(Entity entity, CustomPacketPayload payload) {
        // Calls from the client side are ignored.
        if (!(entity.level() instanceof ServerLevel level)) return;
        boolean allCan = true;
        // Every player in the dimension is checked, not only trackers, so one player without the
        // channel anywhere in the level forces the per-player path.
        for (ServerPlayer p : level.players()) {
            if (!canReceive(p, payload.type())) { allCan = false; break; }
        }
        if (allCan) {
            PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
        } else {
            for (ServerPlayer p
                    : level.getChunkSource().chunkMap.getPlayersWatching(entity)) {
                if (canReceive(p, payload.type())) PacketDistributor.sendToPlayer(p, payload);
            }
        }
    }

    /** Same as sendToTracking but also sends to the entity itself when it is a player. */
    public static void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        // The bulk tracking send does not include the entity itself, so a player entity gets its
        // own copy here.
        sendToTracking(entity, payload);
        if (entity instanceof ServerPlayer self) {
            sendToPlayer(self, payload);
        }
    }

// ==== C→S (client sends to server) ====

    public static void sendToServer(CustomPacketPayload payload) {
        // No channel check here: this runs on the client, where these channels were registered.
        PacketDistributor.sendToServer(payload);
    }

    /** Server → single client: occult pool sync. */
    public static void sendOccultPool(ServerPlayer player, float pool, int ticksRemaining) {
        sendToPlayer(player, new OccultPoolMessage(pool, ticksRemaining));
    }

    /** Server → single client: buildup bar state. */
    public static void sendBuildupBar(ServerPlayer player, StatusType type,
                                      int stacks, int threshold, boolean procced) {
        // Only the ordinal is sent, so reordering StatusType constants changes what the client
        // shows for values already in flight.
        sendToPlayer(player, new BuildupBarMessage(type.ordinal(), stacks, threshold, procced));
    }

    /**
     * Every payload id shares the er_animations namespace.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("er_animations", path);
    }
}
