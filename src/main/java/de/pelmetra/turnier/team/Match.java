package de.pelmetra.turnier.team;

import de.pelmetra.bridge.Direction;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchBoardSplitErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchUnbekanntScore;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * A match of two teams in a team session: its segments with their boards and line-ups, the
 * preset sums, victory points, carry-over and forfeit, and the result computed from them. The
 * match registers itself and its boards with its Durchgang; the boards stay the source of truth
 * for the board results.
 */
public abstract class Match implements Comparable<Match> {

	/**
	 * Forfeit rating of one side: present or winning, average, absent or at fault.
	 */
	public enum KampflosWertung {
		PLUS, AVERAGE, MINUS
	}

	protected final TeamDurchgang durchgang;

	private final int homeTeam;
	private final int visitingTeam;
	private final int rundeOpen;
	private final int rundeClosed;
	private final int tischOpen;
	private final int tischClosed;

	private List<Segment> segmente = new ArrayList<>();

	private MatchBoardErgebnissumme vorgegebeneErgebnissumme;
	private Pair<FixedDecimal, FixedDecimal> vorgegebeneSiegpunkte;
	private FixedDecimal carryOverHome;
	private FixedDecimal carryOverVisiting;
	private KampflosWertung kampflosHome;
	private KampflosWertung kampflosVisiting;
	private MatchResultat kampflosResultat;

	private MatchResultat resultat;

	private final List<MatchListener> listeners = new ArrayList<>();

	private boolean removed;

	protected Match(TeamDurchgang durchgang, int homeTeam, int visitingTeam, int anzahlSegmente, int rundeOpen,
			int rundeClosed, int tischOpen, int tischClosed) {
		this.durchgang = durchgang;
		this.homeTeam = homeTeam;
		this.visitingTeam = visitingTeam;
		this.rundeOpen = rundeOpen;
		this.rundeClosed = rundeClosed;
		this.tischOpen = tischOpen;
		this.tischClosed = tischClosed;
		for (int i = 1; i <= anzahlSegmente; i++)
			segmente.add(createSegment(i));
		durchgang.addMatch(this);
	}

	public TeamDurchgang getDurchgang() {
		return durchgang;
	}

	protected abstract Segment createSegment(int segmentNr);

	public int getHomeTeamNr() {
		return homeTeam;
	}

	public int getVisitingTeamNr() {
		return visitingTeam;
	}

	public Team getHomeTeam() {
		return durchgang.getGruppe().getTeam(homeTeam);
	}

	public Team getVisitingTeam() {
		return durchgang.getGruppe().getTeam(visitingTeam);
	}

	public int getRundeOpen() {
		return rundeOpen;
	}

	public int getRundeClosed() {
		return rundeClosed;
	}

	public int getTischOpen() {
		return tischOpen;
	}

	public int getTischClosed() {
		return tischClosed;
	}

	/**
	 * The latest round in which a segment finishes; without segments the later of both rounds.
	 */
	public int getBeendetInRunde() {
		return segmente.stream().mapToInt(Segment::getBeendetInRunde).max()
				.orElse(Math.max(rundeOpen, rundeClosed));
	}

	public boolean spieltInRunde(int runde) {
		return segmente.stream().anyMatch(s -> s.spieltInRunde(runde));
	}

	/**
	 * @return the open table in this round, or -1 if the open room does not play in it
	 */
	public abstract int getTischOpenFuerRunde(int runde);

	/**
	 * @return the closed table in this round, or -1 if the closed room does not play in it
	 */
	public abstract int getTischClosedFuerRunde(int runde);

	/**
	 * The tables of both rooms in this round, e.g. "3 / 13"; a room not playing is left out and a
	 * table used by both rooms is named once.
	 */
	public String getTischeFuerRunde(int runde, String separator) {
		return IntStream.of(getTischOpenFuerRunde(runde), getTischClosedFuerRunde(runde))
				.filter(t -> t != -1).distinct().mapToObj(Integer::toString)
				.collect(Collectors.joining(separator));
	}

	/**
	 * A Sandkasten match plays its two rooms in different rounds.
	 */
	public boolean isSandkastenMatch() {
		return rundeOpen != rundeClosed;
	}

	/**
	 * For example "Match 3-5 R2", like {@link Bye#getId()}.
	 */
	public String getId() {
		return "Match " + homeTeam + "-" + visitingTeam + " R" + rundeOpen;
	}

