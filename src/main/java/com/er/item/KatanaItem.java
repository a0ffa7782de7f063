package com.er.item;

import com.er.config.ERConfig;
import com.er.weapon.PropertyWeapon;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponTrait;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.registry.entries.EpicFightAttributes;

/**
 * Katana-family items carrying a weapon property. The property's flat damage and stamina
 * bonuses and the permanent trait's stamina bonus are added on top of the configured base
 * attributes; the SIMPLE, SHARP, RAW and REFINED properties add only half their flat damage.
 * Like the great swords, a katana never breaks and cannot attack blocks.
 */
public class KatanaItem extends SwordItem implements PropertyWeapon {

    /**
     * Property stamina and trait stamina use separate ids, so both remain as separate MAX_STAMINA
     * modifiers.
     */
    private static final ResourceLocation PROP_DMG_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "katana_property_damage");
    private static final ResourceLocation PROP_STAMINA_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "katana_property_stamina");
    private static final ResourceLocation TRAIT_STAMINA_ID =
            ResourceLocation.fromNamespaceAndPath("er_animations", "katana_trait_stamina");

    private final int attackDamage;
    private final float attackSpeed;

    public KatanaItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    /** the flat damage the property adds to a katana: half the pool for
     * {simple, sharp, raw, refined}, the full pool otherwise. */
    private static float familyPropDamage(WeaponProperty p) {
        float pool = p.flatWeaponDamage();
        return switch (p) {
            // A pool of 4 adds 2 for these four properties and 4 for any other.
            case SIMPLE, SHARP, RAW, REFINED -> pool / 2f;
            default -> pool;
        };
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack pStack, int pAmount, @Nullable T pEntity, Consumer<Item> pOnBroken) {
        // Same cap as the great swords: with max 100 and damage 97, a loss of 5 becomes 2, and at
        // 99 every loss becomes 0.
        return Math.max(0, Math.min(pAmount, pStack.getMaxDamage() - 1 - pStack.getDamageValue()));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // The property and trait modifiers are added after this configured base, so they sit on
        // top of it rather than passing through the config hook.
        ItemAttributeModifiers base = ERConfig.withConfiguredDamage(this,
                SwordItem.createAttributes(getTier(), attackDamage, attackSpeed));
        WeaponProperty prop = WeaponProperties.get(stack);
        WeaponTrait trait = com.er.weapon.WeaponTraits.get(stack);
        // A missing property or trait contributes zero to every bonus.
        float pd = prop == null ? 0f : familyPropDamage(prop);
        float ps = prop == null ? 0f : prop.staminaBonus();
        float ts = trait == null ? 0f : trait.staminaBonus();
        // With nothing to add, the configured base is returned unchanged.
        if (pd == 0f && ps == 0f && ts == 0f) return base;
        // Each bonus is a flat ADD_VALUE on the main hand only, and a zero bonus adds no modifier.
        if (pd != 0f) base = base.withModifierAdded(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(PROP_DMG_ID, pd, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        if (ps != 0f) base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                new AttributeModifier(PROP_STAMINA_ID, ps, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // permanent trait stamina.
        if (ts != 0f) base = base.withModifierAdded(EpicFightAttributes.MAX_STAMINA,
                new AttributeModifier(TRAIT_STAMINA_ID, ts, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        return base;
    }

    // can't break blocks
    @Override
    public boolean canAttackBlock(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Unlike the property great sword, this tooltip shows tier and property before the trait
        // line.
        WeaponProperty p = WeaponProperties.get(stack);
        // material-progression tier — shown for weapons that carry a property.
        if (p != null) {
            // The tier number returned by MaterialProgression is appended to the translation key.
            tooltip.add(Component.translatable("material.er_animations.tier_"
                    + com.er.weapon.MaterialProgression.tier(stack)).withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }
        // a real property shows its name in its color plus an effect line; plain shows neither.
        if (p != null && p != WeaponProperty.PLAIN) {
            tooltip.add(Component.translatable("weapon_property.er_animations." + p.id())
                    .withStyle(net.minecraft.network.chat.Style.EMPTY
                            .withColor(net.minecraft.network.chat.TextColor.fromRgb(p.color()))));
            tooltip.add(Component.translatable("weapon_property.er_animations." + p.id() + ".desc")
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        // permanent trait, shown only when the weapon carries one.
        var trait = com.er.weapon.WeaponTraits.get(stack);
        if (trait != null) {
            tooltip.add(Component.translatable("weapon_trait.er_animations." + trait.id())
                    .withStyle(net.minecraft.network.chat.Style.EMPTY
                            .withColor(net.minecraft.network.chat.TextColor.fromRgb(trait.color()))));
        }
    }
}
