/*
 * Builds EpicFight weapon capability factories for five weapon families and installs them into the
 * weapon-type map handed over by the preset registry event. register passes the event's type map
 * to apply, which maps each type id to a factory; when called for an item, a factory builds a base
 * builder (katanaBase, swordBase or the shared greatswordBase fed by a GreatswordCombos record)
 * and then hands it to withStance. At runtime each capability's style provider picks two-handed,
 * powerstance, mixed or one-handed from the holder's off hand and stance state. TACHI_ITEMS is the
 * only mutable shared state: the tachi factory adds to it and isTachi reads it, together with the
 * config check in allowsWeaponChanges.
 */
package com.er.gameasset;

import com.er.combat.MixedStance;
import com.er.combat.Powerstance;
import com.er.config.ERConfig;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.registry.entries.EpicFightAttributes;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * EpicFight weapon capability presets for the ER weapon types (greatsword, sword, tachi, katana and
 * colossal greatsword), registered via {@link #register}.
 */
public class ERWeapons {
	/**
	 * Whether ER weapon changes apply to the stack: only items in the {@code er_animations} namespace,
	 * or every item when {@code ownWeaponTypesOnly} is off. Null and empty stacks never qualify.
	 */
	public static boolean allowsWeaponChanges(ItemStack stack) {
		// Short-circuit order matters: the null and empty checks run first, so getItem is only
		// reached for a real, non-empty stack and the Item overload never sees an empty stack.
		return stack != null && !stack.isEmpty() && allowsWeaponChanges(stack.getItem());
	}

	/**
	 * Reads the config on every call rather than caching it, so a changed ownWeaponTypesOnly value
	 * is seen by the next check even though apply has already registered the presets.
	 */
	private static boolean allowsWeaponChanges(Item item) {
		// With the option off, every item qualifies, including ones whose capability came from
		// another mod's preset.
		if (!ERConfig.ownWeaponTypesOnly()) return true;
		// Looks up the item's registry key; an item that is not in the item registry yields no
		// usable id and falls through to false below.
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
		// Only the namespace is compared, so any item id of the form er_animations:<anything>
		// passes, whatever its path.
		return id != null && "er_animations".equals(id.getNamespace());
	}

	/** Registers the ER weapon capability presets. */
	public static void register(WeaponCapabilityPresetRegistryEvent event) {
		// Registration is a thin wrapper so apply can also be driven with any mutable map of type
		// id to builder factory, not just the event's.
		apply(event.getTypeEntry());
	}

	/**
	 * Puts the ER presets under the {@code er_animations} weapon types and, unless
	 * {@code ownWeaponTypesOnly} is on, also under EpicFight's greatsword, sword and tachi types.
	 */
	public static void apply(Map<ResourceLocation, Function<Item, ? extends CapabilityItem.Builder<?>>> typeEntry) {
		// The three shared factories are held in locals so the very same function objects go under
		// both the er_animations and the epicfight ids below.
		Function<Item, CapabilityItem.Builder<?>> greatsword = ERWeapons::greatsword;
		Function<Item, CapabilityItem.Builder<?>> sword = ERWeapons::sword;
		Function<Item, CapabilityItem.Builder<?>> tachi = ERWeapons::tachi;

		// Map.put replaces any entry already stored under the same id, so whichever writer runs
		// last for a given key decides that type's preset.
		typeEntry.put(ResourceLocation.fromNamespaceAndPath("er_animations", "greatsword"), greatsword);
		typeEntry.put(ResourceLocation.fromNamespaceAndPath("er_animations", "sword"), sword);
		typeEntry.put(ResourceLocation.fromNamespaceAndPath("er_animations", "tachi"), tachi);
		// Katana and colossal greatsword are only ever registered under er_animations; no
		// epicfight id is pointed at them in either config state.
		typeEntry.put(ResourceLocation.fromNamespaceAndPath("er_animations", "katana"), ERWeapons::katana);
		typeEntry.put(ResourceLocation.fromNamespaceAndPath("er_animations", "colossal_greatsword"), ERWeapons::colossalGreatsword);

		// The config is read once per apply call; flipping it afterwards does not add or remove
		// these epicfight entries. With it off, EpicFight's own greatsword, sword and tachi ids
		// are overwritten with the ER factories, e.g. epicfight:sword then builds the same
		// capability as er_animations:sword.
		if (!ERConfig.ownWeaponTypesOnly()) {
			typeEntry.put(ResourceLocation.fromNamespaceAndPath("epicfight", "greatsword"), greatsword);
			typeEntry.put(ResourceLocation.fromNamespaceAndPath("epicfight", "sword"), sword);
			typeEntry.put(ResourceLocation.fromNamespaceAndPath("epicfight", "tachi"), tachi);
		}
	}

	/** BKs' dedicated stance style, looked up reflectively. Null if BKs' art system isn't loaded. */
	private static Style bksStanceStyle() {
		// The lookup is repeated on every call, which is once per weapon factory call, so no
		// cached Style is kept between builders.
		try {
			// getField only finds a public field, and get(null) reads it as a static field; the
			// result is cast to EpicFight's Style.
			return (Style) Class.forName("com.bk.arts.art.ArtStyles").getField("STANCE").get(null);
		} catch (ReflectiveOperationException e) {
			// ReflectiveOperationException covers a missing class, a missing field and a denied
			// field access, so each of these cases ends up as a null style and withStance leaves
			// the builder alone.
			return null;
		}
	}

	/**
	 * Layers BKs-Weapon-Arts' dedicated stance style onto a weapon builder: its combo is 3 copies of the
	 * stance attack, and the given hold/walk animations drive its living motions.
	 * No-op when BKs' art system isn't on the classpath or the builder isn't a weapon builder.
	 */
	private static CapabilityItem.Builder<?> withStance(CapabilityItem.Builder b,
			AnimationAccessor<? extends ComboAttackAnimation> attack1,
			AnimationAccessor<? extends StaticAnimation> hold, AnimationAccessor<? extends StaticAnimation> walk) {
		// Resolved before touching the builder so that a missing style returns b exactly as it
		// came in.
		Style stance = bksStanceStyle();
		// The pattern check binds wb only for a WeaponCapability.Builder; any other Builder
		// subtype, or a null style, returns the input unchanged, so callers can always use the
		// result.
		if (stance == null || !(b instanceof WeaponCapability.Builder wb)) return b;
		// Every slot of the stance combo is the same accessor, so each step of that style's combo
		// plays attack1 again.
		wb.newStyleCombo(stance, new AnimationAccessor[]{attack1, attack1, attack1});
		// Stationary and airborne motions (idle, jump, fall, landing recovery, kneel) use the hold
		// animation; moving ones (walk, chase, run, sneak) use the walk animation.
		wb.livingMotionModifier(stance, LivingMotions.IDLE, hold);
		wb.livingMotionModifier(stance, LivingMotions.WALK, walk);
		wb.livingMotionModifier(stance, LivingMotions.CHASE, walk);
		wb.livingMotionModifier(stance, LivingMotions.RUN, walk);
		wb.livingMotionModifier(stance, LivingMotions.JUMP, hold);
		wb.livingMotionModifier(stance, LivingMotions.FALL, hold);
		wb.livingMotionModifier(stance, LivingMotions.LANDING_RECOVERY, hold);
		wb.livingMotionModifier(stance, LivingMotions.KNEEL, hold);
		// Motions not listed here, such as block, swim or fly, are not given a stance-specific
		// animation by this method.
		wb.livingMotionModifier(stance, LivingMotions.SNEAK, walk);
		// Returns the same object it was given, now with the stance style added on top of the
		// styles the base builder already set.
		return wb;
	}

	/** Weapon combination predicate: the two held weapons pair up while the mixed stance is active. */
	private static final Function<LivingEntityPatch<?>, Boolean> MIXED_PAIR = MixedStance::isActive;

	/** Katana capability with the katana stance style layered on top. */
	private static CapabilityItem.Builder<?> katana(Item item) {
		// The stance is applied after katanaBase has finished, so the base styles are in place
		// first and the stance only adds its own style.
		return withStance(katanaBase(item), WeaponArtAnimations.KATANA_STANCE_ATTACK1,
				WeaponArtAnimations.KATANA_STANCE_HOLD, WeaponArtAnimations.KATANA_STANCE_WALK);
	}

	/** The katana capability without the stance style. */
	private static CapabilityItem.Builder<?> katanaBase(Item item) {
		// Uses EpicFight's tachi category with the katana collider and an impact modifier of 2.0
		// on the common style. The two-handed and one-handed combos each have seven entries (five
		// attacks, dash, jump). The mixed style gets the same one-handed accessors, and the
		// powerstance combo has six (four attacks plus the one-handed dash and jump). The block
		// motion uses the same GUARD animation in all four styles.
		return WeaponCapability.builder()
				.category(CapabilityItem.WeaponCategories.TACHI)
				.collider(KatanaAnimations.COLLIDER)
				.styleProvider(ERWeapons::katanaStyle)
				.weaponCombinationPredicator(MIXED_PAIR)
				// Innate skill: katana thrust.
				.innateSkill(CapabilityItem.Styles.COMMON, (itemstack) -> ERSkills.KATANA_THRUST)
				// Katana hits hard.
				.addStyleAttibutes(CapabilityItem.Styles.COMMON, EpicFightAttributes.IMPACT, EpicFightAttributes.getImpactModifier(2.0f))
				// --- Two-handed (empty off hand): 5-hit combo + dash / jump ---
				.newStyleCombo(CapabilityItem.Styles.TWO_HAND,
						KatanaAnimations.AUTO1, KatanaAnimations.AUTO2, KatanaAnimations.AUTO3,
						KatanaAnimations.AUTO4, KatanaAnimations.AUTO5, KatanaAnimations.DASH, KatanaAnimations.JUMP)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, KatanaAnimations.HOLD)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, KatanaAnimations.WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, KatanaAnimations.WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, KatanaAnimations.RUN)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.JUMP, KatanaAnimations.JUMP_MOTION)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, KatanaAnimations.FALL)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.LANDING_RECOVERY, KatanaAnimations.LANDING)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, KatanaAnimations.SNEAK_IDLE)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, KatanaAnimations.SNEAK_WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				// Swim / Flight — reuse the tachi hold pose.
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI)
				// --- One-handed (something in the off hand): 5-hit combo + dash / jump ---
				.newStyleCombo(CapabilityItem.Styles.ONE_HAND,
						KatanaAnimations.OH_AUTO1, KatanaAnimations.OH_AUTO2, KatanaAnimations.OH_AUTO3,
						KatanaAnimations.OH_AUTO4, KatanaAnimations.OH_AUTO5, KatanaAnimations.OH_DASH, KatanaAnimations.OH_JUMP)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.WALK, KatanaAnimations.OH_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.RUN, KatanaAnimations.OH_RUN)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FALL, KatanaAnimations.OH_FALL)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				// Swim / Flight — reuse the tachi hold pose.
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI)
				// --- Mixed stance (MixedStance active): same moveset as one-handed ---
				.newStyleCombo(ERStyles.MIXED,
						KatanaAnimations.OH_AUTO1, KatanaAnimations.OH_AUTO2, KatanaAnimations.OH_AUTO3,
						KatanaAnimations.OH_AUTO4, KatanaAnimations.OH_AUTO5, KatanaAnimations.OH_DASH, KatanaAnimations.OH_JUMP)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.WALK, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.RUN, KatanaAnimations.OH_RUN)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.FALL, KatanaAnimations.OH_FALL)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI)
				// --- Powerstance (dual wielding): 4-hit powerstance combo + one-handed dash / jump ---
				.newStyleCombo(ERStyles.POWERSTANCE,
						KatanaAnimations.PS_AUTO1, KatanaAnimations.PS_AUTO2, KatanaAnimations.PS_AUTO3,
						KatanaAnimations.PS_AUTO4, KatanaAnimations.OH_DASH, KatanaAnimations.OH_JUMP)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.WALK, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.RUN, KatanaAnimations.OH_RUN)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.JUMP, KatanaAnimations.OH_JUMP_MOTION)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FALL, KatanaAnimations.OH_FALL)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.LANDING_RECOVERY, KatanaAnimations.OH_LANDING)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.KNEEL, KatanaAnimations.OH_SNEAK_IDLE)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SNEAK, KatanaAnimations.OH_SNEAK_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SWIM, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_TACHI)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_TACHI);
	}

	/**
	 * Empty off hand = two-handed; dual wielding = powerstance; active mixed stance = mixed;
	 * anything else = one-handed.
	 */
	private static Style swordStyle(LivingEntityPatch<?> entitypatch) {
		// The off-hand check comes first, so an entity with an empty off hand is always two-handed
		// even when the powerstance or mixed stance checks would return true.
		if (entitypatch.getOriginal().getOffhandItem().isEmpty()) return CapabilityItem.Styles.TWO_HAND;
		// Powerstance is tested before the mixed stance, so if both are true the result is
		// POWERSTANCE; e.g. off hand holding a sword while dual wielding and with the mixed stance
		// active gives POWERSTANCE, not MIXED.
		if (Powerstance.isDualWielding(entitypatch)) return ERStyles.POWERSTANCE;
		// Reached only with a non-empty off hand that is not dual wielding.
		if (MixedStance.isActive(entitypatch)) return ERStyles.MIXED;
		// Fallback: something in the off hand, no dual wield and no mixed stance, such as a
		// shield, gives ONE_HAND.
		return CapabilityItem.Styles.ONE_HAND;
	}

	/** Sword capability with the greatsword stance style layered on top. */
	private static CapabilityItem.Builder<?> sword(Item item) {
		// The sword reuses the greatsword stance attack, hold and walk animations, not a
		// sword-specific set.
		return withStance(swordBase(item), WeaponArtAnimations.GS_STANCE_ATTACK1,
				WeaponArtAnimations.GS_STANCE_HOLD, WeaponArtAnimations.GS_STANCE_WALK);
	}

	/**
	 * Sword category with the sword collider and combos, an impact modifier of 1.0, and living
	 * motions borrowed from the katana animations. The two-handed style sets ten motions, while
	 * one-handed, mixed and powerstance set only idle, walk, chase, run and block. Two-handed and
	 * one-handed combos have five entries (three attacks, dash, jump); the powerstance one has
	 * six, ending in the one-handed dash and jump.
	 */
	private static CapabilityItem.Builder<?> swordBase(Item item) {
		return WeaponCapability.builder()
				.category(CapabilityItem.WeaponCategories.SWORD)
				.collider(SwordAnimations.COLLIDER)
				.styleProvider(ERWeapons::swordStyle)
				.weaponCombinationPredicator(MIXED_PAIR)
				// Innate skill: sword thrust.
				.innateSkill(CapabilityItem.Styles.COMMON, (itemstack) -> ERSkills.SWORD_THRUST)
				// Straight swords are moderate.
				.addStyleAttibutes(CapabilityItem.Styles.COMMON, EpicFightAttributes.IMPACT, EpicFightAttributes.getImpactModifier(1.0f))
				// --- Two-handed (empty off hand): 3-hit combo + dash / jump ---
				.newStyleCombo(CapabilityItem.Styles.TWO_HAND,
						SwordAnimations.AUTO1, SwordAnimations.AUTO2, SwordAnimations.AUTO3,
						SwordAnimations.DASH, SwordAnimations.JUMP)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, KatanaAnimations.HOLD)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, KatanaAnimations.WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, KatanaAnimations.WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, KatanaAnimations.RUN)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.JUMP, KatanaAnimations.JUMP_MOTION)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, KatanaAnimations.FALL)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.LANDING_RECOVERY, KatanaAnimations.LANDING)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, KatanaAnimations.SNEAK_IDLE)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, KatanaAnimations.SNEAK_WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				// --- One-handed (something in the off hand): 3-hit combo + dash / jump ---
				.newStyleCombo(CapabilityItem.Styles.ONE_HAND,
						SwordAnimations.OH_AUTO1, SwordAnimations.OH_AUTO2, SwordAnimations.OH_AUTO3,
						SwordAnimations.OH_DASH, SwordAnimations.OH_JUMP)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.WALK, KatanaAnimations.OH_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.RUN, KatanaAnimations.OH_RUN)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				// --- Mixed stance (MixedStance active): same moveset as one-handed ---
				.newStyleCombo(ERStyles.MIXED,
						SwordAnimations.OH_AUTO1, SwordAnimations.OH_AUTO2, SwordAnimations.OH_AUTO3,
						SwordAnimations.OH_DASH, SwordAnimations.OH_JUMP)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.WALK, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.RUN, KatanaAnimations.OH_RUN)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.BLOCK, KatanaAnimations.GUARD)
				// --- Powerstance (dual wielding): 4-hit powerstance combo + one-handed dash / jump ---
				.newStyleCombo(ERStyles.POWERSTANCE,
						SwordAnimations.PS_AUTO1, SwordAnimations.PS_AUTO2, SwordAnimations.PS_AUTO3,
						SwordAnimations.PS_AUTO4, SwordAnimations.OH_DASH, SwordAnimations.OH_JUMP)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.IDLE, KatanaAnimations.OH_HOLD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.WALK, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CHASE, KatanaAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.RUN, KatanaAnimations.OH_RUN)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.BLOCK, KatanaAnimations.GUARD);
	}

	/**
	 * Empty off hand = two-handed; dual wielding = powerstance; active mixed stance = mixed;
	 * anything else = one-handed.
	 */
	private static Style katanaStyle(LivingEntityPatch<?> entitypatch) {
		// Same decision order as swordStyle and styleFor: empty off hand, then dual wielding, then
		// mixed stance, then one-handed. Each base builder refers to its own copy, so changing the
		// order here affects only the katana.
		if (entitypatch.getOriginal().getOffhandItem().isEmpty()) return CapabilityItem.Styles.TWO_HAND;
		if (Powerstance.isDualWielding(entitypatch)) return ERStyles.POWERSTANCE;
		if (MixedStance.isActive(entitypatch)) return ERStyles.MIXED;
		return CapabilityItem.Styles.ONE_HAND;
	}

	/** Greatsword capability with the greatsword stance style layered on top. */
	private static CapabilityItem.Builder<?> greatsword(Item item) {
		// GREATSWORD_COMBOS is declared further down, but this method runs only when a registered
		// factory is called, after class initialization has already set the field.
		return withStance(greatswordBase(item, GREATSWORD_COMBOS), WeaponArtAnimations.GS_STANCE_ATTACK1,
				WeaponArtAnimations.GS_STANCE_HOLD, WeaponArtAnimations.GS_STANCE_WALK);
	}

	/** Items that have been given the tachi capability. */
	private static final Set<Item> TACHI_ITEMS =
			Collections.newSetFromMap(new ConcurrentHashMap<>());

	/** Whether the item has the tachi capability and weapon changes apply to it. */
	public static boolean isTachi(Item item) {
		// Returns true only for an item whose tachi capability has already been built and that
		// currently passes allowsWeaponChanges; an item not yet passed to tachi() returns false
		// even if its type is a tachi.
		return item != null && allowsWeaponChanges(item) && TACHI_ITEMS.contains(item);
	}

	/**
	 * The tachi is built on the greatsword layout, so it gets the greatsword category, collider,
	 * living motions and the 4.0 impact modifier, with only its combos and innate skill differing.
	 */
	private static CapabilityItem.Builder<?> tachi(Item item) {
		// The item is recorded before the builder is made; the set ignores duplicates, so calling
		// the factory twice for one item leaves a single entry. The shown code never removes
		// entries.
		TACHI_ITEMS.add(item);
		// Uses TACHI_COMBOS, whose innate skill is the same for every stack, unlike the
		// greatsword's per-stack choice.
		return withStance(greatswordBase(item, TACHI_COMBOS), WeaponArtAnimations.GS_STANCE_ATTACK1,
				WeaponArtAnimations.GS_STANCE_HOLD, WeaponArtAnimations.GS_STANCE_WALK);
	}

	/** Colossal greatsword: the greatsword layout with the colossal greatsword combos. */
	private static CapabilityItem.Builder<?> colossalGreatsword(Item item) {
		// Shares greatswordBase, so apart from its combos and innate skill it is identical to the
		// greatsword, including the same stance animations.
		return withStance(greatswordBase(item, COLOSSAL_COMBOS), WeaponArtAnimations.GS_STANCE_ATTACK1,
				WeaponArtAnimations.GS_STANCE_HOLD, WeaponArtAnimations.GS_STANCE_WALK);
	}

	/** A weapon family's combos for the greatsword layout, plus its innate skill. */
	private record GreatswordCombos(
			Supplier<AnimationAccessor<? extends AttackAnimation>[]> twoHand,
			Supplier<AnimationAccessor<? extends AttackAnimation>[]> oneHand,
			Supplier<AnimationAccessor<? extends AttackAnimation>[]> powerstance,
			Function<ItemStack, Skill> innateSkill) {}

	// Collects attack accessors into a combo array.
	@SafeVarargs
	private static AnimationAccessor<? extends AttackAnimation>[] combo(AnimationAccessor<? extends AttackAnimation>... accessors) {
		// Java builds a fresh array for each varargs call, so every supplier get() below yields
		// its own array; @SafeVarargs suppresses the warning for the generic element type.
		return accessors;
	}

	/**
	 * Greatsword combos. The claymore (or an item based on it) gets the claymore thrust as its innate
	 * skill, every other greatsword the heavy greatsword skill.
	 */
	private static final GreatswordCombos GREATSWORD_COMBOS = new GreatswordCombos(
			() -> combo(GreatswordAnimations.AUTO1, GreatswordAnimations.AUTO2, GreatswordAnimations.AUTO3, GreatswordAnimations.AUTO4,
					GreatswordAnimations.DASH, GreatswordAnimations.JUMP),
			() -> combo(GreatswordAnimations.OH_AUTO1, GreatswordAnimations.OH_AUTO2, GreatswordAnimations.OH_AUTO3,
					GreatswordAnimations.OH_AUTO4, GreatswordAnimations.OH_DASH, GreatswordAnimations.OH_JUMP),
			() -> combo(GreatswordAnimations.PS_AUTO1, GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
					GreatswordAnimations.OH_DASH, GreatswordAnimations.OH_JUMP),
			(ItemStack itemstack) -> isClaymore(itemstack.getItem()) ? ERSkills.CLAYMORE_THRUST : ERSkills.GREATSWORD_HEAVY);

	/** Tachi combos; the powerstance slot borrows the greatsword powerstance attacks. */
	private static final GreatswordCombos TACHI_COMBOS = new GreatswordCombos(
			() -> combo(TachiAnimations.AUTO1, TachiAnimations.AUTO2, TachiAnimations.AUTO3, TachiAnimations.DASH, TachiAnimations.JUMP),
			() -> combo(TachiAnimations.OH_AUTO1, TachiAnimations.OH_AUTO2, TachiAnimations.OH_AUTO3,
					TachiAnimations.OH_DASH, TachiAnimations.OH_JUMP),
			() -> combo(GreatswordAnimations.PS_AUTO1, GreatswordAnimations.PS_AUTO2, GreatswordAnimations.PS_AUTO3,
					TachiAnimations.OH_DASH, TachiAnimations.OH_JUMP),
			(ItemStack itemstack) -> ERSkills.TACHI_HEAVY);

	/** Colossal greatsword combos, with the colossal thrust as innate skill. */
	private static final GreatswordCombos COLOSSAL_COMBOS = new GreatswordCombos(
			() -> combo(ColossalGreatswordAnimations.AUTO1, ColossalGreatswordAnimations.AUTO2, ColossalGreatswordAnimations.AUTO3,
					ColossalGreatswordAnimations.DASH, ColossalGreatswordAnimations.JUMP),
			() -> combo(ColossalGreatswordAnimations.OH_AUTO1, ColossalGreatswordAnimations.OH_AUTO2, ColossalGreatswordAnimations.OH_AUTO3,
					ColossalGreatswordAnimations.OH_DASH, ColossalGreatswordAnimations.OH_JUMP),
			() -> combo(ColossalGreatswordAnimations.PS_AUTO1, ColossalGreatswordAnimations.PS_AUTO2, ColossalGreatswordAnimations.PS_AUTO3,
					ColossalGreatswordAnimations.OH_DASH, ColossalGreatswordAnimations.OH_JUMP),
			(ItemStack itemstack) -> ERSkills.COLOSSAL_THRUST);

	/**
	 * Shared greatsword-layout capability, parameterized by weapon family: two-handed, one-handed,
	 * mixed (uses the one-handed combo) and powerstance. Each family supplies its combos and
	 * {@link GreatswordCombos#innateSkill()}.
	 */
	private static CapabilityItem.Builder<?> greatswordBase(Item item, GreatswordCombos c) {
		// Combos are read through suppliers only here, so the animation accessors are fetched when
		// a builder is made rather than when the record is created. oneHand().get() is called
		// twice, giving the ONE_HAND and MIXED styles separate but equal arrays. The innate skill
		// function is passed as is, so the greatsword chooses claymore thrust or heavy skill per
		// stack each time it is asked. The 4.0 impact modifier applies to all three families using
		// this layout.
		return WeaponCapability.builder()
				.category(CapabilityItem.WeaponCategories.GREATSWORD)
				.collider(GreatswordAnimations.COLLIDER)
				.styleProvider(ERWeapons::styleFor)
				.weaponCombinationPredicator(MIXED_PAIR)
				.innateSkill(CapabilityItem.Styles.COMMON, c.innateSkill())
				// Heavy impact for a great slab.
				.addStyleAttibutes(CapabilityItem.Styles.COMMON, EpicFightAttributes.IMPACT, EpicFightAttributes.getImpactModifier(4.0f))
				// --- Two-handed (empty off hand) ---
				.newStyleCombo(CapabilityItem.Styles.TWO_HAND, c.twoHand().get())
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.IDLE, GreatswordAnimations.HOLD)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.WALK, GreatswordAnimations.WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CHASE, GreatswordAnimations.WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.RUN, GreatswordAnimations.RUN)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.JUMP, GreatswordAnimations.GREATSWORD_JUMP)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FALL, GreatswordAnimations.GREATSWORD_FALL)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.GREATSWORD_LANDING)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.KNEEL, GreatswordAnimations.GREATSWORD_SNEAK_IDLE)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SNEAK, GreatswordAnimations.GREATSWORD_SNEAK_WALK)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
				// Swim / Flight — reuse the greatsword hold pose.
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(CapabilityItem.Styles.TWO_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD)
				// --- One-handed (something in the off hand) ---
				.newStyleCombo(CapabilityItem.Styles.ONE_HAND, c.oneHand().get())
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.IDLE, GreatswordAnimations.OH_HOLD)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.WALK, GreatswordAnimations.OH_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CHASE, GreatswordAnimations.OH_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.RUN, GreatswordAnimations.OH_RUN)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FALL, GreatswordAnimations.OH_FALL)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
				// Swim / Flight — reuse the greatsword hold pose.
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(CapabilityItem.Styles.ONE_HAND, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD)
				// --- Mixed stance (MixedStance active): reuses the one-handed combo ---
				.newStyleCombo(ERStyles.MIXED, c.oneHand().get())
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.IDLE, GreatswordAnimations.OH_HOLD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.WALK, GreatswordAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CHASE, GreatswordAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.RUN, GreatswordAnimations.OH_RUN)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.FALL, GreatswordAnimations.OH_FALL)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(ERStyles.MIXED, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD)
				// --- Powerstance (dual wielding) ---
				.newStyleCombo(ERStyles.POWERSTANCE, c.powerstance().get())
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.IDLE, GreatswordAnimations.OH_HOLD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.WALK, GreatswordAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CHASE, GreatswordAnimations.OH_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.RUN, GreatswordAnimations.OH_RUN)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.JUMP, GreatswordAnimations.OH_JUMP_MOTION)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FALL, GreatswordAnimations.OH_FALL)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.LANDING_RECOVERY, GreatswordAnimations.OH_LANDING)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.KNEEL, GreatswordAnimations.OH_SNEAK_IDLE)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SNEAK, GreatswordAnimations.OH_SNEAK_WALK)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.BLOCK, GreatswordAnimations.GUARD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.SWIM, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_FLY, Animations.BIPED_HOLD_GREATSWORD)
				.livingMotionModifier(ERStyles.POWERSTANCE, LivingMotions.CREATIVE_IDLE, Animations.BIPED_HOLD_GREATSWORD);
	}

	/** Whether the item is the claymore or an item whose base is the claymore. */
	private static boolean isClaymore(Item item) {
		// Compared by identity against the registered claymore instance.
		if (item == ERItems.CLAYMORE.get()) return true;
		// The null guard below covers items for which baseOf gives no base.
		Item base = ERItems.baseOf(item);
		// A base that is itself another item returns false; e.g. an item whose base is the
		// claymore gives true, while a plain greatsword without a base gives false and receives
		// the heavy greatsword skill.
		return base != null && base == ERItems.CLAYMORE.get();
	}

	/**
	 * Empty off hand = two-handed; dual wielding = powerstance; active mixed stance = mixed;
	 * anything else = one-handed.
	 */
	private static Style styleFor(LivingEntityPatch<?> entitypatch) {
		// Trace: empty off hand returns TWO_HAND at once; an off-hand item with dual wielding
		// returns POWERSTANCE; an off-hand item with only the mixed stance active returns MIXED;
		// an off-hand shield with neither returns ONE_HAND. Used by the greatsword, tachi and
		// colossal greatsword capabilities alike.
		if (entitypatch.getOriginal().getOffhandItem().isEmpty()) return CapabilityItem.Styles.TWO_HAND;
		if (Powerstance.isDualWielding(entitypatch)) return ERStyles.POWERSTANCE;
		if (MixedStance.isActive(entitypatch)) return ERStyles.MIXED;
		return CapabilityItem.Styles.ONE_HAND;
	}
}
