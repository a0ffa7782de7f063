// Stand-in for Epic Fight's AbstractTrailParticle: a swing ribbon of edges (hilt to tip) that age out behind the blade.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AbstractTrailParticle<T extends LivingEntityPatch<?>> extends TextureSheetParticle {
    protected final T owner;
    protected final TrailInfo trailInfo;
    protected final List<TrailEdge> trailEdges = new ArrayList<>();
    /** Set once the blade stops drawing; the particle goes when its last edge has aged out. */
    protected boolean shouldRemove;

    protected AbstractTrailParticle(ClientLevel level, T owner, TrailInfo trailInfo) {
        super(level, owner.getOriginal().getX(), owner.getOriginal().getY(), owner.getOriginal().getZ(), 0.0, 0.0, 0.0);
        this.owner = owner;
        this.trailInfo = trailInfo;
        this.hasPhysics = false;
    }

    @Override
    public void tick() {
        trailEdges.removeIf(edge -> --edge.lifetime < 0);
        if (!shouldRemove && !owner.getOriginal().isAlive()) shouldRemove = true;
        if (shouldRemove) {
            if (trailEdges.isEmpty()) remove();
            return;
        }
        List<Vec3> starts = new ArrayList<>();
        List<Vec3> ends = new ArrayList<>();
        collectBladePositions(starts, ends);
        makeTrailEdges(starts, ends, trailEdges);
    }

    /** Adds this tick's hilt and tip positions, or sets shouldRemove when the blade is done. */
    protected abstract void collectBladePositions(List<Vec3> startPositions, List<Vec3> endPositions);

    /** Appends one edge per hilt/tip pair, each living the trail's lifetime. */
    protected void makeTrailEdges(List<Vec3> startPositions, List<Vec3> endPositions, List<TrailEdge> dest) {
        for (int i = 0; i < startPositions.size(); i++) {
            dest.add(new TrailEdge(startPositions.get(i), endPositions.get(i), trailInfo.trailLifetime()));
        }
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class TrailEdge {
        public final Vec3 start;
        public final Vec3 end;
        public int lifetime;

        public TrailEdge(Vec3 start, Vec3 end, int lifetime) {
            this.start = start;
            this.end = end;
            this.lifetime = lifetime;
        }
    }
}
