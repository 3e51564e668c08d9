/*
 * Panel for changing a team group's movement. It frames a `TeamMovementPanel` preset with the
 * group's current movement, with OK and close buttons. OK takes the configured movement, checks it
 * against the tournament's reglement, optionally confirms a warning, and applies it through the
 * group's view.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.GruppeFramedPanel;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.ClubTeamMovement;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.CloseAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class TeamMovementAendernPanel extends GruppeFramedPanel {

   private TeamMovementPanel movementPanel;

   public TeamMovementAendernPanel(TeamturnierGruppe gruppe) {
      super(gruppe);

      // Does nothing when the panel yields null (invalid input or a declined confirmation) or when
      // the reglement rejects the movement.
      Action okAction = new AbstractAction(Basic.OK()) {
         @Override
         public void actionPerformed(ActionEvent e) {
            TeamMovement movement = movementPanel.getMovement();
            if (movement != null && gruppe.getTurnier().getReglement().checkMovement(gruppe, movement)) {
               TeamMovement altesMovement = gruppe.getMovement();
               // The warning is only shown when the old movement is neither a club nor a free
               // movement.
               if (altesMovement instanceof ClubTeamMovement || altesMovement instanceof FreiesTeamMovement
                     || ApplicationFrame.showConfirmDialog(Movements.TEAM_MOVEMENT_CHANGE_WARNING(),
                           Movements.MOVEMENT_CHANGE(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                  // Reached directly for club or free movements; otherwise only after the user
                  // chooses OK in the warning dialog.
                  gruppe.getView().resetMovement(movement);
               }
            }
         }
      };
      // The OK action must come first, because `TeamMovementPanel` treats element 0 as its OK
      // action. The action reads `movementPanel` only when clicked, after this assignment.
      movementPanel = new TeamMovementPanel(gruppe.getMovement(), new Action[] { okAction, new CloseAction(this) });
      setFramedComponent(movementPanel);
   }
}
