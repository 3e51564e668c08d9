/*
 * A Swing table listing tournament files from a directory or from a given list, with columns for
 * name, place, date, weekday, save time and an optional checkbox. TurnierFileTableModel holds the
 * file infos and a parallel boolean array of checkbox states, and rebuilds both on every refresh.
 * The table works in one of three selection modes: in CHECK_SELECTION the checkbox column is shown
 * and the checked rows count as selected, otherwise the highlighted rows do. Selection and model
 * changes are forwarded to registered ChangeListeners, and the first sort key is saved to the
 * preferences when the table leaves the screen.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.util.Pair;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.DateTableCellRenderer;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.WeekdayTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class TurnierFileTable extends EnhancedTable {

	public enum SelectionMode {
		SINGLE_SELECTION, MULTI_SELECTION, CHECK_SELECTION
	}

	public enum Mode {
		/**
		 * Each directory is fetched once, when the enum is initialized, so later changes to what
		 * PelmeTra returns are not seen here.
		 */
		TURNIER(PelmeTra.getTurniereDir()), AUTOSAVE(PelmeTra.getAutoSaveDir()), ARCHIV(PelmeTra.getArchivDir());
		private File dir;
		private Mode(File dir) {
			this.dir = dir;
		}
		public File getDir() {
			return dir;
		}
	}
	
	public static class TurnierFileTableModel extends AbstractTableModel {

		final List<TurnierFileInfo> fileInfoList = new ArrayList<TurnierFileInfo>();
		File dirFile;
		/**
		 * Holds one checkbox state per row of fileInfoList, indexed by model row; refresh replaces
		 * it with an all-false array of the new size, so checks do not survive a reload.
		 */
		private boolean[] selection = new boolean[0];
		
		public void setDirectory(File dirFile) {
			this.dirFile = dirFile;
			refresh();
		}

		public void setFileInfoList(List<? extends TurnierFileInfo> fileInfoList) {
			this.fileInfoList.clear();
			this.fileInfoList.addAll(fileInfoList);
			// Clearing dirFile makes later refresh calls keep this list and only reset the
			// checkbox states.
			dirFile = null;
			refresh();
		}
		
		public void refresh() {
			if (dirFile != null) {
				// The list is cleared before the search, so if the wait is interrupted it stays
				// empty or partly filled.
				fileInfoList.clear();
				
				try {
					ThreadUtilities.invokeAndWaitProgress(new Runnable() {
						public void run() {
							fileInfoList.addAll(TurnierFileInfo.getFileInfos(dirFile));
						}}, 2000L, InterruptionMode.INTERRUPT_TARGET_AND_WAIT,
						Event.SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS() + " ...", Messages.PLEASE_WAIT());
				} catch (InterruptedException e) {
				}
				
				// Only the tournaments directory is merged with the tournaments held by the
				// TurnierManager.
				if (dirFile.equals(PelmeTra.getTurniereDir())) {
					//
					// add non-null Turnier objects from TurnierManager if needed
					//
					for (Turnier t : PelmeTra.getTurnierManager().getTurniere()) {
						TurnierFileInfo fileInfo = new TurnierFileInfo(t);
						
						// A tournament with a save time replaces the first listed entry for the
						// same file that carries no Turnier object. Tournaments without a save
						// time, or with no matching entry, are appended as extra rows.
						if (fileInfo.getLetzteAenderung() != null) {
							// try to replace turnier with same file in list
							boolean found = false;
							for (ListIterator<TurnierFileInfo> iter = fileInfoList.listIterator(); iter.hasNext(); ) {
								TurnierFileInfo tfi = iter.next();
								if (tfi.getFile().equals(fileInfo.getFile()) && tfi.getTurnier() == null) {
									iter.set(fileInfo);
									found = true;
									break;
								}
							}
							if (found)
								continue;
						}
						
						fileInfoList.add(fileInfo);
					}
				}
			}
			
			selection = new boolean[fileInfoList.size()];
			fireTableDataChanged();
		}

		@Override
		public int getColumnCount() {
			// Five data columns plus the checkbox column at model index 5, which getValueAt serves
			// through its default branch.
			return 6;
		}

		@Override
		public int getRowCount() {
			return fileInfoList.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			TurnierFileInfo fileInfo = fileInfoList.get(rowIndex);
			switch (columnIndex) {
				case 0: return fileInfo.getTurnierName();
				case 1: return fileInfo.getOrt();
				case 2: return fileInfo.getDatum();
				case 3: return fileInfo.getWochentag();
				case 4: return fileInfo.getLetzteAenderung();
				default: return selection[rowIndex];
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 5)
				return true;
			else
				return false;
		}
		
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Only Boolean values in the checkbox column are stored. The row update event is fired
			// in every case, and it reaches tableChanged and so the ChangeListeners.
			if (columnIndex == 5 && value instanceof Boolean)
				selection[rowIndex] = (Boolean)value;

			fireTableRowsUpdated(rowIndex, rowIndex);
		}
		
		public List<TurnierFileInfo> getAllFileInfos() {
			// The returned view is read-only but tracks the live list, so it changes on every
			// refresh.
			return Collections.unmodifiableList(fileInfoList);
		}
		
		public TurnierFileInfo getFileInfo(int rowIndex) {
			return fileInfoList.get(rowIndex);
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0: return String.class;
				case 1: return String.class;
				case 2: return Date.class;
				// The weekday column is typed as Integer and shown by WeekdayTableCellRenderer.
				case 3: return Integer.class;
				case 4: return Date.class;
				case 5: return Boolean.class;
				default: return Object.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
				case 0: return Terms.DESIGNATION();
				case 1: return Event.LOCATION();
				case 2: return Basic.DATE();
				case 3: return Terms.DAY();
				case 4: return Terms.SAVED_AT();
				default: return Terms.SELECTION();
			}
		}
		
		public TableRowSorter<TurnierFileTableModel> getRowSorter() {
			// A new sorter is built on each call. Sorting on updates keeps the order after
			// checkbox edits and refreshes.
			TableRowSorter<TurnierFileTableModel> sorter = new TableRowSorter<TurnierFileTableModel>(this);
			sorter.setSortsOnUpdates(true);
			return sorter;
		}
	}

	/**
	 * A copy-on-write list lets a listener add or remove listeners while an event is being
	 * delivered.
	 */
	private final List<ChangeListener> changeListenerList = new CopyOnWriteArrayList<ChangeListener>();
	
	private final TurnierFileTableModel model;
	private final ListSelectionListener selectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			fireChangeEvent();
		}};
	private final MouseListener popupMouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) { maybeShowPopup(e); }
		public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger())
				showContextMenu(e);
		}
	};

	public final Action selectAllAction = new AbstractAction(Actions.SELECT_ALL()) {
		public void actionPerformed(ActionEvent e) {
			setSelectedAll(true);
		}};
	public final Action unselectAllAction = new AbstractAction(Actions.RESET_SELECTION()) {
		public void actionPerformed(ActionEvent e) {
			setSelectedAll(false);
		}};
	public final Action selectMarkedAction = new AbstractAction(Terms.SELECT_ALL_MARKED()) {
		public void actionPerformed(ActionEvent e) {
			setCheckOnSelectedRows(true);
		}};
	public final Action unselectMarkedAction = new AbstractAction(Terms.UNSELECT_ALL_MARKED()) {
		public void actionPerformed(ActionEvent e) {
			setCheckOnSelectedRows(false);
		}};

	private SelectionMode selectionMode;
	
	private final TableColumn checkColumn;
	
	public TurnierFileTable(Mode mode, SelectionMode selectionMode) {
		model = new TurnierFileTableModel();
		setModel(model);
		// The checkbox column is taken out of the view right away and kept here, so
		// setSelectionMode can add it back. Because it is the last model column, view columns 2
		// and 3 still match model columns 2 and 3 for the renderers below.
		checkColumn = getColumnModel().getColumn(5);
		getColumnModel().removeColumn(checkColumn);
		
		getColumnModel().getColumn(2).setCellRenderer(new DateTableCellRenderer(new SimpleDateFormat("dd.MM.yyyy")));
		getColumnModel().getColumn(3).setCellRenderer(new WeekdayTableCellRenderer());
		
		// This path calls the model directly and skips the isDirectory check in setDirectory.
		if (mode != null)
			model.setDirectory(mode.getDir());
		setSelectionMode(selectionMode);
		
		// The stored pair gives the model column to sort by and whether the order is ascending.
		Pair<Integer, Boolean> sortierung = PelmeTraPreferences.getTurnierFileAuswahlSortierung();
		setRowSorter(model.getRowSorter());
		getRowSorter().setSortKeys(
				Collections.singletonList(new RowSorter.SortKey(sortierung.first(),
						sortierung.second() ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
		
		addMouseListener(popupMouseListener);
	}
	
	public void addChangeListener(ChangeListener changeListener) {
		changeListenerList.add(changeListener);
	}

	public void removeChangeListener(ChangeListener changeListener) {
		changeListenerList.remove(changeListener);
	}

	protected void fireChangeEvent() {
		// changeListenerList is still null if this runs from the superclass constructor, before
		// the field initializers, for example through tableChanged; the null check covers that
		// case.
		if (changeListenerList == null || changeListenerList.isEmpty())
			return;
		
		ChangeEvent changeEvent = new ChangeEvent(this);
		
		for (ChangeListener changeListener : changeListenerList) {
			changeListener.stateChanged(changeEvent);
		}
	}

	/**
	 * Forwards every model change, including checkbox edits and refreshes, to the ChangeListeners.
	 * In CHECK_SELECTION mode this is the only source of change events.
	 */
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		fireChangeEvent();
	}
	
	protected void showContextMenu(MouseEvent e) {
		List<Action> actions = getContextActions(e);
		if (!actions.isEmpty()) {
			JPopupMenu popup = new JPopupMenu();
			for (Action action : actions)
				popup.add(new JMenuItem(action));
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	protected List<Action> getContextActions(@SuppressWarnings("unused") MouseEvent e) {
		List<Action> actions = new ArrayList<Action>();
		
		// Mark and unmark of highlighted rows only make sense when checkboxes decide the
		// selection; select all and reset are always offered.
		if (selectionMode == SelectionMode.CHECK_SELECTION && getSelectedRows().length > 0) {
			actions.add(selectMarkedAction);
			actions.add(unselectMarkedAction);
		}
		actions.add(selectAllAction);
		actions.add(unselectAllAction);
		
		return actions;
	}
	
	public void setMode(Mode mode) {
		setDirectory(mode.getDir());
	}
	
	public void setSelectionMode(SelectionMode selectionMode) {
		// The field starts as null, so the first call always applies a mode.
		if (this.selectionMode != selectionMode) {
			this.selectionMode = selectionMode;
			getSelectionModel().removeListSelectionListener(selectionListener);
			setSelectionMode(selectionMode == SelectionMode.SINGLE_SELECTION
					? ListSelectionModel.SINGLE_SELECTION
					: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// In CHECK_SELECTION no list selection listener is attached, because highlighting rows
			// does not change the selection there; the checkbox column is appended and moved to
			// view position 0.
			if (selectionMode == SelectionMode.CHECK_SELECTION) {
				getColumnModel().addColumn(checkColumn);
				getColumnModel().moveColumn(getColumnCount() - 1, 0);
			} else {
				getSelectionModel().addListSelectionListener(selectionListener);
				getColumnModel().removeColumn(checkColumn);
			}
		}
	}
	
	public void setDirectory(File dirFile) {
		// A path that does not exist or is not a directory is rejected with
		// IllegalArgumentException.
		if (!dirFile.isDirectory())
			throw new IllegalArgumentException();
		model.setDirectory(dirFile);
	}
	
	public void setFileInfoList(List<? extends TurnierFileInfo> fileInfoList) {
		model.setFileInfoList(fileInfoList);
	}
	
	public void refresh() {
		model.refresh();
	}
	
	public List<TurnierFileInfo> getSelectedTurnierFileInfos() {
		List<TurnierFileInfo> selected = new ArrayList<TurnierFileInfo>();
		// Both branches of getSelectedModelIndexes give model indexes, so the sort order does not
		// affect which file infos are returned.
		for (int index : getSelectedModelIndexes())
			selected.add(model.getFileInfo(index));
		return selected;
	}
	
	public List<File> getSelectedFiles() {
		List<File> selectedFiles = new ArrayList<File>();
		for (TurnierFileInfo fileInfo : getSelectedTurnierFileInfos())
			selectedFiles.add(fileInfo.getFile());
		return selectedFiles;
	}
	
	public List<TurnierFileInfo> getAllTurnierFileInfos() {
		return model.getAllFileInfos();
	}

	public void setSelectedAll(boolean value) {
		if (selectionMode == SelectionMode.CHECK_SELECTION) {
			// The checkbox array is written directly rather than through setValueAt, so one
			// data-changed event is fired afterwards to repaint the rows and notify the listeners.
			for (int row = 0; row < model.selection.length; ++row)
				model.selection[row] = value;
			model.fireTableDataChanged();
		} else {
			// Outside check mode this highlights rows 0 to getRowCount() - 1 in view order, or
			// clears the highlight.
			if (value)
				getSelectionModel().setSelectionInterval(0, getRowCount() - 1);
			else
				getSelectionModel().clearSelection();
		}
	}
	
	public void setCheckOnSelectedRows(boolean value) {
		assert selectionMode == SelectionMode.CHECK_SELECTION;
		if (selectionMode == SelectionMode.CHECK_SELECTION) {
			// Copies the value into the checkbox of each highlighted row, translated to model
			// indexes.
			for (int row : getSelectedModelRows())
				model.selection[row] = value;
			model.fireTableDataChanged();
		}
	}
	
	@Override
	protected String getToolTipText(@SuppressWarnings("unused") Object obj, int row, 
			@SuppressWarnings("unused") int col) {
		// The tooltip shows the file path of the row under the mouse, converted to the model index
		// first since the view may be sorted.
		int index = convertRowIndexToModel(row);
		File f = model.getFileInfo(index).getFile();
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			// Falls back to the absolute path if canonicalizing fails.
			return f.getAbsolutePath();
		}
	}
	
	private List<Integer> getSelectedModelIndexes() {
		// In CHECK_SELECTION the checked rows count as selected. For example, checks on model rows
		// 1 and 3 give [1, 3] whatever rows are highlighted.
		if (selectionMode == SelectionMode.CHECK_SELECTION) {
			List<Integer> selectedIndexes = new ArrayList<Integer>();
			for (int i = 0; i < model.selection.length; ++i)
				if (model.selection[i])
					selectedIndexes.add(i);
			return selectedIndexes;
		} else {
			return getSelectedModelRows();
		}
	}
	
	private List<Integer> getSelectedModelRows() {
		List<Integer> selectedRows = new ArrayList<Integer>();
		
		for (int row : getSelectedRows())
			selectedRows.add(convertRowIndexToModel(row));

		return selectedRows;
	}

	public void removeNotify() {
		try {
			// Only the first sort key is stored, and finally makes sure super.removeNotify runs
			// even if saving the preference fails.
			List<? extends RowSorter.SortKey> keys = getRowSorter().getSortKeys();
			if (!keys.isEmpty()) {
				RowSorter.SortKey sortKey = keys.get(0);
				int column = sortKey.getColumn();
				// we only want to save the column if this is not the check column since: 
				// 1) this column is not available by default
				// 2) the column position depends on the selection mode
				// => always select all -> make no sense to save this sorting!
				if (column < 5) {
					boolean ascending = sortKey.getSortOrder() == SortOrder.ASCENDING;
					PelmeTraPreferences.setTurnierFileAuswahlSortierung(column, ascending);
				}
			}
		} finally {
			super.removeNotify();
		}
	}
	
	@Override
	protected Component modifyRendererComp(Component c, int row, @SuppressWarnings("unused") int column, boolean isSelected) {
		int index = convertRowIndexToModel(row);
		// Rows whose file info carries a Turnier object are drawn in red, or yellow when
		// highlighted, which marks the tournaments merged in from the TurnierManager.
		if (model.getFileInfo(index).getTurnier() != null)
    		c.setForeground(isSelected ? Color.YELLOW : Color.RED);
    	else
    		c.setForeground(isSelected ? getSelectionForeground() : getForeground());
		return c;
	}
}
