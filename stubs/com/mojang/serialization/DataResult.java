// Stand-in for DataFixerUpper's serialization/DataResult, only what CompanionAI calls.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of an encode or decode: a value, or an error message. */
public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // An error here never carries a partial result, so map and flatMap on it lose any value,
        // unlike DataFixerUpper's DataResult.
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return isSuccess() ? success(function.apply(result)) : error(error);
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> function) {
        return isSuccess() ? (DataResult<U>) function.apply(result) : error(error);
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(error.get());
        return result;
    }
}
