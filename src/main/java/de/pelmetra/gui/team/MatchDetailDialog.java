/*
 * Reshapes a full match into segments with board ranges, as edited in a SegmentEinteilungsPanel.
 * OK runs konfigurieren, which first validates the input; on any problem it shows an error and
 * returns with the dialog still open and the match unchanged. Otherwise it saves the existing
 * line-ups and board results and reinitialises the segments. It then attaches boards from one
 * Boardserie per segment scope and copies the saved results onto them. Finally it notifies the
 * round and closes the dialog, while Cancel only closes it.
 */
package de.pelmetra.gui.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Movements;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.team.FullMatch;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JScrollPane;

/** Erweiterte Konfiguration eines Match. */
public class MatchDetailDialog extends CenteredDialog {
	private final FullMatch match;
	private final SegmentEinteilungsPanel segmentPanel;
	
	/**
	 * Erstellt einen neuen MatchDetailDialog für den Match.
	 * 
	 * @param match Das anzuzeigende Match.
	 */
	public MatchDetailDialog(final FullMatch match) {
		this.setTitle(match.toString());
		
		this.match = match;
		
		this.setAutoResizing(true);
		
		this.segmentPanel = new SegmentEinteilungsPanel(match);
		JScrollPane scrollPane =
			Utilities.createScrollPane(segmentPanel, 300, 300);
		scrollPane.setBorder(null);
		this.add(scrollPane, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
			JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
					public void actionPerformed(final ActionEvent e) {
						konfigurieren();
					}
				});
			JButton cancelButton =
				new JButton(new AbstractAction(Basic.CANCEL()) {
					public void actionPerformed(final ActionEvent e) {
						dispose();
					}
				});
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		this.showCentered();
	}
	
	private void konfigurieren() {
		final FullMatchTeamDurchgang durchgang = match.getDurchgang();
		
		boolean dupliziert = segmentPanel.isDupliziert();
		
		List<Pair<Integer, Integer>> segmentBoardList =
			segmentPanel.getSegmente();
		
		int anzSegmente = segmentBoardList.size();
		
		List<List<Integer>> boards = new ArrayList<List<Integer>>();
		// Each segment needs both a start and an end board. The pair becomes an IntegerRange,
		// which is then iterated as that segment's board numbers.
		for(Pair<Integer, Integer> s : segmentBoardList) {
			if(s.first() == null || s.second() == null) {
				PelmeTra.showError(Movements.SPECIFY_BOARDS_FOR_ALL_SEGMENTS());
				return;
			}
			boards.add(new IntegerRange(s.first().intValue(),
			                            s.second().intValue()));
		}
		
		// A sandbox match whose closed round lies more than one round after its open round needs
		// an even segment count: open 2 and closed 4 with 3 segments is rejected, but with 4
		// segments it passes.
		if(match.isSandkastenMatch()
			&& match.getRundeClosed() > match.getRundeOpen() + 1
			&& anzSegmente % 2 != 0) {
			PelmeTra.showError(Movements.TRIANGLE_MATCH_EVEN_SEGMENTS());
			return;
		}
		
		MatchScopeKonfigurator konfigurator = new MatchScopeKonfigurator(
				durchgang, match, boards, dupliziert);
		// One scope is read per segment, scopes[seg - 1] for segment seg.
		BoardserienScope[] scopes = konfigurator.getScopes();
		
		// A duplicated match is rejected if any segment scope is not duplicated.
		if(dupliziert) {
			// Dupliziertes Match, alle Segmente müssen dupliziert sein
			if(! Arrays.stream(scopes)
				       .allMatch(BoardserienScope::isDupliziert)) {
				PelmeTra.showError(Movements.DUPLICATED_NOT_POSSIBLE());
				return;
				
			}
		}
		
		// Daten der Boards in diesem Match speichern
		Map<Integer, List<MatchBoardInfo>> export = new HashMap<>();
		List<Match.Segment.LineUp> lineUps = new ArrayList<>();
		
		// The old segments are read before initSegmente. Each board number maps to its
		// MatchBoardInfo entries in segment order, since one number can occur in several segments,
		// and the line-ups are kept by segment position.
		for(int i = 1; i <= match.getAnzahlSegmente(); ++ i) {
			Match.Segment s = match.getSegment(i);
			
			lineUps.add(s.getLineUp());
			
			for(Board b : s.getBoards()) {
				List<MatchBoardInfo> blist = export.get(b.getNummer());
				if(blist == null) {
					blist = new ArrayList<>();
					export.put(b.getNummer(), blist);
				}
				blist.add(match.getMatchBoardInfo(b));
			}
		}
		
		// From here on the match is changed; every check that can abort lies above.
		match.initSegmente(anzSegmente);
		
		for(int seg = 1; seg <= anzSegmente; ++ seg) {
			// Line-ups are restored by position: when the segment count grows, the added segments
			// get none, and when it shrinks, the surplus line-ups are dropped.
			if(seg <= lineUps.size()) {
				Match.Segment.LineUp lu = lineUps.get(seg - 1);
				if(lu != null) {
					match.getSegment(seg).lineUp(
						lu.getHomeNord(), lu.getHomeSued(), lu.getHomeOst(),
						lu.getHomeWest(),
						lu.getVisitingNord(), lu.getVisitingSued(),
						lu.getVisitingOst(), lu.getVisitingWest());
				}
			}
			
			
			// Serie für dieses Segment
			Boardserie serie = durchgang.getBoardserie(scopes[seg - 1]);
			// The round's existing series for this scope is reused; otherwise a new one is
			// created.
			if(serie == null) {
				serie = durchgang.createBoardserie(scopes[seg - 1]);
			}
			
			// Bretter hinzufügen
			for(int boardNr : boards.get(seg - 1)) {
				Board board = serie.getOrCreateBoard(boardNr);
				
				// Board zum Match hinzufügen
				match.addBoard(board, seg);
				
				// Daten im Board anpassen
				List<MatchBoardInfo> blist = export.get(board.getNummer());
				if(blist != null && ! blist.isEmpty()) {
					// remove(0) consumes the saved entries in order, so a board number used twice
					// takes the first entry on its first use and the second on the next. Contract,
					// lead and score move from the old open and closed pairings to the new ones.
					MatchBoardInfo mbinfo = blist.remove(0);
					Paarung p1 = mbinfo.getOpen();
					Paarung p2 = mbinfo.getClosed();
					
					MatchBoardInfo mbinfoNeu = match.getMatchBoardInfo(board);
					Paarung pNeu1 = mbinfoNeu.getOpen();
					Paarung pNeu2 = mbinfoNeu.getClosed();
					
					board.setKontrakt(pNeu1, p1.getKontrakt());
					board.setAusspiel(pNeu1, p1.getAusspiel());
					board.setScore(pNeu1, p1.getScore());
					
					board.setKontrakt(pNeu2, p2.getKontrakt());
					board.setAusspiel(pNeu2, p2.getAusspiel());
					board.setScore(pNeu2, p2.getScore());
				}
			}
		}
		
		// The round is notified only after every segment has been rebuilt.
		match.getDurchgang().fireMovementGeaendert();
		
		this.dispose();
	}
}
