/*
 * Specialises AbstractZuordnung for IndividualturnierGruppe, passing the group and number straight
 * to the base constructor.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.turnier.AbstractTurnier;

public class IndividualZuordnung extends AbstractTurnier.AbstractZuordnung<IndividualturnierGruppe> {
	public IndividualZuordnung(IndividualturnierGruppe gruppe, Integer paarnummer) {
		super(gruppe, paarnummer);
	}
}
