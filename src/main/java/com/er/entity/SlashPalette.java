/*
 * Maps a slash's element to the particle type it sheds, resolved either from an element name or
 * from a stored ordinal. Each constant holds a supplier, so the particle is fetched only when
 * particle() is called. Some elements share a particle: OCCULT uses DARK's and GLINT uses
 * MOONLIGHT's.
 */
package com.er.entity;

import com.er.particle.ERParticles;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.particles.SimpleParticleType;

/**
 * A slash's element — picks the particle it sheds.
 */
public enum SlashPalette {
    /**
     * byOrdinal resolves by declaration position, so reordering or inserting constants changes
     * what an existing ordinal means.
     */
    MAGIC(ERParticles.SLASH_MAGIC_SPARK::get),
    HOLY(ERParticles.SLASH_HOLY_SPARK::get),
    MOONLIGHT(ERParticles.SLASH_MOON_SPARK::get),
    BOLT(ERParticles.SLASH_BOLT_SPARK::get),
    FIRE(ERParticles.ARC_FIRE::get),
    FROST(ERParticles.ARC_FROST::get),
    DARK(ERParticles.ARC_DARK::get),
    OCCULT(ERParticles.ARC_DARK::get),
    BLOOD(ERParticles.ARC_BLOOD::get),
    POISON(ERParticles.ARC_POISON::get),
    WIND(ERParticles.ARC_WIND::get),
    GLINT(ERParticles.SLASH_MOON_SPARK::get),
    FRENZY(ERParticles.FRENZY::get),
    VELVET(ERParticles.VELVET::get);

    private final Supplier<SimpleParticleType> particle;

    SlashPalette(Supplier<SimpleParticleType> particle) {
        this.particle = particle;
    }

    public SimpleParticleType particle() {
        return particle.get();
    }

    /** Resolve an element name (e.g. a weapon skill's {@code element} field) to a
     *  palette; unknown/absent falls back to {@link #WIND}. */
    public static SlashPalette byElement(String element) {
        if (element == null) return WIND;
        // Matching ignores case under the root locale, so "FIRE" and "Fire" both give FIRE
        // whatever the default locale.
        return switch (element.toLowerCase(Locale.ROOT)) {
            case "magic", "meteoric" -> MAGIC;
            case "holy" -> HOLY;
            case "moon", "moonlight" -> MOONLIGHT;
            case "storm", "lightning", "bolt" -> BOLT;
            case "fire", "fiery" -> FIRE;
            case "frost", "frosty", "ice" -> FROST;
            case "dark" -> DARK;
            case "occult" -> OCCULT;
            case "blood", "bloody" -> BLOOD;
            case "poison", "poisonous" -> POISON;
            case "glint", "glintstone" -> GLINT;
            case "frenzy", "madness" -> FRENZY;
            case "velvet", "sleep" -> VELVET;
            // Unrecognised names land here, the same WIND fallback as null.
            default -> WIND;
        };
    }

    public static SlashPalette byOrdinal(int i) {
        SlashPalette[] v = values();
        // With 14 constants, any index outside 0..13, such as -1 or 14, falls back to MAGIC rather
        // than WIND.
        return (i < 0 || i >= v.length) ? MAGIC : v[i];
    }
}
