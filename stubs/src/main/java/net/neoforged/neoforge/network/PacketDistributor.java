// Stand-in for NeoForge's PacketDistributor: sends payloads between the integrated server and the local client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandinLoader;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        toClient(payload, more);
    }

    /** Every other player in the entity's level is tracking it and its client gets the payloads. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.players()) {
            if (p != entity) toClient(payload, more);
        }
    }

    /** Received on the server as from the local player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer sender = StandinLoader.get().localPlayer();
        NetworkRegistry.deliver(payload, false, sender);
        for (CustomPacketPayload p : more) NetworkRegistry.deliver(p, false, sender);
    }

    private static void toClient(CustomPacketPayload payload, CustomPacketPayload... more) {
        Player client = Minecraft.getInstance().player;
        NetworkRegistry.deliver(payload, true, client);
        for (CustomPacketPayload p : more) NetworkRegistry.deliver(p, true, client);
    }
}
