// Stand-in for Epic Fight's ClientAnimationProperties: client-only clip properties (trails, layer, joint mask).
package yesman.epicfight.api.client.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.client.animation.Layer;

public class ClientAnimationProperties {
    public static final AnimationProperty.StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT =
            new AnimationProperty.StaticAnimationProperty<>();
    /** The animator layer the clip plays on (base by default). */
    public static final AnimationProperty.StaticAnimationProperty<Layer.LayerType> LAYER_TYPE =
            new AnimationProperty.StaticAnimationProperty<>();
    /** The joints a composite-layer clip drives; the rest come from the layer below. */
    public static final AnimationProperty.StaticAnimationProperty<JointMaskEntry> JOINT_MASK =
            new AnimationProperty.StaticAnimationProperty<>();
}
