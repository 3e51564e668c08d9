package de.pelmetra.gui.paar;

import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Ein Panel zur Initialisierung des PaarMovements einer Gruppe.
 */
public class PaarturnierGruppeInitPanel extends GruppeFramedPanel {

    private final PaarMovementPanel movementPanel;

    public PaarturnierGruppeInitPanel(final PaarturnierGruppe gruppe) {

	super(gruppe);

	// The movement is applied only if one was entered and the tournament's regulations accept it.
	// Otherwise the panel stays open.
	Action okAction = new AbstractAction(Basic.OK()) {
	    public void actionPerformed(ActionEvent e) {
		PaarMovement movement = movementPanel.getMovement();

		if (movement != null && gruppe.getTurnier()
			.getReglement().checkMovement(gruppe, movement)) {
		    gruppe.setMovement(movement);
		    gruppe.getView().initialisierungErfolgt();
		}
	    }
	};

	Paarturnier turnier = gruppe.getTurnier();

	// Stays 0 when there are no unassigned registrations or no group still lacks a movement.
	int initialeTischzahl = 0;

        // berechne eine gleichmässige Verteilung auf die Gruppen ohne Aufstellung
	int anzahlNichtZugeordneteAngemeldetePaare =  turnier.getNichtZugeordneteAnmeldungen().size();

	if (anzahlNichtZugeordneteAngemeldetePaare > 0) {
	    int anzahlGruppenOhneMovement = 0;
	    int indexOhneMovement = Integer.MAX_VALUE;
	    for (PaarturnierGruppe g : turnier.getGruppen()) {
		PaarMovement m = g.getMovement();
		// Pairs already placed by existing movements are subtracted from the count.
		if (m != null)
		    anzahlNichtZugeordneteAngemeldetePaare -= m.getAnzahlPaare();
		else {
		    if (g == gruppe)
			indexOhneMovement = anzahlGruppenOhneMovement;
		    anzahlGruppenOhneMovement++;
		}
	    }

	    if (anzahlGruppenOhneMovement > 0) {
                // Two pairs per table, rounding up: 7 pairs give 4 tables.
                int gesamtTische = (anzahlNichtZugeordneteAngemeldetePaare + 1) / 2;
                // If the pair count has gone negative, the share is held at 0.
                initialeTischzahl = Math.max(0, gesamtTische / anzahlGruppenOhneMovement); // mindestens Null
                // Leftover tables go one each to the first rest groups without a movement. For
                // example, 10 tables over 3 groups gives 3 each with rest 1, so the first of them
                // starts with 4.
                int rest = gesamtTische - initialeTischzahl * anzahlGruppenOhneMovement;
                if (indexOhneMovement < rest) {
                    initialeTischzahl++;
                }
	    }
	}

	movementPanel = new PaarMovementPanel(initialeTischzahl, new Action[]{okAction});
	setFramedComponent(movementPanel);
    }

}
