/*
 * Copies a team group into a tournament by writing it as Teamturnier XML and parsing that text
 * again. getResult creates no tournament and returns the one given to the constructor, the group
 * content is handled by GruppeXMLFactory, and parsingDone then recomputes the per-group maxima,
 * the MP mode and the group views.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StringBuilderCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.GruppeXMLFactory;

import java.io.IOException;

import org.xml.sax.SAXException;

public class ImportTeamturnierGruppeXMLFactory extends XMLFactory<Teamturnier> {

	public static final String ROOT = "Teamturnier";
	
	private Teamturnier turnier = null;
	
	public static void writeXML(XMLCodeGenerator cg, TeamturnierGruppe g) {
		cg.printlnTag(ROOT);
		GruppeXMLFactory.writeXML(cg, g);
		cg.printlnTagEnd(ROOT);
	}
	
	public ImportTeamturnierGruppeXMLFactory(Teamturnier turnier) {
		super(ROOT);
		this.turnier = turnier;
	}

	@Override
	protected Teamturnier getResult(StateMap stateMap, String text, Object parent) {
		return turnier;
	}
	
	@Override
	protected void parsingDone(Teamturnier t) {
		// Runs after parsing, and every group of the tournament, not only the imported one, gets
		// its maxima reinitialised.
		for (TeamturnierGruppe g : t.getGruppen()) {
			g.reInitMaximaleAnschriften();
		}
		t.updateMPModus();
		t.getView().refreshGruppenViews();
	}

	@Override
	protected void init() {
		constructionSet();
		delegateDelayedMulti(new GruppeXMLFactory());
	}

	/**
	 * The group goes through a string buffer; cg.done() finishes the generator before the buffer's
	 * content is read and parsed.
	 */
	public static void importGruppe(Teamturnier turnier, TeamturnierGruppe gruppe) throws SAXException, IOException {
		StringBuilderCodeWriter cw = new StringBuilderCodeWriter();
		XMLCodeGenerator cg = new XMLCodeGenerator(cw);
		ImportTeamturnierGruppeXMLFactory.writeXML(cg, gruppe);
		cg.done();
		ImportTeamturnierGruppeXMLFactory builder = new ImportTeamturnierGruppeXMLFactory(turnier); 
		builder.buildFromString(cw.getContent().toString());
	}
}
