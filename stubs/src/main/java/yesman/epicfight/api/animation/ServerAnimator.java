// Stand-in for Epic Fight's ServerAnimator: the server side's single animation player.
package yesman.epicfight.api.animation;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    protected AnimationPlayer mainPlayer() {
        return this.animationPlayer;
    }
}
