/*
 * Registers the four effect entity types under the "er_animations" namespace through a deferred
 * register. Each type is in the MISC category, fire-immune, blocked from summon commands and not
 * saved with chunks; the types differ only in hitbox size, tracking range and update interval.
 * register() must be called with the mod bus before any holder resolves, and VfxEntity.of depends
 * on VFX.get().
 */
package com.er.vfx.registry;

import com.er.vfx.entity.BeamEntity;
import com.er.vfx.entity.SpikeEntity;
import com.er.vfx.entity.SurgeEntity;
import com.er.vfx.entity.VfxEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class WAEntities {

    /**
     * This register must precede the holder fields, since static initialisers run in textual
     * order.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "er_animations");

    public static final DeferredHolder<EntityType<?>,
            EntityType<SpikeEntity>> SPIKE =
            ENTITIES.register("spike", () -> EntityType.Builder
                    .of(SpikeEntity::new, MobCategory.MISC)
                    .sized(0.2f, 0.2f)
                    .noSummon().noSave().fireImmune()
                    .clientTrackingRange(8).updateInterval(20)
                    .build("spike"));

    public static final DeferredHolder<EntityType<?>,
            EntityType<VfxEntity>> VFX =
            ENTITIES.register("vfx", () -> EntityType.Builder
                    .of(VfxEntity::new, MobCategory.MISC)
                    .sized(0.2f, 0.2f)
                    .noSummon().noSave().fireImmune()
                    .clientTrackingRange(12).updateInterval(20)
                    .build("vfx"));

    public static final DeferredHolder<EntityType<?>,
            EntityType<SurgeEntity>> SURGE =
            ENTITIES.register("surge", () -> EntityType.Builder
                    .of(SurgeEntity::new, MobCategory.MISC)
                    .sized(0.6f, 0.6f)
                    .noSummon().noSave().fireImmune()
                    .clientTrackingRange(16).updateInterval(1)
                    .build("surge"));

    public static final DeferredHolder<EntityType<?>,
            EntityType<BeamEntity>> BEAM =
            ENTITIES.register("beam", () -> EntityType.Builder
                    .of(BeamEntity::new, MobCategory.MISC)
                    .sized(0.2f, 0.2f)
                    .noSummon().noSave().fireImmune()
                    .clientTrackingRange(16).updateInterval(20)
                    .build("beam"));

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
