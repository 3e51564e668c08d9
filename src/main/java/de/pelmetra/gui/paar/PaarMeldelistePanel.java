/*
 * Swing panel for editing the entry list of a pair tournament. Each row shows two player fields, a
 * rating label and a note toggle, and when flights exist it also shows a flight combo box and a
 * pair-number combo box. Rows are rebuilt from turnier.getAnmeldungen() plus the unregistered
 * placeholder pairs in neuePaare. componentMap links each Paar to its row widgets, and
 * getZuordnung and getAnmerkung read the chosen flight, number and note back from those widgets.
 * Widget edits reach the tournament through turnier.anmelden as players get named or numbers get
 * picked. The adopt button (paarnummernZuordnen) then moves pairs into the selected flight slots,
 * and the close action offers to reset selections that were never adopted.
 */
package de.pelmetra.gui.paar;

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
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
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
import java.util.LinkedHashMap;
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

public class PaarMeldelistePanel extends MeldelistePanel {
	
	private Paarturnier turnier;
	/**
	 * Row order of the panel: the row index stored under INDEX on a row's buttons is the position
	 * of its pair in this list, so it must be rebuilt together with the rows.
	 */
	private List<Paar>  paare;
	/**
	 * Placeholder pairs created for empty rows that are not yet registered. They leave this list
	 * when the change listener registers them, when they are deleted, or when an import clears it.
	 */
	private List<Paar> neuePaare;
	/**
	 * Row widgets per pair. Entries survive rebuilds so the delete button, note toggle and note
	 * field are reused; initMainPanel prunes pairs that no longer have a row.
	 */
	private Map<Paar, PaarComponents> componentMap;
	
	private JPanel        framedPanel;
	private JPanel            mainPanel;
	private JScrollPane        scrollPane;
	private ButtonPanel     buttonPanel1;
	private ButtonPanel     buttonPanel2;
	
	private JButton sortNrButton;
	private JButton zulosenButton;
	private JButton zuweisenButton;
	private JButton zuordnenButton;
	private JButton einteilenButton;
	/**
	 * One instance is shared by every player field and is reset at the start of each rebuild.
	 */
	private SpielerField.KarteiUebernahmeAction inKarteiUebernehmenAction;
	
	/**
	 * Shared by all player fields of all rows; it finds the row through the field's pair, not
	 * through a row index.
	 */
	private ChangeListener changeListener;
	/**
	 * Shared by all pair-number combo boxes so that typing several characters can select a padded
	 * number.
	 */
	private JComboBox.KeySelectionManager keySelectionManager;
	
