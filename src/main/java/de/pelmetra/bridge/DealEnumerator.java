/*
 * Numbers each deal of a card set and decodes a number back into a deal, treating a deal as one
 * seat choice per card, with North before East before South before West. For each card,
 * countPossibleDeals gives how many completions follow from each seat. Encoding sums the counts of
 * the seats below the actual one, and decoding subtracts them again. getCount gives the exclusive
 * upper bound of the numbers.
 */
package de.pelmetra.bridge;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Set;

public class DealEnumerator
{
	public BigInteger toNumber(Deal deal)
	{
		int[] freePlaces = { 13, 13, 13, 13 };
		BigInteger result = BigInteger.ZERO;

		for (Suit s : Suit.VALUES)
		{
			for (Rank r : Rank.VALUES)
			{
				Card card = new Card(s, r);
				Direction dir = deal.getCardHolder(card);
				if (dir == null)
					throw new IllegalArgumentException("Missing card: " + card);

				int d = dir.ordinal();

				// The counts must use the open slots from before this card is placed, so the
				// decrement comes after them.
				BigInteger[] count = countPossibleDeals(freePlaces);
				for (int i = 0; i < d; i++)
					result = result.add(count[i]);

				freePlaces[d]--;
			}
		}

		return result;
	}

	public Deal toDeal(BigInteger id)
	{
		// bit mask with all 52 cards set
		return toDeal(id, new CardSet(4503599627370495L), new int[] { 13, 13, 13, 13 });
	}

	public Deal toDeal(BigInteger id, Set<Card> cards, int north, int east, int south, int west)
	{
		return toDeal(id, cards, new int[] { north, east, south, west });
	}

	public Deal toDeal(BigInteger id, Set<Card> cards, int[] freePlaces)
	{
		BigInteger rest = id;
		Direction[] directions = Direction.values();
		Deal deal = new Deal();

		for (Card card : cards)
		{
			BigInteger[] count = countPossibleDeals(freePlaces);
			int d = 0;
			// West needs no count because it takes whatever remains, so the walk stops at index 3.
			while (rest.compareTo(count[d]) >= 0)
			{
				rest = rest.subtract(count[d]);
				d++;
				if (d == 3)
					break;
			}

			// Choosing a full seat, or having rest left after the last card, means id was out of
			// range.
			if (freePlaces[d]-- == 0)
				throw new IllegalArgumentException("Illegal id: " + id);

			deal.getHand(directions[d]).add(card);
		}

		if (rest.signum() != 0)
			throw new IllegalArgumentException("Illegal id: " + id);

		return deal;
	}

	/**
	 * Products of binomials over the cards left after the current one. Open slots {1,1,0,0} give
	 * {1,1,0}, so id 0 puts the card with North and id 1 puts it with East.
	 */
	private BigInteger[] countPossibleDeals(int[] freePlaces)
	{
		final int sw = freePlaces[2] + freePlaces[3];
		final int esw = freePlaces[1] + sw;
		final int nesw = freePlaces[0] + esw;

		final BigInteger east = choose(esw, freePlaces[1]);
		final BigInteger south = choose(sw, freePlaces[2]);

		final BigInteger northX = choose(nesw - 1, freePlaces[0]);
		final BigInteger eastX = choose(esw - 1, freePlaces[1]);

		final BigInteger northXY = choose(nesw - 1, freePlaces[0] - 1);
		final BigInteger eastXY = choose(esw - 1, freePlaces[1] - 1);
		final BigInteger southXY = choose(sw - 1, freePlaces[2] - 1);

		BigInteger[] countDeals = new BigInteger[3];

		countDeals[0] = northXY.multiply(east).multiply(south);
		countDeals[1] = northX.multiply(eastXY).multiply(south);
		countDeals[2] = northX.multiply(eastX).multiply(southXY);

		return countDeals;
	}

	private BigInteger choose(int n, int k)
	{
		return (n < 0 || k < 0 || n < k) ? BigInteger.ZERO : BigInteger.valueOf(BridgeMath.choose(n, k));
	}

	public BigInteger getCount(int... freePlaces)
	{
		// Product of C(remaining, count) over all but the last seat, which takes the rest; four
		// 13s give C(52,13)·C(39,13)·C(26,13).
		int sum = Arrays.stream(freePlaces).sum();
		BigInteger result = choose(sum, freePlaces[0]);
		for (int i = 1; i < freePlaces.length - 1; i++)
		{
			sum -= freePlaces[i - 1];
			result = result.multiply(choose(sum, freePlaces[i]));
		}

		return result;
	}
}
