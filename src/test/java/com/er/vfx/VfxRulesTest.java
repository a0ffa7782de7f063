/*
 * Checks visual-effect rules on the server. WaveVariant accepts ids 11 to 15 and rejects others.
 * VfxDensity counts are shaped by nearby players, nested withFactor scopes and each player's
 * halved-particle setting. Bursts.cracks places ground decals, and the elemental slash hits only
 * targets in its arc. Particle output is read from level().particles and damage from player
 * health.
 */
package com.er.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.er.GameTest;
import com.er.combat.ArtEffects;
import com.er.status.MagicParticlesServer;
import com.er.vfx.effect.Art;
import com.er.vfx.effect.Bursts;
import com.er.vfx.effect.WaveTrail;
import com.er.vfx.effect.WaveVariant;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class VfxRulesTest extends GameTest {

    /** Sends {@code count} flames at the player's feet and returns what the level sent. */
    private static List<Level.SentParticle> send(ServerPlayer at, double dx, int count) {
        // Returns only the particles this call added, copied so later sends don't change the
        // result.
        int before = level().particles.size();
        VfxDensity.send(level(), ParticleTypes.FLAME, at.getX() + dx, at.getY(), at.getZ(), count, 0.1, 0.2, 0.3, 0.5);
        return List.copyOf(level().particles.subList(before, level().particles.size()));
    }

    /** Rule: WaveVariant.of gives the five themed waves for ids 11-15 and refuses any other id. */
    @Test
    void waveVariantsByID() {
        WaveTrail[] trails = {WaveTrail.FIRE, WaveTrail.FROST, WaveTrail.ENDER, WaveTrail.WIND, WaveTrail.SCULK};
        for (int id = 11; id <= 15; id++) {
            assertEquals(id, WaveVariant.of(id).id());
            // Ids 11 to 15 map in order onto the trails array, so trails[id - 11] is the expected
            // trail.
            assertEquals(trails[id - 11], WaveVariant.of(id).trail());
        }
        assertThrows(IllegalArgumentException.class, () -> WaveVariant.of(10));
        assertThrows(IllegalArgumentException.class, () -> WaveVariant.of(16));
    }

    /** Rule: VfxDensity sends like sendParticles (count 0 = one directional particle), halved per player and thinned by withFactor scopes. */
    @Test
    void densityPerPlayerAndScope() {
        ServerPlayer p = player();
        // A count of 0 still sends one entry that keeps count 0 and passes the 0.3 offset through
        // as direction.
        Level.SentParticle directional = send(p, 0, 0).get(0);
        assertEquals(0, directional.count());
        assertEquals(0.3, directional.dz(), 1e-9);
        assertEquals(10, send(p, 0, 10).get(0).count());
        // At 40 blocks away there is no player within 32, so nothing is sent at all.
        assertTrue(send(p, 40, 10).isEmpty(), "no one within 32 blocks");

        VfxDensity.withFactor(0.5, () -> {
            assertEquals(5, send(p, 0, 10).get(0).count());
            // Nested scopes multiply: 0.5 × 0.5 of 8 gives 2. A factor of 3 inside 0.5 still gives
            // 5, not 15.
            VfxDensity.withFactor(0.5, () -> assertEquals(2, send(p, 0, 8).get(0).count()));
            VfxDensity.withFactor(3.0, () -> assertEquals(5, send(p, 0, 10).get(0).count()));
        });
        // A zero factor suppresses even the directional count-0 send.
        VfxDensity.withFactor(0.0, () -> {
            assertTrue(send(p, 0, 0).isEmpty());
            assertTrue(send(p, 0, 10).isEmpty());
        });
        // Leaving the scopes restores the full count.
        assertEquals(10, send(p, 0, 10).get(0).count());

        try {
            MagicParticlesServer.set(p, true);
            assertEquals(5, send(p, 0, 10).get(0).count());
            // The halved setting turns 10 into 5 but keeps a single particle at 1 rather than 0.
            assertEquals(1, send(p, 0, 1).get(0).count());
        } finally {
            // Reset in finally so the toggle doesn't leak into other tests.
            MagicParticlesServer.set(p, false);
        }
    }

    /** Rules: Bursts.cracks lays a ground decal; the elemental slash hits player-tall targets in its arc only. */
    @Test
    void crackDecalAndElementalSlash() {
        ServerPlayer p = player();
        VfxEntity cracks = Bursts.cracks(level(), p.position().add(0, 3, 0), 5.0, 0xFFCE8A, 30, false);
        VfxEntity dense = Bursts.cracks(level(), p.position(), 10.0, 0xFFCE8A, 55, true);
        assertEquals(VfxStyle.CRACKS, cracks.getStyle());
        assertEquals(VfxStyle.CRACKS_DENSE, dense.getStyle());
        // A decal asked for 3 blocks up is placed at ground height. With radius 5 it grows from
        // 1.5 to 5 over the given 30 ticks.
        assertEquals(level().groundHeight, cracks.getY(), 1e-6);
        assertEquals(1.5f, cracks.getFrom(), 1e-6);
        assertEquals(5f, cracks.getTo(), 1e-6);
        assertEquals(30, cracks.getLifetime());
        assertTrue(level().getEntitiesOfClass(VfxEntity.class, p.getBoundingBox().inflate(1)).contains(cracks));

        ServerPlayer caster = player();
        ServerPlayer ahead = player(), tooClose = player(), behind = player();
        ahead.setPos(caster.position().add(new Vec3(0, 0, 2.5)));
        tooClose.setPos(caster.position().add(new Vec3(0.3, 0, 1.0)));
        behind.setPos(caster.position().add(new Vec3(0, 0, -2.5)));
        ArtEffects.play(caster, Art.ELEMENTAL_SLASH, 1f);
        // Only the target 2.5 blocks straight ahead loses 0.6 health. The one 1 block ahead, and
        // the one behind, keep 20.
        assertEquals(19.4f, ahead.getHealth(), 1e-4);
        assertEquals(20f, tooClose.getHealth());
        assertEquals(20f, behind.getHealth());
    }
}
