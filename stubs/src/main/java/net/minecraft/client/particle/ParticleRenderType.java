// Stand-in for Minecraft's ParticleRenderType: the named sheet a particle is drawn with.
package net.minecraft.client.particle;

public final class ParticleRenderType {
    public static final ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType("PARTICLE_SHEET_TRANSLUCENT");

    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
