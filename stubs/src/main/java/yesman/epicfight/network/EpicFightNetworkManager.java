// Stand-in for Epic Fight's EpicFightNetworkManager: sends Epic Fight's packets; the stand-in keeps what was sent.
package yesman.epicfight.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EpicFightNetworkManager {
    /** A packet sent to one player, or to every player tracking an entity. */
    public record Sent(CustomPacketPayload packet, Entity target, boolean toTrackers) {}

    public static final List<Sent> SENT = new CopyOnWriteArrayList<>();

    private EpicFightNetworkManager() {}

    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        SENT.add(new Sent(packet, player, false));
    }

    public static void sendToAllPlayerTrackingThisEntity(CustomPacketPayload packet, Entity entity) {
        SENT.add(new Sent(packet, entity, true));
    }
}
