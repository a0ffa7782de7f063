/*
 * Declares the mod's entity types in a deferred register under er_animations; there is one, the
 * slash projectile. It is a 0.6 by 0.6 MISC entity made by SlashProjectile's constructor, tracked
 * by clients within 6 chunks and updated every tick, immune to fire and excluded from the summon
 * command. register attaches the register to the mod event bus.
 */
package com.er.registry;

import com.er.entity.SlashProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types defined by the mod. */
public final class EREntities {

    private EREntities() {}

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "er_animations");

    /** The slash projectile. */
    public static final DeferredHolder<EntityType<?>, EntityType<SlashProjectile>> SLASH =
            ENTITY_TYPES.register("slash",
                    () -> EntityType.Builder.of(
                                    SlashProjectile::new,
                                    MobCategory.MISC)
                            .sized(0.6F, 0.6F)
                            .clientTrackingRange(6)
                            .updateInterval(1)
                            .fireImmune()
                            .noSummon()
                            .build("slash"));

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
