/*
 * Writes one team match as a Match element and rebuilds it from one. writeXML stores the team
 * numbers, a table number relative to the first Abteilung's offset, either one shared round or
 * separate home and visiting rounds, and the segment count only when it differs from the
 * movement's default. getResult reverses each of those choices using the enclosing Durchgang
 * passed as parent. Result sums, carry-over, victory points and forfeit ratings come from child
 * factories and are applied after the match is built, and parsingDone applies a preset result sum
 * again once the segments are in place.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.KurzSandkastenMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

@SuppressWarnings("unchecked")
public class FullMatchXMLFactory extends XMLFactory<FullMatch> {

	public static final String ROOT = "Match";
	public static final String HOME = "Home";
	public static final String VISITING = "Visiting";
	public static final String SEGMENTE = "Segmente";
	public static final String RUNDE = "Runde";
	public static final String RUNDE_HOME = "Runde-Home";
	public static final String RUNDE_VISITING = "Runde-Visiting";
	public static final String KURZSANDKASTEN = "Kurzsandkasten";
	public static final String TISCH = "Tisch";
	
	public FullMatchXMLFactory() {
		super(ROOT);
	}
	
	public static final void writeXML(XMLCodeGenerator cg, FullMatch m, boolean mitPaarungen) {
		FullTeamDurchgangMovement movement = m.getDurchgang().getMovement(); 
		// Tisch is stored relative to the first Abteilung: with getTischOpen() 7 and a table
		// offset of 4 the attribute is 3, and getResult adds the offset back.
		String attributes = cg.attributes(HOME, Integer.toString(m.getHomeTeamNr()), VISITING, Integer.toString(m.getVisitingTeamNr()), 
				TISCH, Integer.toString(m.getTischOpen()-movement.getAbteilung(0).getTischOffset()));
		
		int defaultAnzSegmente;
		// Equal open and closed rounds are written as a single Runde; differing rounds need both
		// Runde-Home and Runde-Visiting, and they also switch the default segment count to the
		// Sandkasten value.
		if (m.getRundeOpen() == m.getRundeClosed()) {
			attributes = cg.attributes(attributes, RUNDE, Integer.toString(m.getRundeOpen()));
			defaultAnzSegmente = movement.getAnzahlSegmente();
		} else {
			attributes = cg.attributes(attributes, RUNDE_HOME, Integer.toString(m.getRundeOpen()), RUNDE_VISITING, Integer.toString(m.getRundeClosed()));
			defaultAnzSegmente = movement.getAnzahlSegmenteImSandkasten();
		}
		// Segmente is omitted when it equals the default, so getResult must derive the same
		// default from the same round case to restore the count.
		if (m.getAnzahlSegmente() != defaultAnzSegmente) {
			attributes = cg.attributes(attributes, SEGMENTE, Integer.toString(m.getAnzahlSegmente()));
		}
		cg.printlnTag(ROOT, attributes);
		if (m instanceof KurzSandkastenMatch) {
			cg.println(cg.tagged(KURZSANDKASTEN));
		}
		if (m.isErgebnissummeGesetzt()) {
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, m.getErgebnissumme());
		}
		
		CarryOverXMLFactory.writeXML(cg, m);
		
		SiegpunkteXMLFactory.writeXML(cg, m);
		
		KampflosXMLFactory.writeXML(cg, m);
		
		// Segments are numbered from 1 up to and including getAnzahlSegmente().
		for (int i=1; i<=m.getAnzahlSegmente(); ++i) {
			Match.Segment segment = m.getSegment(i);
			FullMatchSegmentXMLFactory.writeXML(cg, segment, mitPaarungen);
		}
		cg.printlnTagEnd(ROOT);
	}

	/**
	 * parent must be the FullMatchTeamDurchgang whose movement supplies the table offsets and the
	 * segment defaults.
	 */
	@Override
	protected FullMatch getResult(StateMap stateMap, String text, Object parent) {
		FullMatchTeamDurchgang durchgang = (FullMatchTeamDurchgang) parent; 
		int home = (Integer) stateMap.getState(HOME);
		int visiting = (Integer) stateMap.getState(VISITING);
		int rundeVisiting;
		int rundeHome;
		int defaultAnzSegmente;
		if (stateMap.containsKey(RUNDE)) {
			rundeHome = (Integer) stateMap.getState(RUNDE);
			rundeVisiting = (Integer) stateMap.getState(RUNDE);
			defaultAnzSegmente = durchgang.getMovement().getAnzahlSegmente();
		} else {
			rundeHome= (Integer) stateMap.getState(RUNDE_HOME);
			rundeVisiting= (Integer) stateMap.getState(RUNDE_VISITING);
			defaultAnzSegmente = durchgang.getMovement().getAnzahlSegmenteImSandkasten();
		}
		int anzSegmente;
		if (stateMap.containsKey(SEGMENTE)) {
			anzSegmente = (Integer) stateMap.getState(SEGMENTE);
		} else {
			anzSegmente = defaultAnzSegmente;
		}
		int tisch = (Integer) stateMap.getState(TISCH);
		int offsetHome = durchgang.getMovement().getAbteilung(0).getTischOffset();
		// In the single-round case the closed table uses the second Abteilung's offset, e.g. Tisch
		// 3 with offsets 4 and 10 gives open table 7 and closed table 13; with separate rounds
		// both tables get the first offset.
		int offsetVisiting = rundeHome != rundeVisiting ? offsetHome : durchgang.getMovement().getAbteilung(1).getTischOffset();
		
		FullMatch match;
		// A Kurzsandkasten match is built from the home round and the open table only;
		// rundeVisiting and offsetVisiting are not used for it.
		if (stateMap.containsKey(KURZSANDKASTEN)) {
			match = new KurzSandkastenMatch(durchgang, home, visiting, anzSegmente, rundeHome, tisch+offsetHome);
		} else {
			match = new FullMatch(durchgang, home, visiting, anzSegmente, rundeHome, rundeVisiting, tisch+offsetHome, tisch+offsetVisiting);
		}
		
		// Each optional child is looked up under its element name, and its setter is called only
		// when a value was parsed.
		MatchBoardErgebnissumme summe = (MatchBoardErgebnissumme) stateMap.getState("Ergebnis");
		if (summe != null) {
			match.setErgebnissumme(summe);
		}
		Pair<FixedDecimal, FixedDecimal> sp = (Pair<FixedDecimal, FixedDecimal>) stateMap.getState("Siegpunkte");
		if (sp != null) {
			match.setSiegpunkte(sp.first(), sp.second());
		}
		Pair<Match.KampflosWertung, Match.KampflosWertung> kampflos = (Pair<Match.KampflosWertung, Match.KampflosWertung>) stateMap.getState(KampflosXMLFactory.ROOT);
		if (kampflos != null) {
			match.setKampflos(kampflos.first(), kampflos.second());
		}
		Pair<FixedDecimal, FixedDecimal> carryOver = (Pair<FixedDecimal, FixedDecimal>) stateMap.getState("Carry-over");
		if (carryOver != null) {
			match.setCarryOver(carryOver.first(), carryOver.second());
		}
		return match;
	}

	@Override
	protected void parsingDone(FullMatch match) {
		super.parsingDone(match);
		if (match.isErgebnissummeGesetzt()) {
			// reset and set again now that all segments are parsed
			MatchBoardErgebnissumme vorgegeben = match.getVorgegebeneErgebnissumme();
			match.setErgebnissumme(null);
			match.setErgebnissumme(vorgegeben);
		}
	}

	@Override
	protected void init() {
		creator("Freier-Team-Durchgang");
		creator("Schema-Team-Durchgang");
		creator("Sandkasten-5-Teams-Durchgang");
		tagConvert(HOME, intConverter);
		tagConvert(VISITING, intConverter);
		tagConvert(SEGMENTE, intConverter);
		tagConvert(RUNDE, intConverter);
		tagConvert(RUNDE_HOME, intConverter);
		tagConvert(RUNDE_VISITING, intConverter);
		tagConvert(TISCH, intConverter);
		tag(KURZSANDKASTEN);
		tag(new MatchBoardErgebnissummeXMLFactory());
		tag(new SiegpunkteXMLFactory());
		tag(new KampflosXMLFactory());
		tag(new CarryOverXMLFactory());
		tagDelayedMulti(new FullMatchSegmentXMLFactory());
	}
}
