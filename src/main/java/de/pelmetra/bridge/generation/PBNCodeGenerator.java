/*
 * Writes bridge deal records as PBN text through the printing methods inherited from
 * CodeGenerator. write(PBNRecord) drives everything else: it starts a record, then emits tags in a
 * fixed order. That order is event, site, date, board and players, then dealer, vulnerability and
 * deal, then scoring, declarer, contract and result, then the optional score, double-dummy and
 * lead lines. Each plain tag goes through tag(), which escapes its value, while table tags print
 * their format and lines as given. recordCount is the only state held here: it decides whether a
 * blank line separates records, and done() resets it.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Contract;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PBNCodeGenerator extends CodeGenerator {

	/**
	 * Records started since construction or the last done(); it is read only by startRecord to
	 * decide on the blank separator line.
	 */
	private int recordCount;

	public PBNCodeGenerator(final CodeWriter writer) {
		super(writer);
		// Only file writers get Latin-1 set here; other writers keep their own encoding, and subst
		// rewrites the one character it knows Latin-1 cannot hold.
		if (writer instanceof FileCodeWriter) {
			((FileCodeWriter)writer).setEncoding("ISO-8859-1");
		}
	}

	@Override
	public void done() {
		super.done();
		recordCount = 0;
	}

	public void escape(final String line) {
		// A line beginning with '%' is a PBN escape line; version() uses it to write the "PBN 2.1"
		// header.
		printlnRaw("% " + line);
	}

	public void version() {
		escape("PBN 2.1");
	}


	public void startRecord() {
		terminateLine();

		// The post-increment means the first record after construction or done() gets no leading
		// blank line and every later record does: counts 0, 1, 2 give none, one, one.
		if (recordCount++ > 0) println();
	}

	public void tag(final String tagName, final String value) {
		// Only the value is escaped (null becomes ""); the tag name is written exactly as passed.
		println("[" + tagName + " \"" + subst(value) + "\"]");
	}

	/**
	 * Neither the format string nor the lines are escaped, so a PBNTable must already have quoted
	 * any element that needs it.
	 */
	public void tableTag(final String tagName, final String tableFormat, final String[] lines) {
		println("[" + tagName + " \"" + tableFormat + "\"]");
		for (final String line : lines) {
			printlnRaw(line);
		}
	}

	public void tableTag(final String tagName, final PBNTable table) {
		tableTag(tagName, table.getDescription(), table.getElementLines());
	}

	private String subst(String value) {
		if (value == null) return "";
		
		// U+0153 has no ISO-8859-1 code point, so it is spelled out before writing.
		value = value.replaceAll("\u0153", "oe");
		
		// Backslashes are doubled before quotes are escaped; in the reverse order the backslash
		// added before each quote would be doubled too. Example: a"b\ becomes a\"b\\.
		return value
				.replaceAll("\\\\", "\\\\\\\\")
				.replaceAll("\"", "\\\\\"");
	}


	public void event(final String name) {
		tag("Event", name);
	}

	public void site(final String location) {
		tag("Site", location);
	}

	/**
	 * A zero part means unknown and is written as question marks; any other value outside its
	 * range throws. Examples: (2024, 2, 29) gives "2024.02.29" and (0, 0, 0) gives "????.??.??".
	 */
	public void date(final int year, final int month, final int day) {
		final StringBuilder sb = new StringBuilder();
		if (year >= 1901 && year <= 2099) sb.append(year);
		else {
			if (year == 0) sb.append("????");
			else throw new IllegalArgumentException(year + "/" + month + "/" + day);
		}

		sb.append('.');

		if (month >= 1 && month <= 12) {
			if (month < 10) sb.append("0");
			sb.append(month);
		}
		else {
			if (month == 0) sb.append("??");
			else throw new IllegalArgumentException(year + "/" + month + "/" + day);
		}

		sb.append('.');

		int maxDays;
		// With month 0 (unknown) the default branch allows up to 31 days.
		switch (month) {
		case 4: case 6: case 9: case 11: maxDays = 30; break;
		case 2:
			// Within 1901..2099 a year divisible by 4 is always a leap year; an unknown year 0
			// also passes this test, so 29 February is accepted.
			maxDays = year % 4 == 0 ? 29 : 28;
			break;
		default: maxDays = 31;
		}

		if (day >= 1 && day <= maxDays) sb.append(day < 10 ? "0" + day : Integer.toString(day));
		else {
			if (day == 0) sb.append("??");
			else throw new IllegalArgumentException(year + "/" + month + "/" + day);
		}

		tag("Date", sb.toString());
	}

	public void date(final Date date) {
		// A null date still writes the tag, with an empty value.
		tag("Date", date != null ? new SimpleDateFormat("yyyy.MM.dd").format(date) : "");
	}

	public void board(final Integer boardNr) {
		// A null board number is allowed and passed on; only zero or negative numbers are
		// rejected.
		if (boardNr != null && boardNr.intValue() <= 0) throw new IllegalArgumentException("boardNr: " + boardNr);
		tag("Board", Utilities.toStringHandleNull(boardNr));
	}

	public void west(final String name) {
		tag("West", name);
	}

	public void north(final String name) {
		tag("North", name);
	}

	public void east(final String name) {
		tag("East", name);
	}

	public void south(final String name) {
		tag("South", name);
	}

	public void dealer(final Direction dealer) {
		tag("Dealer", PBN.toString(dealer));
	}

	public void vulnerable(final Vulnerability vulnerability) {
		tag("Vulnerable", PBN.toString(vulnerability));
	}

	public void deal(final Deal deal) {
		tag("Deal", PBN.toString(deal));
	}

	public void scoring(final String scoringMethod) {
		tag("Scoring", scoringMethod);
	}

	public void declarer(final Direction declarer) {
		tag("Declarer", PBN.toString(declarer));
	}

	public void contract(final Contract contract) {
		tag("Contract", PBN.toString(contract));
	}

	/**
	 * Writes the opening lead as a Play section: the first trick shows the lead card followed by
	 * "-" for the three cards not given, and "*" ends the section.
	 */
	public void lead(final Direction leader, final Card leadCard) {
		tag("Play", PBN.toString(leader));
		println(PBN.toString(leadCard) + " - - -");
		println("*");
	}

	public void result(final Integer result) {
		// A result counts tricks taken, so only 0..13 or null pass.
		if (result != null && (result < 0 || result > 13)) {
			throw new IllegalArgumentException("result: " + result);
		}
		tag("Result", Utilities.toStringHandleNull(result));
	}

	public void competition(final String competition) {
		tag("Competition", competition);
	}

	public void score(final int declarerScore) {
		tag("Score", Integer.toString(declarerScore));
	}

	public void score(final int nsScore, final int ewScore) {
		tag("Score", "NS " + nsScore + " EW " + ewScore);
	}

	public void scoreIMP(final FixedDecimal declarerIMPScore) {
		tag("ScoreIMP", declarerIMPScore.stripTrailingFractionalZeros().toString());
	}

	public void scoreIMP(final FixedDecimal nsIMPScore, final FixedDecimal ewIMPScore) {
		tag("ScoreIMP", "NS " + nsIMPScore.stripTrailingFractionalZeros()
				+ " EW " + ewIMPScore.stripTrailingFractionalZeros());
	}

	public void scoreMP(final FixedDecimal declarerMPScore) {
		tag("ScoreMP", declarerMPScore.stripTrailingFractionalZeros().toString());
	}

	public void scoreMP(final FixedDecimal nsMPScore, final FixedDecimal ewMPScore) {
		tag("ScoreMP", "NS " + nsMPScore.stripTrailingFractionalZeros()
				+ " EW " + ewMPScore.stripTrailingFractionalZeros());
	}

	public void optimumScore(final int score) {
		tag("OptimumScore", Integer.toString(score));
	}

	public void section(final String section) {
		tag("Section", section);
	}

	public void stage(final String stage) {
		tag("Stage", stage);
	}

	/**
	 * Builds one row for each direction and denomination pair from the double-dummy trick counts.
	 * The column widths give the header "Declarer;Denomination\2R;Result\2R", and the counts are
	 * right-aligned in two characters.
	 */
	public void optimumResult(final DoubleDummy dd) {
		final PBNTable table = new PBNTable();
		table.addColumn("Declarer");
		table.addColumn("Denomination", 2, 'R');
		table.addColumn("Result", 2, 'R');

		for (final Direction direction : Direction.values()) {
			for (final Denomination denomination : Denomination.values()) {
				table.addRow(PBN.toString(direction),
						PBN.toString(denomination),
						Integer.toString(dd.getTricks(direction, denomination)));
			}
		}

		tableTag("OptimumResultTable", table);
	}

	public void write(final PBNRecord record) {
		startRecord();

		// The record must carry a deal, because the board number, dealer and hands are read from
		// it without a null check.
		final Deal deal = record.getDeal();

		event(record.getEvent());
		site(record.getSite());
		date(record.getDate());
		board(deal.getBoardNr());
		west(record.getWest());
		north(record.getNorth());
		east(record.getEast());
		south(record.getSouth());

		dealer(deal.getDealer());
		vulnerable(deal.getVulnerability());
		deal(deal);

		scoring(record.getScoring());
		final Contract contract = record.getContract();
		// With no contract the declarer is null; that null is written as the Declarer tag and also
		// suppresses the lead below.
		final Direction declarer = contract != null ? contract.getDeclarer() : null;
		declarer(declarer);
		contract(contract);
		final Integer result = record.getResult();
		result(result);
		
		// Competition, Section and Stage are left out when null, whereas Event, Site and the
		// player tags are always written, empty if need be.
		if (record.getCompetition() != null) {
			competition(record.getCompetition());
		}

		// Split scores write both sides; otherwise the single value is taken from the declarer's
		// side, as chosen by PBNRecord.
		if (record.isScoreSplitted()) {
			score(record.getScoreNorthSouth(), record.getScoreEastWest());
		}
		else {
			final Integer score = record.getScoreForDeclarer();
			if (score != null) score(score);
		}

		if (record.isScoreIMPSplitted()) {
			scoreIMP(record.getScoreIMPNorthSouth(), record.getScoreIMPEastWest());
		}
		else {
			final FixedDecimal scoreIMP = record.getScoreIMPForDeclarer();
			if (scoreIMP != null) scoreIMP(scoreIMP);
		}

		if (record.isScoreMPSplitted()) {
			scoreMP(record.getScoreMPNorthSouth(), record.getScoreMPEastWest());
		}
		else {
			final FixedDecimal scoreMP = record.getScoreMPForDeclarer();
			if (scoreMP != null) scoreMP(scoreMP);
		}

		// OptimumScore and OptimumResultTable appear only when the deal has a double-dummy result;
		// the other tags are written between them.
		if (deal.isDoubleDummyCalculated()) {
			optimumScore(deal.getDoubleDummy().getParScore());
		}
		if (record.getSection() != null) {
			section(record.getSection());
		}
		if (record.getStage() != null) {
			stage(record.getStage());
		}

		if (deal.isDoubleDummyCalculated()) {
			optimumResult(deal.getDoubleDummy());
		}

		// The lead is written only if the card is in the hand of the declarer's left-hand
		// opponent, the player on lead; otherwise it is dropped without notice.
		if (declarer != null && record.getLeadCard() != null
				&& deal.getHand(declarer.getLHO()).contains(record.getLeadCard())) {
			lead(declarer.getLHO(), record.getLeadCard());
		}
	}
}
