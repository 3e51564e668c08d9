/*
 * Serialises a match result sum as a single Ergebnis element whose attributes carry plus and minus
 * points, optional split points and the number of scored boards. getResult returns a
 * MatchBoardSplitErgebnissumme when Split-Plus is present and a plain MatchBoardErgebnissumme
 * otherwise.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchBoardSplitErgebnissumme;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class MatchBoardErgebnissummeXMLFactory extends XMLFactory<MatchBoardErgebnissumme> {

	public static final String ROOT = "Ergebnis";
	
	public static final String PLUS = "Plus";
	public static final String MINUS = "Minus";
	public static final String SPLIT_PLUS = "Split-Plus";
	public static final String SPLIT_MINUS = "Split-Minus";
	public static final String ANZAHL_BOARDS = "Anzahl-Boards";
	
	public MatchBoardErgebnissummeXMLFactory() {
		super(ROOT);
	}

	public static final void writeXML(XMLCodeGenerator cg, MatchBoardErgebnissumme summe) {
		String attributes = cg.attributes(PLUS, summe.getPlusPunkte().toString(), MINUS, summe.getMinusPunkte().toString()); 
		// For a split sum the second pair of points comes from reverse(), and because summe is
		// reassigned, the board count is then taken from that reversed sum.
		if (summe.isSplitted()) {
			summe = summe.reverse();
			attributes = cg.attributes(attributes, SPLIT_PLUS, summe.getPlusPunkte().toString(),
					SPLIT_MINUS, summe.getMinusPunkte().toString()); 
		}
		attributes = cg.attributes(attributes, ANZAHL_BOARDS, Integer.toString(summe.getAnzahlGewerteteBoards()));
		cg.println(ROOT, attributes, null);
	}

	@Override
	protected MatchBoardErgebnissumme getResult(StateMap stateMap, String text, Object parent) {
		FixedDecimal plus = (FixedDecimal) stateMap.getState(PLUS);
		FixedDecimal minus = (FixedDecimal) stateMap.getState(MINUS);
		FixedDecimal splitPlus = (FixedDecimal) stateMap.getState(SPLIT_PLUS);
		FixedDecimal splitMinus = (FixedDecimal) stateMap.getState(SPLIT_MINUS);
		// Anzahl-Boards is always written and must be present on input, because unboxing a missing
		// value into int throws a NullPointerException.
		int anzBoards = (Integer) stateMap.getState(ANZAHL_BOARDS);
		// Only Split-Plus decides the type; Split-Minus is passed along as read, even if it is
		// null.
		if (splitPlus != null) {
			return new MatchBoardSplitErgebnissumme(anzBoards, plus, minus, splitPlus, splitMinus);
		} else {
			return new MatchBoardErgebnissumme(anzBoards, plus, minus);
		}
	}

	@Override
	protected void init() {
		tagConvert(ANZAHL_BOARDS, intConverter);
		tagConvert(PLUS, fixedDecimalConverter);
		tagConvert(MINUS, fixedDecimalConverter);
		tagConvert(SPLIT_PLUS, fixedDecimalConverter);
		tagConvert(SPLIT_MINUS, fixedDecimalConverter);
	}

}
