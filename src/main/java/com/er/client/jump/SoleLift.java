package com.er.client.jump;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * How far the animation tucks the feet up: each lower leg carries the point of ground under it at
 * rest (model space, y = 0 at the entity's feet) through its animated transform, and the lower of the
 * two soles is the lift. Never negative; 0 without a biped pose.
 */
public final class SoleLift {
    private SoleLift() {}

    public static double soleLift(LocalPlayerPatch patch) {
        if (patch == null || !(patch.getArmature() instanceof HumanoidArmature armature)) return 0.0;
        // Partial tick 1.0 takes the pose at the end of the current tick.
        Pose pose = patch.getAnimator().getPose(1.0F);
        if (pose == null) return 0.0;
        // The lower sole decides the lift, because the foot nearer the ground limits it.
        double lift = Math.min(sole(armature, pose, armature.legL), sole(armature, pose, armature.legR));
        // A degenerate matrix can give NaN or infinity, which is read as 0. A sole below its rest
        // ground is clamped to 0.
        return Double.isFinite(lift) ? Math.max(0.0, lift) : 0.0;
    }

    /** Height of the rest sole under {@code joint} after the pose moves the joint. */
    private static double sole(HumanoidArmature armature, Pose pose, Joint joint) {
        // toOrigin takes model space into the joint's rest frame: p' = R p + t (translation m30..m32).
        OpenMatrix4f o = joint.getToOrigin();
        double restY = -(o.m10 * o.m30 + o.m11 * o.m31 + o.m12 * o.m32);   // the joint's rest height
        // The rest sole (straight under the joint, at y = 0) in the joint frame: -restY along R's y column.
        double lx = -restY * o.m10, ly = -restY * o.m11, lz = -restY * o.m12;
        OpenMatrix4f b = armature.getBoundTransformFor(pose, joint);
        // This is the y of the transformed point. The matrix holds its translation in m30..m32, so
        // y is read down column 1.
        return b.m01 * lx + b.m11 * ly + b.m21 * lz + b.m31;
    }
}
