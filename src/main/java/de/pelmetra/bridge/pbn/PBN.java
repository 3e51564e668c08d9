package de.pelmetra.bridge.pbn;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Contract;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Risk;
import de.pelmetra.bridge.Shuffle;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;

import java.util.Locale;
import java.util.Set;

/**
 * Parses and converts the PBN file format. This class is stateless. It only encapsulates
 * individual functions to process a PBN file, which enables user of class e.g.
 * {@link MultipleRecordPBNParser} to get absolute control of PBN parsing.
 */
public class PBN {

	/**
	 * The {@link Locale} that represents the PBN file format.
	 */
	public static final Locale PBN_LOCALE = new Locale("en","","pbn");

	/**
	 * Creates an immutable {@link Contract} from strings in PBN.
	 * 
	 * @param pbnDeclarer A PBN representation of the declarer {@link Direction}. Must no be <code>null</code>.
	 * @param pbnContract A PBN representation of the {@link Contract}. Must no be <code>null</code>.
	 * @return The {@link Contract}.
	 */
	public static Contract contract(String pbnDeclarer, String pbnContract) {
		// The declarer text is placed in front of the contract text.
		return contract(pbnDeclarer + pbnContract);
	}
	
	/**
	 * Creates an immutable {@link Contract} from a string in PBN.
	 * 
	 * @param s A PBN representation of the {@link Contract}. Must no be <code>null</code>.
	 * @return The {@link Contract}.
	 */
	public static Contract contract(String s) {
		s = s.trim();
		// A leading ^ is stripped before parsing.
		if(s.startsWith("^")) {
			s = s.substring(1);
		}
		return Contract.parse(s, PBN_LOCALE);
	}
	
	/**
	 * Converts a {@link Contract} to a string in PBN.
	 * 
	 * @param contract The {@link Contract}. May be <code>null</code>.
	 * @return The string in PBN format.
	 */
	public static String toString(Contract contract) {
		// Null gives "" and a passed deal gives "Pass". Otherwise the level is followed by the
		// denomination and risk strings.
		if(contract == null)
			return "";
		if(contract.isPass())
			return "Pass";
		return Integer.toString(contract.getLevel())+PBN.toString(contract.getDenomination())+PBN.toString(contract.getRisk());
	}
	
	/**
	 * Gets the value stored in a {@link PlayedContract} as it would be stored in PBN.
	 * If the contract is {@link Contract#isPass() passed}, an empty string is returned. Otherwise
	 * the trick count is returned. No prepending <tt>^</tt> mark is added for E-W wins.
	 * 
	 * @param contractResult a {@link PlayedContract}, possibly <code>null</code>.
	 * @return The string in PBN format. Never <code>null</code>.
	 */
	public static String getResult(PlayedContract contractResult) {
		return (contractResult == null ||		// no contract
					contractResult.isPass()		// or pass
				) ? "" 							// empty string
				  : String.valueOf(contractResult.getTricks());	// or trick count of result.
	}
	
	
	/**
	 * Parses a {@link CardSet} from a string in PBN.
	 * 
	 * @param pbnString The string consisting of 3 suit separating
	 *            dots. It consists of 4 suits, that each again consist of
	 *            one or more cards of type {@link Rank}. Must no be <code>null</code>.
	 * @return The {@link CardSet}, that never is <code>null</code>.
	 */
	public static CardSet hand(String pbnString) {
		// "-" is the empty hand, the same form that toString(CardSet) writes.
		if("-".equals(pbnString))
			return new CardSet();
		// The limit of 4 leaves any extra dots in the clubs part. For example, "AK..QJT.2" gives
		// spades AK, no hearts, diamonds QJT and clubs 2.
		String[] suitCards = pbnString.split("\\.",4);
		if(suitCards.length < 4)
			throw new IllegalArgumentException("String must contain 3 suit separating dots: "+pbnString);
		Set<Rank> spades = getSuit(suitCards[0]);
		Set<Rank> hearts = getSuit(suitCards[1]);
		Set<Rank> diamonds = getSuit(suitCards[2]);
		Set<Rank> clubs = getSuit(suitCards[3]);
		return new CardSet(spades,hearts,diamonds,clubs);
	}
	
