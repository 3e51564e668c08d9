/*
 * Builds and caches the board plan of a two-section team movement, plus two Sandkasten variants of
 * it. Setters record the segment length, segment count, board number ranges, series sequences and
 * duplication switches. getBoardSchema, getSandkastenBoardSchema and
 * getShiftedSandkastenBoardSchema turn these into maps from SegmentPosition to Boardsatz on their
 * first call. The scope methods then read those maps to pick a BoardserienScope class per round.
 * No setter clears the three cached maps, so every setting must be in place before the first
 * schema or scope query; the scope lists are rebuilt only when their length no longer equals the
 * round count.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.BoardserienScope;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.turnier.RundenBoardserienScope;
import de.pelmetra.turnier.team.Boardsatz;
import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentPosition;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static java.util.stream.Collectors.collectingAndThen;
import static java.util.stream.Collectors.flatMapping;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toSet;

/**
 * Abstrakte Oberklasse der erweiterten Team-Durchgänge mit Sandkasten.
 */
public abstract class AbstractExtendedFullTeamDurchgangMovement extends AbstractFullTeamDurchgangMovement implements ExtendedFullTeamDurchgangMovement {
	/** Tischzahl */
	private final int tische;
	/** Rundenzahl des Durchgangs */
	private int runden;
	/** Boardzahl pro Tisch in einem Segment */
	private int boardsProSegment = 8;
	/** Anzahl Segmente pro Runde */
	private int anzahlSegmente = 1;
	/** Segmente im Sandkasten teilen? */
	private boolean segmenteImSandkastenSplitten = false;
	/** Minimale Boardnummer */
	private int minBoardNr = 1;
	/** Maximale Boardnummer */
	private int maxBoardNr = 0;
	/** Minimale Boardnummer im Sandkasten */
	private int minSandkastenBoardNr = 1;
	/** Maximale Boardnummer im Sandkasten */
	private int maxSandkastenBoardNr = 0;
	
	/**
	 * Starts true, but the constructor clears it for three tables or fewer; when true, the normal
	 * plan holds one entry per segment under raw table 0 instead of one entry per table.
	 */
	private boolean duplizierteBoards = true;
	/**
	 * When true, Sandkasten tables 1 and 2 copy sets from the normal plan, and only table 3 takes
	 * sets from the Sandkasten series sequence.
	 */
	private boolean duplizierteBoardsImSandkasten = false;
	/**
	 * When true, every table of a round gets the same set of the normal plan, because
	 * createBoardSchema then uses a rotation factor of 0.
	 */
	private boolean einheitlicheBoardnummern = true;
	/**
	 * When true and Sandkasten boards are not duplicated, each Sandkasten set is written to all
	 * three tables.
	 */
	private boolean einheitlicheBoardnummernImSandkasten = false;
	private boolean sandkastenAchsenwechsel = true;
	
	/**
	 * Returned by getTischOffset: the open value for section 0 and the closed value for any higher
	 * section.
	 */
	private int tischOffsetOpen;
	private int tischOffsetClosed;
	
	/** Serienfolge. */
	private Boardserienfolge boardserienfolge;
	/**
	 * When null, getSandkastenBoardserienfolge builds a sequence from the Sandkasten minimum and
	 * maximum board numbers.
	 */
	private Boardserienfolge sandkastenBoardserienfolge;
	
	/**
	 * Lazily built and never reset; the keys combine round, segment and raw table number.
	 */
	private Map<SegmentPosition, Boardsatz> boardSchema;
	private Map<SegmentPosition, Boardsatz> sandkastenBoardSchema;
	private Map<SegmentPosition, Boardsatz> shiftedSandkastenBoardSchema;
	
	/** Zwischengespeicherte Resultate der Anwendungen der Methode "getBoardserienScope". */
	private List<Class<? extends BoardserienScope>> scope;
	/** Zwischengespeicherte Resultate der Anwendungen der Methode "getSandkastenScope". */
	private List<Class<? extends BoardserienScope>> sandkastenScope;
	
