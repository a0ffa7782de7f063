// Stand-in for Epic Fight's ClientAnimator: the client's layered animator with its living-motion clips.
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ClientAnimator extends Animator {
    public final Layer baseLayer = new Layer();
    private final Map<LivingMotions, AssetAccessor<? extends StaticAnimation>> livingAnimations = new EnumMap<>(LivingMotions.class);

    public ClientAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    protected AnimationPlayer mainPlayer() {
        return this.baseLayer.animationPlayer;
    }

    public void addLivingAnimation(LivingMotions motion, AssetAccessor<? extends StaticAnimation> animation) {
        this.livingAnimations.put(motion, animation);
    }

    /** The clip mapped to the jump motion, or null. */
    public AssetAccessor<? extends StaticAnimation> getJumpAnimation() {
        return this.livingAnimations.get(LivingMotions.JUMP);
    }
}
