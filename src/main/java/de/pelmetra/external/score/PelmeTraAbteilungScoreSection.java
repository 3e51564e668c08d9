/*
 * Presents one section of a pair session to external scoring, optionally narrowed to an inclusive
 * range of rounds. constrain normalises the requested bounds and either returns this or a new
 * immutable instance. getBegegnungen applies the round range to the movement's encounters, and
 * getBoardnummern, getDeals and isEmpty are all derived from that filtered list. Pair lookup and
 * seat assignment go straight to the group by pair number, while getPaarung finds a board's result
 * slip and retries with the board's original pair numbers. Equality and hashing cover the session,
 * the section and both bounds.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PelmeTraAbteilungScoreSection implements PelmeTraScoreSection {

	private final BegegnungDurchgang durchgang;
	private final int abteilung;
	/**
	 * Null means that end of the range is open: a null abRunde means round 1 and a null bisRunde
	 * means the session's last round.
	 */
	private final Integer abRunde;
	private final Integer bisRunde;

	public PelmeTraAbteilungScoreSection(BegegnungDurchgang durchgang, int abteilung) {
		this(durchgang, abteilung, null, null);
	}

	public PelmeTraAbteilungScoreSection(BegegnungDurchgang durchgang, int abteilung, Integer abRunde, Integer bisRunde) {
		this.durchgang = durchgang;
		this.abteilung = abteilung;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
	}

	private boolean isConstrained() {
		return (abRunde != null) || (bisRunde != null);
	}

	@Override
	public PelmeTraAbteilungScoreSection constrain(Integer abRunde, Integer bisRunde) {
		// A lower bound of 1 or less, or an upper bound at or past the last round, means no limit
		// and is stored as null. For example, with 7 rounds, constrain(1, 7) becomes (null, null).
		abRunde = (abRunde != null) && (abRunde > 1) ? abRunde : null;
		bisRunde = (bisRunde != null) && (bisRunde < this.getMaxExternRunde()) ? bisRunde : null;
		// If the effective range matches this instance's range, this instance is reused. For
		// example, an unconstrained section given constrain(0, 9) with 7 rounds returns itself.
		if ((this.getAbExternRunde() == ((abRunde != null) ? abRunde : 1)) && (this.getBisExternRunde() == ((bisRunde != null) ? bisRunde : this.getMaxExternRunde()))) {
			return this;
		}
		return new PelmeTraAbteilungScoreSection(this.durchgang, this.abteilung, abRunde, bisRunde);
	}

	@Override
	public void reInit() {
	}

	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		// Table, round and direction are ignored, because pair numbers map directly onto the
		// group's pairs.
		return this.durchgang.getGruppe().getPaar(paarNr);
	}

	@Override
	public void setSpieler(int paarNr, int table, Direction direction, Spieler spieler) {
		Paar paar = this.getPaar(paarNr, table, this.getAbExternRunde(), direction.isNorthSouth());
		if ((paar == null) || paar.isFehlpaar()) {
			return;
		}
		// North and East take slot 0 of the pair's player array, and South and West take slot 1.
		int index = ((direction == Direction.NORTH) || (direction == Direction.EAST)) ? 0 : 1;
		Spieler[] sp = paar.getSpielerArray();
		// Nothing happens when the seat already holds this player. Otherwise the incoming player
		// is first removed from the group, then the array is written back and the group's view is
		// told that names changed. A null player clears the seat without any removal.
		if (!Spieler.areIdentisch(spieler, sp[index])) {
			if (spieler != null) {
				this.durchgang.getGruppe().removeSpieler(spieler);
			}
			sp[index] = spieler;
			paar.setSpieler(sp[0], sp[1]);
			this.durchgang.getGruppe().getView().namenGeaendert();
		}
	}

	@Override
	public boolean getTeamLfdNrModus() {
		return false;
	}

	@Override
	public int getMaxExternRunde() {
		return this.durchgang.getRundenzahl();
	}

	@Override
	public int getAbExternRunde() {
		return (this.abRunde != null) ? this.abRunde : 1;
	}

	@Override
	public int getBisExternRunde() {
		return (this.bisRunde != null) ? this.bisRunde : this.getMaxExternRunde();
	}

	@Override
	public Collection<Begegnung> getBegegnungen() {
		List<Begegnung> unfiltered = this.durchgang.getMovement().getBegegnungenFuerAbteilung(this.abteilung);
		if (this.isConstrained()) {
			List<Begegnung> filtered = new ArrayList<>();
			for (Begegnung b : unfiltered) {
				// Both bounds are inclusive. For example, abRunde 3 and bisRunde 5 keep the
				// encounters of rounds 3, 4 and 5.
				if (((this.abRunde != null) && (b.getRunde() < this.abRunde)) || ((this.bisRunde != null) && (b.getRunde() > this.bisRunde))) {
					continue;
				}
				filtered.add(b);
			}
			return filtered;
		}
		// With no range set, the movement's own list is returned rather than a copy.
		return unfiltered;
	}

	@Override
	public Boardserie getBoardserie(int boardNr) {
		// The session has a single board series, so boardNr plays no part.
		return this.durchgang.getBoardserie();
	}

	@Override
	public Set<Boardserie> getBoardserien() {
		return Collections.singleton(this.durchgang.getBoardserie());
	}

	@Override
	public Collection<Deal> getDeals() {
		// Deals are looked up only for the board numbers played in the range, and boards that have
		// no deal are skipped. Without a DealSet, an empty set is returned.
		DealSet dealSet = this.durchgang.getBoardserie().getDealSet();
		if (dealSet != null) {
			List<Deal> deals = new ArrayList<>();
			for (int boardNr : this.getBoardnummern()) {
				Deal deal = dealSet.getDeal(boardNr);
				if (deal != null) {
					deals.add(deal);
				}
			}
			return deals;
		}
		return Collections.emptySet();
	}

	@Override
	public List<Integer> getBoardnummern() {
		// The TreeSet removes duplicates and sorts the numbers. For example, encounters with
		// boards [1, 2] and [2, 3] give [1, 2, 3].
		SortedSet<Integer> boardnummern = new TreeSet<>();
		for (Begegnung b : this.getBegegnungen()) {
			boardnummern.addAll(b.getBoardnummern());
		}
		return new ArrayList<>(boardnummern);
	}

	@Override
	public boolean isUniqueForBoardNr() {
		return true;
	}

	@Override
	public Paarung getPaarung(int boardNr, int table, int runde, int nordSued, int ostWest) {
		// Table and round are not used. A slip is found through its North-South pair and accepted
		// only if its East-West pair also matches.
		Board b = this.durchgang.getBoardserie().getBoard(boardNr);
		if (b != null) {
			Paarung p = b.getPaarung(nordSued);
			if ((p != null) && (p.getOstWest() == ostWest)) {
				return p;
			}
			// fall back to the original pair numbers if they differ
			int origNordSued = b.getOriginalePaarnummer(nordSued);
			int origOstWest = b.getOriginalePaarnummer(ostWest);
			if ((nordSued != origNordSued) || (ostWest != origOstWest)) {
				if (nordSued != origNordSued) {
					p = b.getPaarung(origNordSued);
				}
				if ((p != null) && (p.getOstWest() == origOstWest)) {
					return p;
				}
			}
		}
		return null;
	}

	@Override
	public BegegnungDurchgang getDurchgang() {
		return this.durchgang;
	}

	@Override
	public String getScoregruppe(int tisch) {
		// Every table in the section reports the session number as its score group.
		return Integer.toString(this.durchgang.getNummer());
	}

	@Override
	public boolean isUniqueScoregruppe() {
		return true;
	}

	@Override
	public Map<String, String> getValues() {
		Map<String, String> map = new LinkedHashMap<>();
		Gruppe gruppe = this.durchgang.getGruppe();
		Turnier turnier = gruppe.getTurnier();
		map.put(Event.TOURNAMENT(), turnier.getName());
		// The flight appears only when the tournament has several groups, and the session number
		// only when the group is not a single session.
		if (turnier.getAnzahlGruppen() > 1) {
			map.put(Event.FLIGHT(), gruppe.getName());
		}
		if (!gruppe.isEinzeldurchgang()) {
			map.put(Movements.SESSION(), Integer.toString(this.durchgang.getNummer()));
		}
		if (this.durchgang.getAnzahlAbteilungen() > 1) {
			map.put(Movements.SECTION(), gruppe.getAbteilungsname(this.durchgang.getNummer(), this.abteilung));
		}
		if (this.isConstrained()) {
			// The range is shown as, for example, "3 - 5", and only when a bound is set.
			map.put(Movements.ROUND(), this.getAbExternRunde() + " - " + this.getBisExternRunde());
		}
		return map;
	}

	@Override
	public boolean isStartUnmittelbarGeplant() {
		// A completed session is never about to start. Session 1 is ready at once, and any later
		// session is ready only once the session before it is completed.
		if (this.durchgang.isCompleted()) {
			return false;
		}
		int dgNr = this.durchgang.getNummer();
		if (dgNr == 1) {
			return true;
		}
		return this.durchgang.getGruppe().getDurchgang(dgNr - 1).isCompleted();
	}

	@Override
	public PelmeTraScoreSection getPreviousSection() {
		int dgNr = this.durchgang.getNummer();
		if (dgNr > 1) {
			Durchgang dg = this.durchgang.getGruppe().getDurchgang(dgNr - 1);
			// The previous session must also be a pair session with a section at this index. The
			// section returned from it is unconstrained.
			if ((dg instanceof BegegnungDurchgang) && (dg.getAnzahlAbteilungen() > this.abteilung)) {
				return new PelmeTraAbteilungScoreSection((BegegnungDurchgang) dg, this.abteilung);
			}
		}
		return null;
	}

	@Override
	public boolean isCompleted() {
		// Each of this section's slips on every board is checked. Incomplete slips outside the
		// round range are ignored, so a range with no pending slips, including one with no slips
		// at all, counts as completed.
		for (Board board : this.durchgang.getBoards()) {
			for (Paarung p : board.getPaarungen(this.abteilung)) {
				if (p.isCompleted()) {
					continue;
				}
				if (((this.abRunde != null) && (p.getRunde() < this.abRunde)) || ((this.bisRunde != null) && (p.getRunde() > this.bisRunde))) {
					continue;
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEmpty() {
		return this.getBegegnungen().isEmpty();
	}

	@Override
	public boolean isEingabeSpielernummernFreischaltbar() {
		// Player-number entry can be switched on as soon as any pair is still unnamed.
		for (Paar p : this.durchgang.getGruppe().getPaare(false, false)) {
			if (p.isUnbenannt()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.durchgang.getNummer(), this.abteilung, this.abRunde, this.bisRunde);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof PelmeTraAbteilungScoreSection other) {
			if (this.abteilung != other.abteilung) {
				return false;
			}
			if (!Objects.equals(this.durchgang, other.durchgang)) {
				return false;
			}
			if (!Objects.equals(this.abRunde, other.abRunde)) {
				return false;
			}
			if (!Objects.equals(this.bisRunde, other.bisRunde)) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
