// Stand-in for Minecraft's ParticleTypes: the vanilla particle kinds the mod spawns, registered by id.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class ParticleTypes {
    private ParticleTypes() {}

    /** Block debris; the state is written as its block's id. */
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<BlockParticleOption>(false) {
        @Override public MapCodec<BlockParticleOption> codec() {
            // Only the block id is written, whereas Minecraft's codec writes the whole block state
            // with its properties.
            return BuiltInRegistries.BLOCK.byNameCodec().xmap(b -> new BlockParticleOption(this, new BlockState(b)),
                    o -> o.getState().getBlock()).fieldOf("block_state");
        }

        @Override public StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec() {
            // Sent as the block id string, whereas Minecraft sends the block state's numeric id.
            return ByteBufCodecs.stringUtf8(32767).map(id -> new BlockParticleOption(this, new BlockState(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)))),
                    o -> BuiltInRegistries.BLOCK.getKey(o.getState().getBlock()).toString());
        }
    });
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke", true);
    public static final SimpleParticleType CLOUD = simple("cloud", false);
    public static final SimpleParticleType CRIMSON_SPORE = simple("crimson_spore", false);
    public static final SimpleParticleType CRIT = simple("crit", false);
    public static final SimpleParticleType DAMAGE_INDICATOR = simple("damage_indicator", true);
    public static final SimpleParticleType DRAGON_BREATH = simple("dragon_breath", false);
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark", true);
    public static final SimpleParticleType END_ROD = simple("end_rod", false);
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter", true);
    public static final SimpleParticleType FLAME = simple("flame", false);
    public static final SimpleParticleType ITEM_SNOWBALL = simple("item_snowball", false);
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke", false);
    public static final SimpleParticleType LAVA = simple("lava", false);
    public static final SimpleParticleType PORTAL = simple("portal", false);
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal", false);
    public static final SimpleParticleType SCULK_CHARGE_POP = simple("sculk_charge_pop", true);
    public static final SimpleParticleType SCULK_SOUL = simple("sculk_soul", false);
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame", false);
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake", false);
    public static final SimpleParticleType SONIC_BOOM = simple("sonic_boom", true);
    public static final SimpleParticleType SOUL = simple("soul", false);
    public static final SimpleParticleType SQUID_INK = simple("squid_ink", true);
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack", true);
    public static final SimpleParticleType WHITE_ASH = simple("white_ash", false);

    private static SimpleParticleType simple(String id, boolean overrideLimiter) {
        return register(id, new SimpleParticleType(overrideLimiter));
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(id), type);
    }
}
