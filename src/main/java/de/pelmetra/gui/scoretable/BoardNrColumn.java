/*
 * A read-only column showing each Paarung's board number, headed by the first letter of the
 * localized board term and sized for the two-digit value 99; a team table uses OPEN mode.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.i18n.Movements;
import de.pelmetra.scorezettel.Paarung;

public class BoardNrColumn extends PaarungScoreTableColumn {
	
	public BoardNrColumn() {
		this(false);
	}
	
	public BoardNrColumn(boolean team) {
        super(team ? Mode.OPEN : Mode.PAARUNG);
	}

	@Override
	protected String headerTooltip() {
		return Movements.BOARD();
	}

	@Override
	protected String headerValue() {
		return Movements.BOARD().substring(0, 1);
	}

	@Override
	protected Object prototypeValue(  ) {
		return 99;
	}
	
	@Override
	public Object getValue(Paarung p) {
		return p.getBoard().getNummer();
	}
	
	
}
