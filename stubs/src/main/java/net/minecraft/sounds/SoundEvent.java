// Stand-in for Minecraft's SoundEvent: a sound id, heard within 16 blocks per volume or within a fixed range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final Float fixedRange;

    private SoundEvent(ResourceLocation location, Float fixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, null); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, range); }

    public ResourceLocation getLocation() { return location; }
    public float getRange(float volume) { return fixedRange != null ? fixedRange : volume > 1.0F ? 16.0F * volume : 16.0F; }

    @Override public String toString() { return "SoundEvent(" + location + ")"; }
}
