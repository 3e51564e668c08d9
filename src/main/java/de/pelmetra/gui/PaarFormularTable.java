/*
 * Shows one pair's score sheet (PaarFormular) as a table whose columns depend on the kind of
 * group, and lets keys switch between sheets through a PaarFormularNavigator. The inner controller
 * listens to the sheet on display: a change flagged as structural goes to updateTableData, any
 * other change to updateTableRows. The row sorter allows sorting only by the first two columns and
 * stores which of them is active in the sheet itself, so each sheet keeps its own ordering. Until
 * setNavigator is called, the paging keys only stop editing and do nothing else.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.BoardNrColumn;
import de.pelmetra.gui.scoretable.IndividualPaarnummerColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.PaarFormularMatchpunktColumn;
import de.pelmetra.gui.scoretable.PaarFormularTeamMatchpunktColumn;
import de.pelmetra.gui.scoretable.PaarnummerColumn;
import de.pelmetra.gui.scoretable.RundeColumn;
import de.pelmetra.gui.scoretable.ScoreColumn;
import de.pelmetra.gui.scoretable.ScoregruppeColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelController;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.gui.scorezetteltable.ScorezettelTableModel;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Terms;
import de.pelmetra.scorezettel.PaarFormular;
import de.pelmetra.scorezettel.PaarFormularEvent;
import de.pelmetra.scorezettel.PaarFormularListener;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.Collections;
import java.util.List;
import java.util.function.IntSupplier;

import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class PaarFormularTable extends ScorezettelTable<PaarFormular> {
	
	private PaarFormularNavigator navigator;

	private class PaarFormularController extends ScorezettelController<PaarFormular> {
		
		/**
		 * A single listener instance, so removeScorezettelListener takes off exactly the object
		 * that addScorezettelListener registered.
		 */
		private final PaarFormularListener paarFormularListener = new PaarFormularListener() {

			@Override
			public void changed(PaarFormularEvent e) {
				if(e.isStrukturGeaendert()) {
					updateTableData();
				}
				else {
					updateTableRows();
				}
			}
		};
		@Override
		protected void addScorezettelListener(PaarFormular paarFormular) {
			paarFormular.addPaarFormularListener(paarFormularListener);
		}
		@Override
		protected void removeScorezettelListener(PaarFormular paarFormular) {
			paarFormular.removePaarFormularListener(paarFormularListener);
		}

		public PaarFormularController() {
			super(PaarFormularTable.this);
		}
		
		@Override
		public void init(PaarFormular scorezettel) {
			super.init(scorezettel);
			// Sortierung erneut auf den RowSorter anwenden
			RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
			if(rowSorter != null) {
				// Re-setting the current keys runs the overridden setSortKeys, which writes the
				// board-or-round choice into the newly loaded sheet and sorts its rows again.
				rowSorter.setSortKeys(rowSorter.getSortKeys());
			}
		}

		@Override
		protected void keyHome() {
			// A running cell edit is stopped before the sheet changes, so it cannot stay open on
			// rows of the old sheet.
			stopEdit();
			if(navigator != null) {
				navigator.erstesPaarFormular(true);
			}
		}

		@Override
		protected void keyEnd() {
			stopEdit();
			if(navigator != null) {
				navigator.letztesPaarFormular(true);
			}
		}

		@Override
		protected void keyPageUp() {
			stopEdit();
			if(navigator != null) {
				navigator.vorigesPaarFormular(true);
			}
		}

		@Override
		protected void keyPageDown() {
			stopEdit();
			if(navigator != null) {
				navigator.naechstesPaarFormular(true);
			}
		}

		@Override
		protected void keyAsterisk() {
			if(navigator != null) {
				stopEdit();
				// No pair number is asked for if cancelFlag is set after stopEdit.
				if(!cancelFlag) {
					String eingabe = JOptionPane.showInputDialog(PaarFormularTable.this, ScoreEdit.ENTER_PAIR_NUMBER(), Terms.CHANGE(), JOptionPane.QUESTION_MESSAGE);
					// showInputDialog returns null when the dialog is cancelled or closed.
					if (eingabe != null) 
					{
						try
						{
							int paarNr = Integer.parseInt(eingabe);
							// Input that is not a number, or that falls outside 1 to getMaxPaarNr,
							// is ignored. For example, with a maximum of 12, "7" shows pair 7's
							// sheet, while "13" or "x" leaves the current sheet in place.
							if(paarNr >= 1 && paarNr <= navigator.getMaxPaarNr()) {
								navigator.setAktuellesPaarFormular(navigator.getPaarFormular(paarNr));
							}
						}
						catch (NumberFormatException e) { /* keine richtige Paarnummer eingegeben */ }
					}
				}
			}
		}

		@Override
		protected boolean toNextEditPage() {
			if(navigator != null) {
				navigator.naechstesUnkomplettesPaarFormular(true, false);
				return true;
			}
			return false;
		}

		@Override
		protected boolean toPreviousEditPage() {
			if(navigator != null) {
				navigator.vorigesUnkomplettesPaarFormular(true, false);
				return true;
			}
			return false;
		}		
	}

	public PaarFormularTable(PaarFormular ps) {
		super(ps);
		// The cast holds because the model comes from createModel below. sort() then applies the
		// ordering already stored in the sheet.
		PaarFormularRowSorter rowSorter = new PaarFormularRowSorter((PaarFormularTableModel) this.getModel());
		this.setRowSorter(rowSorter);
		rowSorter.sort();
	}

	@Override
	protected PaarFormularTableModel createModel() {
		return new PaarFormularTableModel();
	}

	@Override
	protected PaarFormularController createController() {
		return new PaarFormularController();
	}
	
	public void setNavigator(PaarFormularNavigator navigator) {
		this.navigator = navigator;
	}

	/**
	 * Columns 0 and 1 are always board and round, in that order. PaarFormularRowSorter depends on
	 * these indices.
	 */
	private class PaarFormularTableModel extends ScorezettelTableModel {

		protected PaarFormularTableModel() {
			super(PaarFormularTable.this);
		}

		@Override
		protected void initColumns() {
			final Gruppe gruppe = PaarFormularTable.this.getGruppe();
			// The lambda looks up the scoring method each time it is called, so a column always
			// uses the group's current decimal places.
			IntSupplier anzeigeScale = () -> gruppe.getScoreverfahren().getBoardSummiertAnzeigeNachkommastellen();
			addColumn(new BoardNrColumn());
			addColumn(new RundeColumn());
			if(gruppe instanceof IndividualturnierGruppe) {
				addColumn(new PaarFormularMatchpunktColumn(false, anzeigeScale));
			}
			else {
				addColumn(new PaarFormularMatchpunktColumn(true, anzeigeScale));
			}
			if(gruppe instanceof TeamturnierGruppe) {
				IntSupplier teamAnzScale = () -> ((TeamturnierGruppe)gruppe).getTeamScoreverfahren().getSekundaerAnzeigeNachkommastellen();
				addColumn(new PaarFormularTeamMatchpunktColumn(teamAnzScale));
			}
			// Individual groups show two number columns for each side, which differ in their
			// second flag. Other groups show one PaarnummerColumn per side.
			if(gruppe instanceof IndividualturnierGruppe) {
				addColumn(new IndividualPaarnummerColumn(true, true));
				addColumn(new IndividualPaarnummerColumn(true, false));
			}
			else {
				addColumn(new PaarnummerColumn(true));
			}
			addColumn(new ScoregruppeColumn());
			if(gruppe.sollKontraktAnzeigen()) {
				addColumn(new KontraktErgebnisColumn());
				// The lead column appears only together with the contract column.
				if(gruppe.sollAusspielAnzeigen()) {
					addColumn(new AusspielColumn());
				}
			}
			addColumn(new ScoreColumn(true, true));
			addColumn(new ScoreColumn(false, true));
			if(gruppe instanceof IndividualturnierGruppe) {
				addColumn(new IndividualPaarnummerColumn(false, true));
				addColumn(new IndividualPaarnummerColumn(false, false));
			}
			else {
				addColumn(new PaarnummerColumn(false));
			}
		}
	}
	
	/**
	 * Allows at most one sort key, and only on column 0 (board) or column 1 (round).
	 * toggleSortOrder always sets ascending order, so clicking a header a second time never
	 * reverses it.
	 */
	private class PaarFormularRowSorter extends TableRowSorter<PaarFormularTableModel> {
		public PaarFormularRowSorter(PaarFormularTableModel model) {
			super(model);
			this.setMaxSortKeys(1);
		}
		@Override
		public boolean isSortable(int column) {
			if(column <= 1) {
				return true;
			}
			return false;
		}
		@Override
		public void toggleSortOrder(int column) {
			this.setSortKeys(Collections.singletonList(new SortKey(column, SortOrder.ASCENDING)));
		}
		@Override
		public void setSortKeys(List<? extends SortKey> sortKeys) {
			// Round ordering is stored only when the first key is column 1. A null or empty list
			// counts as board ordering.
			boolean rundenSort = (sortKeys != null && !sortKeys.isEmpty() && sortKeys.get(0).getColumn() == 1); 
			getScorezettel().setNachRundenSortiert(rundenSort);
			super.setSortKeys(sortKeys);
		}
		
		@Override
		public void sort() {
			// Rebuilds the key from the sheet's flag and ignores any current keys. For example, a
			// flag of true leads to toggleSortOrder(1), then to column 1 ascending, and the flag
			// is written back as true.
			toggleSortOrder(getScorezettel().isNachRundenSortiert() ? 1 : 0);
		}
	}

}
