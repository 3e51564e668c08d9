/*
 * Writes a segment's home and visiting correction points as optional attributes of one Korrektur
 * element and reads them back into a Pair in which an absent side is null.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MatchSegmentKorrekturPunkteXMLFactory extends XMLFactory<Pair<FixedDecimal, FixedDecimal>> {

	public static final String ROOT = "Korrektur";
	public static final String HOME = "Home";
	public static final String VISITING = "Visiting";
	
	public MatchSegmentKorrekturPunkteXMLFactory() {
		super(ROOT);
	}

	public static final void writeXML(XMLCodeGenerator cg, FixedDecimal korrekturHome, FixedDecimal korrekturVisiting) {
		// attributes starts as null and is only extended, so with both corrections null println
		// receives null attributes, and with only the visiting one set cg.attributes receives null
		// as its prefix.
		String attributes = null;
		if (korrekturHome != null) {
			attributes = cg.attributes(HOME, korrekturHome.toString());
		}
		if (korrekturVisiting != null) {
			attributes = cg.attributes(attributes, VISITING, korrekturVisiting.toString());
		}
		cg.println(ROOT, attributes, null);
	}

	@Override
	protected Pair<FixedDecimal, FixedDecimal> getResult(StateMap stateMap, String text, Object parent) {
		FixedDecimal korrekturHome = (FixedDecimal) stateMap.getState(HOME);
		FixedDecimal korrekturVisiting = (FixedDecimal) stateMap.getState(VISITING);
		return new Pair(korrekturHome, korrekturVisiting);
	}

	@Override
	protected void init() {
		tagConvert(HOME, fixedDecimalConverter);
		tagConvert(VISITING, fixedDecimalConverter);
	}

}
