/*
 * Specialises AbstractZuordnung for PaarturnierGruppe, handing the group and pair number to the
 * base.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.turnier.AbstractTurnier;

public class PaarZuordnung extends AbstractTurnier.AbstractZuordnung<PaarturnierGruppe> {
	public PaarZuordnung(PaarturnierGruppe gruppe, Integer paarnummer) {
		super(gruppe, paarnummer);
	}

}
