/*
 * Shows one tournament as a tabbed pane with its own menu, holding a basic-data tab, one tab per
 * group and, on request, an entry-list tab. A tournament without groups opens only the basic-data
 * tab, and initialisierungErfolgt must be called once groups exist; it builds the
 * license-dependent menu, adds the group tabs and closes the basic-data tab. Group tabs and their
 * menu items are both owned by GruppenViewAction objects kept in gruppenViewActions. A change
 * listener refreshes the application menu, and when the last tab closes it asks the tournament
 * manager to close the tournament.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.BridgeWebsGenerator;
import de.pelmetra.generation.paar.ecats.ECatsGenerator;
import de.pelmetra.generation.paar.royrene.RoyReneGenerator;
import de.pelmetra.gui.individual.IndividualGruppenZusammenfassenDialog;
import de.pelmetra.gui.individual.IndividualMeldelistePanel;
import de.pelmetra.gui.paar.PaarGruppenZusammenfassenDialog;
import de.pelmetra.gui.paar.PaarMeldelistePanel;
import de.pelmetra.gui.team.TeamMeldelistePanel;
import de.pelmetra.gui.team.TeamQualifikationsUebernahmeDialog;
import de.pelmetra.i18n.BridgeWebs;
import de.pelmetra.i18n.ECats;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Qualification;
import de.pelmetra.i18n.RoyRene;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.lizenz.LizenzException;
import de.pelmetra.masterpunkte.MPExport;
import de.pelmetra.masterpunkte.MPZertifikatdruck;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.JMenuTabbedPane;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TurnierView extends JMenuTabbedPane {
	private Turnier turnier;
	/**
	 * Holds one entry for each group whose menu item and tab are currently added; its size decides
	 * whether group menu items are visible.
	 */
	private final Map<Gruppe, GruppenViewAction> gruppenViewActions = new HashMap<>();
	
	private final Action grunddatenAendernAction = new AbstractAction(Event.BASIC_DATA()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			grunddatenAendern();
		}
	};
	private final Action qualifikationAction = new AbstractAction(Qualification.IMPORT_QUALIFIER()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			qualifikationWaehlen();
		}
	};
	private final Action gruppenImportAction = new AbstractAction(Event.IMPORT_FLIGHTS()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			gruppenImportieren();
		}
	};
	private final Action gruppenZusammenfassenAction = new AbstractAction(Event.MERGE_FLIGHTS()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			gruppenZusammenfassen();
		}
	};
	private final Action royReneAction = new AbstractAction(RoyRene.ROY_RENE()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			royRene();
		}
	};
	private final Action ecatsAction = new AbstractAction(ECats.ECATS_BRIDGE()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			ecats();
		}
	};
	private final Action bridgeWebsAction = new AbstractAction(BridgeWebs.BRIDGEWEBS()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			bridgeWebs();
		}
	};

	private final Action meldelisteAction = new AbstractAction(Players.ENTRY_LIST()) {
		@Override
		public void actionPerformed(ActionEvent e) {
			showMeldeliste();
		}
	};
	/**
	 * Both master-point actions are built once and get their name and enabled state only in
	 * update(), which initialisierungErfolgt calls.
	 */
	private final MPZertifkatdruckAction mpZertifikatdruckAction = new MPZertifkatdruckAction();
	private final MPExportAction mpExportAction = new MPExportAction();
	
	public TurnierView(Turnier trn) {
		super(Event.TOURNAMENT());
		turnier = trn;
		setAutoSelectNewTab(true);
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				PelmeTra.updateMenu();
				// The close check is deferred and repeated inside run(), so a short drop to zero
				// tabs (for example while refreshGruppenViews removes and re-adds all group tabs)
				// does not close the tournament.
				if (getTabCount() == 0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Inzwischen wurde wieder ein Tab hinzugefügt: nichts tun.
							if (getTabCount() > 0) return;
							// Schließen abgebrochen: die Grunddaten wieder anzeigen.
							if (!PelmeTra.getTurnierManager().turnierSchliessen(turnier, true)) {
								// turnierSchliessen returned false, so the tournament stays open
								// and the basic-data tab is reopened to keep the view from being
								// empty.
								grunddatenAendern();
							}
						}
					});
				}
			}
		});
		getMenu().add(grunddatenAendernAction);
		if (UIPreferences.getMeldelisteEnabled()) {
			getMenu().add(meldelisteAction);
		}
		// With zero groups the assert in initialisierungErfolgt would fail, so only the basic-data
		// tab is opened here.
		if (turnier.getAnzahlGruppen() == 0) {
			// Neues Turnier ohne Gruppe. Die Grunddaten bearbeiten.
			grunddatenAendern();
		} else {
			initialisierungErfolgt();
		}
	}
	
	/**
	 * Sobald die Dateninitialisierung des Turniers abgeschlossen ist, muss diese
	 * Methode aufgerufen werden. Damit werden die Anzeigen von Gruppen initialisiert
	 * und ein View der Grunddaten geschlossen.
	 */
	public void initialisierungErfolgt() {
		assert turnier.getAnzahlGruppen() > 0;
		// update() must run before the isEnabled checks below, because it is what sets the enabled
		// state.
		mpZertifikatdruckAction.update();
		mpExportAction.update();
		// Without the club version only the group tabs are set up and none of the following menu
		// entries are added.
		if (Lizenz.isClubversion()) {
			if (mpZertifikatdruckAction.isEnabled()) {
				getMenu().add(mpZertifikatdruckAction);
			}
			if (mpExportAction.isEnabled()) {
				getMenu().add(mpExportAction);
			}
			getMenu().addSeparator();
			getMenu().add(qualifikationAction);
			getMenu().add(gruppenImportAction);
			switch (turnier.getArt()) {
				case PAAR:
					getMenu().add(gruppenZusammenfassenAction);
					if (UIPreferences.getSimultanturniereEnabled()) {
						getMenu().addSeparator();
						getMenu().add(royReneAction);
						getMenu().add(ecatsAction);
					}
					break;
				// INDIVIDUAL falls through to the empty default; TEAM tournaments get no merge
				// entry.
				case INDIVIDUAL:
					getMenu().add(gruppenZusammenfassenAction);
				default:
			}
			List<? extends Action> laenderActions = PelmeTra.getLaendereinstellung().getTurnierActions(turnier);
			if (!laenderActions.isEmpty()) {
				getMenu().addSeparator();
				laenderActions.forEach(getMenu()::add);
			}
			if (UIPreferences.getBridgeWebsEnabled()) {
				getMenu().addSeparator();
				getMenu().add(bridgeWebsAction);
			}
			getMenu().addSeparator();
		}
		// Group tabs are added before the basic-data tab is removed, so the tab count never
		// reaches zero and the close logic in the change listener is not triggered.
		showGruppenViews();

		showNaechsteUninitialisierteGruppe();
		removeTab(Event.BASIC_DATA());
	}
	
	private void showGruppenViews() {
		for (Gruppe gruppe : turnier.getGruppen()) {
			addGruppenView(gruppe);
		}
	}
	
	public void addGruppenView(Gruppe gruppe) {
		new GruppenViewAction(gruppe).addToMenu().showTab();
	}
	
	/**
	 * Does nothing for a group without an entry in gruppenViewActions.
	 */
	public void removeGruppenView(Gruppe gruppe) {
		GruppenViewAction action = gruppenViewActions.remove(gruppe);
		if (action != null) {
			action.removeFromMenu().removeTab();
		}
	}

	/**
	 * Rebuilds every group tab and menu item, then restores the previous tab selection and
	 * keyboard focus.
	 */
	public void refreshGruppenViews() {
		// Tab-Merker
		Component selected = getSelectedComponent();
		// Merker des aktuellen Fokus
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// Clean-up
		for (Gruppe gruppe : turnier.getGruppen()) {
			// Each removal also calls disposed() on the group's view.
			removeGruppenView(gruppe);
		}
		// Auf Anfang
		showGruppenViews();
		// Tab-Merker
		int index = indexOfComponent(selected); 
		// The old selection is found again by component identity; if the rebuilt tabs do not
		// contain that component, index is -1 and the selection is left as it is.
		if (index >= 0) {
			setSelectedIndex(index);
		}
		// Fokus
		if (focusOwner != null) Utilities.delayedRequestForFocus(focusOwner);
	}
	
	public Turnier getTurnier() {
		return turnier;
	}

	public void grunddatenAendern() {
		// A new panel is only created when no basic-data tab exists; otherwise the existing tab is
		// selected. The panel's cancel action closes just this tab.
		if (!selectTab(Event.BASIC_DATA())) {
			TurnierGrunddatenAendernPanel datenPanel = new TurnierGrunddatenAendernPanel(turnier, new AbstractAction(Basic.CANCEL()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeTab(Event.BASIC_DATA());
				}
			});
			addTab(Event.BASIC_DATA(), datenPanel);
		}
	}
	
	private void qualifikationWaehlen() {
		// A LizenzException from the club-version check ends the action, and nothing further is
		// done here.
		try {
			Lizenz.checkClubversion();
			TurnierAuswahlDialog dlg = new TurnierAuswahlDialog(Qualification.IMPORT_QUALIFIER(), AbstractTurnierAuswahlDialog.Verzeichnis.TURNIERE, TurnierFileTable.SelectionMode.SINGLE_SELECTION, false) {
				@Override
				protected boolean check(Turnier quali) {
					// Rejects a tournament of another type, with a pair-, individual- or general
					// type message, and the open tournament itself, compared by identity.
					if (quali.getArt() != turnier.getArt()) {
						PelmeTra.showError(turnier.getArt() == Turnierart.PAAR ? Qualification.QUALIFIER_NOT_PAIR_TYPE()
								: turnier.getArt() == Turnierart.INDIVIDUAL ? Qualification.QUALIFIER_NOT_INDIVIDUAL_TYPE()
								: Event.IMPORT_TOURNAMENT_WRONG_TYPE(turnier.getArt().toString()));
						return false;
					} else if (quali == turnier) {
						PelmeTra.showError(Qualification.ACTUAL_TOURNAMENT_SELECTED());
						return false;
					} else {
						return true;
					}
				}
			};

			List<? extends Turnier> turniere = dlg.getResult();
			if (turniere != null && !turniere.isEmpty()) {
				Turnier qTurnier = turniere.get(0);
				// check has already ensured that qTurnier has the same type as turnier, so both
				// casts take the same branch.
				if (turnier instanceof NichtTeamTurnier) {
					NichtTeamTurnier ntTurnier = (NichtTeamTurnier)turnier;
					new NichtTeamQualifikationsUebernahmeDialog(ntTurnier, (NichtTeamTurnier)qTurnier);
				} else {
					new TeamQualifikationsUebernahmeDialog((Teamturnier)turnier, (Teamturnier)qTurnier);
				}
			}
		} catch (LizenzException e) {}
	}

	private void gruppenImportieren() {
		try {
			Lizenz.checkClubversion();
			TurnierAuswahlDialog dlg = new TurnierAuswahlDialog(Event.SELECTION_IMPORT_TOURNAMENT(), AbstractTurnierAuswahlDialog.Verzeichnis.TURNIERE, TurnierFileTable.SelectionMode.SINGLE_SELECTION, false) {
				@Override
				protected boolean check(Turnier t) {
					if (t.getArt() != turnier.getArt()) {
						PelmeTra.showError(Event.IMPORT_TOURNAMENT_WRONG_TYPE(turnier.getArt().toString()));
						return false;
					}
					if (t == turnier) {
						PelmeTra.showError(Qualification.ACTUAL_TOURNAMENT_SELECTED());
						return false;
					}
					return true;
				}
			};
			List<? extends Turnier> turniere = dlg.getResult();
			if (turniere != null && !turniere.isEmpty()) {
				new GruppenImportDialog(turnier, turniere.get(0));
			}
		} catch (LizenzException e) {}
	}
	
	private void gruppenZusammenfassen() {
		// The merge entry is only added for PAAR and INDIVIDUAL, so turnier is never a team
		// tournament here.
		assert turnier instanceof NichtTeamTurnier;
		try {
			Lizenz.checkClubversion();
			// Merging needs at least two groups; the error message quotes the import and merge
			// menu entry names.
			if (turnier.getAnzahlGruppen() < 2) {
				PelmeTra.showError(Event.MERGE_FLIGHTS_ONLY_1_FLIGHT("\"" + Event.IMPORT_FLIGHTS() + "\"", "\"" + Event.MERGE_FLIGHTS() + "\""));
			} else if (turnier.getArt() == Turnierart.PAAR) {
				new PaarGruppenZusammenfassenDialog((Paarturnier)turnier);
			} else {
				new IndividualGruppenZusammenfassenDialog((Individualturnier)turnier);
			}
		} catch (LizenzException e) {}
	}
	
	private void royRene() {
		// In read-only mode the method returns before the license check.
		if (PelmeTra.isReadOnlyMode(false)) return;
		try {
			Lizenz.checkClubversion();
			// The cast holds because this action is only added to the menu for PAAR tournaments.
			Paarturnier paarturnier = (Paarturnier)turnier;
			RoyReneGenerator.generate(paarturnier);
		} catch (LizenzException e) {}
	}
	
	private void ecats() {
		if (PelmeTra.isReadOnlyMode(false)) return;
		try {
			Lizenz.checkClubversion();
			Paarturnier paarturnier = (Paarturnier)turnier;
			ECatsGenerator.generate(paarturnier);
		} catch (LizenzException e) {}
	}
	
	private void bridgeWebs() {
		if (PelmeTra.isReadOnlyMode(false)) return;
		try {
			Lizenz.checkClubversion();
			BridgeWebsGenerator.generate(turnier, true);
		} catch (LizenzException e) {}
	}
	
	/**
	 * Selects the tab of the first uninitialised group, in the order of getGruppen, whose view is
	 * present as a tab, and returns true. It returns false if there is no such group.
	 */
	public boolean showNaechsteUninitialisierteGruppe() {
		for (Gruppe g : turnier.getGruppen()) {
			if (!g.isInitialisiert()) {
				int index = indexOfComponent(g.getView());
				if (index >= 0) {
					setSelectedIndex(index);
					return true;
				}
			}
		}
		return false;
	}

	public void showMeldeliste() {
		// The entry-list tab is created on first use and is afterwards only selected again; an
		// unknown tournament type throws IllegalStateException.
		if (!selectTab(Players.ENTRY_LIST())) {
			try {
				Lizenz.checkClubversion();
				JPanel meldelistePanel;
				switch (turnier.getArt()) {
					case PAAR:
						meldelistePanel = new PaarMeldelistePanel((Paarturnier)turnier);
						break;
					case TEAM:
						meldelistePanel = new TeamMeldelistePanel((Teamturnier)turnier);
						break;
					case INDIVIDUAL:
						meldelistePanel = new IndividualMeldelistePanel((Individualturnier)turnier);
						break;
					default: throw new IllegalStateException();
				}
				addTab(Players.ENTRY_LIST(), meldelistePanel);
			} catch (LizenzException e) {}
		}
	}

	// Aktualisiert eine geöffnete Meldeliste nach geänderten Gruppennamen
	public void gruppenNamenGeaendert() {
		// The tab is found by its title, and its component is cast to MeldelistePanel before
		// refresh is called.
		int index = indexOfTab(Players.ENTRY_LIST());
		if (index >= 0) {
			MeldelistePanel panel = (MeldelistePanel)getComponentAt(index);
			panel.refresh();
		}
	}

	/**
	 * update() stores the current master-point system. Without a certificate print it shows a
	 * dashed placeholder name and disables the action, so actionPerformed only runs when mpSystem
	 * has a certificate print.
	 */
	private class MPZertifkatdruckAction extends AbstractAction {
		private Masterpunktsystem mpSystem;

		@Override
		public void actionPerformed(ActionEvent e) {
			mpSystem.getZertifikatdruck().showDruckDialog(turnier);
		}
		
		public void update() {
			mpSystem = PelmeTra.getMasterpunktsystem().orElse(null);
			MPZertifikatdruck mpDruck = mpSystem != null ? mpSystem.getZertifikatdruck() : null;
			if (mpDruck != null) {
				putValue(Action.NAME, mpDruck.getDruckMenuName());
				setEnabled(true);
			} else {
				putValue(Action.NAME, "---------------");
				setEnabled(false);
			}
		}
	}

	/**
	 * Works like MPZertifkatdruckAction, but for the master-point export dialog.
	 */
	private class MPExportAction extends AbstractAction {
		private Masterpunktsystem mpSystem;

		@Override
		public void actionPerformed(ActionEvent e) {
			mpSystem.getExport().showExportDialog(turnier);
		}
		
		public void update() {
			mpSystem = PelmeTra.getMasterpunktsystem().orElse(null);
			MPExport mpExport = mpSystem != null ? mpSystem.getExport() : null;
			if (mpExport != null) {
				putValue(Action.NAME, mpExport.getExportMenuName());
				setEnabled(true);
			} else {
				putValue(Action.NAME, "---------------");
				setEnabled(false);
			}
		}
	}
	
	/**
	 * Ties one group to its menu item and its tab; selecting the menu item shows or selects the
	 * group's tab.
	 */
	private class GruppenViewAction extends AbstractAction {
		private final Gruppe gruppe;
		private JMenuItem menuItem;
		
		public GruppenViewAction(Gruppe gruppe) {
			this.gruppe = gruppe;
			putValue(NAME, gruppe.getView().getName());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			showTab();
		}
		
		public void showTab() {
			GruppenView gruppenView = gruppe.getView();
			int index = indexOfComponent(gruppenView);
			if (index >= 0) {
				setSelectedIndex(index);
			} else {
				// The tab title is the view's name, the same name that was used for the menu item.
				addTab(gruppenView.getName(), gruppenView);
			}
		}
		
		public void removeTab() {
			// The view is disposed after its tab is removed.
			TurnierView.this.removeTab(gruppe.getView());
			gruppe.getView().disposed();
		}
		
		public GruppenViewAction addToMenu() {
			// A menu item is added only when there is none yet or when the old one is no longer
			// attached, so repeated calls do not add duplicates.
			if (menuItem == null || menuItem.getParent() == null) menuItem = getMenu().add(this);
			gruppenViewActions.put(gruppe, this);
			int size = gruppenViewActions.size();
			// With a single group its menu item is hidden. Example: adding A gives size 1, so A's
			// item is hidden; adding B gives size 2, so both items are shown; a third item starts
			// out visible.
			if (size == 1) {
				menuItem.setVisible(false);
			} else if (size == 2) {
				for (GruppenViewAction action : gruppenViewActions.values()) {
					if (action.menuItem != null) action.menuItem.setVisible(true);
				}
			}
			return this;
		}
		
		/**
		 * Removing down to one remaining group hides that group's item again, which mirrors
		 * addToMenu.
		 */
		public GruppenViewAction removeFromMenu() {
			if (menuItem != null) {
				getMenu().remove(menuItem);
				menuItem = null;
			}
			gruppenViewActions.remove(gruppe);
			if (gruppenViewActions.size() == 1) {
				for (GruppenViewAction action : gruppenViewActions.values()) {
					if (action.menuItem != null) action.menuItem.setVisible(false);
				}
			}
			return this;
		}
	}
}
