package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.score.Wertung;
import de.pelmetra.scorezettel.Paarung;

import java.awt.Component;
import java.util.function.IntSupplier;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Spalte fuer das Boardergebnis (z.B. Matchpunkte) eines Paares.
 */
public class MatchpunktColumn extends PaarungScoreTableColumn {

	protected final boolean nordSued; // true=NS false=OW
	private final IntSupplier anzeigeScale;

	/**
	 * @param nordSued  fuer welche Achse das Ergebnis angezeigt wird
	 * @param anzeigeScale  Nachkommastellen der Anzeige, bei jeder Anzeige gelesen
	 */
	public MatchpunktColumn(boolean nordSued, IntSupplier anzeigeScale) {
		super(Mode.PAARUNG);
		this.nordSued = nordSued;
		this.anzeigeScale = anzeigeScale;
	}

	@Override
	public Object getValue(Paarung p) {
		return p.getBoard().getPaarErgebnis().get(nordSued ? p.getNordSued() : p.getOstWest());
	}

	@Override
	protected Object prototypeValue() {
		return UIProperties.PROTOTYPE_MP;
	}

	@Override
	protected String headerValue() {
		return getTable().getGruppe().getScoreverfahren().getBoardEinheitSummiert();
	}

	@Override
	protected String headerTooltip() {
		return Scoring.MATCHPOINTS_ABBREVIATION() + " " + (nordSued ? BridgeTerms.NORTH_SOUTH() : BridgeTerms.EAST_WEST()); //$NON-NLS-1$
	}

	@Override
	protected int getPadFactor() {
		return 1;
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return new ScoreTableColumnRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The scale is read on every paint, so a changed setting shows at once.
				Object text = value instanceof Wertung ? ((Wertung) value).toString(anzeigeScale.getAsInt()) : value;
				super.getTableCellRendererComponent(tbl, text, isSelected, hasFocus, row, column);
				setHorizontalAlignment(SwingConstants.RIGHT);
				return this;
			}
		};
	}
}
