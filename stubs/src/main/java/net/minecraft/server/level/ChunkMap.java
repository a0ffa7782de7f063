// Stand-in for Minecraft's ChunkMap: which players track an entity (same level, within its type's tracking range).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class ChunkMap {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) { this.level = level; }

    public List<ServerPlayer> getPlayersWatching(Entity entity) {
        double range = entity.getType().clientTrackingRange() * 16.0;
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            double dx = p.getX() - entity.getX(), dz = p.getZ() - entity.getZ();
            if (p != entity && dx * dx + dz * dz <= range * range) out.add(p);
        }
        return out;
    }
}
