package com.er.status;

import com.er.config.ERConfig;
import com.er.particle.ERParticles;
import com.er.vfx.VfxDensity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Every status effect: buildup bar color, immunity window after a proc, and what the proc does.
 */
public enum StatusType {
    /** Proc: % max HP damage plus a bleed wound that halves healing. */
    BLEEDING(100, 0xB01030) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            procDamage(target, source, ERConfig.bleedPctMax(), ERConfig.bleedFlat());
            target.addEffect(new MobEffectInstance(ERMobEffects.BLEED_WOUND, ERConfig.bleedWoundTicks(), 0));
            spawnBurst(target, ERParticles.BLEEDING.get(), 18);
        }
    },
    /** Proc: % max HP damage plus vulnerability. */
    FROSTBITE(200, 0x5AB6E6) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            procDamage(target, source, ERConfig.frostPctMax(), ERConfig.frostFlat());
            target.addEffect(new MobEffectInstance(ERMobEffects.VULNERABLE, ERConfig.frostVulnerableTicks(), 0));
            spawnBurst(target, ERParticles.FROSTBITE.get(), 16);
        }
    },
    /** Proc: vanilla poison plus weakness. */
    POISON(200, 0x59C24A) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.POISON, ERConfig.poisonTicks(),
                    ERConfig.poisonAmplifier()));
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ERConfig.poisonWeaknessTicks(), 0));
            spawnBurst(target, ERParticles.POISON.get(), 16);
        }
    },
    /** Proc: burn effect and setting the target on fire. */
    FIRE(200, 0xFF7A1A) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            target.addEffect(new MobEffectInstance(ERMobEffects.BURN, ERConfig.fireBurnTicks(), 0));
            // The fire timer is separate from the BURN duration. A dodge clears both.
            target.igniteForSeconds(ERConfig.fireBurnSeconds());
            spawnBurst(target, ERParticles.EMBER.get(), 20);
        }
    },
    /** Proc: wither plus a hidden curse that raises incoming damage. */
    DARK(200, 0x9A55C9) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            target.addEffect(new MobEffectInstance(
                    MobEffects.WITHER, ERConfig.darkWitherTicks(),
                    ERConfig.darkWitherAmplifier()));
            target.addEffect(new MobEffectInstance(
                    ERMobEffects.CURSED, ERConfig.darkCursedTicks(), 1, false, false, false));
            spawnBurst(target, ERParticles.DARK.get(), 16);
        }
    },
    /** Proc: starts a lightning burst on the target. */
    LIGHTNING(160, 0x9DB9FA) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            // While this burst runs, further lightning buildup on the target is ignored.
            LightningBurst.begin(target, source);
        }
    },
    /** Proc: frenzy damage and a madness clip on humanoid targets. */
    MADNESS(240, 0xF3B030) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            StatusReactions.madness(target, source);
        }
    },
    /** Proc: a sleep clip on humanoid targets, ended early by damage. */
    SLEEP(300, 0xC4A2E0) {
        @Override public void proc(LivingEntity target, LivingEntity source) {
            StatusReactions.sleep(target);
        }
    };

    /** Code default for the post-proc immunity window, in ticks. */
    private final int defaultImmunityTicks;
    /** Bar color, packed RGB. */
    public final int barColor;

    /**
     * The /erstatus command looks constants up by name, so renaming one changes the command input.
     */
    StatusType(int immunityTicks, int barColor) {
        this.defaultImmunityTicks = immunityTicks;
        this.barColor = barColor;
    }

    /** Configured window for this status (defaults = {@link #defaultImmunityTicks()}). */
    public int immunityTicks() {
        return ERConfig.immunityTicks(this);
    }

    /** The code default, ignoring config. */
    public int defaultImmunityTicks() {
        return defaultImmunityTicks;
    }

    /** What happens when buildup reaches the threshold. Server-side; the source may be null. */
    public abstract void proc(LivingEntity target, LivingEntity source);

    /** Shared proc visual: one server-sent burst of the status's particle. */
    protected static void spawnBurst(LivingEntity target, ParticleOptions particle,
            int count) {
        if (target.level() instanceof ServerLevel level) {
            // The burst is centred at 60% of the entity's height, spread over half its width and
            // 35% of its height, with speed 0.02.
            VfxDensity.send(level, particle,
                    target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                    count,
                    target.getBbWidth() * 0.5, target.getBbHeight() * 0.35, target.getBbWidth() * 0.5,
                    0.02);
        }
    }

    /** Shared proc damage: (% max HP) + flat, as indirect magic from the source when there is one. */
    protected static void procDamage(LivingEntity target, LivingEntity source,
            float pctMax, float flat) {
        // pctMax is a fraction: 40 max HP at 0.1 plus a flat 2 gives 6 damage.
        float amount = target.getMaxHealth() * pctMax + flat;
        // Restoring the old value keeps the original hit's immunity window for the hits that
        // follow.
        int immunity = target.invulnerableTime; // the proc lands inside the struck hit's window: opened, then restored
        target.invulnerableTime = 0;
        if (source != null) {
            // The source is both the direct and the causing entity.
            target.hurt(target.damageSources().indirectMagic(source, source), amount);
        } else {
            target.hurt(target.damageSources().magic(), amount);
        }
        target.invulnerableTime = immunity;
    }
}
