/*
 * Writes an individual-tournament group to XML and rebuilds it from XML. writeXML emits, inside
 * one root tag, the name, flags, division names, colours, movement, scoring method, properties,
 * seat assignments, players, qualification results, rounds, tie-break ranks, dropout records and
 * master-point data. On reading, init registers the child tags whose parsed values collect in a
 * StateMap. getResult then takes them out and applies them to a group newly added to the parent
 * tournament. Position mappings are written only where they differ and are inverted again when
 * reading.
 */
package de.pelmetra.xml.turnier.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.PropertiesXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.individual.IndividualMovementXMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.AbteilungsnameXMLFactory;
import de.pelmetra.xml.turnier.BoardzettelFarbeXMLFactory;
import de.pelmetra.xml.turnier.IndividualSpielerXMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;
import de.pelmetra.xml.turnier.ZuordnungXMLFactory;
import de.pelmetra.xml.turnier.nichtteam.AusgeschiedenesPaarXMLFactory;
import de.pelmetra.xml.turnier.nichtteam.NichtTeamQualifikationXMLFactory;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndividualturnierGruppeXMLFactory extends XMLFactory<IndividualturnierGruppe> {
	public static final String ROOT = "Individualturnier-Gruppe";
	public static final String NAME = "Name";
	public static final String GRUPPENLEITUNG = "Gruppenleitung";
	public static final String RANG_AUFLOESUNG = "Rang-Aufloesung";
	public static final String AUSSCHEIDUNG = "Ausscheidung";
	
	public static void writeXML(XMLCodeGenerator cg, IndividualturnierGruppe g) {
		cg.printlnTag(ROOT);
		cg.println(NAME, g.getName());
		
		// The qualification flag is written as an empty tag; when reading, getResult only checks
		// whether the key is present.
		if (g.isQualifikation())
			cg.println(AUSSCHEIDUNG, null);
			
		if (g.getGruppenleitung() != null)
			cg.println(GRUPPENLEITUNG, g.getGruppenleitung());
		
		AbteilungsnameXMLFactory.writeXML(cg, g);
		BoardzettelFarbeXMLFactory.writeXML(cg, g);
		
		IndividualMovement movement = g.getMovement();
		if (movement != null) {
			IndividualMovementXMLFactory.writeXML(cg, movement);
		}
		
		PaarScoreMethodeXMLFactory.writeXML(cg, g.getScoreMethode());
		
		if (!g.getProperties().isEmpty())
			PropertiesXMLFactory.writeXML(cg, g.getProperties());
		
		// Only mappings whose position differs from the player number are written. Position 3
		// holding player 5 writes a pair; position 4 holding player 4 writes nothing, and
		// getResult falls back to the number itself.
		Map<Integer, Integer> zuordnung = g.getZuordnung();
		zuordnung.forEach((pos, nr) -> {
			if (!pos.equals(nr)) {
				ZuordnungXMLFactory.writeXML(cg, pos, nr);
			}
		});
		
		for (var p : g.getPaare()) {
			IndividualSpielerXMLFactory.writeXML(cg, p);
		}
		
		NichtTeamQualifikation qualifikation = g.getQualifikationsergebnis();
		if (!qualifikation.isEmpty())
			NichtTeamQualifikationXMLFactory.writeXML(cg, g);
		
		int anzDurchgaenge = g.getAnzahlDurchgaenge();
		for (int i = 1; i <= anzDurchgaenge; i++) {
			IndividualDurchgangXMLFactory.writeXML(cg, g.getDurchgang(i));
		}
		
		for (var rang : g.getAufzuloesendeRaengeBeiGleichstand()) {
			cg.println(RANG_AUFLOESUNG, Integer.toString(rang));
		}
		
		// Dropout records are written per player number, only for players that have an
		// AusscheidenInfo.
		for (var p : g.getPaare()) {
			var info = g.getAusscheidenInfo(p.getNummer());
			if (info != null) {
				AusgeschiedenesPaarXMLFactory.writeXML(cg, new Pair<>(p.getNummer(), info));
			}
		}
		
		g.getMPGruppe().ifPresent(mpGruppe -> mpGruppe.writeXML(cg));
		
		cg.printlnTagEnd(ROOT);
	}
	
	
	public IndividualturnierGruppeXMLFactory() {
		super(ROOT);
	}

	@Override
	protected IndividualturnierGruppe getResult(StateMap stateMap, String text, Object parent) {
		// The casts rely on the types that the factories registered in init store; the null checks
		// below cover optional tags that were absent.
		String name = (String) stateMap.getState(NAME);
		PaarScoreMethode scoreMethode = (PaarScoreMethode) stateMap.getState("Scoreverfahren");
		IndividualMovement movement = (IndividualMovement) stateMap.getState("_IndividualMovement");
		String gruppenleitung = (String) stateMap.getState(GRUPPENLEITUNG);
		
		// The group is created through the parent, so the parent must be the Individualturnier
		// named as creator in init.
		IndividualturnierGruppe gruppe = ((Individualturnier) parent).addGruppe(name);

		Properties properties = (Properties) stateMap.getState("Properties");
		if (properties != null)
			gruppe.getProperties().putAll(properties);
		
		if (stateMap.containsKey(AUSSCHEIDUNG)) {
			gruppe.setQualifikation(true);
		}
		
		gruppe.setGruppenleitung(gruppenleitung);
		gruppe.setScoreMethode(scoreMethode);
		
		List<IndividualSpieler> paare = (List<IndividualSpieler>) stateMap.getState("Paar");

		if (paare != null) {
			List<Pair<Integer, Integer>> zuordnungen = (List<Pair<Integer, Integer>>) stateMap.getState("Zuordnung");
	
			// The map is keyed by each pair's second value and looked up with the player number,
			// yielding the first value as position. For the pair (3, 5), player 5 goes to position
			// 3; a player 4 without a pair stays at 4.
			Map<Integer, Integer> revZuordnung = new HashMap<>();
			if (zuordnungen != null)
				zuordnungen.forEach(z -> revZuordnung.put(z.second(), z.first()));
			
			Map<Integer, IndividualSpieler> paarZuordnung = new HashMap<>();
			for (IndividualSpieler paar : paare) {
				int nr = paar.getNummer();
				int pos = revZuordnung.getOrDefault(nr, nr);
				paarZuordnung.put(pos, paar);
			}
			
			gruppe.setPaare(paarZuordnung);
		}
		
		if (movement != null)
			gruppe.setMovement(movement);
		
		var abteilungsnamen = (List<Triple<Integer, Integer, String>>) stateMap.getState("Abteilungsname");
		if (abteilungsnamen != null) {
			// The collected list is reversed in place before use, so entries are applied from last
			// to first.
			Collections.reverse(abteilungsnamen);
			for (var t : abteilungsnamen) {
				gruppe.setAbteilungsname(t.first(), t.second(), t.third());
			}
		}
		
		var farben = (List<Triple<Integer, Integer, Color>>) stateMap.getState("Farbe");
		if (farben != null) {
			Collections.reverse(farben);
			for (var t : farben) {
				gruppe.setColor(t.first(), t.second(), t.third());
			}
		}
		
		var aufzuloesendeRaenge = (List<Integer>) stateMap.getState(RANG_AUFLOESUNG);
		if (aufzuloesendeRaenge != null) {
			for (var rang : aufzuloesendeRaenge) {
				gruppe.beiGleichstandAufzuloesenderRang(rang);
			}
		}		
		
		List<Pair<Integer, AusscheidenInfo>> ausfaelle = (List<Pair<Integer, AusscheidenInfo>>) stateMap.getState("Ausgeschieden");
		if (ausfaelle != null) {
			for (var ausfall : ausfaelle) {			
				int nr = ausfall.first();
				AusscheidenInfo ausscheidenInfo = ausfall.second();
				
				// For files at or before the version tested here, the without-score flag is
				// recomputed. It becomes true when the first dropout round is not later than the
				// group's latest round for dropping out without score; the round and the class
				// change are kept.
				if (TurnierXMLFactory.isBeforeIncluding("3.1.0.7")) {
					boolean ohneWertung = ausscheidenInfo.ersteAusfallRunde().compareTo(gruppe.getSpaetestesAusscheidenOhneWertung(nr)) <= 0;
					ausscheidenInfo = new AusscheidenInfo(ausscheidenInfo.ersteAusfallRunde(), ohneWertung, ausscheidenInfo.klassenwechsel());
				}
				
				// This runs after setPaare, so the numbers refer to players already placed in the
				// group.
				gruppe.ausscheiden(nr, false, ausscheidenInfo);
			}
		}

		return gruppe;
	}

	@Override
	protected void init() {
		creator(IndividualturnierXMLFactory.ROOT);
		
		tagMulti(new IndividualSpielerXMLFactory());
		tagMulti(new ZuordnungXMLFactory());
		
		delegate(new IndividualMovementXMLFactory());
		
		tag(new PaarScoreMethodeXMLFactory());
		
		tagMulti(new AbteilungsnameXMLFactory());
		tagMulti(new BoardzettelFarbeXMLFactory());
		
		tagMulti(new AusgeschiedenesPaarXMLFactory());
		
		tagDelayedMulti(new IndividualDurchgangXMLFactory());
		tagDelayedMulti(new NichtTeamQualifikationXMLFactory());
		
		// Each rank is converted to an int, giving the List<Integer> that getResult casts.
		tagConvertMulti(RANG_AUFLOESUNG, intConverter);
		tag(NAME);
		tag(GRUPPENLEITUNG);
		tag(AUSSCHEIDUNG);
		
		tag(new PropertiesXMLFactory());
		
		PelmeTra.getMasterpunktsystem()
			.flatMap(Masterpunktsystem::getIndividualGruppeXMLFactory)
			.ifPresent(this::delegateDelayed);
	}

}
