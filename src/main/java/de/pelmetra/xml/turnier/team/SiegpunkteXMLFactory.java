/*
 * Converts the preset victory points of a match, home and visiting, to and from an element with
 * Home and Visiting attributes and no text. writeXML emits nothing when the match has no preset
 * points. getResult builds a Pair from the two attributes, each converted to FixedDecimal, and
 * MatchXMLFactory reads that Pair under this class's ROOT.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class SiegpunkteXMLFactory extends XMLFactory<Pair<FixedDecimal, FixedDecimal>> {

	public static final String ROOT = "Siegpunkte";
	
	public static final String HOME = "Home";
	
	public static final String VISITING = "Visiting";
	
	public SiegpunkteXMLFactory() {
		super(ROOT);
	}

	public static final void writeXML(XMLCodeGenerator cg, Match match) {
		Pair<FixedDecimal,FixedDecimal> siegpunkte = match.getVorgegebeneSiegpunkte();
		
		// No preset victory points means no element at all, which MatchXMLFactory's emptiness
		// check also relies on.
		if (siegpunkte == null) return;
		
		String attributes = cg.attributes(HOME, siegpunkte.first().toString(), VISITING, siegpunkte.second().toString());
		// The empty string gives the element empty content; the values travel only in the
		// attributes.
		cg.println(ROOT, attributes, "");
	}

	@Override
	protected Pair<FixedDecimal, FixedDecimal> getResult(StateMap stateMap, String text, Object parent) {
		FixedDecimal home = (FixedDecimal) stateMap.getState(HOME);
		FixedDecimal visiting = (FixedDecimal) stateMap.getState(VISITING);
		
		// The first value of the Pair is home and the second is visiting, the order
		// MatchXMLFactory passes to setSiegpunkte.
		return new Pair<FixedDecimal, FixedDecimal>(home, visiting);
	}

	@Override
	protected void init() {
		tagConvert(HOME, fixedDecimalConverter);
		tagConvert(VISITING, fixedDecimalConverter);
	}

}
