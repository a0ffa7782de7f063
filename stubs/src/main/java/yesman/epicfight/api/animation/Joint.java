// Stand-in for Epic Fight's Joint: a named armature joint and its rest position in model space (right, up, forward).
package yesman.epicfight.api.animation;

import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final Vec3 restPosition;

    public Joint(String name, Vec3 restPosition) {
        this.name = name;
        this.restPosition = restPosition;
    }

    public String getName() {
        return this.name;
    }

    public Vec3 getRestPosition() {
        return this.restPosition;
    }

    /** Takes model space into the joint's rest frame. */
    public OpenMatrix4f getToOrigin() {
        return OpenMatrix4f.ofTranslation(-this.restPosition.x, -this.restPosition.y, -this.restPosition.z);
    }
}
