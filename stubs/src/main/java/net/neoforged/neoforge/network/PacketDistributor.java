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
        toClient(player, payload, more);
    }

    /** The players tracking the entity (those near it, not itself) are each sent the payloads. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        // On a client level this returns silently; NeoForge's distributor throws an
        // IllegalStateException.
        if (!(entity.level() instanceof ServerLevel level)) return;
        for (ServerPlayer p : level.getChunkSource().chunkMap.getPlayersWatching(entity)) toClient(p, payload, more);
    }

    /** Received on the server as from the local player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer sender = StandinLoader.get().localPlayer();
        NetworkRegistry.deliver(payload, false, sender);
        for (CustomPacketPayload p : more) NetworkRegistry.deliver(p, false, sender);
    }

    /** The one client here is the local player's: another player's payloads go out but reach no client of this game. */
    private static void toClient(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        Player client = player == StandinLoader.get().localPlayer() ? Minecraft.getInstance().player : null;
        NetworkRegistry.deliver(payload, true, client);
        for (CustomPacketPayload p : more) NetworkRegistry.deliver(p, true, client);
    }
}
