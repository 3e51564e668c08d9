/*
 * Writes and reads the root element of an individual tournament. writeXML emits the scoring
 * method, the handicap procedure, every group and the registrations that the groups do not fully
 * cover. On reading, getResult creates an empty tournament and delayedConstructed sets the scoring
 * method once it is parsed. Groups add themselves to this tournament through their own factories.
 * parsingDone then reinitialises each group's maximum values once all children are read.
 */
package de.pelmetra.xml.turnier.individual;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.GruppeXMLFactory;
import de.pelmetra.xml.turnier.nichtteam.HandicapverfahrenXMLFactory;

public class IndividualturnierXMLFactory extends XMLFactory<Individualturnier> {	
	public static final String ROOT = "Individualturnier";
	
	public static void writeXML(XMLCodeGenerator cg, Individualturnier turnier) {
		cg.printlnTag(ROOT);
		
		PaarScoreMethodeXMLFactory.writeXML(cg, turnier.getScoreMethode());
		
		HandicapverfahrenXMLFactory.writeXML(cg, turnier);
		
		for (IndividualturnierGruppe g : turnier.getGruppen()) {
			GruppeXMLFactory.writeXML(cg, g);
		}
		
		for (var anmeldung : turnier.getAnmeldungen()) {
			Zuordnung<IndividualturnierGruppe> zuordnung = anmeldung.getZuordnung();
			// Registrations without an assignment, with an incomplete one or with a non-empty note
			// are written in full.
			if (zuordnung != null && zuordnung.isComplete() && anmeldung.getAnmerkung().isEmpty()) {
				// Anmeldung komplett in XML enthalten -- daher nicht noetig
				continue;
			}
			
			IndividualAnmeldungXMLFactory.writeXML(cg, anmeldung);
		}
		
		cg.printlnTagEnd(ROOT);
	}
	
	public IndividualturnierXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Individualturnier getResult(StateMap stateMap, String text, Object parent) {
		return new Individualturnier(true);
	}
	
	@Override
	protected void delayedConstructed(Individualturnier turnier, String tag, Object obj) {
		// Scoreverfahren is the only delayed child handled here; any other tag is ignored.
		if (tag.equals("Scoreverfahren")) {
			turnier.setScoreMethode((PaarScoreMethode) obj);
		}
	}

	@Override
	protected void parsingDone(Individualturnier turnier) {
		// This runs after parsing, when every group and its rounds exist.
		for (IndividualturnierGruppe g : turnier.getGruppen()) {
			g.reInitMaximaleAnschriften();
		}
	}

	@Override
	protected void init() {
		tagDelayed(new PaarScoreMethodeXMLFactory());
		delegateDelayed(new HandicapverfahrenXMLFactory());
		
		delegateDelayedMulti(new GruppeXMLFactory());
		
		tagDelayedMulti(new IndividualAnmeldungXMLFactory());
		
		constructionSet();
	}

}
