package de.pelmetra.bridge;

import de.pelmetra.bridge.resource.BridgeBundle;

import java.util.Locale;

/**
 * The Contract of a bridge game
 */
public final class Contract
	implements
		Comparable<Contract>,
		Cloneable {
	
	/** The Pass Contract */
	public static final Contract PASS = new Contract(null, 0, null, null);
	
	/**
	 * Only the constructor sets these fields, which lets clone return this.
	 */
	private Direction declarer;
	private int level;
	private Denomination trump;
	private Risk risk;

	/**
	 * Creates a contract. A null declarer with level 0 and null trump and
	 * risk gives the Pass contract; otherwise a null risk means undoubled.
	 */
	public Contract(Direction declarer, int level, Denomination trump, Risk risk) {
		this.declarer = declarer;
		this.level = level;
		this.trump = trump;
		this.risk = risk;
		// Fields are assigned before validation; a failed check throws, so no half-built contract
		// escapes.
		if (declarer == null) {
			if (level != 0 || trump != null || risk != null)
				throw new IllegalArgumentException(
						"Set all arguments to null resp. 0 for Pass");
		} else if (level < 1 || level > 7)
			throw new IllegalArgumentException("Level must be within 1..7 range");
		else if (trump == null)
			throw new IllegalArgumentException("Trump must not be null");
		else if (risk == null)
			this.risk = Risk.UNDOUBLED;
	}
	
	/**
	 * The Direction which won the bidding with the Trump denomination
	 */
	public Direction getDeclarer() {
		return declarer;
	}
	
	/**
	 * The level of the contract. It ranges in 1-7 and represents the number of
	 * tricks between 7 and 13 which must be taken for contract success 
	 */
	public int getLevel() {
		return level;
	}
	
	/**
	 * The trump denomination of the contract
	 */
	public Denomination getDenomination() {
		return trump;
	}
	
	/**
	 * The risk multiplicator of the contract
	 */
	public Risk getRisk() {
		return risk;
	}
	
	/**
	 * Checks wether this is the Pass contract
	 */
	public boolean isPass() {
		if (declarer == null)
			return true;
		return false;
	}
	
	/**
	 * Creates a string representation of the contract for
	 * the given Locale.
	 */
	private String toString(Locale locale, boolean useSymbol) {
		if (isPass()) {
			return BridgeBundle.getBundle(locale).getString("PASS");
		}
		// trim drops an outer blank, e.g. when the risk text is empty.
		return (declarer.getAbbrevation(locale)
		+ " " + Integer.toString(level)
		+ (useSymbol ? trump.getSymbol(locale) : trump.toString(locale))
		+ " " + risk.toString(locale)
		).trim();
	}

	/**
	 * Creates a string representation of the contract for
	 * the given Locale.
	 */
	public String toString(Locale locale) {
		return toString(locale, false);
	}
	
	/**
	 * The String representation in the default Locale
	 */
	public String toString() {
		return toString(Locale.getDefault());
	}

	/**
	 * Creates a string representation of the contract with
	 * symbols for the denominations for the given Locale.
	 */
	public String toSymbolString(Locale locale) {
		return toString(locale, true);
	}
	
	/**
	 * The String representation in the default Locale
	 */
	public String toSymbolString() {
		return toSymbolString(Locale.getDefault());
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four fields as equals, keeping hashCode consistent with it.
		result = prime * result + ((declarer == null) ? 0 : declarer.hashCode());
		result = prime * result + level;
		result = prime * result + ((risk == null) ? 0 : risk.hashCode());
		result = prime * result + ((trump == null) ? 0 : trump.hashCode());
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
		Contract other = (Contract) obj;
		if (declarer != other.declarer)
			return false;
		if (level != other.level)
			return false;
		if (risk != other.risk)
			return false;
		if (trump != other.trump)
			return false;
		return true;
	}
	
	/**
	 * Compares the level and the denomination of the contract.
	 * The declarer and risk is not taken into account.
	 */
	@Override
	public int compareTo(Contract c) {
		int i;
		
		// Declarer and risk are ignored, so compareTo can return 0 for contracts that equals
		// treats as different.
		i = this.level - c.level;
		if (i == 0 && this.trump != null)
			i = this.trump.compareTo(c.trump);
		
		return i;
	}

	/**
	 * Calculates the score for the contract according to the predicted trick count.
	 * @param trickCount The number of tricks the contract are predicted to take.
	 * @return The score viewed by north-south in points. Positive score is good
	 * for North-South.
	 */
	public int score(int trickCount, Vulnerability vulnerability) {
		return score(trickCount, vulnerability.isVulnerable(declarer));
	}

	/**
	 * Calculates the score for the contract according to the predicted trick count.
	 * @param trickCount The number of tricks the contract are predicted to take.
	 * @param declarerIsVulnerable Vulnerability for the declarer.
	 * @return The score viewed by north-south in points. Positive score is good
	 * for North-South.
	 */
	public int score(int trickCount, boolean declarerIsVulnerable) {
		int score;
		// The Pass contract scores 0 and never reaches the declarer access below.
		if (level == 0)
			return 0;
		// Made when tricks reach level + 6. For example, 4 hearts needs 10 tricks.
		if (level <= (trickCount - 6)) {
			int trickValue =
				(trump == Denomination.CLUBS || trump == Denomination.DIAMONDS)
				? 20 : 30;
			score = level * trickValue;
			if (trump == Denomination.NO_TRUMP)
				score += 10;
			if (risk == Risk.DOUBLED)
				score *= 2;
			else if (risk == Risk.REDOUBLED)
				score *= 4;
			// A trick score of 100 or more earns the game bonus, otherwise the partscore 50. 4
			// hearts undoubled, not vulnerable, 10 tricks: 4 * 30 = 120, + 300 = 420.
			if (score >= 100) {
				score += declarerIsVulnerable ? 500 : 300;
				// Slam bonus: level 6 adds 1 *, level 7 adds 2 * (750 vulnerable, 500 not).
				if (level >= 6)
					score += (level - 5) * (declarerIsVulnerable ? 750 : 500);
			}
			else
				score += 50;
			int overtricks = trickCount - 6 - level;
			// The trailing + 50 or + 100 applies to every made doubled or redoubled contract, even
			// with no overtricks.
			if (risk == Risk.DOUBLED)
				score += overtricks * (declarerIsVulnerable ? 200 : 100) + 50;
			else if (risk == Risk.REDOUBLED)
				score += overtricks * (declarerIsVulnerable ? 400 : 200) + 100;
			else
				score += overtricks * trickValue;
		}
		else {
			int undertricks = level + 6 - trickCount;
			if (risk == Risk.UNDOUBLED) {
				score = undertricks * (declarerIsVulnerable ? -100 : -50);
			}
			else {
				// Doubled, not vulnerable: 1 down -100, 2 down -300, 3 down -500. From the fourth
				// undertrick a further -100 each applies, so 4 down is -800.
				score = undertricks * (declarerIsVulnerable ? -300 : -200) + 100;
				if (!declarerIsVulnerable && undertricks > 3)
					score += (undertricks - 3) * -100;
				if (risk == Risk.REDOUBLED)
					score *= 2;
			}
		}
		// Sign flips so the result is always from North-South's view.
		if (declarer.isEastWest())
			score = -score;
		return score;
	}
	
	@Override
	protected Object clone() {
		return this;
	}
	
	public static Contract parse(String input, Locale locale) {
		// Input and every abbreviation are upper-cased with the same locale, so matching ignores
		// case.
		String s = input.trim().toUpperCase(locale);
		
		if ( s.equalsIgnoreCase(PASS.toString(locale)) )
			return PASS;
		
		String abbrevation;
		Direction declarer = null;
		// The first direction whose abbreviation is a prefix wins, so the order of
		// Direction.VALUES matters when abbreviations share a prefix.
		for ( Direction d : Direction.VALUES )
			if ( s.startsWith(abbrevation = d.getAbbrevation(locale).toUpperCase(locale)) ) {
				declarer = d;
				s = s.substring(abbrevation.length()).trim();
				break;
			}
		if ( declarer == null )
			return null;
			
		int level;
		if ( s.isEmpty() || !Character.isDigit(s.charAt(0)) )
			return null;
		// Only one digit is read; any mismatch returns null instead of throwing.
		level = s.charAt(0) - '0';
		if ( level < 1 || level > 7 )
			return null;
		s = s.substring(1).trim();
		
		Denomination trump = null;
		for ( Denomination d : Denomination.VALUES )
			if ( s.startsWith(abbrevation = d.getAbbrevation(locale).toUpperCase(locale)) ) {
				trump = d;
				s = s.substring(abbrevation.length()).trim();
				break;
			}
		// If no full abbreviation matches, a single character matching an abbreviation's first
		// character is accepted.
		if ( trump == null ) {
			if ( s.isEmpty() )
				return null;
			for ( Denomination d : Denomination.VALUES )
				if ( s.charAt(0) == d.getAbbrevation(locale).charAt(0) ) {
					trump = d;
					s = s.substring(1).trim();
					break;
				}
			if ( trump == null )
				return null;
		}

		Risk risk;
		// The first match wins. If DOUBLED's abbreviation were a prefix of REDOUBLED's, testing it
		// first would read a redouble as doubled.
		if ( s.startsWith(abbrevation = Risk.REDOUBLED.getAbbrevation(locale).toUpperCase(locale)) ) {
			risk = Risk.REDOUBLED;
		}
		else if ( s.startsWith(abbrevation = Risk.DOUBLED.getAbbrevation(locale).toUpperCase(locale)) ) {
			risk = Risk.DOUBLED;
		}
		else if ( s.startsWith(abbrevation = Risk.UNDOUBLED.getAbbrevation(locale).toUpperCase(locale)) ) {
			risk = Risk.UNDOUBLED;
		}
		else
			return null;
		s = s.substring(abbrevation.length()).trim();

		// Any text left over rejects the whole input.
		if ( !s.isEmpty() )
			return null;
		
		return new Contract(declarer, level, trump, risk);
	}
	
	public static Contract parse(String input) {
		return parse(input, Locale.getDefault());
	}
}
