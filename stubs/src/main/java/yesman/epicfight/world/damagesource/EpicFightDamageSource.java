// Stand-in for Epic Fight's EpicFightDamageSource: a damage source carrying the attack animation, stun type and damage modifiers.
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;

public class EpicFightDamageSource extends DamageSource {
    private final ValueModifier.ResultCalculator damageModifier = ValueModifier.calculator();
    private StunType stunType = StunType.SHORT;
    private AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;

    /** The same kind of damage from the same entities as the origin, as an Epic Fight hit. */
    public EpicFightDamageSource(DamageSource origin) {
        super(origin.typeHolder(), origin.getDirectEntity(), origin.getEntity());
    }

    public StunType getStunType() {
        return stunType;
    }

    public void setStunType(StunType stunType) {
        this.stunType = stunType;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }

    public void setAnimation(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
    }

    public void attachDamageModifier(ValueModifier modifier) {
        damageModifier.attach(modifier);
    }

    /** Every modifier attached so far, stacked. */
    public ValueModifier.ResultCalculator getDamageModifier() {
        return damageModifier;
    }
}
