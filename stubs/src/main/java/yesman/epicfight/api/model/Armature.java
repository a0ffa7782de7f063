// Stand-in for Epic Fight's Armature: an entity model's skeleton; the joints live on the subclasses.
package yesman.epicfight.api.model;

import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    /** The joint's frame in model space under the pose; every pose is the rest pose here. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        Vec3 rest = joint.getRestPosition();
        return OpenMatrix4f.ofTranslation(rest.x, rest.y, rest.z);
    }
}
