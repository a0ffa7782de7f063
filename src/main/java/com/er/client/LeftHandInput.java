package com.er.client;

import com.er.combat.LeftAttackMessage;
import com.er.combat.MixedStance;
import com.er.status.ERNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The mixed-stance guard key and the client-side trigger for the sub-hand attack.
 *
 * <p>Both read the physical GLFW state of their bindings (see {@link #physicalDown}) rather
 * than the key mappings' own pressed state. The guard key is unbound by default.
 */
@EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class LeftHandInput {

    public static final KeyMapping MIXED_GUARD = new KeyMapping(
            "key.er_animations.mixed_guard", KeyConflictContext.IN_GAME, InputConstants.UNKNOWN,
            "key.categories.er_animations");

    /**
     * Use-button state from the previous tick, for detecting the rising edge.
     */
    private static boolean useWasDown;

    private LeftHandInput() {}

    /** Registers the binding on the mod bus. */
    @EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        private Keys() {}

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(MIXED_GUARD);
        }
    }

    /**
     * Sends a sub-hand attack request on the rising edge of the physical use button while the
     * mixed stance is active.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or with a screen open, nothing is sent. While a screen is open this
        // stores false.
        if (mc.player == null || mc.screen != null) {
            // Keep tracking the button so a press held over from a screen is not seen as new.
            useWasDown = mc.screen == null && physicalDown(mc, mc.options.keyUse);
            return;
        }
        boolean down = physicalDown(mc, mc.options.keyUse);
        // Only the first tick of a press counts, so holding the button sends one request, not one
        // per tick.
        boolean rising = down && !useWasDown;
        useWasDown = down;
        if (!rising) return;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(mc.player, LivingEntityPatch.class);
        // The stance is checked only after the edge has been recorded. A press made outside the
        // stance and still held after entering it sends nothing until the next press.
        if (patch == null || !MixedStance.isActive(patch)) return;
        ERNetwork.sendToServer(new LeftAttackMessage());
    }

    /** Whether the guard key is physically held. */
    public static boolean mixedGuardHeld() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && physicalDown(mc, MIXED_GUARD);
    }

    /** Raw GLFW state of a binding's key or mouse button. */
    private static boolean physicalDown(Minecraft mc, KeyMapping mapping) {
        InputConstants.Key key = mapping.getKey();
        // Absent or unbound keys count as not held, which covers the guard key's unbound default.
        if (key == null || key == InputConstants.UNKNOWN) return false;
        long window = mc.getWindow().getWindow();
        // Mouse buttons and keyboard keys are read through separate GLFW calls.
        if (key.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(window, key.getValue()) == GLFW.GLFW_PRESS;
        }
        // -1 = no key code.
        return key.getValue() != -1 && GLFW.glfwGetKey(window, key.getValue()) == GLFW.GLFW_PRESS;
    }
}
