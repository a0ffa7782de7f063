package com.er.client;

import com.er.gameasset.WeaponArtAnimations;
import com.er.weapon.HeavyAttacks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The class of a move: heavy attacks, weapon-art skills, or plain attacks.
 */
public enum MoveClass {
    ATTACK,
    HEAVY,
    SKILL,
    SLASH;

    // Animations registered under these namespaces count as skills.
    private static final Set<String> SKILL_NAMESPACES = Set.of("bks_weapon_arts", "efn");
    /**
     * Filled on the first call and never rebuilt afterwards.
     */
    private static Set<Object> arts;

    /** The class of the move in {@code animation} being played by {@code owner}. */
    public static MoveClass of(
            LivingEntityPatch<?> owner,
            AssetAccessor<? extends StaticAnimation> animation) {
        // With a null owner and no animation, the result is ATTACK.
        if (animation == null) {
            // Without an animation, fall back to whether a heavy attack is playing.
            return owner != null && HeavyAttacks.playing(owner.getAnimator()) != null
                    ? HEAVY : ATTACK;
        }
        // The heavy check comes first, so a heavy animation that is also a weapon art still counts
        // as HEAVY.
        if (HeavyAttacks.is(animation)) return HEAVY;
        // Weapon-art accessors are skills whatever their namespace.
        if (arts().contains(animation)) return SKILL;
        // A null registry name skips the namespace check and falls through to ATTACK.
        ResourceLocation name = animation.registryName();
        if (name != null && SKILL_NAMESPACES.contains(name.getNamespace())) return SKILL;
        return ATTACK;
    }

    /** Identity set of every static {@link AssetAccessor} field in {@link WeaponArtAnimations},
     * collected once by reflection. */
    private static Set<Object> arts() {
        if (arts == null) {
            // Identity-based, so lookups match the exact accessor instances rather than equal
            // ones.
            Set<Object> found = Collections.newSetFromMap(
                    new IdentityHashMap<>());
            // getFields returns only public fields, including inherited ones; non-public accessors
            // are not counted.
            for (Field f : WeaponArtAnimations.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                if (!AssetAccessor.class.isAssignableFrom(f.getType())) continue;
                try {
                    Object v = f.get(null);
                    // A field that is still null at the first call is left out, and stays out
                    // because the set is cached.
                    if (v != null) found.add(v);
                } catch (IllegalAccessException ignored) {
                    // skip fields that cannot be read
                }
            }
            arts = found;
        }
        return arts;
    }
}
