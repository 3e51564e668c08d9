/*
 * Shows one masterpoint summation (MPAbrechnung) as a set of tabs, with one shared button row
 * below them. The constructor chooses the starting summation, creates the actions and registers
 * the listeners. setAbrechnung rebuilds the tabs whenever the summation changes. updateButtonPanel
 * lets the selected tab fill the button row and then appends the common buttons. Subclasses supply
 * summation sources, directories, dialogs and preference storage through the abstract hooks, and
 * every change ends in refresh, which redraws the buttons and each tab that exists.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.i18n.Messages;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;

/**
 * Panel zur Verwaltung der Masterpunkte.
 */
public abstract class MPVerwaltungPanel extends JPanel {
	
	/**
	 * Shared fonts and renderers, created once when the class loads; the renderers take half the
	 * configured font size as their second argument, so a font size of 12 gives 6.
	 */
	public static Font font = Styler.get().getDefaultFont();
	public static Font boldFont = Styler.get().getBoldFont();
	public static TableCellRenderer leftPadRenderer = new TableCellAlignRenderer(SwingConstants.LEFT, UIProperties.getFontSize() / 2);
	public static TableCellRenderer rightPadRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize() / 2);
	
	/**
	 * The summation that every tab and action works on; only setAbrechnung assigns it, and it
	 * falls back to getAktuelleAbrechnung when passed null.
	 */
	private MPAbrechnung abrechnung;
	/**
	 * Tab panels; one that does not apply to the current summation is null, which is why refresh
	 * and updateButtonPanel check each one before use.
	 */
	private HauptsammlerPanel hauptsammlerPanel;
	private ExterneZertifikatePanel externeZertifikatePanel;
	private GastsammlerPanel gastsammlerPanel;
	private SammlerlistePanel sammlerlistePanel;
	private TurnierlistePanel turnierlistePanel;
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private ButtonPanel buttonPanel = new ButtonPanel();
	/**
	 * Buttons are built once around their actions; updateButtonPanel adds them again on every
	 * rebuild and toggles them through the actions' enabled state.
	 */
	private final JButton waehlenButton;
	private final JButton abschlussButton;
	private final JButton wiederOeffnenButton;
	private final JButton excelButton;
	private final JButton speichernButton;
	private final JButton closeButton;
	private final Action okAction;
	private final Action speichernAction;
	private final Action exportAction;
	private final Action abschlussAction;
	private final Action wiederOeffnenAction;
	private final Action waehlenAction;
	/**
	 * Passed into the collector panels that setAbrechnung creates.
	 */
	private final Class<? extends MPWertung> mpWertungClass;

	/**
	 * @param mpWertungClass  Klasse, die das Interface MPWertung implementiert
	 */
	public MPVerwaltungPanel(Class<? extends MPWertung> mpWertungClass) {
		// Must be assigned before setAbrechnung runs, because that method hands it to the new
		// panels.
		this.mpWertungClass = mpWertungClass;
		setLayout(new BorderLayout());
		
		// Uses the summation the subclass reports as selected, or the current one when it reports
		// none.
		MPAbrechnung initialeAbrechnung = getGewaehlteAbrechnung();
		if (initialeAbrechnung == null) {
			initialeAbrechnung = getAktuelleAbrechnung();
		}
		// Tabs are built before the change listener is registered, so adding them cannot call
		// updateButtonPanel while the button fields are still unassigned.
		setAbrechnung(initialeAbrechnung);
		
		add(tabbedPane, BorderLayout.CENTER);
		// Every tab switch rebuilds the button row for the newly selected tab.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateButtonPanel();
			}
		});
		
		buttonPanel = new ButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);
		
		abschlussAction = new AbstractAction(Masterpoints.CLOSE_SUMMATION()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing needs both period bounds; if either is missing, the user gets an error
				// and the tournament list tab is brought to the front instead.
				if (!abrechnung.isAbgeschlossen()) {
					if (abrechnung.getZeitraumBeginn() == null || abrechnung.getZeitraumEnde() == null) {
						PelmeTra.showError(Masterpoints.SPECIFY_PERIOD());
						tabbedPane.setSelectedComponent(turnierlistePanel);
					}
					else {
						abrechnung.abschliessen();						
						refresh();
					}
				}
			}
		};
		
		wiederOeffnenAction = new AbstractAction(Masterpoints.REVOKE_CLOSING()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After reopening, the view switches to getAktuelleAbrechnung rather than staying
				// on the reopened summation object.
				if (abrechnung.isAbgeschlossen()) {
					abrechnung.wiederOeffnen();
					setAbrechnung(getAktuelleAbrechnung());
					refresh();
				}
			}
		};
		
		exportAction = new AbstractAction(">> Excel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				createExcelFiles();
			}
		};
		
		okAction = new AbstractAction(Basic.CLOSE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A closed summation is not saved again; the close, save and select paths pass
				// different arguments (1, 2 and 0) to speichern.
				if (!abrechnung.isAbgeschlossen()) {
					abrechnung.speichern(1);
				}
				setPreferencesFuerGewaehlteAbrechnung();
				// Preferences are stored before the window closes, so the chosen summation can be
				// found again through getGewaehlteAbrechnung.
				new CloseAction(MPVerwaltungPanel.this).close();
			}
		};
		
		speichernAction = new AbstractAction(Basic.SAVE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!abrechnung.isAbgeschlossen()) {
					abrechnung.speichern(2);
				}
			}
		};
		
		waehlenAction = new AbstractAction(Masterpoints.SELECT_SUMMATION()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				abrechnungWaehlen();
			}
		};
		
		waehlenButton = new JButton(waehlenAction);
		abschlussButton = new JButton(abschlussAction);
		wiederOeffnenButton = new JButton(wiederOeffnenAction);
		excelButton = new JButton(exportAction);
		speichernButton = new JButton(speichernAction);
		closeButton = new JButton(okAction);
		
		// SHOWING_CHANGED fires on both show and hide; the isShowing check limits sorting and
		// refreshing to the moment the panel becomes visible.
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
					sortAndRefresh();
				}
			}
		});
	}

	protected abstract MPAbrechnung getGewaehlteAbrechnung();
	protected abstract MPAbrechnung getAktuelleAbrechnung();
	protected abstract void setPreferencesFuerGewaehlteAbrechnung();
	protected abstract TurnierlistePanel createTurnierlistePanel();
	protected abstract MPGewinnInternDialog createMPGewinnInternDialog(MPTurnierErgebnis turnierErgebnis, Spieler spieler, MPGewinn mpGewinn);
	public abstract TableCellRenderer getMPTurnierErgebnisRenderer(TableCellRenderer cellRenderer);
	public abstract void drucken(final Spieler spieler);
	protected abstract File getMPDirectory();
	protected abstract MPAbrechnung createNeueAbrechnung(File directory);
	protected abstract MPAbrechnung createNeueReiseAbrechnung();
	protected abstract MPAbrechnung getAbrechnung(File directory);
	protected abstract MPTurnierErgebnisDialog createConfigManuellDialog(MPAbrechnung abrechnung, MPTurnierErgebnis erg);
	protected abstract boolean isBridgereiseEnabled();
	
	/**
	 * Removes every tab that exists and rebuilds them for the new summation, so tab order and
	 * labels always match its settings.
	 */
	private void setAbrechnung(MPAbrechnung abrechnung) {
		this.abrechnung = abrechnung != null ? abrechnung : getAktuelleAbrechnung();
		if (hauptsammlerPanel != null) tabbedPane.remove(hauptsammlerPanel);
		if (externeZertifikatePanel != null) tabbedPane.remove(externeZertifikatePanel);
		if (gastsammlerPanel != null) tabbedPane.remove(gastsammlerPanel);
		if (sammlerlistePanel != null) tabbedPane.remove(sammlerlistePanel);
		if (turnierlistePanel != null) tabbedPane.remove(turnierlistePanel);
		
		// A bridge trip has no main-collector or external-certificate tabs; its participants are
		// shown in the guest panel.
		if (this.abrechnung.isBridgereise()) {
			hauptsammlerPanel = null;
			externeZertifikatePanel = null;
		}
		else {
			boolean mitExterneZertifikate = abrechnung.isExterneZertifikateErfassbar();
			hauptsammlerPanel = new HauptsammlerPanel(this, mpWertungClass, mitExterneZertifikate);
			externeZertifikatePanel = null;
			if (mitExterneZertifikate) externeZertifikatePanel = new ExterneZertifikatePanel(this,mpWertungClass);
		}
		sammlerlistePanel = new SammlerlistePanel(this);
		boolean gastsammlerSeparat = abrechnung.isGastsammlerSeparat();
		// The guest panel is created only for separate guest collectors or for a trip; otherwise
		// the field keeps its earlier value.
		if (gastsammlerSeparat || this.abrechnung.isBridgereise()) { 
			gastsammlerPanel = new GastsammlerPanel(this, mpWertungClass);
		}
		turnierlistePanel = createTurnierlistePanel();
		// Trip tab order: participants, collector list, tournaments. Otherwise: collectors
		// (labelled main collectors when guests are separate), then optional external
		// certificates, optional guests, collector list and tournaments.
		if (this.abrechnung.isBridgereise()) {
			tabbedPane.addTab(Masterpoints.PARTICIPANTS(), gastsammlerPanel);
			tabbedPane.addTab(Masterpoints.COLLECTOR_LIST(), sammlerlistePanel);
			tabbedPane.addTab(Event.TOURNAMENTS(), turnierlistePanel);
		}
		else {
			tabbedPane.addTab(gastsammlerSeparat ? Masterpoints.MAIN_COLLECTORS() : Masterpoints.COLLECTORS() , hauptsammlerPanel);
			if (externeZertifikatePanel != null) tabbedPane.addTab(Masterpoints.EXTERNAL_CERTIFICATES(), externeZertifikatePanel);
			if (gastsammlerSeparat) tabbedPane.addTab(Masterpoints.GUEST_COLLECTORS(), gastsammlerPanel);
			tabbedPane.addTab(Masterpoints.COLLECTOR_LIST(), sammlerlistePanel);
			tabbedPane.addTab(Event.TOURNAMENTS(), turnierlistePanel);
		}
		// Stores the new choice after every switch, not only on close.
		setPreferencesFuerGewaehlteAbrechnung();
	}
	
	public MPAbrechnung getAbrechnung() {
		return abrechnung;
	}

	private void updateButtonPanel() {
		Component selectedComponent = tabbedPane.getSelectedComponent();
		// Without a selected tab the row is left untouched.
		if (selectedComponent == null) return;
		
		// The selected tab adds its own buttons first; the common buttons follow in a fixed order:
		// select, close or reopen, Excel, save, close.
		buttonPanel.removeAll();
		if (selectedComponent == hauptsammlerPanel) {
			hauptsammlerPanel.updateButtonPanel(buttonPanel);
		}
		else if (selectedComponent == externeZertifikatePanel) {
			externeZertifikatePanel.updateButtonPanel(buttonPanel);
		}
		else if (selectedComponent == gastsammlerPanel) {
			gastsammlerPanel.updateButtonPanel(buttonPanel);
		}
		else if (selectedComponent == sammlerlistePanel) {
			sammlerlistePanel.updateButtonPanel(buttonPanel);
		}
		else if (selectedComponent == turnierlistePanel) {
			turnierlistePanel.updateButtonPanel(buttonPanel);
		}
		buttonPanel.add(waehlenButton);
		// Only one of close and reopen is shown, matching the summation's state; saving is
		// disabled once it is closed.
		if (abrechnung.isAbgeschlossen()) {
			abschlussAction.setEnabled(false);
			wiederOeffnenAction.setEnabled(true);
			buttonPanel.add(wiederOeffnenButton);
		}
		else {
			abschlussAction.setEnabled(true);
			wiederOeffnenAction.setEnabled(false);
			buttonPanel.add(abschlussButton);
		}
		buttonPanel.add(excelButton);
		speichernAction.setEnabled(!abrechnung.isAbgeschlossen());
		buttonPanel.add(speichernButton);
		buttonPanel.add(closeButton);
		
		// Needed after removeAll and add on a container that is already displayed, or the row
		// would keep its old layout.
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}
	
	protected void abrechnungWaehlen() {
		// Candidates are subdirectories of the masterpoint directory whose names start with
		// "Abrechnung" or "Bridgereise".
		File[] files = getMPDirectory().listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory() && (file.getName().startsWith("Abrechnung") || file.getName().startsWith("Bridgereise"))) {
					return true;
				}
				else return false;
			}
		});
		// The list always starts with an entry for the current summation, then an entry for a new
		// trip when trips are enabled, then the directory names.
		List<String> dirNames = new ArrayList<String>();
		String aktuell = "aktuelle Abrechnung";
		dirNames.add(aktuell);
		String neueReise;
		if (isBridgereiseEnabled()) {
			neueReise = "neue Bridgereise-Abrechnung";
			dirNames.add(neueReise);
		}
		else {
			neueReise = null;
		}
		for (File file : files) {
			dirNames.add(file.getName());
		}
		// A size of 1 means only the current-summation entry exists, so there is nothing to choose
		// from; with trips enabled the list always has at least 2 entries and the dialog opens.
		if (dirNames.size() == 1) {
			PelmeTra.showInfo(Masterpoints.NO_OTHER_SUMMATIONS(), Masterpoints.SELECT_SUMMATION());
			return;
		}
		SelectionPanel<String> selPanel = new SelectionPanel<String>(dirNames, false);
		// The current summation lives directly in the masterpoint directory; every other one lives
		// in a subdirectory named like its list entry, so that name is preselected.
		if (abrechnung.getDirectory().equals(getMPDirectory())) {
			selPanel.setSelected(aktuell, true);
		}
		else {
			selPanel.setSelected(abrechnung.getDirectory().getName(), true);
		}
		if (ApplicationFrame.showOptionDialog(selPanel, Masterpoints.SELECT_SUMMATION(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
			String dirName = selPanel.getSelectedObject();
			try {
				MPAbrechnung neueAbrechnung;
				// For a new trip, the open summation is saved before the new one is created.
				if (neueReise != null && neueReise.equals(dirName)) {
					if (!abrechnung.isAbgeschlossen()) {
						abrechnung.speichern(0);
					}
					neueAbrechnung = createNeueReiseAbrechnung();
				}
				else {
					File directory = getMPDirectory();
					if (!aktuell.equals(dirName)) {
						directory = new File(directory, dirName);
					}
					// A null load returns early and leaves the displayed summation in place; the
					// old summation is saved only after the new one has loaded.
					neueAbrechnung = getAbrechnung(directory);
					if (neueAbrechnung == null) return;
					if (!abrechnung.isAbgeschlossen()) {
						abrechnung.speichern(0);
					}
				}
				setAbrechnung(neueAbrechnung);
				refresh();
			}
			catch (Exception e) {
				PelmeTra.showError(Messages.FILE_PROCESSING_ERROR());
			}
		}
	}

	public void configManuellErfasstesTurnier(MPTurnierErgebnis erg) {
		// The dialog's result decides the outcome: null leaves the summation unchanged.
		MPTurnierErgebnisDialog dlg = createConfigManuellDialog(abrechnung, erg);
		MPTurnierErgebnis result = dlg.getMPTurnierErgebnis();
		if (result != null) {
			// When an existing result was edited, its file is removed before the new result is
			// saved, so the edit replaces the entry instead of adding one.
			if (erg != null) {
				abrechnung.removeTurnierErgebnisFile(erg);
			}
			abrechnung.saveTurnierErgebnis(result);
			refresh();
		}
	}
	
	/**
	 * Passes the change to the summation, then redraws all tabs.
	 */
	public void turnierErgebnisGeaendert(File file, MPTurnierErgebnis erg) {
		abrechnung.turnierErgebnisGeaendert(file, erg);
		refresh();
	}

	public void sortAndRefresh() {
		abrechnung.sort();
		refresh();
	}

	/**
	 * Redraws the button row first, then each tab that exists for the current summation.
	 */
	public void refresh() {
		updateButtonPanel();
		if (hauptsammlerPanel != null) hauptsammlerPanel.refresh();
		if (externeZertifikatePanel != null) externeZertifikatePanel.refresh();
		if (gastsammlerPanel != null) gastsammlerPanel.refresh();
		if (sammlerlistePanel != null) sammlerlistePanel.refresh();
		if (turnierlistePanel != null) turnierlistePanel.refresh();
	}
	
	private void createExcelFiles() {
		try {
			// The Excel export runs through ThreadUtilities with a progress message; an
			// IllegalStateException from it is shown with its own message and ends the export.
			Callable<List<File>> callable = new Callable<List<File>>() {
				@Override
				public List<File> call() throws Exception {
					return abrechnung.createExcelFiles();
				}
			};
			List<File> files;
			try {
				files = ThreadUtilities.invokeAndWaitProgress(callable, 0L, Data.GENERATING_EXCEL_FILE(), Masterpoints.SAVE_SUMMATION_AS_EXCEL());
			} catch (IllegalStateException e) {
				PelmeTra.showError(e.getMessage());
				return;
			}
			// An empty result means the summation had no points to export. Otherwise the message
			// lists every path; with 2 files it also includes the multiple-files note followed by
			// both absolute paths.
			if (!files.isEmpty()) {
				StringBuilder sb = new StringBuilder(Masterpoints.SUMMATION_SAVED_AS_EXCEL());
				sb.append("\n");
				if (files.size() > 1) {
					sb.append(Masterpoints.MULTIPLE_FILES_GENERATED(files.size()));
					sb.append("\n");
				}
				sb.append("\n");
				for (File f : files) {
					sb.append(f.getAbsolutePath());
					sb.append("\n");
				}
				// The offer to open the files is made only where the desktop supports opening
				// them; otherwise the same text is shown as plain information.
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
					sb.append("\n");
					sb.append(Masterpoints.ASK_SHOW_FILES());
					if (ApplicationFrame.showConfirmDialog(sb.toString(), Masterpoints.SUMMATION(abrechnung.getBezeichnung()), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						try {
							for (File f : files) {
								Desktop.getDesktop().open(f);
							}
						}
						catch (IOException e) {
							PelmeTra.showError(Masterpoints.SHOW_EXCEL_ERROR(), e);
						}
					}
				}
				else {
					PelmeTra.showInfo(sb.toString(), Masterpoints.SUMMATION(abrechnung.getBezeichnung()));
				}
			}
			else {
				PelmeTra.showInfo(Masterpoints.NO_POINTS_IN_SUMMATION(), Masterpoints.SUMMATION(abrechnung.getBezeichnung()));
			}
		}
		catch (Exception e) {
			PelmeTra.showError(Masterpoints.SAVE_EXCEL_ERROR(), e);
		}
	}

}
