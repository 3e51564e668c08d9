package de.pelmetra.bridge;

import de.pelmetra.bridge.analyze.Distribution;
import de.pelmetra.util.BitField64;
import de.pelmetra.util.BitField64Set;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/**
 * A set of Cards, e. g. a bridge hand.
 */
public final class CardSet
	extends BitField64Set<Card>
	implements Cloneable {
	
	/**
	 * 13 hex digits of F give 52 set bits, 0..51, one per card in the codec's numbering.
	 */
	public static final long ALL_CARDS = 0xFFFFFFFFFFFFFL;
	
	/**
	 * Creates an empty card set
	 */
	public CardSet() {
		// 52 bits, one per card; the codec maps a card to bit suit.ordinal() * 13 +
		// rank.ordinal().
		super(new BitField64(52), cardCodec);
	}
	
	/**
	 * Creates a card set containing the cards of the given collection
	 */
	public CardSet(Collection<? extends Card> c) {
		this();
		addAll(c);
	}
	
	/**
	 * Creates a card set by bits
	 */
	public CardSet(long value) {
		this();
		getBitField().setBits(value);
	}
	
	/**
	 * Creates a card set by ranks per suit
	 */
	public CardSet(
			Collection<Rank> spades,
			Collection<Rank> hearts,
			Collection<Rank> diamonds,
			Collection<Rank> clubs) {
		this();
		addAll(new SuitHolding(Suit.SPADES, spades));
		addAll(new SuitHolding(Suit.HEARTS, hearts));
		addAll(new SuitHolding(Suit.DIAMONDS, diamonds));
		addAll(new SuitHolding(Suit.CLUBS, clubs));
	}
	
	/**
	 * The Ranks of a single Suit in a card set 
	 */
	public Set<Rank> getRanks(Suit suit) {
		return getHolding(suit).asRanks();
	}
	
	/**
	 * The SuitHolding for a single Suit in a card set
	 */
	public SuitHolding getHolding(Suit suit) {
		int i;
		switch (suit) {
		// Fixed offsets put clubs at bits 0..12 and spades at 39..51. They must agree with 13 *
		// suit.ordinal() used by the codec, getBits and getMask, or holdings and single cards
		// address different bits.
		case CLUBS:		i = (int)getBitField().get(0, 13).getBits();	break;
		// The shift moves the suit's 13 bits down to bit 0, the layout a SuitHolding is built
		// from.
		case DIAMONDS:	i = (int)(getBitField().get(13, 26).getBits()>>>13);	break;
		case HEARTS:	i = (int)(getBitField().get(26, 39).getBits()>>>26);	break;
		case SPADES:	i = (int)(getBitField().get(39, 52).getBits()>>>39);	break;
		default:		throw new IllegalArgumentException();
		}
		return new SuitHolding(suit, i);
	}
	
	/**
	 * Replaces the content of a SuitHolding
	 */
	public void setSuitHolding(SuitHolding holding) {
		// Clearing the suit's 13 bits first makes this a replacement. Without it, cards missing
		// from the new holding would stay in the set.
		getBitField().andNot(getMask(holding.getSuit()));
		getBitField().or(getBits(holding));
	}
	
	/**
	 * The bit value of the SuitHolding within this card set
	 */
	private long getBits(SuitHolding holding) {
		long bits = holding.getBits();
		// A suit with ordinal 2 is shifted by 26, to bits 26..38.
		int right = 13 * holding.getSuit().ordinal();
		return bits << right;
	}
	
	/**
	 * The bit mask for a SuitHolding within this card set
	 */
	private long getMask(Suit suit) {
		// 0x1FFF has the 13 low bits set, one suit's worth.
		long mask = 0x1FFFL;
		int right = 13 * suit.ordinal();
		return mask << right;
	}
	
	/**
	 * Gets the distribution statistics
	 */
	public Distribution getDistribution() {
		// Counts are passed from the highest bit range down: spades, hearts, diamonds, clubs.
		return new Distribution(
				getBitField().get(39, 52).cardinality(),
				getBitField().get(26, 39).cardinality(),
				getBitField().get(13, 26).cardinality(),
				getBitField().get(0, 13).cardinality());
	}
	
	/**
	 * A card set also equals a SuitHolding holding exactly its cards, and any Set of the same size
	 * containing all its cards.
	 */
	@Override
	public boolean equals(Object o) {
		if ( o == this )
			return true;
		if ( o instanceof CardSet ) {
			if ( getBits() == ((CardSet)o).getBits() )
				return true;
			return false;
		}
		if ( o instanceof SuitHolding ) {
			if ( getBits() == getBits((SuitHolding)o) )
				return true;
			return false;
		}
		if ( o instanceof Set ) {
			if ( size() != ((Set<?>)o).size() )
				return false;
			return containsAll((Set<?>)o);
		}
		return false;
	}
	
	@Override
	public BitField64 getBitField() {
		return super.getBitField();
	}

	/**
	 * A SuitHolding is handled as one bit operation on its shifted bits instead of card by card.
	 * The same holds for the three methods below.
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		if ( c instanceof SuitHolding )
			return getBitField().containsAll(getBits((SuitHolding)c));
		return super.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends Card> c) {
		if ( c instanceof SuitHolding )
			return getBitField().addAll(getBits((SuitHolding)c));
		return super.addAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		if ( c instanceof SuitHolding )
			return getBitField().retainAll(getBits((SuitHolding)c));
		return super.retainAll(c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		if ( c instanceof SuitHolding )
			return getBitField().removeAll(getBits((SuitHolding)c));
		return super.removeAll(c);
	}
	
	/**
	 * Compressed string representation of the card set according to 
	 * the specified locale
	 */
	public String toString(Locale locale) {
		StringBuilder sb = new StringBuilder();
		String s;
		s = Rank.toString(getRanks(Suit.SPADES), locale);
		// An empty suit prints as "-", so the result always has four space-separated groups.
		sb.append(s.isEmpty() ? "-" : s);
		sb.append(" ");
		s = Rank.toString(getRanks(Suit.HEARTS), locale);
		sb.append(s.isEmpty() ? "-" : s);
		sb.append(" ");
		s = Rank.toString(getRanks(Suit.DIAMONDS), locale);
		sb.append(s.isEmpty() ? "-" : s);
		sb.append(" ");
		s = Rank.toString(getRanks(Suit.CLUBS), locale);
		sb.append(s.isEmpty() ? "-" : s);
		return sb.toString();
	}
	
	/**
	 * Compressed string presentation of the card set
	 */
	@Override
	public String toString() {
		return toString(Locale.getDefault());
	}
	
	@Override
	public CardSet clone() {
		// The copy constructor gives a new bit field, so changes to the clone do not reach this
		// set.
		return new CardSet(this);
	}
	
	private static final class CardCodec implements BitField64Set.Codec<Card> {

		@Override
		public int encode(Object o) {
			// Non-Card objects get -1, outside the valid range 0..51.
			if (o instanceof Card)
				return ((Card) o).getSuit().ordinal() * 13 + ((Card) o).getRank().ordinal();
			return -1;
		}

		@Override
		public Card decode(int bitFieldSetEntry) {
			// Inverse of encode: entry 38 gives suit ordinal 38 / 13 = 2 and rank ordinal 38 % 13
			// = 12.
			return new Card(
					Suit.values()[bitFieldSetEntry / 13],
					Rank.values()[bitFieldSetEntry % 13]);
		}
		
	}
	/**
	 * One stateless codec is shared by all card sets.
	 */
	private static final CardCodec cardCodec = new CardCodec();
	
	/**
	 * Converts any Collection of Cards to CardSet more efficiently.
	 */
	public static CardSet toCardSet(Collection<? extends Card> c) {
		// A CardSet argument is returned as the same instance, not a copy, so changes to the
		// result change the argument.
		return (c instanceof CardSet) ? (CardSet)c : new CardSet(c);
	}
}
