/*
 * Whole individual movement made of session movements, numbered from 1. It treats pairs as
 * individual starters, reads the family from the first section of session 1, counts as stationary
 * only the players who are stationary in every session, and splits players into scored and
 * unscored by whether they took part in every session up to a given one.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.AbstractMovement;
import de.pelmetra.movement.NichtTeamMovement;
import de.pelmetra.util.Pair;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IndividualMovement extends AbstractMovement<IndividualDurchgangMovement> implements NichtTeamMovement {

	public static final int MAX_BOARDS_DURCHGANG = 99;

	protected IndividualMovement() {
	}

	public IndividualMovement(IndividualDurchgangMovement durchgangMovement) {
		super(durchgangMovement);
	}

	public IndividualMovementFamilie getMovementFamilie() {
		// Sessions are numbered from 1 and sections from 0.
		return getDurchgangMovement(1).getAbteilungMovement(0).getMovementFamilie();
	}

	@Override
	public final int getAnzahlPaare() {
		return getAnzahlStarter();
	}

	@Override
	public boolean isMitchellMode() {
		return false;
	}

	@Override
	public Set<Integer> getStationaerePaarnummern() {
		Set<Integer> stationaer = new HashSet<>();
		// Intersection over all sessions: a player stationary in session 1 but not in session 2 is
		// left out.
		stationaer.addAll(getDurchgangMovement(1).getStationaerePaarnummern());

		for (int i=2; i<=getAnzahlDurchgaenge(); i++) {
			stationaer.retainAll(getDurchgangMovement(i).getStationaerePaarnummern());
		}

		return stationaer;
	}

	@Override
	public Pair<Set<Integer>,Set<Integer>> getPaarnummernFuerWertung(int bisDurchgang) {
		Set<Integer> ohneWertung = new HashSet<>();
		// Players start as scored if they are in session 1. A player missing from any later
		// session up to bisDurchgang moves to unscored for good.
		Set<Integer> mitWertung = new HashSet<>(getDurchgangMovement(1).getTeilnehmernummern());

		if (getAnzahlDurchgaenge() > 1) {

			for (int i=2; i<=bisDurchgang; i++) {
				Set<Integer> dgPaarnummern = new HashSet<>(getDurchgangMovement(i).getTeilnehmernummern());
				Iterator<Integer> iter = mitWertung.iterator();
				while (iter.hasNext()) {
					Integer nr = iter.next();
					// remove both tests membership and takes the player out. What is left in
					// dgPaarnummern are players new in this session, who are unscored. Example:
					// sessions {1,2,3} and {2,3,4} give scored {2,3} and unscored {1,4}.
					if (!dgPaarnummern.remove(nr)) {
						ohneWertung.add(nr);
						iter.remove();
					}
				}
				ohneWertung.addAll(dgPaarnummern);
			}
		}

		return new Pair<>(mitWertung, ohneWertung);
	}

	@Override
	public IndividualMovement clone() {
		return (IndividualMovement) super.clone();
	}
}
