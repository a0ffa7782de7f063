// Stand-in for Minecraft's Minecraft: the client singleton with options, local player, client level, screen and the client services.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

/**
 * Builds its single instance when the class loads, with no launch settings and no game loop,
 * unlike Minecraft, which makes its instance from its startup configuration.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final GameRenderer gameRenderer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(0L);

    private Minecraft() {
        Camera camera = new Camera();
        this.gameRenderer = new GameRenderer(camera);
        this.entityRenderDispatcher = new EntityRenderDispatcher(camera);
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The local player's connection, or null when no player is in a world. */
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
