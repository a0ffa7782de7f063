/*
 * Looks up a static invade method on an optional invasion API by reflection when the first
 * discovery arrives, then calls it with the discovering player's level and the player. Any missing
 * class, mismatched signature or failed call sets a flag that turns every later call into an
 * immediate return.
 */
package com.er.compat;

import com.er.ERAnimations;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Hands an Essence discovery to the Invaders mod's invasion API when present. */
public final class EssenceInvaders {
    private static boolean probed;
    private static boolean disabled;
    private static Method invade;

    private EssenceInvaders() {}

    public static void onDiscovery(ServerPlayer player) {
        if (disabled) {
            return;
        }
        // probed is set before the lookup, so a lookup that fails is never tried again.
        if (!probed) {
            probed = true;
            try {
                // Passing false loads the class without running its static initializers.
                Class<?> api = Class.forName("com.bkinvaders.invasion.Invasions", false,
                        EssenceInvaders.class.getClassLoader());
                invade = api.getMethod("invade", ServerLevel.class, ServerPlayer.class, boolean.class);
                // A non-static method, or one that does not return a LivingEntity, disables the
                // hook instead of being called.
                if (!Modifier.isStatic(invade.getModifiers())
                        || !LivingEntity.class.isAssignableFrom(invade.getReturnType())) {
                    disabled = true;
                    ERAnimations.LOGGER.warn(
                            "Invaders discovery hook disabled: incompatible invasion API.");
                }
            } catch (ClassNotFoundException e) {
                disabled = true; // Absent dependency: no repeated reflection cost.
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                disable(e);
            }
        }
        // Catches a probe that failed just now.
        if (disabled) {
            return;
        }
        try {
            // The null receiver is valid because the probe confirmed the method is static.
            invade.invoke(null, player.serverLevel(), player, true);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            disable(e);
        }
    }

    /**
     * Only the error's string is logged, not its stack trace.
     */
    private static void disable(Throwable error) {
        disabled = true;
        ERAnimations.LOGGER.warn(
                "Invaders discovery hook failed; essence progression remains available: {}",
                error.toString());
    }
}
