/*
 * Lets the user pick groups from another tournament and copy them into the current one, optionally
 * replacing existing groups. The constructor builds and shows the dialog, and OK runs
 * gruppenImportieren. That method first decides for each selected group whether it replaces an
 * existing group (because its players already play there or its name matches) and rejects groups
 * whose players sit in other groups. It then resolves name clashes and calls importGruppe, which
 * copies a group through the XML import factory for the tournament type and reuses matching deal
 * sets. The map ersetzungen is shared by these steps and by checkAufDoppelteSpieler.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.UniqueArrayList;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.xml.turnier.individual.ImportIndividualturnierGruppeXMLFactory;
import de.pelmetra.xml.turnier.paar.ImportPaarturnierGruppeXMLFactory;
import de.pelmetra.xml.turnier.team.ImportTeamturnierGruppeXMLFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.xml.sax.SAXException;

/**
 * Der Benutzerdialog zum importieren von Gruppen aus einem anderen Turnier.
 */
public class GruppenImportDialog extends CenteredDialog {

	/**
	 * Target tournament that receives the copied groups; the source tournament is only used to
	 * fill the selection panel.
	 */
	private final Turnier turnier;
	private final SelectionPanel<Gruppe> selectionPanel;
	/**
	 * Maps an import group (after import, the newly created group) to the existing group it
	 * replaces; rebuilt on every OK press and read by checkAufDoppelteSpieler to ignore groups
	 * already scheduled for removal.
	 */
	private Map<Gruppe, Gruppe> ersetzungen;

	/**
	 * Erzeugt einen neuen Import-Dialog für Gruppen.
	 * 
	 * @param importTurnier
	 *            das Turnier, dessen Gruppen importiert werden sollen
	 */
	public GruppenImportDialog(Turnier turnier, Turnier importTurnier) {
		this.turnier = turnier;

		setLayout(new BorderLayout());
		setTitle(Event.SELECTION_IMPORT_FLIGHTS());

		JLabel label = new JLabel(importTurnier.toString());
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		add(label, BorderLayout.NORTH);

		List<? extends Gruppe> gruppen = importTurnier.getGruppen();
		selectionPanel = new SelectionPanel<Gruppe>(gruppen, true);
		JPanel panel = new JPanel();
		panel.add(selectionPanel);
		add(panel, BorderLayout.CENTER);
		// A single offered group is preselected so OK alone imports it; the select-all button
		// below only appears for two or more groups.
		if (gruppen.size() == 1) {
			selectionPanel.setSelected(gruppen.get(0), true);
		}

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				gruppenImportieren();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		if (gruppen.size() > 1) {
			JButton selectAllButton = new JButton(new AbstractAction(Actions.SELECT_ALL()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectionPanel.setSelectedAll(true);
				}
			});
			buttonPanel.add(selectAllButton);
		}
		add(buttonPanel, BorderLayout.SOUTH);

