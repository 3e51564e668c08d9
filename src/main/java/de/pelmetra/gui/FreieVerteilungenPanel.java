/*
 * Panel for a free-standing set of deals that the user can create, enter by hand, or load from a
 * file, and then save. It holds the current DealSet together with an edited flag. Every action
 * that replaces the set first calls checkSave, which offers to save unsaved changes and can stop
 * the action. updateHauptPanel keeps the board spinner range, the set name label and the enabled
 * state of the save action in line with the current set before handing on to the inherited
 * display.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Deals;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FreieVerteilungenPanel extends AbstractVerteilungenPanel {

  private JLabel dealSetLabel;
  private IntSpinner boardSpinner;

  /** Aktuelle Verteilungen */
  private DealSet dealSet;
  /**
   * True while the current set has unsaved changes; setDealSet and creation set it, while loading,
   * starting a new entry and a successful save clear it.
   */
  private boolean edited;

  private Action saveAction;


// <editor-fold desc="Konstruktoren">

  /**
   * Anfangsbildschirm, bis der Anwender Verteilungen erzeugt, erfasst oder lädt.
   */
  public FreieVerteilungenPanel() {
    super(null);
    // updateHauptPanel uses dealSetLabel, boardSpinner and saveAction, which are only assigned in
    // createTopPanel and getActions, so those must already have run by this point.
    updateHauptPanel();
  }
