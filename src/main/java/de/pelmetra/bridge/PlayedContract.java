/*
 * An immutable pair of a contract and the tricks the declarer took. Its accessors delegate to the
 * contract, scoring goes through the contract's score methods, and its text form carries a result
 * suffix that parse reads back.
 */
package de.pelmetra.bridge;

import java.util.Locale;

public final class PlayedContract implements Cloneable
{
	public static final PlayedContract	PASS	= new PlayedContract(Contract.PASS, 0);

	private final Contract				contract;
	/**
	 * Tricks taken by the declarer's side; parse only builds values from 0 to 13.
	 */
	private final int					tricks;

	public PlayedContract(Contract contract, int tricks)
	{
		this.contract = contract;
		this.tricks = tricks;
	}

	public PlayedContract(Direction declarer, int level, Denomination trump, Risk risk, int tricks)
	{
		this(new Contract(declarer, level, trump, risk), tricks);
	}

	public Contract getContract()
	{
		return contract;
	}

	public Direction getDeclarer()
	{
		return contract.getDeclarer();
	}

	public int getLevel()
	{
		return contract.getLevel();
	}

	public Denomination getDenomination()
	{
		return contract.getDenomination();
	}

	public Risk getRisk()
	{
		return contract.getRisk();
	}

	public boolean isPass()
	{
		return contract.isPass();
	}

	public int getTricks()
	{
		return tricks;
	}

	public int getExtraTricks()
	{
		// Tricks beyond the six-trick book plus the level; a 4-level contract that takes 9 tricks
		// gives -1.
		return tricks - contract.getLevel() - 6;
	}

	public boolean isWon()
	{
		if (getExtraTricks() >= 0)
			return true;
		else
			return false;
	}

	public int score(boolean declarerIsVulnerable)
	{
		return contract.score(tricks, declarerIsVulnerable);
	}

	public int score(Vulnerability vulnerability)
	{
		return contract.score(tricks, vulnerability);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contract == null) ? 0 : contract.hashCode());
		result = prime * result + tricks;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlayedContract other = (PlayedContract) obj;
		if (contract == null)
		{
			if (other.contract != null)
				return false;
		}
		else if (!contract.equals(other.contract))
			return false;
		if (tricks != other.tricks)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return toString(Locale.getDefault());
	}

	public String toString(Locale locale)
	{
		return toString(locale, false);
	}

	public String toSymbolString()
	{
		return toSymbolString(Locale.getDefault());
	}

	public String toSymbolString(Locale locale)
	{
		return toString(locale, true);
	}

	private String toString(Locale locale, boolean useSymbol)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(useSymbol ? contract.toSymbolString(locale) : contract.toString(locale));

		// A pass carries no result suffix, and parse accepts a pass only without one.
		if (!contract.isPass())
		{
			sb.append(' ');

			final int extraTricks = getExtraTricks();
			// Overtricks print as +n, undertricks with their own minus sign, and an exact make as
			// =.
			if (extraTricks > 0)
			{
				sb.append('+');
				sb.append(extraTricks);
			}
			else if (extraTricks < 0)
				sb.append(extraTricks);
			else
				sb.append('=');
		}

		return sb.toString();
	}

	@Override
	protected Object clone()
	{
		// Returns this instance rather than a copy; both fields are final.
		return this;
	}

	public static PlayedContract parse(String s, Locale locale)
	{
		// Scans back over the trailing digits. A sign character ends the scan and stays in the
		// result part, while any other non-digit stays in the contract part. So "4S-2" splits into
		// "4S" and "-2", and "4S10" splits into "4S" and "10".
		String trimmed = s.trim();
		int index = trimmed.length();
		while (index > 0)
		{
			index--;
			char c = trimmed.charAt(index);
			if (c == '=' || c == '+' || c == '-')
				break;
			else if (!Character.isDigit(c))
			{
				index++;
				break;
			}
		}

		String contractString = trimmed.substring(0, index);
		String resultString = trimmed.substring(index);

		Contract contract = Contract.parse(contractString, locale);
		if (contract == null)
		{
			// a bare "0" without a contract is read as a pass
			if (contractString.isEmpty() && "0".equals(resultString))
				return PASS;
			else
				return null;
		}

		if (contract.isPass())
		{
			if (resultString.isEmpty())
				return PASS;
			else
				return null;
		}

		int tricks = 0;
		final int level = contract.getLevel();
		try
		{
			// No suffix or "=" means exactly made, +n and -n count from level + 6, and a bare
			// number is the trick count itself. For "4S-2" this gives 6 + 4 - 2 = 8.
			if (resultString.isEmpty() || resultString.charAt(0) == '=')
				tricks = 6 + level;
			else if (resultString.charAt(0) == '+')
				tricks = 6 + level + Integer.parseInt(resultString.substring(1).trim());
			else if (resultString.charAt(0) == '-')
				tricks = 6 + level - Integer.parseInt(resultString.substring(1).trim());
			else
				tricks = Integer.parseInt(resultString);
		}
		catch (NumberFormatException e)
		{
			// A sign with no number, as in "4S+", lands here; with assertions enabled this throws
			// AssertionError instead of returning null.
			assert (false);
			return null;
		}

		if (tricks < 0 || tricks > 13)
			return null;

		return new PlayedContract(contract, tricks);
	}

	public static PlayedContract parse(String s)
	{
		return parse(s, Locale.getDefault());
	}
}
