/*
 * Stand-in for the federation's (DBV) client library, written from PelmeTra's calls; not the
 * federation's code. One team or pair with its players.
 */
package de.bridge_verband.turnier.upload;

import de.bridge_verband.turnier.Teilnehmer;

import java.util.List;

public interface IUplTeilnehmerUnit {
	void setTeamname(String name);

	void setLand(int land);

	List<Teilnehmer> getSpieler();

	Teilnehmer getSpieler(int index);

	void addSpieler(String name, String dbvNr, boolean guest);

	void setCP(String cp);
}
