/*
 * Declares four harmful mob effects in the er_animations registry: three with no behaviour of
 * their own and a burn effect that periodically sets its holder alight and deals magic damage. The
 * holders resolve only after register has attached the deferred register to the mod event bus.
 */
package com.er.status;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom status effects.
 */
public final class ERMobEffects {

    private ERMobEffects() {}

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "er_animations");

    /**
     * Marker effects do nothing per tick; the second constructor argument is the effect's RGB
     * colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLEED_WOUND =
            EFFECTS.register("bleed_wound",
                    () -> new Marker(MobEffectCategory.HARMFUL, 0xB01030));

    public static final DeferredHolder<MobEffect, MobEffect> VULNERABLE =
            EFFECTS.register("vulnerable",
                    () -> new Marker(MobEffectCategory.HARMFUL, 0x5A82D6));

    public static final DeferredHolder<MobEffect, MobEffect> CURSED =
            EFFECTS.register("cursed",
                    () -> new Marker(MobEffectCategory.HARMFUL, 0x9A55C9));

    public static final DeferredHolder<MobEffect, MobEffect> BURN =
            EFFECTS.register("burn",
                    () -> new Burn(MobEffectCategory.HARMFUL, 0xFF6A00));

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }

    /** Plain marker effect with no tick behaviour of its own. */
    private static final class Marker extends MobEffect {
        private Marker(MobEffectCategory category, int color) {
            super(category, color);
        }
    }

    /** Sets the entity on fire and deals magic damage every 8 ticks. */
    private static final class Burn extends MobEffect {
        private Burn(MobEffectCategory category, int color) {
            super(category, color);
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            // Fire and damage are applied only on the logical server.
            if (!entity.level().isClientSide) {
                entity.igniteForSeconds(1.0F);
                entity.hurt(entity.damageSources().magic(), 2.0F);
            }
            // Returning true keeps the effect applied; false would remove it.
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // The duration counts down, so with 40 ticks left the effect fires at 40, 32, 24, 16
            // and 8; the amplifier changes neither the rate nor the 2 damage.
            return duration % 8 == 0;
        }
    }
}
