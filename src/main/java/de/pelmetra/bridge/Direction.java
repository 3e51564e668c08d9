/*
 * Seats at the table in clockwise order North, East, South, West; the rotation helpers rely on
 * this ordinal order.
 */
package de.pelmetra.bridge;

import de.pelmetra.bridge.resource.BridgeBundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum Direction
{
	NORTH, EAST, SOUTH, WEST;

	public static final List<Direction>	VALUES			= Collections.unmodifiableList(Arrays.asList(values()));

	public boolean isNorthSouth()
	{
		return this == NORTH || this == SOUTH;
	}

	public boolean isEastWest()
	{
		return this == EAST || this == WEST;
	}

	public Direction getLHO()
	{
		// The left-hand opponent is the next seat. In getRHO, +3 mod 4 steps back one seat, and in
		// getPartner, +2 gives the opposite seat.
		return VALUES.get((ordinal() + 1) % 4);
	}

	public Direction getRHO()
	{
		return VALUES.get((ordinal() + 3) % 4);
	}

	public Direction getPartner()
	{
		return VALUES.get((ordinal() + 2) % 4);
	}

	public String getAbbrevation(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name() + "_Short");
	}

	public String getAbbrevation()
	{
		return getAbbrevation(Locale.getDefault());
	}

	public String toString(Locale locale)
	{
		return BridgeBundle.getBundle(locale).getString(this.name());
	}

	@Override
	public String toString()
	{
		return toString(Locale.getDefault());
	}

	public static Direction getDealer(int number)
	{
		// Board 1 gives NORTH, 2 gives EAST and 5 gives NORTH again. A number below 1 gives a
		// negative index, and get throws.
		int index = (number - 1) % 4;
		return VALUES.get(index);
	}

	public static Direction getDirection(String abbrevation, Locale locale)
	{
		for (Direction direction : VALUES)
			if (direction.getAbbrevation(locale).equalsIgnoreCase(abbrevation))
				return direction;

		return null;
	}

	/**
	 * Returns the seats in rotated order beginning at start, e.g. SOUTH gives SOUTH, WEST, NORTH,
	 * EAST. values() returns a fresh array on each call, so callers may change the result.
	 */
	public static Direction[] values(Direction start)
	{
		Direction[] values = values();
		int index = start.ordinal();
		if (index > 0)
		{
			Direction[] v = new Direction[4];
			System.arraycopy(values, index, v, 0, 4 - index);
			System.arraycopy(values, 0, v, 4 - index, index);
			return v;
		}

		return values;
	}
}