	/**
	 * Converts a {@link CardSet} to a string in PBN. This is the kind of string
	 * that {@link #hand(String)} parses.
	 * 
	 * @param hand The {@link CardSet} to be converted. Must no be <code>null</code>.
	 * @return The string in PBN format, that never is <code>null</code>.
	 */
	public static String toString(CardSet hand) {
		StringBuilder sb = new StringBuilder();
		sb.append(toString(hand.getRanks(Suit.SPADES)));
		sb.append('.');
		sb.append(toString(hand.getRanks(Suit.HEARTS)));
		sb.append('.');
		sb.append(toString(hand.getRanks(Suit.DIAMONDS)));
		sb.append('.');
		sb.append(toString(hand.getRanks(Suit.CLUBS)));
		// Only the three dots were written, so the hand holds no cards.
		if(sb.length() == 3)
			return "-";
		return sb.toString();
	}

	/**
	 * Parses a {@link Deal} from a string in PBN (i.e. a
	 * <code>[Deal ...]</code> PBN tag).
	 * 
	 * @param pbnString A string in PBN format. Must no be <code>null</code>
	 * @return The {@link Deal}, that never is <code>null</code>.
	 */
	public static Deal deal(String pbnString) {
		Deal deal = new Deal();

		final Direction d;
		final String handsString;
		
		// Does the string contain a dealer?
		if(pbnString.charAt(1) == ':') {
			char c = pbnString.charAt(0);
			d = getDirection(c);
			if(d == null)
				throw new IllegalArgumentException("Illegal direction symbol: "+c);
			deal.setDealer(d);
			handsString = pbnString.substring(2).trim();
		}
		else { // No dealer present
			// Without a prefix the hands start at North, but no dealer is set.
			d = Direction.NORTH;
			handsString = pbnString.trim();
		}
		
		String[] hands = handsString.split("\\s+", 4);
		if(hands.length < 4)
			throw new IllegalArgumentException("String must contain 3 hand separating blanks: "+pbnString);
		
		// Hands are assigned in the order Direction.values(d) returns, the same order
		// toString(Deal) writes.
		Direction[] directions = Direction.values(d);
		for(int i = 0; i < 4; i++)
			deal.setHand(directions[i], hand(hands[i]));
		
		Shuffle shuffle = new Shuffle(false);
		// The total of 39 with one empty hand means the cards are 13+13+13+0, so the fourth hand
		// can be inferred.
		if(deal.getHand(Direction.NORTH).size()+deal.getHand(Direction.EAST).size()+deal.getHand(Direction.SOUTH).size()+deal.getHand(Direction.WEST).size() == 39
		&& (deal.getHand(Direction.NORTH).size() == 0 || deal.getHand(Direction.EAST).size() == 0
				|| deal.getHand(Direction.SOUTH).size() == 0 || deal.getHand(Direction.WEST).size() == 0))
		{
			// if only one hand has size 0, infer cards for that hand
			shuffle.fill(deal);
		}
		
		// sanity check: check for no card occurs in two hands.
		for(Direction dir1 : Direction.values())
		for(Direction dir2 : Direction.values()) {
			// Each unordered pair is checked once, which is six pairs. This runs after filling, so
			// inferred cards are checked as well.
			if(dir1.compareTo(dir2) < 0) {
				// This is a clone, so retainAll does not change the hands stored in the deal.
				CardSet hand = deal.getHand(dir1).clone();
				hand.retainAll(deal.getHand(dir2));
				if(!hand.isEmpty())
					throw new IllegalArgumentException("one card twice: "+hand);
			}
		}
		return deal;
	}
	
	/**
	 * Converts a {@link Deal}to a string in PBN (i.e. a
	 * <code>[Deal ...]</code> PBN tag).
	 * 
	 * @param deal The {@link Deal} to be converted. Must no be <code>null</code>.
	 * @return The string in PBN, that never is <code>null</code>.
	 */
	public static String toString(Deal deal) {
		StringBuilder sb = new StringBuilder();
		Direction dealer = deal.getDealer();
		sb.append(toString(dealer));
		sb.append(':');
		// The dealer is written first and the hands follow in the same order that deal(String)
		// reads them.
		Direction[] directions = Direction.values(dealer);
		for (int i = 0; ;) {
			sb.append(PBN.toString(deal.getHand(directions[i])));
			if(++i >= 4)
				break;
			sb.append(' ');
		}
		return sb.toString();
	}
	
	/**
	 * Converts a {@link Card} to a string representation in PBN.
	 * 
	 * @param card The {@link Card} to be converted. Must not be <code>null</code>.
	 * @return The {@link Card} in PBN.
	 */
	public static String toString(Card card) {
		return card.toString(PBN_LOCALE);
	}
	
