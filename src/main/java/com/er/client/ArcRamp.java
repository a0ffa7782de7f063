package com.er.client;

import com.er.entity.SlashPalette;

/**
 * Per-element color ramps: each element carries a 9-stop color curve, from the darkest
 * stop (0) to the brightest (8). {@link #stop(double)} picks the stop for a level in that range.
 */
public enum ArcRamp {
	/**
	 * Each constant must pass exactly 9 colors as 0xRRGGBB with no alpha, since stop() indexes up
	 * to 8; fewer stops would throw at high levels.
	 */
	MAGIC("amethyst", 0x3A1F5E, 0x55307F, 0x6E44A3, 0x8A5FC2, 0xA57FDA, 0xBC9AE8, 0xD0B6F1, 0xE3D2F7, 0xF5EEFC),
	HOLY("holy", 0x5A3A08, 0x8A5A10, 0xB8801A, 0xDBA22A, 0xF2C240, 0xF8D660, 0xFCE68A, 0xFEF2B8, 0xFFFBE6),
	MOONLIGHT("stars", 0x1C2260, 0x262F86, 0x3341AC, 0x4658CC, 0x6376E0, 0x8798EC, 0xABB8F4, 0xCFD6FA, 0xF2F4FF),
	BOLT("lightning", 0x2B3F86, 0x3552B0, 0x4A6FD8, 0x6E92F0, 0x9DB9FA, 0xC3D6FD, 0xDDE7FE, 0xEEF3FF, 0xFFFFFF),
	FIRE("fire", 0x4A1A08, 0x7A2A0A, 0xA8400E, 0xD25A14, 0xF07A1E, 0xFFA030, 0xFFC85A, 0xFFE49A, 0xFFF8E0),
	FROST("frost", 0x1E3A6E, 0x27508F, 0x3468B0, 0x4C86CC, 0x6AA6E0, 0x8CCDFF, 0xB0DCFF, 0xD2ECFF, 0xF2FAFF),
	DARK("dark", 0x000000, 0x020302, 0x050805, 0x080D09, 0x0C140E, 0x112017, 0x1A3524, 0x2A6B3C, 0x4FC46A),
	OCCULT("occult", 0x14181C, 0x232A30, 0x35424A, 0x4A6068, 0x64848A, 0x7FAAAC, 0x96E6DC, 0xC0F2EC, 0xEFFBF9),
	BLOOD("blood", 0x3A0509, 0x5E0A10, 0x861018, 0xAE1E24, 0xCF3038, 0xDF4C52, 0xE97A7E, 0xF3ACAE, 0xFBE0E0),
	POISON("poison", 0x1E3A0C, 0x2E5614, 0x40741C, 0x569428, 0x72B43A, 0x96DC5A, 0xB6E884, 0xD4F2B0, 0xF0FBE2),
	WIND("wind", 0x5C6670, 0x76828C, 0x8E9AA4, 0xA6B2BB, 0xBCC7CF, 0xD0DAE0, 0xE0E8EC, 0xEEF3F5, 0xFAFCFD),
	GLINT("glint", 0x2F6E78, 0x3B808A, 0x499598, 0x58B0B4, 0x6CE3E4, 0x8AEAEB, 0xA6F0F1, 0xC8F5F6, 0xF6F6F6),
	FRENZY("frenzy", 0x6A3A08, 0x8E520C, 0xB77014, 0xDA9020, 0xF3B030, 0xF7C65A, 0xFAD98A, 0xFCE9B8, 0xFEF6E3),
	VELVET("velvet", 0x262333, 0x363044, 0x453253, 0x635379, 0x827096, 0x856BAF, 0xAAA2C3, 0xC4A2E0, 0xE8D9EF);

	public final String key;

	public final int[] stops;

	ArcRamp(String key, int... stops) {
		this.key = key;
		this.stops = stops;
	}

	/**
	 * The ramp's color at {@code of} ∈ 0–8: nearest of the 9 stops (clamped) — no
	 * interpolation.
	 */
	public int stop(double of) {
		// Rounds to the nearest stop, with halves going up: 3.5 gives stop 4 and -0.4 gives stop
		// 0. NaN rounds to 0.
		int i = (int) Math.round(of);
		// Levels outside 0–8 are clamped to the darkest or brightest stop instead of throwing.
		return this.stops[i < 0 ? 0 : i > 8 ? 8 : i];
	}

	/** The ramp for a palette; palettes without their own ramp fall back to MAGIC. */
	public static ArcRamp of(SlashPalette palette) {
		return switch (palette) {
			case FRENZY -> FRENZY;
			case VELVET -> VELVET;
			case HOLY -> HOLY;
			case MOONLIGHT -> MOONLIGHT;
			case BOLT -> BOLT;
			case FIRE -> FIRE;
			case FROST -> FROST;
			case DARK -> DARK;
			case OCCULT -> OCCULT;
			case BLOOD -> BLOOD;
			case POISON -> POISON;
			case WIND -> WIND;
			case GLINT -> GLINT;
			// Any palette not listed above, including later-added ones, gets the MAGIC ramp.
			default -> MAGIC;
		};
	}
}
