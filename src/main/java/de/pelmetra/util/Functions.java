/*
 * Builds new functional-interface instances out of existing ones: functions that ignore their
 * argument and return a constant or a supplier's value, partial application that fixes one
 * argument, argument swapping, and conversion between two-argument functions and
 * function-returning functions. The same set is repeated for object results and for int, long and
 * double results, using the matching java.util.function primitive interfaces. Every method only
 * wraps its inputs in a lambda, so nothing runs until the returned function is applied. Each
 * application calls the wrapped function again, so no result is cached and side effects repeat.
 */
package de.pelmetra.util;

import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntBinaryOperator;
import java.util.function.IntSupplier;
import java.util.function.LongBinaryOperator;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.function.ToDoubleBiFunction;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntBiFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongBiFunction;
import java.util.function.ToLongFunction;

public class Functions
{
	private Functions() {}

	// Generic Functions

	public static <T> Function<Object, T> constant(T c) { return ___ -> c; }

	/**
	 * Calls supplier.get() anew on every apply, so a supplier returning fresh objects yields a
	 * different result per call, unlike constant.
	 */
	public static <T> Function<Object, T> supply(Supplier<? extends T> supplier) { return ___ -> supplier.get(); }

	/**
	 * param is captured when bind is called, while func runs on each get(); bind(String::length,
	 * "abc").get() yields 3.
	 */
	public static <T, R> Supplier<R> bind(Function<? super T, ? extends R> func, T param) { return () -> func.apply(param); }

	public static <T, U, R> Function<U, R> bindFirst(BiFunction<? super T, ? super U, ? extends R> func, T param) { return u -> func.apply(param, u); }

	/**
	 * Fixes the second argument: bindSecond((a, b) -> a - b, 2).apply(7) computes 7 - 2 = 5.
	 */
	public static <T, U, R> Function<T, R> bindSecond(BiFunction<? super T, ? super U, ? extends R> func, U param) { return t -> func.apply(t, param); }

	/**
	 * Reverses argument order, so the result takes the former second argument first: for f = (t,
	 * u) -> t - u, swap(f).apply(2, 5) calls f.apply(5, 2) and returns 3.
	 */
	public static <T, U, R> BiFunction<U, T, R> swap(BiFunction<? super T, ? super U, ? extends R> func) { return (u, t) -> func.apply(t, u); }

	public static <T> BinaryOperator<T> swap(BinaryOperator<T> op) { return (x, y) -> op.apply(y, x); }

	/**
	 * Each call of the outer function binds t through bindFirst, so curry(f).apply(a).apply(b)
	 * equals f.apply(a, b).
	 */
	public static <T, U, R> Function<T, Function<U, R>> curry(BiFunction<? super T, ? super U, ? extends R> func) { return t -> bindFirst(func, t); }

	/**
	 * Inverse of curry: the outer function is applied to t on every call before its result
	 * receives u, so uncurry(curry(f)) behaves like f.
	 */
	public static <T, U, R> BiFunction<T, U, R> uncurry(Function<? super T, ? extends Function<? super U, ? extends R>> func) { return (t, u) -> func.apply(t).apply(u); }

	// ToInt Functions

	public static ToIntFunction<Object> constantInt(int c) { return ___ -> c; }

	/**
	 * Like supply, but the caller chooses the ignored argument type, and the supplier is consulted
	 * on every applyAsInt.
	 */
	public static <T> ToIntFunction<T> supplyInt(IntSupplier supplier) { return ___ -> supplier.getAsInt(); }

	public static <T, R> IntSupplier bindToInt(ToIntFunction<? super T> func, T param) { return () -> func.applyAsInt(param); }

	public static <T, U> ToIntFunction<U> bindToIntFirst(ToIntBiFunction<? super T, ? super U> func, T param) { return u -> func.applyAsInt(param, u); }

	public static <T, U> ToIntFunction<T> bindToIntSecond(ToIntBiFunction<? super T, ? super U> func, U param) { return t -> func.applyAsInt(t, param); }

