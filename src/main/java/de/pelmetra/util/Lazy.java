package de.pelmetra.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

/**
 * Eine Hilfsklasse für verzögerte, synchronisierte Initialisierungen (Lazy Loading).
 * <p>
 * Der Wert wird beim ersten Aufruf von get() mit Hilfe des Ressourcenanforderers ermittelt und danach zwischengespeichert.
 * </p>
 */
public final class Lazy<T>
implements Supplier<T>
{
	/**
	 * Der Ressourcenanforderer. Nach der Ermittlung des Wertes <code>null</code>.
	 */
	private Supplier<? extends T> supplier;

	/**
	 * Der ermittelte optionale Wert, oder <code>null</code>, solange er noch nicht ermittelt wurde.
	 */
	private volatile Optional<T> value;

	private Lazy(Supplier<? extends T> supplier)
	{
		this.supplier = Objects.requireNonNull(supplier);
	}

	/**
	 * Erzeugt ein Lazy-Objekt für den Wert, den der übergebene Ressourcenanforderer liefert.
	 */
	public static <T> Lazy<T> of(Supplier<? extends T> supplier)
	{
		return new Lazy<>(supplier);
	}

	/**
	 * Liefert den Wert. Beim ersten Aufruf wird er mit Hilfe des Ressourcenanforderers ermittelt.
	 * <p>
	 * @return Der Wert oder <code>null</code>.
	 */
	@Override
	public T get()
	{
		// Double-checked locking. Because value is volatile, a thread that sees it non-null also
		// sees the finished Optional.
		if (value == null)
		{
			synchronized (this)
			{
				if (value == null)
				{
					// The Optional tells a computed null apart from "not yet computed", so a
					// supplier that returns null is not called again.
					value = Optional.ofNullable(supplier.get());
					// Releases the supplier and anything it captures. If supplier.get() throws,
					// value stays null and the next get() tries again.
					supplier = null;
				}
			}
		}

		// Gives null when the supplier returned null.
		return value.orElse(null);
	}

	/**
	 * Prüft, ob der Wert bereits ermittelt wurde.
	 *
	 * @return Einen {@link Boolean}.
	 */
	public boolean isResolved()
	{
		// Reads without locking, so it can return false while another thread is still computing.
		return value != null;
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Function Transformierers}.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein {@link Lazy Lazy-Objekt} des transformierten Wertes.
	 */
	public <R> Lazy<R> map(Function<? super T, ? extends R> mapper)
	{
		Objects.requireNonNull(mapper);

		// The new Lazy caches its own result. The mapper runs at most once and forces this value
		// only then.
		return new Lazy<>(() -> mapper.apply(get()));
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Function Transformierers}, der ein {@link Lazy Lazy-Objekt} liefert.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public <R> Lazy<R> flatMap(Function<? super T, ? extends Lazy<? extends R>> mapper)
	{
		Objects.requireNonNull(mapper);

		// The inner Lazy is resolved inside the outer computation, so the result holds the plain
		// value.
		return map(mapper.andThen(Lazy::get));
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link ToIntFunction Transformierers}.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyInt mapToInt(ToIntFunction<T> mapper)
	{
		Objects.requireNonNull(mapper);

		// get() forces this value only when the result is evaluated.
		return LazyInt.of(() -> mapper.applyAsInt(get()));
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Function Transformierers}, der ein {@link LazyInt} liefert.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyInt flatMapToInt(Function<? super T, ? extends LazyInt> mapper)
	{
		Objects.requireNonNull(mapper);

		return mapToInt(t -> mapper.apply(t).getAsInt());
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link ToDoubleFunction Transformierers}.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyDouble mapToDouble(ToDoubleFunction<T> mapper)
	{
		Objects.requireNonNull(mapper);

		return LazyDouble.of(() -> mapper.applyAsDouble(get()));
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Function Transformierers}, der ein {@link LazyDouble} liefert.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyDouble flatMapToDouble(Function<? super T, ? extends LazyDouble> mapper)
	{
		Objects.requireNonNull(mapper);

		return mapToDouble(t -> mapper.apply(t).getAsDouble());
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link ToLongFunction Transformierers}.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyLong mapToLong(ToLongFunction<T> mapper)
	{
		Objects.requireNonNull(mapper);

		return LazyLong.of(() -> mapper.applyAsLong(get()));
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Function Transformierers}, der ein {@link LazyLong} liefert.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyLong flatMapToLong(Function<? super T, ? extends LazyLong> mapper)
	{
		Objects.requireNonNull(mapper);

		return mapToLong(t -> mapper.apply(t).getAsLong());
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Predicate Transformierers}.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyBoolean mapToBoolean(Predicate<T> mapper)
	{
		Objects.requireNonNull(mapper);

		return LazyBoolean.of(() -> mapper.test(get()));
	}

	/**
	 * Transformiert dieses Lazy-Objekt mit Hilfe eines {@link Function Transformierers}, der ein {@link LazyBoolean} liefert.
	 * <p>
	 * Der Transformierer wird erst beim Abruf des Ergebnisses ausgeführt.
	 * </p>
	 * <p>
	 * @param mapper Der Transformierer.
	 * @return Ein Lazy-Objekt des transformierten Wertes.
	 */
	public LazyBoolean flatMapToBoolean(Function<? super T, ? extends LazyBoolean> mapper)
	{
		Objects.requireNonNull(mapper);

		return mapToBoolean(t -> mapper.apply(t).getAsBoolean());
	}

	@Override
	public synchronized int hashCode()
	{
		// Synchronized with get(), which nulls the supplier under the same lock. The hash changes
		// once the value is resolved.
		return isResolved() ? value.hashCode() : supplier.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;

		if (!(obj instanceof Lazy<?>))
			return false;
		var other = (Lazy<?>) obj;
		// Never triggers computation, so an unresolved Lazy equals only itself. Two resolved null
		// values are equal.
		if (isResolved() && other.isResolved() && Objects.equals(value, other.value))
			return true;

		return false;
	}

	@Override
	public String toString()
	{
		if (isResolved())
			return String.format("Lazy[%s]", get());

		return "Lazy.unresolved";
	}
}
