// Stand-in for Epic Fight's EpicFightSynchedAnimationVariableKeys: the per-clip animator variables Epic Fight defines.
package yesman.epicfight.registry.entries;

import java.util.function.Supplier;

import yesman.epicfight.api.animation.SynchedAnimationVariableKey;

public final class EpicFightSynchedAnimationVariableKeys {
    private static final SynchedAnimationVariableKey<Integer> CHARGING_TICKS_KEY = new SynchedAnimationVariableKey<>("charging_ticks");

    /** Ticks a held skill charged the clip it releases. */
    public static final Supplier<SynchedAnimationVariableKey<Integer>> CHARGING_TICKS = () -> CHARGING_TICKS_KEY;

    private EpicFightSynchedAnimationVariableKeys() {}
}
