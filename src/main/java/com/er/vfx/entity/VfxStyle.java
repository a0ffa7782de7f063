/*
 * Lists the effect styles that VfxEntity stores by ordinal; byId maps an id back to a style and
 * returns SHOCKWAVE for any id outside the range.
 */
package com.er.vfx.entity;

public enum VfxStyle {
    SHOCKWAVE,
    SHOCKWAVE_ROUGH,
    RUNE_CIRCLE,
    RUNE_CIRCLE_ALT,
    CRACKS,
    CRACKS_DENSE,
    VORTEX,
    DOME,
    SPHERE,
    PILLAR,
    FLASH,
    CORE,
    RAYS,
    ARC,
    FROST,
    HALO,
    SIGIL_ORDER,
    CORE_DARK,
    SHAFT,
    SLASH,
    LIGHTNING_WARNING,
    LIGHTNING_BURST;

    private static final VfxStyle[] VALUES = values();

    public static VfxStyle byId(int id) {
        return id < 0 || id >= VALUES.length ? SHOCKWAVE : VALUES[id];
    }
}
