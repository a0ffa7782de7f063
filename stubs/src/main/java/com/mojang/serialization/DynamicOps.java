// Stand-in for DFU's DynamicOps: how one data format (JSON here) builds and reads values.
package com.mojang.serialization;

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<MapLike<T>> getMap(T input);

    /** The same value in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }
}
