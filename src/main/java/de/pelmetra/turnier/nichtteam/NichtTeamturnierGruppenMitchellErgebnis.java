/*
 * Ranks North-South and East-West pairs of a Mitchell movement as two separate fields, so each
 * direction starts at rank 1. berechneRang splits the scored pairs by the movement's North-South
 * numbers and ranks each list on its own. It then resolves ties and re-sorts both lists through
 * the overridden sortiereNach. Finally it joins North-South then East-West into ergebnisListe
 * before handing out master points.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.movement.paar.PaarMovement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class NichtTeamturnierGruppenMitchellErgebnis extends NichtTeamturnierGruppenErgebnis {

	private List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisListeNS;
	private List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisListeOW;

	public NichtTeamturnierGruppenMitchellErgebnis(final NichtTeamGruppe gruppe, final int bisDurchgang, final int bisRunde) {
		super(gruppe, bisDurchgang, bisRunde);
	}

	@Override
	public boolean isMitchellMode() {
		return true;
	}

	@Override
	public List<NichtTeamturnierGruppenErgebnis.Ergebnis> getErgebnisListe(final int achse) {
		// Axis 0 is North-South and axis 1 is East-West; any other value throws.
		switch (achse) {
		case 0:
			return Collections.unmodifiableList(ergebnisListeNS);
		case 1:
			return Collections.unmodifiableList(ergebnisListeOW);
		default:
			throw new IllegalArgumentException("Parameter axis = " + achse);
		}
	}

	@Override
	protected void berechneRang() {
		ergebnisListeNS = new ArrayList<>();
		ergebnisListeOW = new ArrayList<>();

		// Assumes the group's movement is a PaarMovement; all pairs outside the North-South set
		// count as East-West.
		final Set<Integer> nordSuedPaarnummern = ((PaarMovement)gruppe.getMovement()).getNordSuedPaarnummern();
		for (final NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse.values())
			if (nordSuedPaarnummern.contains(erg.getPaar().getNummer()))
				ergebnisListeNS.add(erg);
			else
				ergebnisListeOW.add(erg);

		sortiereVor(ergebnisListeNS);
		sortiereVor(ergebnisListeOW);

		entscheideGleichstaende();

		// The override re-sorts both direction lists, which the recursive tie-break also relies
		// on.
		sortiereNach();

		ergebnisListe = new ArrayList<>();
		ergebnisListe.addAll(ergebnisListeNS);
		ergebnisListe.addAll(ergebnisListeOW);

		updateMP();
	}

	@Override
	protected void sortiereNach() {
		sortiereNach(ergebnisListeNS);
		sortiereNach(ergebnisListeOW);
	}

}
