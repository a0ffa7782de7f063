package com.er.client;

import com.er.registry.ERItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/** Wraps the baked inventory models of the mod's weapons in {@link EmissiveModelWrapper}, so
 *  their "_e" and "_flakes" texture layers render at full brightness. */
public final class EmissiveItemModels {

    private EmissiveItemModels() {}

    /**
     * Runs on the baked model map: each weapon's inventory model is replaced by an emissive
     * wrapper. Items with no baked inventory model are skipped.
     */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        List<DeferredHolder<Item, Item>> all = new ArrayList<>(ERItems.SKINNED_WEAPONS);
        all.addAll(ERItems.ALL_WEAPONS);
        all.add(ERItems.MOONKNIGHT_SPECTRAL);
        for (DeferredHolder<Item, Item> obj : all) {
            // Only the inventory variant is looked up, so other variants of the same item are left
            // alone.
            ModelResourceLocation mrl = ModelResourceLocation.inventory(obj.getId());
            BakedModel model = event.getModels().get(mrl);
            if (model != null) {
                event.getModels().put(mrl, new EmissiveModelWrapper(model));
            }
        }
    }
}
