/*
 * Writes deals in LIN text entirely within the constructors, each ending with done(). The first
 * constructor writes one qx record per deal, labelled with its board name. The second writes a
 * team-match file: a vg header with event, segment, board range and team scores, then an rs line
 * with open- and closed-room contracts per deal. After that comes a pn line with eight player
 * names, and finally an open and a closed qx record per deal. Private helpers share the formatting
 * of hands, suits and contracts.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.SuitHolding;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Generates deals in LIN-format.
 */
public class LINCodeGenerator extends CodeGenerator {

	public LINCodeGenerator(final CodeWriter writer, final Collection<Deal> deals) {
		super(writer);
		if (writer instanceof FileCodeWriter) {
			((FileCodeWriter) writer).setEncoding("ISO-8859-1");
		}
		if (deals == null || deals.isEmpty()) {
			throw new IllegalArgumentException("No deals");
		}
		for (final Deal deal : deals) {
			// Every record is marked as open, so it is labelled "o" plus the board number.
			this.writeDeal(deal, true, "Board " + deal.getBoardNr());
		}
		this.done();
	}

	public LINCodeGenerator(final CodeWriter writer, final String event, final String segment, final String homeTeam,
			final String visitingTeam, final int impsHome, final int impsVisiting, //
			final String openNorth, final String openSouth, final String openEast, final String openWest, //
			final String closedNorth, final String closedSouth, final String closedEast, final String closedWest, //
			final List<Deal> deals, final PlayedContract[] openContracts, final PlayedContract[] closedContracts) {
		super(writer);

		// The range comes from the first and last list elements, not from the minimum and maximum,
		// so boards 5, 9, 6 give 5 to 6. An empty list throws IndexOutOfBoundsException here.
		final int startBoard = deals.get(0).getBoardNr();
		final int endBoard = deals.get(deals.size() - 1).getBoardNr();

		this.print("vg|");
		this.print(event);
		this.comma();
		this.print(Utilities.cut(segment, 19));
		this.print(",I,");
		this.print(Integer.toString(startBoard));
		this.comma();
		this.print(Integer.toString(endBoard));
		this.comma();
		this.print(Utilities.cut(homeTeam, 19));
		this.comma();
		this.print(Integer.toString(impsHome));
		this.comma();
		this.print(Utilities.cut(visitingTeam, 19));
		this.comma();
		this.print(Integer.toString(impsVisiting));
		this.println("|");
		this.print("rs|");

		// Writes one open,closed contract pair per deal, all comma-separated; two deals give four
		// fields. Null or short arrays produce empty fields instead of failing.
		for (int i = 0;; /* until last deal */) {
			this.writePlayedContract(openContracts != null && i < openContracts.length ? openContracts[i] : null);
			this.comma();
			this.writePlayedContract(closedContracts != null && i < closedContracts.length ? closedContracts[i] : null);

			if (++i >= deals.size()) {
				break;
			} else {
				this.comma();
			}
		}

		this.println("|");
		this.print("pn|");
		// Commas are removed because commas separate the fields. The South, West, North, East
		// order matches the hand order in md.
		this.print(openSouth.replaceAll(",", ""));
		this.comma();
		this.print(openWest.replaceAll(",", ""));
		this.comma();
		this.print(openNorth.replaceAll(",", ""));
		this.comma();
		this.print(openEast.replaceAll(",", ""));
		this.comma();
		this.print(closedSouth.replaceAll(",", ""));
		this.comma();
		this.print(closedWest.replaceAll(",", ""));
		this.comma();
		this.print(closedNorth.replaceAll(",", ""));
		this.comma();
		this.print(closedEast.replaceAll(",", ""));
		this.println("|pg||");

		for (final Deal deal : deals) {
			this.writeDeal(deal, true, null);
			this.writeDeal(deal, false, null);
		}

		this.done();
	}

	private void writeDeal(final Deal deal, final boolean open, final String name) {
		this.print("qx|");
		this.print(open ? "o" : "c");
		this.print(Integer.toString(deal.getBoardNr()));

		this.print("|md|");
		// The dealer digit counts from South: South 1, West 2, North 3, East 4. An unlisted value
		// prints nothing.
		switch (deal.getDealer()) {
		case NORTH:
			this.print("3");
			break;
		case EAST:
			this.print("4");
			break;
		case SOUTH:
			this.print("1");
			break;
		case WEST:
			this.print("2");
			break;
		default:
			break;
		}
		// Only South, West and North are written, in that order, directly after the dealer digit.
		this.writeHand(deal.getHand(Direction.SOUTH));
		this.comma();
		this.writeHand(deal.getHand(Direction.WEST));
		this.comma();
		this.writeHand(deal.getHand(Direction.NORTH));

		// The rh and ah fields appear only when a name is given, which only the first constructor
		// does.
		if (name != null) {
			this.print("|rh||ah|");
			this.print(name);
		}

		this.print("|sv|");
		// Vulnerability codes: none 0, North-South N, East-West E, both B.
		switch (deal.getVulnerability()) {
		case NONE:
			this.print("0");
			break;
		case NORTH_SOUTH:
			this.print("N");
			break;
		case EAST_WEST:
			this.print("E");
			break;
		case ALL:
			this.print("B");
			break;
		default:
			break;
		}

		this.println("|pg||");
	}

	private void comma() {
		this.print(",");
	}

	private void writeHand(final CardSet hand) {
		// Each suit's letter is followed by its ranks, in descending suit order and using the PBN
		// locale.
		for (final Suit suit : Suit.VALUES_DESCENDING) {
			this.writeSuit(hand.getHolding(suit));
		}
	}

	private void writeSuit(final SuitHolding holding) {
		this.print(holding.getSuit().getAbbrevation(PBN.PBN_LOCALE));
		this.print(Rank.toString(holding.asRanks(), PBN.PBN_LOCALE));
	}

	private void writePlayedContract(PlayedContract playedContract) {
		if (playedContract != null) {
			if (playedContract.isPass()) {
				this.print("PASS");
			} else {
				this.print(Integer.toString(playedContract.getLevel()));
				// Only the first letter of the English denomination abbreviation is kept, and the
				// risk abbreviation is lowercased.
				this.print(playedContract.getDenomination().getAbbrevation(Locale.ENGLISH).substring(0, 1));
				this.print(playedContract.getDeclarer().getAbbrevation(Locale.ENGLISH));
				this.print(playedContract.getRisk().getAbbrevation(Locale.ENGLISH).toLowerCase());
				final int extraTricks = playedContract.getExtraTricks();
				// Exactly made prints "=". Otherwise the signed count is printed, so -2 gives "-2"
				// and 1 gives "+1".
				if (extraTricks == 0) {
					this.print("=");
				} else {
					this.print(String.format("%+d", Integer.valueOf(extraTricks)));
				}
			}
		}
	}

}
