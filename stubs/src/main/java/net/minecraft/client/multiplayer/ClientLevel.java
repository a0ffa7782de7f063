// Stand-in for Minecraft's ClientLevel: the client side's copy of the flat world, whose particles go to the particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** Recorded, and made into a live particle by the particle engine. */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(options, x, y, z, dx, dy, dz);
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, dx, dy, dz);
    }
}
