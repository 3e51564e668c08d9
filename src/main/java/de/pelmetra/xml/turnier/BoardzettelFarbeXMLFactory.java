/*
 * Writes and reads the colour of every section of every run as "Farbe" elements. writeXML stores
 * both a numeric Index from UIProperties and the colour's name as text. getResult prefers the
 * index and falls back to looking up the text, returning run, section and Color as a triple.
 * Unlike section names, every section is written, and the Abteilung value is dropped when the run
 * has only one section.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.awt.Color;

public class BoardzettelFarbeXMLFactory extends XMLFactory<Triple<Integer, Integer, Color>> {

	public static final String ROOT = "Farbe";
	public static final String DURCHGANG = "Durchgang";
	public static final String ABTEILUNG = "Abteilung";
	public static final String INDEX = "Index";
	
	public static void writeXML(XMLCodeGenerator cg, Gruppe g) {
		int anzDurchgaenge = g.getAnzahlDurchgaenge();
		for (int i = 1; i <= anzDurchgaenge; ++i) {
			Durchgang dg = g.getDurchgang(i);
			int anzAbteilungen = dg.getAnzahlAbteilungen();
			for (int j = 0; j < anzAbteilungen; ++j) {
				StringBuilder sb = new StringBuilder();
				// Values are omitted where they are implied: Durchgang with one run, and Abteilung
				// when that run has one section. For example, a single run with two sections
				// writes section 1 as Abteilung and Index only.
				if (anzDurchgaenge>1) sb.append(cg.attributes(DURCHGANG, Integer.toString(i)));
				if (anzAbteilungen>1) {
					// A space is added only after something has already been appended, so the
					// attribute string never starts with a separator.
					if (sb.length()>0) sb.append(' ');
					sb.append(cg.attributes(ABTEILUNG, Integer.toString(j)));
				}
				int index = UIProperties.getIndexForColor(g.getColor(i, j));
				if (sb.length()>0) sb.append(' ');
				sb.append(cg.attributes(INDEX, Integer.toString(index)));
				String farbe = UIProperties.getNameForColor(g.getColor(i, j));
				cg.println(ROOT, sb.toString(), farbe);
			}
		}
	}
	
	public BoardzettelFarbeXMLFactory() {
		super(ROOT);
	}

	protected Triple<Integer, Integer, Color> getResult(StateMap stateMap, String text, Object parent) {
		Integer durchgang = (Integer)stateMap.getState(DURCHGANG);
		// Defaults mirror the omissions in writeXML: run 1 and section 0.
		if (durchgang == null) durchgang = 1;
		Integer abteilung = (Integer)stateMap.getState(ABTEILUNG);
		if (abteilung == null) abteilung = 0;
		Integer index = (Integer)stateMap.getState(INDEX);
		// The Index wins when present. The colour name in the text is used only when no Index
		// value was read.
		Color farbe = index != null ? UIProperties.getColorForIndex(index) : UIProperties.getColorForName(text);
		return new Triple<Integer,Integer,Color>(durchgang, abteilung, farbe);
	}

	protected void init() {
		tagConvert(DURCHGANG, intConverter);
		tagConvert(ABTEILUNG, intConverter);
		tagConvert(INDEX, intConverter);
		acceptText();
	}

}
