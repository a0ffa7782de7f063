package com.er.combat;

/**
 * Client flag: the local player's jump attack has landed and is held in place until the action
 * ends. Set by the client events, read by the action-move hook to drop the clip's horizontal motion.
 */
public final class GroundHold {

    private GroundHold() {}

    /**
     * Volatile, so a read on another thread sees the latest write.
     */
    public static volatile boolean landed;
}