	@Override
	public int compareTo(Match m) {
		return Comparator.comparingInt(Match::getRundeOpen).thenComparingInt(Match::getTischOpen)
				.thenComparingInt(Match::getHomeTeamNr).compare(this, m);
	}

	@Override
	public String toString() {
		return getHomeTeam() + " - " + getVisitingTeam();
	}

	// ---------------------------------------------------------------------- segments and boards

	public int getAnzahlSegmente() {
		return segmente.size();
	}

	/**
	 * @return the segment with this number (from 1), or null if there is none
	 */
	public Segment getSegment(int nr) {
		return nr >= 1 && nr <= segmente.size() ? segmente.get(nr - 1) : null;
	}

	public Segment getSegment(Board board) {
		return segmente.stream().filter(s -> s.boards.contains(board)).findFirst().orElse(null);
	}

	public Segment getOrCreateSegment(int nr) {
		while (segmente.size() < nr)
			segmente.add(createSegment(segmente.size() + 1));
		return getSegment(nr);
	}

	/**
	 * Detaches all boards and starts again with empty segments. The old line-ups stay readable.
	 */
	public void initSegmente(int anzahl) {
		for (Segment seg : segmente)
			seg.detachBoards();
		segmente = new ArrayList<>();
		for (int i = 1; i <= anzahl; i++)
			segmente.add(createSegment(i));
		resultat = null;
		fireMatchChanged(true);
	}

	public void addBoard(Board board, int segmentNr) {
		getSegment(segmentNr).addBoard(board);
		resultat = null;
		fireMatchChanged(true);
	}

	public List<Board> getBoards() {
		List<Board> boards = new ArrayList<>();
		for (Segment seg : segmente)
			boards.addAll(seg.boards);
		return boards;
	}

	public int getAnzahlBoards() {
		return segmente.stream().mapToInt(Segment::getAnzahlBoards).sum();
	}

	public int getAnzahlGespielteBoards() {
		return segmente.stream().mapToInt(Segment::getAnzahlGespielteBoards).sum();
	}

	/**
	 * Boards not to be played in this match: both rooms hold the session average.
	 */
	public int getAnzahlSkippedBoards() {
		return segmente.stream().mapToInt(Segment::getAnzahlSkippedBoards).sum();
	}

	public MatchBoardInfo getMatchBoardInfo(Board board) {
		return MatchBoardInfo.get(this, board);
	}

	/**
	 * @return a new, modifiable list in board order
	 */
	public List<MatchBoardInfo> getMatchBoardInfos(int segmentNr) {
		return getSegment(segmentNr).getMatchBoardInfos();
	}

	// ---------------------------------------------------------------------- state

	public boolean isGestartet() {
		if (isKampflos() || vorgegebeneSiegpunkte != null || vorgegebeneErgebnissumme != null)
			return true;
		for (Segment seg : segmente) {
			if (seg.isErgebnissummeGesetzt() || seg.isKorrekturGesetzt())
				return true;
		}
		return getAnzahlGespielteBoards() > 0;
	}

	public boolean isCompleted() {
		if (isKampflos() || vorgegebeneSiegpunkte != null || vorgegebeneErgebnissumme != null)
			return true;
		return segmente.stream().allMatch(Segment::isCompleted);
	}

	/**
	 * @return true if no pairing of this match holds a score
	 */
	public boolean isOhneScoreErfassung() {
		return segmente.stream().allMatch(Segment::isOhneScoreErfassung);
	}

	/**
	 * @return true if nothing at all has been recorded for this match
	 */
	public boolean isEmpty() {
		return isOhneScoreErfassung() && vorgegebeneErgebnissumme == null && vorgegebeneSiegpunkte == null
				&& !isKampflos() && !hasCarryOver() && segmente.stream().allMatch(Segment::isEmpty);
	}

	public boolean isSegmentErgebnissummeGesetzt() {
		return segmente.stream().anyMatch(Segment::isErgebnissummeGesetzt);
	}

	// ---------------------------------------------------------------------- results

	public TeamScoreverfahren getScoreverfahren() {
		return getDurchgang().getGruppe().getTeamScoreverfahren();
	}

