/*
 * Session movement for individual tournaments that gathers section movements through its
 * superclass. On demand it works out, from all the session's encounters, which players stay at one
 * table and whether every encounter of a round uses the same boards. Both results are cached in
 * berechneAttribute. The cache is cleared when a section is added, on reset and in clones.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.AbstractBegegnungDurchgangMovement;
import de.pelmetra.movement.AbteilungMovement;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.turnier.individual.IndividualBegegnungDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndividualBegegnungDurchgangMovement extends AbstractBegegnungDurchgangMovement<IndividualBegegnungAbteilungMovement> implements IndividualDurchgangMovement {

	/**
	 * Null means not yet computed. It also serves as the flag that tells berechneAttribute whether
	 * to run.
	 */
	private Set<Integer> stationaereSpieler;

	/**
	 * Set to false once two encounters in the same round use different boards. Until then it stays
	 * true.
	 */
	private boolean barometer = true;

	public IndividualBegegnungDurchgangMovement() {
		super(IndividualBegegnungAbteilungMovement.class);
	}

	public IndividualBegegnungDurchgangMovement(IndividualBegegnungAbteilungMovement abteilungMovement) {
		this();
		addAbteilungMovement(abteilungMovement);
	}

	@Override
	public IndividualBegegnungDurchgang createDurchgang(IndividualturnierGruppe gruppe) {
		return new IndividualBegegnungDurchgang(gruppe);
	}

	@Override
	public void addAbteilungMovement(AbteilungMovement abteilungMovement, List<Integer> startnummern) {
		super.addAbteilungMovement(abteilungMovement, startnummern);
		stationaereSpieler = null;
	}

	@Override
	public List<Integer> getPaarnummern() {
		return getTeilnehmernummern();
	}

	@Override
	public boolean isBarometer() {
		berechneAttribute();
		return barometer;
	}

	@Override
	public Set<Integer> getStationaerePaarnummern() {
		berechneAttribute();
		return Collections.unmodifiableSet(stationaereSpieler);
	}

	protected void berechneAttribute() {
		// The work runs only once until the cache is cleared.
		if (stationaereSpieler != null) {
			return;
		}

		stationaereSpieler = new HashSet<>();
		Map<Integer,Integer> stationaerTische = new HashMap<>();
		Map<Integer,List<Integer>> boardsInRunde = new HashMap<>();

		final Integer NICHT_STATIONAER = -1;

		for (Begegnung b:getBegegnungen()) {
			// Gives each table a key that is unique across sections: section 2, table 5 gives 205.
			// This assumes table numbers stay below 100.
			int tisch = b.getTisch()+b.getAbteilung()*100;
			for (Integer s:new Integer[] { Individualturnier.nr1(b.getNordSued()), 
					Individualturnier.nr2(b.getNordSued()), 
					Individualturnier.nr1(b.getOstWest()), 
					Individualturnier.nr2(b.getOstWest())}) {
				// A player seen at a second table key is marked with -1 and can no longer count as
				// stationary.
				Integer t = stationaerTische.get(s);
				if (t == null) {
					stationaerTische.put(s, tisch);
				} else if (!t.equals(tisch)) {
					stationaerTische.put(s, NICHT_STATIONAER);
				}
			}

			// After the first mismatch, board tracking stops for the rest of the loop by setting
			// the map to null.
			if (boardsInRunde != null) {
				List<Integer> boards = boardsInRunde.put(b.getRunde(), b.getBoardnummern());
				if (boards != null && !boards.equals(b.getBoardnummern())) {
					boardsInRunde = null;
					barometer = false;
				}
			}
		}

		for (Map.Entry<Integer,Integer> entry:stationaerTische.entrySet()) {
			if (!NICHT_STATIONAER.equals(entry.getValue())) {
				stationaereSpieler.add(entry.getKey());
			}
		}
	}

	@Override
	protected void reset() {
		super.reset();
		stationaereSpieler = null;
	}

	@Override
	public IndividualBegegnungDurchgangMovement clone() {
		IndividualBegegnungDurchgangMovement movement = (IndividualBegegnungDurchgangMovement) super.clone();
		// Clearing the cache makes the copy compute its own set on demand instead of using the
		// original's.
		movement.stationaereSpieler = null;
		return movement;
	}
}
