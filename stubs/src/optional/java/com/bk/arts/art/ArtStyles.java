// Stand-in for BK's Weapon Arts ArtStyles: the stance style its arts put weapons in.
package com.bk.arts.art;

import yesman.epicfight.world.capabilities.item.Style;

public enum ArtStyles implements Style {
    STANCE;

    private final int id = Style.ENUM_MANAGER.assign(this);

    @Override
    public boolean canUseOffhand() {
        return false;
    }

    @Override
    public int universalOrdinal() {
        return id;
    }

    @Override
    public String toString() {
        return "bks_weapon_arts:stance";
    }
}
