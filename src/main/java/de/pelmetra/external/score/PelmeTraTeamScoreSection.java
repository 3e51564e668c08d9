/*
 * Builds a score section for one segment of one round of a team session in one room, open or
 * closed. It does this by collecting the segments of the round's non-sandbox matches, keyed by
 * their table number in that room. reInit fills this table map, and every other query reads it:
 * encounters are filtered by the room index, board series and deals are merged by board number,
 * pairings and pairs are looked up by table, and completion is checked segment by segment. Board
 * queries return null when one board number belongs to different series. getPreviousSection steps
 * back one segment, or to the last non-empty segment of the previous round, and
 * isStartUnmittelbarGeplant uses that to decide whether this section is next.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.MatchBoardInfo;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Score-Section für ein Segment einer Runde eines Team-Durchgangs in einem Raum (open oder closed)
 *
 */
public class PelmeTraTeamScoreSection extends AbstractPelmeTraTeamScoreSection {

	/**
	 * @param durchgang
	 * @param runde
	 *            Runde im Durchgang
	 * @param segment
	 *            Segment der Matches dieser Runde
	 * @param offen
	 *            true für den offenen Raum, sonst geschlossener Raum
	 */
	public PelmeTraTeamScoreSection(TeamDurchgang durchgang, int runde, int segment, boolean offen) {
		this.durchgang = durchgang;
		this.runde = runde;
		this.segment = segment;
		// The room index 0 or 1 is compared with Begegnung.getAbteilung and also picks open or
		// closed tables, pairings and completion flags.
		this.abteilung = offen ? 0 : 1;
		// reInit must run here because segmente is only assigned there, and every other method
		// dereferences it.
		reInit();
	}

	private final TeamDurchgang durchgang;

	private final int runde;

	private final int segment;

	/**
	 * 0 = open, 1 = closed
	 */
	private final int abteilung;

	/**
	 * Segmente nach Tischnummer im jeweiligen Raum
	 */
	private Map<Integer, Match.Segment> segmente;

	@Override
	public void reInit() {
		// A fresh map replaces the old one, so calling reInit again reflects the current matches.
		// Matches without this segment number are skipped, so the section may be empty. If two
		// matches share a table number in this room, the later put overwrites the earlier.
		segmente = new HashMap<>();
		for (Match match : durchgang.getMatchesFuerRunde(runde)) {
			if (!match.isSandkastenMatch()) {
				Match.Segment seg = match.getSegment(segment);
				if (seg != null) {
					if (abteilung == 0) {
						segmente.put(match.getTischOpen(), seg);
					} else {
						segmente.put(match.getTischClosed(), seg);
					}
				}
			}
		}
	}

	@Override
	public PelmeTraTeamScoreSection constrain(Integer abExternRunde, Integer bisExternRunde) {
		assert false;
		return this;
	}

	@Override
	public int getAbExternRunde() {
		// The section counts as a single external round, so start, end and maximum are all fixed
		// at 1.
		return 1;
	}

	@Override
	public int getBisExternRunde() {
		return 1;
	}

