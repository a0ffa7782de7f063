// Stand-in for NeoForge's ItemAttributeModifierEvent: an item stack's attribute modifiers are being computed; listeners edit them.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private ItemAttributeModifiers modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers defaultModifiers) {
        this.stack = stack;
        this.modifiers = defaultModifiers;
    }

    public ItemStack getItemStack() { return stack; }

    /** Adds the modifier, dropping any of the same attribute with the same id. */
    public void replaceModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        modifiers = modifiers.withModifierAdded(attribute, modifier, slot);
    }

    /** The modifiers after the listeners ran. */
    public ItemAttributeModifiers build() { return modifiers; }
}
