package de.pelmetra.bridge;

import de.pelmetra.bridge.dds.DoubleDummy;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * A Deal provides the hands of all four seats. It has also an optional board number.
 */
public final class Deal
	implements
		Cloneable {
	
	/**
	 * Always holds a set for each of the four directions, since setHand never stores null. EnumMap
	 * iterates in Direction declaration order.
	 */
	private final Map<Direction, CardSet> hands;
	private Direction dealer;
	private Vulnerability vulnerability;
	private int boardNr;
	private DoubleDummy doubleDummy;
	
	/**
	 * Creates an empty deal (i. e. with all four hands empty).
	 */
	public Deal() {
		// Null hands become new empty sets; board number 0 keeps dealer NORTH and vulnerability
		// NONE.
		this(null, null, null, null);
	}
	
	/**
	 * Creates a deal with the four hands of the four seats
	 * and the given board number.
	 */
	public Deal(
		int boardNr,
		CardSet northHand,
		CardSet eastHand,
		CardSet southHand,
		CardSet westHand) {
		hands = new EnumMap<Direction, CardSet>(Direction.class);
		setHand(Direction.NORTH, northHand);
		setHand(Direction.EAST, eastHand);
		setHand(Direction.SOUTH, southHand);
		setHand(Direction.WEST, westHand);
		// Defaults are set before setBoardNr, so a positive board number can override them.
		// Swapping the order would overwrite the board-derived values.
		dealer = Direction.NORTH;
		vulnerability = Vulnerability.NONE;
		setBoardNr(boardNr);
	}
	
	/**
	 * Creates a deal with the four hands of the four seats,
	 * the board number is set to zero.
	 */
	public Deal(
		CardSet northHand,
		CardSet eastHand,
		CardSet southHand,
		CardSet westHand) {
		this(0, northHand, eastHand, southHand, westHand);
	}
	
	/**
	 * An unmodifiable map of the hands. Initially this map is filled
	 * with an emtpy set for all directions.
	 */
	public Map<Direction, CardSet> getHands() {
		// Only the map is read-only; the CardSets are the live hands and changes to them alter
		// this deal.
		return Collections.unmodifiableMap(hands);
	}
	
	/**
	 * Gets the hand of a direction.
	 */
	public CardSet getHand(Direction d) {
		return hands.get(d);
	}
	
	/**
	 * Sets the hand of a direction
	 * If the hand is null it will be set to a new card set
	 */
	public void setHand(Direction d, CardSet s) {
		// The given set is stored itself, not copied.
		hands.put(d, (s != null) ? s : new CardSet());
	}
	
	/**
	 * Gets the Dealer of the deal. By default it is the
	 * dealer resulting from the board number.
	 */
	public Direction getDealer() {
		return dealer;
	}

	/**
	 * Sets the dealer of the deal
	 */
	public void setDealer(Direction dealer) {
		if (dealer == null)
			throw new IllegalArgumentException("Null is not"
					+ " allowed for dealer.");
		this.dealer = dealer;
	}

	/**
	 * Gets the vulnerability of the deal. By default it is the
	 * vulnerability resulting from the board number.
	 */
	public Vulnerability getVulnerability() {
		return vulnerability;
	}

	/**
	 * Sets the vulnerability of the deal
	 */
	public void setVulnerability(Vulnerability vulnerability) {
		if (vulnerability == null)
			throw new IllegalArgumentException("Null is not"
					+ " allowed for vulnerability.");
		this.vulnerability = vulnerability;
	}

	/**
	 * Gets the board number
	 */
	public int getBoardNr() {
		return boardNr;
	}

	/**
	 * Sets the Board number. If it is positive,
	 * it also changes dealer and vulnerability values 
	 * according to the board number
	 */
	public void setBoardNr(int boardNr) {
		if (boardNr < 0)
			throw new IllegalArgumentException("Negative Board number.");
		// Setting the current number again, or 0, leaves dealer and vulnerability as they are,
		// including values from setDealer or setVulnerability.
		if (boardNr != this.boardNr) {
			this.boardNr = boardNr;
			if (boardNr > 0) {
				setVulnerability(Vulnerability.getVulnerability(boardNr));
				setDealer(Direction.getDealer(boardNr));
			}
		}
	}
	
	/**
	 * Sets the Double Dummy results for this deal
	 * @see #getDoubleDummy()
	 */
	public synchronized void setDoubleDummyResults(int[] tricks) {
		doubleDummy = new DoubleDummy(this, tricks);
	}
	
	/**
	 * Checks if the currently set Double Dummy results are valid for the current
	 * hands of this deal.
	 */
	public boolean isDoubleDummyCalculated() {
		if (doubleDummy != null && doubleDummy.isValid(this)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the Double Dummy results of this deal.
	 * @see #isDoubleDummyCalculated() 
	 */
	public synchronized DoubleDummy getDoubleDummy() {
		// Recomputed on demand when no result exists or the stored one is not valid for the
		// current hands.
		if (!isDoubleDummyCalculated()) {
			doubleDummy = new DoubleDummy(this);
		}
		return doubleDummy;
	}
	
	/**
	 * Checks weather all four hands consist of 13 cards
	 * and they are four different hands.
	 */
	public boolean isFull() {
		CardSet h = new CardSet();
		for (CardSet s : hands.values()) {
			// Every hand must hold 13 cards, and their union must be 52. A card in two hands makes
			// the union smaller.
			if (s.size() != 13)
				return false;
			h.addAll(s);
		}
		if (h.size() == 52)
			return true;
		return false;
	}
	
	/**
	 * Checks weather all four hands are empty
	 */
	public boolean isEmpty() {
		for (Direction d : Direction.values()) {
			if (!getHand(d).isEmpty())
				return false;
		}
		return true;
	}
	
	/**
	 * Removes all Cards in the given collection from all hands.
	 * @see CardSet#removeAll(Collection)
	 */
	public void removeAll(Collection<Card> c) {
		for (Direction d : Direction.values()) {
			getHand(d).removeAll(c);
		}
	}
	
	/**
	 * Removes one card from all hands. 
	 * @see CardSet#remove(Object)
	 */
	public void remove(Card card) {
		removeAll(Collections.singleton(card));
	}
	
	/**
	 * Checks wether this Card is contained in a hand.
	 */
	public boolean contains(Card card) {
		if (getCardHolder(card) != null)
			return true;
		return false;
	}
	
	/**
	 * Gets the Direction that holds the card.
	 * @return null if card is no more or not in this deal.
	 */
	public Direction getCardHolder(Card card) {
		// If a card is in several hands, the first in Direction order is returned.
		for (Map.Entry<Direction, CardSet> entry : hands.entrySet()) {
			if (entry.getValue().contains(card))
				return entry.getKey();
		}
		return null;
	}
	
	/**
	 * Creates a text representation of the Deal
	 * according to the given Locale.
	 */
	public String toString(Locale locale) {
		StringBuilder sb = new StringBuilder();
		if (boardNr > 0) {
			sb.append(boardNr);
			sb.append(". ");
			sb.append(dealer.getAbbrevation(locale));
			sb.append(" / ");
			sb.append(vulnerability.toString(locale));
			sb.append(": ");
		}
		sb.append(getHand(Direction.NORTH).toString(locale));
		sb.append(" / ");
		sb.append(getHand(Direction.EAST).toString(locale));
		sb.append(" / ");
		sb.append(getHand(Direction.SOUTH).toString(locale));
		sb.append(" / ");
		sb.append(getHand(Direction.WEST).toString(locale));
		return sb.toString();
	}
	
	/**
	 * Creates a text representation of the Deal
	 * according to the default Locale.
	 */
	public String toString() {
		return toString(Locale.getDefault());
	}
	
	/**
	 * Creates a visual multi-line presentation of the deal map.
	 */
	public String toDiagram(Locale locale) {
		StringBuilder sb = new StringBuilder();
		
		String dealVul = dealer.getAbbrevation(locale)
			+ " / " + vulnerability.toString(locale);
		// With a board number, "7." goes on the first line and dealer / vulnerability on the
		// second. Without one, dealer / vulnerability comes first and the second line is blank.
		String firstTwoCol1 = (boardNr > 0) ? (boardNr + ".") : dealVul;
		String firstTwoCol2 = (boardNr > 0) ? dealVul : " ";
		// North and South are indented 10 columns so they sit over and under the gap between West
		// and East.
		sb.append(String.format("%-10s%s %-14s\n", firstTwoCol1, Suit.SPADES, Rank.toString(getHand(Direction.NORTH).getRanks(Suit.SPADES), locale)));
		sb.append(String.format("%-10s%s %-14s\n", firstTwoCol2, Suit.HEARTS, Rank.toString(getHand(Direction.NORTH).getRanks(Suit.HEARTS), locale)));
		sb.append(String.format("%10s%s %-14s\n", "", Suit.DIAMONDS, Rank.toString(getHand(Direction.NORTH).getRanks(Suit.DIAMONDS), locale)));
		sb.append(String.format("%10s%s %-14s\n", "", Suit.CLUBS, Rank.toString(getHand(Direction.NORTH).getRanks(Suit.CLUBS), locale)));
		sb.append(String.format("%s %-14s    %s %-14s\n", Suit.SPADES, Rank.toString(getHand(Direction.WEST).getRanks(Suit.SPADES), locale), Suit.SPADES, Rank.toString(getHand(Direction.EAST).getRanks(Suit.SPADES), locale)));
		sb.append(String.format("%s %-14s    %s %-14s\n", Suit.HEARTS, Rank.toString(getHand(Direction.WEST).getRanks(Suit.HEARTS), locale), Suit.HEARTS, Rank.toString(getHand(Direction.EAST).getRanks(Suit.HEARTS), locale)));
		sb.append(String.format("%s %-14s    %s %-14s\n", Suit.DIAMONDS, Rank.toString(getHand(Direction.WEST).getRanks(Suit.DIAMONDS), locale), Suit.DIAMONDS, Rank.toString(getHand(Direction.EAST).getRanks(Suit.DIAMONDS), locale)));
		sb.append(String.format("%s %-14s    %s %-14s\n", Suit.CLUBS, Rank.toString(getHand(Direction.WEST).getRanks(Suit.CLUBS), locale), Suit.CLUBS, Rank.toString(getHand(Direction.EAST).getRanks(Suit.CLUBS), locale)));
		sb.append(String.format("%10s%s %-14s\n", "", Suit.SPADES, Rank.toString(getHand(Direction.SOUTH).getRanks(Suit.SPADES), locale)));
		sb.append(String.format("%10s%s %-14s\n", "", Suit.HEARTS, Rank.toString(getHand(Direction.SOUTH).getRanks(Suit.HEARTS), locale)));
		sb.append(String.format("%10s%s %-14s\n", "", Suit.DIAMONDS, Rank.toString(getHand(Direction.SOUTH).getRanks(Suit.DIAMONDS), locale)));
		sb.append(String.format("%10s%s %-14s\n", "", Suit.CLUBS, Rank.toString(getHand(Direction.SOUTH).getRanks(Suit.CLUBS), locale)));
		
		return sb.toString();
	}
	
	/**
	 * Creates a visual multi-line presentation of the deal map in the default locale.
	 * @see #toDiagram(Locale)
	 */
	public String toDiagram() {
		return toDiagram(Locale.getDefault());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// doubleDummy is not part of hashCode or equals; hands compare by their card bits.
		result = prime * result + boardNr;
		result = prime * result + ((dealer == null) ? 0 : dealer.hashCode());
		result = prime * result + ((hands == null) ? 0 : hands.hashCode());
		result = prime * result
				+ ((vulnerability == null) ? 0 : vulnerability.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Deal other = (Deal) obj;
		if (boardNr != other.boardNr)
			return false;
		if (dealer != other.dealer)
			return false;
		if (hands == null) {
			if (other.hands != null)
				return false;
		} else if (!hands.equals(other.hands))
			return false;
		if (vulnerability != other.vulnerability)
			return false;
		return true;
	}

	@Override
	public Deal clone() {
		Deal deal = new Deal();
		for (Map.Entry<Direction, CardSet> entry : hands.entrySet()) {
			deal.setHand(entry.getKey(), entry.getValue().clone());
		}
		// The board number is set first, then dealer and vulnerability are copied, so the source's
		// values win over those derived from the number.
		deal.setBoardNr(boardNr);
		deal.setDealer(dealer);
		deal.setVulnerability(vulnerability);
		// The result object is shared, not copied; the cloned hands still hold the same cards at
		// this point.
		deal.doubleDummy = doubleDummy;
		return deal;
	}
}
