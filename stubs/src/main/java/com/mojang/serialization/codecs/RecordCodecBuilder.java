// Stand-in for DFU's RecordCodecBuilder: builds a map codec from record fields and a constructor.
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import com.mojang.datafixers.Products;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

/** One field of record O (its map codec and getter); for F == O, the finished record. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    /** The record codec: every field decoded in order, then the constructor applied to the values. */
    public static <O> RecordCodecBuilder<O, O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override public <T> Stream<T> keys(DynamicOps<T> ops) {
                return fields.stream().flatMap(f -> f.codec.keys(ops));
            }

            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, input);
                    // Decoding stops at the first failing field; DFU still decodes the rest and
                    // joins their error messages.
                    if (r.isError()) return DataResult.error(() -> r.error().get());
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                for (RecordCodecBuilder<O, ?> f : fields) prefix = f.encodeField(input, ops, prefix);
                return prefix;
            }
        };
        return new RecordCodecBuilder<>(codec, o -> o);
    }

    private <T> RecordBuilder<T> encodeField(O record, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        return codec.encode(getter.apply(record), ops, prefix);
    }

    public static final class Instance<O> {
        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<O, T1, T2, T3, T4, T5, T6, T7> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }
    }
}
