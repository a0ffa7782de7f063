// Stand-in for Epic Fight's AnimationPlayer: plays one clip, advancing its elapsed time each tick until it ends.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationPlayer {
    private AssetAccessor<? extends StaticAnimation> animation;
    private float elapsedTime;
    private float prevElapsedTime;

    public void play(AssetAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
        this.elapsedTime = 0.0F;
        this.prevElapsedTime = 0.0F;
    }

    public void reset() {
        this.animation = null;
    }

    /** One game tick (1/20 s at the clip's play speed); a non-looping clip ends at its total time. */
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (this.animation == null) return;
        AssetAccessor<? extends StaticAnimation> playing = this.animation;
        StaticAnimation clip = playing.get();
        float speed = clip.getPlaySpeed(entitypatch, clip);
        AnimationProperty.PlaySpeedModifier modifier = clip.getProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER).orElse(null);
        if (modifier != null) speed = modifier.modify(clip, entitypatch, speed, this.prevElapsedTime, this.elapsedTime);
        this.prevElapsedTime = this.elapsedTime;
        this.elapsedTime += speed * 0.05F;
        boolean ends = !clip.isRepeat() && this.elapsedTime >= clip.getTotalTime();
        if (ends) this.elapsedTime = clip.getTotalTime() + 1.0E-4F;
        clip.tick(entitypatch, this.prevElapsedTime, this.elapsedTime);
        if (ends && this.animation == playing) this.animation = null;
    }

    public AssetAccessor<? extends StaticAnimation> getAnimation() {
        return this.animation;
    }

    public AssetAccessor<? extends StaticAnimation> getRealAnimation() {
        return this.animation;
    }

    public float getElapsedTime() {
        return this.elapsedTime;
    }

    public float getPrevElapsedTime() {
        return this.prevElapsedTime;
    }

    public boolean isEmpty() {
        return this.animation == null;
    }

    public boolean isEnd() {
        return this.animation == null;
    }
}
