// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's link, knowing which payload channels its client speaks.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    // The integrated client speaks every channel, except those listed here (a client without them).
    public final Set<ResourceLocation> missingChannels = new HashSet<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return !missingChannels.contains(type.id()); }
}
