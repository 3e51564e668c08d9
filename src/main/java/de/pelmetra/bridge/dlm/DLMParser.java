/*
 * Reads a DLM text file line by line and turns each "Board NN=..." line into a Deal through
 * Duplimate.parse. It tracks the "From board", "To board" and "Duplicates" settings met so far,
 * and these settings affect only board lines that come after them. Faults in single boards are
 * written to the logs instead of being thrown.
 */
package de.pelmetra.bridge.dlm;

import de.pelmetra.bridge.Deal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for DLM documents
 */
public class DLMParser {

	/**
	 * Parse deals in DLM-format
	 * 
	 * @return List<Deal>
	 */
	public List<Deal> parse(final File file) throws IOException {
		// Errors and warnings share one builder here, which is printed to stderr in finally, even
		// when parsing throws.
		final StringBuilder errorLog = new StringBuilder();
		try {
			return this.parse(file, errorLog, errorLog);
		} finally {
			if (errorLog.length() > 0) {
				System.err.println(errorLog.toString());
			}
		}
	}

	public List<Deal> parse(final File file, final StringBuilder errorLog, final StringBuilder warningLog)
			throws IOException {
		final List<Deal> deals = new ArrayList<>();

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "ISO-8859-1"))) {
			int fromBoard = 0;
			int toBoard = 0;
			int duplicates = 0;
			final Pattern boardPattern = Pattern.compile("Board\\s+(\\d{1,2})\\s*", Pattern.CASE_INSENSITIVE);

			// The loop ends either when ready() reports no buffered input or when readLine returns
			// null.
			while (reader.ready()) {
				String s = reader.readLine();
				if (s == null) {
					break;
				} else {
					s = s.trim();
					if (s.isEmpty()) {
						// skip
					} else {
						// A limit of 2 keeps any further '=' characters inside the value.
						final String[] splitted = s.split("=", 2);
						if (splitted.length == 2) { // expression found
							final String property = splitted[0];
							final String value = splitted[1];
							if ("From board".equalsIgnoreCase(property)) {
								// A non-numeric setting throws NumberFormatException and aborts
								// the whole parse, because only board decoding is guarded.
								fromBoard = Integer.parseInt(value);
							} else if ("To board".equalsIgnoreCase(property)) {
								final int val = Integer.parseInt(value);
								// A reversed range is swapped, so From=10 followed by To=3 gives
								// the range 3 to 10.
								if (val < fromBoard) {
									// swap
									toBoard = fromBoard;
									fromBoard = val;
								} else {
									toBoard = val;
								}
							} else if (property.toLowerCase().startsWith("duplicates ")) {
								// This count is later passed to Duplimate.parse as the starting
								// checksum for each following board.
								duplicates = Integer.parseInt(value);
							} else {
								final Matcher matcher = boardPattern.matcher(property);
								// The whole property must match, case-insensitively, with one or
								// two digits, so "Board 100" is ignored.
								if (matcher.matches()) {
									final int boardNr = Integer.parseInt(matcher.group(1));
									// Until a "To board" line is seen, toBoard stays 0 and no
									// board is accepted.
									if (boardNr >= fromBoard && boardNr <= toBoard) {
										try {
											final Deal deal = Duplimate.parse(value, duplicates);
											// Duplimate.parse derives the board number from the
											// checksum. On a mismatch a warning is logged and the
											// number from the line wins.
											if (deal.getBoardNr() != boardNr) {
												if (warningLog != null) {
													warningLog.append("Warning: Wrong checksum for board ")
															.append(boardNr).append(". Calculated: ")
															.append(deal.getBoardNr()).append('\n');
												}
												deal.setBoardNr(boardNr);
											}
											deals.add(deal);
										} catch (Exception e) {
											if (errorLog != null) {
												errorLog.append("Error: board ").append(boardNr).append(" skipped: ")
														.append(e.getMessage()).append('\n');
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return deals;
	}
}
