package com.er.weapon;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** What kind of swing a hit comes from. */
public final class WeaponHits {

    private WeaponHits() {}

    /** True while {@code attacker} is playing one of the {@link HeavyAttacks}. */
    public static boolean isHeavyAttack(LivingEntity attacker) {
        // No Epic Fight patch, or heavy lists not built yet, counts as not heavy.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        return patch != null && HeavyAttacks.playing(patch.getAnimator()) != null;
    }
}
