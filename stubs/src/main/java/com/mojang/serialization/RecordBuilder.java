// Stand-in for DFU's RecordBuilder: collects the fields of a map value, then builds it.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface RecordBuilder<T> {
    RecordBuilder<T> add(String key, T value);

    /** Adds a field from an encoding result; an error fails the whole build. */
    RecordBuilder<T> add(String key, DataResult<T> value);

    DataResult<T> build(T prefix);

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final List<Pair<T, T>> entries = new ArrayList<>();
        private String error;

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }

        @Override public RecordBuilder<T> add(String key, T value) {
            entries.add(Pair.of(ops.createString(key), value));
            return this;
        }

        @Override public RecordBuilder<T> add(String key, DataResult<T> value) {
            if (value.isError()) {
                // Only the first error is kept; DFU joins the messages of several failing fields.
                if (error == null) error = value.error().get();
            } else {
                add(key, value.getOrThrow());
            }
            return this;
        }

        @Override public DataResult<T> build(T prefix) {
            if (error != null) {
                String message = error;
                return DataResult.error(() -> message);
            }
            if (prefix == null || prefix.equals(ops.empty())) return DataResult.success(ops.createMap(entries.stream()));
            return ops.getMap(prefix).map(m -> ops.createMap(Stream.concat(m.entries(), entries.stream())));
        }
    }
}
