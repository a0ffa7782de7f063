// Stand-in for Epic Fight's WeaponCapability: a weapon's styles, combos, living motions, innate skills and collider.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class WeaponCapability extends CapabilityItem {
    protected final Map<Style, Function<ItemStack, Skill>> innateSkill;
    protected final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;
    protected final Map<Style, Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;
    protected final Map<Style, Map<Holder<Attribute>, AttributeModifier>> styleAttributes;
    protected final Function<LivingEntityPatch<?>, Style> styleProvider;
    protected final Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator;
    protected final Collider weaponCollider;

    protected WeaponCapability(Builder builder) {
        super(builder);
        this.innateSkill = builder.innateSkill;
        this.autoAttackMotions = builder.autoAttackMotions;
        this.livingMotionModifiers = builder.livingMotionModifiers;
        this.styleAttributes = builder.styleAttributes;
        this.styleProvider = builder.styleProvider;
        this.weaponCombinationPredicator = builder.weaponCombinationPredicator;
        this.weaponCollider = builder.collider;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return styleProvider.apply(entitypatch);
    }

    @Override
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return autoAttackMotions.getOrDefault(getStyle(playerpatch), autoAttackMotions.getOrDefault(Styles.COMMON, List.of()));
    }

    /** The innate skill registered for the current style; none when that style has none. */
    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        Function<ItemStack, Skill> skill = innateSkill.get(getStyle(playerpatch));
        return skill == null ? null : skill.apply(itemstack);
    }

    @Override
    public Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch) {
        return livingMotionModifiers.getOrDefault(getStyle(entitypatch), Map.of());
    }

    @Override
    public boolean checkOffhandValid(LivingEntityPatch<?> entitypatch) {
        return super.checkOffhandValid(entitypatch) || Boolean.TRUE.equals(weaponCombinationPredicator.apply(entitypatch));
    }

    public static class Builder extends CapabilityItem.Builder<Builder> {
        private final Map<Style, Function<ItemStack, Skill>> innateSkill = new HashMap<>();
        private final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions = new HashMap<>();
        private final Map<Style, Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();
        private final Map<Style, Map<Holder<Attribute>, AttributeModifier>> styleAttributes = new HashMap<>();
        private Function<LivingEntityPatch<?>, Style> styleProvider = entitypatch -> Styles.ONE_HAND;
        private Function<LivingEntityPatch<?>, Boolean> weaponCombinationPredicator = entitypatch -> false;
        private Collider collider;

        public Builder collider(Collider collider) {
            this.collider = collider;
            return this;
        }

        public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
            this.styleProvider = styleProvider;
            return this;
        }

        public Builder weaponCombinationPredicator(Function<LivingEntityPatch<?>, Boolean> predicator) {
            this.weaponCombinationPredicator = predicator;
            return this;
        }

        public Builder innateSkill(Style style, Function<ItemStack, Skill> skill) {
            innateSkill.put(style, skill);
            return this;
        }

        public Builder addStyleAttibutes(Style style, Holder<Attribute> attribute, AttributeModifier modifier) {
            styleAttributes.computeIfAbsent(style, s -> new HashMap<>()).put(attribute, modifier);
            return this;
        }

        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationAccessor<? extends AttackAnimation>... motions) {
            autoAttackMotions.put(style, new ArrayList<>(Arrays.asList(motions)));
            return this;
        }

        public Builder livingMotionModifier(Style style, LivingMotions motion, AnimationAccessor<? extends StaticAnimation> animation) {
            livingMotionModifiers.computeIfAbsent(style, s -> new HashMap<>()).put(motion, animation);
            return this;
        }

        @Override
        public CapabilityItem build() {
            return new WeaponCapability(this);
        }
    }
}
