// Stand-in for Minecraft's Camera: a position and a yaw/pitch, with the rotation and look vector they give.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Yaw and pitch in degrees; yaw 0 looks toward +z, positive pitch looks down. */
    public void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0);
        rotation.transform(new Vector3f(0, 0, 1), forwards);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return forwards;
    }
}
