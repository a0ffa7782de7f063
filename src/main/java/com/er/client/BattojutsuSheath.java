package com.er.client;

import com.er.registry.ERItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * The sheathed-katana render aux \u2014 one shared stack of {@link ERItems#KATANA_SHEATH}
 * shown while an entity holding a katana is in its stance.
 */
public final class BattojutsuSheath {

	/**
	 * Created lazily so the registry lookup runs at render time, not class load. Every entity
	 * drawing the sheath shares this one stack.
	 */
	private static ItemStack stack;

	private BattojutsuSheath() {
	}

	/** The sheath stack — created on first use, then reused. */
	public static ItemStack stack() {
		if (stack == null)
			stack = new ItemStack(ERItems.KATANA_SHEATH.get());
		return stack;
	}

	/**
	 * Whether to draw the sheath this frame — i.e. this entity holds a katana and either its
	 * current EpicFight weapon style is the "stance" one or its current animation is a katana
	 * stance clip. Any failure counts as "no sheath".
	 */
	public static boolean shouldShowSheath(LivingEntityPatch<?> entitypatch) {
		if (entitypatch == null)
			return false;
		try {
			// Only render the sheath while the holder actually wields a katana.
			if (!isKatana(entitypatch.getOriginal().getMainHandItem()))
				return false;
			// The held katana's EpicFight weapon style reports "stance" while in the stance.
			CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(
					entitypatch.getOriginal().getMainHandItem());
			// A null style becomes "null" and fails the match; case is ignored.
			if (cap != null && "stance".equalsIgnoreCase(String.valueOf(cap.getStyle(entitypatch))))
				return true;
			// Otherwise fall back to the name of the animation currently playing.
			AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(null);
			if (player == null || player.getRealAnimation() == null)
				return false;
			// Matched by substring of the registry name, so renaming these clips stops the
			// fallback from finding them.
			String clip = String.valueOf(player.getRealAnimation().registryName());
			return clip.contains("/katana/katana_stance_") || clip.contains("/biped_katana_weapon_art_stance_");
		} catch (Throwable t) {
			return false;
		}
	}

	/** The uchigatana or any of its skinned variants. */
	private static boolean isKatana(ItemStack weapon) {
		Item held = weapon.getItem();
		if (held == ERItems.UCHIGATANA.get())
			return true;
		// Null when the uchigatana has no skinned variants.
		var skins = ERItems.SKINNED.get(ERItems.UCHIGATANA);
		if (skins != null) {
			for (var holder : skins.values())
				if (holder.get() == held)
					return true;
		}
		return false;
	}
}
