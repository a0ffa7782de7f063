// Stand-in for Epic Fight's DynamicAnimation: anything an AnimationPlayer can play (length, looping, play speed).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    protected final float convertTime;
    protected final boolean isRepeat;

    protected DynamicAnimation(float convertTime, boolean isRepeat) {
        this.convertTime = convertTime;
        this.isRepeat = isRepeat;
    }

    public boolean isRepeat() {
        return this.isRepeat;
    }

    /** Seconds until a non-looping clip ends. */
    public abstract float getTotalTime();

    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0F;
    }
}
