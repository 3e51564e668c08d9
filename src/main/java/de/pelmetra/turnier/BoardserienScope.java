/*
 * A base for scope keys that sort first by getTyp and then by comparing ordnungsNr element by
 * element. A shorter array that is a prefix of a longer one sorts first. equals needs the same
 * class and a compareTo result of zero, while hashCode uses only the numbers. The static
 * isDupliziert sorts scope classes into two groups.
 */
package de.pelmetra.turnier;

import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.TischBoardserienScope;

import java.util.Arrays;

public abstract class BoardserienScope implements Comparable<BoardserienScope>
{
	/**
	 * Stored as passed in by the subclass.
	 */
	private final int[] ordnungsNr;
	
	
	protected BoardserienScope(final int[] ordnungsNr)
	{
		this.ordnungsNr = ordnungsNr;
	}
	
	
	@Override
	public int compareTo(final BoardserienScope scope)
	{
		int result = getTyp() - scope.getTyp();
		
		if (result != 0)
		{
			return result;
		}
		
		for (int i = 0 ; i < ordnungsNr.length ; i++)
		{
			// Example: [1,2] compared with [1] gives 1, and [1] compared with [1,2] gives -1 at
			// the check after the loop.
			if (scope.ordnungsNr.length <= i)
			{
				return 1;
			}
			
			result = (ordnungsNr[i] - scope.ordnungsNr[i]);
			
			if (result != 0)
			{
				return result;
			}
		}
		
		if (scope.ordnungsNr.length > ordnungsNr.length)
		{
			return -1;
		}
		
		return 0;
	}
	
	
	@Override
	public int hashCode()
	{
		return Arrays.hashCode(ordnungsNr);
	}


	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null) return false;
		else if (obj == this) return true;
		else if (getClass().equals(obj.getClass()) && (compareTo((BoardserienScope)obj) == 0)) return true;
		
		return false;
	}


	public abstract boolean isDupliziert();
	
	
	/**
	 * Returns true for four scope classes. Any other class is expected, by assertion, to be
	 * MatchBoardserienScope or MatchSegmentBoardserienScope and gives false.
	 */
	public static boolean isDupliziert(final Class<? extends BoardserienScope> scopeClass)
	{
		if (DurchgangsBoardserienScope.class.equals(scopeClass)
		||  RundenBoardserienScope.class.equals(scopeClass)
		||  SegmentBoardserienScope.class.equals(scopeClass)
		||  TischBoardserienScope.class.equals(scopeClass))
		{
			return true;
		}
		else
		{
			assert MatchBoardserienScope.class.equals(scopeClass) || MatchSegmentBoardserienScope.class.equals(scopeClass);
		}
		
		return false;
	}
	
	
	@Override
	public abstract String toString();
	public abstract String getId();
	public abstract int getTyp();
}
