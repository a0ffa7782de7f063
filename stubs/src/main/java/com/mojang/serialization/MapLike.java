// Stand-in for DFU's MapLike: read access to a map value of some DynamicOps format.
package com.mojang.serialization;

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface MapLike<T> {
    T get(String key);

    Stream<Pair<T, T>> entries();
}
