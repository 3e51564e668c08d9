/*
 * Routes group serialisation to the pair, team or individual factory by runtime type. Reading
 * delegates to the same three factories through SuperTypeXMLFactory under the "_Gruppe"
 * placeholder root. A group of any other type writes nothing. Once a group has been built,
 * parsingDone calls initKontraktUndAusspielAnzeigen on it.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.turnier.individual.IndividualturnierGruppeXMLFactory;
import de.pelmetra.xml.turnier.paar.PaarturnierGruppeXMLFactory;
import de.pelmetra.xml.turnier.team.TeamturnierGruppeXMLFactory;

public class GruppeXMLFactory extends SuperTypeXMLFactory<Gruppe> {

	public static final String _ROOT = "_Gruppe";
	
	public static final void writeXML(XMLCodeGenerator cg, Gruppe g) {
		// Checked in this order, and only the first matching branch writes.
		if (g instanceof PaarturnierGruppe) {
			PaarturnierGruppeXMLFactory.writeXML(cg, (PaarturnierGruppe) g);
		}
		else if (g instanceof TeamturnierGruppe) {
			TeamturnierGruppeXMLFactory.writeXML(cg, (TeamturnierGruppe) g);
		}
		else if (g instanceof IndividualturnierGruppe) {
			IndividualturnierGruppeXMLFactory.writeXML(cg, (IndividualturnierGruppe) g);
		}
	}

	public GruppeXMLFactory() {
		super(_ROOT, 
			  new PaarturnierGruppeXMLFactory(), 
			  new TeamturnierGruppeXMLFactory(),
			  new IndividualturnierGruppeXMLFactory());
	}

	/**
	 * Receives the group built by whichever subtype factory matched.
	 */
	protected void parsingDone(Gruppe gruppe) {
		gruppe.initKontraktUndAusspielAnzeigen();
	}
}