	/**
	 * Never null. A forfeit takes the stored forfeit result; preset victory points replace the
	 * computed ones and keep the secondary points, sum and board count.
	 */
	public MatchResultat getResultat() {
		if (resultat == null) {
			MatchResultat r;
			if (isKampflos()) {
				r = kampflosResultat != null ? kampflosResultat : berechneKampflosResultat();
			} else {
				r = berechneResultat();
				if (vorgegebeneSiegpunkte != null)
					r = new MatchResultat(vorgegebeneSiegpunkte.first(), vorgegebeneSiegpunkte.second(),
							r.getSekundaerpunkteHome(), r.getSekundaerpunkteVisiting(), r.getBoardErgebnissumme(),
							r.getAnzahlBoards());
			}
			resultat = r;
		}
		return resultat;
	}

	protected MatchResultat berechneResultat() {
		return getScoreverfahren().getTeamMatchResultat(getErgebnissumme().add(carryOverHome, carryOverVisiting),
				getAnzahlBoards(), getAnzahlSkippedBoards());
	}

	protected MatchResultat berechneKampflosResultat() {
		return getDurchgang().getGruppe().getTurnier().getReglement().getTeamKampflosScorer().getResultat(this);
	}

	/**
	 * Result of the segments finished by this round, or null if none is.
	 */
	public MatchResultat getResultat(int runde) {
		if (runde >= getBeendetInRunde())
			return getResultat();
		List<Segment> fertig = segmente.stream().filter(s -> s.getBeendetInRunde() <= runde).toList();
		if (fertig.isEmpty())
			return null;
		MatchBoardErgebnissumme summe = nullsumme();
		for (Segment seg : fertig)
			summe = summe.add(seg.getErgebnissumme());
		return getScoreverfahren().getTeamMatchResultat(summe, fertig.stream().mapToInt(Segment::getAnzahlBoards).sum(),
				fertig.stream().mapToInt(Segment::getAnzahlSkippedBoards).sum());
	}

	/**
	 * Stores the forfeit result worked out by the Durchgang.
	 */
	public void setResultat(MatchResultat resultat) {
		if (!Objects.equals(kampflosResultat, resultat)) {
			kampflosResultat = resultat;
			this.resultat = null;
			fireMatchChanged(false);
		}
	}

	public void resetResults() {
		resultat = null;
	}

	/**
	 * @return null if the match has not started or the team does not play in it
	 */
	public MatchWertung getWertungFuerTeam(Team team) {
		if (!isGestartet())
			return null;
		if (team.getNummer() == homeTeam)
			return getResultat().getHomeResultat();
		if (team.getNummer() == visitingTeam)
			return getResultat().getVisitingResultat();
		return null;
	}

	/**
	 * Called for each board event. The board itself holds the result, so only the cached result is
	 * dropped.
	 *
	 * @return the new result if it changed, otherwise null
	 */
	public MatchResultat setBoardErgebnis(Board board, FixedDecimal home, FixedDecimal visiting) {
		MatchResultat alt = resultat;
		resultat = null;
		MatchResultat neu = getResultat();
		if (neu.equals(alt))
			return null;
		fireMatchChanged(false);
		return neu;
	}

	// ---------------------------------------------------------------------- result sums

	private MatchBoardErgebnissumme nullsumme() {
		FixedDecimal zero = new FixedDecimal(0, getScoreverfahren().getSekundaerNachkommastellen());
		return new MatchBoardErgebnissumme(0, zero, zero);
	}

	/**
	 * The preset sum if there is one, otherwise the computed one. Never null.
	 */
	public MatchBoardErgebnissumme getErgebnissumme() {
		return vorgegebeneErgebnissumme != null ? vorgegebeneErgebnissumme : getBerechneteErgebnissumme();
	}

	public MatchBoardErgebnissumme getBerechneteErgebnissumme() {
		MatchBoardErgebnissumme summe = nullsumme();
		for (Segment seg : segmente)
			summe = summe.add(seg.getErgebnissumme());
		return summe;
	}

	public MatchBoardErgebnissumme getVorgegebeneErgebnissumme() {
		return vorgegebeneErgebnissumme;
	}

	public boolean isErgebnissummeGesetzt() {
		return vorgegebeneErgebnissumme != null;
	}

