package com.er.client;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;

/**
 * Plays a guard pose on the composite layer over the upper body only, so the legs keep the base
 * layer's walk while the blade is held up.
 */
public final class GreatswordGuardLayer {
    private GreatswordGuardLayer() {}

    /**
     * Marks the clip as composite and masks it to the upper joints plus root; joints outside the
     * mask keep the base layer's pose.
     */
    public static void apply(StaticAnimation anim) {
        anim.addProperty(ClientAnimationProperties.LAYER_TYPE, Layer.LayerType.COMPOSITE_LAYER);
        anim.addProperty(ClientAnimationProperties.JOINT_MASK,
                JointMaskEntry.builder().defaultMask(JointMaskEntry.BIPED_UPPER_JOINTS_WITH_ROOT).create());
    }
}
