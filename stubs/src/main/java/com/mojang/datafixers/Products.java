// Stand-in for DataFixerUpper's Products: the grouped record fields that RecordCodecBuilder applies to a constructor.
package com.mojang.datafixers;

import java.util.List;

import com.mojang.datafixers.util.Function7;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {
    private Products() {}

    public record P7<O, T1, T2, T3, T4, T5, T6, T7>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
            RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5,
            RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance,
                Function7<T1, T2, T3, T4, T5, T6, T7, O> function) {
            return RecordCodecBuilder.record(List.of(t1, t2, t3, t4, t5, t6, t7), v -> function.apply(
                    (T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
        }
    }
}
