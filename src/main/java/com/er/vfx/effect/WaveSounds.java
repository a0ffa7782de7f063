package com.er.vfx.effect;

import com.er.vfx.Sfx;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Every sound a travelling wave makes: its crack as the ground gives way and its
 * boom where it lands, chosen per sound style.
 */
public final class WaveSounds {

    private WaveSounds() {}

    /** Pitch spread symmetric around 1.0 so repeated cracks sound less mechanical. */
    private static final float PITCH_JITTER = 0.12f;

    /** The boom where the wave lands. */
    public static void impact(ServerLevel level, Vec3 at, int soundStyle) {
        // Styles 1–3 and 6–8 share the same boom. Style 4 is louder and lower, and any unlisted
        // style falls to the default.
        switch (soundStyle) {
            case 1 -> {
                boom(level, at, 1.0f, 1.15f);
            }
            case 2 -> {
                boom(level, at, 1.0f, 1.15f);
            }
            case 3 -> {
                boom(level, at, 1.0f, 1.15f);
            }
            case 4 -> {
                boom(level, at, 1.4f, 1.0f);
            }
            case 5 -> { // vibration first, then the boom
                play(level, at, SoundEvents.WARDEN_SONIC_CHARGE, 0.8f, 1.3f);
                boom(level, at, 1.0f, 1.15f);
            }
            case 6 -> {
                boom(level, at, 1.0f, 1.15f);
            }
            case 7 -> {
                boom(level, at, 1.0f, 1.15f);
            }
            case 8 -> {
                boom(level, at, 1.0f, 1.15f);
            }
            case 9 -> { // boom plus an anvil strike
                boom(level, at, 1.0f, 1.15f);
                play(level, at, SoundEvents.ANVIL_LAND, 0.7f, 0.5f);
            }
            default -> boom(level, at, 1.1f, 0.95f);
        }
    }

    /**
     * The crack as the ground gives way in front of the wave. Every fifth row the
     * ground also settles with a heavier dull drop.
     */
    public static void travel(ServerLevel level, Vec3 at, int soundStyle, int row, int every) {
        // Decimated so a long wave reads as an advance rather than a machine-gun.
        if (every > 1 && row % every != 0) return;

        // Pitch factor lies in [0.88, 1.12).
        float j = 1.0f + (level.random.nextFloat() - 0.5f) * 2.0f * PITCH_JITTER;
        // The drop is checked after decimation, so with every = 2 it sounds only on rows 10, 20
        // and so on. The row > 0 guard keeps row 0 from counting as a fifth row.
        if (row > 0 && row % 5 == 0) {
            play(level, at, SoundEvents.DEEPSLATE_PLACE, 0.5f, 0.6f);
        }

        switch (soundStyle) {
            case 1 -> tear(level, at, 0.8f, 0.55f * j);
            case 2 -> tear(level, at, 0.8f, 0.95f * j);
            case 3 -> tear(level, at, 0.8f, 0.7f * j);
            case 4 -> tear(level, at, 0.8f, 0.7f * j);
            case 5 -> tear(level, at, 0.8f, 0.7f * j);
            case 6 -> { // tear plus a stone break
                tear(level, at, 0.8f, 0.7f * j);
                play(level, at, SoundEvents.STONE_BREAK, 0.5f, 0.7f * j);
            }
            case 7 -> { // tear plus a dripstone break
                tear(level, at, 0.8f, 0.7f * j);
                play(level, at, SoundEvents.POINTED_DRIPSTONE_BREAK, 0.5f, 0.6f * j);
            }
            case 8 -> tear(level, at, 0.8f, 0.7f * j);
            case 9 -> tear(level, at, 0.8f, 0.7f * j);
            default -> { // ground rupture plus a low deepslate break
                tear(level, at, 0.85f, 0.6f * j);
                play(level, at, SoundEvents.DEEPSLATE_BREAK, 0.5f, 0.55f * j);
            }
        }
    }

    /** An explosion layered with a low deepslate break. */
    private static void boom(ServerLevel level, Vec3 at, float volume, float pitch) {
        play(level, at, SoundEvents.GENERIC_EXPLODE, volume, pitch);
        // The break sits under the explosion at 90% volume and 45% pitch, e.g. 1.15 becomes about
        // 0.52.
        play(level, at, SoundEvents.DEEPSLATE_BREAK, volume * 0.9f, pitch * 0.45f);
    }

    // A soil tear layered with a quieter, lower basalt break.
    private static void tear(ServerLevel level, Vec3 at, float volume, float pitch) {
        play(level, at, SoundEvents.ROOTED_DIRT_BREAK, volume, pitch);
        // The basalt layer plays at 65% volume and 80% pitch.
        play(level, at, SoundEvents.BASALT_BREAK, volume * 0.65f, pitch * 0.8f);
    }

    private static void play(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // Every wave sound plays in the PLAYERS category.
        Sfx.play(level, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Unwraps holder-typed sound events so callers can pass either form.
     */
    private static void play(ServerLevel level, Vec3 at, Holder<SoundEvent> sound, float volume, float pitch) {
        play(level, at, sound.value(), volume, pitch);
    }
}
