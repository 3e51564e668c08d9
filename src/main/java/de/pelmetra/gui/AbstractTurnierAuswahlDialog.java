/*
 * Lets the user pick tournament files and turns the selection into a typed result that each
 * subclass computes in calculateResult. The table's directory is switched through the combo box,
 * and the file-selection entry opens a file chooser instead. The table's change listener keeps
 * selectedTurnierFileInfos current and re-enables the actions. The OK action, a double-click or
 * picking files in the chooser all end in accept, which closes the dialog only when the result is
 * non-null and confirmResult agrees. getResult shows the dialog centered and returns result as it
 * stands when showCentered returns; cancelling or closing the window leaves it null.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.TurnierFileTable.Mode;
import de.pelmetra.gui.TurnierFileTable.SelectionMode;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierFileInfo;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractTurnierAuswahlDialog<T> extends CenteredDialog {

	/**
	 * Each constant ties a combo box entry to a table Mode, and toString supplies the localized
	 * label the combo box shows; a null Mode marks the entry that opens the file chooser.
	 */
	public enum Verzeichnis {

		TURNIERE(Mode.TURNIER) {

			@Override
			public String toString() {
				return Event.TOURNAMENTS();
			}

		},

		SICHERUNGEN(Mode.AUTOSAVE) {

			@Override
			public String toString() {
				return Terms.BACKUPS();
			}

		},

		ARCHIV(Mode.ARCHIV) {

			@Override
			public String toString() {
				return Terms.ARCHIVE();
			}

		},

		DATEIAUSWAHL(null) {

			@Override
			public String toString() {
				return Terms.FILE_SELECTION();
			}

		};

		private Mode mode;

		Verzeichnis(Mode mode) {
			this.mode = mode;
		}

		public Mode getMode() {
			return mode;
		}

	}

	protected final TurnierFileTable turnierFileTable;
	protected final JComboBox<Verzeichnis> verzeichnisComboBox;

	/**
	 * Starts empty so that the first adaptActions call disables OK before anything is selected.
	 */
	protected List<TurnierFileInfo> selectedTurnierFileInfos = Collections
			.emptyList();

	/**
	 * Null means cancelled or not yet accepted; accept sets it, while cancel and window closing
	 * clear it.
	 */
	private T result;

	protected final Action okAction = new AbstractAction(Basic.OK()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			selectedTurnierFileInfos = turnierFileTable
					.getSelectedTurnierFileInfos();
			AbstractTurnierAuswahlDialog.this.accept();
		}

	};

	protected final Action abbrechenAction = new AbstractAction(
			Basic.CANCEL()) {

		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
		}

	};

	public AbstractTurnierAuswahlDialog(String title, Verzeichnis verzeichnis,
			SelectionMode selectionMode) {

		// accept stores the result even when confirmResult rejects it and the dialog stays open,
		// so closing the window must clear it again.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				result = null;
			}

		});

		setTitle(title);
		setLayout(new BorderLayout());

		// A file-selection start has no table mode, so the table falls back to tournament mode.
		Mode mode = verzeichnis.getMode();
		if (mode == null) {
			mode = Mode.TURNIER;
		}
		this.turnierFileTable = new TurnierFileTable(mode, selectionMode);
		// Double-click accept is wired only when the table is not in check-selection mode.
		if (selectionMode != SelectionMode.CHECK_SELECTION) {
			turnierFileTable.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e)
							&& e.getClickCount() == 2) {
						accept();
					}
				}

			});
		}
		turnierFileTable.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				selectedTurnierFileInfos = turnierFileTable
						.getSelectedTurnierFileInfos();
				adaptActions();
			}

		});

		JScrollPane scrollPane = new JScrollPane(turnierFileTable);
		add(scrollPane, BorderLayout.CENTER);
		turnierFileTable.setPreferredScrollableRows(20);

		verzeichnisComboBox = new JComboBox<>(getVerzeichnisse());
		// The initial selection is set before the listener is added, so a file-selection start
		// does not open the chooser during construction.
		verzeichnisComboBox.setSelectedItem(verzeichnis);
		verzeichnisComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				// A change fires DESELECTED for the old item and SELECTED for the new one;
				// ignoring DESELECTED handles each change once.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}

				Verzeichnis verzeichnis = (Verzeichnis) e.getItem();
				Mode mode = verzeichnis.getMode();

				if (mode == null) {
					// The chooser allows several files unless the table itself is
					// single-selection.
					dateiAuswahl(selectionMode != SelectionMode.SINGLE_SELECTION);
				} else {
					turnierFileTable.setMode(mode);
					adaptActions();
				}
			}

		});

		// These hooks run inside the constructor, before a subclass's own field initializers, so
		// overrides must not rely on subclass fields.
		configureActions();

		ButtonPanel buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);

		adaptActions();

		setResizable(true);
		setMinimumSize(new Dimension(500, 300));
	}

	protected void configureActions() {
	}

	protected ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(verzeichnisComboBox);
		buttonPanel.add(Box.createHorizontalStrut(20));
		buttonPanel.add(new JButton(okAction));
		buttonPanel.add(new JButton(abbrechenAction));
		return buttonPanel;
	}

	/**
	 * OK is enabled only while at least one entry is selected; subclasses may add further rules.
	 */
	protected void adaptActions() {
		okAction.setEnabled(!selectedTurnierFileInfos.isEmpty());
	}

	/**
	 * Subclasses may narrow the entries offered in the combo box.
	 */
	protected Verzeichnis[] getVerzeichnisse() {
		return Verzeichnis.values();
	}

	private void dateiAuswahl(boolean multiSelectionEnabled) {
		JFileChooser chooser = new JFileChooser(PelmeTra.getTurniereDir());

		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File file) {
				// Directories are accepted so the user can navigate or load a whole directory;
				// otherwise only files ending in .r7t are accepted.
				if (file.getName().endsWith(".r7t") || file.isDirectory()) {
					return true;
				}

				return false;
			}

			@Override
			public String getDescription() {
				return Event.PELMETRA_TOURNAMENT_FILES();
			}

		};

		chooser.setFileFilter(filter);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(multiSelectionEnabled);
		chooser.setAcceptAllFileFilterUsed(false);

		if (chooser.showOpenDialog(ApplicationFrame.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile();
			// Only getSelectedFile decides the branch: a directory is loaded into the table and
			// the dialog stays open, while files bypass the table and are accepted at once.
			if (f.isDirectory()) {
				turnierFileTable.setDirectory(f);
			} else {
				selectedTurnierFileInfos = new ArrayList<>();
				if (multiSelectionEnabled) {
					for (File file : chooser.getSelectedFiles()) {
						selectedTurnierFileInfos.add(new TurnierFileInfo(file));
					}
				} else {
					selectedTurnierFileInfos.add(new TurnierFileInfo(f));
				}

				accept();
			}
		}
	}

	public final T getResult() {
		showCentered();
		return result;
	}

	protected final void accept() {
		result = calculateResult();
		if (result != null && confirmResult(result)) {
			dispose();
		}
	}

	protected final void cancel() {
		result = null;
		dispose();
	}

	protected abstract T calculateResult();

	protected boolean confirmResult(T result) {
		return true;
	}

	/**
	 * Uses the tournament already held by the file info and loads it from its file only when none
	 * is held.
	 */
	protected final Turnier getTurnier(TurnierFileInfo fileInfo) {
		Turnier turnier = fileInfo.getTurnier();

		if (turnier == null) {
			turnier = PelmeTra.getTurnierManager()
					.turnierLaden(fileInfo.getFile());
		}

		return turnier;
	}

}