	/**
	 * Presets the sum of the match; null clears it. Unscored pairings of the match get an unknown
	 * score while a sum is preset.
	 */
	public void setErgebnissumme(MatchBoardErgebnissumme ergebnissumme) {
		if (Objects.equals(vorgegebeneErgebnissumme, ergebnissumme))
			return;
		vorgegebeneErgebnissumme = ergebnissumme;
		for (Segment seg : segmente)
			seg.setUnbekannteScores(0, ergebnissumme != null);
		ergebnisGeaendert();
	}

	public void setErgebnissumme(FixedDecimal plusPunkte, FixedDecimal minusPunkte) {
		setErgebnissumme(new MatchBoardErgebnissumme(getAnzahlBoards(), plusPunkte, minusPunkte));
	}

	public void setErgebnissumme(FixedDecimal plusHome, FixedDecimal minusHome, FixedDecimal plusVisiting,
			FixedDecimal minusVisiting) {
		setErgebnissumme(new MatchBoardSplitErgebnissumme(getAnzahlBoards(), plusHome, minusHome, plusVisiting,
				minusVisiting));
	}

	// ---------------------------------------------------------------------- VPs, carry-over, forfeit

	public Pair<FixedDecimal, FixedDecimal> getVorgegebeneSiegpunkte() {
		return vorgegebeneSiegpunkte;
	}

	/**
	 * Presets the victory points; a null on either side clears them.
	 */
	public void setSiegpunkte(FixedDecimal home, FixedDecimal visiting) {
		Pair<FixedDecimal, FixedDecimal> sp = home != null && visiting != null ? new Pair<>(home, visiting) : null;
		if (!Objects.equals(vorgegebeneSiegpunkte, sp)) {
			vorgegebeneSiegpunkte = sp;
			ergebnisGeaendert();
		}
	}

	public boolean hasCarryOver() {
		return carryOverHome != null || carryOverVisiting != null;
	}

	public FixedDecimal getCarryOverHome() {
		return carryOverHome;
	}

	public FixedDecimal getCarryOverVisiting() {
		return carryOverVisiting;
	}

	public void setCarryOver(FixedDecimal home, FixedDecimal visiting) {
		if (!Objects.equals(carryOverHome, home) || !Objects.equals(carryOverVisiting, visiting)) {
			carryOverHome = home;
			carryOverVisiting = visiting;
			ergebnisGeaendert();
		}
	}

	public boolean isKampflos() {
		return kampflosHome != null;
	}

	/**
	 * @return null if the match is not kampflos
	 */
	public KampflosWertung getKampflosHome() {
		return kampflosHome;
	}

	/**
	 * @return null if the match is not kampflos
	 */
	public KampflosWertung getKampflosVisiting() {
		return kampflosVisiting;
	}

	/**
	 * Marks the match as kampflos; a null on either side resets it.
	 */
	public void setKampflos(KampflosWertung home, KampflosWertung visiting) {
		if (home == null || visiting == null)
			home = visiting = null;
		if (kampflosHome != home || kampflosVisiting != visiting) {
			kampflosHome = home;
			kampflosVisiting = visiting;
			kampflosResultat = null;
			ergebnisGeaendert();
		}
	}

	public void resetKampflos() {
		setKampflos(null, null);
	}

	/**
	 * Drops the cached result, tells the listeners and lets the Durchgang update the standings.
	 */
	private void ergebnisGeaendert() {
		resultat = null;
		fireMatchChanged(false);
		getDurchgang().neuBerechnen();
	}

	// ---------------------------------------------------------------------- listeners and lifecycle

	public void addMatchListener(MatchListener listener) {
		listeners.add(listener);
	}

	public void removeMatchListener(MatchListener listener) {
		listeners.remove(listener);
	}

	protected void fireMatchChanged(boolean strukturGeaendert) {
		MatchEvent e = new MatchEvent(this, strukturGeaendert);
		for (MatchListener l : new ArrayList<>(listeners))
			l.changed(e);
	}

	/**
	 * Takes the match's pairings off its boards and the match out of its Durchgang.
	 */
	public void remove() {
		if (removed)
			return;
		removed = true;
		for (Segment seg : segmente)
			seg.detachBoards();
		durchgang.removeMatch(this);
	}

	// ====================================================================== Segment

	/**
	 * A part of the match with its own boards, line-up and optional sum or correction.
	 */
	public abstract class Segment {

