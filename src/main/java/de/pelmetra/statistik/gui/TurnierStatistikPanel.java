/*
 * Lets the user narrow the tournament files found in the tournaments directory by name, location,
 * date range and weekday, tick some of them in a check-selection table, and export a statistic
 * over the ticked ones. The file list is read once in the constructor, and applyFilter rebuilds
 * the table contents from that list each time it runs. The calculate button goes through
 * statistikBerechnen to calculate, which shows an error when nothing is ticked and otherwise hands
 * the selection to the statistic calculation and calls excelExport on the result. doLayout lets
 * the wrapping filter row grow taller so that every group stays visible.
 */
package de.pelmetra.statistik.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.TurnierFileTable;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Terms;
import de.pelmetra.statistik.TurnierStatistik;
import de.pelmetra.statistik.TurnierStatistikBerechnung;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.DateTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TurnierStatistikPanel extends JPanel {

	private final Action okAction;

	private final Action statistikAction = new AbstractAction(Event.CALCULATE_STATISTICS()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			statistikBerechnen();
		}
	};

	private final TurnierFileTable turnierFileTable;
	/**
	 * Every tournament file found when the panel was built; filtering never reloads it, so files
	 * added to the directory afterwards are not seen by this panel.
	 */
	private final List<TurnierFileInfo> fileInfoList;

	private JTextField bezeichnungField;
	private JTextField ortField;
	private DateTextField abField, bisField;
	/**
	 * One box per weekday; box i stands for the weekday value i + 1, as applyFilter uses it.
	 */
	private JCheckBox[] wochentagAuswahl;

	/**
	 * Kept as a field so that doLayout and adaptFilterPanel can resize it.
	 */
	private final JPanel filterPanel;

	public TurnierStatistikPanel() {
		fileInfoList = TurnierFileInfo.getFileInfos(PelmeTra.getTurniereDir());
		this.setLayout(new BorderLayout());
		// The filter fields must exist before applyFilter, called at the end of the constructor,
		// reads them.
		this.filterPanel = createFilterPanel();
		this.add(filterPanel, BorderLayout.NORTH);
		this.turnierFileTable = new TurnierFileTable(null, TurnierFileTable.SelectionMode.CHECK_SELECTION);
		JScrollPane scrollPane = new JScrollPane(turnierFileTable);
		this.add(scrollPane, BorderLayout.CENTER);
		turnierFileTable.setPreferredScrollableRows(20);
		// Assigned before createButtonPanel, which adds a button for okAction to the button row.
		this.okAction = new CloseAction(this);
		ButtonPanel buttonPanel = createButtonPanel();
		this.add(buttonPanel, BorderLayout.SOUTH);
		// Fills the table once with the initial filter values.
		applyFilter();
	}

	private JPanel createFilterPanel() {
		// FlowLayout wraps the groups onto further rows when the panel is narrow; its 5-pixel
		// vertical gap matches the margin that adaptFilterPanel adds.
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));

		JPanel panel = new JPanel();
		panel.add(new JLabel(Terms.DESIGNATION() + ":"));
		this.bezeichnungField = new JTextField(30);
		panel.add(bezeichnungField);
		filterPanel.add(panel);

		panel = new JPanel();
		panel.add(new JLabel(Event.LOCATION() + ":"));
		this.ortField = new JTextField(30);
		panel.add(ortField);
		filterPanel.add(panel);

		panel = new JPanel();
		panel.add(new JLabel(Event.PERIOD() + ":"));
		this.abField = new DateTextField();
		panel.add(abField);
		panel.add(new JLabel(Terms.TO_DATE()));
		this.bisField = new DateTextField();
		panel.add(bisField);
		filterPanel.add(panel);

		wochentagAuswahl = new JCheckBox[7];
		JPanel wochentagPanel = new JPanel(new GridLayout());
		// getShortWeekdays leaves index 0 unused and holds the days in indexes 1 to 7, starting
		// with Sunday, hence wochentage[i + 1].
		String[] wochentage = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int i = 0; i < 7; i++)
			wochentagPanel.add(wochentagAuswahl[i] = new JCheckBox(wochentage[i + 1]));
		filterPanel.add(wochentagPanel);

		// The table changes only when this button is pressed (and once in the constructor);
		// editing a field by itself does nothing.
		JButton filterButton = new JButton(new AbstractAction(Terms.PRESELECTION()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyFilter();
			}
		});
		filterPanel.add(filterButton);
		return filterPanel;
	}

	private ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(new JButton(turnierFileTable.selectAllAction));
		buttonPanel.add(new JButton(turnierFileTable.unselectAllAction));
		JButton selectMarkedButton = new JButton(turnierFileTable.selectMarkedAction);
		// The marked actions get short labels here, replacing the action's own name on the button.
		selectMarkedButton.setText(Terms.SELECT_ALL_MARKED_SHORT());
		buttonPanel.add(selectMarkedButton);
		JButton unselectMarkedButton = new JButton(turnierFileTable.unselectMarkedAction);
		unselectMarkedButton.setText(Terms.UNSELECT_ALL_MARKED_SHORT());
		buttonPanel.add(unselectMarkedButton);
		buttonPanel.add(new JButton(statistikAction));
		buttonPanel.add(new JButton(okAction));
		return buttonPanel;
	}

	/**
	 * Rebuilds the table from fileInfoList. Text filters match case-insensitively as substrings,
	 * an empty field or unset date turns its test off, and once a filter is active a file without
	 * that value is dropped. Example: location "berlin" keeps "Berlin-Mitte" but drops a file that
	 * has no location.
	 */
	private void applyFilter() {
		String bezeichnung = bezeichnungField.getText().trim().toLowerCase();
		String ort = ortField.getText().trim().toLowerCase();
		Date ab = abField.getValue(), bis = bisField.getValue();
		Set<Integer> wochentage = new HashSet<Integer>();
		// Ticked box i adds the weekday value i + 1; with no box ticked, every weekday passes.
		for (int i = 0; i < 7; i++)
			if (wochentagAuswahl[i].isSelected())
				wochentage.add(i + 1);
		List<TurnierFileInfo> fileInfos = new ArrayList<TurnierFileInfo>();
		for (TurnierFileInfo fileInfo : fileInfoList) {
			if (!bezeichnung.isEmpty() && (fileInfo.getTurnierName() == null
					|| !fileInfo.getTurnierName().toLowerCase().contains(bezeichnung)))
				continue;
			if (!ort.isEmpty() && (fileInfo.getOrt() == null || !fileInfo.getOrt().toLowerCase().contains(ort)))
				continue;
			// before and after are strict, so a file dated exactly on the from or to date is kept.
			if (ab != null && (fileInfo.getDatum() == null || fileInfo.getDatum().before(ab)))
				continue;
			if (bis != null && (fileInfo.getDatum() == null || fileInfo.getDatum().after(bis)))
				continue;
			// getWochentag() must use the same 1 to 7 numbering as the checkbox values, or no file
			// matches.
			if (!wochentage.isEmpty() && !wochentage.contains(fileInfo.getWochentag()))
				continue;
			fileInfos.add(fileInfo);
		}
		turnierFileTable.setFileInfoList(fileInfos);
	}

	/**
	 * Returns null after showing an error when no file is ticked; otherwise calculates over the
	 * ticked files.
	 */
	private TurnierStatistik calculate() {
		List<TurnierFileInfo> selectedTurnierFileInfos = turnierFileTable.getSelectedTurnierFileInfos();
		if (selectedTurnierFileInfos.isEmpty()) {
			PelmeTra.showError(Event.SELECT_TOURNAMENTS());
			return null;
		}
		return new TurnierStatistikBerechnung().berechneStatistik(selectedTurnierFileInfos);
	}

	private void statistikBerechnen() {
		// A null result means the error has already been shown, so nothing is exported.
		TurnierStatistik statistik = calculate();
		if (statistik != null)
			statistik.excelExport();
	}

	@Override
	public void doLayout() {
		// Clearing the preferred size lets FlowLayout report its natural one-row height again, so
		// the filter panel can also shrink after the window gets wider.
		filterPanel.setPreferredSize(null);
		super.doLayout();
		adaptFilterPanel();
		// Runs the check again once the events already queued have been handled, after the sizes
		// from this pass have settled.
		SwingUtilities.invokeLater(this::adaptFilterPanel);
	}

	/**
	 * Finds the lowest bottom edge of the laid-out groups plus 5 pixels. If wrapping pushed a
	 * group below the panel's height, the preferred height is raised to that value and the panel
	 * is laid out again. Example: panel height 35, wrapped group at y 40 with height 30 gives 75,
	 * so the preferred size becomes the current width by 75.
	 */
	private void adaptFilterPanel() {
		int maxY = 0;
		for (Component c : filterPanel.getComponents())
			maxY = Math.max(maxY, c.getY() + c.getHeight() + 5);
		if (maxY > filterPanel.getHeight()) {
			filterPanel.setPreferredSize(new Dimension(filterPanel.getWidth(), maxY));
			super.doLayout();
		}
	}

}
