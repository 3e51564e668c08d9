/*
 * Builds a free combination of sessions step by step. A session made of encounters stays open in
 * aktDgMov so that sections can be added through addAbteilung, while any other session is appended
 * at once. Each addDurchgang and each done closes the open session first, so done must follow the
 * last session.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

public class PaarMultiSessionMovement extends PaarMovement {

	private PaarBegegnungDurchgangMovement aktDgMov;
	
	public PaarMultiSessionMovement() {
	}
	
	@Override
	public PaarMovementFamilie getMovementFamilie() {
		return PaarMultiSessionMovementFamilie.getInstance();
	}

	public void addDurchgang( final PaarDurchgangMovement dgMov ) {
		done();
		if(dgMov instanceof PaarBegegnungDurchgangMovement) {
			aktDgMov = (PaarBegegnungDurchgangMovement)dgMov;
		} else {
			addDurchgangMovement(dgMov);
		}
	}
	
	public void done() {
		if(aktDgMov != null) {
			addDurchgangMovement(aktDgMov);
			aktDgMov = null;
		}
	}
	
	/**
	 * Needs an open encounter session; without one the call fails on the null field.
	 */
	public void addAbteilung( final PaarAbteilungMovement abtMov, final List<Integer> paarnummernListe ) {
		aktDgMov.addAbteilungMovement(abtMov, paarnummernListe);
	}
	
	@Override
	public String getName() {
		return MovementNames.COMBI();
	}

	@Override
	public PaarMultiSessionMovement clone() {
		// The copy carries no open session.
		final PaarMultiSessionMovement movement = (PaarMultiSessionMovement)super.clone();
		movement.aktDgMov = null;
		return movement;
	}
	
}