		private final int nr;
		private final List<Board> boards = new ArrayList<>();
		private LineUp lineUp;
		/** pair numbers of the first line-up (the schedule): home NS, home EW, visiting NS, visiting EW */
		private int[] planPaarnummern;
		private MatchBoardErgebnissumme vorgegebeneErgebnissumme;
		private FixedDecimal korrekturHome;
		private FixedDecimal korrekturVisiting;

		protected Segment(int nr) {
			this.nr = nr;
		}

		public int getNr() {
			return nr;
		}

		public Match getMatch() {
			return Match.this;
		}

		public abstract int getRunde();

		public abstract int getRundeOpen();

		public abstract int getRundeClosed();

		public abstract int getBeendetInRunde();

		public abstract boolean spieltInRunde(int runde);

		/**
		 * Abteilung of the closed room: 1, or 0 in a Sandkasten match.
		 */
		protected int getAbteilung() {
			return isSandkastenMatch() ? 0 : 1;
		}

		protected int getTischOpen() {
			return Match.this.getTischOpen();
		}

		protected int getTischClosed() {
			return Match.this.getTischClosed();
		}

		public void addBoard(Board board) {
			int i = 0;
			while (i < boards.size() && boards.get(i).getNummer() <= board.getNummer())
				i++;
			boards.add(i, board);
			durchgang.addMatchBoard(Match.this, board);
		}

		private void detachBoards() {
			for (Board board : boards) {
				MatchBoardInfo mbinfo = getMatchBoardInfo(board);
				if (mbinfo != null) {
					board.removePaarung(mbinfo.getOpen());
					board.removePaarung(mbinfo.getClosed());
				}
				durchgang.removeMatchBoard(Match.this, board);
			}
			boards.clear();
		}

		public List<Board> getBoards() {
			return new ArrayList<>(boards);
		}

		public int getAnzahlBoards() {
			return boards.size();
		}

		/**
		 * @return the series of the first board, or null without boards
		 */
		public Boardserie getBoardserie() {
			return boards.isEmpty() ? null : boards.get(0).getBoardserie();
		}

		public List<MatchBoardInfo> getMatchBoardInfos() {
			List<MatchBoardInfo> infos = new ArrayList<>();
			for (Board board : boards) {
				MatchBoardInfo mbinfo = getMatchBoardInfo(board);
				if (mbinfo != null)
					infos.add(mbinfo);
			}
			return infos;
		}

		public List<Paarung> getPaarungen() {
			List<Paarung> paarungen = new ArrayList<>();
			for (MatchBoardInfo mbinfo : getMatchBoardInfos()) {
				paarungen.add(mbinfo.getOpen());
				paarungen.add(mbinfo.getClosed());
			}
			return paarungen;
		}

		/**
		 * Boards on which both rooms hold a score that is not an unknown one.
		 */
		public int getAnzahlGespielteBoards() {
			return (int) getMatchBoardInfos().stream()
					.filter(i -> isGespielt(i.getOpen()) && isGespielt(i.getClosed())).count();
		}

		private boolean isGespielt(Paarung p) {
			return p.getScore() != null && !(p.getScore() instanceof MatchUnbekanntScore);
		}

		private int getAnzahlSkippedBoards() {
			return (int) getMatchBoardInfos().stream().filter(MatchBoardInfo::isSkipped).count();
		}

		/**
		 * The open and the closed Begegnung of this segment, with the pair numbers of the first
		 * line-up, so that they stay stable while the line-up changes.
		 */
		public Pair<Begegnung, Begegnung> getBegegnungen() {
			getLineUp();
			List<Integer> boardnummern = boards.stream().map(Board::getNummer).toList();
			Begegnung open = new Begegnung(getRundeOpen(), getTischOpen(), planPaarnummern[0], planPaarnummern[3], 0,
					boardnummern);
			Begegnung closed = new Begegnung(getRundeClosed(), getTischClosed(), planPaarnummern[2], planPaarnummern[1],
					getAbteilung(), boardnummern);
			return new Pair<>(open, closed);
		}

		/**
		 * Never null. Without a line-up yet, the home team seats its pairs t and t+100 (or its
		 * placeholder pairs) NS and EW, and so does the visiting team.
		 */
		public LineUp getLineUp() {
			if (lineUp == null) {
				Team home = getHomeTeam();
				Team visiting = getVisitingTeam();
				setLineUp(new LineUp(
						defaultPaar(home, homeTeam, true), defaultPaar(home, homeTeam + 100, false),
						defaultPaar(visiting, visitingTeam, true), defaultPaar(visiting, visitingTeam + 100, false)));
			}
			return lineUp;
		}

