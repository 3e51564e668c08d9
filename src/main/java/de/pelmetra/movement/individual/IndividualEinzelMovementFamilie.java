/*
 * Base for a family of individual movements with a fixed ID. Subclasses state the allowed player
 * range and, for each player count, the limits and choices for regular rounds, and they supply the
 * section configuration panel. istErlaubt checks both ranges, and createKonfigurationsPanel wraps
 * the section panel in a single-session panel.
 */
package de.pelmetra.movement.individual;

import java.util.List;

public abstract class IndividualEinzelMovementFamilie<M extends IndividualAbteilungMovement, F extends IndividualEinzelMovementFamilie<M,F>> implements IndividualMovementFamilie {

	private final String id;

	protected IndividualEinzelMovementFamilie(String id) {
		this.id = id;
	}

	@Override
	public final String getID() {
		return id;
	}

	@Override
	public boolean istAuswaehlbar() {
		return true;
	}

	public abstract int getMinimumRegulaereRunden(int anzSpieler);

	public abstract int getMaximumRegulaereRunden(int anzSpieler);

	public abstract List<Integer> getMoeglicheRegulaereRunden(int anzSpieler);

	/**
	 * Unless a subclass overrides this, the optimum is the maximum round count for the given
	 * player count.
	 */
	public int getOptimumRegulaereRunden(int anzSpieler) {
		return getMaximumRegulaereRunden(anzSpieler);
	}

	public abstract int getMinimumSpielerzahl();

	public abstract int getMaximumSpielerzahl();

	/**
	 * Both bounds are inclusive. With players 8–20 and rounds 3–7, (12, 7) passes, while (12, 8)
	 * and (21, 5) fail.
	 */
	public boolean istErlaubt(int anzSpieler, int regulaereRunden) {
		if (anzSpieler < getMinimumSpielerzahl() || anzSpieler > getMaximumSpielerzahl()) {
			return false;
		}

		if (regulaereRunden < getMinimumRegulaereRunden(anzSpieler) || regulaereRunden > getMaximumRegulaereRunden(anzSpieler)) {
			return false;
		}

		return true;
	}

	@Override
	public IndividualMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new IndividualMovementFactory.EinzelDurchgangKonfigurationsPanel(createAbteilungKonfigurationsPanel());
	}

	public abstract IndividualAbteilungMovementKonfigurationsPanel<M,F> createAbteilungKonfigurationsPanel();

	@Override
	public final String toString() {
		return getName();
	}
}
