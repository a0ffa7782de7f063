package com.er.client.wake;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Client-side, per entity: the wake element an elemental slash (combat/SlashMessage) imposes on the
 * entity's swings, until its ticks run out by the level's game time.
 */
public final class SlashOverride {
    private record Held(String wakeKey, long until) {}

    /**
     * Keyed by entity id, not by entity instance.
     */
    private static final Map<Integer, Held> HELD = new ConcurrentHashMap<>();

    private SlashOverride() {}

    /** Holds {@code wakeKey} on the entity for {@code ticks}; a null key or no ticks clears it. */
    public static void set(int entityId, String wakeKey, int ticks) {
        var level = Minecraft.getInstance().level;
        if (level == null || wakeKey == null || ticks <= 0) {
            HELD.remove(entityId);
            return;
        }
        // Holding at game time 1000 for 40 ticks lasts through 1039; at 1040 get returns null.
        HELD.put(entityId, new Held(wakeKey, level.getGameTime() + ticks));
    }

    /** The wake key held on the entity, or null when none is (or it has run out). */
    public static String get(Entity entity) {
        if (entity == null) return null;
        Held held = HELD.get(entity.getId());
        if (held == null) return null;
        // Expiry happens only when read; an entry nobody reads again stays in the map.
        if (entity.level().getGameTime() >= held.until()) {
            // The two-argument remove leaves alone a newer hold set in the meantime.
            HELD.remove(entity.getId(), held);
            return null;
        }
        return held.wakeKey();
    }
}
