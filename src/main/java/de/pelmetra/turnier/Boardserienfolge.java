/*
 * An ordered, non-empty sequence of board-number ranges. get reads it cyclically by index, and the
 * minimum and maximum span all ranges. Equality, hashing and text all come from the range list.
 */
package de.pelmetra.turnier;

import de.pelmetra.util.IntegerRange;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Boardserienfolge implements Iterable<IntegerRange>
{
	private List<IntegerRange> boardserien = new ArrayList<IntegerRange>();
	
	
	public Boardserienfolge(final List<IntegerRange> boardserien)
	{
		// Drops null and empty ranges but keeps their order; an IllegalArgumentException follows
		// if none remain.
		Objects.requireNonNull(boardserien).stream()
			.filter(Objects::nonNull)
			.filter(Predicate.not(AbstractCollection::isEmpty))
			.forEachOrdered(this.boardserien::add);
		
		if (this.boardserien.isEmpty()) throw new IllegalArgumentException();
	}
	
	
	public Boardserienfolge(final int minBoardNr, final int maxBoardNr)
	{
		// The maximum is clamped to at least the minimum; (5, 3) gives the single range 5..5.
		this(Collections.singletonList(new IntegerRange(minBoardNr, Math.max(minBoardNr, maxBoardNr))));
	}
	
	
	public List<IntegerRange> getBoardserien()
	{
		return Collections.unmodifiableList(boardserien);
	}
	
	
	public IntegerRange get(final int index)
	{
		// Wraps the index; with 3 ranges, index 4 gives the second range. A negative index leaves
		// a negative remainder and throws.
		return boardserien.get(index % boardserien.size());
	}
	
	
	public int getMinimumBoardnummer()
	{
		// The list is non-empty after construction, so getAsInt always has a value.
		return boardserien.stream().mapToInt(IntegerRange::first).min().getAsInt();
	}
	
	
	public int getMaximumBoardnummer()
	{
		return boardserien.stream().mapToInt(IntegerRange::last).max().getAsInt();
	}
	
	
	public boolean isSimple()
	{
		if (boardserien.size() == 1) return true;
		
		return false;
	}
	
	
	@Override
	public int hashCode()
	{
		return boardserien.hashCode();
	}
	
	
	@Override
	public boolean equals(final Object obj)
	{
		if ((obj instanceof Boardserienfolge bsf) && boardserien.equals(bsf.boardserien)) return true;
		
		return false;
	}
	
	
	@Override
	public String toString()
	{
		return boardserien.stream()
				.map(IntegerRange::toString)
				.collect(Collectors.joining(", ", "(", ")"));
	}

	
	@Override
	public Iterator<IntegerRange> iterator()
	{
		// Iterates over the unmodifiable view, so remove through the iterator throws
		// UnsupportedOperationException.
		return getBoardserien().iterator();
	}
}
