// Stand-in for the Invaders mod's Invasions: starts an invasion against a player, recorded here.
package com.bkinvaders.invasion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class Invasions {
    public record Invasion(ServerLevel level, ServerPlayer target, boolean announce) {}

    /** Every invasion started, in order. */
    public static final List<Invasion> STARTED = new CopyOnWriteArrayList<>();

    private Invasions() {}

    /** Starts an invasion; the stand-in spawns no invader, so it returns null. */
    public static LivingEntity invade(ServerLevel level, ServerPlayer target, boolean announce) {
        STARTED.add(new Invasion(level, target, announce));
        return null;
    }
}
