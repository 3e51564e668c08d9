package de.pelmetra.bridge;

import de.pelmetra.util.BitField32;
import de.pelmetra.util.BitField32Set;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The cards of one suit. Bit r holds the card of rank ordinal r, the layout CardSet.getHolding
 * shifts down to.
 */
public final class SuitHolding extends BitField32Set<Card>
{
	/**
	 * One codec per suit. Codecs only compare equal by identity, so the raw-bit fast paths of
	 * BitField32Set never mix holdings of different suits.
	 */
	private static final Map<Suit, SuitCodec>	codecs	= new EnumMap<Suit, SuitCodec>(Suit.class);

	static
	{
		for (Suit suit : Suit.VALUES)
			codecs.put(suit, new SuitCodec(suit));
	}

	private final Suit							suit;

	public SuitHolding(Suit suit, int bits)
	{
		super(new BitField32(13, bits), codecs.get(suit));
		this.suit = suit;
	}

	public SuitHolding(Suit suit, Collection<Rank> ranks)
	{
		this(suit, 0);
		for (Rank rank : ranks)
			getBitField().set(rank.ordinal());
	}

	public Suit getSuit()
	{
		return suit;
	}

	public Set<Rank> asRanks()
	{
		EnumSet<Rank> ranks = EnumSet.noneOf(Rank.class);
		for (Card card : this)
			ranks.add(card.getRank());
		return ranks;
	}

	private static final class SuitCodec implements BitField32Set.Codec<Card>
	{
		private final Suit suit;

		SuitCodec(Suit suit)
		{
			this.suit = suit;
		}

		@Override
		public int encode(Object o)
		{
			// Cards of other suits can't be held.
			if (o instanceof Card && ((Card) o).getSuit() == suit)
				return ((Card) o).getRank().ordinal();
			return -1;
		}

		@Override
		public Card decode(int i)
		{
			return new Card(suit, Rank.values()[i]);
		}
	}
}
