package com.er.gameasset;

import yesman.epicfight.world.capabilities.item.Style;

/**
 * The mod's extra Epic Fight weapon styles, both with something in the off hand: MIXED (a different
 * off-hand weapon, {@code combat/MixedStance}) and POWERSTANCE (dual wielding, {@code combat/Powerstance}).
 * Each constant takes its universal ordinal from Epic Fight's style enum manager when the class loads.
 */
public enum ERStyles implements Style {
    /**
     * Both styles allow the off hand.
     */
    MIXED(true),
    POWERSTANCE(true);

    private final boolean canUseOffhand;
    private final int id;

    ERStyles(boolean canUseOffhand) {
        // Each constant registers with the manager as it is constructed; id keeps whatever number
        // the manager returns.
        this.id = Style.ENUM_MANAGER.assign(this);
        this.canUseOffhand = canUseOffhand;
    }

    @Override
    public boolean canUseOffhand() {
        return canUseOffhand;
    }

    @Override
    public int universalOrdinal() {
        return id;
    }
}
