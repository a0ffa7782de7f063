/*
 * Adds a stack's weapon property and permanent trait on top of the great sword's configured
 * attributes, and appends the material tier and the property to the tooltip. The property and the
 * trait are read from the stack on every call, so the result follows whatever the stack holds at
 * that moment. Each nonzero bonus becomes a main-hand ADD_VALUE modifier under its own id, and the
 * property's full flat damage is used with no halving. Capped durability loss, the refusal to
 * attack blocks and the trait tooltip line come from the parent.
 */
package com.er.item;

import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponTrait;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * Great swords carrying a weapon property. The property's flat damage and stamina bonuses
 * and the permanent trait's stamina bonus are added on top of the great-sword base
 * attributes; the tooltip shows the material tier and the property.
 */
public class PropertyGreatswordItem extends GreatswordItem implements PropertyWeapon {

    /**
     * The three ids must differ because the two stamina modifiers both target MAX_STAMINA and
     * would otherwise replace each other.
     */
    private static final ResourceLocation PROP_DMG_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "property_damage");
    private static final ResourceLocation PROP_STAMINA_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "property_stamina");
    private static final ResourceLocation TRAIT_STAMINA_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "trait_stamina");

    /**
     * The constructor takes no property, because the property is read per stack, so one item can
     * give different bonuses on different stacks.
     */
    public PropertyGreatswordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    // base + property flat damage + property stamina + permanent trait stamina.
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // The parent's result already holds the tier damage and speed with the configured damage
        // applied.
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers(stack);
        WeaponProperty prop = WeaponProperties.get(stack);
        WeaponTrait trait = com.er.weapon.WeaponTraits.get(stack);
        float pd = prop == null ? 0f : prop.flatWeaponDamage();
        float ps = prop == null ? 0f : prop.staminaBonus();
        float ts = trait == null ? 0f : trait.staminaBonus();
        // A missing property and trait, or ones whose bonuses are all zero, return the parent's
        // modifiers as they are.
        if (pd == 0f && ps == 0f && ts == 0f) return base;
        // Example: a property with flat damage 4 and stamina 1.5 plus a trait with stamina 2
        // yields +4 attack damage and two MAX_STAMINA modifiers, +1.5 and +2, for +3.5 stamina in
        // total.
        if (pd != 0f) base = base.withModifierAdded(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(PROP_DMG_ID, pd, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        if (ps != 0f) base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                new AttributeModifier(PROP_STAMINA_ID, ps, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        if (ts != 0f) base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                new AttributeModifier(TRAIT_STAMINA_ID, ts, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        return base;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        // The parent's output comes first, so its trait line appears before the tier and property
        // lines.
        super.appendHoverText(stack, context, tooltip, flag);
        WeaponProperty prop = WeaponProperties.get(stack);
        // material-progression tier — shown for weapons that carry a property.
        if (prop != null) {
            // The tier value is appended to the key, so a tier of 2 gives
            // material.er_animations.tier_2.
            tooltip.add(Component.translatable("material.er_animations.tier_"
                    + com.er.weapon.MaterialProgression.tier(stack)).withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }
        // property line: real property → name + color + effect; plain shows neither.
        if (prop != null && prop != WeaponProperty.PLAIN) {
            // A PLAIN property still gets the tier line above but no name or description.
            tooltip.add(Component.translatable("weapon_property.er_animations." + prop.id())
                    .withStyle(net.minecraft.network.chat.Style.EMPTY
                            .withColor(net.minecraft.network.chat.TextColor.fromRgb(prop.color()))));
            // The same key with .desc appended supplies the effect text, shown in grey.
            tooltip.add(Component.translatable("weapon_property.er_animations." + prop.id() + ".desc")
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }

}
