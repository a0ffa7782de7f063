// Stand-in for Epic Fight's animation Layer: one layer of the client animator with its own player.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;

public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();

    public enum LayerType {
        /** The full-body layer. */
        BASE_LAYER,
        /** Played over the base layer on the joints of the clip's joint mask. */
        COMPOSITE_LAYER
    }
}
