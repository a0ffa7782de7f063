/*
 * Holds a client-side on/off flag, halved, that is driven by a key and reported to the server. On
 * each client tick it first forces the flag off and sends it once per world join, and re-arms this
 * whenever there is no player. It then handles every queued key press: it flips the flag, writes
 * it to the config file, sends it to the server and shows an action-bar message. The file is only
 * ever written; load just marks the state as loaded without reading it, so each session starts
 * off.
 */
package com.er.client;

import com.er.ERAnimations;
import com.er.status.ERNetwork;
import com.er.status.MagicParticlesMessage;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** The magic-particles half-rate toggle (unbound keybind by default). When on, every second
 *  particle is dropped. Each toggle is written to {@code config/er_animations-particles.txt}
 *  and sent to the server with {@link MagicParticlesMessage}. */
@EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT)
public final class MagicParticles {

    public static final KeyMapping TOGGLE = new KeyMapping("key.er_animations.magic_particles",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(), "key.categories.er_animations");

    /**
     * It is volatile so that reads on other threads see the latest value. Writes happen only on
     * the client tick.
     */
    private static volatile boolean halved;
    private static boolean loaded;
    /**
     * Records whether the join-time reset has been sent for the current world. It is cleared on
     * any tick without a player.
     */
    private static boolean told;

    private MagicParticles() {}

    @EventBusSubscriber(modid = "er_animations", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        private Keys() {}

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE);
        }
    }

    /** The current state. */
    public static boolean halved() {
        if (!loaded) load();
        return halved;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // On joining a world the state is reset to off and sent once; leaving re-arms this.
        if (client.player != null && client.getConnection() != null && !told) {
            told = true;
            halved = false;
            tell();
        }
        // Clearing the flag here means the next join sends the reset again.
        if (client.player == null) {
            told = false;
        }
        // consumeClick returns true once for each buffered press, so two presses in one tick flip
        // the state twice and leave it unchanged, but the file is still saved and the message
        // still sent twice.
        while (TOGGLE.consumeClick()) {
            // It reads halved() rather than the field so that load runs before the first flip.
            halved = !halved();
            save();
            tell();
            if (client.player != null) {
                client.player.displayClientMessage(Component.literal(
                        halved ? "Armaments: magic particles halved"
                                : "Armaments: magic particles at full"), true);
            }
        }
    }

    /**
     * Sends halved() so that the loaded flag is set first. Any RuntimeException thrown while
     * sending is swallowed, so a toggle never fails on a send.
     */
    private static void tell() {
        try {
            ERNetwork.sendToServer(new MagicParticlesMessage(halved()));
        } catch (RuntimeException ignored) {
            // send failures are ignored
        }
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("er_animations-particles.txt");
    }

    private static void load() {
        loaded = true;
        // Nothing is read back; the state starts off.
    }

    private static void save() {
        try {
            // Overwrites the whole file in UTF-8 with one comment line and one halved=true or
            // halved=false line.
            Files.writeString(file(),
                    "# Ravel's Armaments - the magic particles key (unbound by default):"
                            + " halved=true drops every second particle\nhalved=" + halved + "\n",
                    StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            // A failed write is only logged; the in-memory state and the message to the server are
            // unaffected.
            ERAnimations.LOGGER.warn("magic particles: could not write {}", file(), e);
        }
    }
}
