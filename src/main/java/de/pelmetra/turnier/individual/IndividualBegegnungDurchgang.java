/*
 * A session variant of the individual event that builds a single board series for its whole scope.
 * It fills that series from the match-ups its movement supplies.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.movement.individual.IndividualBegegnungDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.DurchgangsBoardserienScope;

public class IndividualBegegnungDurchgang extends AbstractIndividualDurchgang<IndividualBegegnungDurchgangMovement> implements BegegnungDurchgang {

	public IndividualBegegnungDurchgang(IndividualturnierGruppe gruppe) {
		super(IndividualBegegnungDurchgangMovement.class, gruppe);
	}

	@Override
	protected void initBoardserien() {
		// Must run only once, before any board series exists.
		assert (boardserie == null);
		boardserie = createBoardserie(new DurchgangsBoardserienScope());
		initBoardserie(boardserie, getMovement().getBegegnungen());
	}

}
