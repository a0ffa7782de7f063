/*
 * Checks Sfx, which remaps sounds onto replacement events, snaps pitches to set notes and plays
 * far variants in the er_animations namespace. It also plays layered moments per family, some
 * layers on a delay. Server plays are read from level().sounds and client plays from the sound
 * manager's played list. The second test checks static rules: shared fallback layer arrays, family
 * name lookup, the far and event mapping, describe output, and that every layer has a matching
 * sounds.json entry.
 */
package com.er.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.vfx.Sfx.Family;
import com.er.vfx.Sfx.Moment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import yesman.epicfight.registry.entries.EpicFightSounds;

class SoundsTest extends GameTest {

    private static List<Level.PlayedSound> at(Vec3 at) {
        // Picks sounds by x only, so each spot in a test is offset along x to keep their sounds
        // apart.
        return level().sounds.stream().filter(s -> s.x() == at.x).toList();
    }

    private static String far(String id) {
        // Builds the expected far id, for example minecraft:item.trident.riptide_1 becomes
        // er_animations:far.minecraft.item.trident.riptide_1.
        return "er_animations:far." + id.replace(':', '.');
    }

    /** Job 18: sounds are swapped, pitch-snapped and played as far events; moments play their layers, delayed ones later. */
    @Test
    void soundsSwapSnapAndMomentsPlayTheirLayersInTime() {
        ServerLevel level = level();
        Vec3 at = new Vec3(spot(), level.groundHeight, 0.5);
        Sfx.play(level, at, SoundEvents.PLAYER_ATTACK_SWEEP, 1.2f, 0.8f);
        Sfx.play(level, at, SoundEvents.ARROW_HIT, 1f, 3f);
        Sfx.play(level, at, EpicFightSounds.SLAM_LIGHT.get(), 1f, 0.77f);   // Epic Fight's, catalogued and far by its id
        List<Level.PlayedSound> played = at(at);
        assertEquals(far("minecraft:item.trident.riptide_1"), played.get(0).sound().getLocation().toString());
        assertEquals(Sfx.RANGE, played.get(0).sound().getRange(1f));
        // The sweep is swapped to the riptide sound and 0.8 snaps to 0.85. The arrow hit's 3.0
        // comes back as 2.0, and the Epic Fight slam's 0.77 as 0.85.
        assertEquals(0.85f, played.get(0).pitch());
        assertEquals(far("minecraft:item.trident.return"), played.get(1).sound().getLocation().toString());
        assertEquals(2f, played.get(1).pitch());
        assertEquals(far("epicfight:sfx.slam_light"), played.get(2).sound().getLocation().toString());
        assertEquals(0.85f, played.get(2).pitch());
        Vec3 hold = at.add(20, 0, 0);
        Sfx.moment(level, hold, Family.LIGHTNING, Moment.HOLD, 1f);   // Epic Fight's buzz, named by id
        assertEquals(far("epicfight:sfx.buzz"), at(hold).get(0).sound().getLocation().toString());

        Vec3 call = at.add(10, 0, 0);
        Sfx.moment(level, call, Sfx.family("glintstone"), Moment.CALL, 0.5f);
        assertEquals(1, at(call).size());
        assertEquals(far("minecraft:entity.illusioner.prepare_mirror"), at(call).get(0).sound().getLocation().toString());
        // The first glintstone CALL layer has volume 0.8, so a moment volume of 0.5 plays it at
        // 0.4.
        assertEquals(0.4f, at(call).get(0).volume(), 1e-6);
        game.tick(5);
        // The second layer's +6 delay means nothing new after 5 ticks, then the layer plays on the
        // 6th.
        assertEquals(1, at(call).size(), "the delayed layer waits its 6 ticks");
        game.tick();
        assertEquals(far("minecraft:entity.evoker.cast_spell"), at(call).get(1).sound().getLocation().toString());
        assertEquals(0.85f, at(call).get(1).pitch());

        localPlayer();
        List<SimpleSoundInstance> heard = Minecraft.getInstance().getSoundManager().played();
        int before = heard.size();
        Sfx.Client.moment(Minecraft.getInstance().level, call.x, call.y, call.z, Sfx.family("void"), Moment.SLAM, 1f);
        // The client path plays the first void SLAM layer at once. The second appears on the
        // second tick, not the first.
        assertEquals(far("minecraft:entity.warden.sonic_boom"), heard.get(before).getLocation().toString());
        game.tick();
        assertEquals(before + 1, heard.size());
        game.tick();
        assertEquals(far("minecraft:entity.enderman.teleport"), heard.get(before + 1).getLocation().toString());
    }

