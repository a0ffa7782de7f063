// Stand-in for Epic Fight's AnimationEvent: callbacks a clip fires at set times on one side or both.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent {
    protected final E0 event;
    protected final Side side;

    protected AnimationEvent(E0 event, Side side) {
        this.event = event;
        this.side = side;
    }

    public void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation) {
        if (this.side.runsOn(entitypatch.isLogicalClient())) this.event.fire(entitypatch, animation, new Object[0]);
    }

    @FunctionalInterface
    public interface E0 {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, Object[] params);
    }

    public enum Side {
        CLIENT, SERVER, BOTH;

        boolean runsOn(boolean logicalClient) {
            return this == BOTH || (this == CLIENT) == logicalClient;
        }
    }

    /** Fires once when the clip's elapsed time passes {@code time}. */
    public static class InTimeEvent extends AnimationEvent {
        private final float time;

        private InTimeEvent(float time, E0 event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, E0 event, Side side) {
            return new InTimeEvent(time, event, side);
        }

        public boolean isDue(float prevElapsed, float elapsed) {
            return this.time >= prevElapsed && this.time < elapsed;
        }
    }
}
