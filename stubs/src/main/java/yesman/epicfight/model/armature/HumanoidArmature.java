// Stand-in for Epic Fight's HumanoidArmature: the biped skeleton's tool (held-item) and lower-leg joints.
package yesman.epicfight.model.armature;

import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    public final Joint toolR = new Joint("Tool_R", new Vec3(0.35, 1.0, 0.3));
    public final Joint toolL = new Joint("Tool_L", new Vec3(-0.35, 1.0, 0.3));
    public final Joint legR = new Joint("Leg_R", new Vec3(0.12, 0.375, 0.0));
    public final Joint legL = new Joint("Leg_L", new Vec3(-0.12, 0.375, 0.0));
}
