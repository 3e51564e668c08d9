/*
 * Framed panel for changing a flight's movement: it embeds an IndividualMovementPanel seeded with
 * the flight's current movement, with OK and close as its buttons.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.CloseAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class IndividualMovementAendernPanel extends GruppeFramedPanel {

	private final IndividualturnierGruppe gruppe;

	private final IndividualMovementPanel movementPanel;

	public IndividualMovementAendernPanel( IndividualturnierGruppe grp ) {
		super( grp );
		gruppe = grp;

		Action okAction = new AbstractAction( Basic.OK() ) {

			@Override
			public void actionPerformed( ActionEvent e ) {
				// Nothing is applied if the panel yields no movement or the tournament's rules
				// reject it; otherwise the flight view resets to the new movement.
				IndividualMovement movement = movementPanel.getMovement();
				if ( movement != null
						&& gruppe.getTurnier().getReglement().checkMovement( gruppe, movement ) ) {
					gruppe.getView().resetMovement( movement, true );
				}
			}
		};

		movementPanel = new IndividualMovementPanel(
				gruppe.getMovement(),
				new Action[] { okAction, new CloseAction( this ) } );

		setFramedComponent( movementPanel );
	}
}
