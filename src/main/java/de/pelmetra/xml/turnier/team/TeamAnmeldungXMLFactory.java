/*
 * Writes and reads one registration of a team tournament. When the registration has a group
 * assignment, the group name and, if known, the team number become attributes. The full team is
 * written only when the assignment is missing or incomplete. A non-blank note is added as well.
 * Reading reverses this: getResult looks up the group by name, takes the team from the tournament
 * when the assignment is complete and otherwise from the parsed Team element, and registers it on
 * the tournament.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class TeamAnmeldungXMLFactory extends XMLFactory<Void> {

	public static final String ROOT = "Anmeldung";
	
	public static final String TEAMNUMMER = "Teamnummer";
	
	public static final String GRUPPE = "Gruppe";
	
	public static final String ANMERKUNG = "Anmerkung";
	
	public static void writeXML(XMLCodeGenerator cg, Anmeldung<TeamturnierGruppe, Team> anmeldung) {
		Zuordnung<TeamturnierGruppe> z = anmeldung.getZuordnung();
		if (z != null) {
			String attributes = cg.attributes(GRUPPE, z.gruppe().getName());
			// A null team number leaves only the Gruppe attribute; the existing attribute string
			// is passed in and extended.
			if (z.nummer() != null) 
				attributes = cg.attributes(attributes, TEAMNUMMER, Integer.toString(z.nummer()));
			cg.printlnTag(ROOT, attributes);
		} else {
			cg.printlnTag(ROOT);
		}
		
		// A complete assignment lets getResult recover the team through getTeilnehmer, so the team
		// details are only written when that lookup would not work.
		if (z == null || !z.isComplete()) {
			TeamXMLFactory.writeXML(cg, anmeldung.getTeilnehmer());
		}
			
		if (!Utilities.isEmptyTrimString(anmeldung.getAnmerkung()))
			cg.println(ANMERKUNG, anmeldung.getAnmerkung());
		
		cg.printlnTagEnd(ROOT);
	}
	
	public TeamAnmeldungXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Void getResult(StateMap stateMap, String text, Object parent) {
		Teamturnier turnier = (Teamturnier) parent;
		Integer teamnummer = (Integer) stateMap.getState(TEAMNUMMER);
		String gruppenName = (String) stateMap.getState(GRUPPE);
		
		Zuordnung<TeamturnierGruppe> zuordnung = null;
		// An unknown group name or a missing Gruppe attribute leaves the assignment null, so the
		// team must then come from the Team element.
		if (gruppenName != null) {
			for (TeamturnierGruppe gruppe : turnier.getGruppen()) {
				if (gruppenName.equals(gruppe.getName())) {
					// The team number may be null here, which gives an assignment with a group but
					// no number.
					zuordnung = new Zuordnung<TeamturnierGruppe>(gruppe, teamnummer);
					break;
				}
			}
		}
		
		Team team;
		if (zuordnung != null && zuordnung.isComplete()) {
			team = turnier.getTeilnehmer(zuordnung);
		} else {
			team = (Team) stateMap.getState("Team");
		}
		
		String anmerkung = (String) stateMap.getState(ANMERKUNG);
		turnier.anmelden(team, zuordnung, anmerkung);
		
		// Void result: the registration takes effect through anmelden, not through the return
		// value.
		return null;
	}

	@Override
	protected void init() {
		creator("Teamturnier");
		
		tagConvert(TEAMNUMMER, intConverter);
		tag(GRUPPE);
		tag(ANMERKUNG);
		
		tag(new TeamXMLFactory());
	}

}
