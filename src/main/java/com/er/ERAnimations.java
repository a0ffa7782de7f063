/*
 * Bootstraps the mod when the loader constructs it. The constructor hands the mod event bus to
 * each registry helper and attaches lifecycle listeners. It also registers gameplay handler
 * classes on the game bus and declares two common config files. Client-only listeners are attached
 * only on the physical client, so this code never touches client classes on a dedicated server.
 * Work from the common and client setup events is queued to run after the parallel setup phase,
 * and the creative-tab listener adds every weapon entry to the vanilla combat tab.
 */
package com.er;

import com.er.client.ColossusModelProperty;
import com.er.client.ERClientEvents;
import com.er.client.ShieldBlockingProperty;
import com.er.combat.PoiseStanceIntegration;
import com.er.config.ERConfig;
import com.er.config.ERRecipeConfig;
import com.er.gameasset.ERWeapons;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERCreativeTabs;
import com.er.registry.ERDataComponents;
import com.er.registry.ERItems;
import com.er.registry.ERRecipes;
import com.er.skill.ERSkills;
import com.er.status.ERMobEffects;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

import yesman.epicfight.api.event.EpicFightEventHooks;

@Mod(ERAnimations.MOD_ID)
public class ERAnimations {

  public static final String MOD_ID = "er_animations";
  public static final Logger LOGGER = LogUtils.getLogger();

  /**
   * Each helper attaches its deferred entries to modBus here, during construction, so they are in
   * place before the mod bus fires its registry events.
   */
  public ERAnimations(IEventBus modBus, ModContainer container) {
    ERItems.register(modBus);
    ERDataComponents.register(modBus);
    ERCreativeTabs.register(modBus);
    ERRecipes.register(modBus);
    ERMobEffects.register(modBus);
    com.er.particle.ERParticles.register(modBus);
    com.er.registry.EREntities.register(modBus);
    com.er.status.ERNetwork.register(modBus);

    modBus.addListener(this::addCreative);
    modBus.addListener(this::commonSetup);

    modBus.addListener(GreatswordAnimations::register);
    // Epic Fight calls ERWeapons::register when it builds weapon capability presets; the string is
    // the id this callback is registered under.
    EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.registerEvent(
        ERWeapons::register, "er_animations:weapon_presets");

    ERSkills.register(modBus);
    // Registering a Class rather than an instance subscribes only its static @SubscribeEvent
    // methods, so every class listed here needs static handlers.
    NeoForge.EVENT_BUS.register(ERGameplayEvents.class);
    NeoForge.EVENT_BUS.register(com.er.combat.PowerstanceCombat.class);
    NeoForge.EVENT_BUS.register(com.er.combat.LongStaggers.class);
    NeoForge.EVENT_BUS.register(com.er.combat.DashComboLink.class);
    NeoForge.EVENT_BUS.register(com.er.status.StatusEvents.class);
    NeoForge.EVENT_BUS.register(com.er.progression.ProgressionEvents.class);
    NeoForge.EVENT_BUS.register(com.er.status.StatusReactions.class);
    NeoForge.EVENT_BUS.register(com.er.weapon.WeaponPropertyEvents.class);
    NeoForge.EVENT_BUS.register(com.er.weapon.TachiStats.class);
    NeoForge.EVENT_BUS.register(com.er.weapon.SlashFiring.class);
    NeoForge.EVENT_BUS.register(com.er.combat.VortexCharge.class);
    com.er.vfx.registry.WAEntities.register(modBus);
    com.er.vfx.registry.VfxParticles.register(modBus);
    NeoForge.EVENT_BUS.register(com.er.combat.ArtEffects.class);
    NeoForge.EVENT_BUS.register(com.er.combat.BladeGather.class);
    NeoForge.EVENT_BUS.register(com.er.combat.ElementalReach.class);
    NeoForge.EVENT_BUS.register(com.er.vfx.effect.AimLock.class);
    NeoForge.EVENT_BUS.register(com.er.combat.StanceArtFiring.class);
    NeoForge.EVENT_BUS.register(com.er.weapon.ColossusStormEvents.class);
    NeoForge.EVENT_BUS.register(com.er.item.WeaponCareEvents.class);

    // The main config uses the default common file name, while the recipe config gets an explicit
    // file name so the two specs are kept in separate files.
    container.registerConfig(ModConfig.Type.COMMON, ERConfig.SPEC);
    modBus.addListener(ERConfig::onModConfig);
    container.registerConfig(ModConfig.Type.COMMON, ERRecipeConfig.SPEC, "er_animations-recipes.toml");

    // FMLEnvironment.dist is the physical side, so this block also runs in single-player with an
    // integrated server, but not on a dedicated server.
    if (FMLEnvironment.dist == Dist.CLIENT) {
      NeoForge.EVENT_BUS.register(ERClientEvents.class);
      EpicFightEventHooks.Animation.INIT_ANIMATOR
          .registerEvent(ERClientEvents::onInitAnimator, "er_animations:init_animator");
      modBus.addListener(com.er.client.BuildupBarOverlay::onRegisterOverlays);
      modBus.addListener(com.er.client.OccultRestoreOverlay::onRegisterOverlays);
      modBus.addListener(com.er.client.ERParticleProviders::onRegisterProviders);
      modBus.addListener(com.er.client.wake.WakeConfig::onRegisterReloadListeners);
      modBus.addListener(com.er.client.EREntityRenderers::onRegisterRenderers);
      modBus.addListener(com.er.client.EmissiveItemModels::onModifyBakingResult);
      modBus.addListener(this::clientSetup);
    }

    LOGGER.info("Epic Fight: ER Animations loaded.");
  }

  /**
   * Client-only setup — the model-predicate property is registered here so it
   * never loads on a dedicated server.
   */
  private void clientSetup(FMLClientSetupEvent event) {
    // enqueueWork defers each registration to the main thread after the parallel setup dispatch
    // has finished.
    event.enqueueWork(ColossusModelProperty::register);
    event.enqueueWork(com.er.client.MoonknightEmergeProperty::register);
    event.enqueueWork(ShieldBlockingProperty::register);
  }

  private void commonSetup(FMLCommonSetupEvent event) {
    // Same deferral for common setup, which runs on both the client and the server.
    event.enqueueWork(PoiseStanceIntegration::registerFlatMultipliers);
    event.enqueueWork(com.er.compat.BksDefaultArts::register);
  }

  private void addCreative(BuildCreativeModeTabContentsEvent event) {
    // Only the vanilla combat tab receives the weapons; each deferred entry is resolved with get()
    // at event time, in ALL_WEAPONS iteration order.
    if (event.getTabKey() == CreativeModeTabs.COMBAT) {
      ERItems.ALL_WEAPONS.forEach(w -> event.accept(w.get()));
    }
  }
}
