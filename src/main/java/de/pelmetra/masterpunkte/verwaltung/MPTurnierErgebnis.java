/*
 * Describes one tournament in a player's masterpoint collection: its name, its date, whether it
 * was entered by hand, and its group results. Each MPGruppenErgebnis appends itself through its
 * constructor. Results sort by date, then name, then the manual flag, and toString gives the
 * display text.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Spezielles Turnier der Masterpunktesammlung eines Spielers mit mehreren Gruppenergebnissen.
 */
public class MPTurnierErgebnis implements Comparable<MPTurnierErgebnis> {

	private final String turniername;
	private final Date datum;
	private final List<MPGruppenErgebnis> gruppenErgebnisse = new ArrayList<MPGruppenErgebnis>();
	private final boolean manuellErstellt;

	public MPTurnierErgebnis(String turniername, Date datum, boolean manuellErstellt) {
		this.turniername = turniername;
		this.datum = datum;
		this.manuellErstellt = manuellErstellt;
	}

	public String getTurniername() {
		return turniername;
	}

	public Date getDatum() {
		return datum;
	}

	/**
	 * @return Ob das Turnier manuell erfasst wurde.
	 */
	public boolean isManuellErstellt() {
		return manuellErstellt;
	}

	public void addGruppenErgebnis(MPGruppenErgebnis gruppenErgebnis) {
		gruppenErgebnisse.add(gruppenErgebnis);
	}

	/**
	 * @return Immutable. Alle Gruppenergebnisse dieses Turniers.
	 */
	public List<? extends MPGruppenErgebnis> getGruppenErgebnisse() {
		return Collections.unmodifiableList(gruppenErgebnisse);
	}

	@Override
	public int compareTo(MPTurnierErgebnis turnierErgebnis) {
		// Date decides first, then name. Boolean ordering puts false before true, so with equal
		// date and name the entry not added by hand sorts before the manual one.
		int res = datum.compareTo(turnierErgebnis.getDatum());

		if (res == 0) {
			res = turniername.compareTo(turnierErgebnis.getTurniername());

			if (res == 0) {
				res = ((Boolean)manuellErstellt).compareTo(turnierErgebnis.isManuellErstellt());
			}
		}

		return res;
	}
	
	@Override
	public String toString() {
		// The manual label in parentheses is appended only for tournaments entered by hand.
		return turniername + " - " + Utilities.getDatumString(getDatum()) + (isManuellErstellt() ? " (" + Masterpoints.MANUALLY_ADDED() + ")" : "");
	}
}
