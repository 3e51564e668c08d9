/*
 * Declares what a session of a non-team group offers beyond a single-board-series session:
 * correction points kept per pair, withdrawal after a given round and board and its reset, and a
 * switch for calculating together with the previous session. Group and movement are narrowed to
 * their non-team types.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.SingleBoardserieDurchgang;

import java.util.List;

/**
 * Repräsentiert einen Durchgang in einer Nicht-Team-Gruppe.
 */
public interface NichtTeamDurchgang extends SingleBoardserieDurchgang
{
	boolean addKorrekturpunkte(Paar paar, Korrekturpunkte korrekturpunkte);

	void removeKorrekturpunkte(Paar paar, Korrekturpunkte korrekturpunkte);

	List<Korrekturpunkte> getKorrekturpunkte(Paar paar);

	void ausscheiden(int nachRunde, int nachBoard);

	void resetAusscheiden(int nachRunde, int nachBoard);

	@Override
	NichtTeamGruppe getGruppe();

	@Override
	NichtTeamDurchgangMovement getMovement();

	void setBerechnungMitVordurchgang(boolean berechnungMitVordurchgang);
	
}
