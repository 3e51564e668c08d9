/*
 * Holds a double that a DoubleSupplier computes once, on first read, and caches as a boxed Double.
 * getAsDouble fills the cache through a locked double check and discards the supplier, and the
 * inspection methods read the cache without computing it. Each mapping method returns a fresh lazy
 * wrapper whose supplier calls getAsDouble. The flat variants also read, inside that supplier, the
 * wrapper their function returns.
 */
package de.pelmetra.util;

import java.util.Objects;
import java.util.function.DoubleFunction;
import java.util.function.DoublePredicate;
import java.util.function.DoubleSupplier;
import java.util.function.DoubleToIntFunction;
import java.util.function.DoubleToLongFunction;
import java.util.function.DoubleUnaryOperator;

public final class LazyDouble implements DoubleSupplier {
    private DoubleSupplier supplier;
    private volatile Double value;

    private LazyDouble(DoubleSupplier supplier) {
        this.supplier = Objects.requireNonNull(supplier);
    }

    public static <T> LazyDouble of(DoubleSupplier supplier) {
        return new LazyDouble(supplier);
    }

    @Override
    public double getAsDouble() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = supplier.getAsDouble();
                    // Once value is set the supplier is not called again, so the reference is
                    // cleared; hashCode checks isResolved before touching it.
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

    public <R> Lazy<R> map(DoubleFunction<R> mapper) {
        Objects.requireNonNull(mapper);
        return Lazy.of(() -> mapper.apply(getAsDouble()));
    }

    public <R> Lazy<R> flatMap(DoubleFunction<? extends Lazy<? extends R>> mapper) {
        Objects.requireNonNull(mapper);
        return map(d -> mapper.apply(d).get());
    }

    public LazyInt mapToInt(DoubleToIntFunction mapper) {
        Objects.requireNonNull(mapper);
        return LazyInt.of(() -> mapper.applyAsInt(getAsDouble()));
    }

    public LazyInt flatMapToInt(DoubleFunction<? extends LazyInt> mapper) {
        Objects.requireNonNull(mapper);
        return mapToInt(d -> mapper.apply(d).getAsInt());
    }

    public LazyDouble mapToDouble(DoubleUnaryOperator mapper) {
        Objects.requireNonNull(mapper);
        // For example, of(() -> 2.0).mapToDouble(d -> d * 3) yields 6.0 on its first getAsDouble,
        // which also resolves this instance to 2.0.
        return LazyDouble.of(() -> mapper.applyAsDouble(this.getAsDouble()));
    }

    public LazyDouble flatMapToDouble(DoubleFunction<? extends LazyDouble> mapper) {
        Objects.requireNonNull(mapper);
        return mapToDouble(d -> mapper.apply(d).getAsDouble());
    }

    public LazyLong mapToLong(DoubleToLongFunction mapper) {
        Objects.requireNonNull(mapper);
        return LazyLong.of(() -> mapper.applyAsLong(getAsDouble()));
    }

    public LazyLong flatMapToLong(DoubleFunction<? extends LazyLong> mapper) {
        Objects.requireNonNull(mapper);
        return mapToLong(d -> mapper.apply(d).getAsLong());
    }

    public LazyBoolean mapToBoolean(DoublePredicate mapper) {
        Objects.requireNonNull(mapper);
        return LazyBoolean.of(() -> mapper.test(getAsDouble()));
    }

    public LazyBoolean flatMapToBoolean(DoubleFunction<? extends LazyBoolean> mapper) {
        Objects.requireNonNull(mapper);
        return mapToBoolean(d -> mapper.apply(d).getAsBoolean());
    }

    @Override
    public synchronized int hashCode() {
        // Synchronized so the resolved check and the supplier read cannot interleave with
        // getAsDouble, which clears the supplier under the same monitor.
        return isResolved() ? value.hashCode() : supplier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LazyDouble other)) {
            return false;
        }

        // Objects.equals uses Double.equals, which compares bit patterns: two resolved NaN values
        // are equal, while 0.0 and -0.0 are not.
        if (this.isResolved() && other.isResolved() && Objects.equals(this.value, other.value)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        if (this.isResolved()) {
            // %f prints six fractional digits in the default locale, so 1.5 becomes 1.500000, or
            // 1,500000 where a comma is the decimal mark.
            return String.format("DoubleLazy[%f]", getAsDouble());
        }
        return "DoubleLazy.unresolved";
    }

}
