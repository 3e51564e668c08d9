/*
 * Deals random hands by shuffling a copy of a fixed 52-card deck and cutting it into four blocks
 * of 13. It can also complete a partial deal by shuffling only the cards no hand holds.
 */
package de.pelmetra.bridge;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Shuffle
{
	private static final Card[]	CARDS	= new Card[52];
	/**
	 * SecureRandom by default; the seeded constructor repeats the same deals for the same seed.
	 */
	private Random				random;

	static
	{
		int i = 0;
		for (Suit suit : Suit.VALUES)
			for (Rank rank : Rank.VALUES)
				CARDS[i++] = new Card(suit, rank);
	}

	public Shuffle()
	{
		this(true);
	}

	public Shuffle(boolean useStrongRandomGenerator)
	{
		random = useStrongRandomGenerator ? new SecureRandom() : new Random();
	}

	public Shuffle(long seed)
	{
		random = new Random(seed);
	}

	public Deal nextDeal()
	{
		Card[] cards = new Card[52];
		// Shuffles a copy so the shared CARDS template keeps its order.
		System.arraycopy(CARDS, 0, cards, 0, 52);
		shuffle(cards);

		List<Card> shuffledDeck = Arrays.asList(cards);
		CardSet north = new CardSet(shuffledDeck.subList(0, 13));
		CardSet east = new CardSet(shuffledDeck.subList(13, 26));
		CardSet south = new CardSet(shuffledDeck.subList(26, 39));
		CardSet west = new CardSet(shuffledDeck.subList(39, 52));

		return new Deal(north, east, south, west);
	}

	public void fill(Deal deal)
	{
		// bit mask with all 52 cards set
		CardSet h = new CardSet(4503599627370495L);
		for (CardSet hand : deal.getHands().values())
			h.removeAll(hand);

		Card[] cards = h.toArray(new Card[h.size()]);
		shuffle(cards);

		List<Card> shuffled = Arrays.asList(cards);
		int index = 0;
		for (Direction direction : Direction.VALUES)
		{
			CardSet hand = deal.getHand(direction);
			// Each seat takes its shortfall to 13 from consecutive shuffled cards, in the order
			// North, East, South, West. The slices stay in bounds only if the unheld cards number
			// at least the total shortfall.
			int nextIndex = index + 13 - hand.size();
			hand.addAll(shuffled.subList(index, nextIndex));
			index = nextIndex;
		}
	}

	public void shuffle(Card[] cards)
	{
		// Fisher-Yates shuffle, from the last element down
		for (int i = cards.length; --i > 0;)
		{
			// The bound i + 1 lets a card stay in place.
			int swapIndex = random.nextInt(i + 1);
			Card c = cards[i];
			cards[i] = cards[swapIndex];
			cards[swapIndex] = c;
		}
	}
}