	@Override
	public int getMaxExternRunde() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return segmente.isEmpty();
	}

	@Override
	public Collection<Begegnung> getBegegnungen() {
		List<Begegnung> begegnungen = new ArrayList<>();
		for (Match.Segment seg : segmente.values()) {
			Pair<Begegnung, Begegnung> beg = seg.getBegegnungen();
			// Each segment holds two encounters, and only those whose room index equals this
			// section's are collected, so encounters of the other room are left out.
			if (beg.first().getAbteilung() == abteilung) {
				begegnungen.add(beg.first());
			}
			if (beg.second().getAbteilung() == abteilung) {
				begegnungen.add(beg.second());
			}
		}
		return begegnungen;
	}

	@Override
	public Boardserie getBoardserie(int boardNr) {
		Boardserie boardserie = null;
		// Finds the one series containing boardNr across all tables. It returns null if no segment
		// has the board, or if two different series have a board with this number. For example,
		// board 5 found in series A at table 1 and series B at table 2 gives null.
		for (Match.Segment seg : segmente.values()) {
			Boardserie serie = seg.getBoardserie();
			Board b = serie.getBoard(boardNr);
			if (b != null) {
				if (serie != boardserie) {
					if (boardserie == null) {
						boardserie = serie;
					} else {
						return null; // Boardnummer in mehreren Serien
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

	private SortedMap<Integer, Boardserie> getBoardserienMap() {
		// The TreeMap keeps board numbers ascending, which gives getBoardnummern and getDeals
		// their order. put returns the previous series, so the same number in the same series is
		// accepted, but a different series makes the whole map null.
		SortedMap<Integer, Boardserie> serien = new TreeMap<>();
		for (Match.Segment seg : segmente.values()) {
			for (Board b : seg.getBoards()) {
				int boardNr = b.getNummer();
				Boardserie bs = b.getBoardserie();
				Boardserie oldBs = serien.put(boardNr, bs);
				if (oldBs != null && oldBs != bs) {
					return null; // Boards mit gleicher Nummer in mehreren Serien
				}
			}
		}
		return serien;
	}

	@Override
	public Collection<Deal> getDeals() {
		Map<Integer, Boardserie> serien = getBoardserienMap();
		if (serien == null) {
			return null;
		}
		List<Deal> deals = new ArrayList<>();

		// Each board number is looked up in its series' deal set. Boards whose series has no deal
		// set, or no deal for that number, are skipped, so the list can be shorter than the board
		// count.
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

	@Override
	public List<Integer> getBoardnummern() {
		SortedMap<Integer, Boardserie> serien = getBoardserienMap();
		if (serien == null) {
			return null;
		}
		return new ArrayList<>(serien.keySet());
	}

	@Override
	public boolean isUniqueForBoardNr() {
		if (getBoardserienMap() != null) { // Boards mit gleicher Nummer nicht in verschiedenen Serien
			return true;
		}
		return false;
	}

	@Override
	public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
		// Only this section's own round is searched. The table selects the segment, the board
		// number selects the board, and the room selects open or closed pairing from the match
		// board info.
		if (runde == this.runde) {
			Match.Segment seg = segmente.get(table);
			if (seg != null) {
				for (Board b : seg.getBoards()) {
					if (b.getNummer() == boardNr) {
						MatchBoardInfo mbinfo = seg.getMatch().getMatchBoardInfo(b);
						Paarung p = (abteilung == 0) ? mbinfo.getOpen() : mbinfo.getClosed();
						// Pair numbers are compared modulo 100, so 312 matches 12. The second test
						// also accepts the pairing with NS and EW swapped.
						if ((p.getNordSued() % 100 == nordSued % 100) && (p.getOstWest() % 100 == ostWest % 100)) {
							return p;
						}
						if ((p.getNordSued() % 100 == ostWest % 100) && (p.getOstWest() % 100 == nordSued % 100)) {
							return p;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public Durchgang getDurchgang() {
		return durchgang;
	}

	@Override
	protected void setSpieler(int paarNr, int table, boolean nordSued, Spieler spieler1, Spieler spieler2) {
		super.setSpieler(paarNr, table, nordSued, spieler1, spieler2);
		// After the base class records the players, the lineup of the table's segment is updated.
		// A table with no segment here throws, and the NS pair is set from NORTH, otherwise from
		// EAST.
		Match.Segment seg = segmente.get(table);
		if (seg == null) {
			throw new IllegalArgumentException(Bridgemate.SEGMENT_NOT_FOUND());
		}
		Direction direction = nordSued ? Direction.NORTH : Direction.EAST;
		setLineUp(seg, abteilung == 0, direction, spieler1, spieler2);
	}

	@Override
	public boolean getTeamLfdNrModus() {
		return true;
	}

	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		Match.Segment seg = segmente.get(table);
		if (seg != null) {
			Match match = seg.getMatch();
			Match.Segment.LineUp lineUp = seg.getLineUp();
			Paar paar;
			Spieler first, second;
			// In the open room the home team sits NS and the visitors EW, and the closed room
			// reverses this. Each assert checks that the last two digits of paarNr match the
			// expected team number.
			if (abteilung == 0) {
				if (nordSued) {
					assert paarNr % 100 == match.getHomeTeamNr() % 100;
					paar = lineUp.getHomeNordSued();
					first = lineUp.getHomeNord();
					second = lineUp.getHomeSued();
				} else {
					assert paarNr % 100 == match.getVisitingTeamNr() % 100;
					paar = lineUp.getVisitingOstWest();
					first = lineUp.getVisitingOst();
					second = lineUp.getVisitingWest();
				}
			} else {
				if (nordSued) {
					assert paarNr % 100 == match.getVisitingTeamNr() % 100;
					paar = lineUp.getVisitingNordSued();
					first = lineUp.getVisitingNord();
					second = lineUp.getVisitingSued();
				} else {
					assert paarNr % 100 == match.getHomeTeamNr() % 100;
					paar = lineUp.getHomeOstWest();
					first = lineUp.getHomeOst();
					second = lineUp.getHomeWest();
				}
			}
			// When the lineup's players differ from those stored in the pair, a new Paar with the
			// same number and the lineup's players is returned instead.
			if (!Spieler.areIdentisch(first, paar.getSpieler1()) || !Spieler.areIdentisch(second, paar.getSpieler2())) {
				paar = new Paar(paar.getNummer(), first, second);
			}
			return paar;
		} else {
			// Tables with no segment in this section fall back to the group's pair with that
			// number.
			return durchgang.getGruppe().getPaar(paarNr);
		}
	}

	@Override
	public String getScoregruppe(int tisch) {
		Match.Segment seg = segmente.get(tisch);
		// The group key uses the session number, the match's open-room round and table, and the
		// segment. For example, session 2, open round 3, segment 1 and open table 5 give
		// "2.R3#1.T5". Unknown tables use 0 for round and table. Both rooms of one match share the
		// key, which fits isUniqueScoregruppe returning false.
		int r = seg != null ? seg.getMatch().getRundeOpen() : 0;
		int t = seg != null ? seg.getMatch().getTischOpen() : 0;
		return durchgang.getNummer() + ".R" + r + "#" + segment + ".T" + t;
	}

	@Override
	public boolean isUniqueScoregruppe() {
		return false;
	}

	@Override
	public Map<String, String> getValues() {
		// LinkedHashMap keeps the labels in insertion order. Flight is added only with more than
		// one group, and session only when the group is not isEinzeldurchgang.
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
		map.put(BridgeTerms.SEGMENT(), Integer.toString(segment));
		map.put(BridgeTerms.ROOM(), abteilung == 0 ? BridgeTerms.OPEN() : BridgeTerms.CLOSED());
		return map;
	}

	@Override
	public PelmeTraScoreSection getPreviousSection() {
		if (segment > 1) {
			return new PelmeTraTeamScoreSection(durchgang, runde, segment - 1, abteilung == 0);
		} else if (runde > 1) {
			// (runde>1; segment=1)
			PelmeTraTeamScoreSection section1, section2 = null;
			// Builds sections for segments 1, 2, … of the previous round in the same room until
			// one is empty. section1 trails by one, so it ends as the last non-empty segment. For
			// example, segments 1 and 2 present and 3 empty returns segment 2. If segment 1 is
			// already empty, null is returned.
			int seg = 0;
			do {
				section1 = section2;
				section2 = new PelmeTraTeamScoreSection(durchgang, runde - 1,++ seg, abteilung == 0);
			} while (!section2.isEmpty());
			return section1;
		} else {
			return null;
		}
	}

	@Override
	public boolean isStartUnmittelbarGeplant() {
		// A completed section is never pending. Otherwise it is due next when there is no previous
		// section or that section is completed.
		if (isCompleted()) {
			return false;
		}
		PelmeTraScoreSection section = getPreviousSection();
		if (section == null || section.isCompleted()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCompleted() {
		// With no segments the loop does not run, so an empty section counts as completed.
		for (Match.Segment seg : segmente.values()) {
			if (!seg.isCompleted(abteilung == 0)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEingabeSpielernummernFreischaltbar() {
		// Returns true as soon as either pair seated in this room at any table, using the seating
		// in getPaar, is unnamed.
		for (Match.Segment seg : segmente.values()) {
			Match.Segment.LineUp lineUp = seg.getLineUp();
			Paar p1, p2;
			if (abteilung == 0) {
				p1 = lineUp.getHomeNordSued();
				p2 = lineUp.getVisitingOstWest();
			} else {
				p1 = lineUp.getVisitingNordSued();
				p2 = lineUp.getHomeOstWest();
			}
			if (p1.isUnbenannt() || p2.isUnbenannt()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Identity is room, session, round and segment; the segment map is left out, so separately
		// constructed sections for the same slot are equal.
		return Objects.hash(abteilung, durchgang, runde, segment);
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
		PelmeTraTeamScoreSection other = (PelmeTraTeamScoreSection) obj;
		if (abteilung != other.abteilung) {
			return false;
		}
		if (!Objects.equals(durchgang, other.durchgang)) {
			return false;
		}
		if (runde != other.runde) {
			return false;
		}
		if (segment != other.segment) {
			return false;
		}
		return true;
	}

}
