/*
 * Memoises the int produced by an IntSupplier: the first successful getAsInt computes and stores
 * it, and later calls return the stored value. Resolution uses double-checked locking on the
 * instance and forgets the supplier afterwards. Mapping methods compose new LazyInt, LazyLong,
 * LazyDouble, LazyBoolean or Lazy wrappers whose suppliers call getAsInt, so nothing runs until a
 * result in the chain is read.
 */
package de.pelmetra.util;

import java.util.Objects;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;
import java.util.function.IntSupplier;
import java.util.function.IntToDoubleFunction;
import java.util.function.IntToLongFunction;
import java.util.function.IntUnaryOperator;

public final class LazyInt implements IntSupplier {
    private IntSupplier supplier;
    /**
     * Stays null until resolution; a result of 0 is stored as a non-null Integer, so zero still
     * counts as resolved.
     */
    private volatile Integer value;

    private LazyInt(IntSupplier supplier) {
        this.supplier = Objects.requireNonNull(supplier);
    }

    public static <T> LazyInt of(IntSupplier supplier) {
        return new LazyInt(supplier);
    }

    @Override
    public int getAsInt() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    // A supplier that throws leaves value null and keeps the supplier, so the
                    // exception reaches the caller and the next read tries again.
                    value = supplier.getAsInt();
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

    public <R> Lazy<R> map(IntFunction<R> mapper) {
        Objects.requireNonNull(mapper);
        return Lazy.of(() -> mapper.apply(getAsInt()));
    }

    public <R> Lazy<R> flatMap(IntFunction<? extends Lazy<? extends R>> mapper) {
        Objects.requireNonNull(mapper);
        return map(i -> mapper.apply(i).get());
    }

    public LazyInt mapToInt(IntUnaryOperator mapper) {
        Objects.requireNonNull(mapper);
        return LazyInt.of(() -> mapper.applyAsInt(getAsInt()));
    }

    public LazyInt flatMapToInt(IntFunction<? extends LazyInt> mapper) {
        Objects.requireNonNull(mapper);
        // mapper.apply runs only when the result is read, and the LazyInt it returns is resolved
        // at once inside that call; for example, i -> LazyInt.of(() -> i + 1) on a value of 4
        // gives 5.
        return mapToInt(i -> mapper.apply(i).getAsInt());
    }

    public LazyDouble mapToDouble(IntToDoubleFunction mapper) {
        Objects.requireNonNull(mapper);
        return LazyDouble.of(() -> mapper.applyAsDouble(getAsInt()));
    }

    public LazyDouble flatMapToDouble(IntFunction<? extends LazyDouble> mapper) {
        Objects.requireNonNull(mapper);
        return mapToDouble(i -> mapper.apply(i).getAsDouble());
    }

    public LazyLong mapToLong(IntToLongFunction mapper) {
        Objects.requireNonNull(mapper);
        return LazyLong.of(() -> mapper.applyAsLong(getAsInt()));
    }

    public LazyLong flatMapToLong(IntFunction<? extends LazyLong> mapper) {
        Objects.requireNonNull(mapper);
        return mapToLong(i -> mapper.apply(i).getAsLong());
    }

    public LazyBoolean mapToBoolean(IntPredicate mapper) {
        Objects.requireNonNull(mapper);
        return LazyBoolean.of(() -> mapper.test(getAsInt()));
    }

    public LazyBoolean flatMapToBoolean(IntFunction<? extends LazyBoolean> mapper) {
        Objects.requireNonNull(mapper);
        return mapToBoolean(i -> mapper.apply(i).getAsBoolean());
    }

    @Override
    public synchronized int hashCode() {
        // Before resolution the hash comes from the supplier object and after it from the boxed
        // value, so resolved instances with equal ints hash alike.
        return isResolved() ? value.hashCode() : supplier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LazyInt other)) {
            return false;
        }

        if (this.isResolved() && other.isResolved() && Objects.equals(this.value, other.value)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        if (this.isResolved()) {
            return String.format("LazyInt[%d]", getAsInt());
        }
        return "LazyInt.unresolved";
    }

}
