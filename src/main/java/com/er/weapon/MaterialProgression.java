package com.er.weapon;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The grinding ladder for {@link PropertyWeapon}s. Tiers run 0..3: a weapon at tier 0 accepts SHARP,
 * SHARP (tier 1) accepts REFINED, REFINED (tier 2) accepts SIMPLE, and tier 3 (SIMPLE, RAW or an
 * elemental) accepts any elemental property. The tier is inferred from the current property and raised
 * by the tier stamped into the stack's custom data.
 */
public final class MaterialProgression {
	private MaterialProgression() {}

	private static int storedTier(ItemStack stack) {
		CustomData data = stack.get(DataComponents.CUSTOM_DATA);
		// Missing custom data or a missing key reads as tier 0.
		return data == null ? 0 : data.copyTag().getInt("er_material_tier");
	}

	/** The weapon's grind tier on the 0..3 ladder: the higher of the property-inferred and stored tier. */
	public static int tier(ItemStack stack) {
		WeaponProperty prop = WeaponProperties.get(stack);
		if (prop == null) {
			return -1; // weapons without a property sit outside the ladder
		}
		// Properties not named here infer tier 0, the start of the ladder.
		int inferred = prop == WeaponProperty.SHARP ? 1
				: prop == WeaponProperty.REFINED ? 2
				: (prop == WeaponProperty.SIMPLE || prop == WeaponProperty.RAW || prop.elemental()) ? 3 : 0;
		// A stored value is clamped to 0..3. Example: a stored 7 counts as 3.
		int stored = Math.min(3, Math.max(0, storedTier(stack)));
		// The stamp can only raise the tier. Example: SHARP infers 1, but a stored 3 makes it
		// accept elementals.
		return Math.max(inferred, stored);
	}

	/** The grinding-wheel transition check (per-property): does this weapon accept this next property? */
	public static boolean accepts(ItemStack stack, WeaponProperty next) {
		if (next == null || !next.availableForForging() || !(stack.getItem() instanceof PropertyWeapon)) {
			return false;
		}
		int tier = tier(stack);
		// A tier of -1 (no property) matches no branch, so such weapons accept nothing.
		return next == WeaponProperty.SHARP ? tier == 0
				: next == WeaponProperty.REFINED ? tier == 1
				: next == WeaponProperty.SIMPLE ? tier == 2
				: next.elemental() && tier == 3;
	}

	/** Stamp the grind tier reached by applying {@code property} into the stack's custom data. */
	public static void stamp(ItemStack stack, WeaponProperty property) {
		// Every property other than SHARP and REFINED, elementals included, stamps 3, overwriting
		// any earlier value.
		int tier = property == WeaponProperty.SHARP ? 1 : property == WeaponProperty.REFINED ? 2 : 3;
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("er_material_tier", tier));
	}
}
