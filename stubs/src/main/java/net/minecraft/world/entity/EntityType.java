// Stand-in for Minecraft's EntityType: a factory with the entity's size, fire immunity and tracking range.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F).clientTrackingRange(16).build("lightning_bolt");
    // Players are made by the server, not by this factory.
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
            Builder.<net.minecraft.world.entity.player.Player>of((type, level) -> null, MobCategory.MISC)
                    .sized(0.6F, 1.8F).clientTrackingRange(32).build("player");

    private final EntityFactory<T> factory;
    private final String name;
    private final float width, height;
    private final boolean fireImmune;
    private final int trackingRange;

    private EntityType(EntityFactory<T> factory, String name, float width, float height, boolean fireImmune, int trackingRange) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.trackingRange = trackingRange;
    }

    public T create(Level level) { return factory.create(this, level); }
    public String getName() { return name; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public boolean fireImmune() { return fireImmune; }
    public int clientTrackingRange() { return trackingRange; }

    // The type is raw so that constructor references of entities with several constructors still infer T.
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;
        private boolean fireImmune;
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here; Minecraft keeps it on the type for getCategory.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> clientTrackingRange(int chunks) { trackingRange = chunks; return this; }
        // Summon and save flags and the update interval have no effect in the stand-in.
        public Builder<T> noSummon() { return this; }
        public Builder<T> noSave() { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }

        public EntityType<T> build(String name) { return new EntityType<>(factory, name, width, height, fireImmune, trackingRange); }
    }
}
