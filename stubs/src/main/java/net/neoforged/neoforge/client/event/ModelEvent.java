// Stand-in for NeoForge's ModelEvent: lets mods swap baked models after baking.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        private final Map<ModelResourceLocation, BakedModel> models;

        /**
         * Unlike NeoForge's event, this stub neither takes nor exposes a model bakery.
         */
        public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) {
            this.models = models;
        }

        /** The baked models, editable. */
        public Map<ModelResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
