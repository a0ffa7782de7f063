/*
 * Carries the per-particle parameters of a wake particle and builds the two codecs its particle
 * type needs: a map codec for data formats and a stream codec for network packets. Both codecs are
 * created per particle type and capture it, since the type itself is never written.
 */
package com.er.particle;

import com.er.wake.WakeSpec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * The payload of a weapon wake particle. The family is the particle type itself, while size,
 * life, drift, gravity and delay are serialized with every particle. The part is not
 * serialized and is always null after decoding.
 */
public record BladeWakeOptions(ParticleType<BladeWakeOptions> type, WakeSpec.Part part,
    float size, int life, float driftX, float driftY, float driftZ, float gravity, int delay)
    implements ParticleOptions {

    /**
     * Field keys are the short names given here, so data written under dx, dy and dz is read back
     * into driftX, driftY and driftZ.
     */
    public static MapCodec<BladeWakeOptions> codec(ParticleType<BladeWakeOptions> type) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.FLOAT.fieldOf("size").forGetter(BladeWakeOptions::size),
            Codec.INT.fieldOf("life").forGetter(BladeWakeOptions::life),
            Codec.FLOAT.fieldOf("dx").forGetter(BladeWakeOptions::driftX),
            Codec.FLOAT.fieldOf("dy").forGetter(BladeWakeOptions::driftY),
            Codec.FLOAT.fieldOf("dz").forGetter(BladeWakeOptions::driftZ),
            Codec.FLOAT.fieldOf("gravity").forGetter(BladeWakeOptions::gravity),
            Codec.INT.fieldOf("delay").forGetter(BladeWakeOptions::delay)
        ).apply(i, (s, l, dx, dy, dz, g, d) ->
            new BladeWakeOptions(type, null, s, l, dx, dy, dz, g, d)));
    }

    /**
     * Writes and reads follow the same fixed order with no tags, so any field change must update
     * both lambdas together. Life and delay use variable-length ints, and each float takes four
     * bytes.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, BladeWakeOptions> streamCodec(
        ParticleType<BladeWakeOptions> type) {
        return StreamCodec.of(
            (buf, o) -> {
                buf.writeFloat(o.size);
                buf.writeVarInt(o.life);
                buf.writeFloat(o.driftX);
                buf.writeFloat(o.driftY);
                buf.writeFloat(o.driftZ);
                buf.writeFloat(o.gravity);
                buf.writeVarInt(o.delay);
            },
            buf -> new BladeWakeOptions(type, null,
                buf.readFloat(), buf.readVarInt(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readVarInt()));
    }

    /**
     * Returns the captured type, which is how the family survives a round trip.
     */
    @Override
    public ParticleType<?> getType() {
        return type;
    }
}
