package com.er.util;

/** Per-thread flags around one move call. */
public final class ERMoveContext {

    /**
     * Holder of thread-locals; never instantiated.
     */
    private ERMoveContext() {}

    /** TRUE while an Epic Fight action clip moves a greatsword or katana player: the crouch edge
     *  back-off is skipped for that move. */
    public static final ThreadLocal<Boolean> BYPASS_SNEAK_EDGE = ThreadLocal.withInitial(() -> Boolean.FALSE);
}
