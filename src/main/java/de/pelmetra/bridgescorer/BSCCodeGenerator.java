/*
 * Writes a text listing of the deals for DupSoft inside its constructor. The listing starts with
 * one command line that names the event, the session and the BOS directories. It is followed by
 * one block per board in ascending board order, with dealer and vulnerability, the four hands laid
 * out as a diagram, the par score and a double-dummy trick table. File output uses ISO-8859-1, and
 * done() ends the output after the last board.
 */
package de.pelmetra.bridgescorer;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BSCCodeGenerator extends CodeGenerator {

	public BSCCodeGenerator(CodeWriter writer, Collection<Deal> deals, File eventDirectory) {
		super(writer);
		// The encoding is set before the first print, so every line is written in ISO-8859-1.
		if (writer instanceof FileCodeWriter)
			((FileCodeWriter) writer).setEncoding("ISO-8859-1");

		if (deals == null || deals.isEmpty()) {
			throw new IllegalArgumentException("No deals");
		}

		final List<Deal> sortedDeals = new ArrayList<Deal>(deals);
		// After sorting, the last deal has the highest board number; for boards 7, 3 and 12, the
		// value checked is 12.
		sortedDeals.sort(Comparator.comparingInt(Deal::getBoardNr));

		int maxBoardNr = sortedDeals.get(sortedDeals.size() - 1).getBoardNr();
		if (maxBoardNr > 99)
			throw new IllegalArgumentException("Illegal deal number " + maxBoardNr + " [1, 99]");

		Locale locale = Locale.ENGLISH;

		String event = eventDirectory.getName();
		File eventsDirectory = eventDirectory.getParentFile();
		String eventsDirPath = eventsDirectory.getAbsolutePath();
		// The fallback order is the registry first, then the grandparent of the event folder if it
		// is named "BOS", then C:\BOS; for an event folder X\BOS\Events\Club, the result is X\BOS.
		String bosDirPath = BridgeScorer.getBOSPathFromRegistry();
		if (bosDirPath == null) {
			if (eventsDirectory.getParentFile().getName().equals("BOS")) {
				bosDirPath = eventsDirectory.getParentFile().getAbsolutePath();
			} else {
				bosDirPath = "C:\\BOS";
			}
		}
		// For the example above, this line reads "X\BOS\DupSoft\DupSoft.exe Event=Club Session=1
		// BOS=X\BOS\Events".
		println(bosDirPath + "\\DupSoft\\DupSoft.exe Event=" + event + " Session=1 BOS=" + eventsDirPath);
		for (Deal deal : sortedDeals) {
			// Board 5 is written as "#05".
			println(String.format("#%02d", deal.getBoardNr()));

			print(deal.getDealer().getAbbrevation(locale));
			print("/");
			Vulnerability vuln = deal.getVulnerability();
			// No vulnerability is printed as "-"; other values use their English text.
			if (vuln == Vulnerability.NONE)
				print("-");
			else
				print(vuln.toString(locale));
			print("\t");

			DoubleDummy dd = deal.getDoubleDummy();
			CardSet north = deal.getHand(Direction.NORTH);
			CardSet west = deal.getHand(Direction.WEST);
			CardSet east = deal.getHand(Direction.EAST);
			CardSet south = deal.getHand(Direction.SOUTH);
			// North's four suits form the right column, while the left column holds
			// dealer/vulnerability, the "Opt:" label, the par score and an empty cell.
			println(Rank.toString(north.getRanks(Suit.SPADES), locale));
			print("Opt:\t");
			println(Rank.toString(north.getRanks(Suit.HEARTS), locale));
			print(Integer.toString(dd.getParScore()));
			print("\t");
			println(Rank.toString(north.getRanks(Suit.DIAMONDS), locale));
			print("\t");
			println(Rank.toString(north.getRanks(Suit.CLUBS), locale));

			// Each line pairs West's and East's holding in one suit, separated by two tabs to
			// leave room for the middle column.
			print(Rank.toString(west.getRanks(Suit.SPADES), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.SPADES), locale));
			print(Rank.toString(west.getRanks(Suit.HEARTS), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.HEARTS), locale));
			print(Rank.toString(west.getRanks(Suit.DIAMONDS), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.DIAMONDS), locale));
			print(Rank.toString(west.getRanks(Suit.CLUBS), locale));
			print("\t\t");
			println(Rank.toString(east.getRanks(Suit.CLUBS), locale));

			// A leading tab indents South's suits under North's.
			print("\t");
			println(Rank.toString(south.getRanks(Suit.SPADES), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.HEARTS), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.DIAMONDS), locale));
			print("\t");
			println(Rank.toString(south.getRanks(Suit.CLUBS), locale));

			println("Makeable in C/D/H/S/NT");
			println("N\tS\tE\tW");
			// There is one row per Denomination in values() order, and the columns follow the N,
			// S, E, W header.
			for (Denomination d : Denomination.values()) {
				print(Integer.toString(dd.getTricks(Direction.NORTH, d)));
				print("\t");
				print(Integer.toString(dd.getTricks(Direction.SOUTH, d)));
				print("\t");
				print(Integer.toString(dd.getTricks(Direction.EAST, d)));
				print("\t");
				println(Integer.toString(dd.getTricks(Direction.WEST, d)));
			}
		}
		// done() is called once, after the last board.
		done();
	}
}
