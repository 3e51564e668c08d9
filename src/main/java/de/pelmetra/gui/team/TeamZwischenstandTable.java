/*
 * Read-only Swing table that lists the rank, team number, team, score, match count and board count
 * of each team in a group, in the order of the group's sorted result list. Column widths are
 * measured from prototype values drawn with each column's own renderer, plus padding. The column
 * model is built by hand and not derived from the data model. The nested model listens for result
 * changes only while the table is part of a displayed hierarchy, and it folds bursts of change
 * events into one refresh on the event thread.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Tabelle mit Ergebnis für eine Teamgruppe.
 */
public class TeamZwischenstandTable extends EnhancedTable
{
	/**
	 * Schrift für diese Tabelle.
	 */
	private static Font font = Styler.get().getDefaultFont();

	/**
	 * Fette Schrift.
	 */
	private static Font boldFont = Styler.get().getBoldFont();

	/**
	 * Spalte für Rang.
	 */
	private static final int RANG_COL = 0;

	/**
	 * Spalte für Teamnummer.
	 */
	private static final int TEAM_NR_COL = 1;

	/**
	 * Spalte mit Team.
	 */
	private static final int TEAM_COL = 2;

	/**
	 * Spalte für Siegpunkte.
	 */
	private static final int SIEGPUNKTE_COL = 3;

	/**
	 * Spalte für Anzahl Matches.
	 */
	private static final int BASIS_MATCHES = 4;

	/**
	 * Spalte für Anzahl Boards.
	 */
	private static final int BASIS_BOARDS = 5;

	/**
	 * {@link TableModel}.
	 */
	private final ZwischenstandTableModel model;