		private Paar defaultPaar(Team team, int paarNr, boolean nordSued) {
			Paar paar = team.getPaar(paarNr);
			if (paar != null)
				return paar;
			return nordSued ? team.getUnbekanntesNordSuedPaar() : team.getUnbekanntesOstWestPaar();
		}

		protected void setLineUp(LineUp lineUp) {
			if (planPaarnummern == null)
				planPaarnummern = lineUp.getPaarnummern();
			this.lineUp = lineUp;
		}

		/**
		 * Seats the players (home N, S, E, W, visiting N, S, E, W). Each side's NS pair is the first
		 * team pair of its N and S players, its EW pair the first other pair of its E and W
		 * players; otherwise the team's placeholder pair. The boards follow changed pair numbers.
		 */
		public void lineUp(Spieler homeNord, Spieler homeSued, Spieler homeOst, Spieler homeWest,
				Spieler visitingNord, Spieler visitingSued, Spieler visitingOst, Spieler visitingWest) {
			LineUp alt = getLineUp();
			Team home = getHomeTeam();
			Team visiting = getVisitingTeam();
			Paar homeNS = findePaar(home, homeNord, homeSued, null, true);
			Paar homeOW = findePaar(home, homeOst, homeWest, homeNS, false);
			Paar visitingNS = findePaar(visiting, visitingNord, visitingSued, null, true);
			Paar visitingOW = findePaar(visiting, visitingOst, visitingWest, visitingNS, false);
			LineUp neu = new LineUp(homeNS, homeOW, visitingNS, visitingOW, homeNord, homeSued, homeOst, homeWest,
					visitingNord, visitingSued, visitingOst, visitingWest);
			tauschePaarnummern(alt.getPaarnummern(), neu.getPaarnummern());
			setLineUp(neu);
			fireMatchChanged(true);
		}

		public void lineUp(LineUpSpieler s) {
			lineUp(s.getSpieler(0), s.getSpieler(1), s.getSpieler(2), s.getSpieler(3), s.getSpieler(4),
					s.getSpieler(5), s.getSpieler(6), s.getSpieler(7));
		}

		private Paar findePaar(Team team, Spieler s1, Spieler s2, Paar ausser, boolean nordSued) {
			for (Paar p : team.getPaare()) {
				if (p != ausser && p.matches(s1, s2))
					return p;
			}
			return nordSued ? team.getUnbekanntesNordSuedPaar() : team.getUnbekanntesOstWestPaar();
		}

		/**
		 * Renumbers the pairings on the segment's boards from the old to the new seat numbers, one
		 * exchange of two numbers at a time.
		 */
		private void tauschePaarnummern(int[] alt, int[] neu) {
			int[] akt = alt.clone();
			for (int i = 0; i < akt.length; i++) {
				int a = akt[i];
				int b = neu[i];
				if (a == b)
					continue;
				for (Board board : boards)
					board.tauscheOriginalePaarnummern(a, b);
				for (int j = 0; j < akt.length; j++) {
					if (akt[j] == a)
						akt[j] = b;
					else if (akt[j] == b)
						akt[j] = a;
				}
			}
		}

		/**
		 * @return true if a seat holds a player
		 */
		public boolean isLineUpChanged() {
			LineUpSpieler s = getLineUp().spieler;
			return s != null && Arrays.stream(s.spieler).anyMatch(Objects::nonNull);
		}

		// ------------------------------------------------------------------ sums

		public MatchBoardErgebnissumme getErgebnissumme() {
			return vorgegebeneErgebnissumme != null ? vorgegebeneErgebnissumme : getBerechneteErgebnissumme();
		}

		public MatchBoardErgebnissumme getBerechneteErgebnissumme() {
			List<Pair<FixedDecimal, FixedDecimal>> ergebnisse = new ArrayList<>();
			for (Board board : boards) {
				Map<Integer, FixedDecimal> teamErgebnis = board.getTeamErgebnis();
				ergebnisse.add(new Pair<>(teamErgebnis.get(homeTeam), teamErgebnis.get(visitingTeam)));
			}
			return getScoreverfahren().getErgebnissumme(ergebnisse, korrekturHome, korrekturVisiting);
		}

