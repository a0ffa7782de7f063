// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the receiving side.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * NeoForge's context also offers enqueueWork, reply and more.
 */
public interface IPayloadContext {
    /** The receiving client's player, or on the server the player who sent the payload. */
    Player player();
}
