/*
 * Extends the team round movement contract with segment counts, a duplication capability flag, the
 * permitted board number range, a uniform numbering flag and the board-series scope class for a
 * round.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.BoardserienScope;

public interface FullTeamDurchgangMovement extends TeamDurchgangMovement {

	public int getAnzahlSegmente();
	
	public int getAnzahlSegmenteImSandkasten();

	public boolean isDuplizierfaehig();
        
        public int getMinimumBoardnummer();

        public int getMaximumBoardnummer();

        public boolean isEinheitlicheBoardnummern();
        
        public Class<? extends BoardserienScope> getBoardserienScope(final int runde);
}