	public PaarMeldelistePanel(Paarturnier trn) {
		super();
		turnier = trn;
		componentMap = new HashMap<>();
		neuePaare = new ArrayList<>();

		inKarteiUebernehmenAction = new SpielerField.KarteiUebernahmeAction();
		
		framedPanel     = new JPanel(new BorderLayout());
		// The right-aligned third column holds the row number, and the two player fields share
		// size group sg so they get equal widths. The flight and number combos go into further
		// implicit columns of the same row.
		mainPanel       = new JPanel(new MigLayout("", "[][][right][sg][sg][]"));
		buttonPanel1    = new ButtonPanel();
		buttonPanel2    = new ButtonPanel();

		buttonPanel1.add(new JButton(hinzufuegenAction));
		buttonPanel1.add(new JButton(importAction));
		// The rating sort button is only added when ratings are enabled; whether it is enabled is
		// decided again on every rebuild in initMainPanel.
		if (UIPreferences.getRatingEnabled()) {
			JButton sortRatingButton = new JButton(sortRatingAction);
			buttonPanel1.add(sortRatingButton);
		}
		// These buttons are kept in fields because adaptButtonPanel toggles their visibility after
		// every refresh.
		sortNrButton = new JButton(sortNrAction);
		buttonPanel1.add(sortNrButton);
		// Drawing passes true so the free numbers and the pairs are shuffled; the assign button
		// below passes false and keeps their order.
		zulosenButton = new JButton(new AbstractAction(Event.DRAW_NUMBERS()) {
				public void actionPerformed(ActionEvent evt)
				{ paarnummernVergeben(true); }
			});
		buttonPanel1.add(zulosenButton);
		zuweisenButton = new JButton(new AbstractAction(Event.ASSIGN_NUMBERS()) {
				public void actionPerformed(ActionEvent evt)
				{ paarnummernVergeben(false); }
			});
		buttonPanel1.add(zuweisenButton);
		// Opens flight setup. adaptButtonPanel only shows this button while no flight is
		// initialised.
		einteilenButton = new JButton(new AbstractAction(Event.SETUP_FLIGHTS()) {
				public void actionPerformed(ActionEvent evt)
				{ turnier.getView().grunddatenAendern(); }
			});
		buttonPanel2.add(einteilenButton);
		JButton uebernehmenButton = new JButton(inKarteiUebernehmenAction);
		buttonPanel2.add(uebernehmenButton);
		buttonPanel2.add(new JButton(styleUndDruckenAction));
		zuordnenButton = new JButton(new AbstractAction(Actions.ADOPT()) {
				public void actionPerformed(ActionEvent evt)
				{ paarnummernZuordnen(); }
			});
		buttonPanel2.add(zuordnenButton);
		JButton closeButton = new JButton(closeAction);
		buttonPanel2.add(closeButton);
		
		JPanel buttonPanel = new JPanel(new GridLayout(2,1));
		buttonPanel.add(buttonPanel1);
		buttonPanel.add(buttonPanel2);

		scrollPane = Utilities.createScrollPane(mainPanel);
		framedPanel.add(scrollPane, BorderLayout.CENTER);
		framedPanel.add(buttonPanel, BorderLayout.SOUTH);

		setFramedComponent(framedPanel);
		showScrollPane(false);
		
		
		changeListener = new ChangeListener() {
			/**
			 * Zeigt das Rating für das entsprechende Paar an.
			 * @see ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
			 */
			@Override
			public void stateChanged(ChangeEvent e) {
				// The cast holds because this listener is only attached to SpielerFields in
				// initPaar.
				SpielerField field = (SpielerField)e.getSource();
				Paar paar = field.getPaar();
				Ratingzahl<?> rating = PelmeTra.getRatingManager().getPaarRating(turnier, paar);
				String ratingText = (rating != null && rating.getRating() != null) ?
						String.format("%s", rating.getRating()) : "";
				PaarComponents pc = componentMap.get(paar);
				// Skips pairs whose row was already pruned from componentMap.
				if (pc == null)
					return;
				pc.ratingLabel.setText(ratingText);
				// Ein neues Paar wird angemeldet, sobald es benannt ist
				// (nur bei Fehlpaar oder zuordenbarem Paar).
				if (neuePaare.contains(paar) && !paar.isUnbenannt() &&
						   (paar.isFehlpaar() || turnier.isZuordenbar(paar))) {
					// Registers with the flight, number and note currently shown in the row's
					// widgets.
					turnier.anmelden(paar, getZuordnung(paar), getAnmerkung(paar));
					neuePaare.remove(paar);
				}
			}
		};
		
		keySelectionManager = new MultiCharKeySelectionManager();
		
		// Pads the list to at least six rows. With 4 registrations anz runs 4 and 5 before failing
		// at 6, so two placeholders are created; with none, six are created; with six or more,
		// none are.
		int anz = turnier.getAnmeldungen().size();
		while (anz++ < 6) {
			Paar paar = turnier.createTeilnehmer(0);
			neuePaare.add(paar);
		}
		initMainPanel();
		adaptButtonPanel();
		
		// Rebuilds the rows each time the panel becomes showing. invokeLater lets isShowing
		// reflect the new state, and the flag stops repeated refreshes while the panel stays
		// shown; the flag is cleared once it is hidden.
		addHierarchyListener(new HierarchyListener() {
			private boolean flag = false;
			public void hierarchyChanged(HierarchyEvent evt)
			{
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (isShowing()) {
									if (!flag) {
										flag = true;
										refresh();
									}
								} else
									flag = false;
							}
						});
				}
			}
		});
		
	}
	
	
	/**
	 * The rows are rebuilt first and the button visibility is adjusted afterwards.
	 */
	@Override
	public void refresh()
	{
		initMainPanel();
		adaptButtonPanel();
	}
	
	
	/**
	 * The number buttons appear as soon as any flight is initialised; otherwise, including when
	 * there are no flights at all, only the setup button appears.
	 */
	private void adaptButtonPanel()
	{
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
	 * Values still shown in the old widgets take precedence over stored registration data, so
	 * unadopted selections survive a rebuild. A blank note field falls back to the note stored in
	 * the registration.
	 */
	private void initMainPanel()
	{
		inKarteiUebernehmenAction.reset();
		paare = new ArrayList<Paar>();
		Map<Paar, Zuordnung<PaarturnierGruppe>> zuordnungen = new HashMap<Paar, Zuordnung<PaarturnierGruppe>>();
		Map<Paar, String> anmerkungen = new HashMap<Paar, String>();
		for (Anmeldung<PaarturnierGruppe,Paar> anmeldung : turnier.getAnmeldungen()) {
			Paar paar = anmeldung.getTeilnehmer();
			paare.add(paar);
			// Reads the old row widgets before initPaar replaces them.
			Zuordnung<PaarturnierGruppe> z = getZuordnung(paar);
			if (z != null)
				zuordnungen.put(paar, z);
			else
				zuordnungen.put(paar, anmeldung.getZuordnung());
			String s = getAnmerkung(paar);
			if (!Utilities.isEmptyTrimString(s))
				anmerkungen.put(paar, s);
			else
				anmerkungen.put(paar, anmeldung.getAnmerkung());
		}
		// Placeholders are appended after the registered pairs; the contains check prevents a
		// second row for a pair that is already listed.
		for (Paar paar : neuePaare) {
			if (!paare.contains(paar))
				paare.add(paar);
			zuordnungen.put(paar, getZuordnung(paar));
			anmerkungen.put(paar, getAnmerkung(paar));
		}

		
		// Rating sort stays disabled while the rating manager supplies no comparator for this
		// tournament.
		sortRatingAction.setEnabled(PelmeTra.getRatingManager().getPaarRatingComparator(turnier) != null);
		
		mainPanel.removeAll();
		for (int i=0; i<paare.size(); i++) {
			Paar paar = paare.get(i);
			initPaar(paar, i, zuordnungen.get(paar), anmerkungen.get(paar));
		}
		// Drops the widgets of pairs without a row, so getZuordnung and the clash check in the
		// number renderer no longer see them.
		Iterator<Paar> iter = componentMap.keySet().iterator();
		while(iter.hasNext()) {
			if (!paare.contains(iter.next()))
				iter.remove();
		}

		mainPanel.revalidate();
		mainPanel.repaint();
		// Puts focus on the first player field of the first row.
		if (!paare.isEmpty())
			componentMap.get(paare.get(0)).spieler1.requestFocusInWindow();
	}
	
	
	/**
	 * The player fields, rating label and combo boxes are created anew on every call. The delete
	 * button, note toggle and note field are created only once per pair, and only their stored row
	 * index is updated.
	 */
	private void initPaar(Paar paar, int index, Zuordnung<PaarturnierGruppe> zuordnung, String anmerkung) {
		PaarComponents pc = componentMap.computeIfAbsent(paar, Functions.supply(() -> new PaarComponents()));
		
		Pair<SpielerField,SpielerField> fields = SpielerField.create(paar, turnier, true);
		
		Ratingzahl<?> rating = PelmeTra.getRatingManager().getPaarRating(turnier, paar);
		String ratingText = (rating != null && rating.getRating() != null) ?
				String.format("%s", rating.getRating()) : "";
		pc.ratingLabel = new JLabel(ratingText);
		
		pc.spieler1 = fields.first();
		pc.spieler2 = fields.second();
		pc.spieler1.setKarteiUebernahmeAction(inKarteiUebernehmenAction);
		pc.spieler2.setKarteiUebernahmeAction(inKarteiUebernehmenAction);
		pc.spieler1.setChangeListener(changeListener);
		pc.spieler2.setChangeListener(changeListener);
		
		if (pc.deleteButton == null) {
			pc.deleteButton = new JButton(deleteAction);
			pc.deleteButton.setIcon(IconManager.getImageIcon("minus.png"));
			pc.deleteButton.setFocusable(false);
		}
		// Lets the single shared deleteAction find out which row was clicked.
		pc.deleteButton.putClientProperty(INDEX, index);

		if (pc.anmerkungButton == null) {
			pc.anmerkungButton = new JToggleButton();
			// The index is read from the client property instead of being captured, because the
			// pair's row can move between rebuilds while pc stays the same object.
			pc.anmerkungButton.addItemListener(e -> {
				int idx = (Integer) ((JComponent) e.getSource()).getClientProperty(INDEX);
				updateAnmerkung(idx);
				if (e.getStateChange() == ItemEvent.SELECTED)
					pc.anmerkung.requestFocusInWindow();
			});
			pc.anmerkungButton.setFocusable(false);
			
			pc.anmerkung = new JTextField(anmerkung);
			// Writes the note into the registration when focus leaves the field. An unregistered
			// placeholder keeps its note only in the field.
			pc.anmerkung.addFocusListener(new FocusAdapter() {
				/**
				 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
				 */
				@Override
				public void focusLost(FocusEvent e) {
					int idx = (Integer)pc.anmerkungButton.getClientProperty(INDEX);
					Anmeldung<PaarturnierGruppe, Paar> anmeldung = 
							turnier.getAnmeldung(paare.get(idx));
					if (anmeldung != null)
						anmeldung.setAnmerkung(pc.anmerkung.getText());
				}
			});
		}
		pc.anmerkungButton.putClientProperty(INDEX, index);
		// Depends on the row index being set and on pc already being stored in componentMap, which
		// computeIfAbsent ensures.
		updateAnmerkung(index);
		
		// Flight and number widgets exist only when the tournament has flights; otherwise both are
		// null and getZuordnung returns null for this row.
		if (!turnier.getGruppen().isEmpty()) {
			PaarturnierGruppe selectedGruppe = zuordnung != null ? zuordnung.gruppe() : null;
			int selectedPaarNr = zuordnung != null ? Utilities._int(zuordnung.nummer()) : 0;
			// Entry 0, "---", means no flight, and getZuordnung maps it to null.
			SimpleComboBoxModel<Object> model = new SimpleComboBoxModel<Object>("---");
			model.addAllElements(turnier.getGruppen());
			pc.gruppenComboBox = new JComboBox<Object>(model);
			pc.gruppenComboBox.setEditable(false);
			// Paar ggf. bereits einer Gruppe zugeordnet:
			zuordnung: {
				if (selectedGruppe == null) {
					for (PaarturnierGruppe g : turnier.getGruppen()) {
						if (g.getPaare().contains(paar)) {
							selectedGruppe = g;
							break zuordnung;
						}
					}
				}
			}
			// If no flight is found and the tournament has exactly one flight, index 1 selects
			// that flight; otherwise "---" stays selected.
			if (selectedGruppe != null)
				pc.gruppenComboBox.setSelectedItem(selectedGruppe);
			else
				// falls nur eine Gruppe: erste Gruppe auswählen, sonst ---
				if (turnier.getAnzahlGruppen() == 1)
					pc.gruppenComboBox.setSelectedIndex(1);
				else
					pc.gruppenComboBox.setSelectedIndex(0);
			// With fewer than two flights the flight combo is hidden and gets no listener, so its
			// selection never changes after this point.
			if (turnier.getAnzahlGruppen() < 2)
				pc.gruppenComboBox.setVisible(false);
			else
				pc.gruppenComboBox.addItemListener(new ItemListener() {
					/**
					 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
					 */
					@Override
					public void itemStateChanged(ItemEvent e) {
						// On a flight change the number list is refilled for the new flight. The
						// number selected so far is kept if the new flight offers it too.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							PaarComponents pc = componentMap.get(paar);
							if (pc == null)
								return;
							Zuordnung<PaarturnierGruppe> zuordnung = getZuordnung(paar);
							int paarnr = (zuordnung != null) ? Utilities._int(zuordnung.nummer()) : 0;
							initPaarNrComboBox(paar, paarnr, pc);
						}
					}
				});
			pc.paarNrComboBox = new JComboBox<String>();
			pc.paarNrComboBox.setEditable(false);
			pc.paarNrComboBox.setMaximumRowCount(17);
			pc.paarNrComboBox.setKeySelectionManager(keySelectionManager);
			// Requires gruppenComboBox to be set already, because the number list is taken from
			// its selected flight.
			initPaarNrComboBox(paar, selectedPaarNr, pc);
		} else {
			pc.gruppenComboBox = null;
			pc.paarNrComboBox = null;
		}
		
		// Each pair starts a new layout row. The note field goes on its own row below, skipping
		// three columns so it lines up under the player fields, and hidemode 2 makes a hidden note
		// take no space.
		mainPanel.add(pc.deleteButton, "newline");
		mainPanel.add(pc.anmerkungButton);
		JLabel zeile = new JLabel(Integer.toString(index+1));
		mainPanel.add(zeile);
		mainPanel.add(pc.spieler1);
		mainPanel.add(pc.spieler2);
		mainPanel.add(pc.ratingLabel);
		if (pc.gruppenComboBox != null && pc.gruppenComboBox.getItemCount() > 1)
			mainPanel.add(pc.gruppenComboBox);
		if (pc.paarNrComboBox != null)
			mainPanel.add(pc.paarNrComboBox);
		mainPanel.add(pc.anmerkung, "newline, skip 3, hidemode 2, growx, spanx 2");
	}
	
	
	/**
	 * Options are "---" followed by the flight's sorted pair numbers, padded by format. The
	 * selection tries the given number first, then the pair's own number, then "---". Example:
	 * paarnummer 0 and paar.getNummer() 7 select "  7" if the flight offers it.
	 */
	private void initPaarNrComboBox(Paar paar, int paarnummer, PaarComponents pc) {
		Object obj = pc.gruppenComboBox.getSelectedItem();
		PaarturnierGruppe gruppe = obj instanceof PaarturnierGruppe ? (PaarturnierGruppe)obj : null;
		
		SimpleComboBoxModel<String> nummern =
				new SimpleComboBoxModel<String>(new String[] {"---"});
		if (gruppe != null) {
			for (Integer nr: gruppe.getSortedPaarnummern())
				nummern.addElement(format(nr));
		}
		
		pc.paarNrComboBox.setModel(nummern);
		
		String paarnummerString = (paarnummer > 0) ? format(paarnummer) : null;
		if (paarnummerString != null && nummern.getData().contains(paarnummerString))
			pc.paarNrComboBox.setSelectedItem(paarnummerString);
		else {
			paarnummerString = (paar.getNummer() > 0) ? format(paar.getNummer()) : null;
			if (paarnummerString != null && nummern.getData().contains(paarnummerString))
				pc.paarNrComboBox.setSelectedItem(paarnummerString);
			else
				pc.paarNrComboBox.setSelectedIndex(0);
		}
		// Registers a named pair with the selection just made; unnamed placeholders wait for the
		// change listener.
		if (!paar.isUnbenannt())
			turnier.anmelden(paar, getZuordnung(paar), getAnmerkung(paar));
		
		// A negative index means the closed combo's display cell. It gets a green border when the
		// selected number differs from the pair's adopted number or slot and does not clash with
		// another row.
		pc.paarNrComboBox.setRenderer(new WarningBorderListCellRenderer() {
			private final Border okBorder = BorderFactory.createLineBorder(Color.GREEN, 2);
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				if (index < 0) {
					Zuordnung<PaarturnierGruppe> zuordnung = getZuordnung(paar);
					if (zuordnung != null && zuordnung.nummer() != null) {
						// gruppe is the flight captured when this renderer was built; a flight
						// change rebuilds the renderer through initPaarNrComboBox.
						if ((!zuordnung.nummer().equals(paar.getNummer()) ||
								gruppe.getPaar(zuordnung.nummer()) != paar) &&
								!shouldWarnForSelectedItem(value))
						label.setBorder(isSelected ? createCompoundDashedBorder(Color.GREEN, list.getForeground())
								: okBorder);
					}
				}
				return label;
			}
			@Override
			protected boolean shouldWarnForSelectableItem(Object value) {
				if ("---".equals(value))
					return false;
				for (Map.Entry<Paar, PaarComponents> entry : componentMap.entrySet()) {
					if (entry.getKey() != paar) {
						PaarComponents components = entry.getValue();
						if (components.gruppenComboBox != null &&
								gruppe != components.gruppenComboBox.getSelectedItem())
							continue;
						if (components.paarNrComboBox != null &&
								value.equals(components.paarNrComboBox.getSelectedItem()))
							return true;
					}
				}
				return false;
			}
			@Override
			protected boolean shouldWarnForSelectedItem(Object value) {
				return shouldWarnForSelectableItem(value);
			}
		});
		
		// Removes the listener from the previous call before adding the new one, so the combo
		// keeps a single number listener however often it is rebuilt.
		pc.paarNrComboBox.removeItemListener(pc.paarNrListener);
		pc.paarNrListener = new ItemListener() {
			/**
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Registers the new selection and repaints every number combo, since a pick here
				// can start or end clash borders in other rows.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					turnier.anmelden(paar, getZuordnung(paar), getAnmerkung(paar));
					for (PaarComponents components : componentMap.values()) {
						if (components.paarNrComboBox != null)
							components.paarNrComboBox.repaint();
					}
				}
			}
		};
		pc.paarNrComboBox.addItemListener(pc.paarNrListener);
	}
	
	
	/**
	 * Requires a valid row index whose pair has widgets. An open toggle shows the note field; a
	 * closed one hides it, shows its text as a tooltip, and shows a yellow icon only when the text
	 * is not blank.
	 */
	private void updateAnmerkung(int index) {
		Paar paar = paare.get(index);
		PaarComponents pc = componentMap.get(paar);
		if (pc.anmerkungButton.isSelected()) {
			pc.anmerkungButton.setIcon(IconManager.getImageIcon("note-yellow.png"));
			pc.anmerkungButton.setToolTipText("");
			pc.anmerkung.setVisible(true);
		} else {
			pc.anmerkungButton.setIcon(IconManager.getImageIcon(
					Utilities.isEmptyTrimString(pc.anmerkung.getText())
						? "note-white.png"
						: "note-yellow.png"));
			pc.anmerkungButton.setToolTipText(pc.anmerkung.getText());
			pc.anmerkung.setVisible(false);
		}
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	
	/**
	 * The flight of a Fehlpaar is looked up before the pair is unregistered and is reinitialised
	 * afterwards. Focus then moves to the row at the same index, or to the new last row: deleting
	 * index 4 of 5 rows focuses index min(4, 3) = 3.
	 */
	private void deletePaar(int index)
	{
		Paar paar = paare.get(index);
		Gruppe reInitGruppe = paar.isFehlpaar() ? turnier.getGruppeFuerPaar(paar) : null;
		paar.setSpieler(null, null);
		neuePaare.remove(paar);
		turnier.abmelden(paar);
		if (reInitGruppe != null)
			reInitGruppe.reInit();
		refresh();
		if (!paare.isEmpty())
			componentMap.get(paare.get(Math.min(index, paare.size() - 1))).spieler1.requestFocusInWindow();
	}

	
	/**
	 * A first pass collects the rows to process. Rows with a selected number go into a HashSet,
	 * and an equal duplicate aborts with an error before anything changes. Rows without a number
	 * are kept only when the pair currently has a number, so that number can be given up.
	 */
	private void paarnummernZuordnen()
	{
		Set<Zuordnung<PaarturnierGruppe>> nummern = new HashSet<>();
		Map<Paar, Zuordnung<PaarturnierGruppe>> zuordnungsMap = new LinkedHashMap<>();
		for (Paar paar : paare) {
			Zuordnung<PaarturnierGruppe> zuordnung = getZuordnung(paar);
			if (zuordnung != null && zuordnung.nummer() != null) {
				if (!nummern.add(zuordnung)) {
					PelmeTra.showError(Event.FLIGHT() + " " + zuordnung.gruppe()
									   + ": " + Event.NON_UNIQUE_PAIR_NUMBER(zuordnung.nummer()));
					return;
				}
			} else {
				if (paar.getNummer() == 0)
					continue;
			}
			zuordnungsMap.put(paar, zuordnung);
		}
		
		Set<Gruppe> gruppenFuerReInit = new HashSet<>();
		// Work queue that always takes the first entry. The pair is unregistered, keeping its
		// position, and is then either swapped into its target slot or swapped with a fresh empty
		// participant.
		while (!zuordnungsMap.isEmpty()) {
			Iterator<Map.Entry<Paar, Zuordnung<PaarturnierGruppe>>> iterator = zuordnungsMap.entrySet().iterator();
			Map.Entry<Paar, Zuordnung<PaarturnierGruppe>> entry = iterator.next();
			iterator.remove();
			Paar paar1 = entry.getKey();
			String anmerkung = getAnmerkung(paar1);
			int index = turnier.abmelden(paar1);
			Zuordnung<PaarturnierGruppe> zuordnung = entry.getValue();
			Integer nr = (zuordnung != null) ? zuordnung.nummer() : null;
			if (nr != null) {
				Paar paar2 = zuordnung.gruppe().getPaar(zuordnung.nummer());
				// Swaps only when the target slot holds another pair; otherwise only the
				// registration and widgets are updated.
				if (paar1 != paar2) {
					Gruppe gruppe = turnier.getGruppeFuerPaar(paar1);
					paar1.tauschen(paar2);
					// A swap between a Fehlpaar and a regular pair changes both the target flight
					// and the pair's previous flight, so both are queued for reInit.
					if (paar1.isFehlpaar() != paar2.isFehlpaar()) {
						gruppenFuerReInit.add(zuordnung.gruppe());
						if (gruppe != null)
							gruppenFuerReInit.add(gruppe);
					}
				}
				PaarComponents components = componentMap.get(paar1);
				// Nulling the combos makes getZuordnung return null, so the closing refresh takes
				// the stored registration data instead of stale widget selections.
				components.gruppenComboBox = null;
				components.paarNrComboBox = null;
				final PaarComponents paar1Components = components;
				components = componentMap.get(paar2);
				if (components != null) {
					// The notes of the two rows are exchanged along with the pairs; if paar2 has
					// no row, its stored registration note is used.
					paar1Components.anmerkung.setText(components.anmerkung.getText());
					components.gruppenComboBox = null;
					components.paarNrComboBox = null;
					components.anmerkung.setText(anmerkung);
				} else {
					final Anmeldung<PaarturnierGruppe, Paar> paar2Anmeldung = turnier.getAnmeldung(paar2);
					paar1Components.anmerkung.setText(paar2Anmeldung != null ? paar2Anmeldung.getAnmerkung() : null);
				}
				// paar2 takes paar1's former list position. A pending entry of paar2 is moved to
				// paar1's key so that it is still processed.
				turnier.anmelden(paar2, index, zuordnung, anmerkung);
				zuordnung = zuordnungsMap.remove(paar2);
				if (zuordnung != null)
					zuordnungsMap.put(paar1, zuordnung);
			} else {
				// A Fehlpaar that gives up its number leaves its flight changed, so that flight is
				// queued for reInit.
				if (paar1.isFehlpaar()) {
					Gruppe gruppe = turnier.getGruppeFuerPaar(paar1);
					if (gruppe != null)
						gruppenFuerReInit.add(gruppe);
				}
				Paar neuesPaar = turnier.createTeilnehmer(0);
				paar1.tauschen(neuesPaar);
				turnier.anmelden(neuesPaar, index, null, anmerkung);
				PaarComponents components = componentMap.get(paar1);
				components.gruppenComboBox = null;
				components.paarNrComboBox = null;
			}
		}
		
		// Every flight is either reinitialised or sent fireErgebnisGeaendert, and every flight
		// view is told that names changed.
		for (Gruppe gruppe : turnier.getGruppen()) {
			if (gruppenFuerReInit.contains(gruppe))
				gruppe.reInit();
			else
				gruppe.fireErgebnisGeaendert();
			gruppe.getView().namenGeaendert();
		}
		refresh();
	}
	
	
	/**
	 * Returns null when the pair has no row, no flight widgets, or "---" as flight; the number is
	 * null for "---". Numbers are trimmed before parsing because format pads them, so "  7" gives
	 * 7.
	 */
	private Zuordnung<PaarturnierGruppe> getZuordnung(Paar paar) {
		PaarComponents components = componentMap.get(paar);
		if (components != null && components.gruppenComboBox != null) {
			Object obj = components.gruppenComboBox.getSelectedItem();
			if ("---".equals(obj))
				return null;
			PaarturnierGruppe gruppe = (PaarturnierGruppe)obj;
			obj = components.paarNrComboBox.getSelectedItem();
			Integer paarNr = "---".equals(obj) ? null : Integer.parseInt(obj.toString().trim());
			return new Zuordnung<PaarturnierGruppe>(gruppe, paarNr);
		} else
			return null;
	}
	
	
	/**
	 * Returns null when the pair has no row.
	 */
	private String getAnmerkung(Paar paar) {
		PaarComponents components = componentMap.get(paar);
		return components != null ? components.anmerkung.getText() : null;
	}
	
	
	/**
	 * Only widget selections change here; registration happens through the number combos'
	 * listeners. Free numbers per flight start as the movement's seeded start numbers minus the
	 * numbers already selected in any row.
	 */
	private void paarnummernVergeben(boolean random)
	{
		if (turnier.getAnzahlGruppen() == 0) {
			PelmeTra.showError(Event.MISSING_SETUP_FLIGHTS_AND_MOVEMENTS());
			return;
		}
		Map<Gruppe, List<Integer>> nummern = new HashMap<>();
		List<Paar> freiZuzuordnen = new ArrayList<>();
		List<Paar> zuordnenInGruppe = new ArrayList<>();
		// A TreeSet, so the message lists overfull flights in their natural order.
		Set<Gruppe> ueberfuellteGruppen = new TreeSet<>();
		for (PaarturnierGruppe gruppe : turnier.getGruppen())
			nummern.put(gruppe, new ArrayList<>(gruppe.getMovement().getSeededStartnummern()));
		for (Paar paar : paare) {
			Zuordnung<PaarturnierGruppe> zuordnung = getZuordnung(paar);
			if (zuordnung == null)
				freiZuzuordnen.add(paar);
			else if (zuordnung.nummer() == null)
				zuordnenInGruppe.add(paar);
			else
				nummern.get(zuordnung.gruppe()).remove(zuordnung.nummer());
		}
		// Only drawing shuffles the number pools and the pairs that already have a flight;
		// assigning keeps the seeded order.
		if (random) {
			Collections.shuffle(zuordnenInGruppe);
			for (List<Integer> nrList : nummern.values())
				Collections.shuffle(nrList);
		}
		for (Paar paar : zuordnenInGruppe) {
			Gruppe gruppe = getZuordnung(paar).gruppe();
			List<Integer> nrList = nummern.get(gruppe);
			if (!nrList.isEmpty()) {
				componentMap.get(paar).paarNrComboBox.setSelectedItem(
						format(nrList.get(0)));
				nrList.remove(0);
			} else
				ueberfuellteGruppen.add(gruppe);
		}

		Comparator<Paar> comparator = PelmeTra.getRatingManager().getPaarRatingComparator(turnier);
		if (turnier.getAnzahlGruppen() > 1 && comparator != null &&
			!turnier.isGruppenGleichrangig()) {
			// With several ranked flights, pairs without a flight are taken in the reverse of the
			// rating comparator's order, so the first flight is filled first in that order.
			Collections.sort(freiZuzuordnen, Collections.reverseOrder(comparator));
		} else if (random) 
			Collections.shuffle(freiZuzuordnen);
		int grIndex = 0;
		Gruppe gruppe = turnier.getGruppen().get(grIndex);
		int grAnz = turnier.getAnzahlGruppen();
		List<Integer> nrList = nummern.get(gruppe);
		boolean nichtAllePaareZugeordnet = false;
		for (Paar paar : freiZuzuordnen) {
			// Flights are filled one after another. Example: pools of 3 and 2 numbers and six free
			// pairs give three pairs to flight 1 and two to flight 2, and the sixth pair sets the
			// flag and ends the loop.
			while (nrList.isEmpty()) {
				if (++grIndex < grAnz) {
					gruppe = turnier.getGruppen().get(grIndex);
					nrList = nummern.get(gruppe);
				} else {
					nichtAllePaareZugeordnet = true;
					break;
				}
			}
			if (nichtAllePaareZugeordnet)
				break;
			PaarComponents components = componentMap.get(paar);
			// When this changes the flight and the flight combo has a listener, the number list is
			// rebuilt before the number is selected.
			components.gruppenComboBox.setSelectedItem(gruppe);
			components.paarNrComboBox.setSelectedItem(
						format(nrList.get(0)));
			nrList.remove(0);
		}
		// Reports pairs left without a number and lists each flight whose pool ran out for pairs
		// already placed in it.
		if (nichtAllePaareZugeordnet || !ueberfuellteGruppen.isEmpty()) {
			StringBuilder meldung = new StringBuilder();
			meldung.append(Movements.PAIRS_WITHOUT_NUMBERS());
			meldung.append("\n");
			for (Gruppe g : ueberfuellteGruppen) {
				meldung.append(Movements.MORE_PLAYERS_THAN_NUMBERS(g.toString()));
				meldung.append("\n");
			}
			PelmeTra.showInfo(meldung.toString(), Movements.INCOMPLETE_ASSIGNMENT());
			return;
		}
	}
	
	
	private void importieren()
	{
		AbstractImporter.ImportData data = importFile();
		if (data == null)
			return;
		// Import replaces the placeholders; imported pairs are registered directly.
		neuePaare.clear();
		int bereitsAngemeldet = 0;
		ImportDataIndex dataIndex = getImportDataIndex(data, 2);
		for (Object[] zeile : data.data) {
			Pair<Spieler[],String> satz = importZeile(zeile, dataIndex);
			boolean treffer = false;
			for (int j=0; j< satz.first().length; j++) {
				Spieler s = satz.first()[j];
				// An already registered player is replaced by a copy whose surname ends in "*", so
				// the returned Spieler object itself is not changed.
				if (turnier.istAngemeldet(s)) {
					bereitsAngemeldet++;
					treffer = true;
					s = s.clone();
					s.setNachname(s.getNachname() + "*");
					satz.first()[j] = s;
				}
			}
			String anmerkung = satz.second();
			if (treffer)
				anmerkung = "[" + Movements.DOUBLE_ENTRY() + "]" + (anmerkung != null ? " " + anmerkung : "");
			Paar neuesPaar = turnier.createTeilnehmer(0);
			neuesPaar.setSpieler(satz.first()[0], satz.first()[1]);
			turnier.anmelden(neuesPaar, null, anmerkung);
		}
		refresh();
		if (bereitsAngemeldet > 0)
			PelmeTra.showInfo(Event.PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(),
							  Actions.IMPORT());
	}
	
	
	/**
	 * Right-aligns to width 3, so 7 becomes "  7" and 123 stays "123"; null gives null.
	 */
	private String format(Integer paarnummer) {
		return paarnummer != null ? String.format("%3d", paarnummer) : null;
	}
	
	
	/**
	 * Widgets of one row. The combo fields are null when the tournament has no flights or after
	 * adoption has cleared them.
	 */
	private static class PaarComponents {
		public JButton deleteButton;
		public JToggleButton anmerkungButton;
		public SpielerField spieler1;
		public SpielerField spieler2;
		public JLabel ratingLabel;
		public JComboBox<Object> gruppenComboBox;
		public JComboBox<String> paarNrComboBox;
		/**
		 * Kept so the next initPaarNrComboBox call can remove it.
		 */
		public ItemListener paarNrListener;
		public JTextField anmerkung;
	}
	

	/**
	 * Reorders the registrations in the tournament and then rebuilds the rows to match.
	 */
	private final Action sortRatingAction = new AbstractAction(Event.SORT_RATING()) {
			public void actionPerformed(ActionEvent evt) {
				turnier.sortAnmeldungNachRating();
				PaarMeldelistePanel.this.refresh();
			}
	};
	
	
	private final Action sortNrAction = new AbstractAction(Event.SORT_NUMBER()) {
			public void actionPerformed(ActionEvent evt) {
				turnier.sortAnmeldungenNachZuordnung();
				PaarMeldelistePanel.this.refresh();
			}
	};
		
	
	/**
	 * Shared by all delete buttons; the row comes from the INDEX client property of the clicked
	 * button.
	 */
	private final Action deleteAction = new AbstractAction() {

		public void actionPerformed(ActionEvent evt) {
			int index = (Integer)((JComponent)evt.getSource()).getClientProperty(INDEX);
			deletePaar(index);
		}
	};
	
	
	/**
	 * Appends one placeholder row without a full rebuild; its index is the new last position in
	 * paare.
	 */
	private final Action hinzufuegenAction = new AbstractAction(Actions.ADD()) {
			public void actionPerformed(ActionEvent ev) {
				Paar neuesPaar = turnier.createTeilnehmer(0);
				neuePaare.add(neuesPaar);
				paare.add(neuesPaar);
				initPaar(neuesPaar, paare.size() - 1, null, null);
				mainPanel.revalidate();
				mainPanel.repaint();
				componentMap.get(neuesPaar).spieler1.requestFocusInWindow();
			}};
	
	
	/**
	 * Prints the current widget selections, not only adopted numbers. The finally block restores
	 * the cursor even when generating or printing fails.
	 */
	private final Action druckenAction = new AbstractAction() {

		public void actionPerformed(ActionEvent ev)
		{
			try {
				MeldelisteStyle style = MeldelisteStyle.getDefault();
				List<Pair<Paar, Zuordnung<PaarturnierGruppe>>> anmeldungen = new ArrayList<>();
				for (Paar paar : paare) {
					Zuordnung<PaarturnierGruppe> zuordnung = getZuordnung(paar);
					anmeldungen.add(new Pair<Paar, Zuordnung<PaarturnierGruppe>>(paar, zuordnung));
				}
				NichtTeamMeldelisteValue value = new NichtTeamMeldelisteValueFactory(false).create(turnier, anmeldungen);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				HTMLDocumentWriter writer = new HTMLDocumentWriter();
				new NichtTeamMeldelisteHTMLGenerator(value, style, writer, false).generate();
				PelmeTraUtilities.print(new HTMLPrintable(writer), Players.ENTRY_LIST(), style.margin);
			} finally {
				setCursor(null);
			}
		}
	};
	
	
	private final Action styleUndDruckenAction
		= new AbstractAction(Basic.PRINT()) {
			public void actionPerformed(ActionEvent ev)
			{
				new MeldelisteStyleSelectionDialog(MeldelisteStyle.getDefault(), false, druckenAction);
			}};
	
	
	private final Action importAction = new AbstractAction(Actions.IMPORT()) {
			public void actionPerformed(ActionEvent ev) {
				importieren();
			}};

	
	/**
	 * Collects rows whose selected number differs from the pair's number or slot occupant. If the
	 * user declines, the panel stays open. On yes, both combos of those rows are reset to "---"
	 * before the normal close.
	 */
	private final Action closeAction = new CloseAction(this) {
		@Override
		public boolean close() {
			List<Paar> changed = new ArrayList<>();
			for (Paar paar : paare) {
				Zuordnung<PaarturnierGruppe> zuordnung = getZuordnung(paar);
				if (zuordnung != null && zuordnung.nummer() != null &&
						(!zuordnung.nummer().equals(paar.getNummer()) ||
						 zuordnung.gruppe().getPaar(zuordnung.nummer()) != paar))
					changed.add(paar);
			}
			if (!changed.isEmpty()) {
				if (ApplicationFrame.showOptionDialog(
						Event.ENTRY_LIST_UNSAVED(),
						Event.CLOSE_ENTRY_LIST(), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.YES_OPTION)
					return false;
				// zuruecksetzen:
				for (Paar paar : changed) {
					PaarComponents components = componentMap.get(paar);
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
