// Stand-in for Minecraft's SoundManager: records the sounds played, holding delayed ones until enough ticks pass.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();
    private final Map<SimpleSoundInstance, Integer> delayed = new LinkedHashMap<>();

    public void play(SimpleSoundInstance sound) {
        // Only records the sound; Minecraft's plays it.
        played.add(sound);
    }

    public void playDelayed(SimpleSoundInstance sound, int delayTicks) {
        delayed.put(sound, delayTicks);
    }

    /** One client tick: delayed sounds whose wait is over are played. */
    public void tick() {
        delayed.replaceAll((s, t) -> t - 1);
        delayed.entrySet().removeIf(e -> {
            if (e.getValue() > 0) return false;
            played.add(e.getKey());
            return true;
        });
    }

    /** Sounds played so far, in order. */
    public List<SimpleSoundInstance> played() {
        return Collections.unmodifiableList(played);
    }
}
