package com.er.client;

import com.er.registry.ERItems;
import com.er.weapon.ColossusStage;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperty;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Registers the {@code er_animations:colossus_stage} {@link ItemProperties} predicate used by
 * the GLINTSTONE colossus swords' models.
 */
@OnlyIn(Dist.CLIENT)
public final class ColossusModelProperty {

	public static final ResourceLocation STAGE =
			ResourceLocation.fromNamespaceAndPath("er_animations", "colossus_stage");

	private ColossusModelProperty() {}

	/**
	 * Registers the colossus-stage model predicate on the greatsword of serpent hunting and on
	 * every skinned {@link PropertyWeapon} with the fixed GLINTSTONE property.
	 */
	public static void register() {
		register(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get());
		for (var holder : ERItems.SKINNED_WEAPONS) {
			// Only skins whose fixed property is GLINTSTONE get the predicate.
			if (holder.get() instanceof PropertyWeapon pw
					&& pw.fixedProperty() == WeaponProperty.GLINTSTONE)
				register(holder.get());
		}
	}

	private static void register(net.minecraft.world.item.Item item) {
		ItemProperties.register(item, STAGE, (stack, level, holder, seed) -> {
			// With no holder, such as a dropped item, the stage is 0.
			if (holder == null)
				return 0f;
			// Only the stack in the holder's main hand reports a stage.
			return holder.getMainHandItem() != stack ? 0f
					: ColossusStage.of(holder);
		});
	}
}
