package com.er.weapon;

import com.er.config.ERConfig;
import com.er.gameasset.ERWeapons;

import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/**
 * Gives every item with the tachi moveset ({@link ERWeapons#isTachi}) the configured tachi attack damage,
 * unless the item has a weapons entry of its own (the curved greatswords and their skins).
 */
public final class TachiStats {

    private TachiStats() {}

    @SubscribeEvent
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        Item item = event.getItemStack().getItem();
        // Any weapons entry of 0 or more wins; -1 is the fallback for no entry, so only unlisted
        // tachi get the shared value.
        if (!ERWeapons.isTachi(item) || ERConfig.weaponAttackDamage(item, -1) >= 0) return;
        // Replaces the modifier with the base attack damage id in the main hand, so the config
        // value replaces the item's own damage instead of adding to it.
        event.replaceModifier(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, ERConfig.tachiAttackDamage(),
                        AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
    }
}
