// Stand-in for Minecraft's ParticleEngine: providers by particle type, sprite sets read from assets, and the live particles it ticks.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Keeps live particles in one list with no size limit, adding each new particle at once, unlike
 * Minecraft, which queues additions until the next tick and caps each render group. Sprite sets
 * fill only when loadSprites is called, and frames are picked by age*frames/(lifetime+1) rather
 * than Minecraft's age*(frames-1)/lifetime.
 */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** Fills a type's sprite set from assets/NS/particles/PATH.json ("textures": [...]); false when there is none. */
    public boolean loadSprites(ParticleType<?> type, ResourceLocation id, ResourceManager manager) throws IOException {
        MutableSpriteSet set = spriteSets.get(type);
        Optional<Resource> json = manager.getResource(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "particles/" + id.getPath() + ".json"));
        if (set == null || json.isEmpty()) return false;
        List<TextureAtlasSprite> frames = new ArrayList<>();
        try (Reader r = json.get().openAsReader()) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            for (JsonElement e : o.getAsJsonArray("textures")) {
                frames.add(new TextureAtlasSprite(new SpriteContents(ResourceLocation.parse(e.getAsString())), 0F, 1F));
            }
        }
        set.sprites = frames;
        return true;
    }

    /** Makes a particle with the options' provider and keeps it alive until it is removed; null without a provider. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle p = provider == null ? null : provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (p != null) particles.add(p);
        return p;
    }

    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> p.removed);
    }

    /** The live particles. */
    public List<Particle> particles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            if (sprites.isEmpty()) return null;
            return sprites.get(Math.min(sprites.size() - 1, age * sprites.size() / Math.max(1, lifetime + 1)));
        }
    }
}
