// Stand-in for DataFixerUpper's serialization/DataResult, only what CompanionAI calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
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
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(result) : Optional.empty();
    }

    /** The error message, empty on success. */
    public Optional<String> error() {
        return isError() ? Optional.of(error.get()) : Optional.empty();
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return isSuccess() ? success(function.apply(result)) : error(error);
    }

    @SuppressWarnings("unchecked")
    public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> function) {
        return isSuccess() ? (DataResult<U>) function.apply(result) : error(error);
    }

    /** The value; on error, hands the message to onError and returns empty. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(error.get());
        return result();
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(error.get());
        return result;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error.get() + "']";
    }
}