	/**
	 * Converts a {@link Direction} to a string representation in PBN.
	 * 
	 * @param direction The {@link Direction} to be converted. May be <code>null</code>.
	 * @return The {@link Direction} in PBN.
	 */
	public static String toString(Direction direction) {
		return direction != null ? direction.getAbbrevation(PBN_LOCALE) : "";
	}
	
	/**
	 * Converts a {@link Denomination} to a string representation in PBN.
	 * 
	 * @param denomination The {@link Denomination} to be converted. May be <code>null</code>.
	 * @return The {@link Denomination} in PBN.
	 */
	public static String toString(Denomination denomination) {
		return denomination != null ? denomination.toString(PBN_LOCALE) : "";
	}
	
	/**
	 * Converts a {@link Risk} to a string in PBN.
	 * 
	 * @param risk The {@link Risk}. Must not be <code>null</code>.
	 * @return The string in PBN format.
	 */
	public static String toString(Risk risk) {
		return risk.toString(PBN_LOCALE);
	}
	
	/**
	 * Converts a {@link Rank} to a string representation in PBN.
	 * 
	 * @param rank The {@link Rank} to be converted. Must not be <code>null</code>.
	 * @return The {@link Rank} in PBN.
	 */
	public static String toString(Rank rank) {
		return rank.toString(PBN_LOCALE);
	}

	/**
	 * Converts a a {@link Set} of type {@link Rank} to a string representation in PBN.
	 * 
	 * @param suit The {@link Set} of type {@link Rank} to be converted.
	 * @return The {@link Set} of type {@link Rank} in PBN.
	 */
	public static String toString(Set<Rank> suit) {
		return Rank.toString(suit, PBN_LOCALE);
	}
	
	/**
	 * Converts a {@link Vulnerability} to a string in PBN.
	 * 
	 * @param vulnerability The {@link Vulnerability} to be converted. Must not be <code>null</code>.
	 * @return The string in PBN format.
	 */
	public static String toString(Vulnerability vulnerability) {
		return vulnerability.toString(PBN_LOCALE);
	}
	
	/**
	 * Parses a set of type {@link Rank} from a string representation in PBN.
	 * 
	 * @param suit A string representation of the set of type {@link Rank}. Must not be <code>null</code>.
	 * @return The set of type {@link Rank} parsed from this PBN string.
	 */
	public static Set<Rank> getSuit(String suit) {
		// Upper-casing lets lowercase rank letters parse.
		return Rank.getSuit(suit.toUpperCase(PBN_LOCALE), PBN_LOCALE);
	}
	
	/**
	 * Parses a {@link Direction} from a character representation in PBN.
	 * 
	 * @param symbol A character representation of the {@link Direction}.
	 * @return The {@link Direction}, or <code>null</code> if the symbol is not in PBN.
	 */
   public static Direction getDirection(char symbol) {
		return Direction.getDirection(Character.toString(symbol), PBN_LOCALE);
	}
   
   /**
    * Parses a {@link Denomination} from a string in PBN.
    * 
    * @param abbrevation A string in PBN format. Must not be <code>null</code>.
    * @return The {@link Denomination} parsed, or <code>null</code> if the string was no denomination in PBN.
    */
   public static Denomination getDenomination(String abbrevation) {
	   return Denomination.getDenomination(abbrevation, PBN_LOCALE);
   }
   
   /**
    * Parses a {@link Risk} from a string in PBN.
    * 
    * @param abbrevation A string in PBN format. Must not be <code>null</code>.
    * @return The {@link Risk} parsed, or <code>null</code> if the string was no risk indicator in PBN.
    */
   public static Risk getRisk(String abbrevation) {
	   return Risk.getRisk(abbrevation, PBN_LOCALE);
   }


	/**
	 * Parses a {@link Vulnerability} from a string in PBN.
	 * 
	 * @param abbrevation A string in PBN format.
	 * @return The {@link Vulnerability} parsed, or <code>null</code> if the string was no vulnerability in PBN.
	 */
   public static Vulnerability getVulnerability(String abbrevation) {
	   Vulnerability vulnerability = Vulnerability.getVulnerability(abbrevation, PBN_LOCALE);
	   // These aliases apply only when the locale lookup fails. Any other unknown text returns
	   // null.
	   if(vulnerability == null) {
		   if("Both".equalsIgnoreCase(abbrevation))
			   vulnerability = Vulnerability.ALL;
		   else if("Love".equalsIgnoreCase(abbrevation) || "-".equals(abbrevation))
			   vulnerability = Vulnerability.NONE;
	   }
	   return vulnerability;
   }

	/**
	 * The class has only static members, so it has no instances.
	 */
	private PBN() {}
}
