/*
 * Turns the sandkasten matches of one round of a team durchgang into a score section. reInit
 * gathers those matches and chains them into closed cycles, in which each match's visiting team is
 * the next match's home team, and records which of each match's segments fall into this round. It
 * also picks one of three ways to spread segments over external rounds: asynchron via the schema
 * table, einfachesSchema, or synchron via a synchronesSchema built with split. getInfo maps a
 * match's cycle position and an external round to a segment, a room and pair swaps;
 * calcBegegnungen, getBoardserienMap, getPaarung, getPaar, isCompleted and the lineup check all go
 * through it, so they agree on that mapping. Optional ab/bis external round bounds filter what is
 * reported, and setSpieler relies on lineUpMap, which calcBegegnungen fills during construction.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.team.ExtendedFullTeamDurchgangMovement;
import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.movement.team.PentaTeamDurchgangMovement;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.FullMatchTeamDurchgang;
import de.pelmetra.turnier.team.KurzSandkastenMatch;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PelmeTraSandkastenSection extends AbstractPelmeTraTeamScoreSection {
	/**
	 * Four rows of four external rounds, with unset cells left at 0. getAsynchronInfo reads a cell
	 * as 0 second segment of a block open, 1 first segment open, 2 first segment closed, 3 second
	 * segment closed. Row 0 thus plays first-open, second-closed, second-open, first-closed, and
	 * every row covers each segment and room of a two-segment block once.
	 */
	private static int[][] schema;
	static {
		schema = new int[4][];
		schema[0] = new int[4];
		schema[0][0] = 1;
		schema[0][1] = 3;
		schema[0][3] = 2;
		
		schema[1] = new int[4];
		schema[1][0] = 1;
		schema[1][2] = 2;
		schema[1][3] = 3;
		
		schema[2] = new int[4];
		schema[2][0] = 1;
		schema[2][1] = 2;
		schema[2][2] = 3;
		
		schema[3] = new int[4];
		schema[3][0] = 1;
		schema[3][1] = 2;
		schema[3][3] = 3;
	}
	
	
	private final FullMatchTeamDurchgang durchgang;
	private final int runde;
	
	
	// ab/bisExternRunde sind externe Runden,
	// die mit (n + 1) / 2 auf Segmente abgebildet werden können
	private final Integer abExternRunde;
	private final Integer bisExternRunde;
	
	/**
	 * Closed cycles built by reInit, each in the order the teams were followed; a match's index in
	 * its list selects its row or category in getInfo.
	 */
	private List<List<MatchInfo>> sandkaesten;
	/**
	 * Maps each match's open table to that match and its cycle, so getPaarung, getPaar and
	 * setSpieler can resolve a table to a cycle position. A second match with the same open table
	 * would replace the first.
	 */
	private Map<Integer, Pair<MatchInfo, List<MatchInfo>>> tischMap;
	/**
	 * Set when the two segments of each block can be played by alternating rooms via schema;
	 * reInit clears it whenever segment counts, board numbers or round spans rule that out.
	 */
	private boolean asynchron;
	/**
	 * Set when the movement has no change of axis; segments are then played in order and only even
	 * segments swap pairs.
	 */
	private boolean einfachesSchema;
	/**
	 * Category source per segment offset for getSynchronInfo; built only when neither asynchron
	 * nor einfachesSchema is set, which are exactly the cases in which it is read.
	 */
	private int[] synchronesSchema;
	
	/**
	 * One entry per match and bounded external round, renumbered with that external round.
	 */
	private List<Begegnung> begegnungen;
	
	/**
	 * Pair numbers per match and segment, filled for every external round regardless of the
	 * bounds, so setSpieler can place a pair in any segment of its match.
	 */
	private final Map<Match, LineUpInfo[]> lineUpMap = new HashMap<>();
	
	
	/**
	 * Section without bounds, covering all external rounds of the round.
	 */
	public PelmeTraSandkastenSection(FullMatchTeamDurchgang durchgang, int runde) {
		this(durchgang, runde, null, null);
	}
	
	
	/**
	 * The last two parameters are stored and compared as external rounds, not segments; null means
	 * no bound on that side. reInit runs here, so every query sees the built cycles.
	 */
	public PelmeTraSandkastenSection(FullMatchTeamDurchgang durchgang, int runde, Integer abSegment, Integer bisSegment) {
		this.durchgang = durchgang;
		this.runde = runde;
		this.abExternRunde = abSegment;
		this.bisExternRunde = bisSegment;
		
		reInit();
	}
	
	
	private boolean isConstrained() {
		return abExternRunde != null || bisExternRunde != null;
	}
	
	
	/**
	 * Normalises first: an ab of 1 or less and a bis at or above getMaxExternRunde both mean no
	 * bound. If the result equals the current bounds this instance is returned, otherwise a new
	 * section is built. With a maximum of 8, constrain(1, 8) on a section without bounds returns
	 * this.
	 */
	@Override
	public PelmeTraSandkastenSection constrain(Integer abSegment, Integer bisSegment) {
		Integer ab = abSegment != null && abSegment > 1 ? abSegment : null;
		Integer bis = bisSegment != null && bisSegment < getMaxExternRunde() ? bisSegment : null;
		
		// ohne Prüfung von ab > bis
		
		if (getAbExternRunde() == (ab != null ? ab : 1) && getBisExternRunde() == (bis != null ? bis : getMaxExternRunde())) {
			return this;
		}
		
		return new PelmeTraSandkastenSection(durchgang, runde, ab, bis);
	}
	
	
	@Override
	public int getAbExternRunde() {
		// minimum: 1
		return abExternRunde != null ? abExternRunde : 1;
	}
	
	
	@Override
	public int getBisExternRunde() {
		// maximum: getMaxExternRunde()
		return bisExternRunde != null ? bisExternRunde : getMaxExternRunde();
	}


	/**
	 * Largest external round count of any match, two per segment in its range (one per room). A
	 * match with segments 3 to 5 gives 6; with no cycles the result is 1.
	 */
	@Override
	public int getMaxExternRunde() {
		int maxExternRunde = 1;
		for (List<MatchInfo> sandkasten : sandkaesten) {
			for (MatchInfo mInfo : sandkasten) {
				int anz = 2 * (mInfo.bisSegment - mInfo.abSegment + 1);
				if (anz > maxExternRunde) {
					maxExternRunde = anz;
				}
			}
		}
		
		return maxExternRunde;
	}


	/**
	 * Rebuilds cycles, table map, mode flags, schema and begegnungen from the current matches;
	 * every other query depends on this having run.
	 */
	@Override
	public void reInit() {
		this.sandkaesten = new ArrayList<>();
		this.tischMap = new HashMap<>();
		
		// Board count per segment index across all matches; grows to the largest segment count,
		// where 0 means not yet seen and -1 that two matches disagree.
		int[] boardsProSegment = new int[2];
		
		// Asynchron is the starting assumption; a movement without change of axis selects
		// einfachesSchema, and duplicated boards rule out asynchron.
		this.asynchron = true;
		this.einfachesSchema = false;
		
		FullTeamDurchgangMovement movement = durchgang.getMovement();
		if (movement instanceof ExtendedFullTeamDurchgangMovement extMovement) {
			if (!extMovement.isSandkastenAchsenwechsel()) {
				this.einfachesSchema = true;
				this.asynchron = false;
			} else if (extMovement.isDuplizierteBoardsImSandkasten()) {
				this.asynchron = false;
			}
		} else if (movement instanceof PentaTeamDurchgangMovement pentaMovement) {
			if (!pentaMovement.isAchsenwechsel()) {
				this.einfachesSchema = true;
				this.asynchron = false;
			} else if (pentaMovement.isDuplizierteBoards()) {
				this.asynchron = false;
			}
		}
		
		
		List<Match> matches = new ArrayList<>();
		
		for (Match match : durchgang.getMatchesFuerRunde(runde)) {
			if (match.isSandkastenMatch()) {
				matches.add(match);
				
				// The odd-count check only runs when the array grows past its length, which starts
				// at two, so a three-segment match turns asynchron off.
				int anzSegmente = match.getAnzahlSegmente();
				if (anzSegmente > boardsProSegment.length) {
					int[] bps = new int[anzSegmente];
					System.arraycopy(boardsProSegment, 0, bps, 0, boardsProSegment.length);
					boardsProSegment = bps;
					
					// wenn die Anzahl Segmente bei beiden Matches ungleich ist,
					// und mindestens eins ungerade ist, gibt es einen Wechsel des Boardpaares
					if (anzSegmente % 2 != 0) {
						asynchron = false;
					}
				}
				
				
				// Board numbers of the first segment of the current block: set at each odd
				// segment, checked and cleared at the next, so asynchron requires the two segments
				// of a block to share no board number.
				Set<Integer> boardNrs = null;
				for (int i = 0; i < anzSegmente; i++) {
					Match.Segment seg = match.getSegment(i + 1);
					int anzBoards = seg.getAnzahlBoards();
					if (anzBoards != boardsProSegment[i]) {
						if (boardsProSegment[i] == 0) {
							boardsProSegment[i] = anzBoards;
						} else {
							// boardsProSegment[i] ungleich 0
							// "Ende" der gültigen boardsProSegment
							boardsProSegment[i] = -1;
							
							// es wird gebrochen
							asynchron = false;
						}
					}
					
					if (asynchron) {
						// Es sind nur alternierende Segmente möglich, darum keine Abfragen
						// analog zu if (anzBoards != boardsProSegment[i] {...}
						// notwendig
						
						List<Board> boards = seg.getBoards();
						if (boardNrs == null) {
							boardNrs = new HashSet<>();
							
							for (Board b : boards) {
								boardNrs.add(b.getNummer());
							}
						} else {
							for (Board b : boards) {
								if (boardNrs.contains(b.getNummer())) {
									asynchron = false;
									break;
								}
							}
							
							boardNrs = null;
						}
					}
				}
			}
		}
		
		
		// Each block also needs equal board counts, e.g. 12 and 12; 12 and 8 leads to the synchron
		// schema.
		if (asynchron) {
			assert(boardsProSegment.length % 2 == 0);
			
			for (int i = 0; i < boardsProSegment.length; i += 2) {
				// je zwei Segmente bilden einen Block,
				// es muss also für einen Block:
				// boardsProSegment[i] == boardsProSegment[i + 1] sein
				if (boardsProSegment[i] != boardsProSegment[i + 1]) {
					asynchron = false;
					break;
				}
			}
		}
		
		
		int i; // Länge des gültigen Anfangs von boardsProSegment
		for (i = 0; i < boardsProSegment.length; i++) {
			if (boardsProSegment[i] < 0) {
				break;
			}
		}
		
		int[] validPart = new int[i];
		System.arraycopy(boardsProSegment, 0, validPart, 0, i);
		// Categories for the agreeing prefix, e.g. board counts 4, 4, 8 give 0, 0, 1. A prefix of
		// more than two segments turns asynchron off.
		final int[] router = split(validPart);
		
		if (router != null && router.length > 2) {
			asynchron = false;
		}
		
		
		
		// Cycles are started from the first remaining match in Match's natural order.
		Collections.sort(matches);
		
		while (!matches.isEmpty()) {
			List<MatchInfo> sandkasten = new ArrayList<>();
			
			Match match = matches.remove(0);
			
			int abRunde = match.getRundeOpen();
			int bisRunde = match.getRundeClosed();
			
			sandkasten.add(new MatchInfo(match));
			
			// The chain starts at this match's home team and follows the visiting team until it
			// returns to that home team.
			int start = match.getHomeTeamNr();
			int team = match.getVisitingTeamNr();
			
			while (true) {
				boolean gefunden = false;
				
				// A remaining match is taken when the followed team is its home team (its visiting
				// team is followed next) or its visiting team (it is marked irregular and its home
				// team is followed). Each removal is followed by break, so the iteration never
				// continues after it.
				for (Match m : matches) {
					if (m.getHomeTeamNr() == team) {
						sandkasten.add(new MatchInfo(m));
						
						matches.remove(m);
						
						abRunde = Math.min(abRunde, m.getRundeOpen());
						bisRunde = Math.max(bisRunde, m.getRundeClosed());
						
						team = m.getVisitingTeamNr();
						
						gefunden = true;
						break;
					} else if (m.getVisitingTeamNr() == team) {
						// Match mit vertauschtem Home/Visiting im Sandkasten
						
						final MatchInfo mInfo = new MatchInfo(m);
						mInfo.homeVisitingIrregulaer = true;
						sandkasten.add(mInfo);
						matches.remove(m);
						
						abRunde = Math.min(abRunde, m.getRundeOpen());
						bisRunde = Math.max(bisRunde, m.getRundeClosed());
						
						team = m.getHomeTeamNr();
						
						gefunden = true;
						break;
					}
				}
				
				// Searches until the cycle closes; if no match is found the assertion fails, and
				// with assertions off the open chain is used as it stands.
				if (gefunden && team != start) {
					continue;
				}
				
				assert gefunden : start + "-" + team;
				
				// The skipped cycle's matches are already removed, so they belong to no cycle of
				// this section.
				if ((bisRunde == runde) && (abRunde == runde - 1)) {
					// Sandkasten hat in der Vorrunde begonnen und wird übersprungen
					break;
				}
				
				// A single-round match plays all its segments here, and so does each match of a
				// cycle running from this round into the next. Otherwise the match is halved: five
				// segments give 1 to 2 in its opening round and 3 to 5 in its closing round.
				for (MatchInfo mInfo : sandkasten) {
					match = mInfo.match;
					if (match.getRundeOpen() == match.getRundeClosed()) {
						mInfo.abSegment = 1;
						mInfo.bisSegment = match.getAnzahlSegmente();
						
						// A single-round match inside a cycle spanning rounds rules out asynchron.
						if (abRunde != bisRunde) {
							asynchron = false;
						}
					} else if ((abRunde == runde) && (bisRunde == runde + 1)) {
						// mit Überlänge
						
						mInfo.abSegment = 1;
						mInfo.bisSegment = match.getAnzahlSegmente();
						
						assert(match.getRundeOpen() == abRunde && match.getRundeClosed() == bisRunde);
					} else {
						asynchron = false;
						final int anzSegmente = match.getAnzahlSegmente();
						
						if (runde == match.getRundeOpen()) {
							// erste Hälfte der Segmente in dieser Runde
							
							mInfo.abSegment = 1;
							mInfo.bisSegment = anzSegmente / 2;
						} else {
							assert(runde == match.getRundeClosed());
							
							mInfo.abSegment = anzSegmente / 2 + 1;
							mInfo.bisSegment = anzSegmente;
						}
					}
				}
				
				// Each match's open table points to its cycle for the table-based lookups.
				sandkaesten.add(sandkasten);
				for (MatchInfo mInfo : sandkasten) {
					tischMap.put(mInfo.match.getTischOpen(), new Pair<>(mInfo, sandkasten));
				}
				
				break;
			}
		}
		
		// Takes the split categories for the valid prefix and the segment index itself for later
		// segments, so without a valid split every offset k gets category k % 4 in
		// getSynchronInfo.
		if (!(asynchron || einfachesSchema)) {
			// Schema für den synchronen Ablauf aufbauen
			
			synchronesSchema = new int[boardsProSegment.length];
			
			final int r;
			if (router != null) {
				System.arraycopy(router, 0, synchronesSchema, 0, router.length);
				r = router.length;
			} else {
				r = 0;
			}
			
			for (int k = r; k < synchronesSchema.length; k++) {
				synchronesSchema[k] = k; // "Standard"
			}
		}
		
		
		calcBegegnungen();
	}
	
	
	@Override
	public boolean isEmpty() {
		return sandkaesten.isEmpty();
	}
	
	
	@Override
	public Collection<Begegnung> getBegegnungen() {
		return begegnungen;
	}
	
	
	/**
	 * For each match with segments and each of its external rounds j, takes the Begegnung of the
	 * room and segment chosen by getInfo, applies the pair swaps, renumbers it as round j and
	 * records the resulting pair numbers per segment in lineUpMap.
	 */
	private void calcBegegnungen() {
		begegnungen = new ArrayList<>();
		
		for (List<MatchInfo> sandkasten : sandkaesten) {
			int anzMatches = sandkasten.size();
			
			for (int i = 0; i < anzMatches; i++) {
				MatchInfo mInfo = sandkasten.get(i);
				Match match = mInfo.match;
				
				int anzSegmente = match.getAnzahlSegmente();
				
				if (anzSegmente == 0) {
					// Möglich, wenn noch keine Segmente generiert wurden,
					// dann kann auch noch kein Paar zugeordnet werden
					continue;
				}
				
				LineUpInfo[] lineUpInfos = new LineUpInfo[anzSegmente];
				lineUpMap.put(match, lineUpInfos);
				
				// j counts external rounds, two per segment in the match's range.
				for (int j = 1; j <= 2 * (mInfo.bisSegment - mInfo.abSegment + 1); j++) {
					Info info = getInfo(anzMatches, i, anzSegmente, j, mInfo);
					
					Pair<Begegnung, Begegnung> beg = match.getSegment(info.segment).getBegegnungen();
					
					Begegnung b = info.open ? beg.first() : beg.second();
					
					int nordSued = b.getNordSued();
					int ostWest = b.getOstWest();
					
					// A swap moves between a team's two pair numbers, which differ by 100: 7
					// becomes 107 and 107 becomes 7.
					if (info.nordSuedPaarTauschen) {
						nordSued = nordSued > 100 ? nordSued - 100 : nordSued + 100;
					}
					
					if (info.ostWestPaarTauschen) {
						ostWest = ostWest > 100 ? ostWest - 100 : ostWest + 100;
					}
					
					// Keeps table, division and boards but carries j as its round.
					b = new Begegnung(j, b.getTisch(), nordSued, ostWest, b.getAbteilung(), b.getBoardnummern());
					
					LineUpInfo lineUpInfo = lineUpInfos[info.segment - 1];
					if (lineUpInfo == null) {
						lineUpInfo = lineUpInfos[info.segment - 1] = new LineUpInfo();
					}
					
					// Open room stores NS in hns and OW in vow, closed room NS in vns and OW in
					// how; setSpieler reads them back with the same pairing.
					if (info.open) {
						lineUpInfo.hns = b.getNordSued();
						lineUpInfo.vow = b.getOstWest();
					} else {
						lineUpInfo.vns = b.getNordSued();
						lineUpInfo.how = b.getOstWest();
					}
					
					// Only rounds inside the bounds are reported.
					if ((abExternRunde == null || abExternRunde <= j) &&
							(bisExternRunde == null || bisExternRunde >= j)) {
						begegnungen.add(b);
					}
				}
			}
		}
	}
	
	
	/**
	 * Picks the asynchron or synchron mapping, then corrects the swaps of a match that joined its
	 * cycle with home and visiting reversed.
	 */
	private Info getInfo(int anzMatches, int i, int anzSegmente, int j, MatchInfo mInfo) {
		final Info info = asynchron
				? getAsynchronInfo(anzMatches, i, anzSegmente, j, mInfo.abSegment)
				: getSynchronInfo(anzMatches, i, anzSegmente, j, mInfo.abSegment);
				
		// On odd segments both flags are exchanged and inverted, on even segments only exchanged.
		// No swaps thus become both swaps on an odd segment and stay none on an even one.
		if (mInfo.homeVisitingIrregulaer) {
			if (info.segment % 2 != 0) {
				// ungerade, was "normal" bedeutet: home offen, visiting geschlossen
				// weil home/visiting getauscht sind, müssen wir tauschen:
				boolean nordSuedPaarTauschen = info.nordSuedPaarTauschen;
				info.nordSuedPaarTauschen = !info.ostWestPaarTauschen;
				info.ostWestPaarTauschen = !nordSuedPaarTauschen;
			} else {
				boolean nordSuedPaarTauschen = info.nordSuedPaarTauschen;
				info.nordSuedPaarTauschen = info.ostWestPaarTauschen;
				info.ostWestPaarTauschen = nordSuedPaarTauschen;
			}
		}
		
		return info;
	}
	
	
	/**
	 * Walks the segments in order, odd j in the open room and even j in the closed room; with
	 * abSegment 1, j = 3 is segment 2 open and j = 4 segment 2 closed.
	 */
	private Info getSynchronInfo(int anzMatches, int i, int anzSegmente, int j, int abSegment) {
		Info info = new Info();
		
		int segOffset = (j - 1) / 2;
		info.segment = abSegment + segOffset;
		info.open = (j % 2) != 0;
		
		boolean ungeradesSegment = info.segment % 2 != 0;
		
		// Only even segments swap: the OW pair in the open room, the NS pair in the closed room.
		if (einfachesSchema) {
			if (!ungeradesSegment) {
				if (info.open) {
					info.ostWestPaarTauschen = true;
				} else {
					info.nordSuedPaarTauschen = true;
				}
			}
		} else {
			boolean tausch = false;
			
			// The category comes from the offset within the match's range, not the absolute
			// segment number.
			int kategorie = synchronesSchema[segOffset] % 4;
			
			// Odd categories swap on odd segments and even categories on even ones, except for the
			// last match of an odd-sized cycle in category 1 or 2, where this flips. With three
			// matches and two segments, the last match at j = 3 is segment 2, category 1, so its
			// OW pair is swapped in the open room.
			if ((kategorie % 2) != 0) {
				if ((i == anzMatches - 1) && (kategorie < 2) && (anzMatches % 2 != 0)) {
					if (!ungeradesSegment) {
						tausch = true;
					}
				} else if (ungeradesSegment) {
					tausch = true;
				}
			} else {
				// gerade
				if ((i == anzMatches - 1) && (kategorie > 1) && (anzMatches % 2 != 0)) {
					if (ungeradesSegment) {
						tausch = true;
					}
				} else if (!ungeradesSegment) {
					tausch = true;
				}
			}
			
			if (tausch) {
				if (info.open) {
					info.ostWestPaarTauschen = true;
				} else {
					info.nordSuedPaarTauschen = true;
				}
			}
			
			// In categories 2 and 3 the first match of an odd-sized cycle also swaps the room's
			// other pair.
			if ((kategorie > 1) && (i == 0) && (anzMatches % 2 != 0)) {
				if (info.open) {
					info.nordSuedPaarTauschen = true;
				} else {
					info.ostWestPaarTauschen = true;
				}
			}
			
			// In odd categories every odd-indexed match gets both flags exchanged and inverted.
			if ((kategorie % 2 != 0) && (i % 2 != 0)) {
				boolean nordSuedPaarTauschen = info.nordSuedPaarTauschen;
				info.nordSuedPaarTauschen = !info.ostWestPaarTauschen;
				info.ostWestPaarTauschen = !nordSuedPaarTauschen;
			}
		}
		
		return info;
	}
	
	
	/**
	 * Groups external rounds in fours per two-segment block, and the match's schema row sets the
	 * order of segment and room within each group.
	 */
	private Info getAsynchronInfo(int anzMatches, int i, int anzSegmente, int j, int abSegment) {
		// Even-sized cycles alternate rows 3 and 2, starting with 3; odd-sized cycles use rows 0
		// to 3 for the first four matches and then alternate 2 and 3.
		if (anzMatches % 2 == 0) {
			// gerade Anzahl matches
			
			i = i % 2 == 0 ? 3 : 2;
		} else if (i > 3) {
			// ungerade Anzahl matches, weitere Matches abwechselnd auf Zeile 2 und 3
			
			i = i % 2 == 0 ? 2 : 3;
		}
		
		int jndex = (j - 1) % 4;
		int val = schema[i][jndex];
		
		Info info = new Info();
		
		// Every four rounds advance two segments. With abSegment 1, row 0 and j = 6, cell 1 holds
		// 3, giving segment 2 + 1 + 1 = 4 in the closed room.
		info.segment = (j - 1) / 4 * 2
				+ ((val == 0 || val == 3) ? 1 : 0)
				+ abSegment;
				
		info.open = val < 2;
		
		// A match with an odd segment count lacks a second segment in its last block; such rounds
		// fall back to its last segment, closed room.
		if (info.segment > anzSegmente) {
			info.segment = anzSegmente;
			info.open = false;
		}
		
		return info;
	}
	
	
	/**
	 * Returns the single Boardserie holding boardNr across all segments in range, or null when
	 * none or two different ones do; the bounds are not applied here.
	 */
	@Override
	public Boardserie getBoardserie(int boardNr) {
		Boardserie boardserie = null;
		
		for (List<MatchInfo> sk : sandkaesten) {
			for (MatchInfo mInfo : sk) {
				Match match = mInfo.match;
				
				for (int s = mInfo.abSegment; s <= mInfo.bisSegment; s++) {
					Match.Segment segment = match.getSegment(s);
					if (segment != null) {
						Boardserie serie = segment.getBoardserie();
						Board b = serie.getBoard(boardNr);
						
						if (b != null && serie != boardserie) {
							if (boardserie != null) {
								return null;
							}
							
							boardserie = serie;
						}
					}
				}
			}
		}
		
		return boardserie;
	}
	
	
	@Override
	public Set<Boardserie> getBoardserien() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		
		if (serien == null) {
			return null;
		}
		
		return new HashSet<>(serien.values());
	}
	
	
	/**
	 * Board number to Boardserie over the segments reached by bounded external rounds, sorted by
	 * number. Null as soon as one number belongs to two different series; matches without segments
	 * and missing segments are passed over.
	 */
	private SortedMap<Integer, Boardserie> getBoardserienMap() {
		SortedMap<Integer, Boardserie> serien = new TreeMap<>();
		
		for (List<MatchInfo> sandkasten : sandkaesten) {
			int anzMatches = sandkasten.size();
			
			for (int i = 0; i < anzMatches; i++) {
				MatchInfo mInfo = sandkasten.get(i);
				Match match = mInfo.match;
				int anzSegmente = match.getAnzahlSegmente();
				
				if (anzSegmente == 0) {
					// Möglich, wenn noch keine Segmente generiert wurden,
					// dann kann auch noch keine Boardnummer ausgelesen werden
					continue;
				}
				
				for (int j = 1; j <= 2 * (mInfo.bisSegment - mInfo.abSegment + 1); j++) {
					if (abExternRunde != null && j < abExternRunde) {
						continue;
					} else if (bisExternRunde != null && j > bisExternRunde) {
						break;
					}
					
					Info info = getInfo(anzMatches, i, anzSegmente, j, mInfo);
					
					Match.Segment segment = match.getSegment(info.segment);
					if (segment == null) {
						continue;
					}
					
					for (Board b : segment.getBoards()) {
						final int boardNr = b.getNummer();
						final Boardserie bs = b.getBoardserie();
						
						final Boardserie oldBs = serien.put(boardNr, bs);
						if (oldBs != null && oldBs != bs) {
							// Boardnummer muss eindeutig sein
							
							return null;
						}
					}
				}
			}
		}
		
		return serien;
	}
	
	
	/**
	 * Deals in ascending board number from each series' DealSet; boards without a DealSet or deal
	 * are left out, and null means a board number is ambiguous.
	 */
	@Override
	public Collection<Deal> getDeals() {
		Map<Integer, Boardserie> serien = getBoardserienMap();
		
		if (serien == null) {
			return null;
		}
		
		List<Deal> deals = new ArrayList<>();
		
		for (Map.Entry<Integer, Boardserie> entry : serien.entrySet()) {
			DealSet dealSet = entry.getValue().getDealSet();
			if (dealSet != null) {
				Deal deal = dealSet.getDeal(entry.getKey());
				if (deal != null) {
					deals.add(deal);
				}
			}
		}
		
		return deals;
	}
	
	
	/**
	 * Ascending board numbers of the bounded rounds, or null when a number is ambiguous.
	 */
	@Override
	public List<Integer> getBoardnummern() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		return serien == null ? null : new ArrayList<>(serien.keySet());
	}
	
	
	@Override
	public boolean isUniqueForBoardNr() {
		if (getBoardserienMap() != null) {
			// Boardnummern sind eindeutig
			return true;
		}
		
		return false;
	}

	
	/**
	 * Here runde is an external round, not the field. The table leads to the match and its cycle
	 * position, getInfo to segment and room, and that room's Paarung for the board is returned
	 * only if table and both pair numbers agree.
	 */
	@Override
	public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
		Pair<MatchInfo, List<MatchInfo>> matchPaar = tischMap.get(table);
		if (matchPaar != null) {
			MatchInfo mInfo = matchPaar.first();
			List<MatchInfo> sandkasten = matchPaar.second();
			
			int i = sandkasten.indexOf(mInfo);
			
			Match match = mInfo.match;
			
			final Info info = getInfo(sandkasten.size(), i, match.getAnzahlSegmente(), runde, mInfo);
			
			Match.Segment segment = match.getSegment(info.segment);
			if (segment != null) {
				for (Board b : segment.getBoards()) {
					if (b.getNummer() == boardNr) {
						MatchBoardInfo mbinfo = match.getMatchBoardInfo(b);
						if (mbinfo != null) {
							Paarung paarung = info.open ? mbinfo.getOpen() : mbinfo.getClosed();
							
							// Pair numbers are compared modulo 100, so a swapped 107 still matches
							// 7.
							if (paarung.getTisch() == table &&
									paarung.getNordSued() % 100 == nordSued % 100 &&
									paarung.getOstWest() % 100 == ostWest % 100) {
								return paarung;
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Durchgang 2, round 3, table 5 gives 2.SK.R3.T5.
	 */
	@Override
	public String getScoregruppe(int tisch) {
		return durchgang.getNummer() + ".SK.R" + runde + ".T" + tisch;
	}
	
	
	@Override
	public boolean isUniqueScoregruppe() {
		return false;
	}
	
	
	@Override
	public Durchgang getDurchgang() {
		return durchgang;
	}
	
	
	/**
	 * The base class is updated before the table is checked, and an unknown table then throws. The
	 * pair is placed in every segment, within the bounds, of each match of the table's cycle in
	 * which its team plays.
	 */
	@Override
	protected void setSpieler(int paarNr, int table, boolean nordSued, Spieler spieler1, Spieler spieler2) {
		super.setSpieler(paarNr, table, nordSued, spieler1, spieler2);
		
		if (!tischMap.containsKey(table)) {
			throw new IllegalArgumentException(Bridgemate.MATCH_NOT_FOUND());
		}
		
		Pair<MatchInfo, List<MatchInfo>> p = tischMap.get(table);
		int teamNr = paarNr % 100;
		
		List<MatchInfo> sandkasten = p.second();
		
		// External round bounds become segment bounds by (n + 1) / 2, so rounds 3 and 4 both give
		// segment 2.
		final int segAb = abExternRunde != null ? (abExternRunde + 1) / 2 : 1;
		final int segBis = bisExternRunde != null ? (bisExternRunde + 1) / 2 : Integer.MAX_VALUE;
		
		for (MatchInfo mInfo : sandkasten) {
			Match match = mInfo.match;
			if (match.getHomeTeamNr() == teamNr || match.getVisitingTeamNr() == teamNr) {
				LineUpInfo[] lineUpInfos = lineUpMap.get(match);
				if (lineUpInfos == null) {
					continue;
				}
				
				for (int i = Math.max(mInfo.abSegment, segAb); i <= Math.min(mInfo.bisSegment, segBis); i++) {
					LineUpInfo luInfo = i <= lineUpInfos.length ? lineUpInfos[i - 1] : null;
					if (luInfo == null) {
						continue;
					}
					
					Match.Segment segment = match.getSegment(i);
					if (segment != null) {
						Direction dir;
						boolean open;
						// The recorded number decides the seat: hns North open, how East closed,
						// vns North closed, vow East open. The comparison is exact, including the
						// 100 offset.
						if (paarNr == luInfo.hns) {
							dir = Direction.NORTH;
							open = true;
						} else if (paarNr == luInfo.how) {
							dir = Direction.EAST;
							open = false;
						} else if (paarNr == luInfo.vns) {
							dir = Direction.NORTH;
							open = false;
						} else if (paarNr == luInfo.vow) {
							dir = Direction.EAST;
							open = true;
						} else {
							assert(false);
							continue;
						}
						
						setLineUp(segment, open, dir, spieler1, spieler2);
					}
				}
			}
		}
	}
	
	
	@Override
	public boolean getTeamLfdNrModus() {
		return true;
	}
	
	
	/**
	 * runde is an external round. For a known table the pair comes from the line-up of the segment
	 * getInfo picks, by home or visiting and by side; a missing segment gives null, and an unknown
	 * table falls back to the group's pair.
	 */
	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		Pair<MatchInfo, List<MatchInfo>> matchPaar = tischMap.get(table);
		if (matchPaar != null) {
			MatchInfo mInfo = matchPaar.first();
			List<MatchInfo> sandkasten = matchPaar.second();
			
			int i = sandkasten.indexOf(mInfo);
			
			Match match = mInfo.match;
			
			final Info info = getInfo(sandkasten.size(), i, match.getAnzahlSegmente(), runde, mInfo);
			
			Match.Segment segment = match.getSegment(info.segment);
			if (segment == null) {
				return null;
			}
			
			Match.Segment.LineUp lineUp = segment.getLineUp();

			
			// The team is the pair number modulo 100, e.g. 107 gives team 7.
			int teamNr = paarNr % 100;
			boolean home = (teamNr == match.getHomeTeamNr());
			
			return home ?
					(nordSued ? lineUp.getHomeNordSued() : lineUp.getHomeOstWest()) :
					(nordSued ? lineUp.getVisitingNordSued() : lineUp.getVisitingOstWest()) ;
		}

		return durchgang.getGruppe().getPaar(paarNr);
	}
	
	
	/**
	 * Display values in insertion order: flight only with more than one group, session unless
	 * isEinzeldurchgang, and a segment entry such as 3 - 6 only when bounds are set.
	 */
	@Override
	public Map<String, String> getValues() {
		Map<String, String> map = new LinkedHashMap<>();
		
		Gruppe gruppe = durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		
		map.put(Event.TOURNAMENT(), turnier.getName());
		
		if (turnier.getAnzahlGruppen() > 1) {
			map.put(Event.FLIGHT(), gruppe.getName());
		}
		
		if (!gruppe.isEinzeldurchgang()) {
			map.put(Movements.SESSION(), Integer.toString(durchgang.getNummer()));
		}
		
		map.put(Movements.ROUND(), Integer.toString(runde));
		map.put(BridgeTerms.ROOM(), BridgeTerms.TRIANGLE_MATCH());

		if (isConstrained()) {
			map.put(BridgeTerms.SEGMENT(), getAbExternRunde() + " - " + getBisExternRunde());
		}
		
		return map;
	}
	
	
	/**
	 * With both bounds set and a movement that splits sandkasten segments, steps back half a round
	 * at a time to the first non-empty section. Otherwise returns the first non-empty section
	 * without bounds from an earlier round, or null.
	 */
	@Override
	public PelmeTraScoreSection getPreviousSection() {
		FullTeamDurchgangMovement movement;
		
		if (abExternRunde != null && bisExternRunde != null && (movement = durchgang.getMovement()) instanceof ExtendedFullTeamDurchgangMovement) {
			ExtendedFullTeamDurchgangMovement eftdgm = (ExtendedFullTeamDurchgangMovement) movement;
			
			if (eftdgm.isSegmenteImSandkastenSplitten()) {
				int anzSeg = eftdgm.getAnzahlSegmenteImSandkasten();
				
				int prevRunde = runde;
				int ab = abExternRunde;
				
				// From ab 1 it goes to the previous round's second half, anzSeg + 1 to 2 * anzSeg;
				// from any other ab to the same round's first half, 1 to anzSeg. With anzSeg 3 in
				// round 4 from ab 4: round 4 with 1 to 3, then round 3 with 4 to 6.
				do {
					if (ab == 1) {
						// prevRunde <= runde
						prevRunde--;
						if (prevRunde == 0) {
							return null;
						}
						
						ab = anzSeg + 1;
					} else {
						// ab > 1
						ab = 1;
					}
					
					PelmeTraSandkastenSection section = new PelmeTraSandkastenSection(durchgang, prevRunde, ab, ab > 1 ? 2 * anzSeg : anzSeg);
					if (!section.isEmpty()) {
						return section;
					}
				} while (prevRunde > 1 || ab > 1);
				
				return null;
			}
		}
		
		if (runde > 1) {
			for (int prevRunde = runde - 1; prevRunde > 0; prevRunde--) {
				PelmeTraSandkastenSection section = new PelmeTraSandkastenSection(durchgang, prevRunde);
				if (!section.isEmpty()) {
					return section;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Ready when this section is incomplete and any previous section is complete; previous
	 * sections are built anew on every call.
	 */
	@Override
	public boolean isStartUnmittelbarGeplant() {
		if (isCompleted()) {
			return false;
		}
		PelmeTraScoreSection section = getPreviousSection();
		if (section != null && !section.isCompleted()) {
			return false;
		}
		return true;
	}
	

	/**
	 * Complete when every room reached by a bounded round has its segment completed; missing
	 * segments and matches without segments do not block, so an empty section counts as complete.
	 */
	@Override
	public boolean isCompleted() {
		for (List<MatchInfo> sandkasten : sandkaesten) {
			int anzMatches = sandkasten.size();
			
			for (int i = 0; i < anzMatches; i++) {
				MatchInfo mInfo = sandkasten.get(i);
				Match match = mInfo.match;
				
				int anzSegmente = match.getAnzahlSegmente();
				if (anzSegmente == 0) {
					// Matches ohne Segmente werden übergangen
					continue;
				}
				
				for (int j = 1; j <= 2 * (mInfo.bisSegment - mInfo.abSegment + 1); j++) {
					if (abExternRunde != null && j < abExternRunde) {
						continue;
					} else if (bisExternRunde != null && j > bisExternRunde) {
						break;
					}

					final Info info = getInfo(anzMatches, i, anzSegmente, j, mInfo);
					
					Match.Segment segment = match.getSegment(info.segment);
					
					if (segment != null && !segment.isCompleted(info.open)) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * True as soon as a room reached by a bounded round has an unnamed pair on either side of its
	 * line-up.
	 */
	@Override
	public boolean isEingabeSpielernummernFreischaltbar() {
		for (List<MatchInfo> sandkasten : sandkaesten) {
			int anzMatches = sandkasten.size();
			
			for (int i = 0; i < anzMatches; i++) {
				MatchInfo mInfo = sandkasten.get(i);
				Match match = mInfo.match;
				
				int anzSegmente = match.getAnzahlSegmente();
				if (anzSegmente == 0) {
					// Matches ohne Segmente werden übergangen
					continue;
				}
				
				for (int j = 1; j <= 2 * (mInfo.bisSegment - mInfo.abSegment + 1); j++) {
					if (abExternRunde != null && j < abExternRunde) {
						continue;
					} else if (bisExternRunde != null && j > bisExternRunde) {
						break;
					}
					
					Info info = getInfo(anzMatches, i, anzSegmente, j, mInfo);
					
					Match.Segment segment = match.getSegment(info.segment);
					if (segment == null) {
						continue;
					}
					
					Match.Segment.LineUp lineUp = segment.getLineUp();
					
					// Open room seats home NS and visiting OW, closed room home OW and visiting
					// NS.
					if (info.open) {
						if (lineUp.getHomeNordSued().isUnbenannt() ||
								lineUp.getVisitingOstWest().isUnbenannt()) {
							return true;
						}
					} else {
						if (lineUp.getHomeOstWest().isUnbenannt() ||
								lineUp.getVisitingNordSued().isUnbenannt()) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Compares each match's segment count with the movement's count: its general one when every
	 * match is a KurzSandkastenMatch, otherwise the count within the sandkasten.
	 */
	public boolean hasStandardSegmentanzahl() {
		int normAnzSegmente = isKurzSandkasten() ?
				durchgang.getMovement().getAnzahlSegmente() :
				durchgang.getMovement().getAnzahlSegmenteImSandkasten();
		
		for (List<MatchInfo> sandkasten : sandkaesten) {
			for (MatchInfo mInfo : sandkasten) {
				Match match = mInfo.match;
				int anzSegmente = match.getAnzahlSegmente();
				if (anzSegmente != normAnzSegmente) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * True when every match is a KurzSandkastenMatch, and also when there are no cycles.
	 */
	public boolean isKurzSandkasten() {
		for (List<MatchInfo> sandkasten : sandkaesten) {
			for (MatchInfo mInfo : sandkasten) {
				if (!(mInfo.match instanceof KurzSandkastenMatch)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Uses only durchgang and runde; equals also compares the bounds, so sections differing only
	 * in bounds share a hash without being equal.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(durchgang, runde);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PelmeTraSandkastenSection other = (PelmeTraSandkastenSection) obj;
		if (!Objects.equals(durchgang, other.durchgang)) {
			return false;
		}
		if (runde != other.runde) {
			return false;
		}
		if (!Objects.equals(abExternRunde, other.abExternRunde)) {
			return false;
		}
		if (!Objects.equals(bisExternRunde, other.bisExternRunde)) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Two equal counts give [0, 1]. Otherwise it cuts the array into two parts that split on their
	 * own and raises the right part's categories by 2: 8, 8, 8, 8 gives 0, 1, 2, 3. Failing that,
	 * it reduces the first three segments to two by adding v[2] to v[0], else v[2] to v[1], else
	 * v[1] to v[0], and copies categories back: 4, 4, 8 gives 0, 0, 1. Lengths 0 and 1 give null.
	 */
	private static int[] split(int[] v) {
		// Ordnet jedem Segment (v: Boards pro Segment) eine Kategorie zu,
		// sodass Segmente paarweise gleich viele Boards haben;
		// null, wenn keine solche Aufteilung gefunden wird.

		if (v.length == 2) {
			if (v[0] == v[1]) {
				final int[] w = new int[2];
				w[1] = 1;
				return w;
			} else {
				return null;
			}
		}
		
		// Each cut leaves at least two segments on either side.
		for (int i = 2; i < v.length - 1; i++) {
			int[] wl = new int[i];
			System.arraycopy(v, 0, wl, 0, i);
			wl = split(wl);
			
			if (wl != null) {
				int[] wr = new int[v.length - i];
				System.arraycopy(v, i, wr, 0, v.length - i);
				wr = split(wr);
				
				if (wr != null) {
					int[] w = new int[v.length];
					System.arraycopy(wl, 0, w, 0, i);
					for (int j = 0; j < wr.length; j++) {
						w[i + j] = wr[j] + 2;
					}
					return w;
				}
			}
		}
		
		if (v.length > 2) {
			int[] tmp = new int[v.length - 1];
			System.arraycopy(v, 3, tmp, 2, v.length - 3);
			tmp[0] = v[0] + v[2];
			tmp[1] = v[1];
			int[] wtmp = split(tmp);
			if (wtmp != null) {
				int[] w = new int[v.length];
				System.arraycopy(wtmp, 2, w, 3, wtmp.length - 2);
				w[0] = w[2] = wtmp[0];
				w[1] = wtmp[1];
				return w;
			} else {
				tmp[0] = v[0];
				tmp[1] = v[1] + v[2];
				wtmp = split(tmp);
				if (wtmp != null) {
					int[] w = new int[v.length];
					System.arraycopy(wtmp, 2, w, 3, wtmp.length - 2);
					w[0] = wtmp[0];
					w[1] = w[2] = wtmp[1];
					return w;
				} else {
					tmp[0] = v[0] + v[1];
					tmp[1] = v[2];
					wtmp = split(tmp);
					if (wtmp != null) {
						int[] w = new int[v.length];
						System.arraycopy(wtmp, 2, w, 3, wtmp.length - 2);
						w[0] = w[1] = wtmp[0];
						w[2] = wtmp[1];
						return w;
					}
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * One match of a cycle together with the segment range it plays in this round.
	 */
	private static class MatchInfo {
		private final Match match;
		
		/**
		 * Set when the cycle reached this match through its visiting team.
		 */
		private boolean homeVisitingIrregulaer;
		/**
		 * abSegment and bisSegment form an inclusive, 1-based range set by reInit.
		 */
		private int abSegment;
		private int bisSegment;
		
		MatchInfo(Match match) {
			this.match = match;
		}
	}
	
	
	/**
	 * Pair numbers per segment after swaps, as stored by calcBegegnungen.
	 */
	private static class LineUpInfo {
		private int hns;
		private int how;
		private int vns;
		private int vow;
	}
	
	
	/**
	 * Result of getInfo: the segment, whether the round uses the open room, and which of the
	 * room's pairs switches to the team's other pair number.
	 */
	private static class Info {
		private int segment;
		private boolean open;
		private boolean nordSuedPaarTauschen;
		private boolean ostWestPaarTauschen;
	}
}
