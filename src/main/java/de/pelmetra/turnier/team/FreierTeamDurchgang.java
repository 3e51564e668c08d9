/*
 * Builds and maintains a team session with freely drawn pairings. It keeps a sorted set of rounds
 * in which a new Swiss league starts, and decides completion round by round from the segments of
 * each match. When the board layout is initialised, it creates the board series for the rounds,
 * tables and segments. Boards are either duplicated across tables, with series scoped per round or
 * segment, or played at one table, with series scoped per match. An odd table count adds a
 * three-table sandbox with its own path. Imported score data is turned back into matches and
 * segments through the same series creation before the superclass import runs.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.gui.team.MatchScopeKonfigurator;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.IntStream;

/**
 * Mannschaftsdurchgang mit freien Paarungen. Über Reset-Runden kann eine neue
 * Schweizer Liga begonnen werden.
 */
public class FreierTeamDurchgang extends ExtendedFullMatchTeamDurchgang<FreiesTeamDurchgangMovement> {

	public FreierTeamDurchgang(TeamturnierGruppe gruppe) {
		super(FreiesTeamDurchgangMovement.class, gruppe);
	}

	/**
	 * In jeder dieser Runden beginnt eine neue Schweizer Liga.
	 */
	private SortedSet<Integer> swissResetRounds = new TreeSet<>();
	public void addSwissResetRound(int round) {
		swissResetRounds.add(round);
	}
	public void removeSwissResetRound(int round) {
		swissResetRounds.remove(round);
	}
	public SortedSet<Integer> getSwissResetRounds() {
		return Collections.unmodifiableSortedSet(swissResetRounds);
	}

	/**
	 * Returns the latest reset round at or before the given round, or 1 when there is none,
	 * because headSet(round + 1) keeps only entries up to round. With resets {4, 8}, round 6 gives
	 * 4, round 8 gives 8 and round 3 gives 1.
	 */
	public int getLastSwissResetRoundBefore(int round) {
		var roundsBefore = swissResetRounds.headSet(round + 1);

		return roundsBefore.isEmpty() ? 1 : roundsBefore.last();
	}

	@Override
	public boolean isCompleted() {
		return isCompleted(1, getRundenzahl());
	}

