/*
 * Writes one segment of a team match as a Segment element: its board range and board series scope,
 * a preset sum or correction, both line-ups and the pairings that carry data. On reading it
 * rebuilds the segment inside the parent match. Reading gets or creates the segment by number,
 * creates the board series from the scope text and adds each board to the match, then applies
 * line-ups, pairings, sum and correction in that order. The scope word links both sides: writeXML
 * encodes the scope class as a word, and getResult maps that word back to a scope object.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.TischBoardserienScope;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.util.Iterator;
import java.util.List;

public class FullMatchSegmentXMLFactory extends XMLFactory<Match.Segment>
{
	public static final String	ROOT			= "Segment";
	public static final String	NUMMER			= "Nummer";
	public static final String	BOARD_AB		= "Board-ab";
	public static final String	BOARD_BIS		= "Board-bis";
	public static final String	SERIE			= "Serie";
	public static final String	BOARDS			= "Boards";

	public FullMatchSegmentXMLFactory()
	{
		super(ROOT);
	}

	public static final void writeXML(XMLCodeGenerator cg, Match.Segment seg,
			boolean mitPaarungen)
	{
		Match.Segment.LineUp lineUp = seg.getLineUp();
		Spieler homeNord = lineUp.getHomeNord();
		Spieler homeSued = lineUp.getHomeSued();
		Spieler homeOst = lineUp.getHomeOst();
		Spieler homeWest = lineUp.getHomeWest();
		Spieler visitingNord = lineUp.getVisitingNord();
		Spieler visitingSued = lineUp.getVisitingSued();
		Spieler visitingOst = lineUp.getVisitingOst();
		Spieler visitingWest = lineUp.getVisitingWest();
		
		// A side counts as lined up when at least one of its four seats is filled; otherwise no
		// Line-Up element is written for it.
		boolean hasHomeLineUp = homeNord != null || homeSued != null || homeOst != null || homeWest != null;
		boolean hasVisitingLineUp = visitingNord != null || visitingSued != null || visitingOst != null || visitingWest != null;
		
		Paar homeNS = lineUp.getHomeNordSued();
		Paar homeOW = lineUp.getHomeOstWest();
		Paar visitingNS = lineUp.getVisitingNordSued();
		Paar visitingOW = lineUp.getVisitingOstWest();
		
		int nr = seg.getNr();
		List<MatchBoardInfo> paarungen = null;
		// Pairings are written only with mitPaarungen; otherwise paarungen stays null.
		if (mitPaarungen)
		{
			paarungen = seg.getMatch().getMatchBoardInfos(nr);
			for (Iterator<MatchBoardInfo> iter = paarungen.iterator(); iter.hasNext();)
			{
				MatchBoardInfo mbinfo = iter.next();
				// A board is dropped when neither room has a score and both rooms show the default
				// seating: home NS against visiting OW in the open room, and visiting NS against
				// home OW in the closed room. Such an entry holds nothing beyond the line-up.
				if (mbinfo.getOpen().getScore() == null && mbinfo.getClosed().getScore() == null)
				{
					if (mbinfo.getOpen().getNordSued() == homeNS.getNummer()
							&& mbinfo.getOpen().getOstWest() == visitingOW.getNummer() && mbinfo.getClosed().getNordSued() == visitingNS.getNummer()
							&& mbinfo.getClosed().getOstWest() == homeOW.getNummer())
					{
						iter.remove();
					}
				}
			}
		}

		List<Board> boards = seg.getBoards();
		// A segment without boards writes nothing, not even its line-ups or sum.
		if (!boards.isEmpty())
		{
			// The first and last board numbers are stored. Reading recreates every number from ab
			// to bis (9 to 12 gives four boards) unless the boards are not contiguous; then their
			// numbers are listed as well.
			int ab = boards.get(0).getNummer();
			int bis = boards.get(boards.size() - 1).getNummer();

			BoardserienScope bs = seg.getBoardserie().getScope();
			String scope;
			// Each scope class maps to one word for the Serie attribute. RundenBoardserienScope
			// adds its round number only when it differs from the match's open round, so a round-3
			// series in a match opened in round 2 is written as Runde 3.
			if (bs instanceof DurchgangsBoardserienScope)
				scope = "Durchgang";
			else if (bs instanceof RundenBoardserienScope)
			{
				scope = "Runde";
				if (((RundenBoardserienScope) bs).getRunde() != seg.getMatch().getRundeOpen())
					scope += " " + ((RundenBoardserienScope) bs).getRunde();
			}
			else if (bs instanceof SegmentBoardserienScope)
				scope = "Segment";
			else if (bs instanceof MatchBoardserienScope)
				scope = "Match";
			else if (bs instanceof MatchSegmentBoardserienScope)
				scope = "Match-Segment";
			else if (bs instanceof TischBoardserienScope)
				scope = "Tisch";
			else
			{
				assert false; // Das sind alle...
				scope = "";
			}

			String attributes = cg.attributes(NUMMER, Integer.toString(nr), BOARD_AB, Integer.toString(ab), BOARD_BIS, Integer.toString(bis), SERIE,
							scope);
			// When the count differs from the range, as it does with a gap, the explicit list is
			// added: boards 1, 2, 4 and 5 give 5 - 1 + 1 = 5 against a size of 4, so Boards is
			// written as 1,2,4,5.
			if (bis - ab + 1 != boards.size())
				attributes = cg.attributes(attributes, BOARDS, boards.stream().map(b -> Integer.toString(b.getNummer())).collect(java.util.stream.Collectors.joining(",")));
			cg.printlnTag(ROOT, attributes);

			// At most one of sum and correction is written, and the sum wins when both are set.
			if (seg.isErgebnissummeGesetzt())
				MatchBoardErgebnissummeXMLFactory.writeXML(cg, seg.getErgebnissumme());
			else if (seg.isKorrekturGesetzt())
			{
				MatchSegmentKorrekturPunkteXMLFactory.writeXML(cg, seg.getKorrekturHome(), seg.getKorrekturVisiting());
			}
			
			if (hasHomeLineUp)
				LineUpXMLFactory.writeXML(cg, true, new Spieler[] { homeNord, homeSued, homeOst, homeWest });
			
			if (hasVisitingLineUp)
				LineUpXMLFactory.writeXML(cg, false, new Spieler[] { visitingNord, visitingSued, visitingOst, visitingWest });

			if (paarungen != null)
				for (MatchBoardInfo mbinfo : paarungen)
					MatchPaarungXMLFactory.writeXML(cg, mbinfo);

			cg.printlnTagEnd(ROOT);
		}
	}

	@Override
	protected Match.Segment getResult(StateMap attributes, String text, Object parent)
	{
		Match match = (Match) parent;

		int nr = attributes.getState(NUMMER);
		Match.Segment segment = match.getOrCreateSegment(nr);

		int ab = attributes.getState(BOARD_AB);
		int bis = attributes.getState(BOARD_BIS);

		FullMatchTeamDurchgang durchgang = (FullMatchTeamDurchgang) segment.getMatch().getDurchgang();
		String scope = (String) attributes.getState(SERIE);
		BoardserienScope bs;
		// Each word maps back to a scope. Plain Runde takes the match's open round, the
		// counterpart of writeXML leaving out the number when it equals that round.
		if ("Durchgang".equals(scope))
			bs = new DurchgangsBoardserienScope();
		else if ("Runde".equals(scope))
			bs = new RundenBoardserienScope(match.getRundeOpen());
		else if (scope != null && scope.startsWith("Runde "))
		{
			// The text after the six characters of Runde and its space is the round, so Runde 3
			// yields 3.
			int runde = Integer.parseInt(scope.substring(6));
			bs = new RundenBoardserienScope(runde);
		}
		else if ("Segment".equals(scope))
			bs = new SegmentBoardserienScope(match.getRundeOpen(), nr);
		else if ("Match".equals(scope))
			bs = new MatchBoardserienScope(match);
		else if ("Tisch".equals(scope))
			bs = new TischBoardserienScope(match.getTischOpen());
		else if ("Sandkasten".equals(scope))
			bs = new MatchBoardserienScope(match);
		else if ("Sandkasten-Segment".equals(scope))
			bs = new MatchSegmentBoardserienScope(match, nr);
		else
			// Fehlender oder unbekannter Scope
			bs = new MatchSegmentBoardserienScope(match, nr);

		Boardserie serie = durchgang.createBoardserie(bs);

		// An explicit Boards list wins; without it every number from ab to bis is used, so the
		// written range alone describes a gapless segment.
		int[] boardNrs = attributes.containsKey(BOARDS) ? attributes.getState(BOARDS) : java.util.stream.IntStream.rangeClosed(ab, bis).toArray();
		for (int boardNr : boardNrs)
		{
			Board board = serie.getOrCreateBoard(boardNr);
			match.addBoard(board, nr);
		}

		@SuppressWarnings("unchecked")
		List<Pair<Boolean, Spieler[]>> lineUps = (List<Pair<Boolean, Spieler[]>>) attributes.getState("Line-Up");
		if (lineUps != null)
		{
			// Home seats fill slots 0 to 3 and visiting seats slots 4 to 7, each in north, south,
			// east, west order as writeXML passes them; a side missing from the file stays null.
			Spieler[] spieler = new Spieler[8];
			for (Pair<Boolean, Spieler[]> p : lineUps)
			{
				int offset = p.first() ? 0 : 4;
				System.arraycopy(p.second(), 0, spieler, offset, 4);
			}
			segment.lineUp(spieler[0], spieler[1], spieler[2], spieler[3], spieler[4], spieler[5], spieler[6], spieler[7]);
		}

		@SuppressWarnings("unchecked")
		List<MatchPaarungXMLFactory.MatchPaarungXMLValue> matchPaarungen = (List<MatchPaarungXMLFactory.MatchPaarungXMLValue>) attributes.getState("Board");
		if (matchPaarungen != null)
		{
			Boardserie boardserie = segment.getBoardserie();
			// Each stored pairing is a template: its contract, lead, score and score group are
			// copied onto the match's own open and closed pairings for the same board.
			for (MatchPaarungXMLFactory.MatchPaarungXMLValue p : matchPaarungen)
			{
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

				// For each seat in each room whose stored pair number differs from the match's,
				// the board swaps the two pair numbers; equal numbers leave the board untouched.
				if (vorlageOpen.getNordSued() != open.getNordSued())
					board.tauschePaarnummern(vorlageOpen.getNordSued(), open.getNordSued());
				if (vorlageOpen.getOstWest() != open.getOstWest())
					board.tauschePaarnummern(vorlageOpen.getOstWest(), open.getOstWest());
				if (vorlageClosed.getNordSued() != closed.getNordSued())
					board.tauschePaarnummern(vorlageClosed.getNordSued(), closed.getNordSued());
				if (vorlageClosed.getOstWest() != closed.getOstWest())
					board.tauschePaarnummern(vorlageClosed.getOstWest(), closed.getOstWest());
				
				// Deviating team results, if stored, are set one entry at a time, keyed by the int
				// value of the entry's first element.
				if (p.abweichendeTeamergebnisse != null)
					p.abweichendeTeamergebnisse.forEach(e -> 
						board.setAbweichendesTeamErgebnis(e.first().intValue(), e.second()));
			}
		}

		// Sum and correction, when present, are applied only after the pairings are in place.
		MatchBoardErgebnissumme summe = (MatchBoardErgebnissumme) attributes.getState("Ergebnis");
		if (summe != null)
			segment.setErgebnissumme(summe);

		@SuppressWarnings("unchecked")
		Pair<FixedDecimal, FixedDecimal> korrektur = (Pair<FixedDecimal, FixedDecimal>) attributes
				.getState("Korrektur");
		if (korrektur != null)
			segment.setKorrektur(korrektur.first(), korrektur.second());
		
		return segment;
	}

	@Override
	protected void init()
	{
		// creator names Match as the enclosing tag, and getResult casts its parent to Match.
		creator("Match");

		tagConvert(NUMMER, intConverter);
		tagConvert(BOARD_AB, intConverter);
		tagConvert(BOARD_BIS, intConverter);
		tag(SERIE);
		// Boards uses intArrayConverter, giving the int array that getResult reads instead of the
		// ab to bis range.
		tagConvert(BOARDS, intArrayConverter);
		tagMulti(new LineUpXMLFactory());
		tagMulti(new MatchPaarungXMLFactory());
		tag(new MatchBoardErgebnissummeXMLFactory());
		tag(new MatchSegmentKorrekturPunkteXMLFactory());
	}
}
