package de.pelmetra.gui.scoretable;

import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.Score;
import de.pelmetra.scorezettel.Paarung;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Spalte fuer den Score einer Achse: Nord-Sued ("+") oder Ost-West ("-"). Die Eingabe laeuft ueber
 * den Controller; waehrend sie laeuft, zeigt die Zelle die getippten Ziffern.
 */
public class ScoreColumn extends PaarungScoreTableColumn {

	protected final boolean nordSued; // true=NS false=OW

	/**
	 * Gefahrenlage der Achse je Zeile zeigen (die Zeilen gehoeren zu verschiedenen Boards).
	 */
	private final boolean gefahrenlageJeZeile;

	/**
	 * @param nordSued  fuer welche Achse der Score angezeigt wird
	 * @param gefahrenlageJeZeile  ob die Gefahrenlage der Achse je Zeile angezeigt wird
	 */
	public ScoreColumn(boolean nordSued, boolean gefahrenlageJeZeile) {
		super(Mode.PAARUNG);
		this.nordSued = nordSued;
		this.gefahrenlageJeZeile = gefahrenlageJeZeile;
	}

	public ScoreColumn(Mode mode, boolean nordSued) {
		super(mode);
		this.nordSued = nordSued;
		this.gefahrenlageJeZeile = true;
	}

	public boolean isNordSued() {
		return nordSued;
	}

	@Override
	public Object getValue(Paarung p) {
		Score score = p.getScore();
		if (score == null) {
			return null;
		}
		return nordSued ? score.getLeftString() : score.getRightString();
	}

	@Override
	public boolean isFocusable() {
		// Not editable through a cell editor, but Tab must stop here for the controller's input.
		return true;
	}

	@Override
	protected Object prototypeValue() {
		return UIProperties.PROTOTYPE_SCORE;
	}

	@Override
	protected String headerValue() {
		return nordSued ? "+" : "-"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String headerTooltip() {
		return (nordSued ? Terms.PLUS() : Terms.MINUS()) + " (" + (nordSued ? BridgeTerms.NORTH_SOUTH() : BridgeTerms.EAST_WEST()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Ob der Controller gerade in dieser Zelle eine Eingabe bearbeitet.
	 */
	private boolean isEingabeZelle(int row) {
		AbstractScoreTableController<?, ?> controller = getTable().controller;
		return controller != null && row == controller.activeRow
				&& controller.editMode == AbstractScoreTableController.EditMode.CHANGING
				&& controller.getColumnForEditColumn() == getModelIndex();
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return new ScoreColumnRenderer();
	}

	private class ScoreColumnRenderer extends ScoreTableColumnRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (isEingabeZelle(row)) {
				// The typed digits replace the stored score while the input is open.
				Integer zahl = getTable().controller.getEingabeZahl();
				value = zahl != null ? zahl.toString() : getTable().controller.eingabe.toString();
			}
			super.getTableCellRendererComponent(tbl, value, isSelected, hasFocus, row, column);
			setForeground(Color.BLACK);
			Paarung p = getPaarung(row);
			if (p != null) {
				if (p.isZweifelhaft() && !isEingabeZelle(row)) {
					// A doubtful score stays marked until Space confirms it.
					setBackground(hasFocus ? Styler.get().getDimmedOrangeBackground() : Styler.get().getOrangeBackground());
				}
				if (gefahrenlageJeZeile && p.getBoard() != null) {
					Vulnerability gefahrenlage = p.getBoard().getGefahrenlage();
					if (gefahrenlage != null && (nordSued ? gefahrenlage.isNorthSouthVulnerable() : gefahrenlage.isEastWestVulnerable())) {
						setForeground(Styler.get().getRedForeground());
					}
				}
			}
			return this;
		}
	}
}