// </editor-fold>


  @Override
  protected List<Action> getActions() {
    List<Action> actions = super.getActions();
    // The save action is inserted just before the close action, which must be present in the
    // inherited list.
    int index = actions.indexOf(getCloseAction());
    assert index >= 0;
    saveAction = new AbstractAction(Basic.SAVE()) {
      public void actionPerformed(ActionEvent e) {
        speichern();
      }
    };
    actions.add(index, saveAction);
    return actions;
  }

  @Override
  protected JPanel createTopPanel() {
    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));

    // Starts at range 1 to 1; updateHauptPanel widens it to the board numbers of a created or
    // loaded set.
    boardSpinner = new IntSpinner(1, 1, 1, 2);
    // Moving to another board redraws the main panel for that board.
    boardSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        updateHauptPanel();
      }
    });
    topPanel.add(boardSpinner);
    topPanel.add(Box.createHorizontalStrut(10));
    topPanel.add(new JLabel(Deals.DEALS() + ":"));
    dealSetLabel = new JLabel();
    topPanel.add(dealSetLabel);
    topPanel.add(Box.createHorizontalStrut(10));

    JButton erzeugenButton = new JButton(new AbstractAction(Actions.CREATE()) {
      public void actionPerformed(ActionEvent e) {
        erzeugen();
      }
    });
    JButton erfassenButton = new JButton(new AbstractAction(Actions.ENTER()) {
      public void actionPerformed(ActionEvent e) {
        erfassen();
      }
    });
    JButton ladenButton =  new JButton(new AbstractAction(Actions.LOAD()) {
      public void actionPerformed(ActionEvent e) {
        laden();
      }
    });
    topPanel.add(erzeugenButton);
    topPanel.add(erfassenButton);
    topPanel.add(ladenButton);

    return topPanel;
  }

  @Override
  protected int getBoardNr() {
    return boardSpinner.value();
  }

  @Override
  protected int getMinBoardNr() {
    return dealSet.getMinBoardnummer();
  }

  @Override
  protected int getMaxBoardNr() {
    return dealSet.getMaxBoardnummer();
  }

  @Override
  protected SortedSet<Integer> getBoardnummern() {
    return dealSet.getBoardnummern();
  }

  @Override
  protected DealSet getDealSet() {
    return dealSet;
  }

  @Override
  protected void setDealSet(DealSet dealSet) {
    this.dealSet = dealSet;
    // A set handed in from outside counts as unsaved, so the next replacing action will ask
    // whether to save it.
    this.edited = true;
    updateHauptPanel();
  }

  @Override
  protected void updateHauptPanel() {
    DealSet dealSet = getDealSet();
    if (dealSet != null) {
      dealSetLabel.setText(dealSet.getName());
      boardSpinner.setMinimum(dealSet.getMinBoardnummer());
      boardSpinner.setMaximum(dealSet.getMaxBoardnummer());
      saveAction.setEnabled(true);
    } else {
      dealSetLabel.setText(Terms.UNKNOWN());
      boardSpinner.setMinimum(1);
      boardSpinner.setMaximum(1);
      saveAction.setEnabled(false);
    }

    super.updateHauptPanel();
  }

  @Override
  protected void updateController() {
    super.updateController();
    if (this.isComponentMode()) {
      // Only in component mode is the spinner's board number passed on to the controller.
      controller.setBoardNr(boardSpinner.value());
    }
  }

  private void erzeugen() {
    if (checkSave()) {
      int minNr, maxNr;
      // The creation dialog is pre-filled with the current set's board range, or with 1 up to the
      // stored count when no set exists yet.
      if (dealSet != null) {
        minNr = dealSet.getMinBoardnummer();
        maxNr = dealSet.getMaxBoardnummer();
      } else {
        minNr = 1;
        maxNr = PelmeTraPreferences.getAnzahlVerteilungen();
      }

      DealSet ds = new VerteilungenErzeugenDialog(minNr, maxNr, DealSet.getDefaultName()).getVerteilungen();
      if (ds != null) {
        if (dealSet == null) {
          // The count is stored only when starting from no set, e.g. boards 1 to 24 store 24 as
          // the default for the next time.
          PelmeTraPreferences.setAnzahlVerteilungen(ds.getMaxBoardnummer() - ds.getMinBoardnummer() + 1);
        }
        dealSet = ds;
        edited = true;
        if (Utilities.isEmptyString(dealSet.getName())) {
          dealSet.setName(DealSet.getDefaultName());
        }
        showDealButton.setSelected(false);
        updateHauptPanel();
      }
    }
  }

  private void erfassen() {
    if (checkSave()) {
      // The old set is dropped and marked unedited before entry starts, so checkSave will not ask
      // about it again.
      dealSet = null;
      edited = false;
      updateHauptPanel();
      dealSetBearbeiten();
    }
  }

  private void laden() {
    if (checkSave()) {
      try {
        DealSet ds = DealSet.load();
        // A null result leaves the current set and its edited flag untouched.
        if (ds != null) {
          dealSet = ds;
          edited = false;
          showDealButton.setSelected(false);
          updateHauptPanel();
        }
      } catch (IOException e) {
        PelmeTra.showError(Messages.FILE_PROCESSING_ERROR(), e);
      }
    }
  }

  /**
   * Evtl. ungespeicherte Verteilungen speichern. Produziert ggf. eigene Fehlermeldungen.
   *
   * @return false, wenn Fehler passiert sind oder der Benutzer abgebrochen hat.
   */
  public boolean checkSave() {
    // Only an edited, existing set triggers the question; answering no discards the changes and
    // lets the caller go on.
    if (edited && dealSet != null) {
      toFront();
      if (ApplicationFrame.showConfirmDialog(Deals.UNSAVED_DEALS(), Deals.DEALS(), JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        speichern();
        // speichern clears edited only when saving succeeds, so a failed save or a save that
        // returns false yields false here.
        return !edited;  // nur bei Erfolg OK
      }
    }
    return true;
  }

  private void speichern() {
    if (dealSet != null) {
      // Double-dummy results are computed before each save attempt.
      dealSet.calculateDoubleDummy();
      try {
        if (dealSet.save()) {
          // edited stays true if save returns false or throws, which checkSave relies on.
          edited = false;
        }
      } catch (IOException e) {
        PelmeTra.showError(Messages.FILE_SAVE_ERROR(), e);
      }
    }
  }


  public FreieVerteilungenPanel createCopy() {
    FreieVerteilungenPanel panel = new FreieVerteilungenPanel();
    copyControllerInto(panel);
    // Going through setDealSet marks the copy as edited even if this panel's set was saved.
    panel.setDealSet(dealSet);
    return panel;
  }
}
