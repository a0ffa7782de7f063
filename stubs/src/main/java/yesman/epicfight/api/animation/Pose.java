// Stand-in for Epic Fight's Pose: an armature pose; clips carry no keyframes here, so every pose is the rest pose.
package yesman.epicfight.api.animation;

public class Pose {
}
