package com.er.weapon;

import com.er.config.ERConfig;
import com.er.status.ERNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Occult Conversion: each time the entity takes damage, a fraction of the lost HP is banked into the
 * Occult pool. On-hit heal restores are drawn from this pool as a light or heavy fraction of the pool
 * per hit. The pool drains as it heals and lapses after {@link #DURATION_TICKS} (6 s).
 *
 * State lives in the entity's persistent data; bank + restore mirror to the owning client's HUD via
 * {@link ERNetwork#sendOccultPool} only when the entity is a player.
 */
public final class OccultPool {
	private static final long DURATION_TICKS = 120L; // 6 s
	/** Anti-stack gate: at most one restore per second so stacked hits don't drain it. */
	private static final long RESTORE_CD_TICKS = 20L;
	private static final double MIN_POOL = 1.0;
	private static final double MIN_RESTORE = 1.0;

	public static final String KEY_REMAINING = "occult_pool.remaining";
	public static final String KEY_INITIAL = "occult_pool.initial";
	public static final String KEY_EXPIRES = "occult_pool.expires";
	/** Internal: next game tick the pool may restore HP (anti-stack gate). */
	private static final String KEY_RESTORE_CD = "er:occult_restore_at";

	private OccultPool() {}

	/** Bank {@code lostHealth × fraction} into the pool and (re)start its 6 s window. */
	public static void onDamageTaken(LivingEntity entity, float lostHealth) {
		if (entity.level().isClientSide || lostHealth <= 0f) {
			return;
		}
		// Each hit replaces the pool rather than adding to it, with a floor of 1. Example: 8 lost
		// at fraction 0.25 banks 2.0. 2 lost banks 1.0, not 0.5.
		double pool = Math.max(MIN_POOL, lostHealth * ERConfig.occultBankFraction());
		CompoundTag data = entity.getPersistentData();
		data.putDouble(KEY_INITIAL, pool);
		data.putDouble(KEY_REMAINING, pool);
		// The 120-tick window restarts on every hit.
		data.putLong(KEY_EXPIRES, entity.level().getGameTime() + DURATION_TICKS);
		sync(entity);
	}

	/**
	 * If the pool is live, restore a light or heavy slice of it (whichever the just-landed hit allowed).
	 * @param heavy whether the slash's heavy gate was met this hit.
	 */
	public static void tryRestore(LivingEntity entity, boolean heavy) {
		if (entity.level().isClientSide) {
			return;
		}
		CompoundTag data = entity.getPersistentData();
		long now = entity.level().getGameTime();
		// An absent expiry reads 0, so an entity that never banked counts as lapsed.
		if (now >= data.getLong(KEY_EXPIRES)) {
			return; // already lapsed
		}
		// An absent cooldown reads 0, which means no cooldown.
		if (now < data.getLong(KEY_RESTORE_CD)) {
			return; // anti-stack: restore still on cooldown
		}
		double pool = data.getDouble(KEY_REMAINING);
		if (pool <= 0.0) {
			return;
		}
		// The heal is at least 1 but never more than the pool. Example: pool 3 at fraction 0.2
		// heals 1.0, not 0.6. Pool 0.5 heals 0.5.
		double heal = Math.min(pool, Math.max(MIN_RESTORE, pool * ERConfig.occultRestoreFraction(heavy)));
		if (heal <= 0.0) {
			return;
		}
		entity.heal((float) heal);
		data.putDouble(KEY_REMAINING, pool - heal);
		data.putLong(KEY_RESTORE_CD, now + RESTORE_CD_TICKS);
		sync(entity);
	}

	/** Remaining pool, treating an expired window as zero. */
	public static double remaining(LivingEntity entity) {
		CompoundTag data = entity.getPersistentData();
		if (entity.level().getGameTime() >= data.getLong(KEY_EXPIRES)) {
			return 0.0;
		}
		return Math.max(0.0, data.getDouble(KEY_REMAINING));
	}

	/**
	 * The restore cooldown key is left in place, so a new pool may still wait out it.
	 */
	public static void clear(LivingEntity entity) {
		CompoundTag data = entity.getPersistentData();
		data.remove(KEY_REMAINING);
		data.remove(KEY_INITIAL);
		data.remove(KEY_EXPIRES);
		sync(entity);
	}

	private static void sync(LivingEntity entity) {
		if (entity instanceof ServerPlayer player) {
			CompoundTag data = entity.getPersistentData();
			// Ticks left are clamped to 0 before being sent.
			long remaining = Math.max(0L, data.getLong(KEY_EXPIRES) - entity.level().getGameTime());
			ERNetwork.sendOccultPool(player, (float) Math.max(0.0, data.getDouble(KEY_REMAINING)),
					(int) remaining);
		}
	}
}
