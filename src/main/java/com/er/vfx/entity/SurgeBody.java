package com.er.vfx.entity;

/**
 * The optional body riding a {@link SurgeEntity}'s head (the ordinal is synced; NONE is the
 * default 0): a sphere drawing in on itself, or a burning core.
 */
public enum SurgeBody {
    NONE, COLLAPSING, BURNING;

    /**
     * Out-of-range synced ordinals read as NONE; add new bodies last so existing ordinals keep
     * their meaning.
     */
    public static SurgeBody byOrdinal(int ordinal) {
        SurgeBody[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NONE;
    }
}