	@Override
	public boolean isCompleted(int abRunde, int bisRunde) {
		// Walks the rounds from bisRunde down to abRunde. A round without any match, or with a
		// segment that plays in that round but is not completed, makes the range incomplete. If
		// abRunde is greater than bisRunde, the loop never runs and the result is true.
		for (int runde = bisRunde; runde >= abRunde; runde--) {
			List<Match> matchesFuerRunde = getMatchesFuerRunde(runde);

			//Unvollständig wenn Match fehlt
			if (matchesFuerRunde.isEmpty()) {
				return false;
			}

			for (Match match : matchesFuerRunde) {
				for (int i = 1; i <= match.getAnzahlSegmente(); i++) {
					Match.Segment seg = match.getSegment(i);
					// Only segments that play in this round count, so a match spread over two
					// rounds is checked separately in each of them.
					if (seg.spieltInRunde(runde) && !seg.isCompleted()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void initBoardserien() {
		
		// Expects a session without board series, because the loops below create all of them
		// through createBoardserie.
		assert getBoardserien().isEmpty();
		
		// A sandbox is used only when the movement asks for one and the table count is odd. With
		// the option set, 7 tables give true and 8 tables give false. Duplicated sandbox boards
		// also need the movement's own flag for that.
		boolean sandkasten = getMovement().isSandkasten() && (getMovement().getTischzahl() % 2 != 0);
		boolean sandkastenDupliziert = sandkasten && getMovement().isDuplizierteBoardsImSandkasten();
		
		 if (getMovement().isDuplizierteBoards()) {
			///////////////////////////////////////////////////////////////////////////////////////////////////////
			//////////////////GEDUPLIZIERTE BOARDS/////////////////////////////////////////////////////////////////
			///////////////////////////////////////////////////////////////////////////////////////////////////////
			
			for (int runde = 1; runde <= getMovement().getRundenzahl(); runde++) {
				
				Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
				// With duplicated boards, the segments come from the defaults of table 1. One
				// series is created per segment, scoped to the whole round or to the single
				// segment depending on the round's scope class.
				List<Pair<Integer, Integer>> segmente = getDefaultSegmente(runde, 1);
				
				for (int seg = 1; seg <= segmente.size(); seg++) {

					BoardserienScope scope; 
					if (RundenBoardserienScope.class.equals(scopeClass)) {
						scope = new RundenBoardserienScope(runde);
					} else {
						scope = new SegmentBoardserienScope(runde, seg);
					}
					var boardserie = createBoardserie(scope);
					
					Pair<Integer, Integer> p = segmente.get(seg - 1);
					// Fills the series with every board number from the pair's first value to its
					// second, both included.
					IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);

				}

				//Sandkasten
				if (sandkastenDupliziert && runde % 2 != 0) {

					// Sandbox series are added only in odd rounds. sandkastenScope decides whether
					// they reuse the round's scope type or get series bound to one match table.
					Class<? extends BoardserienScope> sandkastenScope = getMovement().getSandkastenScope(runde);

					if (sandkastenScope.equals(scopeClass)) { 
						//GLEICHE Boards wie oben nur eben zus rundenübergreifend
						
						if (runde < getMovement().getRundenzahl()) {
							segmente = getDefaultSegmenteSandkasten(runde, 3);
							// Outside the last round, the sandbox segments of table 3 span two
							// rounds: the first half stays in this round and the rest moves to the
							// next round, renumbered from 1. With 4 segments, halb is 2, so
							// segment 3 becomes round runde + 1, segment 1.
							int halb = segmente.size() / 2;
							for (int seg = 1; seg <= segmente.size(); seg++) {

								int r = runde;
								int s = seg;
								if (seg > halb) {
									r++;
									s -= halb;
								}

								BoardserienScope scope; 
								if (RundenBoardserienScope.class.equals(scopeClass)) {
									scope = new RundenBoardserienScope(r);
								} else {
									scope = new SegmentBoardserienScope(r, s);
								}
								var boardserie = createBoardserie(scope);
								
								Pair<Integer, Integer> p = segmente.get(seg - 1);
								IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
							}
						} else {
							//Nur einmal wenn es die letzte Runde ist und trotzdem verdoppelt
							//und verkürzt ist
							segmente = getDefaultSegmenteKurzSandkasten(runde, 3);
							// In the last round there is no following round, so only the short
							// sandbox segments are created, all in this round.
							for (int seg = 1; seg <= segmente.size(); seg++) {

								BoardserienScope scope; 
								if (RundenBoardserienScope.class.equals(scopeClass)) {
									scope = new RundenBoardserienScope(runde);
								} else {
									scope = new SegmentBoardserienScope(runde, seg);
								}
								var boardserie = createBoardserie(scope);
								
								Pair<Integer, Integer> p = segmente.get(seg - 1);
								IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
							}

						}

					} else {
						//Eigene Boards am Sandkastentisch

						if (runde < getMovement().getRundenzahl()) {
							segmente = getDefaultSegmenteSandkasten(runde, 3);
						} else {
							segmente = getDefaultSegmenteKurzSandkasten(runde, 3);
						}

						// Own sandbox boards are bound to table (tischzahl + 3) / 2 plus the first
						// offset. With 7 tables and offset 0, that is table 5.
						int tisch3 = (getMovement().getTischzahl() + 3) / 2 + getMovement().getTischOffset(0);
						for (int seg = 1; seg <= segmente.size(); seg++) {

							BoardserienScope scope; 
							// Here the scope type comes from sandkastenScope, not from the round's
							// scope class, and every series is tied to this round and tisch3.
							if (MatchBoardserienScope.class.equals(sandkastenScope)) {
								scope = new MatchBoardserienScope(runde, tisch3);
							} else {
								scope = new MatchSegmentBoardserienScope(runde, tisch3, seg);
							}
							var boardserie = createBoardserie(scope);
							
							Pair<Integer, Integer> p = segmente.get(seg - 1);
							IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
						}
					}
				} 
			}
			
		} else {
			///////////////////////////////////////////////////////////////////////////////////////////////////////
			///ALLE TISCHE MIT JEWEILS NUR 1 BOARD AM SELBEN TISCH//////////////////////////////////////////////////
			///////////////////////////////////////////////////////////////////////////////////////////////////////
		
			int anzTischeOhneSandkasten = (getMovement().getTischzahl() - (sandkasten ? 3 : 0)) / 2;
			int tischOffset = getMovement().getTischOffset(0);
			
			// Without duplication, each regular table gets its own series and the three sandbox
			// tables are left out. With 11 tables and a sandbox, that gives (11 - 3) / 2 = 4
			// tables, numbered 1 to 4 plus the first offset.
			for (int runde = 1; runde <= getMovement().getRundenzahl(); runde++) {

				Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);

				for (int tisch = 1; tisch <= anzTischeOhneSandkasten; tisch++) {
				
					// Segments are requested per round and table here, unlike the duplicated case,
					// which always asks for table 1.
					List<Pair<Integer, Integer>> segmente = getDefaultSegmente(runde, tisch);
					for (int seg = 1; seg <= segmente.size(); seg++) {
	
						BoardserienScope scope; 
						if (MatchBoardserienScope.class.equals(scopeClass)) {
							scope = new MatchBoardserienScope(runde, tisch + tischOffset);
						} else {
							scope = new MatchSegmentBoardserienScope(runde, tisch + tischOffset, seg);
						}
						
						var boardserie = createBoardserie(scope);
						
						Pair<Integer, Integer> p = segmente.get(seg - 1);
						IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
					}
				}
			}
		}

		// Runs after either branch, but only for a sandbox whose boards are not duplicated.
		// Duplicated sandbox boards were already created inside the round loop above.
		if (sandkasten && !sandkastenDupliziert) {
			/////////////////////////////////////////////////////////////////////////////////////////////////////
			//////////GESONDERTE BEHANDLUNG DIESLES FALLES///////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////////////////////////
			//Boards sind nicht dupliziert, der Sandkasten wird nur jede zweite Runde
			//an seinen drei Tischen neu belegt.
			
			int sandkastenOffset = getMovement().getTischOffset(0) + (getMovement().getTischzahl() - 3) / 2;
			// Sandbox tables follow the regular ones. With 11 tables and offset 0, the offset is
			// 4, so sandbox tables 1 to 3 become 5, 6 and 7. Only odd rounds are visited, and the
			// last round uses the short segments.
			for (int runde = 1; runde <= getMovement().getRundenzahl(); runde += 2) {

				Class<? extends BoardserienScope> scopeClass = getMovement().getSandkastenScope(runde);
				
				for (int tisch = 1; tisch <= 3; tisch++) {

					List<Pair<Integer, Integer>> segmente;
					if (runde < getMovement().getRundenzahl()) {
						segmente = getDefaultSegmenteSandkasten(runde, tisch);
					} else {
						segmente = getDefaultSegmenteKurzSandkasten(runde, tisch);
					}

					for (int seg = 1; seg <= segmente.size(); seg++) {

						BoardserienScope scope; 
						if (MatchBoardserienScope.class.equals(scopeClass)) {
							scope = new MatchBoardserienScope(runde, tisch + sandkastenOffset);
						} else {
							scope = new MatchSegmentBoardserienScope(runde, tisch + sandkastenOffset, seg);
						}
						var boardserie = createBoardserie(scope);

						Pair<Integer, Integer> p = segmente.get(seg - 1);
						IntStream.rangeClosed(p.first(), p.second()).forEach(boardserie::createAndKeepBoardWhenEmpty);
					}
				}
			}
		}
	}

	@Override
	protected int calcMaximaleAnzahlAnschriften() {
		int anzTeams = getGruppe().getAnzahlTeams();
		// Rounds the team count down to an even number: 7 teams give 6, and 8 stay 8.
		return anzTeams % 2 == 0 ? anzTeams : anzTeams - 1;
	}

	@Override
	protected void importiereSegmente(Match match, TeamScoreExport.SegmentData[] segmentDatas) {

		match.initSegmente(segmentDatas.length);
		
		BoardserienScope[] scopes = new BoardserienScope[segmentDatas.length];
		Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(match.getRundeOpen());
		// The imported scopes are kept unless a segment's scope is neither per match nor of the
		// class the open round expects. The first such segment stops the check, and
		// MatchScopeKonfigurator then recomputes the scopes of all segments from their board
		// numbers.
		for (int i = 0; i < segmentDatas.length; i++) {
			TeamScoreExport.SegmentData segmentData = segmentDatas[i];
			scopes[i] = segmentData.scope;

			if (!(segmentData.scope instanceof MatchBoardserienScope)
					&& !(segmentData.scope instanceof MatchSegmentBoardserienScope)
					&& !scopeClass.isInstance(segmentData.scope)){
				//Dann wurde der Scope nicht so bestimmt wie es erwartet wurde,
				//die Scopes werden über den Konfigurator neu ermittelt.
				
				List<List<Integer>> boards = new ArrayList<>();
				// Builds one list of board numbers per segment, in segment order.
				for (TeamScoreExport.SegmentData data : segmentDatas) {
					List<Integer> boardList = new ArrayList<>();
					for (int boardnummer : data.boardnummern) {
						boardList.add(boardnummer);
					}
					boards.add(boardList);
				}
				
				MatchScopeKonfigurator konfigurator = new MatchScopeKonfigurator(this, match, boards, true);
				scopes = konfigurator.getScopes();
			
				break;
			}
		}
		
		//Boards bestimmen
		for (int i = 1; i <= segmentDatas.length; i++) {
			// addBoard numbers segments from 1, while the arrays are indexed from 0.
			TeamScoreExport.SegmentData segmentData = segmentDatas[i - 1];
			
			var serie = createBoardserie(scopes[i - 1]);
			
			for (int boardNr : segmentData.boardnummern) {
				// Each board is fetched or created in the segment's series and added to segment i,
				// all before the superclass import is called.
				var board = serie.getOrCreateBoard(boardNr);
				match.addBoard(board, i);
			}

		}
		
		super.importiereSegmente(match, segmentDatas);
		
	}

	@Override
	protected Match createMatch(TeamScoreExport.MatchData matchData) {
		// The movement's table offsets are added back to the raw exported table numbers, and the
		// home table always uses the first offset.
		int[] offsets = DurchgangMovement.getTischOffsets(getMovement());

		int tischHome = matchData.tischHomeRaw + offsets[0];

		// A short sandbox match gets only the home round and home table.
		if (matchData.kurzsandkasten) {
			return new KurzSandkastenMatch(this, matchData.homeTeam, matchData.visitingTeam,
					matchData.segmentDatas.length, matchData.rundeHome, tischHome);
		}
		
		// Differing home and visiting rounds mark a sandbox match, whose visiting table also uses
		// the first offset; otherwise the second offset applies. With offsets {0, 10} and raw
		// visiting table 3, a normal match sits at 13 and a sandbox match at 3.
		boolean isSandkasten = matchData.rundeHome != matchData.rundeVisiting;

		int tischVisiting = matchData.tischVisitingRaw + offsets[isSandkasten ? 0 : 1];

		return new FullMatch(this, matchData.homeTeam, matchData.visitingTeam, matchData.segmentDatas.length,
				matchData.rundeHome, matchData.rundeVisiting, tischHome, tischVisiting);

	}
}
