/*
 * Groups the Paarungen of one tisch in one runde of an abteilung of a Durchgang, and notifies
 * SlipListeners when the Paarungen or their boards change. setPaarungen keeps observedBoards equal
 * to the boards of the current Paarungen and attaches one shared BoardListener to each. Any
 * BoardEvent is therefore forwarded as a SlipEvent with the same structure flag. Replacing the
 * list itself fires a structural event.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

public class Slip implements Scorezettel {

	private final Durchgang durchgang;
	private final int abteilung;
	private final int tisch;
	private final int runde;
	/**
	 * Starts empty, so the constructor's setPaarungen call sees a change for any non-empty list.
	 */
	private List<Paarung> paarungen = Collections.emptyList();
	private final List<SlipListener> slipListenerList = new CopyOnWriteArrayList<>();
	private final Set<Board> observedBoards = new HashSet<>();
	/**
	 * A single instance serves all boards, so setPaarungen can remove it from each board.
	 */
	private final BoardListener boardListener = new BoardListener() {

		@Override
		public void changed(BoardEvent event) {
			fireSlipChanged(event.isStrukturGeaendert());
		}
	};

	public Slip(Durchgang durchgang, int abteilung, int tisch, int runde, List<Paarung> paarungen) {
		this.durchgang = durchgang;
		this.abteilung = abteilung;
		this.tisch = tisch;
		this.runde = runde;
		// Listeners can only be added after construction, so any event fired here reaches no one.
		setPaarungen(paarungen);
	}

	@Override
	public final Durchgang getDurchgang() {
		return durchgang;
	}

	public final int getAbteilung() {
		return abteilung;
	}

	public final int getTisch() {
		return tisch;
	}

	public final int getRunde() {
		return runde;
	}

	@Override
	public final List<Paarung> getPaarungen() {
		// Returns a read-only view of the stored list, which is the list object passed to
		// setPaarungen.
		return Collections.unmodifiableList(paarungen);
	}

	public final void setPaarungen(List<Paarung> paarungen) {
		// Equal lists keep the current listeners and fire nothing; a null list fails here.
		boolean changed = !paarungen.equals(this.paarungen);
		if (changed) {
			Set<Board> neueBoards = new HashSet<>();
			for (Paarung p : paarungen)
				neueBoards.add(p.getBoard());
			for (Iterator<Board> it = observedBoards.iterator(); it.hasNext();) {
				Board b = it.next();
				// Boards present in both sets are removed from neueBoards, so only new boards
				// remain afterwards. For example, with observed {A,B} and new {B,C}: A loses the
				// listener, B keeps it, and C gains it.
				if (!neueBoards.remove(b)) {
					b.removeBoardListener(boardListener);
					it.remove();
				}
			}
			for (Board b : neueBoards) {
				// Paarungen sharing a board collapse into one set entry, so each board gets the
				// listener once.
				if (observedBoards.add(b))
					b.addBoardListener(boardListener);
			}

		}
		this.paarungen = paarungen;
		if (changed)
			fireSlipChanged(true);
	}

	public void addSlipListener(SlipListener listener) {
		// A listener that is already registered is not added again.
		if (!slipListenerList.contains(listener))
			slipListenerList.add(listener);
	}

	public void removeSlipListener(SlipListener listener) {
		slipListenerList.remove(listener);
	}

	protected void fireSlipChanged(boolean strukturGeaendert) {
		SlipEvent event = new SlipEvent(this);
		event.setStrukturGeaendert(strukturGeaendert);
		// CopyOnWriteArrayList iterates a snapshot, so listeners may be added or removed during
		// dispatch.
		for (SlipListener listener : slipListenerList)
			listener.changed(event);
	}

	@Override
	public boolean isCompleted() {
		// An empty slip counts as completed.
		for (Paarung p : paarungen) {
			if (!p.isCompleted())
				return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return durchgang.getNummer() + abteilung + tisch + runde + paarungen.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		try {
			Slip slip = (Slip) o;
			if (slip != null && durchgang.equals(slip.durchgang) && abteilung == slip.abteilung && tisch == slip.tisch
					&& runde == slip.runde && paarungen.equals(slip.paarungen))
				return true;
			return false;
		} catch (ClassCastException e) {
			assert false : e;
			return false;
		}
	}

	@Override
	public String toString() {
		Gruppe gruppe = durchgang.getGruppe();
		// The abteilung name is shown if any Durchgang 1..getAnzahlDurchgaenge of the group needs
		// section labels, not only this one.
		boolean mitAbteilung = IntStream.rangeClosed(1, gruppe.getAnzahlDurchgaenge()).mapToObj(gruppe::getDurchgang)
				.map(Durchgang::getMovement).anyMatch(DurchgangMovement::isAbteilungsbezeichnungErforderlich);
		return Movements.ROUND() + " " + runde + " / " + Movements.TABLE() + " "
				+ (mitAbteilung ? durchgang.getMovement().getAbteilung(abteilung).getName() + " " : "") + tisch;
	}

}
