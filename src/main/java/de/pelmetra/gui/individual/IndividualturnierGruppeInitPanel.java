package de.pelmetra.gui.individual;

import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.i18n.Basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class IndividualturnierGruppeInitPanel extends GruppeFramedPanel {

	private final IndividualMovementPanel movementPanel;

	public IndividualturnierGruppeInitPanel( IndividualturnierGruppe gruppe ) {
		super( gruppe );

		Action okAction = new AbstractAction( Basic.OK() ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				IndividualMovement movement = movementPanel.getMovement();
				// The movement is set and the view informed only if it was valid and the rules
				// accept it.
				if ( movement != null
						&& gruppe.getTurnier().getReglement().checkMovement( gruppe, movement ) ) {
					gruppe.setMovement( movement );
					gruppe.getView().initialisierungErfolgt();
				}
			}

		};

		// Suggested player count: unassigned registrations minus the pairs already covered by
		// set-up movements, split evenly over the flights still without one. The first flights
		// without one, as many as the remainder, get one more. For example, 22 over 3 flights gives
		// 7 each, and the remainder of 1 adds one for the first of them.
		int initialeSpielerzahl = 0;
		Individualturnier turnier = gruppe.getTurnier();
		int anzahlNichtZugeordneteAngemeldetePaare = turnier.getNichtZugeordneteAnmeldungen().size();
		if ( anzahlNichtZugeordneteAngemeldetePaare > 0 ) {
			int anzahlGruppenOhneMovement = 0;
			int indexOhneMovement = Integer.MAX_VALUE;
			for ( IndividualturnierGruppe g : turnier.getGruppen() ) {
				IndividualMovement m = g.getMovement();
				if ( m != null ) {
					anzahlNichtZugeordneteAngemeldetePaare -= m.getAnzahlPaare();
				} else {
					if ( g == gruppe ) {
						indexOhneMovement = anzahlGruppenOhneMovement;
					}
					anzahlGruppenOhneMovement++;
				}
			}
			if ( anzahlGruppenOhneMovement > 0 ) {
				initialeSpielerzahl = anzahlNichtZugeordneteAngemeldetePaare / anzahlGruppenOhneMovement;
				int rest = anzahlNichtZugeordneteAngemeldetePaare - initialeSpielerzahl * anzahlGruppenOhneMovement;
				if ( indexOhneMovement < rest ) {
					initialeSpielerzahl++;
				}
			}
		}
		movementPanel = new IndividualMovementPanel( initialeSpielerzahl,
				new Action[] { okAction } );
		setFramedComponent( movementPanel );
	}
}