	/**
	 * Rang.
	 */
	private static TableCellRenderer rangRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize() / 2)
	{
		// Integer ranks become localized rank text. A null rank, used for the later rows of a tie,
		// passes through unchanged and shows an empty cell.
		@Override
		protected Object convert(Object value)
		{
			if (value instanceof Integer)
			{
				return Result.RANK_NUMBER((Integer) value);
			}
			return value;
		}

		@Override
		protected void adapt(JLabel label)
		{
			label.setFont(boldFont);
		}
	};

	/**
	 * Teamnummer.
	 */
	private static TableCellRenderer teamNrRenderer = new TableCellAlignRenderer(SwingConstants.CENTER)
	{
		@Override
		protected void adapt(JLabel label)
		{
			label.setFont(boldFont);
		}
	};

	/**
	 * Team.
	 */
	private static TableCellRenderer teamRenderer = new TeamTableCellRenderer(SwingConstants.LEFT, UIProperties.getFontSize() / 2);

	/**
	 * Zahl.
	 */
	private static TableCellRenderer rightPadRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize() / 2);

	/**
	 * Konstruktor.
	 * @param gruppe Gruppe
	 */
	@SuppressWarnings("this-escape")
	public TeamZwischenstandTable(TeamturnierGruppe gruppe)
	{
		super();

		// Automatic adaptation is off because the widths are set explicitly below.
		// adaptTableColumns runs once at the end of this constructor and again from the frame's
		// pack.
		setAutoAdaptRows(false);
		setAutoAdapt(false);

		this.model = new ZwischenstandTableModel(gruppe);

		setFont(font);
		// This must be off, or setModel below would replace the hand-built column model with
		// generated columns.
		setAutoCreateColumnsFromModel(false);

		TableColumnModel cm = new DefaultTableColumnModel();

		int pad = UIProperties.getFontSize() / 2;

		// Each prototype is the widest value expected in its column: rank 199, number 99, a long
		// sample team name, score "-999,99" and counts of 99. Each is measured with that column's
		// renderer and font.
		Dimension rangDim = Utilities.getPrototypeDim(this, rangRenderer, 199);
		Dimension teamNrDim = Utilities.getPrototypeDim(this, teamNrRenderer, 99);
		Dimension teamDim = Utilities.getPrototypeDim(this, teamRenderer, "Team Prof. Schneidewohl-Squeezenie");
		Dimension ergebnisDim = Utilities.getPrototypeDim(this, rightPadRenderer, "-999,99");
		Dimension basisDim = Utilities.getPrototypeDim(this, rightPadRenderer, 99);

		// The padding is half the font size; a size of 12 gives 6. The centred team-number column
		// is padded on both sides, so a 20 px prototype gives 32 px.
		int rangWidth = rangDim.width + pad;
		int teamNrWidth = teamNrDim.width + 2 * pad;
		int teamWidth = teamDim.width + pad;
		int ergebnisWidth = ergebnisDim.width + pad;
		int basisWidth = basisDim.width + pad;
		// The row height is the tallest of all prototype heights, so no cell is clipped.
		int rowHeight = Math.max(rangDim.height, Math.max(teamNrDim.height, Math.max(teamDim.height, Math.max(ergebnisDim.height, basisDim.height))));

		TableColumn rangColumn = new TableColumn(RANG_COL, rangWidth);
		TableColumn teamNrColumn = new TableColumn(TEAM_NR_COL, teamNrWidth);
		TableColumn teamColumn = new TableColumn(TEAM_COL, teamWidth);
		TableColumn siegpunkteColumn = new TableColumn(SIEGPUNKTE_COL, ergebnisWidth);
		TableColumn basisMatchesColumn = new TableColumn(BASIS_MATCHES, basisWidth);
		TableColumn basisBoardsColumn = new TableColumn(BASIS_BOARDS, basisWidth);

		rangColumn.setMinWidth(rangWidth);
		teamNrColumn.setMinWidth(teamNrWidth);
		// Only the team column may shrink, down to half its preferred width. The other columns
		// keep their measured width as a minimum.
		teamColumn.setMinWidth(teamWidth / 2);
		siegpunkteColumn.setMinWidth(ergebnisWidth);
		basisMatchesColumn.setMinWidth(basisWidth);
		basisBoardsColumn.setMinWidth(basisWidth);

		cm.addColumn(rangColumn);
		cm.addColumn(teamNrColumn);
		cm.addColumn(teamColumn);
		cm.addColumn(siegpunkteColumn);
		cm.addColumn(basisMatchesColumn);
		cm.addColumn(basisBoardsColumn);

		setModel(model);
		setColumnModel(cm);
		rangColumn.setHeaderValue(Result.RANK());
		teamNrColumn.setHeaderValue(Terms.NR());
		teamColumn.setHeaderValue(BridgeTerms.TEAM());
		siegpunkteColumn.setHeaderValue(gruppe.getTeamScoreverfahren().getEinheit());
		// The matches header shows only the uppercased first letter of the localized term, which
		// keeps that column narrow.
		basisMatchesColumn.setHeaderValue(BridgeTerms.MATCHES().substring(0, 1).toUpperCase());
		basisBoardsColumn.setHeaderValue("#");
		setTableHeaderAlignment(SwingConstants.CENTER);

		rangColumn.setCellRenderer(rangRenderer);
		teamNrColumn.setCellRenderer(teamNrRenderer);
		teamColumn.setCellRenderer(teamRenderer);
		siegpunkteColumn.setCellRenderer(rightPadRenderer);
		basisMatchesColumn.setCellRenderer(rightPadRenderer);
		basisBoardsColumn.setCellRenderer(rightPadRenderer);

		setRowHeight(rowHeight);
		// Selection and focus are disabled because the table only displays results.
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setFocusable(false);

		setMinimumScrollableHeight(0);

		adaptTableColumns();
	}

	@Override
	public void removeNotify()
	{
		super.removeNotify();
		// The model stops listening to the group while the table is out of the hierarchy.
		this.model.removeNotify();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		// The model listens again and refreshes, so changes made while the table was detached
		// still appear.
		this.model.addNotify();
	}

	/**
	 * Modell der Tabelle für Ergebnis.
	 */
	public static class ZwischenstandTableModel extends AbstractTableModel
	{
		/**
		 * Gruppe.
		 */
		private final TeamturnierGruppe gruppe;

		/**
		 * Sortierte Liste mit Ergebnissen je Team.
		 */
		private List<TeamturnierGruppenErgebnis.Ergebnis> ergebnisListe;

		/**
		 * <code>true</code>, wenn bereits ein Update gequeued wurde.
		 */
		boolean updateQueued;

		/**
		 * Konstruktor.
		 * @param gruppe Gruppe
		 */
		ZwischenstandTableModel(TeamturnierGruppe gruppe)
		{
			super();
			this.gruppe = gruppe;
			update(false);
		}

		/**
		 * Aktualisiert das Tablemodel in Hinsicht auf geänderte Gruppenergebnisse.
		 * @param shouldFire <code>true</code>, wenn Änderung nicht während Konstruktion passiert ist
		 */
		protected void update(boolean shouldFire)
		{
			// The whole list is replaced by the group's sorted results. The constructor passes
			// false because no table listens to the model yet.
			this.ergebnisListe = gruppe.getErgebnis().getSortierteErgebnisListe();
			if (shouldFire)
			{
				fireTableDataChanged();
			}
		}

		/**
		 * {@link ErgebnisListener} für Gruppe.
		 */
		private final ErgebnisListener ergebnisListener = new ErgebnisListener()
		{
			/**
			 * Merkt sich, dass die Stände neu gezeichnet werden sollen.
			 */
			@Override
			public void ergebnisGeaendert(ErgebnisEvent e)
			{
				// The flag is set on the first event and cleared inside the queued task before
				// updating. Three events arriving before the event thread runs therefore cause a
				// single refresh.
				if (!updateQueued)
				{
					updateQueued = true;
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							updateQueued = false;
							update(true);
						}
					});
				}
			}
		};

		public void removeNotify()
		{
			gruppe.removeErgebnisListener(ergebnisListener);
		}

		public void addNotify()
		{
			// Removing the listener first keeps it from being registered twice if addNotify runs
			// again without a removeNotify in between.
			gruppe.removeErgebnisListener(ergebnisListener);
			gruppe.addErgebnisListener(ergebnisListener);
			update(true);
		}

		@Override
		public int getRowCount()
		{
			return ergebnisListe.size();
		}

		@Override
		public int getColumnCount()
		{
			// This count must match the six column constants 0 to 5 used in getValueAt.
			return 6;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			TeamturnierGruppenErgebnis.Ergebnis erg = ergebnisListe.get(rowIndex);
			switch (columnIndex)
			{
				case RANG_COL:
				{
					// getRangAb is a row's starting rank, and a rank is shown only where it equals
					// the row's position. If two teams share rank 3 on rows 2 and 3 (index), row 2
					// shows 3; row 3 also has 3, which is not 4, so it returns null.
					int rang = erg.getRangAb();
					return rang == rowIndex + 1 ? rang : null;
				}
				case TEAM_NR_COL:
				{
					return erg.getTeam().getNummer();
				}
				case TEAM_COL:
				{
					return erg.getTeam();
				}
				case SIEGPUNKTE_COL:
				{
					return erg.getGesamtSiegpunkte().formatted();
				}
				case BASIS_MATCHES:
				{
					return erg.getAnzahlMatches();
				}
				// The default branch serves BASIS_BOARDS and returns the board count for any index
				// outside the other cases.
				default:
				{
					return erg.getAnzahlBoards();
				}
			}
		}
	}
}
