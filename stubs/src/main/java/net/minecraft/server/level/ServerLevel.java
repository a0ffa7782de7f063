// Stand-in for Minecraft's ServerLevel: the server's flat level, its players and particles sent to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerChunkCache getChunkSource() { return chunkSource; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        particles.add(new SentParticle(options, x, y, z, dx, dy, dz, count, speed));
        // Returns count; Minecraft returns how many players received the particles.
        return count;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean force, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        // Ignores player and force and always gives true; Minecraft sends only to that player, and
        // only in range.
        particles.add(new SentParticle(options, x, y, z, dx, dy, dz, count, speed));
        return true;
    }
}
