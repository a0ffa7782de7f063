package com.er.client;

import com.er.status.StatusBuildup;
import com.er.status.StatusType;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Status-effect build-up bars — a small stack of short bars right-aligned over the hotbar,
 * one row per status type that currently has accumulation, colored in that type's
 * {@link StatusType#barColor}. A row shows while its gauge is greater than zero, plus a brief
 * full-bar flash on proc; rows drop once their decayed value reaches zero. Values are set via
 * {@link #update} and decay locally by one stack per {@code DECAY_MS}.
 */
public final class BuildupBarOverlay implements LayeredDraw.Layer {
	public static final BuildupBarOverlay INSTANCE = new BuildupBarOverlay();

	private static final class Entry {
		int stacks;
		int threshold;
		boolean procced;
		long lastUpdateMs;
	}

	/**
	 * EnumMap iterates in declaration order, so rows always stack in StatusType order, lowest
	 * ordinal on top.
	 */
	private static final Map<StatusType, Entry> BARS = new EnumMap<>(StatusType.class);

	/** One stack drains per this many milliseconds. */
	private static final long DECAY_MS = 2000L;
	/** Proc flash: a full bar of the type's color holds briefly, then the row is dropped. */
	private static final long PROC_FLASH_MS = 600L;

	private BuildupBarOverlay() {}

	/** Mirror one gauge update. */
	public static void update(int statusId, int stacks, int threshold, boolean proc) {
		StatusType[] all = StatusType.values();
		// The id is a StatusType ordinal; unknown ids are ignored.
		if (statusId < 0 || statusId >= all.length) return;
		StatusType type = all[statusId];
		// A gauge that's gone quiet (no proc to flash, nothing left to show) drops its row immediately.
		if (!proc && stacks <= 0) {
			BARS.remove(type);
			return;
		}
		Entry e = BARS.computeIfAbsent(type, k -> new Entry());
		// At least 1, so the fill fraction never divides by zero.
		e.threshold = Math.max(1, threshold);
		// A proc pins the bar full regardless of the stacks sent.
		e.stacks = proc ? e.threshold : stacks;
		e.procced = proc;
		// Restarts both the decay clock and the proc-flash clock.
		e.lastUpdateMs = System.currentTimeMillis();
	}

	/** Registers this overlay above the hotbar layer. */
	public static void onRegisterOverlays(RegisterGuiLayersEvent event) {
		event.registerAbove(VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath("er_animations", "er_buildup_bar"), INSTANCE);
	}

	@Override
	public void render(GuiGraphics g, DeltaTracker deltaTracker) {
		deltaTracker.getGameTimeDeltaPartialTick(true);
		int screenW = g.guiWidth();
		int screenH = g.guiHeight();
		if (BARS.isEmpty()) return;
		Minecraft mc = Minecraft.getInstance();
		// Time is wall-clock, so rows keep decaying while hidden behind a screen.
		if (mc.options.hideGui || mc.screen != null) return;

		long now = System.currentTimeMillis();
		// Locally-decayed fill per row; rows whose decay finished (or whose proc flash ended) drop out.
		java.util.Map<StatusType, Float> rows = new EnumMap<>(StatusType.class);
		Iterator<Map.Entry<StatusType, Entry>> it = BARS.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<StatusType, Entry> me = it.next();
			Entry e = me.getValue();
			int threshold = e.threshold > 0 ? e.threshold : StatusBuildup.threshold();
			if (e.procced) {
				// The flash lasts 600 ms, then the row is removed without decaying.
				if (now - e.lastUpdateMs > PROC_FLASH_MS) { it.remove(); continue; }
				rows.put(me.getKey(), 1f); // full-bar proc flash
			} else {
				// Decay is computed from the last update, not per frame. Example: 5 stacks and
				// 5000 ms elapsed give 5 - 2 = 3; with threshold 10 the fill is 0.3.
				int decayed = e.stacks - (int) ((now - e.lastUpdateMs) / DECAY_MS);
				if (decayed <= 0) { it.remove(); continue; }
				// Capped at a full bar when stacks exceed the threshold.
				rows.put(me.getKey(), Math.min(1f, decayed / (float) Math.max(1, threshold)));
			}
		}
		if (rows.isEmpty()) return;

		int barW = 70;
		int barH = 4;
		int gap = 2;
		// Right-aligned with the hotbar's right edge (91px right of center), stacked upward.
		int x = screenW / 2 + 91 - barW;
		int n = rows.size();
		// Example: 3 rows give 3*4 + 2*2 = 16 px tall.
		int groupH = n * barH + (n - 1) * gap;
		int topY = screenH - 41 - groupH;

		int i = 0;
		for (java.util.Map.Entry<StatusType, Float> row : rows.entrySet()) {
			int y = topY + i * (barH + gap);
			int col = row.getKey().barColor & 0xFFFFFF;
			float frac = row.getValue();
			// A 1 px black border around a dark track.
			g.fill(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xFF000000);
			g.fill(x, y, x + barW, y + barH, 0xFF141414);
			int fillW = Math.round(barW * frac);
			if (fillW > 0) {
				g.fill(x, y, x + fillW, y + barH, 0xFF000000 | col);
				// A 1 px lighter strip along the top of the filled part.
				g.fill(x, y, x + fillW, y + 1, 0xFF000000 | lighten(col));
			}
			i++;
		}
	}

	private static int lighten(int rgb) {
		// Adds 65 per channel, capped at 255: 0xD25A14 becomes 0xFF9B55.
		int r = Math.min(255, ((rgb >> 16) & 0xFF) + 65);
		int gc = Math.min(255, ((rgb >> 8) & 0xFF) + 65);
		int b = Math.min(255, (rgb & 0xFF) + 65);
		return (r << 16) | (gc << 8) | b;
	}
}
