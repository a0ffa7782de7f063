/*
 * Hooks server events into the status system. Incoming damage is scaled up by Vulnerable and
 * Cursed levels, and healing is halved under a bleed wound. Each server tick drains buildup and
 * then advances lightning bursts. A burning living entity loses burn and fire while an Epic Fight
 * dodge animation is playing. Lightning burst state is cleared once the server stops. A
 * permission-level-2 command feeds buildup of a named status to the selected entities through
 * StatusBuildup.add as a light hit.
 */
package com.er.status;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Server-side status event hooks: damage and healing modifiers, buildup and lightning burst ticking,
 * dodge-cleansing of burn and the status test command.
 */
public final class StatusEvents {

    private StatusEvents() {}

    // ---- Vulnerable / Cursed: +15% incoming damage per level each ----

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Both effects add to one multiplier, so they stack additively: Vulnerable amplifier 0
        // with Cursed amplifier 1 gives 1 + 0.15 + 0.30 = 1.45, and a 10-damage hit becomes 14.5.
        float mult = 1.0f;

        MobEffectInstance vulnerable = target.getEffect(ERMobEffects.VULNERABLE);
        if (vulnerable != null) mult += 0.15f * (vulnerable.getAmplifier() + 1);

        MobEffectInstance cursed = target.getEffect(ERMobEffects.CURSED);
        if (cursed != null) mult += 0.15f * (cursed.getAmplifier() + 1);

        // With neither effect present the multiplier stays exactly 1.0 and the amount is left
        // untouched.
        if (mult != 1.0f) event.setAmount(event.getAmount() * mult);
    }

    // ---- Bleed wound: healing is halved ----

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().hasEffect(ERMobEffects.BLEED_WOUND)) {
            // Every heal is halved while the effect is present, whatever its amplifier.
            event.setAmount(event.getAmount() * 0.5f);
        }
    }

    // Server tick: drive buildup decay and the lightning burst loop.
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after each server tick, draining buildup decay first and then stepping lightning
        // bursts.
        StatusBuildup.tick();
        LightningBurst.tick();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        LightningBurst.clear();
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        // Only server-side entities that currently have burn go on to the dodge check.
        if (entity.level().isClientSide()) return;
        if (!entity.hasEffect(ERMobEffects.BURN)) return;
        // A dodge ends the burn and puts out the fire.
        if (isDodging(entity)) {
            entity.removeEffect(ERMobEffects.BURN);
            entity.clearFire();
        }
    }

    private static boolean isDodging(LivingEntity entity) {
        // Entities with no Epic Fight patch, or whose animator is not a ServerAnimator, count as
        // not dodging.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null && patch.getAnimator() instanceof ServerAnimator animator) {
            AssetAccessor<? extends DynamicAnimation> animation =
                    animator.animationPlayer.getAnimation();
            // Only the clip playing right now counts, and a null current animation means no dodge.
            return animation != null && animation.get() instanceof DodgeAnimation;
        }
        return false;
    }

    // ---- test command: /erstatus <type> <amount> <targets> ----

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Arguments are read in the order type word, then a float amount no lower than 0, then an
        // entity selector.
        event.getDispatcher().register(Commands.literal("erstatus")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("type", StringArgumentType.word())
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0))
                                .then(Commands.argument("targets", EntityArgument.entities())
                                        .executes(ctx -> {
                                            String name = StringArgumentType.getString(ctx, "type")
                                                    .toUpperCase(Locale.ROOT);
                                            StatusType type;
                                            try {
                                                type = StatusType.valueOf(name);
                                            } catch (IllegalArgumentException e) {
                                                // An unknown name lists every valid status and
                                                // returns 0 as the command result.
                                                ctx.getSource().sendFailure(Component.literal(
                                                        "Unknown status '" + name + "': "
                                                                + Arrays.toString(StatusType.values())));
                                                return 0;
                                            }
                                            float amount = FloatArgumentType.getFloat(ctx, "amount");
                                            // The source is null when the command runs from the
                                            // console or from a non-living entity, and procs
                                            // accept a null source.
                                            LivingEntity src = ctx.getSource().getEntity() instanceof LivingEntity le
                                                    ? le : null;
                                            int applied = 0;
                                            for (Entity e : EntityArgument.getEntities(ctx, "targets")) {
                                                if (e instanceof LivingEntity target) {
                                                    // heavy is false, so the amount is only rounded:
                                                    // 99.6 becomes 100.
                                                    StatusBuildup.add(target, src, type, amount, false);
                                                    // Counts every living target, even one that add
                                                    // ignores because it is dead, immune or unsupported.
                                                    applied++;
                                                }
                                            }
                                            return applied;
                                        })))));
    }
}
