package com.er.vfx.effect;

/** A server-side effect run once per tick by {@link EffectTicker}. */
@FunctionalInterface
public interface TickingEffect {
    /** Advances one tick; true when finished (it is then dropped). */
    boolean tick();
}