		// The constructor itself shows the dialog, so callers only have to create it.
		showCentered();
	}

	private void gruppenImportieren() {
		// Starting over on each OK press discards replacements from an earlier attempt that ended
		// with errors or cancellation.
		ersetzungen = new LinkedHashMap<Gruppe, Gruppe>();
		List<Gruppe> selectedGruppen = selectionPanel.getSelectedObjectsAsList();
		if (selectedGruppen.isEmpty()) {
			PelmeTra.showInfo(Event.SELECT_IMPORT_FLIGHTS(), Event.SELECTION_FLIGHTS_MISSING());
			return;
		}

		Box fehlerBox = null;
		for (Gruppe gruppe : selectedGruppen) {
			Gruppe ersatzFuer = null;
			Pair<Set<Spieler>, Gruppe> doppelteSpieler = checkAufDoppelteSpieler(gruppe);

			// The group holding the conflicting players is a replacement candidate only if all of
			// them are in that one group; otherwise second() is null and a group with the same
			// name is tried instead.
			if (!doppelteSpieler.first().isEmpty()) {
				ersatzFuer = doppelteSpieler.second();
			}
			if (ersatzFuer == null) {
				ersatzFuer = turnier.getGruppen().stream().filter(g -> g.getName().equals(gruppe.getName())).findFirst()
						.orElse(null);
			}
			if (ersatzFuer != null) {
				// ask if replace should happen
				int option = JOptionPane.showOptionDialog(this,
						Event.FLIGHT_IMPORT_REPLACE_QUESTION(gruppe.getName(), ersatzFuer.getName()),
						Event.SELECTION_IMPORT_FLIGHTS(),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
				// Cancel aborts the whole import before anything has been changed; No keeps the
				// group as a plain addition, which is then rejected below if it has conflicting
				// players.
				if (option == JOptionPane.CANCEL_OPTION) {
					return;
				}
				if (option == JOptionPane.YES_OPTION) {
					ersetzungen.put(gruppe, ersatzFuer);
				}
			}
			// Rejected groups are deselected, so a second OK press retries only the remaining
			// ones.
			if (!doppelteSpieler.first().isEmpty() && !ersetzungen.containsKey(gruppe)) {
				selectionPanel.setSelected(gruppe, false);
				JLabel label = new JLabel(Event.FLIGHT_CANNOT_BE_IMPORTED(gruppe.getName()));
				label.setForeground(Color.RED);
				if (fehlerBox != null) {
					fehlerBox.add(Box.createVerticalStrut(label.getPreferredSize().height));
				} else {
					fehlerBox = Box.createVerticalBox();
				}
				fehlerBox.add(label);
				label = new JLabel(Event.PLAYERS_IN_OTHER_FLIGHTS());
				label.setForeground(Color.RED);
				fehlerBox.add(label);
				fehlerBox.add(Box.createVerticalStrut(label.getPreferredSize().height / 2));
				String spielerNamen = Utilities.concatWithDelimiter(doppelteSpieler.first(), " / ");
				// Wraps the joined names into lines of about 60 characters, breaking after the
				// last separator within the first 60 characters, or after the first separator if
				// one name is longer. Example: with a separator at position 50 of a 70-character
				// string, the label holds characters 0 to 51 ending in " /" and the next pass
				// starts at 53. A separator at index 0 or none at all stops the loop, and the rest
				// goes on one label.
				while (spielerNamen.length() > 60) {
					int index = spielerNamen.substring(0, 60).lastIndexOf(" / ");
					if (index < 0) {
						index = spielerNamen.indexOf(" / ");
					}
					if (index <= 0) {
						break;
					}
					label = new JLabel(spielerNamen.substring(0, index + 2));
					fehlerBox.add(label);
					spielerNamen = spielerNamen.substring(index + 3);
				}
				if (!spielerNamen.isEmpty()) {
					label = new JLabel(spielerNamen);
					fehlerBox.add(label);
				}
			}
		}

		// Any rejected group cancels the import of every group; nothing has been imported yet at
		// this point.
		if (fehlerBox != null) {
			JScrollPane textScrollPane = Utilities.createScrollPane(fehlerBox, 800, 600);
			JOptionPane.showMessageDialog(this, textScrollPane, Event.IMPORT_FLIGHT_ERROR(),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Names an imported group may not use: all current group names except those of groups that
		// will be removed as replaced.
		Set<String> vergebeneNamen = new HashSet<String>();
		turnier.getGruppen().stream().map(Gruppe::getName).forEach(vergebeneNamen::add);
		ersetzungen.values().stream().map(Gruppe::getName).forEach(vergebeneNamen::remove);

		gruppenLoop: for (Gruppe gruppe : selectedGruppen) {
			String gruppenName = gruppe.getName();
			Gruppe ersatzFuer = ersetzungen.get(gruppe);

			// Asks repeatedly for a trimmed name until it is not taken. Cancelling skips this
			// group and drops its replacement. Unless another import still replaces the same
			// group, that group's name is marked as taken again.
			if (vergebeneNamen.contains(gruppenName)) {
				while (true) {
					gruppenName = JOptionPane.showInputDialog(Event.FLIGHT_NAME_NOT_UNIQUE(gruppenName));
					if (gruppenName != null) {
						gruppenName = gruppenName.trim();
						if (!vergebeneNamen.contains(gruppenName)) {
							break;
						}
					} else {
						PelmeTra.showInfo(Event.FLIGHT_NOT_IMPORTED(gruppe.getName()));
						if (ersatzFuer != null) {
							ersetzungen.remove(gruppe);
							if (!ersetzungen.containsValue(ersatzFuer)) {
								vergebeneNamen.add(ersatzFuer.getName());
							}
						}
						continue gruppenLoop;
					}
				}
			}
			try {
				importGruppe(gruppe, gruppenName);
				vergebeneNamen.add(gruppenName);
				selectionPanel.setSelected(gruppe, false);
				// The factory appends the imported group, so the last group is the new one; the
				// replacement is rekeyed to it so the index transfer below works on the new group.
				Gruppe neueGruppe = turnier.getGruppen().get(turnier.getAnzahlGruppen() - 1);
				if (ersatzFuer != null) {
					ersetzungen.remove(gruppe);
					ersetzungen.put(neueGruppe, ersatzFuer);
				}
			} catch (Exception e) {
				PelmeTra.showError(Event.IMPORT_FLIGHT_ERROR(), e);
				if (ersatzFuer != null) {
					ersetzungen.remove(gruppe);
					if (!ersetzungen.containsValue(ersatzFuer)) {
						vergebeneNamen.add(ersatzFuer.getName());
					}
				}
			}
		}

		// Each new group takes over the index of the group it replaces before the replaced groups
		// are removed; UniqueArrayList removes each old group once even if several imports
		// replaced it.
		ersetzungen.entrySet().forEach(entry -> {
			Gruppe neueGruppe = entry.getKey();
			Gruppe alteGruppe = entry.getValue();
			int index = alteGruppe.getIndex();
			neueGruppe.setIndex(index);
		});
		new UniqueArrayList<>(ersetzungen.values()).forEach(turnier::removeGruppe);

		// The dialog closes only when every selected group was imported; otherwise the failed ones
		// stay selected for another try.
		if (selectionPanel.getSelectedObjectsAsList().isEmpty()) {
			turnier.getView().refreshGruppenViews();
			dispose();
		}
	}

	/**
	 * Collects the players of the import group who already play in a non-qualification group of
	 * the target tournament that is not scheduled for replacement. Returns them together with the
	 * one group holding them all, or null if they are spread over several groups or there are
	 * none. Qualification import groups never conflict. Example: conflicts found in A, then A
	 * again, give A; A then B give null, and null stays because the set is no longer empty.
	 */
	private Pair<Set<Spieler>, Gruppe> checkAufDoppelteSpieler(Gruppe importGruppe) {
		Set<Spieler> doppelteSpieler = new LinkedHashSet<Spieler>();
		Gruppe blockierendeGruppe = null;
		if (!importGruppe.isQualifikation()) {
			for (Paar p : importGruppe.getPaare()) {
				for (Spieler s : p) {
					if (s != null) {
						for (Gruppe gruppe : turnier.getGruppenFuerSpieler(s)) {
							if (!gruppe.isQualifikation() && !ersetzungen.containsValue(gruppe)) {
								if (gruppe != blockierendeGruppe) {
									// Folgt auf gefundene blockierende Gruppe eine andere, 
									// ist Ersatz für eine Gruppe nicht möglich, 
									// da Spieler in mehreren Gruppen enthalten sind
									blockierendeGruppe = doppelteSpieler.isEmpty() ? gruppe : null;
								}
								doppelteSpieler.add(s);
							}
						}
					}
				}
			}
		}
		return new Pair<Set<Spieler>, Gruppe>(doppelteSpieler, blockierendeGruppe);
	}

	/**
	 * Copies the import group into the target tournament under gruppenName by renaming it
	 * temporarily; the finally block restores the old name so the source group keeps it. Factory
	 * exceptions reach gruppenImportieren only after the cursor is reset.
	 */
	private void importGruppe(Gruppe importGruppe, String gruppenName) throws SAXException, IOException {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String alterName = importGruppe.getName();
		if (gruppenName.equals(alterName)) {
			alterName = null;
		} else {
			importGruppe.setName(gruppenName);
		}
		try {
			// importiere Gruppe als XML-Elemente
			switch (turnier.getArt()) {
			case PAAR:
				ImportPaarturnierGruppeXMLFactory.importGruppe((Paarturnier) turnier, (PaarturnierGruppe) importGruppe);
				break;
			case TEAM:
				ImportTeamturnierGruppeXMLFactory.importGruppe((Teamturnier) turnier, (TeamturnierGruppe) importGruppe);
				break;
			case INDIVIDUAL:
				ImportIndividualturnierGruppeXMLFactory.importGruppe((Individualturnier) turnier,
						(IndividualturnierGruppe) importGruppe);
				break;
			default:
				break;
			}
			Gruppe neueGruppe = turnier.getGruppen().get(turnier.getAnzahlGruppen() - 1);
			// ersetze neu importierte DealSets durch bestehende, wenn gleiche Namen und Deals
			for (int i = 1; i <= neueGruppe.getAnzahlDurchgaenge(); i++) {
				Durchgang durchgang = neueGruppe.getDurchgang(i);
				for (Boardserie importBoardserie : importGruppe.getDurchgang(i).getBoardserien()) {
					DealSet dealSet = importBoardserie.getDealSet();
					if (dealSet != null) {
						HashSet<Deal> deals = new HashSet<>(dealSet.getDeals());
						for (DealSet ds : turnier.getDealSets()) {
							if (Objects.equals(ds.getName(), dealSet.getName()) &&
									new HashSet<>(ds.getDeals()).equals(deals)) {
								dealSet = ds;
								break;
							}
						}
						Boardserie boardserie = durchgang.getBoardserie(importBoardserie.getScope());
						if (boardserie != null) {
							boardserie.setDealSet(dealSet);
							turnier.addDealSet(dealSet);
						}
					}
				}
			}
		} finally {
			if (alterName != null) {
				importGruppe.setName(alterName);
			}
			setCursor(Cursor.getDefaultCursor());
		}
	}
}
