// Stand-in for DFU's DataResult: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    /**
     * Here the message is computed at once; DFU's DataResult stores the supplier and calls it only
     * when read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public boolean isError() { return error != null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }
    /** The error message, empty on success. */
    public Optional<String> error() { return Optional.ofNullable(error); }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return error != null ? (DataResult<U>) this : success(f.apply(value));
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> f) {
        return error != null ? (DataResult<U>) this : f.apply(value);
    }

    @Override public String toString() { return error != null ? "DataResult.Error[" + error + "]" : "DataResult.Success[" + value + "]"; }
}
