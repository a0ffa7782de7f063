// Stand-in for Minecraft's ItemAttributeModifiers: an item's attribute modifiers, each with its slot group.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Carries no tooltip-visibility flag, which Minecraft's version has.
 */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        boolean matches(Holder<Attribute> attribute, AttributeModifier modifier) {
            return attribute.value() == this.attribute.value() && modifier.id().equals(this.modifier.id());
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A copy with the modifier added, replacing one with the same attribute and id. */
    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        Builder b = builder();
        for (Entry e : modifiers) {
            if (!e.matches(attribute, modifier)) b.add(e.attribute, e.modifier, e.slot);
        }
        return b.add(attribute, modifier, slot).build();
    }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(List.copyOf(entries));
        }
    }
}
