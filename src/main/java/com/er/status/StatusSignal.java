/*
 * Stores an integer resistance under a single key in the entity's persistent data. StatusBuildup
 * adds it to the buildup threshold, so a missing key reads as 0 and a negative value lowers the
 * threshold, which is floored at 1 there.
 */
package com.er.status;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/** Per-entity status resistance, kept in the entity's persistent data. */
public final class StatusSignal {
    public static final String RESISTANCE = "er_animations:status_resistance";

    private StatusSignal() {}

    /** Absolute buildup-threshold points of resistance. */
    public static int resistance(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.contains(RESISTANCE) ? data.getInt(RESISTANCE) : 0;
    }

    public static void setResistance(LivingEntity entity, int value) {
        entity.getPersistentData().putInt(RESISTANCE, value);
    }

    public static void clearResistance(LivingEntity entity) {
        entity.getPersistentData().remove(RESISTANCE);
    }
}
