// Stand-in for Minecraft's CustomData: an item stack's free-form tag, copied on read and write.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag copyTag() { return tag.copy(); }

    /** Edits a copy of the stack's tag and stores it back. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> edit) {
        CustomData current = stack.get(type);
        CompoundTag tag = current == null ? new CompoundTag() : current.copyTag();
        edit.accept(tag);
        // An empty tag is still stored here; Minecraft removes the component instead.
        stack.set(type, new CustomData(tag));
    }

    @Override public boolean equals(Object o) { return o instanceof CustomData d && d.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return "CustomData" + tag; }
}
