/*
 * Wraps a BooleanSupplier so its result is computed on the first successful read and cached
 * afterwards. getAsBoolean resolves under the instance lock with a double check, then drops the
 * supplier. isResolved, equals and toString look only at the cache. Each map variant returns a new
 * lazy wrapper whose supplier reads this one, so a chain stays unevaluated until its last link is
 * read.
 */
package de.pelmetra.util;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class LazyBoolean implements BooleanSupplier {
    private java.util.function.BooleanSupplier supplier;
    /**
     * Null means unresolved; volatile so the unlocked first check in getAsBoolean sees a value
     * stored by another thread.
     */
    private volatile Boolean value;

    private LazyBoolean(java.util.function.BooleanSupplier supplier) {
        this.supplier = Objects.requireNonNull(supplier);
    }

    public static <T> LazyBoolean of(java.util.function.BooleanSupplier supplier) {
        return new LazyBoolean(supplier);
    }

    @Override
    public boolean getAsBoolean() {
        if (value == null) {
            synchronized (this) {
                // Rechecked under the lock so a thread that waited here does not call the supplier
                // again after another thread stored the value.
                if (value == null) {
                    // If the supplier throws, value stays null and the supplier is kept, so the
                    // next read retries it.
                    value = supplier.getAsBoolean();
                    // Releasing the supplier lets anything it captured be garbage-collected; from
                    // here on only value is consulted.
                    supplier = null;
                }
            }
        }
        return value;
    }

    public boolean isResolved() {
        if (value != null) {
            return true;
        }
        return false;
    }

    public <R> Lazy<R> map(Function<Boolean, R> mapper) {
        Objects.requireNonNull(mapper);
        return Lazy.of(() -> mapper.apply(getAsBoolean()));
    }

    public <R> Lazy<R> flatMap(Function<Boolean, ? extends Lazy<? extends R>> mapper) {
        Objects.requireNonNull(mapper);
        // The Lazy that mapper returns is read inside the new supplier, so neither it nor this
        // instance is evaluated before that supplier runs.
        return map(mapper.andThen(Lazy::get));
    }

    public LazyInt mapToInt(ToIntFunction<Boolean> mapper) {
        Objects.requireNonNull(mapper);
        return LazyInt.of(() -> mapper.applyAsInt(getAsBoolean()));
    }

    public LazyInt flatMapToInt(Function<Boolean, ? extends LazyInt> mapper) {
        Objects.requireNonNull(mapper);
        return mapToInt(b -> mapper.apply(b).getAsInt());
    }

    public LazyDouble mapToDouble(ToDoubleFunction<Boolean> mapper) {
        Objects.requireNonNull(mapper);
        return LazyDouble.of(() -> mapper.applyAsDouble(getAsBoolean()));
    }

    public LazyDouble flatMapToDouble(Function<Boolean, ? extends LazyDouble> mapper) {
        Objects.requireNonNull(mapper);
        return mapToDouble(b -> mapper.apply(b).getAsDouble());
    }

    public LazyLong mapToLong(ToLongFunction<Boolean> mapper) {
        Objects.requireNonNull(mapper);
        return LazyLong.of(() -> mapper.applyAsLong(getAsBoolean()));
    }

    public LazyLong flatMapToLong(Function<Boolean, ? extends LazyLong> mapper) {
        Objects.requireNonNull(mapper);
        return mapToLong(b -> mapper.apply(b).getAsLong());
    }

    public LazyBoolean mapToBoolean(Predicate<Boolean> mapper) {
        Objects.requireNonNull(mapper);
        return of(() -> mapper.test(getAsBoolean()));
    }

    public LazyBoolean flatMapToBoolean(Function<Boolean, ? extends LazyBoolean> mapper) {
        Objects.requireNonNull(mapper);
        return mapToBoolean(b -> mapper.apply(b).getAsBoolean());
    }

    @Override
    public synchronized int hashCode() {
        return isResolved() ? value.hashCode() : supplier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LazyBoolean other)) {
            return false;
        }

        // Never forces evaluation: an unresolved instance equals only itself, even when another
        // instance wraps the same supplier.
        if (this.isResolved() && other.isResolved() && Objects.equals(this.value, other.value)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        if (this.isResolved()) {
            return String.format("LazyBoolean[%b]", getAsBoolean());
        }
        return "LazyBoolean.unresolved";
    }
}
