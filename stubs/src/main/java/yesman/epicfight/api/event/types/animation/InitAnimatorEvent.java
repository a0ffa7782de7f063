// Stand-in for Epic Fight's InitAnimatorEvent: posted when an entity patch sets up its animator.
package yesman.epicfight.api.event.types.animation;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class InitAnimatorEvent {
    private final LivingEntityPatch<?> entitypatch;
    private final Animator animator;

    public InitAnimatorEvent(LivingEntityPatch<?> entitypatch, Animator animator) {
        this.entitypatch = entitypatch;
        this.animator = animator;
    }

    public LivingEntityPatch<?> getEntityPatch() {
        return this.entitypatch;
    }

    public Animator getAnimator() {
        return this.animator;
    }
}
