/*
 * Extends the great sword's attributes with bonuses from an optional unique power held in a final
 * field, and with the stack's permanent-trait stamina, then adds the power's name and description
 * to the tooltip. getDefaultAttributeModifiers starts from the parent's configured base and layers
 * each nonzero bonus on as a main-hand ADD_VALUE modifier; a zero bonus adds nothing. The poise
 * bonus is added only when an attribute keyed epicfight_poise:poise is found in the registry at
 * call time. Capped durability loss and the refusal to attack blocks are inherited unchanged.
 */
package com.er.item;

import com.er.weapon.UniquePower;
import com.er.weapon.WeaponTrait;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * Legendary unique great swords. Each may carry a built-in {@link UniquePower} whose
 * flat damage, poise and stamina bonuses are added to the great-sword attributes and
 * whose name and description are shown in the tooltip.
 */
public class LegendaryGreatswordItem extends GreatswordItem {

    /**
     * Each modifier gets its own id, so the power's damage, poise and stamina entries and the
     * trait's stamina entry can sit on one stack without replacing each other.
     */
    private static final ResourceLocation POWER_DMG_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "unique_damage");
    private static final ResourceLocation POWER_POISE_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "unique_poise");
    private static final ResourceLocation POWER_STAMINA_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "unique_stamina");
    private static final ResourceLocation TRAIT_STAMINA_ID = ResourceLocation.fromNamespaceAndPath("er_animations", "legendary_trait_stamina");
    /**
     * Held as a registry key rather than an attribute reference, so the class does not need a
     * poise attribute to exist; the key is resolved on each call below.
     */
    private static final ResourceKey<Attribute> POISE_ATTRIBUTE = ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("epicfight_poise", "poise"));

    /**
     * May be null; every use in this class checks for null first.
     */
    private final UniquePower power;

    public LegendaryGreatswordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties, UniquePower power) {
        super(tier, attackDamage, attackSpeed, properties);
        this.power = power;
    }

    /** the built-in unique power, or null if the weapon has none. */
    public UniquePower power() {
        return power;
    }

    // flat adds to the greatsword base, from the unique power and/or the permanent trait.
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // The parent supplies the tier's attack damage and speed with the configured damage
        // applied, so every bonus below adds onto that.
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers(stack);
        WeaponTrait trait = com.er.weapon.WeaponTraits.get(stack);
        float ts = trait == null ? 0f : trait.staminaBonus();
        // Exits early when there is neither a power nor any trait stamina. A power whose three
        // bonuses are all zero still falls through and ends up returning the base unchanged.
        if (power == null && ts == 0f) return base;
        // permanent trait stamina applies independently of the unique power.
        if (ts != 0f) base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                new AttributeModifier(TRAIT_STAMINA_ID, ts, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Reached with nonzero trait stamina but no power, after the trait stamina has already
        // been added.
        if (power == null) return base;
        // Example: a power with flat damage 3 and zero poise and stamina adds a single +3
        // ATTACK_DAMAGE main-hand modifier and nothing else.
        if (power.flatWeaponDamage() != 0f) {
            base = base.withModifierAdded(Attributes.ATTACK_DAMAGE,
                    new AttributeModifier(POWER_DMG_ID, power.flatWeaponDamage(), AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
        if (power.poiseBonus() != 0f) {
            // poise only applies when the poise attribute is registered.
            Optional<Holder.Reference<Attribute>> poise = BuiltInRegistries.ATTRIBUTE.getHolder(POISE_ATTRIBUTE);
            // When the lookup comes back empty, the poise bonus is dropped without error while
            // damage and stamina still apply.
            if (poise.isPresent()) {
                base = base.withModifierAdded(poise.get(),
                        new AttributeModifier(POWER_POISE_ID, power.poiseBonus(), AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
            }
        }
        if (power.staminaBonus() != 0f) {
            // Trait and power stamina can both land on MAX_STAMINA; their separate ids keep them
            // as two stacked modifiers, so a trait of 2 and a power of 5 give +7.
            base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                    new AttributeModifier(POWER_STAMINA_ID, power.staminaBonus(), AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
        return base;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Without a power, only the inherited lines are shown, including the trait line the parent
        // adds.
        if (power == null) return;
        // The name line is coloured with the power's RGB value and followed by a grey line whose
        // key is the same one with .desc appended.
        tooltip.add(Component.translatable("unique_power.er_animations." + power.id())
                .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(power.color()))));
        tooltip.add(Component.translatable("unique_power.er_animations." + power.id() + ".desc").withStyle(net.minecraft.ChatFormatting.GRAY));
    }

}
