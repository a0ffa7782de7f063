// Stand-in for NeoForge's RenderGuiLayerEvent: posted around drawing one GUI layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final ResourceLocation name;

    protected RenderGuiLayerEvent(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Before the layer is drawn; cancelling skips it. */
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(ResourceLocation name) {
            super(name);
        }
    }
}
