/*
 * Specialises AbstractZuordnung for TeamturnierGruppe, handing the group and team number to the
 * base.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.turnier.AbstractTurnier;

public class TeamZuordnung extends AbstractTurnier.AbstractZuordnung<TeamturnierGruppe> {
	public TeamZuordnung(TeamturnierGruppe gruppe, Integer teamnummer) {
		super(gruppe, teamnummer);
	}

}
