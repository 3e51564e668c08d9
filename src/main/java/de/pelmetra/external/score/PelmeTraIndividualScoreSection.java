/*
 * Presents one section of an individual session to external scoring, optionally narrowed to an
 * inclusive range of rounds. Each movement pair code holds two individual numbers, read with
 * Individualturnier.nr1 and nr2, and each of those numbers names a group entry whose first player
 * is that individual. getPaar combines two such entries into a new Paar, and setSpieler finds
 * which entry a seat belongs to before writing one player. Round filtering, boards, deals,
 * completion and equality work the same as in the pair-section class.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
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
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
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

public class PelmeTraIndividualScoreSection implements PelmeTraScoreSection {

	private final IndividualDurchgang durchgang;
	private final int abteilung;
	/**
	 * Null means that end of the range is open: a null abRunde means round 1 and a null bisRunde
	 * means the last round.
	 */
	private final Integer abRunde;
	private final Integer bisRunde;

	public PelmeTraIndividualScoreSection(IndividualDurchgang durchgang, int abteilung) {
		this(durchgang, abteilung, null, null);
	}

	public PelmeTraIndividualScoreSection(IndividualDurchgang durchgang, int abteilung, Integer abRunde, Integer bisRunde) {
		this.durchgang = durchgang;
		this.abteilung = abteilung;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
	}

	private boolean isConstrained() {
		return (abRunde != null) || (bisRunde != null);
	}

	@Override
	public PelmeTraIndividualScoreSection constrain(Integer abRunde, Integer bisRunde) {
		// A lower bound of 1 or less, or an upper bound at or past the last round, is stored as
		// null. For example, with 6 rounds, constrain(1, 6) becomes (null, null) and returns this
		// when unconstrained.
		abRunde = (abRunde != null) && (abRunde > 1) ? abRunde : null;
		bisRunde = (bisRunde != null) && (bisRunde < this.getMaxExternRunde()) ? bisRunde : null;
		if ((this.getAbExternRunde() == ((abRunde != null) ? abRunde : 1)) && (this.getBisExternRunde() == ((bisRunde != null) ? bisRunde : this.getMaxExternRunde()))) {
			return this;
		}
		return new PelmeTraIndividualScoreSection(this.durchgang, this.abteilung, abRunde, bisRunde);
	}

	@Override
	public void reInit() {
	}

	@Override
	public Paar getPaar(int paarNr, int table, int runde, boolean nordSued) {
		// The method scans the encounters at this table for the requested round and reads the
		// North-South or East-West code. The first number must equal paarNr; otherwise the
		// assertion fires and null is returned. If no encounter at the table has that round, the
		// result is also null.
		for (Begegnung b : this.durchgang.getMovement().getBegegnungenFuerTisch(this.abteilung, table)) {
			if (b.getRunde() != runde) {
				continue;
			}
			int pnr = nordSued ? b.getNordSued() : b.getOstWest();
			int nr1 = Individualturnier.nr1(pnr);
			int nr2 = Individualturnier.nr2(pnr);
			if (nr1 != paarNr) {
				assert false : nr1 + "/" + paarNr;
				return null;
			}
			Gruppe g = this.durchgang.getGruppe();
			Paar p1 = g.getPaar(nr1);
			Paar p2 = g.getPaar(nr2);
			// The result is a new Paar, not a group entry. It pairs the first player of entry nr1
			// with the first player of entry nr2, and leaves a side empty where an entry is
			// missing.
			return new Paar(nr1, p1 != null ? p1.getSpieler1() : null, p2 != null ? p2.getSpieler1() : null);
		}
		return null;
	}

	@Override
	public void setSpieler(int paarNr, int table, Direction direction, Spieler spieler) {
		List<Begegnung> begegnungen = this.durchgang.getMovement().getBegegnungenFuerTisch(this.abteilung, table);
		if (begegnungen.isEmpty()) {
			return;
		}
		// The seat code is read from the table's first encounter, whatever its round. paarNr must
		// match the side's first number. North and East keep that number, while South and West
		// switch to the second. For example, if the code reads as 4 and 9, South writes to entry
		// 9.
		Begegnung b = begegnungen.get(0);
		if (direction.isNorthSouth()) {
			if (Individualturnier.nr1(b.getNordSued()) != paarNr) {
				assert false : paarNr;
				return;
			}
			if (direction == Direction.SOUTH) {
				paarNr = Individualturnier.nr2(b.getNordSued());
			}
		} else {
			if (Individualturnier.nr1(b.getOstWest()) != paarNr) {
				assert false : paarNr;
				return;
			}
			if (direction == Direction.WEST) {
				paarNr = Individualturnier.nr2(b.getOstWest());
			}
		}
		Paar paar = this.durchgang.getGruppe().getPaar(paarNr);
		if ((paar == null) || paar.isFehlpaar()) {
			return;
		}
		// Nothing happens when the entry already holds this player. Otherwise the incoming player
		// is removed from the group, stored as the entry's only player, and the view is told that
		// names changed.
		if (!Spieler.areIdentisch(spieler, paar.getSpieler1())) {
			if (spieler != null) {
				this.durchgang.getGruppe().removeSpieler(spieler);
			}
			paar.setSpieler(spieler, null);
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
				// Both bounds are inclusive. With no bound set, the movement's own list is
				// returned.
				if (((this.abRunde != null) && (b.getRunde() < this.abRunde)) || ((this.bisRunde != null) && (b.getRunde() > this.bisRunde))) {
					continue;
				}
				filtered.add(b);
			}
			return filtered;
		}
		return unfiltered;
	}

	@Override
	public Boardserie getBoardserie(int boardNr) {
		// A single board series serves the whole session, so boardNr is ignored.
		return this.durchgang.getBoardserie();
	}

	@Override
	public Set<Boardserie> getBoardserien() {
		return Collections.singleton(this.durchgang.getBoardserie());
	}

	@Override
	public Collection<Deal> getDeals() {
		// Deals are collected only for boards played within the range, and boards with no deal are
		// skipped. Without a DealSet, the result is empty.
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
		// The TreeSet removes duplicates and sorts the numbers. For example, boards [1, 2] and [2,
		// 3] give [1, 2, 3].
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
		Board b = this.durchgang.getBoardserie().getBoard(boardNr);
		if (b != null) {
			// Table and round are ignored. A slip is found by its North-South code and accepted
			// when the first number of its East-West code equals ostWest.
			Paarung p = b.getPaarung(nordSued);
			if ((p != null) && Individualturnier.nr1(p.getOstWest()) == ostWest) {
				return p;
			}
		}
		return null;
	}

	@Override
	public IndividualDurchgang getDurchgang() {
		return this.durchgang;
	}

	@Override
	public String getScoregruppe(int tisch) {
		// Every table reports the session number as its score group.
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
		// Keys keep insertion order. The flight is added only when the tournament has several
		// groups, the session only when the group is not a single session, and the round range,
		// such as "2 - 4", only when constrained.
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
			map.put(Movements.ROUND(), this.getAbExternRunde() + " - " + this.getBisExternRunde());
		}
		return map;
	}

	@Override
	public boolean isStartUnmittelbarGeplant() {
		// A completed session is not about to start. Session 1 is ready at once, and any later
		// session is ready once the session before it is completed.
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
			// The section returned is unconstrained, and only when the previous session is
			// individual and has a section at this index.
			if ((dg instanceof IndividualDurchgang) && (dg.getAnzahlAbteilungen() > this.abteilung)) {
				return new PelmeTraIndividualScoreSection((IndividualDurchgang) dg, this.abteilung);
			}
		}
		return null;
	}

	@Override
	public boolean isCompleted() {
		// Incomplete slips outside the round range are ignored, so a section with no pending slips
		// in range counts as completed.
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
		// Player-number entry can be switched on when any entry in the group is unnamed.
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
		if (obj instanceof PelmeTraIndividualScoreSection other) {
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
