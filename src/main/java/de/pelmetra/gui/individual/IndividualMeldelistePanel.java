/*
 * Edits a tournament's entry list as one row per participant. Each row has a delete button, a note
 * toggle with a hidden note field, a player field, a rating label and, once groups exist, combo
 * boxes for group and number. initMainPanel rebuilds the rows from turnier.getAnmeldungen() plus
 * blank rows not yet registered, and keeps each row's widgets in componentMap, where getZuordnung
 * and getAnmerkung read them back. Combo and field listeners pass the current choice straight to
 * turnier.anmelden, while the adopt action swaps participants so that the chosen numbers become
 * their actual numbers.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.nichtteam.NichtTeamMeldelisteHTMLGenerator;
import de.pelmetra.generation.nichtteam.value.NichtTeamMeldelisteValue;
import de.pelmetra.generation.nichtteam.value.NichtTeamMeldelisteValueFactory;
import de.pelmetra.generation.style.MeldelisteStyle;
import de.pelmetra.generation.style.MeldelisteStyleSelectionDialog;
import de.pelmetra.gui.IconManager;
import de.pelmetra.gui.MeldelistePanel;
import de.pelmetra.gui.SpielerField;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.rating.Ratingzahl;
import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.Functions;
import de.pelmetra.util.Pair;
import de.pelmetra.util.PelmeTraUtilities;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CloseAction;
import de.pelmetra.util.swing.MultiCharKeySelectionManager;
import de.pelmetra.util.swing.SimpleComboBoxModel;
import de.pelmetra.util.swing.WarningBorderListCellRenderer;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class IndividualMeldelistePanel extends MeldelistePanel {

	private Individualturnier turnier;
	/**
	 * Rows in display order; a row's position here is the INDEX client property on its delete and
	 * note buttons, so positions are reassigned on every rebuild and the add action appends to
	 * this list.
	 */
	private List<IndividualSpieler> paare;
	/**
	 * Participants created for blank rows that the change listener has not yet passed to
	 * turnier.anmelden; they survive refreshes and are listed after the registered ones.
	 */
	private List<IndividualSpieler> neuePaare;
	/**
	 * Per-participant widgets; entries outlive refreshes, so the delete button, note toggle and
	 * note text persist, and initMainPanel prunes entries whose participant is no longer listed.
	 */
	private Map<IndividualSpieler, SpielerComponents> componentMap;
	private JPanel framedPanel, mainPanel;
	private JScrollPane scrollPane;
	private ButtonPanel buttonPanel1, buttonPanel2;
	private JButton sortNrButton, zulosenButton, zuweisenButton, zuordnenButton, einteilenButton;
	private SpielerField.KarteiUebernahmeAction inKarteiUebernehmenAction;
	private ChangeListener changeListener;
	private JComboBox.KeySelectionManager keySelectionManager;

	public IndividualMeldelistePanel(Individualturnier trn) {
		turnier = trn;
		componentMap = new HashMap<IndividualSpieler, SpielerComponents>();
		neuePaare = new ArrayList<IndividualSpieler>();
		inKarteiUebernehmenAction = new SpielerField.KarteiUebernahmeAction();
		framedPanel = new JPanel(new BorderLayout());
		mainPanel = new JPanel(new MigLayout("", "[][][right][]"));
		buttonPanel1 = new ButtonPanel();
		buttonPanel2 = new ButtonPanel();
		// The actions used here are field initializers declared further down; Java runs those
		// before the constructor body, so they are already non-null.
		buttonPanel1.add(new JButton(hinzufuegenAction));
		buttonPanel1.add(new JButton(importAction));
		// The rating sort button exists only when rating is enabled, and each rebuild also enables
		// or disables its action depending on whether a rating comparator is available.
		if (UIPreferences.getRatingEnabled()) {
			final JButton sortRatingButton = new JButton(sortRatingAction);
			buttonPanel1.add(sortRatingButton);
		}
		sortNrButton = new JButton(sortNrAction);
		buttonPanel1.add(sortNrButton);
		zulosenButton = new JButton(new AbstractAction(Event.DRAW_NUMBERS()) {
			public void actionPerformed(ActionEvent e) {
				paarnummernVergeben(true);
			}
		});
		buttonPanel1.add(zulosenButton);
		zuweisenButton = new JButton(new AbstractAction(Event.ASSIGN_NUMBERS()) {
			public void actionPerformed(ActionEvent e) {
				paarnummernVergeben(false);
			}
		});
		buttonPanel1.add(zuweisenButton);
		einteilenButton = new JButton(new AbstractAction(Event.SETUP_FLIGHTS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				turnier.getView().grunddatenAendern();
			}
		});
		buttonPanel2.add(einteilenButton);
		final JButton uebernehmenButton = new JButton(inKarteiUebernehmenAction);
		buttonPanel2.add(uebernehmenButton);
		buttonPanel2.add(new JButton(styleUndDruckenAction));
		zuordnenButton = new JButton(new AbstractAction(Actions.ADOPT()) {
			public void actionPerformed(ActionEvent e) {
				paarnummernZuordnen();
			}
		});
		buttonPanel2.add(zuordnenButton);
		final JButton closeButton = new JButton(closeAction);
		buttonPanel2.add(closeButton);
		final JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
		buttonPanel.add(buttonPanel1);
		buttonPanel.add(buttonPanel2);
		scrollPane = Utilities.createScrollPane(mainPanel);
		framedPanel.add(scrollPane, BorderLayout.CENTER);
		framedPanel.add(buttonPanel, BorderLayout.SOUTH);
		setFramedComponent(framedPanel);
		showScrollPane(false);
		// On each player field change the rating label is refreshed. A pending blank row is passed
		// to turnier.anmelden once it is named and is either a fehlpaar or accepted by
		// isZuordenbar, and from then on it no longer counts as pending.
		changeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				final SpielerField field = (SpielerField) e.getSource();
				final IndividualSpieler paar = (IndividualSpieler) field.getPaar();
				final Ratingzahl<?> rating = PelmeTra.getRatingManager().getPaarRating(turnier, paar);
				final String ratingText = rating != null && rating.getRating() != null ? String.format("%s", rating.getRating()) : "";
				final SpielerComponents pc = componentMap.get(paar);
				if (pc == null) return;
				pc.ratingLabel.setText(ratingText);
				if (neuePaare.contains(paar) && !paar.isUnbenannt() && (paar.isFehlpaar() || turnier.isZuordenbar(paar))) {
					turnier.anmelden(paar, getZuordnung(paar), getAnmerkung(paar));
					neuePaare.remove(paar);
				}
			}
		};
		keySelectionManager = new MultiCharKeySelectionManager();
		// Pads the list to at least six rows: with two registrations the loop runs for anz 2, 3, 4
		// and 5 and creates four blank participants; with six or more it creates none.
		int anz = turnier.getAnmeldungen().size();
		while (anz++ < 6) {
			IndividualSpieler paar = turnier.createTeilnehmer(0);
			neuePaare.add(paar);
		}
		initMainPanel();
		adaptButtonPanel();
		addHierarchyListener(new HierarchyListener() {
			private boolean flag = false;

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					// The check is deferred to the event queue and guarded by flag, so each time
					// the panel becomes showing it refreshes exactly once, picking up changes made
					// while it was hidden; hiding resets the flag.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (isShowing()) {
								if (!flag) {
									flag = true;
									refresh();
								}
							} else {
								flag = false;
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void refresh() {
		initMainPanel();
		adaptButtonPanel();
	}

	/**
	 * The sort-by-number, draw, assign and adopt buttons appear only once some group reports
	 * isInitialisiert; until then einteilenButton is shown instead.
	 */
	private void adaptButtonPanel() {
		boolean isEineGruppeInitialisiert = false;
		for (Gruppe gruppe : turnier.getGruppen()) {
			if (gruppe.isInitialisiert()) {
				isEineGruppeInitialisiert = true;
				break;
			}
		}
		sortNrButton.setVisible(isEineGruppeInitialisiert);
		zuweisenButton.setVisible(isEineGruppeInitialisiert);
		zulosenButton.setVisible(isEineGruppeInitialisiert);
		zuordnenButton.setVisible(isEineGruppeInitialisiert);
		einteilenButton.setVisible(!isEineGruppeInitialisiert);
	}

	/**
	 * Collects each registration's participant with its assignment and note, preferring what the
	 * row's widgets currently show over the stored registration values, then appends pending blank
	 * rows and recreates every row.
	 */
	private void initMainPanel() {
		inKarteiUebernehmenAction.reset();
		paare = new ArrayList<IndividualSpieler>();
		final Map<IndividualSpieler, Zuordnung<IndividualturnierGruppe>> zuordnungen = new HashMap<IndividualSpieler, Zuordnung<IndividualturnierGruppe>>();
		final Map<Paar, String> anmerkungen = new HashMap<Paar, String>();
		for (Anmeldung<IndividualturnierGruppe, IndividualSpieler> anmeldung : turnier.getAnmeldungen()) {
			IndividualSpieler paar = anmeldung.getTeilnehmer();
			paare.add(paar);
			// The widget choice is read before removeAll and initPaar replace the combo boxes, so
			// choices not yet adopted survive the rebuild; a null result (no widgets, or "---")
			// falls back to the stored assignment.
			final Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
			if (zuordnung != null) {
				zuordnungen.put(paar, zuordnung);
			} else {
				zuordnungen.put(paar, anmeldung.getZuordnung());
			}
			final String anmerkung = getAnmerkung(paar);
			if (!Utilities.isEmptyTrimString(anmerkung)) {
				anmerkungen.put(paar, anmerkung);
			} else {
				anmerkungen.put(paar, anmeldung.getAnmerkung());
			}
		}
		// A pending row may already be registered through the change listener; contains keeps it
		// from being listed twice, but its widget values still overwrite both maps.
		for (IndividualSpieler paar : neuePaare) {
			if (!paare.contains(paar)) paare.add(paar);
			zuordnungen.put(paar, getZuordnung(paar));
			anmerkungen.put(paar, getAnmerkung(paar));
		}
		sortRatingAction.setEnabled(PelmeTra.getRatingManager().getPaarRatingComparator(turnier) != null);
		mainPanel.removeAll();
		for (int i = 0; i < paare.size(); i++) {
			final IndividualSpieler paar = paare.get(i);
			initPaar(paar, i, zuordnungen.get(paar), anmerkungen.get(paar));
		}
		// Removing stale widgets matters because the number renderers and the repaint loop iterate
		// all of componentMap.
		for (Iterator<IndividualSpieler> iter = componentMap.keySet().iterator(); iter.hasNext();) {
			if (!paare.contains(iter.next())) iter.remove();
		}
		mainPanel.revalidate();
		mainPanel.repaint();
		if (!paare.isEmpty()) componentMap.get(paare.get(0)).spieler.requestFocusInWindow();
	}

	/**
	 * Adds row index to mainPanel. The delete button, note toggle and note field are made once per
	 * participant and reused, so the note keeps its text and anmerkung only seeds a new field;
	 * player field, rating label and both combo boxes are recreated on every call.
	 */
	private void initPaar(IndividualSpieler paar, int index, Zuordnung<IndividualturnierGruppe> zuordnung, String anmerkung) {
		final SpielerComponents pc = componentMap.computeIfAbsent(paar, Functions.supply(() -> new SpielerComponents()));
		pc.spieler = SpielerField.create(paar, turnier);
		final Ratingzahl<?> rating = PelmeTra.getRatingManager().getPaarRating(turnier, paar);
		final String ratingText = rating != null && rating.getRating() != null ? String.format("%s", rating.getRating()) : "";
		pc.ratingLabel = new JLabel(ratingText);
		pc.spieler.setKarteiUebernahmeAction(inKarteiUebernehmenAction);
		pc.spieler.setChangeListener(changeListener);
		if (pc.deleteButton == null) {
			pc.deleteButton = new JButton(deleteAction);
			pc.deleteButton.setIcon(IconManager.getImageIcon("minus.png"));
			pc.deleteButton.setFocusable(false);
		}
		// The index is stored on the component rather than captured, because rows move after
		// deletions and sorts; deleteAction and the note listeners read it at event time.
		pc.deleteButton.putClientProperty(INDEX, index);
		if (pc.anmerkungButton == null) {
			pc.anmerkungButton = new JToggleButton();
			pc.anmerkungButton.addItemListener(e -> {
				int idx = (Integer) ((JComponent) e.getSource()).getClientProperty(INDEX);
				updateAnmerkung(idx);
				if (e.getStateChange() == ItemEvent.SELECTED) {
					pc.anmerkung.requestFocusInWindow();
				}
			});
			pc.anmerkungButton.setFocusable(false);
			pc.anmerkung = new JTextField(anmerkung);
			// Leaving the note field writes its text into the participant's registration if
			// getAnmeldung finds one; otherwise the text stays only in the field.
			pc.anmerkung.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					int idx = (Integer) pc.anmerkungButton.getClientProperty(INDEX);
					Anmeldung<IndividualturnierGruppe, IndividualSpieler> anmeldung = turnier.getAnmeldung(paare.get(idx));
					if (anmeldung != null) anmeldung.setAnmerkung(pc.anmerkung.getText());
				}
			});
		}
		pc.anmerkungButton.putClientProperty(INDEX, index);
		updateAnmerkung(index);
		if (!turnier.getGruppen().isEmpty()) {
			IndividualturnierGruppe selectedGruppe = zuordnung != null ? zuordnung.gruppe() : null;
			int selectedPaarNr = zuordnung != null ? Utilities._int(zuordnung.nummer()) : 0;
			final SimpleComboBoxModel<Object> model = new SimpleComboBoxModel<Object>("---");
			model.addAllElements(turnier.getGruppen());
			pc.gruppenComboBox = new JComboBox<Object>(model);
			pc.gruppenComboBox.setEditable(false);
			// Without a selected group the one already containing the participant is preselected;
			// index 0 of the model is "---".
			if (selectedGruppe == null) {
				for (IndividualturnierGruppe g : turnier.getGruppen()) {
					if (g.getPaare().contains(paar)) {
						selectedGruppe = g;
						break;
					}
				}
			}
			if (selectedGruppe != null) {
				pc.gruppenComboBox.setSelectedItem(selectedGruppe);
			} else if (turnier.getAnzahlGruppen() == 1) {
				pc.gruppenComboBox.setSelectedIndex(1);
			} else {
				pc.gruppenComboBox.setSelectedIndex(0);
			}
			// With fewer than two groups the combo stays hidden and gets no listener; with
			// several, picking a group rebuilds the number list, keeping the current number if the
			// new group offers it.
			if (turnier.getAnzahlGruppen() < 2) {
				pc.gruppenComboBox.setVisible(false);
			} else {
				pc.gruppenComboBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							final SpielerComponents pc = componentMap.get(paar);
							if (pc == null) return;
							final Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
							final int paarnr = zuordnung != null ? Utilities._int(zuordnung.nummer()) : 0;
							initPaarNrComboBox(paar, paarnr, pc);
						}
					}
				});
			}
			pc.paarNrComboBox = new JComboBox<String>();
			pc.paarNrComboBox.setEditable(false);
			pc.paarNrComboBox.setMaximumRowCount(17);
			pc.paarNrComboBox.setKeySelectionManager(keySelectionManager);
			initPaarNrComboBox(paar, selectedPaarNr, pc);
		} else {
			pc.gruppenComboBox = null;
			pc.paarNrComboBox = null;
		}
		// Delete, note toggle, right-aligned row number and player field fill the four declared
		// columns, then rating, group and number follow; the note field starts a new line, skips
		// three cells to sit under the player field, and hidemode 2 collapses it while hidden.
		mainPanel.add(pc.deleteButton, "newline");
		mainPanel.add(pc.anmerkungButton);
		JLabel zeile = new JLabel(Integer.toString(index + 1));
		mainPanel.add(zeile);
		mainPanel.add(pc.spieler);
		mainPanel.add(pc.ratingLabel);
		if (pc.gruppenComboBox != null && pc.gruppenComboBox.getItemCount() > 1) mainPanel.add(pc.gruppenComboBox);
		if (pc.paarNrComboBox != null) mainPanel.add(pc.paarNrComboBox);
		mainPanel.add(pc.anmerkung, "newline, skip 3, hidemode 2, growx");
	}

	/**
	 * Fills the number combo with "---" plus the selected group's numbers, then selects paarnummer
	 * if the list has it, else the participant's current number, else "---"; matching is on
	 * formatted strings, so 7 is found as "  7". A named participant is then passed to
	 * turnier.anmelden with that choice, and a fresh renderer and listener are attached.
	 */
	private void initPaarNrComboBox(IndividualSpieler paar, int paarnummer, SpielerComponents pc) {
		final Object obj = pc.gruppenComboBox.getSelectedItem();
		final IndividualturnierGruppe gruppe = obj instanceof IndividualturnierGruppe ? (IndividualturnierGruppe) obj : null;
		SimpleComboBoxModel<String> nummern = new SimpleComboBoxModel<String>("---");
		if (gruppe != null) {
			for (Integer nr : gruppe.getSortedPaarnummern()) {
				nummern.addElement(format(nr));
			}
		}
		pc.paarNrComboBox.setModel(nummern);
		String paarnummerString = paarnummer > 0 ? format(paarnummer) : null;
		if (paarnummerString != null && nummern.getData().contains(paarnummerString)) {
			pc.paarNrComboBox.setSelectedItem(paarnummerString);
		} else {
			paarnummerString = paar.getNummer() > 0 ? format(paar.getNummer()) : null;
			if (paarnummerString != null && nummern.getData().contains(paarnummerString)) {
				pc.paarNrComboBox.setSelectedItem(paarnummerString);
			} else {
				pc.paarNrComboBox.setSelectedIndex(0);
			}
		}
		if (!paar.isUnbenannt()) turnier.anmelden(paar, getZuordnung(paar), getAnmerkung(paar));
		// The renderer captures gruppe from this call, so the method has to run again whenever the
		// group selection changes.
		pc.paarNrComboBox.setRenderer(new WarningBorderListCellRenderer() {
			private final Border okBorder = BorderFactory.createLineBorder(Color.GREEN, 2);

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index below zero is the closed combo's own display: a green border marks a
				// chosen number that differs from the participant's number or from the group's
				// current holder and that no other row has chosen, i.e. a change that adopting
				// would apply without conflict.
				if (index < 0) {
					final Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
					if (zuordnung != null && zuordnung.nummer() != null) {
						if (!zuordnung.nummer().equals(paar.getNummer()) || gruppe.getPaar(zuordnung.nummer()) != paar) {
							if (!shouldWarnForSelectedItem(value)) { // also nicht bereits belegt
								label.setBorder(isSelected ? createCompoundDashedBorder(Color.GREEN, list.getForeground()) : okBorder);
							}
						}
					}
				}
				return label;
			}

			// A value conflicts when another row with the same selected group, or with no group
			// combo, shows the same formatted number; "---" never conflicts. Example: two rows of
			// one group both on "  3" both warn.
			protected boolean shouldWarnForSelectableItem(Object value) {
				if ("---".equals(value)) {
					return false;
				}
				for (Map.Entry<IndividualSpieler, SpielerComponents> entry : componentMap.entrySet()) {
					if (entry.getKey() != paar) {
						final SpielerComponents components = entry.getValue();
						if ((components.gruppenComboBox == null || gruppe == components.gruppenComboBox.getSelectedItem())
								&& components.paarNrComboBox != null && value.equals(components.paarNrComboBox.getSelectedItem())) {
							return true;
						}
					}
				}
				return false;
			}

			protected boolean shouldWarnForSelectedItem(Object value) {
				return shouldWarnForSelectableItem(value);
			}
		});
		// Removing the old listener keeps a single listener when the same combo is refilled after
		// a group change.
		pc.paarNrComboBox.removeItemListener(pc.paarNrListener);
		pc.paarNrListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					turnier.anmelden(paar, getZuordnung(paar), getAnmerkung(paar));
					for (SpielerComponents components : componentMap.values()) {
						// All number combos repaint because one choice can create or clear
						// conflicts in other rows.
						if (components.paarNrComboBox != null) components.paarNrComboBox.repaint();
					}
				}
			}
		};
		pc.paarNrComboBox.addItemListener(pc.paarNrListener);
	}

	/**
	 * Open toggle: yellow icon, empty tooltip, visible field. Closed: field hidden, tooltip shows
	 * the note, icon yellow for a non-blank note and white otherwise. The layout is revalidated
	 * because the field's visibility changes row height.
	 */
	private void updateAnmerkung(int index) {
		final Paar paar = paare.get(index);
		final SpielerComponents pc = componentMap.get(paar);
		if (pc.anmerkungButton.isSelected()) {
			pc.anmerkungButton.setIcon(IconManager.getImageIcon("note-yellow.png"));
			pc.anmerkungButton.setToolTipText("");
			pc.anmerkung.setVisible(true);
		} else {
			pc.anmerkungButton.setIcon(IconManager.getImageIcon(Utilities.isEmptyTrimString(pc.anmerkung.getText()) ? "note-white.png" : "note-yellow.png"));
			pc.anmerkungButton.setToolTipText(pc.anmerkung.getText());
			pc.anmerkung.setVisible(false);
		}
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	private void deletePaar(int index) {
		final IndividualSpieler paar = paare.get(index);
		// The group of a fehlpaar is looked up before abmelden and reinitialised afterwards.
		final Gruppe reInitGruppe = paar.isFehlpaar() ? turnier.getGruppeFuerPaar(paar) : null;
		paar.setSpieler(null, null);
		neuePaare.remove(paar);
		turnier.abmelden(paar);
		if (reInitGruppe != null) reInitGruppe.reInit();
		refresh();
		if (!paare.isEmpty()) {
			// Focus goes to the row now at the deleted index, or to the last row if the deleted
			// one was last.
			componentMap.get(paare.get(Math.min(index, paare.size() - 1))).spieler.requestFocusInWindow();
		}
	}

	/**
	 * Adopts the chosen numbers. A duplicate choice, as judged by Zuordnung's equality, shows an
	 * error and aborts before anything changes. Rows with a chosen number, and rows without one
	 * whose participant holds a nonzero number, are queued; others are skipped.
	 */
	private void paarnummernZuordnen() {
		Set<Zuordnung<IndividualturnierGruppe>> nummern = new HashSet<Zuordnung<IndividualturnierGruppe>>();
		Map<IndividualSpieler, Zuordnung<IndividualturnierGruppe>> zuordnungsMap = new HashMap<IndividualSpieler, Zuordnung<IndividualturnierGruppe>>();
		for (IndividualSpieler paar : paare) {
			final Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
			if (zuordnung != null && zuordnung.nummer() != null) {
				if (!nummern.add(zuordnung)) {
					PelmeTra.showError(Event.FLIGHT() + " " + zuordnung.gruppe() + ": " + Event.NON_UNIQUE_PLAYER_NUMBER(zuordnung.nummer()));
					return;
				}
			} else if (paar.getNummer() == 0) { // Zuordnung auf keine oder unbelegte Gruppe
				continue;
			}
			zuordnungsMap.put(paar, zuordnung);
		}
		final Set<Gruppe> gruppenFuerReInit = new HashSet<Gruppe>();
		// Each pass deregisters one queued participant, keeping its position. A chosen number
		// swaps it with that number's current holder, who is registered at that position with the
		// choice and note, and the notes are exchanged; no number swaps it with a new empty
		// participant. Each pass removes its entry and re-adds at most one after removing the
		// partner's, so the map shrinks.
		while (!zuordnungsMap.isEmpty()) {
			Iterator<Map.Entry<IndividualSpieler, Zuordnung<IndividualturnierGruppe>>> iterator = zuordnungsMap.entrySet().iterator();
			Map.Entry<IndividualSpieler, Zuordnung<IndividualturnierGruppe>> entry = iterator.next();
			iterator.remove();
			IndividualSpieler paar = entry.getKey();
			String anmerkung = getAnmerkung(paar);
			int index = turnier.abmelden(paar);
			Zuordnung<IndividualturnierGruppe> zuordnung = entry.getValue();
			Integer nr = zuordnung != null ? zuordnung.nummer() : null;
			if (nr != null) {
				IndividualSpieler partner = zuordnung.gruppe().getPaar(zuordnung.nummer());
				if (paar != partner) {
					final Gruppe gruppe = turnier.getGruppeFuerPaar(paar);
					paar.tauschen(partner);
					// Swapping a fehlpaar with a regular participant changes both groups, so both
					// are marked for reInit.
					if (paar.isFehlpaar() != partner.isFehlpaar()) {
						gruppenFuerReInit.add(zuordnung.gruppe());
						if (gruppe != null) gruppenFuerReInit.add(gruppe);
					}
				}
				SpielerComponents components = componentMap.get(paar);
				// Nulling the combo references makes getZuordnung return null for these rows until
				// refresh recreates them, so later passes do not see stale choices.
				components.gruppenComboBox = null;
				components.paarNrComboBox = null;
				final SpielerComponents paarComponents = components;
				components = componentMap.get(partner);
				if (components != null) {
					paarComponents.anmerkung.setText(components.anmerkung.getText());
					components.gruppenComboBox = null;
					components.paarNrComboBox = null;
					components.anmerkung.setText(anmerkung);
				} else {
					final Anmeldung<IndividualturnierGruppe, IndividualSpieler> partnerAnmeldung = turnier.getAnmeldung(partner);
					paarComponents.anmerkung.setText(partnerAnmeldung != null ? partnerAnmeldung.getAnmerkung() : null);
				}
				turnier.anmelden(partner, index, zuordnung, anmerkung);
				// A queued choice of the former holder is re-keyed to paar and handled on a later
				// pass.
				zuordnung = zuordnungsMap.remove(partner);
				if (zuordnung != null) zuordnungsMap.put(paar, zuordnung);
			} else {
				if (paar.isFehlpaar()) {
					Gruppe gruppe = turnier.getGruppeFuerPaar(paar);
					if (gruppe != null) gruppenFuerReInit.add(gruppe);
				}
				IndividualSpieler neuesPaar = turnier.createTeilnehmer(0);
				paar.tauschen(neuesPaar);
				turnier.anmelden(neuesPaar, index, null, anmerkung);
				SpielerComponents components = componentMap.get(paar);
				components.gruppenComboBox = null;
				components.paarNrComboBox = null;
			}
		}
		// Changed groups get reInit, all others only a result-changed notice; every group's view
		// is told that names changed.
		for (Gruppe gruppe : turnier.getGruppen()) {
			if (gruppenFuerReInit.contains(gruppe)) {
				gruppe.reInit();
			} else {
				gruppe.fireErgebnisGeaendert();
			}
			gruppe.getView().namenGeaendert();
		}
		refresh();
	}

	/**
	 * Null when the row has no widgets, no group combo, or "---" as group; otherwise the group
	 * with a number parsed from the trimmed text ("  7" gives 7), or null for "---".
	 */
	private Zuordnung<IndividualturnierGruppe> getZuordnung(Paar paar) {
		final SpielerComponents components = componentMap.get(paar);
		if (components != null && components.gruppenComboBox != null) {
			Object obj = components.gruppenComboBox.getSelectedItem();
			if ("---".equals(obj)) return null;
			final IndividualturnierGruppe gruppe = (IndividualturnierGruppe) obj;
			obj = components.paarNrComboBox.getSelectedItem();
			final Integer paarNr = "---".equals(obj) ? null : Integer.parseInt(obj.toString().trim());
			return new Zuordnung<IndividualturnierGruppe>(gruppe, paarNr);
		}
		return null;
	}

	private String getAnmerkung(Paar paar) {
		final SpielerComponents components = componentMap.get(paar);
		return components != null ? components.anmerkung.getText() : null;
	}

	/**
	 * Fills number choices in the widgets without adopting them. Free numbers per group are the
	 * sorted numbers minus those chosen in other rows. Rows with a group but no number take their
	 * group's first free number; group-less rows then fill groups in order. Example: A free [1,
	 * 2], B free [1], three group-less rows give A 1, A 2, B 1; a fourth stays empty and is
	 * reported.
	 */
	private void paarnummernVergeben(boolean random) {
		if (turnier.getAnzahlGruppen() == 0) {
			PelmeTra.showError(Event.MISSING_SETUP_FLIGHTS_AND_MOVEMENTS());
			return;
		}
		Map<Gruppe, List<Integer>> nummern = new HashMap<Gruppe, List<Integer>>();
		List<IndividualSpieler> freiZuzuordnen = new ArrayList<IndividualSpieler>();
		List<IndividualSpieler> zuordnenInGruppe = new ArrayList<IndividualSpieler>();
		Set<Gruppe> ueberfuellteGruppen = new TreeSet<Gruppe>();
		for (Gruppe gruppe : turnier.getGruppen()) {
			nummern.put(gruppe, new ArrayList<Integer>(gruppe.getSortedPaarnummern()));
		}
		for (IndividualSpieler paar : paare) {
			final Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
			if (zuordnung == null) {
				freiZuzuordnen.add(paar);
			} else if (zuordnung.nummer() == null) {
				zuordnenInGruppe.add(paar);
			} else {
				// nummer() is an Integer, so this removes that number value, not a list position.
				nummern.get(zuordnung.gruppe()).remove(zuordnung.nummer());
			}
		}
		if (random) {
			Collections.shuffle(zuordnenInGruppe);
			for (List<Integer> nrList : nummern.values()) {
				Collections.shuffle(nrList);
			}
		}
		for (IndividualSpieler paar : zuordnenInGruppe) {
			final Gruppe gruppe = getZuordnung(paar).gruppe();
			final List<Integer> nrList = nummern.get(gruppe);
			if (!nrList.isEmpty()) {
				componentMap.get(paar).paarNrComboBox.setSelectedItem(format(nrList.get(0)));
				nrList.remove(0);
			} else {
				ueberfuellteGruppen.add(gruppe);
			}
		}
		final Comparator<Paar> comparator = PelmeTra.getRatingManager().getPaarRatingComparator(turnier);
		// With several groups of unequal rank and a rating comparator, rows are sorted best first
		// so the strongest fill the first group, even when drawing; otherwise drawing shuffles and
		// assigning keeps list order.
		if (turnier.getAnzahlGruppen() > 1 && comparator != null && !turnier.isGruppenGleichrangig()) {
			Collections.sort(freiZuzuordnen, Collections.<Paar> reverseOrder(comparator)); // beste Paare zuerst in die oberste Gruppe
		} else if (random) {
			Collections.shuffle(freiZuzuordnen);
		}
		int grIndex = 0;
		Gruppe gruppe = turnier.getGruppen().get(grIndex);
		int grAnz = turnier.getAnzahlGruppen();
		List<Integer> nrList = nummern.get(gruppe);
		boolean nichtAllePaareZugeordnet = false;
		outer : for (IndividualSpieler paar : freiZuzuordnen) {
			while (nrList.isEmpty()) {
				if (++grIndex < grAnz) {
					gruppe = turnier.getGruppen().get(grIndex);
					nrList = nummern.get(gruppe);
				} else {
					nichtAllePaareZugeordnet = true;
					break outer;
				}
			}
			final SpielerComponents components = componentMap.get(paar);
			// The group is set before the number because with several groups the group listener
			// rebuilds the number combo; the number listener then passes the choice to
			// turnier.anmelden.
			components.gruppenComboBox.setSelectedItem(gruppe);
			components.paarNrComboBox.setSelectedItem(format(nrList.get(0)));
			nrList.remove(0);
		}
		final StringBuilder meldung = new StringBuilder();
		if (nichtAllePaareZugeordnet || !ueberfuellteGruppen.isEmpty()) {
			meldung.append(Movements.PLAYERS_WITHOUT_NUMBERS());
			meldung.append("\n");
			for (Gruppe g : ueberfuellteGruppen) {
				meldung.append(Movements.MORE_PLAYERS_THAN_NUMBERS(g.toString()));
				meldung.append("\n");
			}
			PelmeTra.showInfo(meldung.toString(), Movements.INCOMPLETE_ASSIGNMENT());
		}
	}

	/**
	 * importFile returns null when nothing is imported. Pending blank rows are cleared first, and
	 * each data row becomes a new participant with its first player and note, passed to
	 * turnier.anmelden without assignment.
	 */
	private void importieren() {
		AbstractImporter.ImportData data = importFile();
		if (data != null) {
			neuePaare.clear();
			int bereitsAngemeldet = 0;
			MeldelistePanel.ImportDataIndex dataIndex = getImportDataIndex(data, 1);
			for (Object[] zeile : data.data) {
				Pair<Spieler[], String> satz = importZeile(zeile, dataIndex);
				boolean treffer = false;
				for (int i = 0; i < satz.first().length; i++) {
					Spieler s = satz.first()[i];
					// An already entered player is cloned before "*" is appended to the surname,
					// leaving the existing player object unchanged; the note gains the bracketed
					// double-entry tag in front.
					if (turnier.istAngemeldet(s)) {
						bereitsAngemeldet++;
						treffer = true;
						s = s.clone();
						s.setNachname(s.getNachname() + "*");
						satz.first()[i] = s;
					}
				}
				String anmerkung = satz.second();
				if (treffer) anmerkung = "[" + Movements.DOUBLE_ENTRY() + "]" + (anmerkung != null ? " " + anmerkung : "");
				IndividualSpieler neuesPaar = turnier.createTeilnehmer(0);
				neuesPaar.setSpieler(satz.first()[0]);
				turnier.anmelden(neuesPaar, null, anmerkung);
			}
			refresh();
			if (bereitsAngemeldet > 0) PelmeTra.showInfo(Event.PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(), Actions.IMPORT());
		}
	}

	/**
	 * Pads to width three, e.g. 5 gives "  5" and 123 gives "123"; combo entries and lookups all
	 * use this form. Null stays null.
	 */
	private String format(Integer paarnummer) {
		return paarnummer != null ? String.format("%3d", paarnummer) : null;
	}

	/**
	 * Widgets of one row; both combo references are null when no groups exist or after an adoption
	 * pass, and paarNrListener is kept so it can be replaced.
	 */
	private static class SpielerComponents {
		public JButton deleteButton;
		public JToggleButton anmerkungButton;
		public SpielerField spieler;
		public JLabel ratingLabel;
		public JComboBox<Object> gruppenComboBox;
		public JComboBox<String> paarNrComboBox;
		public ItemListener paarNrListener;
		public JTextField anmerkung;
	}

	/**
	 * Sortiert die Paare nach Rating.
	 */
	private final Action sortRatingAction = new AbstractAction(Event.SORT_RATING()) {
		public void actionPerformed(ActionEvent e) {
			turnier.sortAnmeldungNachRating();
			refresh();
		}
	};

	/**
	 * Sortiert die Paare nach Nummer.
	 */
	private final Action sortNrAction = new AbstractAction(Event.SORT_NUMBER()) {
		public void actionPerformed(ActionEvent e) {
			turnier.sortAnmeldungenNachZuordnung();
			refresh();
		}
	};

	/**
	 * Löschen von Paaren.
	 */
	private final Action deleteAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			final int index = (Integer) ((JComponent) e.getSource()).getClientProperty(INDEX);
			deletePaar(index);
		}
	};

	/**
	 * Actions.
	 */
	private final Action hinzufuegenAction = new AbstractAction(Actions.ADD()) {
		public void actionPerformed(ActionEvent e) {
			// Appends one blank row without a full rebuild; the participant stays pending until
			// the change listener passes it on once named.
			IndividualSpieler neuesPaar = turnier.createTeilnehmer(0);
			neuePaare.add(neuesPaar);
			paare.add(neuesPaar);
			initPaar(neuesPaar, paare.size() - 1, null, null);
			mainPanel.revalidate();
			mainPanel.repaint();
			componentMap.get(neuesPaar).spieler.requestFocusInWindow();
		}
	};
	/**
	 * Prints with the default style, pairing each row with its current widget choice (null where
	 * none), so numbers not yet adopted appear too; the wait cursor is cleared in finally even if
	 * generation or printing fails.
	 */
	private final Action druckenAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			try {
				final MeldelisteStyle style = MeldelisteStyle.getDefault();
				final List<Pair<Paar, Zuordnung<IndividualturnierGruppe>>> anmeldungen = new ArrayList<Pair<Paar, Zuordnung<IndividualturnierGruppe>>>();
				for (Paar paar : paare) {
					Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
					anmeldungen.add(new Pair<Paar, Zuordnung<IndividualturnierGruppe>>(paar, zuordnung));
				}
				final NichtTeamMeldelisteValue value = new NichtTeamMeldelisteValueFactory(false).create(turnier, anmeldungen);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				final HTMLDocumentWriter writer = new HTMLDocumentWriter();
				new NichtTeamMeldelisteHTMLGenerator(value, style, writer, false).generate();
				PelmeTraUtilities.print(new HTMLPrintable(writer), Players.ENTRY_LIST(), style.margin);
			} finally {
				setCursor(null);
			}
		}
	};
	private final Action styleUndDruckenAction = new AbstractAction(Basic.PRINT()) {
		public void actionPerformed(ActionEvent e) {
			new MeldelisteStyleSelectionDialog(MeldelisteStyle.getDefault(), false, druckenAction);
		}
	};
	private final Action importAction = new AbstractAction(Actions.IMPORT()) {
		public void actionPerformed(ActionEvent e) {
			importieren();
		}
	};
	/**
	 * Rows whose chosen number is not adopted, by the same test as the green border, require
	 * confirmation; declining refuses the close. On confirmation both combos of those rows go back
	 * to "---", and their listeners pass the cleared choice on before the panel closes.
	 */
	private final Action closeAction = new CloseAction(this) {
		@Override
		public boolean close() {
			final List<IndividualSpieler> changed = new ArrayList<IndividualSpieler>();
			for (IndividualSpieler paar : paare) {
				Zuordnung<IndividualturnierGruppe> zuordnung = getZuordnung(paar);
				if (zuordnung != null && zuordnung.nummer() != null
						&& (!zuordnung.nummer().equals(paar.getNummer()) || zuordnung.gruppe().getPaar(zuordnung.nummer()) != paar)) { // Zuordnung ist geändert?
					changed.add(paar);
				}
			}
			if (!changed.isEmpty()) {
				if (ApplicationFrame.showOptionDialog(Event.ENTRY_LIST_UNSAVED(), Event.CLOSE_ENTRY_LIST(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, null, null) != JOptionPane.YES_OPTION) return false;
				for (Paar paar : changed) {
					final SpielerComponents components = componentMap.get(paar);
					if (components != null && components.gruppenComboBox != null) {
						components.gruppenComboBox.setSelectedIndex(0);
						components.paarNrComboBox.setSelectedIndex(0);
					}
				}
			}
			return super.close();
		}
	};
}
