// Stand-in for Minecraft's EquipmentSlotGroup: which slot an item's attribute modifiers apply in.
package net.minecraft.world.entity;

/**
 * Hand groups only; Minecraft also has ANY, HAND, ARMOR and more.
 */
public enum EquipmentSlotGroup {
    MAINHAND(EquipmentSlot.MAINHAND), OFFHAND(EquipmentSlot.OFFHAND);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) { this.slot = slot; }

    public boolean test(EquipmentSlot other) { return slot == other; }
}
