/*
 * Change notification whose source is either a Durchgang or a Gruppe, since only these two
 * constructors exist. Each getter returns the source as its own type or null, so exactly one of
 * them is non-null.
 */
package de.pelmetra.movement;

import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;

import java.util.EventObject;

public class MovementEvent extends EventObject {
	/*
	 * Die source eines MovementEvent ist entweder eine Gruppe oder ein Durchgang.
	 */
	public MovementEvent(Durchgang source) {
		super(source);
	}

	public MovementEvent(Gruppe source) {
		super(source);
	}

	public Durchgang getDurchgang() {
		Object source = getSource();
		return (source instanceof Durchgang) ? (Durchgang) source : null;
	}

	public Gruppe getGruppe() {
		Object source = getSource();
		return (source instanceof Gruppe) ? (Gruppe) source : null;
	}
}
