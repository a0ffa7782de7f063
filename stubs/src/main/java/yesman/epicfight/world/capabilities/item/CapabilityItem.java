// Stand-in for Epic Fight's CapabilityItem: what Epic Fight knows of an item (category, style, combo, innate skill).
package yesman.epicfight.world.capabilities.item;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CapabilityItem {
    /** The capability of every item Epic Fight has no data for. */
    public static final CapabilityItem EMPTY = new CapabilityItem(new Builder<>());

    protected final WeaponCategory weaponCategory;

    protected CapabilityItem(Builder<?> builder) {
        this.weaponCategory = builder.category;
    }

    public WeaponCategory getWeaponCategory() {
        return weaponCategory;
    }

    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return Styles.ONE_HAND;
    }

    /** Basic attacks, then the dash attack and the air attack; empty for a non-weapon. */
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return List.of();
    }

    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        return null;
    }

    /** The clips this item puts in place of the holder's living motions; none for a non-weapon. */
    public Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch) {
        return Map.of();
    }

    /** Whether the off hand item may be used next to this one. */
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return getStyle(entitypatch).canUseOffhand();
    }

    public enum Styles implements Style {
        COMMON(true), ONE_HAND(true), TWO_HAND(false);

        private final boolean canUseOffhand;
        private final int id;

        Styles(boolean canUseOffhand) {
            this.canUseOffhand = canUseOffhand;
            this.id = Style.ENUM_MANAGER.assign(this);
        }

        @Override
        public boolean canUseOffhand() {
            return canUseOffhand;
        }

        @Override
        public int universalOrdinal() {
            return id;
        }
    }

    public enum WeaponCategories implements WeaponCategory {
        /**
         * This stub lists only four categories; Epic Fight's own enum has many more, such as axe
         * and spear.
         */
        NOT_WEAPON, SWORD, GREATSWORD, TACHI
    }

    public static class Builder<T extends Builder<T>> {
        protected WeaponCategory category = WeaponCategories.NOT_WEAPON;

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public T category(WeaponCategory category) {
            this.category = category;
            return self();
        }

        public CapabilityItem build() {
            return new CapabilityItem(this);
        }
    }
}
