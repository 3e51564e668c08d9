/*
 * Shows and edits the team result for the North-South or East-West team of each pairing's board.
 * The team number comes from the board's TeamturnierGruppe and keys both the board's team result
 * map and its abweichendes team result. The renderer rescales values to the display scale from the
 * supplier, shows negative values in red and gives the cell a yellow background when the board
 * marks the result as abweichend. setValue parses the edited text, rounds it to the group's
 * secondary decimal places and stores it. Blank or unparsable input stores null.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.FixedDecimalTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.util.function.IntSupplier;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TeamMatchpunktColumn extends PaarungScoreTableColumn {

	/**
	 * Chooses whether the team number comes from the pairing's North-South or East-West pair.
	 */
	private final boolean nordSued; // true=NS false=OW
	/**
	 * Read on every render, so a change in display scale shows without rebuilding the column.
	 */
	protected final IntSupplier anzeigeScaleSupplier;

	private final TableCellRenderer matchpunktRenderer = new FixedDecimalTableCellRenderer() {

		// Right padding of half the font size, layered inside the cell's border at each render.
		Border border = new EmptyBorder(0, 0, 0, UIProperties.getFontSize()/2);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Anything other than a FixedDecimal, null included, renders as an empty value.
			FixedDecimal mp = value instanceof FixedDecimal ?
					((FixedDecimal)value).setScale(anzeigeScaleSupplier.getAsInt()).stripTrailingFractionalZeros() : null;
			super.getTableCellRendererComponent(table, mp, isSelected, hasFocus, row, column);
			setHorizontalAlignment(SwingConstants.RIGHT);
			// When mp is null the foreground is left as the superclass set it.
			if (mp != null) setForeground(mp.signum()<0 ? Styler.get().getRedForeground() : Color.BLACK);
			Paarung p = getPaarung(row);
			// Yellow marks a board whose stored team result for this team is flagged as
			// abweichend. Otherwise the cell uses the normal row background.
			if (p != null && p.getBoard().isAbweichendesTeamErgebnis(getTeamNr(p))) {
				setBackground(Color.YELLOW);
			}else {
				setBackground(((AbstractScoreTable)table).getBackground(row, hasFocus));
			}
			setBorder(BorderFactory.createCompoundBorder(getBorder(), border));
			return this;
		}
	};

	public TeamMatchpunktColumn(boolean nordSued, IntSupplier anzeigeScaleSupplier) {
		this(Mode.PAARUNG, nordSued, anzeigeScaleSupplier);
	}

	public TeamMatchpunktColumn(Mode mode, boolean nordSued, IntSupplier anzeigeScaleSupplier) {
		super(mode);
		this.nordSued = nordSued;
		this.anzeigeScaleSupplier = anzeigeScaleSupplier;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	protected TableCellRenderer cellRenderer() {
		return matchpunktRenderer;
	}

	@Override
	protected String headerTooltip() {
		return Result.TEAM_RESULT() + " " + (nordSued ? BridgeTerms.NORTH_SOUTH() : BridgeTerms.EAST_WEST()); //$NON-NLS-1$
	}

	@Override
	protected String headerValue() {
		return BridgeTerms.TEAM_COLUMN_HEADER();
	}

	@Override
	protected Object prototypeValue() {
		return UIProperties.PROTOTYPE_TEAM_MP;
	}

	@Override
	protected int getPadFactor() {
		return 1;
	}

	protected int getTeamNr(Paarung p) {
		// The cast requires the board's group to be a TeamturnierGruppe, or a ClassCastException
		// is thrown.
		TeamturnierGruppe g = (TeamturnierGruppe) p.getBoard().getGruppe();
		return g.getTeamNr(nordSued ? p.getNordSued() : p.getOstWest());
	}

	@Override
	public Object getValue(Paarung p) {
		// Null when the board has no result for this team, which leaves the cell empty.
		FixedDecimal value = p.getBoard().getTeamErgebnis().get(getTeamNr(p));
		if (value !=null) value = value.stripTrailingFractionalZeros();
		return value;
	}

	@Override
	public void setValue(Paarung p, Object val) {
		FixedDecimal result = null;
		if (val != null) {
			String s = Utilities.trim(val.toString());
			if (!s.isEmpty()) {
				try {
					result = FixedDecimal.parse(val.toString());
					// The scale comes from the Durchgang's group. For example, with 2 secondary
					// places the input "3.5" is stored at scale 2.
					TeamturnierGruppe gruppe = (TeamturnierGruppe) p.getBoard().getDurchgang().getGruppe();
					int scale = gruppe.getTeamScoreverfahren().getSekundaerNachkommastellen();
					result = result.setScale(scale);
				} catch (ParseException e) {
					// A parse failure beeps three times and leaves result null, so the line below
					// stores null.
					Utilities.beep(3);
				}
			}
		}

		// Null, from empty, blank or unparsable input, is stored just as a parsed value is.
		p.getBoard().setAbweichendesTeamErgebnis(getTeamNr(p), result);
	}
}
