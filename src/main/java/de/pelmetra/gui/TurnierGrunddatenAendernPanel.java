package de.pelmetra.gui;

import de.pelmetra.turnier.Turnier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Panel zum Ändern der Grunddaten des Turniers. Die bereits vorhandenen Gruppen werden nicht gelöscht.
 */
public class TurnierGrunddatenAendernPanel extends TurnierGrunddatenBearbeitenPanel {

	/**
	 * Shows the entered data for editing an existing tournament. Only valid input is written back,
	 * and groups are created only if the tournament has none yet.
	 */
	public TurnierGrunddatenAendernPanel(Turnier turnier, Action cancelAction) {
		meldelisteAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TurnierGrunddatenPanel.Turnierdaten turnierdaten = getTurnierdaten();
				if (turnierdaten != null) {
					setBasisdaten(turnier, turnierdaten);
				}
				// The entry list opens even when the input is invalid and nothing was saved.
				turnier.getView().showMeldeliste();
			}
		};
		abbrechenAction = cancelAction;
		okAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TurnierGrunddatenPanel.Turnierdaten turnierdaten = getTurnierdaten();
				if (turnierdaten != null) {
					setBasisdaten(turnier, turnierdaten);
					setScoreverfahren(turnier, turnierdaten);
					// Falls die Gruppen noch nicht erzeugt wurden hole ich das nun
					if (turnier.getAnzahlGruppen() == 0) {
						erzeugeGruppen(turnier, turnierdaten);
						turnier.getView().initialisierungErfolgt();
					}
					// The panel closes only when the input was valid. Otherwise it stays open.
					abbrechenAction.actionPerformed(e);
				}
			}
		};
		initPanel(turnier);
	}

}
