/*
 * Writes and reads the XML element for one segment of a team match. On output, a Segment element
 * with its number is written only when the segment has a result sum, a correction or a changed
 * line-up. Inside it goes either the result sum or the correction, then the home and visiting
 * line-ups. On input, the child handlers registered in init leave their parsed values in the
 * StateMap. getResult then takes the existing segment from the parent Match by number, applies
 * line-ups, board data, result sum and correction to it in that order, and returns that same
 * segment.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.util.List;

public class MatchSegmentXMLFactory extends XMLFactory<Match.Segment> {
	
	public static final String ROOT = "Segment";
	
	public static final String NUMMER = "Nummer";
	
	public MatchSegmentXMLFactory() {
		super(ROOT);
	}

	/**
	 * The eight players are read from the line-up before the early return, but they are only used
	 * when the line-up changed.
	 */
	public static final void writeXML(XMLCodeGenerator cg, Match.Segment seg) {
		boolean lineUpChanged = seg.isLineUpChanged();
		Match.Segment.LineUp lineUp = seg.getLineUp();
		
		Spieler homeNord = lineUp.getHomeNord();
		Spieler homeSued = lineUp.getHomeSued();
		Spieler homeOst = lineUp.getHomeOst();
		Spieler homeWest = lineUp.getHomeWest();
		Spieler visitingNord = lineUp.getVisitingNord();
		Spieler visitingSued = lineUp.getVisitingSued();
		Spieler visitingOst = lineUp.getVisitingOst();
		Spieler visitingWest = lineUp.getVisitingWest();
		
		// A segment with no result sum, no correction and an unchanged line-up leaves no trace in
		// the output, so MatchXMLFactory can tell from its buffer whether any segment needed
		// writing.
		if (!seg.isErgebnissummeGesetzt() && !seg.isKorrekturGesetzt() && !lineUpChanged) {
			return;
		}
		int nr = seg.getNr();
		
		String attributes = cg.attributes(NUMMER, Integer.toString(nr)); 
		cg.printlnTag(ROOT, attributes);
		
		// Result sum and correction are exclusive here: if both are set, only the result sum is
		// written.
		if (seg.isErgebnissummeGesetzt()) {
			MatchBoardErgebnissumme ergebnissumme = seg.getErgebnissumme();
			MatchBoardErgebnissummeXMLFactory.writeXML(cg, ergebnissumme);
		} else if (seg.isKorrekturGesetzt()) {
			MatchSegmentKorrekturPunkteXMLFactory.writeXML(cg, seg.getKorrekturHome(), seg.getKorrekturVisiting());
		}
		
		if (lineUpChanged) {
			// The boolean marks the side (true for home, false for visiting), and the North,
			// South, East, West order matches the slot order getResult reads back.
			LineUpXMLFactory.writeXML(cg, true, new Spieler[]{homeNord, homeSued, homeOst, homeWest});
			LineUpXMLFactory.writeXML(cg, false, new Spieler[]{visitingNord, visitingSued, visitingOst, visitingWest});
		}
		
		cg.printlnTagEnd(ROOT);
	}

	@Override
	protected Match.Segment getResult(StateMap stateMap, String text, Object parent) {
		Match match = (Match) parent;
		// The number comes from the Nummer attribute, converted by the intConverter registered in
		// init; unboxing to int presumes the attribute is present.
		int nr = (int) stateMap.getState(NUMMER);
		Match.Segment segment = match.getSegment(nr);
		
		@SuppressWarnings("unchecked")
		List<Pair<Boolean, Spieler[]>> lineUps = (List<Pair<Boolean, Spieler[]>>) stateMap.getState("Line-Up");
		if (lineUps != null) {
			// home players occupy slots 0-3, visiting players slots 4-7
			Spieler[] spieler = new Spieler[8];
			for (Pair<Boolean, Spieler[]> p : lineUps) {
				// Example: a single home entry (true) fills slots 0 to 3 and leaves 4 to 7 null; a
				// side that appears twice is overwritten by its later entry. arraycopy takes
				// exactly four players, so each parsed array needs at least four.
				int offset = p.first() ? 0 : 4;
				System.arraycopy(p.second(), 0, spieler, offset, 4);
			}
			
			segment.lineUp(spieler[0], spieler[1], spieler[2], spieler[3], spieler[4], spieler[5], spieler[6], spieler[7]);
		}
		
		@SuppressWarnings("unchecked")
		List<MatchPaarungXMLFactory.MatchPaarungXMLValue> matchPaarungen = (List<MatchPaarungXMLFactory.MatchPaarungXMLValue>) stateMap.getState("Board");
		if (matchPaarungen != null) {
			Boardserie boardserie = segment.getBoardserie();
			
			// Each parsed board carries template pairings for the open and closed room; their
			// contract, lead, score and score group are copied onto the match's own pairings for
			// that board.
			for (MatchPaarungXMLFactory.MatchPaarungXMLValue p : matchPaarungen) {
				int boardNr = p.boardNr;
				Board board = boardserie.getBoard(boardNr);
				
				Paarung vorlageOpen = p.open.first();
				Paarung vorlageClosed = p.closed.first();
				
				MatchBoardInfo mbinfo = match.getMatchBoardInfo(board);
				Paarung open = mbinfo.getOpen();
				Paarung closed = mbinfo.getClosed();
				
				board.setKontrakt(open, vorlageOpen.getKontrakt());
				board.setAusspiel(open, vorlageOpen.getAusspiel());
				board.setScore(open, vorlageOpen.getScore());
				board.setScoregruppe(open, p.open.second(), false);
				
				board.setKontrakt(closed, vorlageClosed.getKontrakt());
				board.setAusspiel(closed, vorlageClosed.getAusspiel());
				board.setScore(closed, vorlageClosed.getScore());
				board.setScoregruppe(closed, p.closed.second(), false);
				
				// When a template pairing carries other pair numbers than the match pairing, the
				// board's pair numbers are exchanged so they agree.
				if (vorlageOpen.getNordSued() != open.getNordSued())
					board.tauschePaarnummern(vorlageOpen.getNordSued(), open.getNordSued());
				if (vorlageOpen.getOstWest() != open.getOstWest())
					board.tauschePaarnummern(vorlageOpen.getOstWest(), open.getOstWest());
				
				if (vorlageClosed.getNordSued() != closed.getNordSued())
					board.tauschePaarnummern(vorlageClosed.getNordSued(), closed.getNordSued());
				if (vorlageClosed.getOstWest() != closed.getOstWest())
					board.tauschePaarnummern(vorlageClosed.getOstWest(), closed.getOstWest());
			}
		}
		
		MatchBoardErgebnissumme ergebnissumme = (MatchBoardErgebnissumme) stateMap.getState("Ergebnis");
		if (ergebnissumme != null) segment.setErgebnissumme(ergebnissumme);
		
		@SuppressWarnings("unchecked")
		Pair<FixedDecimal, FixedDecimal> korrektur = (Pair<FixedDecimal, FixedDecimal>) stateMap.getState("Korrektur");
		if (korrektur != null) segment.setKorrektur(korrektur.first(), korrektur.second());
		
		return segment;
	}

	@Override
	protected void init() {
		// Segments are parsed inside Match elements, and getResult casts that parent to Match.
		creator(MatchXMLFactory.ROOT);
		tagConvert(NUMMER, intConverter);
		
		// tagMulti gathers repeated elements into lists, which is why the "Line-Up" and "Board"
		// states are read as lists.
		tagMulti(new LineUpXMLFactory());
		tagMulti(new MatchPaarungXMLFactory());
		tag(new MatchBoardErgebnissummeXMLFactory());
		tag(new MatchSegmentKorrekturPunkteXMLFactory());
	}

}
