/*
 * Writes and reads the section names a group has changed from their defaults, as one
 * "Abteilungsname" element per renamed section. writeXML walks runs from 1 and sections from 0,
 * writing the Durchgang value only when the group has more than one run. getResult turns each
 * element into a triple of run, section and the element text, defaulting a missing run to 1 and a
 * missing section to 0 so omitted values read back correctly.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.turnier.AbstractGruppe;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class AbteilungsnameXMLFactory extends XMLFactory<Triple<Integer, Integer, String>> {

	public static final String ROOT = "Abteilungsname";
	public static final String DURCHGANG = "Durchgang";
	public static final String ABTEILUNG = "Abteilung";
	
	public static void writeXML(XMLCodeGenerator cg, AbstractGruppe<?,?> g) {
		int anzDurchgaenge = g.getAnzahlDurchgaenge();
		for (int i = 1; i <= anzDurchgaenge; ++i) {
			Durchgang dg = g.getDurchgang(i);
			int anzAbteilungen = dg.getAnzahlAbteilungen();
			for (int j = 0; j < anzAbteilungen; ++j) {
				String name = g.getAbteilungsname(i, j);
				// Sections still carrying their default name are skipped, so a group with no
				// renamed sections writes nothing at all.
				if (name.equals(g.getDefaultAbteilungsname(i, j))) continue;
				StringBuilder sb = new StringBuilder();
				// With a single run the run number is left out. For example, section 3 of run 2 in
				// a two-run group gets both values, while in a one-run group only Abteilung 3 is
				// written.
				if (anzDurchgaenge > 1) {
					sb.append(cg.attributes(DURCHGANG, Integer.toString(i)));
					sb.append(' ');
				}
				sb.append(cg.attributes(ABTEILUNG, Integer.toString(j)));
				cg.println(ROOT, sb.toString(), name);
			}
		}
	}
	
	public AbteilungsnameXMLFactory() {
		super(ROOT);
	}

	protected Triple<Integer, Integer, String> getResult(StateMap stateMap, String text, Object parent) {
		Integer durchgang = (Integer)stateMap.getState(DURCHGANG);
		// Matches the writer, which omits Durchgang when there is only one run.
		if (durchgang == null) durchgang = 1;
		Integer abteilung = (Integer)stateMap.getState(ABTEILUNG);
		if (abteilung == null) abteilung = 0;
		return new Triple<Integer,Integer,String>(durchgang, abteilung, text);
	}

	protected void init() {
		tagConvert(DURCHGANG, intConverter);
		tagConvert(ABTEILUNG, intConverter);
		acceptText();
	}

}
