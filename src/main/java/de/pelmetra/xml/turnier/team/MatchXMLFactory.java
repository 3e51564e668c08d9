/*
 * Serialises and restores one team match. Segments are first rendered into a separate buffer, so
 * writeXML can tell whether the match element is needed at all. If no segment wrote anything and
 * the match has no result sum, no preset victory points, no carry-over and no walkover, nothing is
 * emitted. Otherwise the Match element, identified by home team, visiting team and round, holds
 * the result sum, carry-over, victory points, walkover and then the buffered segment lines. On
 * input, getResult finds the existing match in the parent round by those three numbers and applies
 * the parsed values. Segments are parsed with that Match as their parent.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.BufferCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class MatchXMLFactory extends XMLFactory<Match> {
	
	public static final String ROOT = "Match";
	
	public static final String HOME = "Home";
	
	public static final String VISITING = "Visiting";
	
	public static final String RUNDE = "Runde";
	
	public MatchXMLFactory() {
		super(ROOT);
	}

	public static final void writeXML(XMLCodeGenerator cg, Match m) {
		// Buffering lets the segment output be written after the match's own children, once the
		// decision to open the Match tag has been made.
		BufferCodeWriter buffer = new BufferCodeWriter();
		XMLCodeGenerator g = new XMLCodeGenerator(buffer);
		// Segment numbers run from 1 up to and including getAnzahlSegmente.
		for (int i = 1; i <= m.getAnzahlSegmente(); i++) {
			Match.Segment segment = m.getSegment(i);
			MatchSegmentXMLFactory.writeXML(g, segment);
		}
		
		if (buffer.getContent().isEmpty() && !m.isErgebnissummeGesetzt() && m.getVorgegebeneSiegpunkte() == null && !m.hasCarryOver() && !m.isKampflos())
			return;
		
		String attributes = cg.attributes(HOME, Integer.toString(m.getHomeTeamNr()), VISITING, Integer.toString(m.getVisitingTeamNr()), RUNDE, Integer.toString(m.getRundeOpen()));
		cg.printlnTag(ROOT, attributes);
		
		if (m.isErgebnissummeGesetzt()) {
			MatchBoardErgebnissumme ergebnissumme = m.getErgebnissumme();
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, ergebnissumme);
		}
		
		// Each writer decides for itself whether to emit anything; SiegpunkteXMLFactory, for one,
		// writes nothing without preset victory points.
		CarryOverXMLFactory.writeXML(cg, m);
		SiegpunkteXMLFactory.writeXML(cg, m);
		KampflosXMLFactory.writeXML(cg, m);
		
		for (String line : buffer.getContent()){
			cg.printlnRaw(line);
		}
		
		cg.printlnTagEnd(ROOT);
	}
	
	@Override
	protected Match getResult(StateMap stateMap, String text, Object parent) {
		TeamDurchgang durchgang = (TeamDurchgang) parent;
		int home = (int) stateMap.getState(HOME);
		int visiting = (int) stateMap.getState(VISITING);
		int runde = (int) stateMap.getState(RUNDE);
		
		// Linear search: the first match whose home, visiting and round numbers all agree is
		// updated and returned, and null is returned if none agrees.
		for (Match m : durchgang.getMatches()) {
			if (m.getHomeTeamNr() != home) continue;
			if (m.getVisitingTeamNr() != visiting) continue;
			if (m.getRundeOpen() != runde) continue;
			
			MatchBoardErgebnissumme ergebnissumme = (MatchBoardErgebnissumme) stateMap.getState("Ergebnis");
			if (ergebnissumme != null) m.setErgebnissumme(ergebnissumme);
			
			@SuppressWarnings("unchecked")
			Pair<FixedDecimal, FixedDecimal> sp = (Pair<FixedDecimal, FixedDecimal>) stateMap.getState(SiegpunkteXMLFactory.ROOT);
			if (sp != null) m.setSiegpunkte(sp.first(), sp.second());
			
			@SuppressWarnings("unchecked")
			Pair<Match.KampflosWertung, Match.KampflosWertung> kampflos = (Pair<Match.KampflosWertung, Match.KampflosWertung>) stateMap.getState("Kampflos");
			if (kampflos != null) m.setKampflos(kampflos.first(), kampflos.second());
			
			@SuppressWarnings("unchecked")
			Pair<FixedDecimal, FixedDecimal> carryOver = (Pair<FixedDecimal, FixedDecimal>) stateMap.getState("Carry-over");
			if (carryOver != null) m.setCarryOver(carryOver.first(), carryOver.second());
			
			return m;
		}
		return null;
	}

	@Override
	protected void init() {
		// Match elements are accepted under either kind of round element, and in both cases the
		// parent is cast to TeamDurchgang.
		creator("Teamturnier-Durchgang");
		creator("Schema-Club-Teamturnier-Durchgang");
		tagConvert(HOME, intConverter);
		tagConvert(VISITING, intConverter);
		tagConvert(RUNDE, intConverter);
		
		tag(new MatchBoardErgebnissummeXMLFactory());
		tag(new CarryOverXMLFactory());
		tag(new SiegpunkteXMLFactory());
		tag(new KampflosXMLFactory());
		
		tagDelayedMulti(new MatchSegmentXMLFactory());
	}

}