		public boolean isErgebnissummeGesetzt() {
			return vorgegebeneErgebnissumme != null;
		}

		/**
		 * Presets the sum of the segment; null clears it. Unscored pairings of the segment get an
		 * unknown score while a sum is preset.
		 */
		public void setErgebnissumme(MatchBoardErgebnissumme ergebnissumme) {
			if (Objects.equals(vorgegebeneErgebnissumme, ergebnissumme))
				return;
			vorgegebeneErgebnissumme = ergebnissumme;
			setUnbekannteScores(nr, ergebnissumme != null);
			ergebnisGeaendert();
		}

		public void setErgebnissumme(FixedDecimal plusPunkte, FixedDecimal minusPunkte) {
			setErgebnissumme(new MatchBoardErgebnissumme(getAnzahlBoards(), plusPunkte, minusPunkte));
		}

		public void setErgebnissumme(FixedDecimal plusHome, FixedDecimal minusHome, FixedDecimal plusVisiting,
				FixedDecimal minusVisiting) {
			setErgebnissumme(new MatchBoardSplitErgebnissumme(getAnzahlBoards(), plusHome, minusHome, plusVisiting,
					minusVisiting));
		}

		/**
		 * Puts an unknown score for the sum of segment {@code segmentNr} (0: the match) on every
		 * unscored pairing, or takes those unknown scores off again.
		 */
		private void setUnbekannteScores(int segmentNr, boolean setzen) {
			for (MatchBoardInfo mbinfo : getMatchBoardInfos()) {
				Board board = mbinfo.getBoard();
				for (boolean open : new boolean[] { true, false }) {
					Paarung p = open ? mbinfo.getOpen() : mbinfo.getClosed();
					MatchUnbekanntScore score = new MatchUnbekanntScore(Match.this, segmentNr, open);
					if (setzen && p.getScore() == null)
						board.setScore(p, score);
					else if (!setzen && score.equals(p.getScore()))
						board.resetScore(p);
				}
			}
		}

		public FixedDecimal getKorrekturHome() {
			return korrekturHome;
		}

		public FixedDecimal getKorrekturVisiting() {
			return korrekturVisiting;
		}

		public boolean isKorrekturGesetzt() {
			return korrekturHome != null || korrekturVisiting != null;
		}

		/**
		 * The correction is added inside the computed sum; (null, null) clears it.
		 */
		public void setKorrektur(FixedDecimal home, FixedDecimal visiting) {
			if (!Objects.equals(korrekturHome, home) || !Objects.equals(korrekturVisiting, visiting)) {
				korrekturHome = home;
				korrekturVisiting = visiting;
				ergebnisGeaendert();
			}
		}

		// ------------------------------------------------------------------ state

		public boolean isCompleted() {
			return isErgebnissummeGesetzt() || (isCompleted(true) && isCompleted(false));
		}

		/**
		 * @param open true for the open room, false for the closed room
		 */
		public boolean isCompleted(boolean open) {
			if (isErgebnissummeGesetzt())
				return true;
			for (Board board : boards) {
				MatchBoardInfo mbinfo = getMatchBoardInfo(board);
				if (mbinfo == null || (open ? mbinfo.getOpen() : mbinfo.getClosed()).getScore() == null)
					return false;
			}
			return true;
		}

		public boolean isEmpty() {
			return getAnzahlGespielteBoards() == 0 && !isErgebnissummeGesetzt() && !isKorrekturGesetzt();
		}

		public boolean isOhneScoreErfassung() {
			return getPaarungen().stream().allMatch(p -> p.getScore() == null);
		}

		// ================================================================== LineUp

		/**
		 * The four pairs of a segment and the eight seated players, who may differ from the pairs'
		 * own players.
		 */
		public static class LineUp {

			private final Paar homeNordSued;
			private final Paar homeOstWest;
			private final Paar visitingNordSued;
			private final Paar visitingOstWest;
			/** null: the seats follow the pairs' own players */
			private final LineUpSpieler spieler;

			/**
			 * Seats the pairs' own players, as they are when asked: N and E are spieler1, S and W
			 * spieler2.
			 */
			public LineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest) {
				this(homeNordSued, homeOstWest, visitingNordSued, visitingOstWest, null);
			}

			LineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest,
					Spieler homeNord, Spieler homeSued, Spieler homeOst, Spieler homeWest,
					Spieler visitingNord, Spieler visitingSued, Spieler visitingOst, Spieler visitingWest) {
				this(homeNordSued, homeOstWest, visitingNordSued, visitingOstWest, new LineUpSpieler(new Spieler[] {
						homeNord, homeSued, homeOst, homeWest, visitingNord, visitingSued, visitingOst, visitingWest }));
			}

			private LineUp(Paar homeNordSued, Paar homeOstWest, Paar visitingNordSued, Paar visitingOstWest,
					LineUpSpieler spieler) {
				this.homeNordSued = homeNordSued;
				this.homeOstWest = homeOstWest;
				this.visitingNordSued = visitingNordSued;
				this.visitingOstWest = visitingOstWest;
				this.spieler = spieler;
			}

			private int[] getPaarnummern() {
				return new int[] { homeNordSued.getNummer(), homeOstWest.getNummer(),
						visitingNordSued.getNummer(), visitingOstWest.getNummer() };
			}

			public Paar getHomeNordSued() {
				return homeNordSued;
			}

			public Paar getHomeOstWest() {
				return homeOstWest;
			}

			public Paar getVisitingNordSued() {
				return visitingNordSued;
			}

			public Paar getVisitingOstWest() {
				return visitingOstWest;
			}

			public Spieler getHomeNord() {
				return getSpieler().getSpieler(0);
			}

			public Spieler getHomeSued() {
				return getSpieler().getSpieler(1);
			}

			public Spieler getHomeOst() {
				return getSpieler().getSpieler(2);
			}

			public Spieler getHomeWest() {
				return getSpieler().getSpieler(3);
			}

			public Spieler getVisitingNord() {
				return getSpieler().getSpieler(4);
			}

			public Spieler getVisitingSued() {
				return getSpieler().getSpieler(5);
			}

			public Spieler getVisitingOst() {
				return getSpieler().getSpieler(6);
			}

			public Spieler getVisitingWest() {
				return getSpieler().getSpieler(7);
			}

			public LineUpSpieler getSpieler() {
				if (spieler != null)
					return spieler;
				return new LineUpSpieler(new Spieler[] { homeNordSued.getSpieler1(), homeNordSued.getSpieler2(),
						homeOstWest.getSpieler1(), homeOstWest.getSpieler2(), visitingNordSued.getSpieler1(),
						visitingNordSued.getSpieler2(), visitingOstWest.getSpieler1(), visitingOstWest.getSpieler2() });
			}

			/**
			 * @return true if all eight seats hold a player
			 */
			public boolean isVollstaendig() {
				return Arrays.stream(getSpieler().spieler).allMatch(Objects::nonNull);
			}
		}

		// ================================================================== LineUpSpieler

		/**
		 * The eight seats, home N, S, E, W, then visiting N, S, E, W. Every change gives a new
		 * instance.
		 */
		public static class LineUpSpieler {

			private static final List<Direction> SITZE = List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST,
					Direction.WEST);

			private final Spieler[] spieler;

			private LineUpSpieler(Spieler[] spieler) {
				this.spieler = spieler;
			}

			public LineUpSpieler setSpieler(int index, Spieler s) {
				Spieler[] neu = spieler.clone();
				neu[index] = s;
				return new LineUpSpieler(neu);
			}

			public LineUpSpieler setSpieler(boolean home, Direction dir, Spieler s) {
				return setSpieler((home ? 0 : 4) + SITZE.indexOf(dir), s);
			}

			/**
			 * @param raum 0 for the open room, 1 for the closed room; the home team sits NS in the
			 *            open room and EW in the closed room
			 */
			public LineUpSpieler setSpieler(int raum, Direction dir, Spieler s) {
				return setSpieler((raum == 0) == dir.isNorthSouth(), dir, s);
			}

			public Spieler getSpieler(int index) {
				return spieler[index];
			}

			/**
			 * @return the seat of the player, or -1
			 */
			public int indexOf(Spieler s) {
				for (int i = 0; i < spieler.length; i++) {
					if (s != null && s.isIdentisch(spieler[i]))
						return i;
				}
				return -1;
			}

			public boolean isHome(int index) {
				return index < 4;
			}

			public Direction getDirection(int index) {
				return SITZE.get(index % 4);
			}
		}
	}
}
