// Stand-in for Epic Fight's Animator: an entity patch's clip playback, variables and the entity state they give.
package yesman.epicfight.api.animation;

import java.util.Optional;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final AnimationVariables variables = new AnimationVariables();

    protected Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** The player of the main (full-body) layer. */
    protected abstract AnimationPlayer mainPlayer();

    public AnimationVariables getVariables() {
        return this.variables;
    }

    /**
     * transitionTime is ignored here: the clip starts at once, with no blend from the previous
     * pose as in Epic Fight.
     */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        this.mainPlayer().play(animation);
        animation.get().begin(this.entitypatch);
    }

    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        if (this.getPlayer(animation).isPresent()) this.mainPlayer().reset();
    }

    /** The player currently playing that clip, if any. */
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        AnimationPlayer player = this.mainPlayer();
        return !player.isEnd() && player.getRealAnimation() == animation ? Optional.of(player) : Optional.empty();
    }

    /** The player of the layer the clip plays on (always the main layer here). */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return this.mainPlayer();
    }

    /** The pose at this frame: clips carry no keyframes here, so the rest pose. */
    public Pose getPose(float partialTicks) {
        return new Pose();
    }

    public EntityState getEntityState() {
        AnimationPlayer player = this.mainPlayer();
        return player.isEmpty() ? EntityState.DEFAULT : player.getAnimation().get().getState(player.getElapsedTime());
    }

    public void tick() {
        this.mainPlayer().tick(this.entitypatch);
    }
}
