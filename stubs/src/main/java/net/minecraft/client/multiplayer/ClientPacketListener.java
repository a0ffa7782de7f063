// Stand-in for Minecraft's ClientPacketListener: the local player's connection (payloads go through PacketDistributor).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
