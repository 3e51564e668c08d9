/*
 * Section selection dialog that passes all constructor arguments unchanged to the base dialog and
 * replaces only the settings action.
 */
package de.pelmetra.bridgescorer.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Terms;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class BridgeScorerScoreSectionAuswahlDialog extends ScoreSectionAuswahlDialog {

  public BridgeScorerScoreSectionAuswahlDialog(
      final ExternalScoreSession session, final Map<Character, PelmeTraScoreSection> preSelection, final boolean recoverOption, final boolean okOption) {
    super(session, preSelection, recoverOption, okOption);
  }

  @Override
  protected Action getEinstellungenAction() {
    // Each call builds a new action; triggering it opens the BridgeScorer settings dialog instead
    // of the base dialog's settings.
    return new AbstractAction(Terms.SETTINGS()) {
      public void actionPerformed(final ActionEvent e) {
        new BridgeScorerEinstellungenDialog();
      }
    };
  }

}
