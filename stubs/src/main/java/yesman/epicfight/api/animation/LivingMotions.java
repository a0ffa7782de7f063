// Stand-in for Epic Fight's LivingMotions: the living motions a weapon style maps to clips.
package yesman.epicfight.api.animation;

/**
 * Only a subset of Epic Fight's motions.
 */
public enum LivingMotions {
    IDLE, WALK, CHASE, RUN, JUMP, FALL, LANDING_RECOVERY, KNEEL, SNEAK, BLOCK, SWIM, FLY, CREATIVE_FLY, CREATIVE_IDLE
}
