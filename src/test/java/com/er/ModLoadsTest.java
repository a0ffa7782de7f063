/*
 * Checks, after the shared boot in GameTest, that the mod put its content in each registry and
 * config it owns. The ours helpers reduce registry or payload ids to the paths in the
 * er_animations namespace, so most assertions compare plain path sets exactly, while particles and
 * wake families are checked for inclusion.
 */
package com.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

import com.er.config.ERConfig;
import com.er.config.ERRecipeConfig;
import com.er.wake.WakeFamilies;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

import yesman.epicfight.registry.EpicFightRegistries;

class ModLoadsTest extends GameTest {

    /**
     * Keeps only ids in the er_animations namespace and drops the namespace, so er_animations:burn
     * becomes burn and another mod's burn is never counted.
     */
    private static Set<String> ours(Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals("er_animations"))
                .map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    /**
     * Works on the registry's key set, so the count is of registered ids, not of values.
     */
    private static Set<String> ours(Registry<?> registry) {
        return ours(registry.keySet());
    }

    /** Job 1: the boot constructs the mod, logs it, fills every registry it owns and loads both configs. */
    @Test
    void bootRegistersEverythingAndLoadsConfigs() {
        // bootLog holds only what the boot that actually ran wrote to System.err, since later
        // calls to boot return before teeing.
        assertTrue(bootLog.contains("Epic Fight: ER Animations loaded."), "loaded line logged");
        assertTrue(bootLog.contains("[ER] weapon presets registered: global overrides enabled"), "presets applied last, by the woven mixin");
        assertEquals(356, ours(BuiltInRegistries.ITEM).size());
        assertEquals(Set.of("greatsword_heavy", "claymore_thrust", "colossal_thrust", "tachi_heavy", "katana_thrust",
                "sword_thrust"), ours(BuiltInRegistries.REGISTRY.get(EpicFightRegistries.Keys.SKILL.location())));
        assertEquals(Set.of("slash", "vfx", "spike", "surge", "beam"), ours(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(Set.of("bleed_wound", "vulnerable", "cursed", "burn"), ours(BuiltInRegistries.MOB_EFFECT));
        assertEquals(Set.of("configured_shaped", "property_smithing"), ours(BuiltInRegistries.RECIPE_SERIALIZER));
        Set<String> particles = ours(BuiltInRegistries.PARTICLE_TYPE);
        // Containment rather than equality, because the registry also holds one wake_ particle per
        // wake family.
        assertTrue(particles.containsAll(Set.of("bleeding", "ember", "slash_moon_spark", "arc_wind", "ash")), particles.toString());
        assertTrue(WakeFamilies.ids().containsAll(Set.of("glint_twinkle", "glint_spew")));
        // Each wake family id needs a matching particle, so an id glint_spew requires
        // wake_glint_spew.
        WakeFamilies.ids().forEach(id -> assertTrue(particles.contains("wake_" + id), "wake_" + id));
        assertEquals(Set.of("buildup_bar", "occult_pool", "left_attack", "elemental_slash", "magic_particles",
                "jump_tuck"), ours(NetworkRegistry.payloads().keySet()));
        assertEquals(Set.of("weapons"), ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertTrue(ERConfig.SPEC.isLoaded() && ERRecipeConfig.SPEC.isLoaded());
        ModContainer mod = game.mods().stream().filter(m -> m.getModId().equals("er_animations")).findFirst().orElseThrow();
        // Each config the mod holds must exist as a regular file in the config directory, so both
        // were written during the boot.
        assertEquals(2, mod.getConfigs().size());
        mod.getConfigs().forEach(c -> assertTrue(Files.isRegularFile(FMLPaths.CONFIGDIR.get().resolve(c.getFileName())), c.getFileName()));
    }
}
