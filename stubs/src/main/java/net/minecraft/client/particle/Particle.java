// Stand-in for Minecraft's Particle: position, motion, gravity, friction, age and lifetime, advanced by tick().
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1F, gCol = 1F, bCol = 1F;
    protected float alpha = 1F;

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        // Minecraft randomizes this motion and the lifetime; here the motion is exact and the
        // lifetime 20.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /** Ages the particle, removing it past its lifetime; otherwise falls by its gravity, moves and slows by its friction. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    /** Moves by the offset (block collision is not rebuilt). */
    public void move(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    public void remove() {
        removed = true;
    }

    /** Packed light: full sky light, no block light. */
    public int getLightColor(float partialTick) {
        // Fixed here; Minecraft reads the level's light.
        return 0xF00000;
    }

    public abstract ParticleRenderType getRenderType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format("[%.2f, %.2f, %.2f age %d/%d]", x, y, z, age, lifetime);
    }
}
