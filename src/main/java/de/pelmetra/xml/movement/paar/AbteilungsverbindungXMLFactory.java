/*
 * Maps a link between two sections (Abteilungen) to an XML element and back. Each side is written
 * as one text value, a section letter followed by a schema number, and the Extra-Boardsatz mode is
 * marked only by the presence of an empty tag. getResult rebuilds the link from the two parsed
 * pairs and picks the mode from that tag.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.Abteilungsverbindung;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class AbteilungsverbindungXMLFactory extends XMLFactory<Abteilungsverbindung> {

	public static final String ROOT = "Abteilungsverbindung";
	public static final String JOKER1 = "Joker1";
	public static final String JOKER2 = "Joker2";
	public static final String EXTRA_BOARDSATZ = "Extra-Boardsatz";
	
	static public void writeXML(XMLCodeGenerator cg, Abteilungsverbindung verbindung) {
		cg.printlnTag(ROOT);	
		// Section index 0 becomes 'A', so section 1 with schema number 7 is written as "B7"; the
		// converter in init reverses this.
		char abt1 = (char)('A' + verbindung.getAbteilung1());
		char abt2 = (char)('A' + verbindung.getAbteilung2());
		String joker1 = abt1 + Integer.toString(verbindung.getSchemanummer1());
		String joker2 = abt2 + Integer.toString(verbindung.getSchemanummer2());
		cg.println(JOKER1, joker1);
		cg.println(JOKER2, joker2);
		// Any other mode writes no tag, so reading it back yields BOARDSATZ_PERMUTATION.
		if (verbindung.getModus() == Abteilungsverbindung.Modus.EXTRA_BOARDSATZ) {
			cg.println(cg.tagged(EXTRA_BOARDSATZ));
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public AbteilungsverbindungXMLFactory() {
		super(ROOT);
	}
	
	@Override
	protected Abteilungsverbindung getResult(StateMap stateMap, String text, Object parent) {
		@SuppressWarnings("unchecked")
		Pair<Integer, Integer> joker1 = (Pair<Integer, Integer>)stateMap.getState(JOKER1);
		@SuppressWarnings("unchecked")
		Pair<Integer, Integer> joker2 = (Pair<Integer, Integer>)stateMap.getState(JOKER2);
		Abteilungsverbindung verbindung =
				new Abteilungsverbindung(joker1.first(), joker1.second(), joker2.first(), joker2.second());
		verbindung.setModus(stateMap.containsKey(EXTRA_BOARDSATZ) ? Abteilungsverbindung.Modus.EXTRA_BOARDSATZ : Abteilungsverbindung.Modus.BOARDSATZ_PERMUTATION);
		return verbindung;
	}

	@Override
	protected void init() {
		XMLFactory.Converter<Pair<Integer, Integer>> jokerConverter =
		new XMLFactory.Converter<Pair<Integer, Integer>>() {
			@Override
			public Pair<Integer, Integer> convert(String s) {
				// The first character is the section letter and the rest must be a decimal
				// integer: "B7" gives section 1 and schema number 7.
				int abteilung = s.charAt(0) - 'A';
				int schemanummer = Integer.parseInt(s.substring(1));
				return new Pair<Integer, Integer>(abteilung, schemanummer);
			}
		};
		tagConvert(JOKER1, jokerConverter);
		tagConvert(JOKER2, jokerConverter);
		tag(EXTRA_BOARDSATZ);
	}
	

}
