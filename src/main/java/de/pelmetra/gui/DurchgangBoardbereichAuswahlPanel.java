/*
 * Lets the user pick a Durchgang, one of its board series, and either a single board or a range of
 * boards. Choosing a Durchgang reloads the series combo box. Choosing a series sets the limits of
 * both board spinners, and the "from" spinner sets the minimum of the "to" spinner. fireEventLevel
 * counts the handlers currently running, so one user action sends a single ChangeEvent from the
 * outermost handler instead of one event per spinner it touches. In range mode the "to" spinner is
 * visible and getBisBoard returns its value; otherwise getBisBoard returns null.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.PlainButton;
import de.pelmetra.util.swing.SimpleComboBoxModel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangBoardbereichAuswahlPanel extends JPanel {

  private Gruppe gruppe;
  private IntSpinner durchgangSpinner;
  private JComboBox<Boardserie> boardserienComboBox;
  private IntSpinner boardAbSpinner;
  private IntSpinner boardBisSpinner;
  private JButton bereichsButton;
  private JLabel boardLabel;

  /**
   * Diese Variable ist immer dann > 0, wenn gerade ein ChangeEvents ueber mehrere Methoden laeuft.
   * Dann sollen keine ChangeEvents gefeuert werden.
   */
  private int fireEventLevel;
  /**
   * Starts false, so the panel opens in single-board mode.
   */
  private boolean bereichsMode;
  /**
   * Holds no duplicates and is notified in the order listeners were added.
   */
  private final List<ChangeListener> changeListenerList = new ArrayList<>();

  @SuppressWarnings("synthetic-access")
  public DurchgangBoardbereichAuswahlPanel(final Gruppe grp) {
    gruppe = grp;
    setLayout(new FlowLayout());
    // The initial limits of 1 to 99 are replaced by adaptBoardSpinner once a board series is
    // selected.
    boardAbSpinner = new IntSpinner(1, 1, 99);
    boardBisSpinner = new IntSpinner(1, 1, 99);
    boardserienComboBox = new JComboBox<>();
    boardserienComboBox.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        // A selection change in a JComboBox fires DESELECTED for the old item and SELECTED for the
        // new one. Ignoring DESELECTED makes each change handled once.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          return;
        }
        // Raising the level silences the "to" spinner's listener while the new limits are applied.
        // One event follows once the level drops back to zero.
        fireEventLevel++;
        adaptBoardSpinner();
        if (--fireEventLevel == 0) {
          fireStateChanged();
        }
      }
    });

    // den Startdurchgang ermitteln.
    // Das ist der letzte Durchgang, in dessen zweiter Haelfte schon eine Runde komplett ist, sonst 1.
    final int anzDurchgaenge = gruppe.getAnzahlDurchgaenge();
    // The search walks down from the last Durchgang. Example: with 3 Durchgänge of 8 rounds each,
    // rounds 8 to 5 of Durchgang 3 are checked first, then those of Durchgang 2. If none is
    // complete, dg ends at 1.
    int dg = anzDurchgaenge;
    dgsuche: while (dg > 1) {
      final Durchgang durchgang = gruppe.getDurchgang(dg);
      final int runden = durchgang.getRundenzahl();
      // Only the second half of the rounds is checked: with 7 rounds, r runs 7, 6, 5, 4, since 7 /
      // 2 is 3.
      for (int r = runden; r > runden / 2; r--) {
        if (durchgang.isCompleted(r, r)) {
          break dgsuche;
        }
      }
      dg--;
    }
    durchgangSpinner = new IntSpinner(dg, 1, anzDurchgaenge);
    // With a single Durchgang the spinner is created but never shown, and its value stays 1.
    if (grp.getAnzahlDurchgaenge() > 1) {
      add(new JLabel(Movements.SESSION() + ":"));
      add(durchgangSpinner);
      durchgangSpinner.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(final ChangeEvent e) {
          // Changing the Durchgang is expected only as an outermost action, never from inside
          // another handler.
          assert fireEventLevel == 0;
          fireEventLevel++;
          adaptBoardserienComboBox();
          if (--fireEventLevel == 0) {
            fireStateChanged();
          }
        }
      });
      add(Box.createHorizontalStrut(10));
    }
    add(boardserienComboBox);
    add(Box.createHorizontalStrut(10));

    boardLabel = new JLabel();
    add(boardLabel);

    add(boardAbSpinner);
    boardAbSpinner.addChangeListener(new ChangeListener() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void stateChanged(final ChangeEvent e) {
        fireEventLevel++;
        // Keeps the range from ending before it starts, and reports the change once.
        boardBisSpinner.setMinimum(getAbBoard());
        if (--fireEventLevel == 0) {
          fireStateChanged();
        }
      }
    });

    bereichsButton = new PlainButton(new AbstractAction() {
      @SuppressWarnings("synthetic-access")
      @Override
      public void actionPerformed(final ActionEvent e) {
        switchBereichsMode();
      }
    });
    add(bereichsButton);

    add(boardBisSpinner);
    boardBisSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        // Changes made to this spinner while another handler runs are part of that action, so only
        // direct changes are reported here.
        if (fireEventLevel == 0) {
          fireStateChanged();
        }
      }
    });

    // Fills the combo box and sets the button and label for single-board mode. No listener is
    // registered yet, so any event fired here reaches nobody.
    adaptBoardserienComboBox();
    adaptBereichsMode();
  }

  private void switchBereichsMode() {
    setBereichsMode(!bereichsMode);
  }

  public boolean isBereichsMode() {
    return bereichsMode;
  }

  public void setBereichsMode(final boolean bereichsMode) {
    // Only an actual mode change updates the controls and notifies listeners.
    if (this.bereichsMode != bereichsMode) {
      this.bereichsMode = bereichsMode;
      adaptBereichsMode();
      fireStateChanged();
    }
  }

  private void adaptBereichsMode() {
    if (bereichsMode) {
      bereichsButton.setText(" - ");
      bereichsButton.setForeground(Color.RED);
      bereichsButton.setBorder(BorderFactory.createLineBorder(Color.RED));
      // Entering range mode moves "to" to the series maximum, so the default range runs from the
      // chosen board to the last board of the series.
      boardBisSpinner.setValue(boardBisSpinner.maximum());
      boardBisSpinner.setVisible(true);
      boardLabel.setText(Movements.BOARDS() + ":");
    }
    else {
      bereichsButton.setText(" " + Terms.TO_RANGE() + " ... ");
      bereichsButton.setForeground(Color.BLACK);
      bereichsButton.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      boardBisSpinner.setVisible(false);
      boardLabel.setText(Movements.BOARD() + ":");
    }
  }

  public void addChangeListener(final ChangeListener listener) {
    if (!changeListenerList.contains(listener)) {
      changeListenerList.add(listener);
    }
  }

  public void removeChangeListener(final ChangeListener listener) {
    changeListenerList.remove(listener);
  }

  public void adaptBoardserienComboBox() {
    final Durchgang dg = gruppe.getDurchgang(durchgangSpinner.value());
    final Collection<Boardserie> boardserien = dg.getBoardserien();
    // The previous series stays selected if the new Durchgang has it as well; otherwise the first
    // series is chosen.
    final Boardserie oldSelected = getBoardserie();
    boardserienComboBox.setModel(new SimpleComboBoxModel<>(boardserien));
    final boolean selectionValid = (oldSelected != null) && boardserien.contains(oldSelected);
    if (selectionValid) {
      boardserienComboBox.setSelectedItem(oldSelected);
    }
    else {
      boardserienComboBox.setSelectedIndex(0);
    }
    // The combo box is hidden when there is nothing to choose between.
    boardserienComboBox.setVisible(boardserienComboBox.getModel().getSize() > 1);
    adaptBoardSpinner();
    // Fires only when the series really changed and no handler is running. When called from the
    // Durchgang listener, that listener fires afterwards instead.
    if ((fireEventLevel == 0) && !selectionValid) {
      fireStateChanged();
    }
  }

  private void adaptBoardSpinner() {
    // Both spinners take their limits from the selected series, and "to" cannot go below the
    // current "from" value.
    final Boardserie boardserie = (Boardserie) boardserienComboBox.getSelectedItem();
    boardAbSpinner.setMinimum(boardserie.getMinBoardnummer());
    boardAbSpinner.setMaximum(boardserie.getMaxBoardnummer());
    boardBisSpinner.setMinimum(boardAbSpinner.getValue());
    boardBisSpinner.setMaximum(boardserie.getMaxBoardnummer());
  }

  @SuppressWarnings("synthetic-access")
  private void fireStateChanged() {
    final ChangeEvent evt = new ChangeEvent(this);
    // Iterates over a copy, so a listener may add or remove listeners while being notified.
    for (final ChangeListener listener : new ArrayList<>(changeListenerList)) {
      listener.stateChanged(evt);
    }
  }

  public int getAbBoard() {
    return boardAbSpinner.value();
  }

  public Integer getBisBoard() {
    // Null signals single-board mode to callers.
    return bereichsMode ? Integer.valueOf(boardBisSpinner.value()) : null;
  }

  public void setAbBoard(final int nr) {
    boardAbSpinner.setValue(nr);
  }

  public void setBisBoard(final Integer nr) {
    if (nr != null) {
      // erst umschalten, da das Umschalten den Bis-Wert auf das Maximum setzt
      setBereichsMode(true);
      boardBisSpinner.setValue(nr);
    }
    else {
      setBereichsMode(false);
    }
  }

  public Boardserie getBoardserie() {
    return (Boardserie) boardserienComboBox.getSelectedItem();
  }

  public void setBoardserie(final Boardserie boardserie) {
    boardserienComboBox.setSelectedItem(boardserie);
  }

  public int getDurchgang() {
    return durchgangSpinner.value();
  }

  public void setDurchgang(final int durchgang) {
    durchgangSpinner.setValue(durchgang);
  }

  /**
   * The order matters. The Durchgang reloads the series, and the series sets the board limits
   * before "from" and then "to" are copied.
   */
  public void copyInto(final DurchgangBoardbereichAuswahlPanel panel) {
    panel.setDurchgang(getDurchgang());
    panel.setBoardserie(getBoardserie());
    panel.setAbBoard(getAbBoard());
    panel.setBisBoard(getBisBoard());
  }
}
