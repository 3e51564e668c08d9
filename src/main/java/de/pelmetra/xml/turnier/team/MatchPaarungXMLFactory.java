/*
 * Writes one board of a team match as a Board element with its number, the open-room and
 * closed-room pairings and any differing team scores of the two teams, and reads it back into a
 * MatchPaarungXMLValue. Pairings and team scores are parsed by PaarungXMLFactory and
 * AbweichenderTeamScoreXMLFactory and collected as lists under their element names.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.board.AbweichenderTeamScoreXMLFactory;
import de.pelmetra.xml.board.PaarungXMLFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class MatchPaarungXMLFactory extends XMLFactory<MatchPaarungXMLFactory.MatchPaarungXMLValue> {

	/**
	 * Holder for one parsed board; open and closed keep the Pair each pairing parser produced, and
	 * abweichendeTeamergebnisse is whatever list was stored under Vorgegebener-Team-Score.
	 */
	public static class MatchPaarungXMLValue {
		public final int boardNr;
		public final Pair<Paarung, Integer> open;
		public final Pair<Paarung, Integer> closed;
		public final List<Pair<Integer, FixedDecimal>> abweichendeTeamergebnisse;
		
		public MatchPaarungXMLValue(int boardNr, Pair<Paarung, Integer> open, Pair<Paarung, Integer> closed, List<Pair<Integer, FixedDecimal>> abweichendeTeamergebnisse) {
			this.boardNr = boardNr;
			this.open = open;
			this.closed = closed;
			this.abweichendeTeamergebnisse = abweichendeTeamergebnisse;
		}
	}
	
	public static final String ROOT = "Board";
	public static final String NUMMER = "Nummer";

	public MatchPaarungXMLFactory() {
		super(ROOT);
	}

	public static void writeXML(XMLCodeGenerator cg, MatchBoardInfo mbinfo) {
		Board board = mbinfo.getBoard();
		cg.printlnTag(ROOT, cg.attributes(NUMMER, Integer.toString(board.getNummer())));
		// Open is written before closed; getResult relies on this order to tell them apart.
		PaarungXMLFactory.writeXMLFuerMatch(cg, mbinfo.getOpen(), board.getScoregruppe(mbinfo.getOpen()));
		PaarungXMLFactory.writeXMLFuerMatch(cg, mbinfo.getClosed(), board.getScoregruppe(mbinfo.getClosed()));
		Map<Integer, FixedDecimal> abweichendeTeamergebnisse = board.getAbweichendeTeamergebnisse();
		// Only the two teams of this match are looked up, so differing scores the board holds for
		// other team numbers are not written here.
		Stream.of(mbinfo.getMatch().getHomeTeamNr(), mbinfo.getMatch().getVisitingTeamNr())
			.forEach(teamNr -> {
				FixedDecimal result = abweichendeTeamergebnisse.get(teamNr);
				if (result != null) {
					AbweichenderTeamScoreXMLFactory.writeXML(cg, teamNr, result);
				}
			});
		cg.printlnTagEnd(ROOT);
	}

	@SuppressWarnings({"unchecked"})
	@Override
	protected MatchPaarungXMLValue getResult(StateMap stateMap, String text, Object parent) {
		Integer boardNr = (Integer) stateMap.getState(NUMMER);
		List<Pair<Paarung, Integer>> paarungen = (List<Pair<Paarung, Integer>>) stateMap.getState("Paarung");
		// Exactly two pairings are expected, first the open one, then the closed one.
		assert paarungen.size() == 2;
		List<Pair<Integer, FixedDecimal>> abweichendeTeamergebnisse = (List<Pair<Integer, FixedDecimal>>) stateMap.getState("Vorgegebener-Team-Score");
		return new MatchPaarungXMLValue(boardNr, paarungen.get(0), paarungen.get(1), abweichendeTeamergebnisse);
	}

	@Override
	protected void init() {
		tagConvert(NUMMER, intConverter);
		tagMulti(new PaarungXMLFactory());
		tagMulti(new AbweichenderTeamScoreXMLFactory());
	}

}
