// Stand-in for Minecraft's Level: a flat world (solid below groundHeight), its entities, time, random, and the particles and sounds sent.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
                    ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    // Blocks below this height are stone, the rest air.
    public int groundHeight = 0;
    public Difficulty difficulty = Difficulty.NORMAL;
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    // What was sent, for tests to read.
    public final List<SentParticle> particles = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();

    public record SentParticle(ParticleOptions options, double x, double y, double z,
                               double dx, double dy, double dz, int count, double speed) {}
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * This is always the overworld key here; the game returns the level's own dimension.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public DamageSources damageSources() { return damageSources; }
    public MinecraftServer getServer() { return null; }
    /**
     * This is always an empty registry access here; the game's level returns its own registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    // ---- blocks ----
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return (pos.getY() < groundHeight ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    // Traces the segment to the ground plane.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        if (from.y < groundHeight) return new BlockHitResult(from, false);
        if (to.y >= groundHeight) return new BlockHitResult(to, true);
        return new BlockHitResult(from.lerp(to, (from.y - groundHeight) / (from.y - to.y)), false);
    }

    // ---- entities ----
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    // Advances game time and ticks each entity between the entity tick events.
    public void tick() {
        gameTime++;
        // Every entity is ticked directly in list order, passengers included; the game ticks a
        // passenger through its vehicle instead.
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
    }

    // ---- particles and sounds ----
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded with count 1 and speed 0; in the game this call does nothing on a server level
        // and draws the particle only on a client.
        particles.add(new SentParticle(options, x, y, z, dx, dy, dz, 1, 0));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored and nothing is sent to anyone; the sound is only recorded.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }
}
