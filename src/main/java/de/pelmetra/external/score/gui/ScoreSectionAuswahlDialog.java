/*
 * Dialog in which the user assigns sections, shown in a scroll pane, with buttons to start
 * scoring, to take the recover path, an optional einstellungen button, and cancel, plus a checkbox
 * at the top to show all sections. The constructor builds everything and then shows the dialog
 * through showCentered. Afterwards the caller reads getSelection and isRecoverSelected; a null
 * selection means no choice was accepted. Subclasses can add the einstellungen action, wrap the
 * button panel and react in accepted.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ScoreSectionAuswahlDialog extends CenteredDialog {
  private ScoreSectionAuswahlPanel auswahlPanel;
  private Map<Character, PelmeTraScoreSection> selection;
  private boolean recoverSelected;
  private final ExternalScoreSession session;

  public ScoreSectionAuswahlDialog(ExternalScoreSession session, Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
    // At least one of the two options must be offered; this is checked only when assertions are
    // enabled.
    assert recoverOption || okOption;
    this.session = session;
    setAutoResizing(true);
    setLayout(new BorderLayout());
    setTitle(Bridgemate.BM_SECTION_ASSIGNMENT());
    Action okAction = new AbstractAction(Bridgemate.START_SCORING(session.getScoresystem())) {
      @Override
      public void actionPerformed(ActionEvent e) {
        selection = auswahlPanel.getSelection();
        // The accepted hook runs while the dialog is still open, before dispose.
        accepted();
        dispose();
      }
    };
    Action recoverAction = new AbstractAction(Bridgemate.BREAK_FIX()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The confirmation is asked only when the start button is also offered; when recovering is
        // the only choice, no question is asked.
        if (okOption && ApplicationFrame.showConfirmDialog(Bridgemate.CRASH_WIZARD(session.getScoresystem()),
            Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
          return;
        }
        selection = auswahlPanel.getSelection();
        // Tells the caller which of the two paths was taken.
        recoverSelected = true;
        accepted();
        dispose();
      }
    };
    Action cancelAction = new AbstractAction(Basic.CANCEL()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Cleared so the caller sees no choice, even if a selection had been stored earlier.
        selection = null;
        dispose();
      }
    };
    ButtonPanel buttonPanel = new ButtonPanel();
    if (okOption) {
      buttonPanel.add(new JButton(okAction));
    }
    if (recoverOption) {
      buttonPanel.add(new JButton(recoverAction));
    }
    Action einstellungenAction = getEinstellungenAction();
    if (einstellungenAction != null) {
      buttonPanel.add(new JButton(einstellungenAction));
    }
    buttonPanel.add(new JButton(cancelAction));
    // The panel is built after the actions exist because it takes them, and the actions read this
    // field, so they only work once it is assigned here.
    auswahlPanel = new ScoreSectionAuswahlPanel(session, recoverAction, okAction, preSelection);
    add(Utilities.createScrollPane(auswahlPanel), BorderLayout.CENTER);
    add(getSouthPanel(buttonPanel), BorderLayout.SOUTH);
    final JCheckBox alleSectionsCheckBox = new JCheckBox(Bridgemate.SHOW_ALL_BM_SECTIONS());
    alleSectionsCheckBox.setSelected(auswahlPanel.getAlleSektionenAnzeigen());
    // Enabled only when getNichtAktuelleSektionenVorhanden returns true.
    alleSectionsCheckBox.setEnabled(auswahlPanel.getNichtAktuelleSektionenVorhanden());
    alleSectionsCheckBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        auswahlPanel.setAlleSektionenAnzeigen(alleSectionsCheckBox.isSelected());
      }
    });
    alleSectionsCheckBox.setHorizontalAlignment(JCheckBox.CENTER);
    add(alleSectionsCheckBox, BorderLayout.NORTH);
    // Called last so every component is in place before the dialog appears.
    showCentered();
  }

  public Map<Character, PelmeTraScoreSection> getSelection() {
    return selection;
  }

  public boolean isRecoverSelected() {
    return recoverSelected;
  }

  protected ExternalScoreSession getSession() {
    return session;
  }

  protected ScoreSectionAuswahlPanel getScoreSectionAuswahlPanel() {
    return auswahlPanel;
  }

  /**
   * Default adds no einstellungen button.
   */
  protected Action getEinstellungenAction() {
    return null;
  }

  /**
   * Default does nothing; it is called after the selection is stored and before dispose.
   */
  protected void accepted() {
  }

  /**
   * Default places the button panel itself at the bottom; subclasses may wrap it.
   */
  protected JPanel getSouthPanel(ButtonPanel buttonPanel) {
    return buttonPanel;
  }

}
