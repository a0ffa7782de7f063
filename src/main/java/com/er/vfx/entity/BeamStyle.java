package com.er.vfx.entity;

/** How a {@link BeamEntity} reads: a thin lance or a heavy torrent (the ordinal is synced). */
public enum BeamStyle {
    LANCE, TORRENT;

    /**
     * Out-of-range synced ids read as LANCE instead of throwing.
     */
    public static BeamStyle byId(int id) {
        BeamStyle[] all = values();
        return id >= 0 && id < all.length ? all[id] : LANCE;
    }
}
