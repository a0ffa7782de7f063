package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Tier;

/**
 * A recoloured katana or sword whose property is fixed by the item. It stays a {@link KatanaItem},
 * so every katana rule applies to it.
 */
public class SkinnedKatanaItem extends KatanaItem {

    private final WeaponProperty property;

    public SkinnedKatanaItem(Tier tier, int attackDamage, float attackSpeed, Properties properties,
                             WeaponProperty property) {
        super(tier, attackDamage, attackSpeed, properties);
        // Set once, so every stack of this item reports the same property.
        this.property = property;
    }

    /**
     * Returns the item's own property; the katana rules from KatanaItem still apply to this item.
     */
    @Override
    public WeaponProperty fixedProperty() {
        return property;
    }
}
