/*
 * Swing panel for a BridgeScorer session that shows the session's file name above the inherited
 * content and adds OK, settings and crash-recovery actions. The recovery wizard picks a path based
 * on whether any sections are loaded and whether the BridgeScorer program reports that it is
 * running. It then either recovers a freshly selected section map, forces a session recovery, or
 * restarts chosen sections from a given round. Exceptions caught along these paths are logged to
 * the session and shown to the user.
 */
package de.pelmetra.bridgescorer.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgescorer.BridgeScorer;
import de.pelmetra.bridgescorer.BridgeScorerSession;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.CloseAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BridgeScorerPanel extends ExternalScorePanel {

  private JTextField databaseField;

  /**
   * Runs after the superclass constructor has finished; getOrAskForBSCFile is called only for its
   * effect, and its return value is discarded.
   */
  public BridgeScorerPanel() {
    BridgeScorer.getOrAskForBSCFile();
  }

  protected BridgeScorerSession createSession() {
    return BridgeScorerSession.getSession();
  }

  @Override
  protected void initPanel() {
    super.initPanel();
    // Read-only field, filled in update with the session's file name and placed in the NORTH
    // region of the inherited layout.
    databaseField = new JTextField();
    databaseField.setEditable(false);
    add(databaseField, BorderLayout.NORTH);
  }

  @Override
  public void update() {
    // The cast relies on the inherited session being a BridgeScorerSession.
    databaseField.setText(((BridgeScorerSession) session).getFileName());
    super.update();
  }

  /**
   * All three actions are assigned before super.initActions() runs, so any use of them in the
   * inherited setup finds them already set.
   */
  protected void initActions() {
    closeAction = new CloseAction(this, Basic.OK());
    stoerungshelferAction = new AbstractAction(Bridgemate.BREAK_FIX()) {
      public void actionPerformed(final ActionEvent ev) {
        crashWizard();
      }
    };
    einstellungenAction = new AbstractAction(de.pelmetra.i18n.BridgeScorer.BRIDGESCORER_SETTINGS()) {
      public void actionPerformed(final ActionEvent e) {
        new BridgeScorerEinstellungenDialog();
      }
    };
    super.initActions();
  }

  private void crashWizard() {
    // With no sections loaded, the only offer is to select sections and recover them from scratch.
    if (session.getSections().isEmpty()) {
      if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeScorer.CRASH_WIZARD(),
          Bridgemate.CRASH_WIZARD_TITLE(),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE)
          == JOptionPane.YES_OPTION) {
        ApplicationFrame
            .showMessageDialog(Bridgemate.CRASH_WIZARD_SELECTION(), Bridgemate.CRASH_WIZARD_TITLE(),
                JOptionPane.INFORMATION_MESSAGE);
        // Opens without a preselection, with the recover option on and the OK option off; a null
        // selection leaves the session unchanged.
        final ScoreSectionAuswahlDialog auswahlDialog =
            new BridgeScorerScoreSectionAuswahlDialog(session, null, true, false);
        final Map<Character, PelmeTraScoreSection> selection = auswahlDialog.getSelection();
        if (selection != null) {
          recover(selection);
        }
      }
    } else {
      // Holds three states: TRUE or FALSE from the check, or null when the check throws
      // NoSuchMethodException and the program state is unknown.
      Boolean running;
      try {
        running = BridgeScorer.testBSCRunning();
      } catch (final NoSuchMethodException nsme) {
        running = null;
      }
      // Only a definite FALSE goes straight to a restart; TRUE and unknown both ask the user
      // first.
      if (Boolean.FALSE.equals(running)) {
        neustartBCS((BridgeScorerSession) session);
      } else {
        // The running notice is prepended only when the check gave an answer, which on this branch
        // can only be TRUE.
        if (ApplicationFrame.showConfirmDialog((running != null
                ? de.pelmetra.i18n.BridgeScorer.CRASH_WIZARD_BSC_RUNNING() + "\n" : "")
                + de.pelmetra.i18n.BridgeScorer.CRASH_WIZARD_BSC_CRASHED(),
            Bridgemate.CRASH_WIZARD_TITLE(),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE)
            == JOptionPane.YES_OPTION) {
          if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeScorer.CRASH_WIZARD_BSC_KILL(),
              Bridgemate.CRASH_WIZARD_TITLE(),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE)
              == JOptionPane.YES_OPTION) {
            try {
              ((BridgeScorerSession) session).recover(true);
            } catch (final Exception ex) {
              session.logInfo(ex);
              PelmeTra.showError(ex);
            }
          }
        } else {
          if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeScorer
                      .CRASH_WIZARD_REINIT(), Bridgemate.CRASH_WIZARD_TITLE(),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE)
              == JOptionPane.YES_OPTION) {
            final Box restartBox = new Box(BoxLayout.Y_AXIS);
            final List<ExternalScoreSection> sections = session.getSections();
            final JComboBox[] roundComboBox = new JComboBox[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
              final ExternalScoreSection section = sections.get(i);
              // Finds the highest round over the section's encounters. For example, rounds 1 to 7
              // give 8 entries: "---" at index 0, then 1 to 7. A section with no encounters offers
              // only "---".
              int runden = 0;
              for (final Begegnung b : section.getPelmeTraScoreSection().getBegegnungen()) {
                if (b.getRunde() > runden) {
                  runden = b.getRunde();
                }
              }
              final Object[] abRunde = new Object[runden + 1];
              abRunde[0] = "---";
              for (int r = 1; r <= runden; r++) {
                abRunde[r] = r;
              }
              roundComboBox[i] = new JComboBox(abRunde);
              final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
              panel.add(new JLabel(Movements.ROUND()));
              panel.add(roundComboBox[i]);
              panel.add(new JLabel(section.toString()));
              restartBox.add(panel);
            }
            // OK is the first option, at index 0, which equals OK_OPTION; any other result
            // restarts nothing.
            final int restartDialog = ApplicationFrame.showOptionDialog(restartBox, de.pelmetra.i18n.BridgeScorer.RESTART_ROUND(),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                new String[] { Basic.OK(), Basic.CANCEL() },
                null);
            if (restartDialog == JOptionPane.OK_OPTION) {
              for (int i = 0; i < sections.size(); i++) {
                // Index 0 ("---") leaves the section alone; a failed restart is reported, and the
                // loop continues with the next section.
                if (roundComboBox[i].getSelectedIndex() > 0) {
                  try {
                    session.restartMovement(sections.get(i), (Integer) roundComboBox[i].getSelectedItem());
                  } catch (final ExternalScoreException ex) {
                    session.logInfo(ex);
                    PelmeTra.showError(ex);
                  }
                }
              }
            }
          } else {
            // If reinit is declined, an unknown running state still falls back to a restart, while
            // a known running program ends with a support notice.
            if (running == null) {
              neustartBCS((BridgeScorerSession) session);
            } else {
              ApplicationFrame.showMessageDialog(
                  Bridgemate.CRASH_WIZARD_REGRET() + "\n" + Terms.E_MAIL() + ": support@scoring.example",
                  Bridgemate.CRASH_WIZARD_TITLE(),
                  JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }
      }
    }
  }

  /**
   * Adds the chosen sections before recovering; the success message appears only if recover
   * returns without throwing.
   */
  protected void recover(final Map<Character, PelmeTraScoreSection> selection) {
    session.addSections(selection);
    try {
      session.recover();
      ApplicationFrame
          .showMessageDialog(de.pelmetra.i18n.BridgeScorer.CRASH_WIZARD_RECOVER(),
              Bridgemate.CRASH_WIZARD_TITLE(),
              JOptionPane.INFORMATION_MESSAGE);
    } catch (final Exception ex) {
      session.logInfo(ex);
      PelmeTra.showError(ex);
    }
  }

  /**
   * Works on the passed session, which shadows the field. It tells the user a restart follows,
   * then forces recovery.
   */
  private void neustartBCS(final BridgeScorerSession session) {
    ApplicationFrame.showMessageDialog(de.pelmetra.i18n.BridgeScorer.CRASH_WIZARD_RESTART(),
        Bridgemate.CRASH_WIZARD_TITLE(),
        JOptionPane.INFORMATION_MESSAGE);
    try {
      session.recover(true);
    } catch (final Exception ex) {
      session.logInfo(ex);
      PelmeTra.showError(ex);
    }
  }

  /**
   * Factory hook that returns the BridgeScorer dialog variant, bound to this panel's session.
   */
  protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(
      final Map<Character, PelmeTraScoreSection> preSelection, final boolean recoverOption, final boolean okOption) {
    return new BridgeScorerScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
  }

}
