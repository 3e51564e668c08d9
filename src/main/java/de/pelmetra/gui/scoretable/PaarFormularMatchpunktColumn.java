package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.PaarFormularTable;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.scorezettel.Paarung;

import java.util.function.IntSupplier;

/**
 * Boardergebnis des Paares (bzw. Spielers), dem das Paarformular gehoert.
 */
public class PaarFormularMatchpunktColumn extends MatchpunktColumn {

	/**
	 * true: der Besitzer des Formulars ist ein Paar, false: ein Spieler (Individualturnier).
	 */
	private final boolean paar;

	public PaarFormularMatchpunktColumn(boolean paar, IntSupplier anzeigeScale) {
		super(true, anzeigeScale);
		this.paar = paar;
	}

	@Override
	public Object getValue(Paarung p) {
		// Individual results are kept under the player number, which is the form's owner then.
		return p.getBoard().getPaarErgebnis().get(((PaarFormularTable) getTable()).getScorezettel().getPaarNr());
	}

	@Override
	protected String headerTooltip() {
		return Scoring.MATCHPOINTS_ABBREVIATION() + " " + (paar ? BridgeTerms.PAIR() : BridgeTerms.PLAYER_NUMBER()); //$NON-NLS-1$
	}
}
