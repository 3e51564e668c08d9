/*
 * Adapts a non-team group to an individual event. Table count comes from players divided by four.
 * The group view is created lazily and cached. Sessions are created by the movement at each index.
 * A packed partnership counts as a sit-out when either of its players is a sit-out.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.gui.individual.IndividualturnierGruppenView;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.turnier.AbstractNichtTeamGruppe;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class IndividualturnierGruppe extends AbstractNichtTeamGruppe<Individualturnier, IndividualDurchgang, IndividualMovement, IndividualSpieler> {
		
	private IndividualturnierGruppenView view;

	public IndividualturnierGruppe(String name, Individualturnier turnier) {
		super(name, turnier);		
	}

	@Override
	public BigDecimal getAnzahlTische() {
		// Four players per table. Example: 18 players give 18 × 0.25 = 4.5, shown as 4.50 after
		// rounding half up to two places.
		return new BigDecimal(getAnzahlPaare(false) * 0.25).setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public IndividualturnierGruppenView getView() {
		// Created on first use and reused afterwards, so every caller gets the same view instance.
		if (view == null) {
			view = new IndividualturnierGruppenView(this);
		}
		return view; 
	}

	@Override
	protected IndividualDurchgang createDurchgang(int index) {
		// The session's concrete type is chosen by the session movement at this index.
		return getMovement().getDurchgangMovement(index).createDurchgang(this);
	}

	@Override
	public boolean isFehlpaar(int paarnummer) {
		// The number is split, and each player number is checked with the inherited single-number
		// test.
		if (super.isFehlpaar(Individualturnier.nr1(paarnummer)) || super.isFehlpaar(Individualturnier.nr2(paarnummer))) {
			return true;
		}
		return false;
	}

}
