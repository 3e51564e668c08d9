/*
 * Builds default team matches for a durchgang and fills their segments with boards, both for
 * ordinary two-team matches and for three-team sandbox (Sandkasten) rounds in full and short form.
 * Each create method asks a getDefaultSegmente* method for one inclusive board-number range per
 * segment, read from the movement's board schema. It then picks a Boardserie per segment according
 * to the movement's BoardserienScope class, and addBoards gets or creates those boards in the
 * series and attaches them to the match segment. splitSegmente halves the ranges when the movement
 * splits sandbox segments.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.DurchgangsBoardserienScope;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public abstract class ExtendedFullMatchTeamDurchgang<T extends ExtendedFullTeamDurchgangMovement>
		extends AbstractTeamDurchgang<T> implements FullMatchTeamDurchgang {
	
	protected ExtendedFullMatchTeamDurchgang(Class<T> durchgangMovementClass, TeamturnierGruppe gruppe) {
		super(durchgangMovementClass, gruppe);
	}
	
	@Override
	public int getMaxRundeMitScoreErfassung(boolean nurErspielteScores) {
		// Walks every segment of every match and keeps those where at least one pairing has a
		// score; with nurErspielteScores only SpielpunktScore, SplitScore or MatchUnbekanntScore
		// count, otherwise any non-null score. Returns the highest round among them, or 0 when
		// none qualifies.
		return getMatches().stream()
				.flatMap(m -> IntStream.rangeClosed(1, m.getAnzahlSegmente()).mapToObj(m::getSegment))
				.filter(s -> s.getPaarungen().stream().anyMatch(
						p -> nurErspielteScores ? (p.getScore() instanceof SpielpunktScore
								|| p.getScore() instanceof SplitScore
								|| p.getScore() instanceof MatchUnbekanntScore) : p.getScore() != null))
				.mapToInt(Match.Segment::getRunde).max().orElse(0);
	}
	
	@Override
	public final Boardserie createBoardserie(BoardserienScope scope) {
		return super.createBoardserie(scope);
	}
	
	public void createDefaultMatch(int homeTeam, int visitingTeam, int runde, int tischRaw, int offsetOpen,
			int offsetClosed) {
		// The schema lookup uses the raw table number; the offsets only shift the table numbers
		// stored on the match for the open and closed rooms.
		List<Pair<Integer, Integer>> segmente = getDefaultSegmente(runde, tischRaw);
		int tischOpen = tischRaw + offsetOpen;
		int tischClosed = tischRaw + offsetClosed;
		
		int anzSeg = getMovement().getAnzahlSegmente();
		
		// The match is sized by the movement's segment count, while the loop below runs over the
		// schema list, which can be shorter when schema entries are missing.
		Match match = new FullMatch(this, homeTeam, visitingTeam, anzSeg, runde, runde, tischOpen, tischClosed);
		Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
		
		// Durchgang, round and match scopes yield one series shared by all segments; it stays null
		// for every other scope, so the loop builds one series per segment.
		Boardserie boardserie = null;
		if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
			// Fixe Boardserie für den gesamten Durchgang
			boardserie = createBoardserie(new DurchgangsBoardserienScope());
		} else if (RundenBoardserienScope.class.equals(scopeClass)) {
			// Fixe Boardserie für eine gesamte Runde
			boardserie = createBoardserie(new RundenBoardserienScope(runde));
		} else if (MatchBoardserienScope.class.equals(scopeClass)) {
			// Fixe Boardserie für das Match
			boardserie = createBoardserie(new MatchBoardserienScope(match));
		}
		
		for (int segment = 1; segment <= segmente.size(); segment++) {
			Boardserie bs = boardserie;
			if (bs == null) {
				if (SegmentBoardserienScope.class.equals(scopeClass)) {
					bs = createBoardserie(new SegmentBoardserienScope(runde, segment));
				} else {
					bs = createBoardserie(new MatchSegmentBoardserienScope(match, segment));
				}
			}
			addBoards(match, bs, segmente, segment);
		}
	}
	
	public void createDefaultSandkasten(int team1, int team2, int team3, int runde, int tisch1Raw, int tisch2Raw,
			int tisch3Raw, int offset) {
		Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
		Class<? extends BoardserienScope> sandkastenScopeClass = getMovement().getSandkastenScope(runde);
		boolean dupliziert = getMovement().isDuplizierteBoardsImSandkasten();
		
		List<Pair<Integer, Integer>> segmente1 = getDefaultSegmenteSandkasten(runde, 1);
		List<Pair<Integer, Integer>> segmente2 = getDefaultSegmenteSandkasten(runde, 2);
		List<Pair<Integer, Integer>> segmente3 = getDefaultSegmenteSandkasten(runde, 3);
		
		int tisch1 = tisch1Raw + offset;
		int tisch2 = tisch2Raw + offset;
		int tisch3 = tisch3Raw + offset;
		
		// The three matches form a cycle (1 against 2, 2 against 3, 3 against 1), span runde and
		// runde + 1, and use one table for both rooms.
		FullMatch match1 = new FullMatch(this, team1, team2, segmente1.size(), runde, runde + 1, tisch1, tisch1);
		FullMatch match2 = new FullMatch(this, team2, team3, segmente2.size(), runde, runde + 1, tisch2, tisch2);
		FullMatch match3 = new FullMatch(this, team3, team1, segmente3.size(), runde, runde + 1, tisch3, tisch3);
		
		if (dupliziert) {
			// r and s track the next round and segment whose series is handed out; they only
			// matter when the scope is per segment.
			int r = runde;
			int s = 1;
			boolean splitted = getMovement().isSegmenteImSandkastenSplitten()
					&& getMovement().getBoardsProSegment() > 1;
			int maxSegment = getMovement().getAnzahlSegmente();
			for (int segment = 1; segment <= segmente1.size(); segment++) {
				Boardserie bs1;
				if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
					bs1 = createBoardserie(new DurchgangsBoardserienScope());
				} else if (RundenBoardserienScope.class.equals(scopeClass)) {
					bs1 = createBoardserie(new RundenBoardserienScope(r));
				} else {
					bs1 = createBoardserie(new SegmentBoardserienScope(r, s));
				}
				
				// Without splitting, match2 takes the series after match1's. Example with 3
				// segments and runde 5: segment 1 uses (5,1) and (5,2), segment 2 uses (5,3) and
				// (6,1). With splitting, both matches share the same (r,s) and s advances only
				// after bs2.
				if (!splitted && ++s > maxSegment) {
					r++;
					s = 1;
				}
				
				Boardserie bs2;
				if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
					bs2 = createBoardserie(new DurchgangsBoardserienScope());
				} else if (RundenBoardserienScope.class.equals(scopeClass)) {
					bs2 = createBoardserie(new RundenBoardserienScope(r));
				} else {
					bs2 = createBoardserie(new SegmentBoardserienScope(r, s));
				}
				if (++s > maxSegment) {
					r++;
					s = 1;
				}
				
				Boardserie bs3;
				// Match3 gets its own series only for a match or match-segment sandbox scope;
				// otherwise it plays the same series as match1.
				if (MatchBoardserienScope.class.equals(sandkastenScopeClass)) {
					bs3 = createBoardserie(new MatchBoardserienScope(match3));
				} else if (MatchSegmentBoardserienScope.class.equals(sandkastenScopeClass)) {
					bs3 = createBoardserie(new MatchSegmentBoardserienScope(match3, segment));
				} else {
					bs3 = bs1;
				}
				
				addBoards(match1, bs1, segmente1, segment);
				addBoards(match2, bs2, segmente2, segment);
				addBoards(match3, bs3, segmente3, segment);
			}
		} else {
			Boardserie boardserie1 = null;
			Boardserie boardserie2 = null;
			Boardserie boardserie3 = null;
			
			// Without duplicated boards each match has separate series: one per match for a match
			// sandbox scope, otherwise one per match segment.
			if (MatchBoardserienScope.class.equals(sandkastenScopeClass)) {
				// Fixe Boardserie für das Match
				boardserie1 = createBoardserie(new MatchBoardserienScope(match1));
				boardserie2 = createBoardserie(new MatchBoardserienScope(match2));
				boardserie3 = createBoardserie(new MatchBoardserienScope(match3));
			}
			
			// The bound comes from segmente1 alone; addBoards indexes segmente2 and segmente3 by
			// the same segment number, so they need at least as many entries.
			for (int segment = 1; segment <= segmente1.size(); segment++) {
				Boardserie bs1 = boardserie1;
				Boardserie bs2 = boardserie2;
				Boardserie bs3 = boardserie3;
				
				if (bs1 == null) {
					bs1 = createBoardserie(new MatchSegmentBoardserienScope(match1, segment));
				}
				if (bs2 == null) {
					bs2 = createBoardserie(new MatchSegmentBoardserienScope(match2, segment));
				}
				if (bs3 == null) {
					bs3 = createBoardserie(new MatchSegmentBoardserienScope(match3, segment));
				}
				
				addBoards(match1, bs1, segmente1, segment);
				addBoards(match2, bs2, segmente2, segment);
				addBoards(match3, bs3, segmente3, segment);
			}
		}
	}
	
	public void createDefaultKurzSandkasten(int team1, int team2, int team3, int runde, int tisch1Raw, int tisch2Raw,
			int tisch3Raw, int offset) {
		Class<? extends BoardserienScope> scopeClass = getMovement().getBoardserienScope(runde);
		Class<? extends BoardserienScope> sandkastenScopeClass = getMovement().getSandkastenScope(runde);
		boolean dupliziert = getMovement().isDuplizierteBoardsImSandkasten();
		
		List<Pair<Integer, Integer>> segmente1 = getDefaultSegmenteKurzSandkasten(runde, 1);
		List<Pair<Integer, Integer>> segmente2 = getDefaultSegmenteKurzSandkasten(runde, 2);
		List<Pair<Integer, Integer>> segmente3 = getDefaultSegmenteKurzSandkasten(runde, 3);
		
		int tisch1 = tisch1Raw + offset;
		int tisch2 = tisch2Raw + offset;
		int tisch3 = tisch3Raw + offset;
		
		// True when the segment count is odd and the short-sandbox segments are not split. Then
		// the last short segment pairs a single movement segment, and match2 must reuse match1's
		// segment instead of a nonexistent next one.
		boolean splitted = getMovement().getAnzahlSegmente() % 2 != 0 && (!getMovement().isSegmenteImSandkastenSplitten()
				|| getMovement().getBoardsProSegment() < 2);
		KurzSandkastenMatch match1 = new KurzSandkastenMatch(this, team1, team2, segmente1.size(), runde, tisch1);
		KurzSandkastenMatch match2 = new KurzSandkastenMatch(this, team2, team3, segmente2.size(), runde, tisch2);
		KurzSandkastenMatch match3 = new KurzSandkastenMatch(this, team3, team1, segmente3.size(), runde, tisch3);
		
		if (dupliziert) {
			for (int segment = 1; segment <= segmente1.size(); segment++) {
				Boardserie bs1;
				if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
					bs1 = createBoardserie(new DurchgangsBoardserienScope());
				} else if (RundenBoardserienScope.class.equals(scopeClass)) {
					bs1 = createBoardserie(new RundenBoardserienScope(runde));
				} else {
					// Short segment k draws on movement segments 2k-1 for match1 and 2k for
					// match2. Example with 3 segments and no splitting: segment 1 uses 1 and 2,
					// segment 2 uses 3 for both.
					bs1 = createBoardserie(new SegmentBoardserienScope(runde, 2 * segment - 1));
				}
				
				Boardserie bs2;
				if (DurchgangsBoardserienScope.class.equals(scopeClass)) {
					bs2 = createBoardserie(new DurchgangsBoardserienScope());
				} else if (RundenBoardserienScope.class.equals(scopeClass)) {
					bs2 = createBoardserie(new RundenBoardserienScope(runde));
				} else {
					bs2 = createBoardserie(
							new SegmentBoardserienScope(runde, splitted && segment == segmente1.size() ? (2 * segment - 1) : (2 * segment)));
				}
				
				Boardserie bs3;
				if (MatchBoardserienScope.class.equals(sandkastenScopeClass)) {
					bs3 = createBoardserie(new MatchBoardserienScope(match3));
				} else if (MatchSegmentBoardserienScope.class.equals(sandkastenScopeClass)) {
					bs3 = createBoardserie(new MatchSegmentBoardserienScope(match3, segment));
				} else {
					bs3 = bs1;
				}
				
				addBoards(match1, bs1, segmente1, segment);
				addBoards(match2, bs2, segmente2, segment);
				addBoards(match3, bs3, segmente3, segment);
			}
		} else {
			Boardserie boardserie1 = null;
			Boardserie boardserie2 = null;
			Boardserie boardserie3 = null;
			
			if (MatchBoardserienScope.class.equals(sandkastenScopeClass)) {
				// Fixe Boardserie für das Match
				boardserie1 = createBoardserie(new MatchBoardserienScope(match1));
				boardserie2 = createBoardserie(new MatchBoardserienScope(match2));
				boardserie3 = createBoardserie(new MatchBoardserienScope(match3));
			}
			
			for (int segment = 1; segment <= segmente1.size(); segment++) {
				Boardserie bs1 = boardserie1;
				Boardserie bs2 = boardserie2;
				Boardserie bs3 = boardserie3;
				
				if (bs1 == null) {
					bs1 = createBoardserie(new MatchSegmentBoardserienScope(match1, segment));
				}
				if (bs2 == null) {
					bs2 = createBoardserie(new MatchSegmentBoardserienScope(match2, segment));
				}
				if (bs3 == null) {
					bs3 = createBoardserie(new MatchSegmentBoardserienScope(match3, segment));
				}
				
				addBoards(match1, bs1, segmente1, segment);
				addBoards(match2, bs2, segmente2, segment);
				addBoards(match3, bs3, segmente3, segment);
			}
		}
	}
	
	/**
	 * segment is 1-based and indexes segmente. Boards first through second are added inclusively,
	 * and a range with first greater than second adds nothing.
	 */
	private void addBoards(Match match, Boardserie bs, List<Pair<Integer, Integer>> segmente, int segment) {
		Pair<Integer, Integer> segBoards = segmente.get(segment - 1);
		for (int i = segBoards.first(); i <= segBoards.second(); i++) {
			match.addBoard(bs.getOrCreateBoard(i), segment);
		}
	}
	
	public List<Pair<Integer, Integer>> getDefaultSegmenteKurzSandkasten(int runde, int tisch) {
		ExtendedFullTeamDurchgangMovement movement = getMovement();
		Map<SegmentPosition, Boardsatz> schema;
		// Even rounds read the shifted sandbox schema, odd rounds the normal one.
		if (runde % 2 == 0) {
			schema = movement.getShiftedSandkastenBoardSchema();
		} else {
			schema = movement.getSandkastenBoardSchema();
		}
		List<Pair<Integer, Integer>> segmente = new ArrayList<>();
		// Covers half the movement's segments, rounded up. Positions missing from the schema are
		// skipped.
		for (int seg = 1; seg <= (movement.getAnzahlSegmente() + 1) / 2; seg++) {
			Boardsatz bs = schema.get(new SegmentPosition(runde, seg, tisch));
			if (bs != null) {
				segmente.add(new Pair<>(bs.minBoardNr(), bs.maxBoardNr()));
			}
		}
		
		// The first anzahlSegmente / 2 ranges are halved, and with an odd count the last range
		// stays whole. Example with 3 segments: two schema ranges become three, the first one
		// split. subList expects at least that many ranges to have been found.
		if (movement.isSegmenteImSandkastenSplitten() && movement.getBoardsProSegment() > 1) {
			List<Pair<Integer, Integer>> splittedSegmente = splitSegmente(
					segmente.subList(0, movement.getAnzahlSegmente() / 2));
			if (movement.getAnzahlSegmente() % 2 != 0) {
				splittedSegmente.add(segmente.get(segmente.size() - 1));
			}
			segmente = splittedSegmente;
		}
		
		return segmente;
	}
	
	public List<Pair<Integer, Integer>> getDefaultSegmenteSandkasten(int runde, int tisch) {
		ExtendedFullTeamDurchgangMovement movement = getMovement();
		Map<SegmentPosition, Boardsatz> schema;
		if (runde % 2 == 0) {
			schema = movement.getShiftedSandkastenBoardSchema();
		} else {
			schema = movement.getSandkastenBoardSchema();
		}
		List<Pair<Integer, Integer>> segmente = new ArrayList<>();
		for (int seg = 1; seg <= movement.getAnzahlSegmente(); seg++) {
			Boardsatz bs = schema.get(new SegmentPosition(runde, seg, tisch));
			if (bs != null) {
				segmente.add(new Pair<>(bs.minBoardNr(), bs.maxBoardNr()));
			}
		}
		
		if (movement.isSegmenteImSandkastenSplitten() && movement.getBoardsProSegment() > 1) {
			// For tables 1 and 2 with duplicated boards, the other table's range is inserted so
			// the list alternates table 1 range, table 2 range per segment. Example with two
			// segments: A1, B1, A2, B2. Each of these lookups must find an entry.
			if (movement.isDuplizierteBoardsImSandkasten() && tisch < 3) {
				for (int seg = 1; seg <= movement.getAnzahlSegmente(); seg++) {
					Boardsatz bs = schema.get(new SegmentPosition(runde, seg, 3 - tisch));
					int index = 2 * seg - (tisch == 1 ? 1 : 2);
					segmente.add(index, new Pair<>(bs.minBoardNr(), bs.maxBoardNr()));
				}
				
				// After splitting, the list reads A1a, A1b, B1a, B1b and so on. Picking every
				// second entry from tisch - 1 gives table 1 the first halves and table 2 the
				// second halves of both tables' ranges.
				List<Pair<Integer, Integer>> splitSegmente = splitSegmente(segmente);
				segmente.clear();
				for (int i = tisch - 1; i < splitSegmente.size(); i += 2) {
					segmente.add(splitSegmente.get(i));
				}
				
				return segmente;
			} else {
				segmente = splitSegmente(segmente);
			}
		}
		
		return segmente;
	}
	
	public List<Pair<Integer, Integer>> getDefaultSegmente(int runde, int tisch) {
		ExtendedFullTeamDurchgangMovement movement = getMovement();
		Map<SegmentPosition, Boardsatz> schema = movement.getBoardSchema();
		List<Pair<Integer, Integer>> segmente = new ArrayList<>();
		for (int seg = 1; seg <= movement.getAnzahlSegmente(); seg++) {
			// With duplicated boards every table shares the schema entries stored under table 0.
			int t = movement.isDuplizierteBoards() ? 0 : tisch;
			Boardsatz bs = schema.get(new SegmentPosition(runde, seg, t));
			if (bs != null) {
				segmente.add(new Pair<>(bs.minBoardNr(), bs.maxBoardNr()));
			}
		}
		return segmente;
	}
	
	/**
	 * Each range of more than one board becomes two ranges. The first part takes half the boards,
	 * rounded down for the 1st, 3rd and later odd entries and rounded up for the even ones, so odd
	 * remainders alternate. Example: [1,5] gives [1,2] and [3,5], then [6,10] gives [6,8] and
	 * [9,10]. A one-board range is kept as one range, but it still flips the rounding.
	 */
	private List<Pair<Integer, Integer>> splitSegmente(List<Pair<Integer, Integer>> segmente) {
		List<Pair<Integer, Integer>> splitted = new ArrayList<>();
		boolean aufrunden = false;
		for (Pair<Integer, Integer> seg : segmente) {
			int splitAnz;
			int anz = seg.second() - seg.first() + 1;
			if (anz > 1) {
				splitAnz = anz / 2;
				if (aufrunden && anz % 2 != 0) {
					splitAnz++;
				}
			} else {
				splitAnz = 1;
			}
			
			int middle = seg.first() + splitAnz - 1;
			splitted.add(new Pair<>(seg.first(), middle));
			if (anz > 1) {
				splitted.add(new Pair<>(middle + 1, seg.second()));
			}
			aufrunden = !aufrunden;
		}
		
		return splitted;
	}
	
}
