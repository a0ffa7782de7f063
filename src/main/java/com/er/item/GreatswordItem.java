package com.er.item;

import com.er.config.ERConfig;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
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

/**
 * ER great swords — a {@link SwordItem} that can never break: durability loss is capped
 * to whatever remains above the last point (and never goes negative). It cannot attack
 * blocks, and its tooltip shows the weapon's permanent trait, if any.
 */
public class GreatswordItem extends SwordItem {

    private final int attackDamage;
    private final float attackSpeed;

    public GreatswordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack pStack, int pAmount, @Nullable T pEntity, Consumer<Item> pOnBroken) {
        // Caps the loss so damage never reaches max damage. With max 100 and damage 97, a loss of
        // 5 becomes 2, leaving 99. At 99 every loss becomes 0.
        return Math.max(0, Math.min(pAmount, pStack.getMaxDamage() - 1 - pStack.getDamageValue()));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // Built from the stored damage and speed on each call, then passed through the
        // configured-damage hook. This class never reads the stack's own components here.
        ItemAttributeModifiers base = SwordItem.createAttributes(getTier(), attackDamage, attackSpeed);
        return ERConfig.withConfiguredDamage(this, base);
    }

    @Override
    public boolean canAttackBlock(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer) {
        // Holding this item never lets the player attack blocks.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, java.util.List<Component> tooltip, TooltipFlag flag) {
        // The trait line is appended after whatever the parent tooltip adds.
        super.appendHoverText(stack, context, tooltip, flag);
        // permanent trait, shown only when the weapon carries one.
        var trait = com.er.weapon.WeaponTraits.get(stack);
        if (trait != null) {
            tooltip.add(Component.translatable("weapon_trait.er_animations." + trait.id())
                    .withStyle(net.minecraft.network.chat.Style.EMPTY
                            .withColor(net.minecraft.network.chat.TextColor.fromRgb(trait.color()))));
        }
    }

}
