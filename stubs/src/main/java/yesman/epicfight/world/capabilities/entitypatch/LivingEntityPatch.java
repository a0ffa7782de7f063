// Stand-in for Epic Fight's LivingEntityPatch: Epic Fight's side of a living entity (animator, entity state, held capabilities).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.animation.InitAnimatorEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final Animator animator;
    /** How far the entity had fallen when it was last in the air. */
    private float fallen;

    public LivingEntityPatch(T original) {
        this.original = original;
        this.animator = isLogicalClient() ? new ClientAnimator(this) : new ServerAnimator(this);
    }

    /** Called once the patch is attached: lets listeners set up the animator. */
    public void onConstructed() {
        EpicFightEventHooks.Animation.INIT_ANIMATOR.post(new InitAnimatorEvent(this, animator));
    }

    /** Ticks the animator; an entity back on the ground after a fall lands (Epic Fight hears of the fall). */
    public void tick() {
        animator.tick();
        if (original.onGround() && fallen > 0) onFall(fallen, 1.0F);
        fallen = original.onGround() ? 0 : original.fallDistance;
    }

    /** Landing from a fall: the held weapon's landing recovery clip plays, unless an action clip is playing. */
    public void onFall(float distance, float damageMultiplier) {
        AssetAccessor<? extends StaticAnimation> landing = getHoldingItemCapability(InteractionHand.MAIN_HAND)
                .getLivingMotionModifier(this).get(LivingMotions.LANDING_RECOVERY);
        if (landing != null && !getEntityState().inaction()) playAnimationSynchronized(landing, 0.0F);
    }

    public T getOriginal() {
        return original;
    }

    public boolean isLogicalClient() {
        return original.level().isClientSide();
    }

    public Animator getAnimator() {
        return animator;
    }

    public ClientAnimator getClientAnimator() {
        return animator instanceof ClientAnimator client ? client : null;
    }

    public ServerAnimator getServerAnimator() {
        return animator instanceof ServerAnimator server ? server : null;
    }

    public EntityState getEntityState() {
        return animator.getEntityState();
    }

    /** Every living entity of the stand-in is modelled on the biped armature. */
    public Armature getArmature() {
        return Armatures.BIPED.get();
    }

    public float getYRot() {
        return original.getYRot();
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(original.getItemInHand(hand));
    }

    /** Whether Epic Fight draws the entity with its own model: the stand-in's patches always do. */
    public boolean overrideRender() {
        return true;
    }

    public boolean isOffhandItemValid() {
        return getHoldingItemCapability(InteractionHand.MAIN_HAND).checkOffhandValid(this);
    }

    /** Plays on this side; the stand-in's sides share one entity, so there is nothing further to send. */
    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
    }

    public void playAnimationInClientSide(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
    }

    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        animator.stopPlaying(animation);
    }
}
