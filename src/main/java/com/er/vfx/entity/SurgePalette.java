package com.er.vfx.entity;

import com.er.vfx.registry.VfxParticles;

import net.minecraft.core.particles.SimpleParticleType;

/**
 * The bead colour a surge, beam or slash is drawn in; one per {@link VfxParticles#BEADS} entry, in
 * that order (the ordinal is synced).
 */
public enum SurgePalette {
    /**
     * The order must match VfxParticles.BEADS, since particle() indexes it by ordinal.
     */
    HOLY, MOON, BOLT, FIRE, ICE, VOID, BLOOD, DUST, WIND, DEATH;

    /** The bead particle of this palette. */
    public SimpleParticleType particle() {
        return VfxParticles.BEADS.get(ordinal()).get();
    }

    public static SurgePalette byOrdinal(int ordinal) {
        SurgePalette[] all = values();
        // Out-of-range synced ordinals read as HOLY instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : HOLY;
    }
}
