/*
 * Stores the forfeit ratings of a match as a Kampflos element holding up to two empty marker tags,
 * one per side, and reads them back as a home/visiting Pair. Each side is written as the plain tag
 * for MINUS, the Average tag for AVERAGE and nothing for PLUS, so getResult falls back to PLUS
 * when a side has neither tag.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class KampflosXMLFactory extends XMLFactory<Pair<Match.KampflosWertung, Match.KampflosWertung>> {
	
	public static final String ROOT = "Kampflos";
	
	public static final String HOME = "Home";
	public static final String VISITING = "Visiting";
	public static final String AVERAGE_HOME = "Average-Home";
	public static final String AVERAGE_VISITING = "Average-Visiting";

	public KampflosXMLFactory() {
		super(ROOT);
	}
	
	public static final void writeXML(XMLCodeGenerator cg, Match match) {
		// Nothing is written for a match that is not kampflos; FullMatchXMLFactory then finds no
		// Kampflos state and does not call setKampflos.
		if (match.isKampflos()) {
			cg.printTag(ROOT);
			Match.KampflosWertung kampflosHome = match.getKampflosHome();
			if (kampflosHome == Match.KampflosWertung.MINUS) {
				cg.print(cg.tagged(HOME));
			} else if (kampflosHome == Match.KampflosWertung.AVERAGE) {
				cg.print(cg.tagged(AVERAGE_HOME));
			}
			Match.KampflosWertung kampflosVisiting = match.getKampflosVisiting();
			if (kampflosVisiting == Match.KampflosWertung.MINUS) {
				cg.print(cg.tagged(VISITING));
			} else if (kampflosVisiting == Match.KampflosWertung.AVERAGE) {
				cg.print(cg.tagged(AVERAGE_VISITING));
			}
			cg.printlnTagEnd();
		}
	}

	@Override
	protected Pair<Match.KampflosWertung, Match.KampflosWertung> getResult(StateMap stateMap,
			String text, Object parent) {
		Match.KampflosWertung kampflosHome;
		// Home is checked before Average-Home, so if both markers appear the side reads as MINUS.
		if (stateMap.containsKey(HOME)) {
			kampflosHome = Match.KampflosWertung.MINUS;
		} else if (stateMap.containsKey(AVERAGE_HOME)) {
			kampflosHome = Match.KampflosWertung.AVERAGE;
		} else {
			kampflosHome = Match.KampflosWertung.PLUS;
		}
		Match.KampflosWertung kampflosVisiting;
		if (stateMap.containsKey(VISITING)) {
			kampflosVisiting = Match.KampflosWertung.MINUS;
		} else if (stateMap.containsKey(AVERAGE_VISITING)) {
			kampflosVisiting = Match.KampflosWertung.AVERAGE;
		} else {
			kampflosVisiting = Match.KampflosWertung.PLUS;
		}
		// Raw Pair construction; the unchecked and rawtypes warnings are suppressed at class
		// level.
		return new Pair(kampflosHome, kampflosVisiting);
	}

	@Override
	protected void init() {
		tag(HOME);
		tag(VISITING);
		tag(AVERAGE_HOME);
		tag(AVERAGE_VISITING);
	}

}
