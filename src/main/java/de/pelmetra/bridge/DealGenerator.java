/*
 * Draws uniformly random deals by picking a random number below the deal count and decoding it
 * with DealEnumerator. fill does the same for only the cards and seats still open in a partial
 * deal.
 */
package de.pelmetra.bridge;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DealGenerator
{
	private final SecureRandom		random1		= new SecureRandom();
	private final SecureRandom		random2		= new SecureRandom();
	private final DealEnumerator	enumerator	= new DealEnumerator();
	private final BigInteger		max			= enumerator.getCount(13, 13, 13, 13);

	public Deal nextDeal()
	{
		BigInteger id = getRandomId(max, 64, 32); // this is a 96Bit number
		return enumerator.toDeal(id);
	}

	public void fill(Deal deal)
	{
		// bit mask with all 52 cards set
		CardSet h = new CardSet(4503599627370495L);
		int[] freePlaces = new int[4];

		for (Direction dir : Direction.VALUES)
		{
			CardSet hand = deal.getHand(dir);
			// A hand holding more than 13 cards makes its slot count negative.
			freePlaces[dir.ordinal()] = 13 - hand.size();
			h.removeAll(hand);
		}

		BigInteger maxId = enumerator.getCount(freePlaces);
		BigInteger id = getRandomId(maxId);
		Deal restDeal = enumerator.toDeal(id, h, freePlaces);
		for (Direction dir : Direction.VALUES)
		{
			deal.getHand(dir).addAll(restDeal.getHand(dir));
		}
	}

	/**
	 * Takes at most 64 bits from random1 and the remaining bits from random2.
	 */
	private BigInteger getRandomId(BigInteger maxId)
	{
		int bits1 = maxId.bitLength();
		int bits2;
		if (bits1 <= 64)
			bits2 = 0;
		else
		{
			bits2 = bits1 - 64;
			bits1 = 64;
		}

		return getRandomId(maxId, bits1, bits2);
	}

	private BigInteger getRandomId(BigInteger maxId, int bits1, int bits2)
	{
		BigInteger id;
		// Rejection sampling: draws repeat until they fall below maxId, so every value in range is
		// equally likely.
		do
		{
			id = new BigInteger(bits1, random1);
			if (bits2 > 0)
				id = id.shiftLeft(bits2).add(new BigInteger(bits2, random2));

		} while (id.compareTo(maxId) >= 0);

		return id;
	}
}
