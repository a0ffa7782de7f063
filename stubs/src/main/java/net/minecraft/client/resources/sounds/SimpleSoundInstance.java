// Stand-in for Minecraft's SimpleSoundInstance: a sound event played at a position with volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    private final float volume, pitch;
    private final double x, y, z;

    /**
     * The random source is ignored here, whereas Minecraft's seeds the instance's own random from
     * it.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        this.sound = sound;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ResourceLocation getLocation() {
        return sound.getLocation();
    }

    @Override
    public String toString() {
        return String.format("%s %s vol %.2f pitch %.2f at (%.1f, %.1f, %.1f)", getLocation(), source, volume, pitch, x, y, z);
    }
}
