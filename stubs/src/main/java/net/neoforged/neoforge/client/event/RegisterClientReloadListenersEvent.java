// Stand-in for NeoForge's RegisterClientReloadListenersEvent: adds listeners to the client resource manager.
package net.neoforged.neoforge.client.event;

import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final ReloadableResourceManager manager;

    public RegisterClientReloadListenersEvent(ReloadableResourceManager manager) {
        this.manager = manager;
    }

    /**
     * Takes only a ResourceManagerReloadListener, narrower than NeoForge's, which accepts any
     * PreparableReloadListener.
     */
    public void registerReloadListener(ResourceManagerReloadListener listener) {
        manager.registerReloadListener(listener);
    }
}
