/*
 * Contract for a pair-tournament run movement: creating the run for a group, and answering the
 * Mitchell mode, north/south pair and stationary pair queries per run.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.util.Set;

public interface PaarDurchgangMovement extends NichtTeamDurchgangMovement {

        public PaarDurchgang createDurchgang(PaarturnierGruppe gruppe);

        @Override
        public PaarAbteilungMovement getAbteilungMovement(int abteilung);

        public boolean isMitchellMode();
        
        public Set<Integer> getNordSuedPaarnummern();
        
        public Set<Integer> getStationaerePaarnummern();

        @Override
        public PaarDurchgangMovement clone();
}
