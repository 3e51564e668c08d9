/*
 * Converts a score difference into IMPs and back into a point range. impTabelle holds the upper
 * bound of each IMP step, and the step count is the maximum (TOP).
 */
package de.pelmetra.bridge.score;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;

public class Imps
{
	private static int[] impTabelle = new int[]
	{
		10,
		40,
		80,
		120,
		160,
		210,
		260,
		310,
		360,
		420,
		490,
		590,
		740,
		890,
		1090,
		1290,
		1490,
		1740,
		1990,
		2240,
		2490,
		2990,
		3490,
		3990,
	};

    public static final FixedDecimal TOP = new FixedDecimal( impTabelle.length, 1 );
    public static final FixedDecimal BOTTOM = TOP.negate();
	
	private Imps()
	{
	}
	
	public static int getImps( final int differenz)
	{
		// Callers must pass multiples of 10, the granularity that the table bounds assume.
		assert differenz % 10 == 0;
		if ( differenz < 0 )
		{
			return -getImps( -differenz);
		}
		// Returns the first step whose bound covers the difference: 50 fails at 10 and 40 and fits
		// 80, giving 2.
		for ( int i = 0; i < impTabelle.length; i++ )
		{	
			if ( differenz <= impTabelle[ i ] )
			{
				return i;
			}
		}
		return impTabelle.length;
	}
	
	public static int getMaxImps()
	{
		return impTabelle.length;
	}
	
	public static Pair<Integer, Integer> getBounds(final int imps)
	{
		if ( imps < 0 )
		{
			Pair<Integer, Integer> bounds = getBounds( -imps );
			return new Pair<Integer, Integer>( ( bounds.second() != null ) ? Integer.valueOf( -bounds.second() ) : null, -bounds.first() );
		}
		if ( imps < impTabelle.length )
		{
			if ( imps == 0 )
			{
				return new Pair<Integer, Integer>( -10, 10 );
			}
			// A step's range runs from 10 above the previous bound up to its own bound: 2 gives
			// (50, 80). A null upper bound means the range is open.
			return new Pair<Integer, Integer> ( impTabelle[ imps - 1 ] + 10, impTabelle[ imps ] );
		}
		return new Pair<Integer, Integer>( impTabelle[impTabelle.length-1]+10, null );
	}

	public static int getAveragePoints( final int imps )
	{
		if ( imps < 0 )
		{
			return -getAveragePoints( -imps );
		}
		Pair<Integer, Integer> bounds = getBounds( imps );
		if ( bounds.second() != null )
		{
			// Midpoint rounded down to a multiple of 10: (50 + 80) / 20 * 10 = 60.
			return (bounds.first() + bounds.second()) / 20 * 10;
		}
		return bounds.first();
	}	
}