	/**
	 * Konstruktor.
	 * @param tische Zahl der Tische
	 */
	protected AbstractExtendedFullTeamDurchgangMovement(int tische) {
		// Assigned before the check below, because isDuplizierfaehig reads the table count.
		this.tische = tische;
		// With three tables or fewer, both duplication and uniform numbering are switched off, and
		// setDuplizierteBoards ignores any later request.
		if(!isDuplizierfaehig()) {
			this.einheitlicheBoardnummern = false;
			this.duplizierteBoards = false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @return 2
	 */
	@Override
	public int getAnzahlAbteilungen() {
		// Two sections; getTischOffset treats section 0 as the open room and every other section
		// as the closed room.
		return 2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getAnzahlZuSpielendeBoards() {
		// Example: 7 rounds of 2 segments with 8 boards each give 7 * 16 = 112 boards.
		return getRundenzahl() * getBoardsProRunde();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBoardsProRunde() {
		return anzahlSegmente * boardsProSegment;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBoardsProSegment() {
		return boardsProSegment;
	}
	
	/**
	 * Setze die Boardzahl pro Tisch in einem Segment.
	 *
	 * @param boardsProSegment the new boards pro segment
	 */
	public void setBoardsProSegment(int boardsProSegment) {
		// Checked only when assertions are enabled; a value of zero would make the divisions by
		// the segment length in the schema builders throw ArithmeticException.
		assert boardsProSegment > 0;
		
		this.boardsProSegment = boardsProSegment;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getAnzahlSegmente() {
		return anzahlSegmente;
	}
	
	/**
	 * Setze die Anzahl der Segmente pro Runde.
	 *
	 * @param anzahlSegmente Anzahl der Segmente
	 */
	public void setAnzahlSegmente(int anzahlSegmente) {
		// Checked only when assertions are enabled; the value feeds getBoardsProRunde and the
		// segment loops of every schema builder.
		assert anzahlSegmente > 0;
		
		this.anzahlSegmente = anzahlSegmente;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMinimumBoardnummer() {
		return minBoardNr;
	}
	
	/**
	 * Setze die minimale Boardnummer.
	 *
	 * @param minBoardNr minimale Boardnummer
	 */
	public void setMinimumBoardnummer(int minBoardNr) {
		// Used only while no series sequence is set, and only before getBoardSchema has cached its
		// result.
		this.minBoardNr = minBoardNr;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaximumBoardnummer() {
		return maxBoardNr;
	}
	
	/**
	 * Setze die maximale Boardnummer.
	 *
	 * @param maxBoardNr maximale Boardnummer
	 */
	public void setMaximumBoardnummer(int maxBoardNr) {
		this.maxBoardNr = maxBoardNr;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMinimumSandkastenBoardnummer() {
		return minSandkastenBoardNr;
	}
	
	/**
	 * Setze die minimale Boardnummer im Sandkasten.
	 *
	 * @param minSandkastenBoardNr minimale Boardnummer
	 */
	public void setMinimumSandkastenBoardnummer(int minSandkastenBoardNr) {
		this.minSandkastenBoardNr = minSandkastenBoardNr;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaximumSandkastenBoardnummer() {
		return maxSandkastenBoardNr;
	}
	
	/**
	 * Setze die maximale Boardnummer im Sandkasten.
	 *
	 * @param maxSandkastenBoardNr maximale Boardnummer
	 */
	public void setMaximumSandkastenBoardnummer(int maxSandkastenBoardNr) {
		this.maxSandkastenBoardNr = maxSandkastenBoardNr;
	}
	
	/**
	 * Mit diesem Parameter wird festgelegt, ob Boards dupliziert werden.
	 */
	@Override
	public boolean isDuplizierteBoards() {
		return this.duplizierteBoards;
	}
	
	/**
	 * Setze, ob Boards dupliziert werden.
	 * @param duplBoards Boards duplizieren
	 */
	public void setDuplizierteBoards(boolean duplBoards) {
		// Ignored entirely for three tables or fewer. Turning duplication on also forces uniform
		// numbering on; turning it off leaves uniform numbering unchanged, since OR with false
		// changes nothing.
		if(isDuplizierfaehig()) {
			this.duplizierteBoards = duplBoards;
			this.einheitlicheBoardnummern |= duplBoards;
		}
	}
	
	/**
	 * Mit diesem Parameter wird festgelegt, ob die Boardnummern im Sandkasten einheitlich sind,
	 * soll heissen, ob der Satz 1 auf allen 3 Tischen die selben Boards hat, der Satz 2
	 * auf allen 3 Tischen die selben Boards hat, usw.
	 * @return true, wenn einheitliche Boards gespielt werden, false wenn unterschiedlich
	 */
	@Override
	public boolean isEinheitlicheBoardnummernImSandkasten() {
		return this.einheitlicheBoardnummernImSandkasten;
	}
	
	/**
	 * Setze, ob die Boards im Sandkasten auf allen 3 Tischen einheitlich sein sollen.
	 * @param einheitlicheBoardnummern einheitlich
	 */
	public void setEinheitlicheBoardnummernImSandkasten(final boolean einheitlicheBoardnummern) {
		this.einheitlicheBoardnummernImSandkasten = einheitlicheBoardnummern;
	}
	
	/**
	 * Mit diesem Parameter wird festgelegt, ob die Boardnummern auf allen Tischen einheitlich sind.
	 * @return true, wenn einheitliche Boards gespielt werden, false wenn unterschiedlich
	 */
	@Override
	public boolean isEinheitlicheBoardnummern() {
		return this.einheitlicheBoardnummern;
	}
	
	/**
	 * Setze, ob die Boards auf allen Tischen einheitlich sein sollen.
	 * @param einheitlicheBoardnummern einheitlich
	 */
	public void setEinheitlicheBoardnummern(final boolean einheitlicheBoardnummern) {
		this.einheitlicheBoardnummern = einheitlicheBoardnummern;
	}
	
	/**
	 * Mit diesem Parameter wird festgelegt, ob im Sandkasten wieder die gleichen Boards
	 * gespielt werden wie vorher.
	 */
	@Override
	public boolean isDuplizierteBoardsImSandkasten() {
		return this.duplizierteBoardsImSandkasten;
	}
	
	/**
	 * Setze, ob im Sandkasten wieder die gleichen Boards
	 * gespielt werden wie vorher.
	 * @param duplBoardsImSandkasten die duplizierte Boards im Sandkasten
	 */
	public void setDuplizierteBoardsImSandkasten(final boolean duplBoardsImSandkasten) {
		this.duplizierteBoardsImSandkasten = duplBoardsImSandkasten;
	}
	
	/**
	 * Setze, ob Segmente im Sandkasten geteilt werden.
	 * @param split segmente splitten
	 */
	public void setSegmenteImSandkastenSplitten(boolean split) {
		this.segmenteImSandkastenSplitten = split;
	}
	
	/**
	 * Gibt zurück, ob Segmente im Sandkasten geteilt werden.
	 * @return segmente splitten
	 */
	@Override
	public boolean isSegmenteImSandkastenSplitten() {
		return this.segmenteImSandkastenSplitten;
	}
	
	/**
	 * Mit diesem Parameter wird festgelegt, ob im Sandkasten ein Achsenwechsel
	 * durchgeführt wird.
	 */
	@Override
	public boolean isSandkastenAchsenwechsel() {
		return this.sandkastenAchsenwechsel;
	}
	
	/**
	 * Setze, ob im Sandkasten ein Achsenwechsel
	 * durchgeführt wird.
	 * @param achsenwechsel achsenwechsel
	 */
	public void setSandkastenAchsenwechsel(final boolean achsenwechsel) {
		this.sandkastenAchsenwechsel = achsenwechsel;
	}
	
	/**
	 * Gibt die Segmentanzahl im Sandkasten.
	 * @return Segmentanzahl
	 */
	@Override
	public int getAnzahlSegmenteImSandkasten() {
		// Splitting doubles the count only when a segment has at least two boards to divide: 2
		// segments of 8 boards give 4, while 2 segments of 1 board stay at 2.
		if(isSegmenteImSandkastenSplitten()) {
			if(getBoardsProSegment() > 1) {
				return 2 * getAnzahlSegmente();
			}
		}
		
		return getAnzahlSegmente();
	}
	
	/**
	 * Gibt die Rundenzahl des Durchgangs.
	 *
	 * @return Rundenzahl
	 */
	@Override
	public int getRundenzahl() {
		return runden;
	}
	
	/**
	 * Setze die Rundenzahl.
	 *
	 * @param runden Rundenzahl
	 */
	protected final void setRundenzahl(int runden) {
		// Does not clear the cached plans; the scope lists notice the new round count only through
		// their length.
		this.runden = runden;
	}
	
	/**
	 * Gibt alle Teilnehmernummern als sortierte Liste.
	 *
	 * @return Teilnehmernummern
	 */
	@Override
	public List<Integer> getTeilnehmernummern() {
		// Maps each start number through convert, then sorts, so the result does not depend on the
		// order of the start numbers.
		List<Integer> teilnehmernummern = getStartnummern().stream()
				.map(this::convert)
				.collect(Collectors.toCollection(ArrayList::new));
		
		Collections.sort(teilnehmernummern);
		
		return teilnehmernummern;
	}
	
	/**
	 * Gibt alle Startnummer als sortierte Liste.
	 *
	 * @return Startnummern
	 */
	@Override
	public List<Integer> getStartnummern() {
		// Numbers run from 1 to the table count inclusive; a count of zero or less yields an empty
		// list.
		return IntStream.rangeClosed(1, this.tische)
				.collect(ArrayList::new, List::add, List::addAll);
	}
	
	/**
	 * Gibt Zahl der Tische, bei Aufteilung der Startnummern ist
	 * deren Anzahl maximal dieser Wert.
	 *
	 * @return Tischzahl
	 */
	@Override
	public int getTischzahl() {
		return this.tische;
	}
	
	/**
	 * Gibt den Tischoffset zurueck.
	 *
	 * @param abteilung fuer welche Abteilung
	 * @return Tischoffset
	 */
	public int getTischOffset(int abteilung) {
		/* Achtung: #0: offen, sonst geschlossen */
		return (abteilung > 0) ? this.tischOffsetClosed : this.tischOffsetOpen;
	}
	
	/**
	 * Setze die Tischnummernoffsets fuer offen und geschlossen.
	 *
	 * @param tischOffsetOpen tisch offset open
	 * @param tischOffsetClosed tisch offset closed
	 */
	public void setTischOffsets(int tischOffsetOpen, int tischOffsetClosed) {
		this.tischOffsetOpen = tischOffsetOpen;
		this.tischOffsetClosed = tischOffsetClosed;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isBoardsProRundeEinheitlich() {
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDuplizierfaehig() {
		// More than three tables are needed for duplicated boards; both the constructor and
		// setDuplizierteBoards depend on this test.
		if(tische > 3) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractExtendedFullTeamDurchgangMovement clone() {
		return (AbstractExtendedFullTeamDurchgangMovement) super.clone();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends BoardserienScope> getBoardserienScope(int runde) {
		// The list is rebuilt when it is missing or when the round count has changed since it was
		// built. runde is 1-based, so round 1 reads index 0, and a round outside 1 to Rundenzahl
		// throws IndexOutOfBoundsException.
		if(scope == null || scope.size() != getRundenzahl()) {
			calcBoardserienScope();
		}
		
		return scope.get(runde - 1);
	}
	
	/**
	 * Berechne den Boardserienwirkungsbereich.
	 */
	private void calcBoardserienScope() {
		// Adds exactly one entry per round, in round order, so index runde - 1 matches the lookup
		// in getBoardserienScope.
		scope = new ArrayList<>();
		Map<SegmentPosition, Boardsatz> boardSchema = getBoardSchema();
		
		// With duplicated boards, a round is judged by all its Boardsätze across segments: if they
		// share a single series number, the whole round gets round scope.
		if(isDuplizierteBoards()) {
			Map<Integer, Set<Boardsatz>> rundenBoardserieMap = boardSchema.entrySet().stream()
					.collect(groupingBy(e -> e.getKey().runde(),
							mapping(Entry::getValue, toSet())));
			
			for(int runde = 1; runde <= getRundenzahl(); runde++) {
				// A round missing from the plan yields an empty stream, which counts as a single
				// series.
				if(isUniqueBoardserie(rundenBoardserieMap.getOrDefault(runde, Collections.emptySet()).stream())) {
					scope.add(RundenBoardserienScope.class);
				} else {
					scope.add(SegmentBoardserienScope.class);
				}
			}
		} else {
			// Without duplication, the sets are grouped per round and then per raw table, and only
			// the per-table collections are kept.
			Map<Integer, Collection<Set<Boardsatz>>> rundenBoardserieMap = boardSchema.entrySet().stream()
					.collect(groupingBy(e -> e.getKey().runde(),
							collectingAndThen(
									groupingBy(e -> e.getKey().tischRaw(),
											mapping(Entry::getValue, toSet())),
									Map::values)));
			
			for(int runde = 1; runde <= getRundenzahl(); runde++) {
				// Each table is checked separately, because isUniqueBoardnummern builds a fresh
				// map for every call. A round passes only if no table uses one board number in two
				// series; a missing round passes.
				if(rundenBoardserieMap.getOrDefault(runde, Collections.emptySet()).stream()
						.map(Collection::stream)
						.allMatch(this::isUniqueBoardnummern)) {
					scope.add(MatchBoardserienScope.class);
				} else {
					scope.add(MatchSegmentBoardserienScope.class);
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends BoardserienScope> getSandkastenScope(int runde) {
		// Rebuilt under the same rule as the scope list of getBoardserienScope; runde is 1-based.
		if(sandkastenScope == null || sandkastenScope.size() != getRundenzahl()) {
			calcSandkastenScope();
		}
		
		return sandkastenScope.get(runde - 1);
	}
	
	private void calcSandkastenScope() {
		// Entries are added in pairs starting from odd rounds, so the list ends as long as the
		// round count: with 5 rounds, the pairs 1-2 and 3-4 add four entries and round 5 adds one.
		sandkastenScope = new ArrayList<>();
		Map<SegmentPosition, Boardsatz> sandkastenBoardSchema = getSandkastenBoardSchema();
		// The Sandkasten plan has keys only at odd rounds, so the loop below steps runde by two.
		Map<Integer, Map<Integer, Set<Boardsatz>>> rundenTischBoardserieMap = sandkastenBoardSchema.entrySet().stream()
				.collect(groupingBy(e -> e.getKey().runde(),
						groupingBy(e -> e.getKey().tischRaw(),
								mapping(Entry::getValue, toSet()))));
		
		for(int runde = 1; runde <= getRundenzahl(); runde += 2) {
			final Map<Integer, Set<Boardsatz>> tischBoardserieMap = rundenTischBoardserieMap.getOrDefault(runde, Collections.emptyMap());
			
			// If any table of the pair reuses a board number under two series, both rounds get
			// MatchSegmentBoardserienScope.
			if(tischBoardserieMap.values().stream()
					.map(Collection::stream)
					.allMatch(this::isUniqueBoardnummern)) {
				if(isDuplizierteBoards()) {
					final int r1 = runde;
					// r2 is the round after r1, or r1 itself when r1 is the last round.
					final int r2 = r1 < getRundenzahl() ? r1 + 1 : r1;
					// Collects every board number that the normal plan uses in the two rounds.
					final Set<Integer> boardsInRunde = getBoardSchema().entrySet().stream()
							.filter(e -> e.getKey().runde() == r1 || e.getKey().runde() == r2)
							.collect(flatMapping(e -> e.getValue().getRange().stream(), toSet()));
					// With duplicated Sandkasten boards, tables 1 and 2 copy the normal plan, so
					// only table 3 is compared; otherwise tables 1 to 3 are compared.
					final int tischAb = isDuplizierteBoardsImSandkasten() ? 3 : 1;
					
					// If a Sandkasten table replays any board of those normal rounds, both rounds
					// fall back to match scope; otherwise they take the normal rounds' own scopes.
					if(IntStream.rangeClosed(tischAb, 3)
							.mapToObj(tischBoardserieMap::get)
							.filter(Objects::nonNull)
							.flatMap(Collection::stream)
							.map(Boardsatz::getRange)
							.flatMap(Collection::stream)
							.anyMatch(boardsInRunde::contains)) {
						sandkastenScope.add(MatchBoardserienScope.class);
						// Guards an odd round count, where the last pair consists of a single
						// round.
						if(runde < getRundenzahl()) {
							sandkastenScope.add(MatchBoardserienScope.class);
						}
					} else {
						// May build the normal scope list first, through its lazy check.
						sandkastenScope.add(getBoardserienScope(runde));
						if(runde < getRundenzahl()) {
							sandkastenScope.add(getBoardserienScope(runde + 1));
						}
					}
				} else {
					// Without normal duplication, every pair that passes the uniqueness test gets
					// match scope.
					sandkastenScope.add(MatchBoardserienScope.class);
					if(runde < getRundenzahl()) {
						sandkastenScope.add(MatchBoardserienScope.class);
					}
				}
			} else {
				sandkastenScope.add(MatchSegmentBoardserienScope.class);
				if(runde < getRundenzahl()) {
					sandkastenScope.add(MatchSegmentBoardserienScope.class);
				}
			}
		}
	}
	
	private boolean isUniqueBoardserie(Stream<Boardsatz> boardsaetze) {
		// limit(2) stops as soon as a second distinct series number appears. Series numbers 3, 3,
		// 3 count 1 and pass; 3, 4 count 2 and fail; an empty stream counts 0 and passes.
		if(boardsaetze.map(Boardsatz::boardserieNr).distinct().limit(2).count() < 2) {
			return true;
		} else {
			return false;
		}
	}
	
	private boolean isUniqueBoardnummern(Stream<Boardsatz> boardsaetze) {
		// Maps each board number to its series; put returns the previously stored series, and a
		// different value fails at once. Example: board 5 in series 1 and then in series 2 gives
		// false, while board 5 twice in series 1 passes.
		Map<Integer, Integer> boardNrSerieMap = new HashMap<>();
		
		return boardsaetze.allMatch(bs -> {
			for(Integer nr: bs.getRange()) {
				Integer bsnr = bs.boardserieNr();
				Integer oldbsnr = boardNrSerieMap.put(nr, bsnr);

				if(oldbsnr != null && !oldbsnr.equals(bsnr)) {
					return false;
				}
			}
			
			return true;
		});
	}
	
	/**
	 * Gibt die Serienfolge.
	 *
	 * @return Serienfolge
	 */
	@Override
	public Boardserienfolge getBoardserienfolge() {
		// While no sequence is set, every call builds a new sequence from the minimum and maximum
		// board numbers.
		if(boardserienfolge != null) {
			return boardserienfolge;
		} else {
			return new Boardserienfolge(getMinimumBoardnummer(), getMaximumBoardnummer());
		}
	}
	
	/**
	 * Setze die Serienfolge.
	 *
	 * @param bsf Serienfolge
	 */
	public void setBoardserienfolge(Boardserienfolge bsf) {
		boardserienfolge = bsf;
		
		// Keeps the minimum and maximum in line with the given sequence; null only drops the
		// sequence and leaves both numbers as they were.
		if(bsf != null) {
			setMinimumBoardnummer(bsf.getMinimumBoardnummer());
			setMaximumBoardnummer(bsf.getMaximumBoardnummer());
		}
	}
	
	/**
	 * Gibt die Serienfolge im Sandkasten.
	 *
	 * @return Serienfolge
	 */
	@Override
	public Boardserienfolge getSandkastenBoardserienfolge() {
		if(sandkastenBoardserienfolge != null) {
			return sandkastenBoardserienfolge;
		} else {
			return new Boardserienfolge(getMinimumSandkastenBoardnummer(), getMaximumSandkastenBoardnummer());
		}
	}
	
	/**
	 * Setze die Serienfolge im Sandkasten.
	 *
	 * @param bsf Serienfolge
	 */
	public void setSandkastenBoardserienfolge(Boardserienfolge bsf) {
		sandkastenBoardserienfolge = bsf;
		
		// Same synchronisation as setBoardserienfolge, but for the Sandkasten numbers.
		if(bsf != null) {
			setMinimumSandkastenBoardnummer(bsf.getMinimumBoardnummer());
			setMaximumSandkastenBoardnummer(bsf.getMaximumBoardnummer());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<SegmentPosition, Boardsatz> getBoardSchema() {
		// Built once; later setter calls do not rebuild it.
		if(boardSchema == null) {
			createBoardSchema();
		}
		
		return boardSchema;
	}
	
	private void createBoardSchema() {
		// The first pass records, segment after segment, which series and which set within it each
		// segment plays. The two lists beside it store, per series, the number of sets taken and
		// the board range.
		List<Pair<Integer, Integer>> vorlage = new ArrayList<>(); // {Serie, BoardsatzIndex}
		List<Integer> anzSegInBoardserienListe = new ArrayList<>();
		List<IntegerRange> boardserienListe = new ArrayList<>();
		
		// Segments to fill over the whole movement: 3 rounds of 2 segments give 6.
		int segmenteTotal = getRundenzahl() * getAnzahlSegmente();
		int segIndex = 0;
		
		int boardserienIndex = 0;
		Boardserienfolge boardserienfolge = getBoardserienfolge();
		
		// The series sequence is walked again from its start until every segment has a set; a
		// range met on a later pass gets a new, higher series index.
		while(segIndex < segmenteTotal) {
			for(IntegerRange boards: boardserienfolge) {
				// Takes as many whole segments as the range holds, capped by what is still needed.
				// Example: range 1-16 with 8 boards per segment and 3 segments open gives min(2,
				// 3) = 2.
				int anzSegInBoardserie = Math.min(boards.size() / getBoardsProSegment(), segmenteTotal - segIndex);
				
				// A range too small for one segment is skipped. Once nothing more is needed, the
				// inner loop stops and the while condition ends the search.
				if(anzSegInBoardserie == 0) {
					if(segIndex == segmenteTotal) {
						break;
					} else {
						continue;
					}
				}
				
				anzSegInBoardserienListe.add(anzSegInBoardserie);
				boardserienListe.add(boards);
				
				for(int boardsatzIndex = 0; boardsatzIndex < anzSegInBoardserie; boardsatzIndex++) {
					vorlage.add(new Pair<>(boardserienIndex, boardsatzIndex));
				}
				
				// Series indexes count only the ranges actually used, so skipped ranges leave no
				// gap.
				boardserienIndex++;
				segIndex += anzSegInBoardserie;
			}
		}
		
		boardSchema = new HashMap<>();
		// With duplicated boards, all tables share one entry stored under raw table 0. Otherwise
		// there is one entry per table, from 1 up to the table count of section 1.
		int tischRaw = isDuplizierteBoards() ? 0 : 1;
		int maxTischRawOffset = tischRaw == 0 ? 0 : getAbteilung(1).getTischzahl() - 1;
		// Positions start at round 1, segment 1 and advance segment by segment, wrapping to the
		// next round after the last segment.
		SegmentPosition pos = new SegmentPosition(1, 1, tischRaw);
		
		for(Pair<Integer, Integer> boardsatzVorlage: vorlage) {
			boardserienIndex = boardsatzVorlage.first();
			int boardsatzIndex = boardsatzVorlage.second();
			int anzSegInBoardserie = anzSegInBoardserienListe.get(boardserienIndex);
			int offsetFaktor;
			
			// The factor sets how far each further table shifts within the series. 0 gives every
			// table the same set. The segment count is used when the series holds at least two
			// segment counts' worth of sets in whole multiples. Otherwise tables shift by one set.
			if(isEinheitlicheBoardnummern()) {
				offsetFaktor = 0;
			} else if(anzSegInBoardserie >= 2 * getAnzahlSegmente()
					&& anzSegInBoardserie % getAnzahlSegmente() == 0) {
				offsetFaktor = getAnzahlSegmente();
			} else {
				offsetFaktor = 1;
			}
			
			for(int tischRawOffset = 0; tischRawOffset <= maxTischRawOffset; tischRawOffset++) {
				// Example: 4 sets in the series and 2 segments give factor 2; set index 1 then
				// gives table offsets 0, 1 and 2 the sets 1, 3 and (1 + 4) % 4 = 1.
				int index = (boardsatzIndex + tischRawOffset * offsetFaktor) % anzSegInBoardserie;
				
				IntegerRange boards = boardserienListe.get(boardserienIndex);
				// Set index 2 in range 1-32 with 8 boards gives boards 17 to 24.
				int ab = boards.first() + index * getBoardsProSegment();
				int bis = ab + getBoardsProSegment() - 1;
				
				// The series number stored in the Boardsatz is 1-based, one above the list index.
				boardSchema.put(new SegmentPosition(pos.runde(), pos.segment(), pos.tischRaw() + tischRawOffset),
						new Boardsatz(boardserienIndex + 1, ab, bis));
			}
			
			int runde = pos.runde();
			int seg = pos.segment() + 1;
			
			if(seg > getAnzahlSegmente()) {
				seg = 1;
				runde++;
			}
			
			pos = new SegmentPosition(runde, seg, pos.tischRaw());
		}
	}
	
	@Override
	public Map<SegmentPosition, Boardsatz> getSandkastenBoardSchema() {
		
		if(sandkastenBoardSchema == null) {
			createSandkastenBoardSchema();
		}
		
		return sandkastenBoardSchema;
	}
	
	/**
	 * Builds the Sandkasten plan keyed at odd rounds: each key round covers itself and the next
	 * round, and an odd round count leaves a last round with half the segments, rounded up.
	 */
	private void createSandkastenBoardSchema() {
		List<Pair<Integer, Integer>> vorlage = new ArrayList<>(); /* {Serie, BoardsatzIndex} */
		
		// A single set per segment stands for all tables when Sandkasten boards are duplicated or
		// uniform; otherwise three sets are chosen, one per table.
		final int anzTische =
				(isDuplizierteBoardsImSandkasten() || isEinheitlicheBoardnummernImSandkasten())
				? 1 : 3;
		
		final Boardserienfolge boardserienfolge = getSandkastenBoardserienfolge();
		
		int runde = 1;
		int aktSeg = 0;
		
		int boardserienIndex = 0;
		int boardsatzIndex = 0;
		
		// runde takes odd values only, so the equality test below can hold only for an odd round
		// count.
		while(runde <= getRundenzahl()) {
			IntegerRange range = boardserienfolge.get(boardserienIndex);
			int boardsProSegment = getBoardsProSegment();
			final int anzSegInRange;
			
			// With a single segment, the last round plays half a segment, so sets are half as long
			// and the running set index is doubled to point at the same boards: index 1 of 8-board
			// sets becomes index 2 of 4-board sets.
			if(runde == getRundenzahl() && getAnzahlSegmente() == 1) {
				/* Bei nur einem Segment wird das Segment der letzten Runde halbiert */
				boardsProSegment /= 2;
				boardsatzIndex *= 2;
				anzSegInRange = range.size() / boardsProSegment;
			} else {
				anzSegInRange = range.size() / boardsProSegment;
			}
			
			// Sets still unused in the current series; when none remain, the next series is taken.
			int anzSegRest = anzSegInRange - boardsatzIndex;
			
			if(anzSegRest == 0) {
				boardserienIndex++;
				boardsatzIndex = 0;
				continue;
			}
			
			// A full pair of rounds uses the segment count; the last odd round uses half of it,
			// rounded up, so 3 segments give 2.
			int anzSegInRunde = runde < getRundenzahl()
					? getAnzahlSegmente()
					: (getAnzahlSegmente() + 1) / 2;
			int anzSegInRundeRest = anzSegInRunde - aktSeg;
			// Sets needed to finish this round are the remaining segments times the tables. If the
			// series has fewer, the largest multiple of the table count it holds is used, but at
			// least one. Example: 3 tables, 2 segments left and 4 sets left give 6 > 4, so (4 / 3)
			// * 3 = 3.
			int anzSegVerwendet = anzSegInRundeRest * anzTische;
			
			if(anzSegVerwendet > anzSegRest) {
				anzSegVerwendet = Math.max(1, (anzSegRest / anzTische) * anzTische);
			}
			
			// offset is the number of segments served in this step; table t starts t * offset sets
			// later, wrapping within the sets used.
			int offset = anzSegVerwendet / anzTische;
			int anzSeg = Math.max(1, offset);
			
			for(int seg = 0; seg < anzSeg; seg++) {
				for(int tisch = 0; tisch < anzTische; tisch++) {
					// Each table draws from its own series, boardserienIndex + tisch. Example: 3
					// tables, 3 sets used and offset 1 give segment 0 the sets 0, 1 and 2 of three
					// consecutive series.
					vorlage.add(new Pair<>(
							boardserienIndex + tisch,
							boardsatzIndex + (tisch * offset + seg + aktSeg) % anzSegVerwendet));
				}
			}
			
			// Moves past every series just used when the step exhausted them; otherwise moves
			// further along the same series.
			if(anzSegRest == anzSegVerwendet) {
				boardserienIndex += anzTische;
				boardsatzIndex = 0;
			} else {
				boardsatzIndex += anzSegVerwendet;
			}
			
			// When all segments of the round are served, the loop jumps to the next odd round;
			// otherwise it continues within the same round.
			if(anzSeg == anzSegInRundeRest) {
				runde += 2;
				aktSeg = 0;
			} else {
				aktSeg += anzSeg;
			}
		}
		
		sandkastenBoardSchema = new HashMap<>();
		
		// Duplicated Sandkasten: tables 1 and 2 replay the normal plan, read from its raw table 0
		// entries.
		if(isDuplizierteBoardsImSandkasten()) {
			Map<SegmentPosition, Boardsatz> schema = getBoardSchema();
			
			// Only tables 1 and 2 are filled here; table 3 is filled from the first pass below.
			for(int tisch = 1; tisch < 3; tisch++) {
				for(runde = 1; runde < getRundenzahl(); runde += 2) {
					for(int seg = 1; seg <= getAnzahlSegmente(); seg++) {
						// Table 1 takes the odd and table 2 the even normal segments of the round
						// pair, overflowing into the second round. Example with 2 segments:
						// segment 1 gives normal segments 1 and 2 of round r, and segment 2 gives
						// segments 1 and 2 of round r + 1. With 1 segment, table 2 takes round r +
						// 1.
						int s = 2 * seg - 1 + tisch - 1;
						int r = runde;
						
						if(s > getAnzahlSegmente()) {
							s -= getAnzahlSegmente();
							r++;
						}
						
						sandkastenBoardSchema.put(new SegmentPosition(runde, seg, tisch), schema.get(new SegmentPosition(r, s, 0)));
					}
				}
				
				// Odd round count: the last round stands alone. Pairs of its segments go to tables
				// 1 and 2, and a leftover single segment is split, table 1 taking its first half
				// and table 2 its last half; boards 17-24 give 17-20 and 21-24.
				if(getRundenzahl() % 2 != 0) {
					int r = getRundenzahl();
					
					for(int seg = 1; seg <= (getAnzahlSegmente() + 1) / 2; seg++) {
						int s = 2 * seg - 1;
						
						if(s < getAnzahlSegmente()) {
							sandkastenBoardSchema.put(new SegmentPosition(r, s, tisch), schema.get(new SegmentPosition(r, s + tisch - 1, 0)));
						} else {
							s = getAnzahlSegmente();
							
							// Each half has at least one board, so a one-board segment is given
							// whole to both tables.
							int anzBoardsImSegment = Math.max(getBoardsProSegment() / 2, 1);
							Boardsatz bs = schema.get(new SegmentPosition(r, s, 0));
							
							if(tisch == 1) {
								sandkastenBoardSchema.put(new SegmentPosition(r, s, 1), new Boardsatz(
										bs.boardserieNr(),
										bs.getRange().first(),
										bs.getRange().first() + anzBoardsImSegment - 1));
							} else {
								sandkastenBoardSchema.put(new SegmentPosition(r, s, 2), new Boardsatz(
										bs.boardserieNr(),
										bs.getRange().last() - anzBoardsImSegment + 1,
										bs.getRange().last()));
							}
						}
					}
				}
			}
		}
		
		// Sets from the first pass go only to table 3 when tables 1 and 2 are already filled from
		// the normal plan; otherwise they go to tables 1 to 3.
		final int abTisch = isDuplizierteBoardsImSandkasten() ? 3 : 1;
		final int anzDup =
				!isDuplizierteBoardsImSandkasten()
				&& isEinheitlicheBoardnummernImSandkasten()
				? 3 : 1;
		
		// Consumed in exactly the order the first pass filled it: round pair, then segment, then
		// table. Both passes must step the same way, or next() throws NoSuchElementException.
		Iterator<Pair<Integer, Integer>> vorlageIter = vorlage.iterator();
		
		/* Alle Runden ohne die evtl. letzte */
		for(runde = 1; runde < getRundenzahl(); runde += 2) {
			for(int seg = 1; seg <= getAnzahlSegmente(); seg++) {
				for(int tisch = abTisch; tisch < abTisch + anzTische; tisch++) {
					Pair<Integer, Integer> vorlageSatz = vorlageIter.next();
					IntegerRange boards = boardserienfolge.get(vorlageSatz.first());
					// Set index times segment length, counted from the series start: index 1 in
					// series 25-48 with 8 boards gives 33-40.
					int ab = boards.first() + vorlageSatz.second() * getBoardsProSegment();
					int bis = ab + getBoardsProSegment() - 1;
					
					for(int t = tisch; t < tisch + anzDup; t++) {
						sandkastenBoardSchema.put(
								new SegmentPosition(runde, seg, t),
								new Boardsatz(vorlageSatz.first() + 1, ab, bis));
					}
				}
			}
		}
		
		if(getRundenzahl() % 2 != 0) {
			/* Letzte Runde bei ungerader Rundenzahl */
			int r = getRundenzahl();
			
			for(int seg = 1; seg <= (getAnzahlSegmente() + 1) / 2; seg++) {
				for(int tisch = abTisch; tisch < abTisch + anzTische; tisch++) {
					Pair<Integer, Integer> vorlageSatz = vorlageIter.next();
					IntegerRange boards = boardserienfolge.get(vorlageSatz.first());
					// With a single segment, the first pass counted half-length sets, so the index
					// is scaled by half the segment length here as well.
					int ab = boards.first() + vorlageSatz.second() * (getAnzahlSegmente() == 1 ? getBoardsProSegment() / 2 : getBoardsProSegment());
					int bis = ab + getBoardsProSegment() - 1;
					
					// Only the last, odd segment of the round is halved, and only when it has more
					// than two boards: 8 boards starting at 13 end at 16 instead of 20.
					if(2 * seg > getAnzahlSegmente()) {
						/* Haelfte */
						
						if(bis - ab > 1) {
							int splitAnz = (bis - ab + 1) / 2;
							bis = ab + splitAnz - 1;
						}
					}
					
					// Writes anzDup positions per set: three when one set stands for all
					// tables, one otherwise.
					for(int t = tisch; t < tisch + anzDup; t++) {
						sandkastenBoardSchema.put(
								new SegmentPosition(r, seg, t),
								new Boardsatz(vorlageSatz.first() + 1, ab, bis));
					}
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<SegmentPosition, Boardsatz> getShiftedSandkastenBoardSchema() {
		if(shiftedSandkastenBoardSchema == null) {
			createShiftedSandkastenBoardSchema();
		}
		
		return shiftedSandkastenBoardSchema;
	}
	
	/**
	 * Builds the Sandkasten plan with the pairing shifted by one round: round 1 stands alone with
	 * half its segments, then rounds 2-3, 4-5 and so on are paired, and an even round count leaves
	 * the last round alone with half its segments.
	 */
	private void createShiftedSandkastenBoardSchema() {
		List<Pair<Integer, Integer>> vorlage = new ArrayList<>(); /* {Serie, BoardsatzIndex} */
		
		final int anzTische =
				(isDuplizierteBoardsImSandkasten() || isEinheitlicheBoardnummernImSandkasten())
				? 1 : 3;
		
		final Boardserienfolge boardserienfolge = getSandkastenBoardserienfolge();
		
		int runde = 1;
		int aktSeg = 0;
		
		int boardserienIndex = 0;
		int boardsatzIndex = 0;
		
		while(runde <= getRundenzahl()) {
			IntegerRange range = boardserienfolge.get(boardserienIndex);
			// Unlike the unshifted plan, set lengths are never halved in this pass; halving
			// happens only when the ranges are written.
			int anzSegInRange = range.size() / getBoardsProSegment();
			int anzSegRest = anzSegInRange - boardsatzIndex;
			
			if(anzSegRest == 0) {
				boardserienIndex++;
				boardsatzIndex = 0;
				continue;
			}
			
			// The full segment count applies only to rounds strictly between the first and the
			// last; the first and the last get half, rounded up.
			int anzSegInRunde = (runde < getRundenzahl() && runde > 1)
					? getAnzahlSegmente()
					: (getAnzahlSegmente() + 1) / 2;
			int anzSegInRundeRest = anzSegInRunde - aktSeg;
			int anzSegVerwendet = anzSegInRundeRest * anzTische;
			
			if(anzSegVerwendet > anzSegRest) {
				anzSegVerwendet = Math.max(1, (anzSegRest / anzTische) * anzTische);
			}
			
			int offset = anzSegVerwendet / anzTische;
			int anzSeg = Math.max(1, offset);
			
			for(int seg = 0; seg < anzSeg; seg++) {
				for(int tisch = 0; tisch < anzTische; tisch++) {
					vorlage.add(new Pair<>(
							boardserienIndex + tisch,
							boardsatzIndex + (tisch * offset + seg + aktSeg) % anzSegVerwendet));
				}
			}
			
			if(anzSegRest == anzSegVerwendet) {
				boardserienIndex += anzTische;
				boardsatzIndex = 0;
			} else {
				boardsatzIndex += anzSegVerwendet;
			}
			
			if(anzSeg == anzSegInRundeRest) {
				// Round 1 and the last round advance by one, the middle rounds by two. Example
				// with 4 rounds: 1, 2, 4, and then 5 ends the loop.
				runde += (runde > 1 && runde < getRundenzahl()) ? 2 : 1;
				aktSeg = 0;
			} else {
				aktSeg += anzSeg;
			}
		}
		
		shiftedSandkastenBoardSchema = new HashMap<>();
		
		// Duplicated Sandkasten: tables 1 and 2 replay the normal plan in the same shifted
		// pairing, with round 1 handled alone first.
		if(isDuplizierteBoardsImSandkasten()) {
			Map<SegmentPosition, Boardsatz> schema = getBoardSchema();
			
			for(int tisch = 1; tisch < 3; tisch++) {
				for(int seg = 1; seg <= (getAnzahlSegmente() + 1) / 2; seg++) {
					int s = 2 * seg - 1;
					
					if(s < getAnzahlSegmente()) {
						shiftedSandkastenBoardSchema.put(new SegmentPosition(1, s, tisch), schema.get(new SegmentPosition(1, s + tisch - 1, 0)));
					} else {
						s = getAnzahlSegmente();
						Boardsatz bs = schema.get(new SegmentPosition(1, s, 0));

						// The split point is the midpoint of the range: 17-24 gives 17-20 and
						// 21-24, and 17-23 gives 17-20 and 21-23.
						int middle = (bs.getRange().first() + bs.getRange().last()) / 2;
						
						if(tisch == 1) {
							shiftedSandkastenBoardSchema.put(new SegmentPosition(1, s, 1), new Boardsatz(
									bs.boardserieNr(),
									bs.getRange().first(),
									middle));
						} else {
							shiftedSandkastenBoardSchema.put(new SegmentPosition(1, s, 2), new Boardsatz(
									bs.boardserieNr(),
									middle + 1,
									bs.getRange().last()));
						}
					}
				}
				
				// Even rounds start a pair with the following round, and segments overflow into it
				// exactly as in the unshifted plan.
				for(runde = 2; runde < getRundenzahl(); runde += 2) {
					for(int seg = 1; seg <= getAnzahlSegmente(); seg++) {
						int s = 2 * seg - 1 + tisch - 1;
						int r = runde;
						
						if(s > getAnzahlSegmente()) {
							s -= getAnzahlSegmente();
							r++;
						}
						
						shiftedSandkastenBoardSchema.put(new SegmentPosition(runde, seg, tisch), schema.get(new SegmentPosition(r, s, 0)));
					}
				}
				
				// Even round count: the last round stands alone and is split the same way as round
				// 1.
				if(getRundenzahl() % 2 == 0) {
					int r = getRundenzahl();
					
					for(int seg = 1; seg <= (getAnzahlSegmente() + 1) / 2; seg++) {
						int s = 2 * seg - 1;
						
						if(s < getAnzahlSegmente()) {
							shiftedSandkastenBoardSchema.put(new SegmentPosition(r, s, tisch), schema.get(new SegmentPosition(r, s + tisch - 1, 0)));
						} else {
							s = getAnzahlSegmente();
							Boardsatz bs = schema.get(new SegmentPosition(r, s, 0));
							
							int middle = (bs.getRange().first() + bs.getRange().last()) / 2;
							
							if(tisch == 1) {
								shiftedSandkastenBoardSchema.put(new SegmentPosition(r, s, 1), new Boardsatz(
										bs.boardserieNr(),
										bs.getRange().first(),
										middle));
							} else {
								shiftedSandkastenBoardSchema.put(new SegmentPosition(r, s, 2), new Boardsatz(
										bs.boardserieNr(),
										middle + 1,
										bs.getRange().last()));
							}
						}
					}
				}
			}
		}
		
		final int abTisch = isDuplizierteBoardsImSandkasten() ? 3 : 1;
		final int anzDup =
				!isDuplizierteBoardsImSandkasten()
				&& isEinheitlicheBoardnummernImSandkasten()
				? 3 : 1;
		
		Iterator<Pair<Integer, Integer>> vorlageIter = vorlage.iterator();
		
		// Round 1 takes the first template entries, because the first pass served round 1 before
		// any pair.
		for(int seg = 1; seg <= (getAnzahlSegmente() + 1) / 2; seg++) {
			for(int tisch = abTisch; tisch < abTisch + anzTische; tisch++) {
				Pair<Integer, Integer> vorlageSatz = vorlageIter.next();
				IntegerRange boards = boardserienfolge.get(vorlageSatz.first());
				int ab = boards.first() + vorlageSatz.second() * getBoardsProSegment();
				int bis = ab + getBoardsProSegment() - 1;
				
				// Same halving rule as for the last round: only the odd trailing segment, and only
				// when it has more than two boards.
				if(2 * seg > getAnzahlSegmente()) {
					/* Haelfte */
					
					if(bis - ab > 1) {
						int splitAnz = (bis - ab + 1) / 2;
						bis = ab + splitAnz - 1;
					}
				}
				
				for(int t = tisch; t < tisch + anzDup; t++) {
					shiftedSandkastenBoardSchema.put(
							new SegmentPosition(1, seg, t),
							new Boardsatz(vorlageSatz.first() + 1, ab, bis));
				}
			}
		}
		
		/* Alle Runden ohne die erste und die evtl. letzte */
		for(runde = 2; runde < getRundenzahl(); runde += 2) {
			for(int seg = 1; seg <= getAnzahlSegmente(); seg++) {
				for(int tisch = abTisch; tisch < abTisch + anzTische; tisch++) {
					Pair<Integer, Integer> vorlageSatz = vorlageIter.next();
					IntegerRange boards = boardserienfolge.get(vorlageSatz.first());
					int ab = boards.first() + vorlageSatz.second() * getBoardsProSegment();
					int bis = ab + getBoardsProSegment() - 1;
					
					for(int t = tisch; t < tisch + anzDup; t++) {
						shiftedSandkastenBoardSchema.put(
								new SegmentPosition(runde, seg, t),
								new Boardsatz(vorlageSatz.first() + 1, ab, bis));
					}
				}
			}
		}
		
		if(getRundenzahl() % 2 == 0) {
			/* Letzte Runde bei gerader Rundenzahl */
			int r = getRundenzahl();
			
			for(int seg = 1; seg <= (getAnzahlSegmente() + 1) / 2; seg++) {
				for(int tisch = abTisch; tisch < abTisch + anzTische; tisch++) {
					Pair<Integer, Integer> vorlageSatz = vorlageIter.next();
					IntegerRange boards = boardserienfolge.get(vorlageSatz.first());
					int ab = boards.first() + vorlageSatz.second() * getBoardsProSegment();
					int bis = ab + getBoardsProSegment() - 1;
					
					// Example: a set of 8 boards from 25 to 32 in the trailing segment is cut to
					// 25-28.
					if(2 * seg > getAnzahlSegmente()) {
						/* Haelfte */
						
						if(bis - ab > 1) {
							int splitAnz = (bis - ab + 1) / 2;
							bis = ab + splitAnz - 1;
						}
					}
					
					for(int t = tisch; t < tisch + anzDup; t++) {
						shiftedSandkastenBoardSchema.put(
								new SegmentPosition(r, seg, t),
								new Boardsatz(vorlageSatz.first() + 1, ab, bis));
					}
				}
			}
		}
	}
}
