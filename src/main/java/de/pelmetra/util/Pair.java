/*
 * Immutable pair of two possibly null values, with helpers that swap them or feed both to a
 * two-argument function. The nested Predicate joins the two predicate shapes, so one object can
 * test either a Pair or its two parts, and its combinators keep that dual form.
 */
package de.pelmetra.util;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.ToDoubleBiFunction;
import java.util.function.ToIntBiFunction;
import java.util.function.ToLongBiFunction;

public record Pair<S, T>(S first, T second) {

    public interface Predicate<S, T> extends java.util.function.Predicate<Pair<S, T>>, BiPredicate<S, T> {

        /**
         * Unpacks the pair, leaving test(S, T) as the only abstract method, so a two-argument
         * lambda implements this interface.
         */
        @Override
        default boolean test(Pair<S, T> p) {
            return this.test(p.first(), p.second());
        }

        @Override
        default Predicate<S, T> negate() {
            return (s, t) -> !(this.test(s, t));
        }

        default Predicate<S, T> and(Predicate<? super S, ? super T> other) {
            Objects.requireNonNull(other);
            // Short-circuits: other is not tested when this predicate already fails.
            return (s, t) -> this.test(s, t) && other.test(s, t);
        }

        default Predicate<S, T> or(Predicate<? super S, ? super T> other) {
            Objects.requireNonNull(other);
            return (s, t) -> this.test(s, t) || other.test(s, t);
        }

        public static <S, T> Predicate<S, T> from(java.util.function.Predicate<Pair<S, T>> predicate) {
            // Overrides both forms: testing a Pair passes it through unchanged, while testing two
            // values first wraps them in a new Pair.
            return new Predicate<>() {
                @Override
                public boolean test(S s, T t) {
                    return predicate.test(new Pair<>(s, t));
                }
                @Override
                public boolean test(Pair<S, T> p) {
                    return predicate.test(p);
                }
            };
        }

        public static <S, T> Predicate<S, T> from(BiPredicate<? super S, ? super T> predicate) {
            return (s, t) -> predicate.test(s, t);
        }
    }

    public boolean isEmpty() {
        // True only when both parts are null; a pair with one null part is not empty.
        if (this.first == null && this.second == null) {
            return true;
        } else {
            return false;
        }
    }

    public Pair<T, S> swap() {
        // For example, (1, "a") becomes ("a", 1).
        return new Pair<>(this.second, this.first);
    }

    public <R> R apply(final BiFunction<? super S, ? super T, ? extends R> func) {
        return func.apply(first, second);
    }

    public int applyInt(final ToIntBiFunction<? super S, ? super T> func) {
        return func.applyAsInt(first, second);
    }

    public long applyLong(final ToLongBiFunction<? super S, ? super T> func) {
        return func.applyAsLong(first, second);
    }

    public double applyDouble(final ToDoubleBiFunction<? super S, ? super T> func) {
        return func.applyAsDouble(first, second);
    }

}