    /** Rules under job 18: moment fallbacks, family keys, far only for its listed sounds, describe, and sounds.json. */
    @Test
    void fallbacksFamilyKeysFarVariantsAndTheirSoundEvents() throws Exception {
        // Some family and moment pairs share one layer array rather than holding equal copies. A
        // null family falls back to GLINT.
        assertSame(Sfx.layers(Family.FIRE, Moment.LAND), Sfx.layers(Family.FIRE, Moment.STRIKE));
        assertSame(Sfx.layers(Family.HOLY, Moment.LAUNCH), Sfx.layers(Family.HOLY, Moment.BREATH));
        assertSame(Sfx.layers(Family.DARK, Moment.SWING), Sfx.layers(Family.DARK, Moment.SWING_FAST));
        assertSame(Sfx.layers(Family.GLINT, Moment.SLAM), Sfx.layers(null, Moment.SLAM));
        assertSame(Family.FROST, Sfx.family("ice"));
        // Name lookup accepts "ice" for FROST but is case-sensitive. Both "Fiery" and null give
        // NONE.
        assertSame(Family.NONE, Sfx.family("Fiery"));
        assertSame(Family.NONE, Sfx.family(null));

        assertNull(Sfx.far((SoundEvent) null));
        SoundEvent far = Sfx.far(SoundEvents.BLAZE_SHOOT);
        // Far events are cached, and asking again for the far form of a far event returns it
        // unchanged.
        assertSame(far, Sfx.far(SoundEvents.BLAZE_SHOOT));
        assertSame(far, Sfx.far(far));
        // The bell has no far variant of its own. event still swaps it to the enchantment table
        // sound, and its pitch snaps on that sound's notes.
        assertSame(SoundEvents.BELL_BLOCK, Sfx.far(SoundEvents.BELL_BLOCK));
        assertSame(SoundEvents.ENCHANTMENT_TABLE_USE, Sfx.event(SoundEvents.BELL_BLOCK));
        assertEquals(1.5f, Sfx.pitch(SoundEvents.BELL_BLOCK, 1.4f));   // snapped on the swapped sound's notes

        List<String> lines = Sfx.describe();
        // A describe line gives each layer as id@pitch x volume, then +delay in ticks when
        // delayed.
        assertTrue(lines.contains("GLINT CALL: entity.illusioner.prepare_mirror@1.0x0.8 entity.evoker.cast_spell@0.85x0.6+6"), lines.toString());
        JsonObject sounds;
        try (var in = getClass().getResourceAsStream("/assets/er_animations/sounds.json")) {
            sounds = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        int layered = 0;
        for (Family f : Family.values()) {
            for (Moment m : Moment.values()) {
                Sfx.Layer[] layers = Sfx.layers(f, m);
                if (layers == null) continue;
                layered++;
                for (Sfx.Layer l : layers) {
                    // For every layer of every pair that has layers: its pitch must already be on
                    // a note, its far event must live in er_animations, and the sounds.json entry
                    // at that path must name the layer's own id first.
                    SoundEvent e = SoundEvent.createVariableRangeEvent(l.id());
                    assertEquals(l.pitch(), Sfx.pitch(e, l.pitch()), f + " " + m + " " + l.id() + " on a catalogued note");
                    ResourceLocation id = Sfx.far(e).getLocation();
                    assertTrue(id.getNamespace().equals("er_animations"), l.id() + " has a far event");
                    assertEquals(l.id().toString(), sounds.getAsJsonObject(id.getPath()).getAsJsonArray("sounds")
                            .get(0).getAsJsonObject().get("name").getAsString(), id.toString());
                }
            }
        }
        // describe gives exactly one line per family and moment pair that has layers.
        assertEquals(layered, lines.size());
    }
}
