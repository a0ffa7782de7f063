package com.er.weapon;

import com.er.particle.ERParticles;
import com.er.status.LightningBurst;
import com.er.status.StatusType;
import com.er.vfx.VfxDensity;

import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side particle VFX driven by a weapon's {@link WeaponProperty} or {@link UniquePower}: occasional
 * ambient flurries in front of the wielder, and hit bursts at a victim's torso keyed by
 * {@link StatusType} (lightning routes through {@link LightningBurst}). Particles are sent through
 * {@link VfxDensity}.
 */
final class PropertyAura {
	/** Ambient flurries repeat per entity after COOLDOWN_MIN_TICKS plus a random jitter. */
	private static final int COOLDOWN_MIN_TICKS = 200;
	private static final int COOLDOWN_JITTER_TICKS = 200;

	private PropertyAura() {}

	/** Next game tick at which each entity may show another ambient flurry. */
	private static final WeakHashMap<LivingEntity, Long> NEXT_ALLOWED_TICK = new WeakHashMap<>();

	/** Ambient flurry for an elemental property; other properties show nothing. */
	static void ambient(LivingEntity entity, WeaponProperty property) {
		if (property == null) return;
		SimpleParticleType type = switch (property) {
			case LIGHTNING -> ERParticles.SLASH_BOLT_SPARK.get();
			case FRENZY -> ERParticles.FRENZY.get();
			case VELVET -> ERParticles.VELVET.get();
			case FROSTY -> ERParticles.FROSTBITE.get();
			case FIERY -> ERParticles.EMBER.get();
			case DARK -> ERParticles.DARK.get();
			case HOLY -> ERParticles.SLASH_HOLY_SPARK.get();
			case BLOODY -> ERParticles.BLEEDING.get();
			case POISONOUS -> ERParticles.POISON.get();
			case MAGIC -> ERParticles.SLASH_MOON_SPARK.get();
			case OCCULT -> ERParticles.SLASH_MOON_SPARK.get();
			case GLINTSTONE -> ERParticles.SLASH_MAGIC_SPARK.get();
			// Non-elemental properties yield null, which spawnFlurry ignores without starting a
			// cooldown.
			default -> null;
		};
		// Frost and blood particles hang still; the rest drift slightly.
		double speed = property != WeaponProperty.FROSTY && property != WeaponProperty.BLOODY ? 0.01 : 0.0;
		spawnFlurry(entity, type, speed);
	}

	/** Ambient flurry for a legendary weapon's unique power. */
	static void ambientLegendary(LivingEntity entity, UniquePower power) {
		if (power == null) return;
		SimpleParticleType type = switch (power) {
			case CRUCIBLE -> ERParticles.EMBER.get();
			case GOLDEN_ORDER -> ERParticles.SLASH_HOLY_SPARK.get();
			case DARK_MOON -> ERParticles.SLASH_MOON_SPARK.get();
			default -> null;
		};
		spawnFlurry(entity, type, 0.01);
	}

	/** Hit-time burst at {@code victim}'s torso; heavy hits get a denser one. */
	static void hitBurst(LivingEntity victim, StatusType type, boolean heavy) {
		if (type == null || !(victim.level() instanceof ServerLevel level)) return;
		if (type == StatusType.LIGHTNING) {
			LightningBurst.hitVisuals(victim, heavy);
			return;
		}
		SimpleParticleType particleType = switch (type) {
			case LIGHTNING -> ERParticles.SLASH_BOLT_SPARK.get();
			case MADNESS -> ERParticles.FRENZY.get();
			case SLEEP -> ERParticles.VELVET.get();
			case FROSTBITE -> ERParticles.FROSTBITE.get();
			case FIRE -> ERParticles.EMBER.get();
			case DARK -> ERParticles.DARK.get();
			case BLEEDING -> ERParticles.BLEEDING.get();
			case POISON -> ERParticles.POISON.get();
			default -> null;
		};
		if (particleType == null) return;
		// 0.55 of the victim's height is the torso. A heavy hit sends 9 particles, a light one 5.
		VfxDensity.send(level, particleType, victim.getX(), victim.getY(0.55), victim.getZ(), heavy ? 9 : 5,
				0.25, 0.3, 0.25, 0.03);
	}

	/** A small puff in front of the entity's chest, rate-limited per entity. */
	private static void spawnFlurry(LivingEntity entity, ParticleOptions particle, double speed) {
		// Returning here leaves the cooldown untouched, so a later valid particle is not delayed.
		if (particle == null || !(entity.level() instanceof ServerLevel level)) return;
		long now = level.getGameTime();
		// The Long.MIN_VALUE default lets an entity's first flurry always pass.
		long nextAllowed = NEXT_ALLOWED_TICK.getOrDefault(entity, Long.MIN_VALUE);
		if (now < nextAllowed) return;
		// nextInt(200) gives 0..199, so the next flurry comes 200..399 ticks later. Example: at
		// tick 1000 the next one is allowed from tick 1200 to 1399.
		NEXT_ALLOWED_TICK.put(entity, now + COOLDOWN_MIN_TICKS + level.getRandom().nextInt(COOLDOWN_JITTER_TICKS));
		// The puff sits at 0.55 of eye height, 0.8 blocks along the look direction.
		Vec3 pos = entity.position().add(0.0, entity.getEyeHeight() * 0.55, 0.0)
				.add(entity.getLookAngle().scale(0.8));
		VfxDensity.send(level, particle, pos.x, pos.y, pos.z, 3, 0.15, 0.1, 0.15, speed);
	}
}
