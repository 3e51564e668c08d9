/*
 * Defers a LongSupplier until the first getAsLong, then keeps its result so later reads skip the
 * computation. The value is published through a volatile field after a locked recheck, and the
 * supplier is dropped once it has produced a value. Mapping and flat-mapping return new lazy
 * wrappers of each primitive kind or Lazy, each pulling from this instance when read.
 */
package de.pelmetra.util;

import java.util.Objects;
import java.util.function.LongFunction;
import java.util.function.LongPredicate;
import java.util.function.LongSupplier;
import java.util.function.LongToDoubleFunction;
import java.util.function.LongToIntFunction;
import java.util.function.LongUnaryOperator;

public final class LazyLong implements LongSupplier {
    private LongSupplier supplier;
    /**
     * Doubles as the resolved flag: null before the first successful computation, the boxed result
     * afterwards.
     */
    private volatile Long value;

    private LazyLong(LongSupplier supplier) {
        this.supplier = Objects.requireNonNull(supplier);
    }

    public static <T> LazyLong of(LongSupplier supplier) {
        return new LazyLong(supplier);
    }

    @Override
    public long getAsLong() {
        if (value == null) {
            synchronized (this) {
                // Only one thread can be inside this block at a time, so a thread that waited for
                // the lock finds value set and skips the supplier.
                if (value == null) {
                    value = supplier.getAsLong();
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

    public <R> Lazy<R> map(LongFunction<R> mapper) {
        Objects.requireNonNull(mapper);
        return Lazy.of(() -> mapper.apply(getAsLong()));
    }

    public <R> Lazy<R> flatMap(LongFunction<? extends Lazy<? extends R>> mapper) {
        Objects.requireNonNull(mapper);
        return map(l -> mapper.apply(l).get());
    }

    public LazyInt mapToInt(LongToIntFunction mapper) {
        Objects.requireNonNull(mapper);
        return LazyInt.of(() -> mapper.applyAsInt(getAsLong()));
    }

    public LazyInt flatMapToInt(LongFunction<? extends LazyInt> mapper) {
        Objects.requireNonNull(mapper);
        return mapToInt(l -> mapper.apply(l).getAsInt());
    }

    public LazyDouble mapToDouble(LongToDoubleFunction mapper) {
        Objects.requireNonNull(mapper);
        return LazyDouble.of(() -> mapper.applyAsDouble(getAsLong()));
    }

    public LazyDouble flatMapToDouble(LongFunction<? extends LazyDouble> mapper) {
        Objects.requireNonNull(mapper);
        return mapToDouble(l -> mapper.apply(l).getAsDouble());
    }

    public LazyLong mapToLong(LongUnaryOperator mapper) {
        Objects.requireNonNull(mapper);
        // Example: with a source of 10L, mapToLong(l -> l * l) gives 100L; reading the result runs
        // this getAsLong first, then the operator.
        return LazyLong.of(() -> mapper.applyAsLong(this.getAsLong()));
    }

    public LazyLong flatMapToLong(LongFunction<? extends LazyLong> mapper) {
        Objects.requireNonNull(mapper);
        return mapToLong(l -> mapper.apply(l).getAsLong());
    }

    public LazyBoolean mapToBoolean(LongPredicate mapper) {
        Objects.requireNonNull(mapper);
        return LazyBoolean.of(() -> mapper.test(getAsLong()));
    }

    public LazyBoolean flatMapToBoolean(LongFunction<? extends LazyBoolean> mapper) {
        Objects.requireNonNull(mapper);
        // The LazyBoolean chosen by mapper is read straight away inside the new supplier, so its
        // own laziness ends there.
        return mapToBoolean(l -> mapper.apply(l).getAsBoolean());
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
        if (!(obj instanceof LazyLong other)) {
            return false;
        }

        // Compares the boxed results with Long.equals; if either side has not been read yet the
        // answer is false and neither side is computed.
        if (this.isResolved() && other.isResolved() && Objects.equals(this.value, other.value)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        if (this.isResolved()) {
            return String.format("LazyLong[%d]", getAsLong());
        }
        return "LazyLong.unresolved";
    }

}
