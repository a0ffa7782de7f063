// Stand-in for NeoForge's ClientPlayerNetworkEvent: the local player's connection events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The local player joined a world. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
