// Stand-in for Epic Fight's ModifyComboCounter: a player's combo counter is about to change; listeners may alter it.
package yesman.epicfight.api.event.types.player;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ModifyComboCounter {
    private final Causal causal;
    private final PlayerPatch<?> playerpatch;
    private final AnimationManager.AnimationAccessor<?> animation;
    private final int prevValue;
    private int nextValue;

    public ModifyComboCounter(Causal causal, PlayerPatch<?> playerpatch, AnimationManager.AnimationAccessor<?> animation,
            int prevValue, int nextValue) {
        this.causal = causal;
        this.playerpatch = playerpatch;
        this.animation = animation;
        this.prevValue = prevValue;
        this.nextValue = nextValue;
    }

    public Causal getCausal() {
        return this.causal;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return this.playerpatch;
    }

    /** The clip behind the change, or null. */
    public AnimationManager.AnimationAccessor<?> getAnimation() {
        return this.animation;
    }

    public int getPrevValue() {
        return this.prevValue;
    }

    public int getNextValue() {
        return this.nextValue;
    }

    public void setNextValue(int nextValue) {
        this.nextValue = nextValue;
    }

    public enum Causal {
        /** An action clip other than the next combo swing began. */
        ANOTHER_ACTION_ANIMATION,
        /** A basic attack advanced the combo. */
        BASIC_ATTACK_COUNT,
        /** The combo window ran out. */
        TIME_EXPIRED
    }
}
