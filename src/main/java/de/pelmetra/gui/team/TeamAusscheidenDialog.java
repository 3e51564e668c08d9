/*
 * Lets the user withdraw a team from a group before a chosen round, or undo an existing
 * withdrawal. Choosing a team in the TeamAuswahlPanel calls adapt, which looks up the team's
 * AusscheidenInfo. adapt then switches the round selector and the action button between withdraw
 * and undo mode. adapt runs once after all components exist and again after each action, so the
 * controls follow the group's state.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.DurchgangRundeAuswahlPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Withdrawal;
import de.pelmetra.movement.team.FreiesTeamMovement;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class TeamAusscheidenDialog extends CenteredDialog {

  private final TeamturnierGruppe gruppe;
  private final TeamAuswahlPanel auswahlPanel;
  private final Box dgRdBox;
  private final DurchgangRundeAuswahlPanel dgRdAuswahl;
  private final JButton actionButton;


  public TeamAusscheidenDialog(TeamturnierGruppe grp) {
    setTitle(Withdrawal.WITHDRAWAL_TEAM());
    gruppe = grp;
    setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    auswahlPanel = new TeamAuswahlPanel(gruppe);
    add(auswahlPanel);
    auswahlPanel.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        adapt();
      }
    });
    dgRdBox = new Box(BoxLayout.Y_AXIS);
    JLabel ueberschrift = new JLabel(Withdrawal.WITHDRAWAL_BEFORE_ROUND() + ":");
    ueberschrift.setAlignmentX(JLabel.CENTER_ALIGNMENT);
    dgRdBox.add(ueberschrift);
    dgRdAuswahl = new DurchgangRundeAuswahlPanel(gruppe);
    dgRdBox.add(dgRdAuswahl);
    dgRdBox.setBorder(BorderFactory.createEtchedBorder());
    add(dgRdBox);
    ButtonPanel buttonPanel = new ButtonPanel();
    // This label is replaced as soon as adapt installs an action on the button.
    actionButton = new JButton(Withdrawal.WITHDRAWAL());
    buttonPanel.add(actionButton);
    buttonPanel.add(new JButton(new AbstractAction(Basic.CLOSE()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    }));
    add(buttonPanel);
    adapt();
    showCentered();
  }

  private void adapt() {
    int teamNr = auswahlPanel.getTeam().getNummer();
    AusscheidenInfo ausscheidenInfo =
        gruppe.getAusscheidenInfo(teamNr);
    // A withdrawn team shows its stored first missed round in the selector, which is locked, and
    // the button undoes the withdrawal.
    if (ausscheidenInfo != null) {
      dgRdAuswahl.setDurchgang(ausscheidenInfo.ersteAusfallRunde().durchgang());
      dgRdAuswahl.setRunde(ausscheidenInfo.ersteAusfallRunde().runde());
      dgRdAuswahl.setEnabled(false);
      actionButton.setAction(new AbstractAction(Actions.UNDO()) {
        @Override
        public void actionPerformed(ActionEvent e) {
          gruppe.resetAusscheiden(teamNr);
          adapt();
        }
      });
    } else {
      dgRdAuswahl.setEnabled(true);
      actionButton.setAction(new AbstractAction(Withdrawal.WITHDRAWAL()) {
        @Override
        public void actionPerformed(ActionEvent e) {
          var dgRd = new DurchgangRunde(dgRdAuswahl.getDurchgang(), dgRdAuswahl.getRunde());
          // The withdrawal is marked ohneWertung for every movement except a FreiesTeamMovement.
          var ohneWertung = !(gruppe.getMovement() instanceof FreiesTeamMovement);
          gruppe.ausscheiden(teamNr, true, new AusscheidenInfo(dgRd, ohneWertung));
          // Re-run so the button and selector follow the group's updated state for this team.
          adapt();
        }
      });
    }
  }
}
