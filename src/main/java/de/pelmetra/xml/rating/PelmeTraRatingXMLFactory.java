/*
 * Converts one player's rating entry, a pair of Spieler and PelmeTraRatingzahl, to and from XML.
 * The static writeXML emits the root element around the player's name element and the Ratingzahl,
 * Auswertungen, Boards and optional Datum elements. On reading, init registers the matching child
 * tags with their converters, and getResult rebuilds the pair from the values those tags left in
 * the state map.
 */
package de.pelmetra.xml.rating;

import de.pelmetra.rating.PelmeTraRatingzahl;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.verwaltung.SpielerXMLFactory;

import java.util.Date;

public class PelmeTraRatingXMLFactory extends XMLFactory<Pair<Spieler, PelmeTraRatingzahl>> {

	public static final String ROOT = "PelmeTra-Rating";

	public static final String RATING_ZAHL = "Ratingzahl";
	public static final String AUSWERTUNGEN = "Auswertungen";
	public static final String BOARDS = "Boards";
	public static final String DATUM = "Datum";

	public static void writeXML(XMLCodeGenerator cg, Pair<Spieler, PelmeTraRatingzahl> rating) {
		cg.printlnTag(ROOT);
		SpielerXMLFactory.writeXML_name(cg, rating.first());
		cg.println(RATING_ZAHL, rating.second().getRating().toString());
		cg.println(AUSWERTUNGEN, Integer.toString(rating.second().getAuswertungen()));
		cg.println(BOARDS, Integer.toString(rating.second().getGewerteteBoards()));
		// Datum is written only when a last evaluation date exists, so a rating that was never
		// evaluated produces no Datum element.
		if (rating.second().getLetzteAuswertung() != null) {
			cg.println(DATUM, Utilities.getDatumString(rating.second().getLetzteAuswertung()));
		}
		cg.printlnTagEnd(ROOT);
	}

	public PelmeTraRatingXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Pair<Spieler, PelmeTraRatingzahl> getResult(StateMap stateMap, String text, Object parent) {
		// The result of the nested SpielerXMLFactory is read under the state key "Spieler".
		Spieler spieler = (Spieler) stateMap.getState("Spieler");
		FixedDecimal rating = (FixedDecimal) stateMap.getState(RATING_ZAHL);
		// Auswertungen must have been read, because the cast to int unboxes the stored value.
		int auswertungen = (int) stateMap.getState(AUSWERTUNGEN);
		// Boards is optional on reading; when it is absent the count is estimated as 32 boards per
		// evaluation, so 3 Auswertungen give 96 boards.
		int boards = stateMap.containsKey(BOARDS)
						? (int) stateMap.getState(BOARDS)
						: 32 * auswertungen;
		Date letzteAuswertung = (Date) stateMap.getState(DATUM);
		PelmeTraRatingzahl ratingzahl = new PelmeTraRatingzahl(rating, auswertungen, boards, letzteAuswertung);
		return new Pair<>(spieler, ratingzahl);
	}

	@Override
	protected void init() {
		tag(new SpielerXMLFactory());

		tagConvert(RATING_ZAHL, fixedDecimalConverter);
		tagConvert(AUSWERTUNGEN, intConverter);
		tagConvert(BOARDS, intConverter);
		tagConvert(DATUM, dateConverter);
	}

}
