package de.pelmetra.bridge.lin;

import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.SuitHolding;
import de.pelmetra.bridge.pbn.PBN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LIN files and builds one Deal per "md" tag, numbering boards from "qx" tags or else
 * consecutively from 1.
 */
public class LINParser {

	/**
	 * Parses deal from a file.
	 *
	 * @param file The file to read from.
	 * @return The parsed deals.
	 * @throws IOException        If there is a problem reading the file.
	 */
	public List<Deal> parse(File file) throws IOException {
		// Errors and warnings share one buffer, printed to stderr in the finally block, even when
		// reading throws.
		StringBuilder errorLog = new StringBuilder();
		try {
			return parse(file,errorLog,errorLog);
		} finally { 
			if(errorLog.length() > 0)
				System.err.println(errorLog.toString());
		}
	}
	
	
	/**
	 * One suit letter followed by its ranks. Characters outside this pattern are skipped by
	 * find().
	 */
	private final Pattern suitPattern = Pattern.compile("([SHDC])([AKQJT98765432]*)");
	
	/**
	 * Parses deals from a file.
	 *
	 * @param file The file to read from.
	 * 
	 * @param errorLog The messages for errors are appended to this StringBuilder. May be <code>null</code>.
	 * @param warningLog The messages for warnings are appended to this StringBuilder. May be <code>null</code>.
	 * @return The parsed deals.
	 * @throws IOException        If there is a problem reading the file.
	 */
	public List<Deal> parse(File file, StringBuilder errorLog, StringBuilder warningLog) throws IOException {
		List<Deal> deals = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), "ISO-8859-1"))) {
			int boardNr = 1;
			Pattern boardNrPattern = Pattern.compile("[oc](\\d+)\\s*",Pattern.CASE_INSENSITIVE);
			boolean lastLineNotTerminated = false;
			while (reader.ready()) {
				String s = reader.readLine();
				if(s == null)
					break;
				s = s.trim();
				// The previous line ended without '|', so this line's text up to the first '|' is
				// the rest of an incomplete value and is discarded.
				if(lastLineNotTerminated) {
					int index = s.indexOf('|');
					if(index < 0)
						continue;
					s = s.substring(index+1);
					lastLineNotTerminated = false;
				}
				if(s.isEmpty())
					continue;
				lastLineNotTerminated = !s.endsWith("|");
				String[] splitted = s.split("\\|");
				// The bound of length-1 makes sure a value follows each tag before i is advanced
				// onto it. A trailing unterminated piece is never read as a tag or a value.
				for (int i = 0; i < splitted.length-1-(lastLineNotTerminated ? 1 : 0); i++) {
					String elem = splitted[i];
					if(elem.equalsIgnoreCase("qx")) {
						i++;
						String boardElem = splitted[i];
						Matcher matcher = boardNrPattern.matcher(boardElem);
						if(matcher.matches())
							boardNr = Integer.parseInt(matcher.group(1));
					}
					else if(elem.equalsIgnoreCase("md")) {
						i++;
						String dealElem = splitted[i];
						if(dealElem.isEmpty())
							continue;
						// The first character is not part of the hands. The hands come in the
						// order south, west, north and optionally east.
						String[] hands = dealElem.substring(1).split(",");
						if(hands.length != 3 && hands.length != 4)
							continue;
						
						try {
							CardSet south = parseHand(hands[0]);
							CardSet west = parseHand(hands[1]);
							CardSet north = parseHand(hands[2]);
							// Imply east hand, if string does not consist of four hands.
							CardSet east = null;
							if(hands.length == 4)
								east = parseHand(hands[3]);
							// A missing or empty fourth hand gets every card the other three do
							// not hold.
							if(east == null || east.isEmpty()) {
								// bit mask of all 52 cards
								east = new CardSet(4503599627370495L);
								east.removeAll(south);
								east.removeAll(west);
								east.removeAll(north);
							}
							
							// Only a successful deal advances the number, so a skipped board's
							// number goes to the next deal.
							Deal deal = new Deal(boardNr++,north,east,south,west);
							deals.add(deal);
						}
						catch (Exception e) {
							if(errorLog != null) {
								errorLog.append("Error: board ");
								errorLog.append(boardNr);
								errorLog.append(" skipped: ");
								errorLog.append(e.getMessage());
								errorLog.append('\n');
							}
						}
					}
				}
				
			}
		}
		return deals;
	}
	
	/**
	 * An empty or unmatched string yields an empty hand.
	 */
	private CardSet parseHand(String handString) {
		Matcher matcher = suitPattern.matcher(handString);
		CardSet hand = new CardSet();
		while(matcher.find()) {
			Suit suit = Suit.getSuit(matcher.group(1), PBN.PBN_LOCALE);
			Set<Rank> ranks = Rank.getSuit(matcher.group(2), PBN.PBN_LOCALE);
			hand.addAll(new SuitHolding(suit, ranks));
		}
		return hand;
	}
}
