// Stand-in for Epic Fight's StateSpectrum: entity-state factors set over time windows of a clip.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateSpectrum {
    public static class Blueprint {
        private final List<TimePair> pairs = new ArrayList<>();
        private TimePair current;

        public Blueprint clear() {
            this.pairs.clear();
            this.current = null;
            return this;
        }

        public Blueprint newTimePair(float start, float end) {
            this.current = new TimePair(start, end, new HashMap<>());
            this.pairs.add(this.current);
            return this;
        }

        public <T> Blueprint addState(EntityState.StateFactor<T> factor, T value) {
            this.current.states.put(factor, value);
            return this;
        }

        /** Sets the factor in the current window and drops it from every earlier window. */
        public <T> Blueprint addStateRemoveOld(EntityState.StateFactor<T> factor, T value) {
            for (TimePair pair : this.pairs) {
                if (pair != this.current) pair.states.remove(factor);
            }
            return this.addState(factor, value);
        }

        /** The state at a time: every window covering it, later windows winning. */
        public EntityState stateAt(float time) {
            Map<EntityState.StateFactor<?>, Object> states = new HashMap<>();
            for (TimePair pair : this.pairs) {
                if (time >= pair.start && time < pair.end) states.putAll(pair.states);
            }
            return new EntityState(states);
        }
    }

    private record TimePair(float start, float end, Map<EntityState.StateFactor<?>, Object> states) {
    }
}
