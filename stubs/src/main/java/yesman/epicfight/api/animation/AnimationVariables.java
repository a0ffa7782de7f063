// Stand-in for Epic Fight's AnimationVariables: values an animator keeps per key and per clip (e.g. charging ticks).
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationVariables {
    private final Map<SynchedAnimationVariableKey<?>, Map<AssetAccessor<?>, Object>> values = new HashMap<>();

    public <T> void put(SynchedAnimationVariableKey<T> key, AssetAccessor<? extends StaticAnimation> animation, T value) {
        this.values.computeIfAbsent(key, k -> new HashMap<>()).put(animation, value);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(SynchedAnimationVariableKey<T> key, AssetAccessor<? extends StaticAnimation> animation) {
        Map<AssetAccessor<?>, Object> byClip = this.values.get(key);
        return Optional.ofNullable(byClip == null ? null : (T) byClip.get(animation));
    }
}
