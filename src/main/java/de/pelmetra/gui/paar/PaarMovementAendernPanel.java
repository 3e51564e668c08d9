/*
 * Frames a movement panel for a pair group. Its OK action builds the movement, lets the
 * tournament's rules check it for this group and only then resets the group's movement.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.CloseAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PaarMovementAendernPanel extends GruppeFramedPanel {

	private final PaarturnierGruppe gruppe;
	private final PaarMovementPanel movementPanel;

	public PaarMovementAendernPanel(PaarturnierGruppe grp) {
		super(grp);
		gruppe = grp;

		Action okAction = new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				PaarMovement movement = movementPanel.getMovement();
				// getMovement returns null when input fails its check or is not confirmed; in that
				// case, or when the rules reject it, the group keeps its movement.
				if (movement != null && gruppe.getTurnier().getReglement().checkMovement(gruppe, movement))
					gruppe.getView().resetMovement(movement, true);
			}
		};
		// The OK action must come first because PaarMovementPanel takes index 0 as the action
		// passed to each configuration panel.
		movementPanel = new PaarMovementPanel(gruppe.getMovement(), new Action[] { okAction, new CloseAction(this) });
		setFramedComponent(movementPanel);
	}

}
