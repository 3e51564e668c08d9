/*
 * Base for pair-tournament sessions. It narrows the group to a pair-tournament group and creates a
 * pair desktop once a board series exists. It decides a pair's seating by comparing the pair's
 * number with the pairing's north/south pair number.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.gui.paar.PaarDesktop;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AbstractNichtTeamDurchgang;

public abstract class AbstractPaarDurchgang<T extends PaarDurchgangMovement> extends
                AbstractNichtTeamDurchgang<T> implements PaarDurchgang {

    protected AbstractPaarDurchgang(Class<T> durchgangMovementClass,
                    PaarturnierGruppe gruppe) {
        super(durchgangMovementClass, gruppe);
    }

    @Override
    protected PaarDesktop createDesktop() {
        // Without a board series there is nothing to show, so callers receive null instead of a
        // desktop.
        if (boardserie == null) {
            return null;
        }
        return new PaarDesktop(this);
    }

    @Override
    public PaarturnierGruppe getGruppe() {
        return (PaarturnierGruppe)super.getGruppe();
    }

    @Override
    protected boolean isNordSued(Paarung paarung, int paarNr) {
        if (paarung.getNordSued() == paarNr) {
            // Paar spielt Nord/Sued
            return true;
        }
        return false;
    }
}
