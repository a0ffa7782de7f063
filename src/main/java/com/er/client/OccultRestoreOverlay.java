/*
 * A GUI layer drawn just above the vanilla player-health layer that shows translucent, pulsing
 * hearts for the health an occult pool would restore. update stores the pool and turns a tick
 * count into a wall-clock expiry. render then draws only the hearts between current health and
 * health plus pool, capped at max health, for as long as the expiry has not passed. All of this
 * state is static and is read by the single INSTANCE.
 */
package com.er.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Health-bar overlay for occult damage restoration.
 *
 *  <p>Draws pulsing hearts over the health bar for the health the occult pool would restore,
 *  until the pool's time window runs out. */
public final class OccultRestoreOverlay implements LayeredDraw.Layer {
    public static final OccultRestoreOverlay INSTANCE = new OccultRestoreOverlay();
    private OccultRestoreOverlay() {}

    /** Vanilla heart sprites (full / half). */
    private static final ResourceLocation HEART_FULL_SPRITE =
            ResourceLocation.withDefaultNamespace("hud/heart/full");
    private static final ResourceLocation HEART_HALF_SPRITE =
            ResourceLocation.withDefaultNamespace("hud/heart/half");

    private static float pool;
    private static long expiryMs;

    /**
     * Ticks are converted at 50 ms each, so 40 ticks gives an expiry 2000 ms from now. The long
     * multiply keeps large tick counts from overflowing an int.
     */
    public static void update(float newPool, int ticksRemaining) {
        pool = newPool;
        // 50 ms per tick
        expiryMs = System.currentTimeMillis() + ticksRemaining * 50L;
    }

    public static void onRegisterOverlays(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.PLAYER_HEALTH,
                ResourceLocation.fromNamespaceAndPath(
                        "er_animations", "er_occult_restore"), INSTANCE);
    }

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        deltaTracker.getGameTimeDeltaPartialTick(true);
        final int screenW = g.guiWidth(), screenH = g.guiHeight();
        if (pool <= 0 || System.currentTimeMillis() > expiryMs) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.options.hideGui || mc.screen != null) return;
        if (player.isCreative() || player.isSpectator()) return;
        int actual = Mth.ceil(player.getHealth());
        int total = Mth.ceil(player.getMaxHealth());
        // Values are in health points, two per heart. For example, with health 7.2, pool 3 and max
        // 20, actual is 8 and shown is ceil(10.2) = 11.
        int shown = Math.min(total, Mth.ceil(player.getHealth() + pool));
        if (shown <= actual) return;
        // Vanilla health-bar layout: ten hearts per row, rows packed closer as they grow.
        int left = screenW / 2 - 91;
        int top = screenH - 39;
        // rows is the heart count divided by ten, rounded up. rowHeight drops by one for each row
        // past two and never goes below 3; for example, max health 60 gives 3 rows with a height
        // of 9.
        int rows = Math.max(1, Mth.ceil(total / 2.0 / 10.0));
        int rowHeight = Math.max(10 - (rows - 2), 3);
        // Pulse the alpha over time.
        float phase = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 150.0);
        float alpha = 0.20f + 0.65f * phase;
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        // The loop runs from the heart holding the first missing point to the last shown heart.
        // With actual 8 and shown 11, i runs from 4 to 5, and heart 5 is drawn as a half because
        // 11 == 5*2+1.
        for (int i = actual / 2; i < Mth.ceil(shown / 2.0); i++) {
            int x = left + (i % 10) * 8;
            int y = top - (i / 10) * rowHeight;
            boolean half = shown == i * 2 + 1;
            g.blitSprite(half ? HEART_HALF_SPRITE : HEART_FULL_SPRITE, x, y, 9, 9);
        }
        // Resets the shader colour and blending so that later layers are not drawn translucent.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }
}
