/*
 * Shared checks for dialogs that merge non-team groups: at least two groups must be selected, and
 * no player may appear in more than one of them. A failed check tells the user and returns false,
 * and duplicates are listed in an error dialog split into short lines.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public abstract class NichtTeamGruppenZusammenfassenDialog extends CenteredDialog {
	
	protected boolean checkSize(List<? extends Gruppe> selectedGruppen) {
		if (selectedGruppen.size() < 2) {
			PelmeTra.showInfo(Event.SELECTION_MERGE_FLIGHTS(), Event.SELECTION_FLIGHTS_MISSING());
			return false;
		}
		return true;
	}
	
	protected boolean checkAufDoppelteSpieler(List<? extends Gruppe> selectedGruppen) {
		// The linked set keeps duplicates in the order they were found, which is the order shown
		// to the user.
		Set<Spieler> doppelteSpieler = new LinkedHashSet<>();
		Set<Spieler> spieler = new HashSet<>();
		for (Gruppe gruppe : selectedGruppen) {
			gruppe.getPaare(false, false).stream()
				.flatMap(Paar::stream)
				.filter(Objects::nonNull)
				.distinct()
				.forEach(s -> {
					if (!spieler.add(s))
						doppelteSpieler.add(s);
				});
		}
		if (doppelteSpieler.isEmpty())
			return true;
		showErrorMessage(doppelteSpieler);
		return false;
	}

	private void showErrorMessage(Set<Spieler> doppelteSpieler) {
		Box fehlerBox = Box.createVerticalBox();
		JLabel label = new JLabel(Event.PLAYERS_IN_MULTIPLE_FLIGHTS());
		label.setForeground(Color.RED);
		fehlerBox.add(label);
		fehlerBox.add(Box.createVerticalStrut(label.getPreferredSize().height / 2));
		String spielerNamen = Utilities.concatWithDelimiter(doppelteSpieler, " / ");
		// Splits the name list into labels of about 60 characters at " / " separators. Example:
		// with the last separator at 55, the first label gets characters 0 to 56, ending in " /",
		// and the rest resumes at 58.
		while (spielerNamen.length() > 60) {
			int index = spielerNamen.substring(0, 60).lastIndexOf(" / ");
			if (index < 0)
				index = spielerNamen.indexOf(" / ");
			// Stops when no separator remains, or one sits at position 0, so a long name without a
			// separator ends the loop.
			if (index <= 0)
				break;
			label = new JLabel(spielerNamen.substring(0, index + 2));
			fehlerBox.add(label);
			spielerNamen = spielerNamen.substring(index + 3);
		}
		if (!spielerNamen.isEmpty()) {
			label = new JLabel(spielerNamen);
			fehlerBox.add(label);
		}
		JScrollPane textScrollPane = Utilities.createScrollPane(fehlerBox, 800, 600);
		JOptionPane.showMessageDialog(this, textScrollPane, Event.MERGE_FLIGHT_ERROR(), JOptionPane.ERROR_MESSAGE);
	}

}
