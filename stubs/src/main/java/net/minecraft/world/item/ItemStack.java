// Stand-in for Minecraft's ItemStack: an item, a count and data components over the item's defaults.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new HashMap<>());

    private final Item item;
    /**
     * Fixed at creation here, whereas Minecraft's stacks can change their count.
     */
    private final int count;
    /** Changes against the item's defaults; an empty Optional marks a removed component. */
    private final Map<DataComponentType<?>, Optional<Object>> patch;

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new HashMap<>());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    // The tooltip: the item's own lines, as the tooltip event's listeners leave them.
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }
    public int getCount() { return isEmpty() ? 0 : count; }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(patch));
    }

    /** This stack's changed components on another item. */
    public ItemStack transmuteCopy(ItemLike newItem, int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(newItem.asItem(), newCount, new HashMap<>(patch));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<Object> changed = patch.get(type);
        if (changed != null) return (T) changed.orElse(null);
        return item == null ? null : (T) item.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        T old = (T) get(type);
        patch.put(type, Optional.ofNullable(value));
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        patch.put(type, Optional.empty());
        return old;
    }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean isDamageableItem() {
        // Unlike Minecraft, an UNBREAKABLE component does not make the stack non-damageable here.
        return get(DataComponents.MAX_DAMAGE) != null && get(DataComponents.DAMAGE) != null;
    }

    /** Every attribute modifier of the item that applies in {@code slot}. */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Unlike Minecraft, enchantment modifiers are not added, and only the item's default
        // modifiers are passed to the event.
        if (isEmpty()) return;
        ItemAttributeModifiers mods = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.ItemAttributeModifierEvent(this, item.getDefaultAttributeModifiers(this))).build();
        for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
            if (e.slot().test(slot)) action.accept(e.attribute(), e.modifier());
        }
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
