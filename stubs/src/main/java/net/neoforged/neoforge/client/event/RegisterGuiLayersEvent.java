// Stand-in for NeoForge's RegisterGuiLayersEvent: places mod GUI layers among the vanilla ones.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<ResourceLocation> order = new ArrayList<>(VanillaGuiLayers.ALL);
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    /** Adds a layer drawn right after the named one. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = order.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("no GUI layer " + other);
        if (order.contains(id)) throw new IllegalArgumentException("GUI layer " + id + " already registered");
        order.add(at + 1, id);
        layers.put(id, layer);
    }

    /** The registered layers in drawing order (vanilla layers are not rebuilt). */
    public Map<ResourceLocation, LayeredDraw.Layer> layers() {
        Map<ResourceLocation, LayeredDraw.Layer> out = new LinkedHashMap<>();
        for (ResourceLocation id : order) if (layers.containsKey(id)) out.put(id, layers.get(id));
        return Collections.unmodifiableMap(out);
    }
}
