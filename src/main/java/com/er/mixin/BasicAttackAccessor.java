/*
 * Mixin accessor interface that reads ComboAttacks' dashAttackConsumption and airAttackConsumption
 * floats, which are otherwise hidden, without any way to set them.
 */
package com.er.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import yesman.epicfight.skill.common.ComboAttacks;

@Mixin(value = ComboAttacks.class, remap = false)
public interface BasicAttackAccessor {

    @Accessor("dashAttackConsumption")
    float er$dashAttackConsumption();

    @Accessor("airAttackConsumption")
    float er$airAttackConsumption();
}
