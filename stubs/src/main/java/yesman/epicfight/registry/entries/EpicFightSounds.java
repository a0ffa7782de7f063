// Stand-in for Epic Fight's EpicFightSounds: Epic Fight's sound events.
package yesman.epicfight.registry.entries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class EpicFightSounds {
    private static final SoundEvent SLAM_LIGHT_EVENT =
            SoundEvent.createFixedRangeEvent(ResourceLocation.fromNamespaceAndPath("epicfight", "sfx.ground_slam_small"), 16.0F);

    public static final Supplier<SoundEvent> SLAM_LIGHT = () -> SLAM_LIGHT_EVENT;

    private EpicFightSounds() {}
}
