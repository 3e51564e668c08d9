/*
 * Session of a pair tournament whose single board series has session scope and is filled from the
 * encounters of its movement.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.movement.paar.PaarBegegnungDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.DurchgangsBoardserienScope;

public class PaarBegegnungDurchgang
                extends
                AbstractPaarDurchgang<PaarBegegnungDurchgangMovement>
                implements BegegnungDurchgang {

    public PaarBegegnungDurchgang(PaarturnierGruppe gruppe) {
        super(PaarBegegnungDurchgangMovement.class, gruppe);
    }

    @Override
    protected void initBoardserien() {
        // When assertions are enabled, this stops a second call from replacing a series that was
        // already built.
        assert (this.boardserie == null);
        this.boardserie = createBoardserie(new DurchgangsBoardserienScope());
        initBoardserie(this.boardserie, getMovement().getBegegnungen());
    }
}
