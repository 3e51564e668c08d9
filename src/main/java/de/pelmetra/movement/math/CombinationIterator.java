package de.pelmetra.movement.math;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * CombinationIterator bietet einen einfachen Algorithmus um von aller möglichen binären Kombinationen einer gegebenen
 * Länge zu iterieren.
 */
public class CombinationIterator
    implements Iterator<boolean[]>
{
	/**
	 * combination is null both before the first use and after the end; ended tells the two states
	 * apart.
	 */
	private boolean[]	combination;
	private final int length;

	private boolean ended;

	/**
	 * Erzeugt einen Iterator aller binärer Kombinationen der gegebenen Länge.
	 * @param length die Länge jeder Kombination mit der der Iterator iterieren soll
	 */
	public CombinationIterator(int length)
	{
		// The length must be positive, because step() always touches combination[0].
		assert length > 0;
		this.length = length;
	}

	private void init()
	{
		// The first candidate is all false; if check() rejects it, the iterator moves on to the
		// next accepted one.
		combination = new boolean[length];
		if (!check(combination))
			step();
	}

	@Override
	public final boolean hasNext()
	{
		if (ended)
			return false;
		if (combination == null)
		{
			init();
			// init() may already run out of combinations, in which case this call returns false.
			return hasNext();
		}
		return true;
	}

	@Override
	public final boolean[] next()
	{
		if (combination == null)
		{
			if (ended)
				throw new NoSuchElementException();
			init();
			return next();
		}
		// A copy is returned so that later steps do not change arrays already handed out.
		boolean[] result = combination.clone();
		step();
		return result;
	}

	/**
	 * Zählt die Kombination binär hoch, bis eine gültige Kombination gefunden ist oder alle Kombinationen durchlaufen
	 * sind.
	 */
	private void step()
	{
		while (true)
		{
			int i = 0;
			// This is a binary increment with index 0 as the lowest bit. Example for length 2: FF,
			// TF, FT, TT. Incrementing TT sets all bits false and ends the iteration.
			while (!(combination[i] = !combination[i]))
			{
				if (++i == length)
				{
					combination = null;
					ended = true;
					return;
				}
			}
			if (check(combination))
				return;
		}
	}

	@Override
	public final void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Dieser Algorithmus gibt immer true zurück. Subklassen können eine eigene Implementation dieser Methode anbieten,
	 * so das nur gemäß dieser Methode gültige Kombinationen zurück geliefert werden.
	 * @param combination die zu überprüfende Kombination
	 * @return true, wenn die angegebene Kombination zurück gegeben werden darf.
	 */
	protected boolean check(@SuppressWarnings("unused")
	boolean[] combination)
	{
		// The default accepts every combination, so all 2^length arrays are produced.
		return true;
	}
}
