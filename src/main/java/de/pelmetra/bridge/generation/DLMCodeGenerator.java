/*
 * Writes a DLM document for deals numbered 1 to 99 entirely within the constructor, finishing with
 * done(). It writes a [DOCUMENT] header with the board range and a checksum, then three lines for
 * every one of the 99 board slots, then a fixed [STARTUP] section.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.dlm.Duplimate;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;
import de.pelmetra.util.generation.FileCodeWriter;

import java.util.Collection;

/**
 * Generates DLM-File for Bridge+Duplimate.
 */
public class DLMCodeGenerator extends CodeGenerator {

	public DLMCodeGenerator(final CodeWriter writer, final Collection<Deal> deals) {
		this(writer, deals, false);
	}

	public DLMCodeGenerator(final CodeWriter writer, final Collection<Deal> deals, final boolean reverse) {
		super(writer);
		// ISO-8859-1 is the same encoding DLMParser reads with.
		if (writer instanceof FileCodeWriter) {
			((FileCodeWriter) writer).setEncoding("ISO-8859-1");
		}
		if (deals == null || deals.isEmpty()) {
			throw new IllegalArgumentException("No deals");
		}

		// Slot i holds board i+1.
		final Deal[] sortedDeals = new Deal[99];

		int startNr = 99;
		int endNr = 1;

		for (final Deal deal : deals) {
			final int boardNr = deal.getBoardNr();
			if (boardNr < 1 || boardNr > 99) {
				throw new IllegalArgumentException("Illegal deal number " + boardNr + " [1, 99]");
			} else {
				final Deal d = sortedDeals[boardNr - 1];
				// A repeated board number is accepted only when the deals are equal; the later one
				// then replaces the earlier.
				if (d != null && !d.equals(deal)) {
					throw new IllegalArgumentException("Deal number not unique: " + boardNr);
				} else {
					sortedDeals[boardNr - 1] = deal;
				}
				// startNr and endNr start at opposite ends, so the first deal sets both. Boards 3,
				// 7 and 5 give the range 3 to 7 and a count of 5.
				if (boardNr < startNr) {
					startNr = boardNr;
				}
				if (boardNr > endNr) {
					endNr = boardNr;
				}
			}
		}

		final int count = endNr - startNr + 1;

		this.println("[DOCUMENT]");
		this.println("Headline=");
		this.println("Status=Show");
		this.println("Duplicates=1");
		this.println(String.format("From board=%02d", Integer.valueOf(startNr)));
		this.println(String.format("To board=%02d", Integer.valueOf(endNr)));
		this.println("Dealing method=1");
		this.println("Next board to duplimate=0");
		this.println("PrintOuts=0");
		this.println("Crypto key=0");

		/*
		 * Checksum derived from the number of boards in the range: one more if the
		 * count is even, one less if it is odd.
		 */
		final int checksum = count + (count % 2 == 0 ? 1 : -1);
		// A count of 5 yields 4, and a count of 4 yields 5.
		this.println(String.format("Checksum=%03d", Integer.valueOf(checksum)));

		/* All 99 boards are written; missing ones as empty deals. */
		for (int i = 0; i < 99; i++) {
			final int boardNr = i + 1;
			Deal deal = sortedDeals[i];
			if (deal == null) {
				deal = new Deal();
				deal.setBoardNr(boardNr);
			}

			assert deal.getBoardNr() == boardNr;

			this.println(String.format("Duplicates %02d=0", Integer.valueOf(boardNr)));
			this.println(String.format("Property %02d=1", Integer.valueOf(boardNr)));
			// Filler deals are encoded as well. Duplimate.toString writes cards without a holder
			// with the value 3.
			final String dlmBoard = Duplimate.toString(deal);
			this.println(String.format("Board %02d=%s", Integer.valueOf(boardNr), dlmBoard));
		}
		this.println("[STARTUP]");
		this.println("Statistics=Yes");
		this.println("SuppressDeals=Yes");
		this.println("Add filename=Yes");
		this.println("Makeable=1");
		this.done();
	}

}