	public static <T, U> ToIntBiFunction<U, T> swapToInt(ToIntBiFunction<? super T, ? super U> func) { return (u, t) -> func.applyAsInt(t, u); }

	public static IntBinaryOperator swapToInt(IntBinaryOperator op) { return (x, y) -> op.applyAsInt(y, x); }

	/**
	 * The inner functions return a primitive int: curryToInt(f).apply(a) is a ToIntFunction that
	 * computes f.applyAsInt(a, u) for each u.
	 */
	public static <T, U> Function<T, ToIntFunction<U>> curryToInt(ToIntBiFunction<? super T, ? super U> func) { return t -> bindToIntFirst(func, t); }

	public static <T, U> ToIntBiFunction<T, U> uncurryToInt(Function<? super T, ? extends ToIntFunction<? super U>> func) { return (t, u) -> func.apply(t).applyAsInt(u); }

	// ToLong Functions

	public static ToLongFunction<Object> constantLong(long c) { return ___ -> c; }

	public static <T> ToLongFunction<T> supplyLong(LongSupplier supplier) { return ___ -> supplier.getAsLong(); }

	public static <T, R> LongSupplier bindToLong(ToLongFunction<? super T> func, T param) { return () -> func.applyAsLong(param); }

	public static <T, U> ToLongFunction<U> bindToLongFirst(ToLongBiFunction<? super T, ? super U> func, T param) { return u -> func.applyAsLong(param, u); }

	public static <T, U> ToLongFunction<T> bindToLongSecond(ToLongBiFunction<? super T, ? super U> func, U param) { return t -> func.applyAsLong(t, param); }

	public static <T, U> ToLongBiFunction<U, T> swapToLong(ToLongBiFunction<? super T, ? super U> func) { return (u, t) -> func.applyAsLong(t, u); }

	public static LongBinaryOperator swapToLong(LongBinaryOperator op) { return (x, y) -> op.applyAsLong(y, x); }

	public static <T, U> Function<T, ToLongFunction<U>> curryToLong(ToLongBiFunction<? super T, ? super U> func) { return t -> bindToLongFirst(func, t); }

	public static <T, U> ToLongBiFunction<T, U> uncurryToLong(Function<? super T, ? extends ToLongFunction<? super U>> func) { return (t, u) -> func.apply(t).applyAsLong(u); }

	// ToDouble Functions

	public static ToDoubleFunction<Object> constantDouble(double c) { return ___ -> c; }

	public static <T> ToDoubleFunction<T> supplyDouble(DoubleSupplier supplier) { return ___ -> supplier.getAsDouble(); }

	public static <T, R> DoubleSupplier bindToDouble(ToDoubleFunction<? super T> func, T param) { return () -> func.applyAsDouble(param); }

	public static <T, U> ToDoubleFunction<U> bindToDoubleFirst(ToDoubleBiFunction<? super T, ? super U> func, T param) { return u -> func.applyAsDouble(param, u); }

	public static <T, U> ToDoubleFunction<T> bindToDoubleSecond(ToDoubleBiFunction<? super T, ? super U> func, U param) { return t -> func.applyAsDouble(t, param); }

	public static <T, U> ToDoubleBiFunction<U, T> swapToDouble(ToDoubleBiFunction<? super T, ? super U> func) { return (u, t) -> func.applyAsDouble(t, u); }

	public static DoubleBinaryOperator swapToDouble(DoubleBinaryOperator op) { return (x, y) -> op.applyAsDouble(y, x); }

	public static <T, U> Function<T, ToDoubleFunction<U>> curryToDouble(ToDoubleBiFunction<? super T, ? super U> func) { return t -> bindToDoubleFirst(func, t); }

	public static <T, U> ToDoubleBiFunction<T, U> uncurryToDouble(Function<? super T, ? extends ToDoubleFunction<? super U>> func) { return (t, u) -> func.apply(t).applyAsDouble(u); }
}
