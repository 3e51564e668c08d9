/*
 * Routes tournament serialisation to the pair, team or individual factory by runtime type; a
 * tournament of any other type writes nothing. Reading delegates to the same three factories
 * through SuperTypeXMLFactory under the "_Turnierart" placeholder root. Unlike GruppeXMLFactory,
 * there is no post-parse hook.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.turnier.individual.IndividualturnierXMLFactory;
import de.pelmetra.xml.turnier.paar.PaarturnierXMLFactory;
import de.pelmetra.xml.turnier.team.TeamturnierXMLFactory;

public class TurnierExtentXMLFactory extends SuperTypeXMLFactory<Turnier> {

	public static final String _ROOT = "_Turnierart";

	public static void writeXML(XMLCodeGenerator cg, Turnier extent) {
		// Checked in this order, and only the first matching branch writes.
		if (extent instanceof Paarturnier) {
			PaarturnierXMLFactory.writeXML(cg, (Paarturnier)extent);
		}
		else if (extent instanceof Teamturnier) {
			TeamturnierXMLFactory.writeXML(cg, (Teamturnier)extent);
		}
		else if (extent instanceof Individualturnier) {
			IndividualturnierXMLFactory.writeXML(cg, (Individualturnier)extent);
		}
	}
	
	public TurnierExtentXMLFactory() {
		super(_ROOT, 
				new PaarturnierXMLFactory(),
				new TeamturnierXMLFactory(),
				new IndividualturnierXMLFactory());
	}
	
}
