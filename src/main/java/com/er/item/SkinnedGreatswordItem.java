package com.er.item;

import com.er.weapon.WeaponProperty;

import net.minecraft.world.item.Tier;

/**
 * A recoloured great sword whose property is fixed by the item: it is the skin of one property
 * on one base weapon, so the stack stores none.
 */
public class SkinnedGreatswordItem extends PropertyGreatswordItem {

    /**
     * Set once by the constructor, so every stack of this item reports the same property.
     */
    private final WeaponProperty property;

    public SkinnedGreatswordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties,
                                 WeaponProperty property) {
        super(tier, attackDamage, attackSpeed, properties);
        this.property = property;
    }

    /**
     * Returns the item's own property, which is why no stack of it carries one.
     */
    @Override
    public WeaponProperty fixedProperty() {
        return property;
    }
}
