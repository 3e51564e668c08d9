package de.pelmetra.gui.scoretable;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.gui.SpezialScoreDialog;
import de.pelmetra.gui.SplitScoreDialog;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.AvgScore;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.SplitScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.sound.Sound;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Contains components that are common for score tables. In particular, components that handle
 * the interaction model (how a keystroke enters the score).
 */
public abstract class AbstractScoreTableController<P, T extends AbstractScoreTable<P, ?, ?>> {

  private static int[] note = {72, 76, 79, 82, 58, 55, 52, 48};

  protected final T table;

  /**
   * Zahlen, die vom Benutzer eingegeben wurden
   */
  protected StringBuffer eingabe = new StringBuffer();

  /**
   * aktueller Editier-Modus
   */
  protected EditMode editMode = EditMode.UNCHANGED;

  /**
   * der Score, der zuletzt gesetzt wurde bzw. als nächstes gesetzt wird
   */
  protected Score lastScore;

  /**
   * true wenn die aktuelle Aktivität abgebrochen werden soll; wird von cancelCurrentActivity
   * gesetzt.
   */
  protected boolean cancelFlag;

  /**
   * verhindert das automatische Weiterblättern zur nächsten Eingabeseite
   */
  protected boolean zuAnfangKomplett;

  protected int activeRow = 0;
  protected int activeColumn = 0;

  /**
   * Welche Spalte bearbeitet wird, null wenn keine Score-Spalte bearbeitet wird
   */
  protected EditColumn editColumn;

  protected int plusColumnIndex = -1;
  protected int minusColumnIndex = -1;

  private boolean updateSelectionFlag;
  private boolean selectionListenerBlocked;

  protected Action rundpassAction = new AbstractAction() {
    @Override
    public void actionPerformed(ActionEvent e) {
      switch (editMode) {
        // Falls through on purpose: pending input is committed first, then the cursor moves on. A
        // rejected input aborts the whole action.
        case CHANGING:
          if (!setScore()) {
            return;
          }
        case CHANGED:
          toNextScore(EditColumn.PLUS);
          break;
      }

      lastScore = SpielpunktScore.get(0);
      if (setScore()) {
        toNextScore(EditColumn.SCORE);
        playSound();
      }
    }
  };

  protected Action spezialScoreAction = new AbstractAction() {
    @Override
    public void actionPerformed(ActionEvent e) {
      switch (editMode) {
        case CHANGING:
          if (!setScore()) {
            return;
          }
        case CHANGED:
          toNextScore(EditColumn.PLUS);
          break;
      }

      Paarung p = getSelectedPaarung();
      if (p == null) {
        return;
      }

      Score score = SpezialScoreDialog.getInput(table, p);
      if (score != null) {
        lastScore = score;
        if (setScore()) {
          toNextScore(EditColumn.SCORE);
          playSound();
        }
      }

      table.requestFocusInWindow();
    }
  };

  public AbstractScoreTableController(T table) {
    this.table = table;

    table.getSelectionModel().addListSelectionListener(listSelectionListener);
    table.getColumnModel().getSelectionModel().addListSelectionListener(listSelectionListener);

    table.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // A temporary loss to another window, such as a dialog, keeps the edit open.
        if (!e.isTemporary()) {
          // A permanent focus loss always ends the score edit.
          stopEdit();
        } else {
          Component c = e.getOppositeComponent();
          // A temporary focus loss only ends the score edit when the
          // focus moves to another component of the main frame.
          if (c != null && PelmeTra.getFrame() == SwingUtilities.getWindowAncestor(c)) {
            stopEdit();
          }
        }
      }
    });

    table.addKeyListener(new KeyAdapter() {
      private boolean ignoreNextKeyTyped;

      @Override
      public void keyTyped(KeyEvent evt) {
        // A key handled in keyPressed also produces a keyTyped event, for example the tab
        // character after Tab. That event is swallowed so it is not handled a second time.
        if (ignoreNextKeyTyped) {
          evt.consume();
        } else if (AbstractScoreTableController.this.keyTyped(evt.getKeyChar())) {
          evt.consume();
        }
      }

      @Override
      public void keyPressed(KeyEvent evt) {
        if (AbstractScoreTableController.this.keyPressed(evt.getKeyCode(), evt.getModifiersEx())) {
          evt.consume();
          ignoreNextKeyTyped = true;
        } else {
          ignoreNextKeyTyped = false;
        }
      }
    });

    rundpassAction.putValue(Action.SHORT_DESCRIPTION, Scoring.ALL_PASS());
    spezialScoreAction.putValue(Action.SHORT_DESCRIPTION, ScoreEdit.SPECIAL_SCORES());
  }

  /**
   * Passt activeRow an die Tabelle an und fordert sie dann dazu auf, sich zu aktualisieren
   */
  protected void updateTableData() {
    // With an empty table activeRow becomes -1.
    if (activeRow >= table.getRowCount()) {
      activeRow = table.getRowCount() - 1;
    }

    clearEdit();
    table.tableDataChanged();
  }

  protected void updateTableRows() {
    table.model.fireTableRowsUpdated(0, table.getRowCount() - 1);
  }

  /**
   * @return die Paarung, die gerade ausgewählt ist
   */
  public final Paarung getSelectedPaarung() {
    return getPaarung(activeRow);
  }

  /**
   * Bestimmt die Paarung an der gegebenen Zeile.
   *
   * @param row Zeile
   * @return Paarung
   */
  public abstract Paarung getPaarung(int row);

  /**
   * @return alle Paarungen der Tabelle
   */
  public abstract List<? extends Paarung> getPaarungen();

  /**
   * Verwirft die zwischengespeicherten Indizes der Score-Spalten.
   */
  protected void resetStructureCache() {
    minusColumnIndex = -1;
    plusColumnIndex = -1;
  }

  /**
   * Wird aufgerufen nachdem die aktive Spalte verändert wurde.
   */
  protected void activeColumnChanged() {
  }

  /**
   * @return den Modellindex der Spalte, die den Nord-Süd-Score enthält, oder -1 wenn eine solche
   * Spalte nicht existiert
   */
  protected int getPlusColumnIndex() {
    // -1 means either not yet looked up or not present, so a missing column is searched again on
    // every call. If several columns match, the last one wins. resetStructureCache must be called
    // after the columns change.
    if (plusColumnIndex < 0) {
      TableColumnModel colModel = table.getColumnModel();
      int colCount = colModel.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        TableColumn col = colModel.getColumn(i);
        if (col instanceof ScoreColumn && ((ScoreColumn) col).isNordSued()) {
          plusColumnIndex = col.getModelIndex();
        }
      }
    }

    return plusColumnIndex;
  }

  /**
   * @return den Modellindex der Spalte, die den Ost-West-Score enthält, oder -1 wenn eine solche
   * Spalte nicht existiert
   */
  protected int getMinusColumnIndex() {
    if (minusColumnIndex < 0) {
      TableColumnModel colModel = table.getColumnModel();
      int colCount = colModel.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        TableColumn col = colModel.getColumn(i);
        if (col instanceof ScoreColumn && !((ScoreColumn) col).isNordSued()) {
          minusColumnIndex = col.getModelIndex();
        }
      }
    }

    return minusColumnIndex;
  }

  /**
   * @param col editable column or null to quit editing
   */
  public void setEditColumn(EditColumn col) {
    // SCORE is never stored. It picks MINUS only when the row has a minus score and no plus score,
    // otherwise PLUS. getColumnForEditColumn relies on this, since it has no case for SCORE.
    if (col == EditColumn.SCORE) {
      if (table.getValueAt(activeRow, getPlusColumnIndex()) == null
          && table.getValueAt(activeRow, getMinusColumnIndex()) != null) {
        editColumn = EditColumn.MINUS;
      } else {
        editColumn = EditColumn.PLUS;
      }
    } else if (editColumn != col) {
      editColumn = col;

      fireTableCellUpdated();
    }

    updateSelection();
  }

  /**
   * Gibt die Spalte zurück, die gerade bearbeitet wird
   *
   * @return Spaltennummer, oder -1 wenn keine Score-Spalte bearbeitet wird
   */
  public int getColumnForEditColumn() {
    if (editColumn == null) {
      return -1;
    } else {
      switch (editColumn) {
        case PLUS:
          return getPlusColumnIndex();
        case MINUS:
          return getMinusColumnIndex();
      }
    }

    return -1;
  }

  /**
   * Neue Zeile auswählen
   *
   * @param row neue aktive Zeile
   * @return true wenn sich die aktive Zeile geändert hat
   */
  public boolean setActiveRow(int row) {
    boolean changed = (row != activeRow);

    if (changed) {
      clearEdit();
    }

    activeRow = row;

    initActiveRow();

    return changed;
  }

  /**
   * Hilfs-Methode von setActiveRow, um Editierspalte und Auswahl an die aktive Zeile anzupassen.
   */
  public void initActiveRow() {
    try {
      setEditColumn(EditColumn.SCORE);
      if (table.getSelectedRow() != activeRow) {
        updateSelection();
      }
    } catch (Exception ignored) {
    }
  }

  public void updateSelection() {
    // Several calls within one event are merged into a single later update. The listener is
    // blocked while the table's selection is changed, so that change does not re-enter
    // selectionChanged.
    if (!updateSelectionFlag) {
      updateSelectionFlag = true;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          updateSelectionFlag = false;

          int col = getColumnForEditColumn();
          if (col < 0) {
            col = activeColumn;
          }

          if (activeRow != table.getSelectedRow() || col != table.getSelectedColumn()) {
            selectionListenerBlocked = true;
            try {
              table.changeSelection(activeRow, col, false, false);
            } finally {
              selectionListenerBlocked = false;
              // The selection listener is blocked during the change, so handle the new
              // selection explicitly.
              selectionChanged();
            }
          }

          // If the focus owner is not showing, move the focus to the table.
          Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
              .getFocusOwner();
          if (focusOwner != null && !focusOwner.isShowing()) {
            table.requestFocusInWindow();
          }
        }
      });
    }
  }

  /**
   * @return die eingegebene Zahl (ohne abschließende Null mit 10 multipliziert) oder null, wenn
   * keine gültige Zahl eingegeben wurde.
   */
  public Integer getEingabeZahl() {
    // The digits are read as typed and multiplied by 10 unless the trailing-zero preference is on.
    // For example, "42" gives 420 with the preference off, and "420" gives 420 with it on. An
    // empty input fails to parse and yields null.
    if (eingabe != null) {
      try {
        Integer score = Integer.valueOf(Integer.parseInt(eingabe.toString()));
        if (!UIPreferences.getAbschliessendeNull()) {
          score *= 10;
        }
        return score;
      } catch (NumberFormatException e) {
      }
    }

    return null;
  }

  public void clearEdit() {
    eingabe.delete(0, eingabe.length());
    editMode = EditMode.UNCHANGED;

    fireTableCellUpdated();
  }

  /**
   * Editierzustand beenden und den eingegebenen Wert speichern
   */
  public void stopEdit() {
    if (editMode == EditMode.CHANGING) {
      setScore();
    }
  }

  /**
   * Setzt cancelFlag bis zum nächsten Durchlauf der Event-Queue.
   */
  public void cancelCurrentActivity() {
    // The flag stays set until the event queue reaches the queued reset, i.e. for the rest of the
    // current event.
    if (!cancelFlag) {
      cancelFlag = true;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          cancelFlag = false;
        }
      });
    }
  }

  protected void beginBulkOperation() {
  }

  protected void endBulkOperation() {
  }

  protected void keyShiftDelete() {
    beginBulkOperation();
    try {
      clearEdit();

      int i = activeRow;
      List<? extends Paarung> p = getPaarungen();

      // folgende Paarungen ohne Score überspringen
      while (i + 1 < p.size() && p.get(i + 1).getScore() == null) {
        i++;
      }

      // Shifts the run of scored rows after row i up by one. Each row takes the contract, lead and
      // score of the row below it, and the last row of the run is cleared. For example, scores A,
      // B, C followed by an empty row become B, C, empty. p.get(i) already refers to the following
      // row because i was incremented.
      Score s;
      do {
        s = i + 1 < p.size() ? p.get(i + 1).getScore() : null;

        Paarung paarung = p.get(i++);
        if (s != null) {
          paarung.getBoard().setKontrakt(paarung, p.get(i).getKontrakt());
          paarung.getBoard().setAusspiel(paarung, p.get(i).getAusspiel());
        } else {
          paarung.getBoard().resetKontrakt(paarung);
        }
        paarung.getBoard().setScore(paarung, s);
      } while (s != null);

      // i - 1 is the row cleared in the last loop pass.
      if (getSelectedPaarung().getScore() != null) {
        setActiveRow(i - 1);
      }
    } finally {
      endBulkOperation();
    }
  }

  protected void keyShiftInsert() {
    beginBulkOperation();
    try {
      stopEdit();

      // we use a paarung that has a score to mark the beginning
      int i = activeRow;
      List<? extends Paarung> p = getPaarungen();

      // Starts at the first scored row at or after the active row, stopping at the last row. Each
      // row then receives the previous row's data, beginning with none. For example, A, B, empty
      // becomes empty, A, B. A score shifted past the last row is dropped.
      while (p.get(i).getScore() == null && i + 1 < table.getRowCount()) {
        i++;
      }

      Score s = null;
      PlayedContract kontrakt = null;
      Card ausspiel = null;
      do {
        Paarung paarung = p.get(i++);

        // hold current score and contract
        Score snext = paarung.getScore();
        PlayedContract kontraktNext = paarung.getKontrakt();
        Card ausspielNext = paarung.getAusspiel();

        paarung.getBoard().setKontrakt(paarung, kontrakt);
        paarung.getBoard().setAusspiel(paarung, ausspiel);
        paarung.getBoard().setScore(paarung, s);

        // switch scores and contracts
        s = snext;
        kontrakt = kontraktNext;
        ausspiel = ausspielNext;
      } while (s != null && i < p.size());

      setEditColumn(EditColumn.SCORE);
    } finally {
      endBulkOperation();
    }
  }


  /**
   * Empfange Home mit zusätzlicher Shift-Taste
   */
  protected void keyShiftHome() {
    stopEdit();

    setActiveRow(0);
  }

  /**
   * Empfange End mit zusätzlicher Shift-Taste
   */
  protected void keyShiftEnd() {
    stopEdit();

    setActiveRow(table.getRowCount() - 1);
  }


  /**
   * home: aktive Zelle auf den Anfang der Tabelle bewegen
   */
  protected abstract void keyHome();

  /**
   * end: aktive Zelle auf das Ende der Tabelle bewegen
   */
  protected abstract void keyEnd();

  protected abstract void keyPageUp();

  protected abstract void keyPageDown();

  /**
   * shift+tab: aktive Zelle eine fokussierbare Spalte nach links bewegen.
   *
   * Ist die Zelle ganz links, wird in der vorigen Zeile weitergesucht.
   */
  protected void keyShiftTab() {
    int col = activeColumn;

    stopEdit();

    TableColumnModel colModel = table.getColumnModel();

    TableColumn column;
    do {
      // Wrapping sets activeColumn past the last column, so the recursive call starts searching
      // from the rightmost column of the previous row, or of the last row if row 0 was passed.
      if (--col < 0) {
        activeColumn = colModel.getColumnCount();
        if (--activeRow < 0) {
          activeRow = table.getRowCount() - 1;
        }

        keyShiftTab();

        return;
      }

      column = colModel.getColumn(col);
    } while (column instanceof AbstractScoreTableColumn &&
        !((AbstractScoreTableColumn) column).isFocusable());

    activeColumn = col;
    activeColumnChanged();
    setEditColumn(null);

    updateSelection();
  }

  /**
   * tab: aktive Zelle eine fokussierbare Spalte nach rechts bewegen.
   * <p>
   * Ist die Zelle ganz rechts, wird in der nächsten Zeile weitergesucht.
   */
  protected void keyTab() {
    int col = activeColumn;

    stopEdit();

    TableColumnModel colModel = table.getColumnModel();

    TableColumn column;
    do {
      // Wrapping sets activeColumn to -1, so the recursive call starts searching from column 0 of
      // the next row, or of row 0 after the last row.
      if (++col >= colModel.getColumnCount()) {
        activeColumn = -1;
        if (++activeRow >= table.getRowCount()) {
          activeRow = 0;
        }

        keyTab();

        return;
      }

      column = colModel.getColumn(col);
    } while (column instanceof AbstractScoreTableColumn &&
        !((AbstractScoreTableColumn) column).isFocusable());

    activeColumn = col;
    activeColumnChanged();
    setEditColumn(null);

    updateSelection();
  }

  /**
   * F2: Achsentausch durchführen
   */
  protected void keyF2() {
    stopEdit();

    Paarung p = getSelectedPaarung();
    if (p == null) {
      return;
    }

    p.getBoard().tauscheAchsen(p);
  }

  protected void keyAsterisk() {
    // Do nothing. Can be overridden.
  }

  protected void keyNumberSign() {
    // Same handler as the asterisk.
    keyAsterisk();
  }

  /**
   * Empfange KeyEvent (Special keys)
   */
  public boolean keyPressed(int keyCode, int modifiers) {
    boolean shift = (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0;

    // Arrow keys commit the pending input and return false, so the table itself moves the
    // selection.
    if (editColumn != null) {
      if (keyCode == KeyEvent.VK_DELETE && shift) {
        keyShiftDelete();
        return true;
      } else if (keyCode == KeyEvent.VK_INSERT && shift) {
        keyShiftInsert();
        return true;
      } else if (keyCode == KeyEvent.VK_LEFT
          || keyCode == KeyEvent.VK_RIGHT
          || keyCode == KeyEvent.VK_UP
          || keyCode == KeyEvent.VK_DOWN) {
        // Finish the pending edit and let the table move the selection.
        stopEdit();
        return false;
      }
    }

    if (keyCode == KeyEvent.VK_HOME) {
      if (shift) {
        keyShiftHome();
      } else {
        keyHome();
      }

      return true;
    } else if (keyCode == KeyEvent.VK_END) {
      if (shift) {
        keyShiftEnd();
      } else {
        keyEnd();
      }

      return true;
    } else if (keyCode == KeyEvent.VK_PAGE_UP && !shift) { // PageUp
      keyPageUp();

      return true;
    } else if (keyCode == KeyEvent.VK_PAGE_DOWN && !shift) { // PageDown
      keyPageDown();
      return true;
    } else if (keyCode == KeyEvent.VK_TAB) {
      if (shift) {
        keyShiftTab();

        return true;
      }

      keyTab();

      return true;
    } else if (keyCode == KeyEvent.VK_F2) {
      keyF2();

      return true;
    }

    return false;
  }

  public boolean keyTyped(char keyChar) {
    if (editColumn == null) {
      TableColumn column = table.getColumnModel().getColumn(activeColumn);
      if (column instanceof AbstractScoreTableColumn) {
        AbstractScoreTableColumn.KeyTyped handled =
            ((AbstractScoreTableColumn) column).keyTyped(keyChar);
        // The cell editor starts with the typed character as its text and the caret after it, so
        // typing continues in the editor.
        if (handled == AbstractScoreTableColumn.KeyTyped.EDITOR) {
          table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
          table.getEditorComponent().requestFocus();
          JTextField field = (JTextField) table.getEditorComponent();
          field.setText(Character.toString(keyChar));
          field.setCaretPosition(1);
          return true;
        } else if (handled == AbstractScoreTableColumn.KeyTyped.DONE) {
          return true;
        }
      }
    }

    if (keyChar == '*') {
      keyAsterisk();

      return true;
    } else if (keyChar == '#') {
      keyNumberSign();

      return true;
    }

    // special character
    if (keyChar == '+' || keyChar == 'a') {
      if (editMode == EditMode.UNCHANGED) {
        if (editColumn != EditColumn.PLUS) {
          setEditColumn(EditColumn.PLUS);
        }
      } else {
        // With this preference, '+' only selects the plus side, swapping a pending minus entry. It
        // never commits or advances.
        if (UIPreferences.getEnterBeendetEingabe()) {
          if (editColumn == EditColumn.MINUS) {
            swapScore();
          }

          return true;
        }

        if (editMode == EditMode.CHANGING && !setScore()) {
          return true;
        }

        if (!toNextScore(EditColumn.PLUS)) {
          if (zuAnfangKomplett) {
            // auf der aktuellen Seite bleiben
          } else if (UIPreferences.getAutomatischerWechsel()) {
            // zur nächsten Seite wechseln
            toNextEditPage();
          } else {
            editMode = EditMode.CHANGED;

            return true;
          }
        }
      }

      playSound();

      return true;
    }

    if (keyChar == '-' || keyChar == 's') {
      if (editMode == EditMode.UNCHANGED) {
        if (editColumn != EditColumn.MINUS) {
          setEditColumn(EditColumn.MINUS);
        }
      } else {
        // Mirror of the plus case: '-' only selects the minus side.
        if (UIPreferences.getEnterBeendetEingabe()) {
          if (editColumn == EditColumn.PLUS) {
            swapScore();
          }

          return true;
        }

        if (editMode == EditMode.CHANGING && !setScore()) {
          return true;
        }

        if (!toNextScore(EditColumn.MINUS)) {
          if (zuAnfangKomplett) {
            // auf der aktuellen Seite bleiben
          }

          else if (UIPreferences.getAutomatischerWechsel()) {
            // zur nächsten Seite wechseln
            toNextEditPage();

            // Keeps the minus side selected after the page change.
            setEditColumn(EditColumn.MINUS);
          } else {
            editMode = EditMode.CHANGED;

            return true;
          }
        }
      }

      playSound();

      return true;
    }

    // Die folgenden Tasten wirken nur, wenn eine Score-Spalte bearbeitet wird.
    if (editColumn == null) {
      return false;
    }

    // mode keeps the state from before setScore, which always leaves CHANGED. Enter in UNCHANGED
    // with a previous score writes it into the current row without moving. Each further Enter
    // moves to the next empty row and copies the score there again. When no empty row is left, the
    // first Enter after fresh input only marks CHANGED, and the next Enter changes to the next
    // page.
    if (keyChar == '\n') {
      EditMode mode = editMode;
      boolean playSound = true;

      if (mode == EditMode.CHANGING
          || (mode == EditMode.UNCHANGED && lastScore != null)) {
        if (!setScore() || cancelFlag && !UIPreferences.getEnterBeendetEingabe()) {
          return true;
        }
      }

      if (mode != EditMode.UNCHANGED || lastScore == null
          || UIPreferences.getEnterBeendetEingabe()) {
        if (toNextScore(EditColumn.SCORE)) {
          if (lastScore != null && !UIPreferences.getEnterBeendetEingabe()) {
            // den letzten Score auch in die neue Zeile übernehmen
            playSound = true;
            setScore();
          }
        } else {
          if ((UIPreferences.getAutomatischerWechsel() && !zuAnfangKomplett)
              || mode != EditMode.CHANGING) {
            toNextEditPage();
            return true;
          }
          lastScore = null;
          editMode = EditMode.CHANGED;
        }
      }

      if (playSound) {
        playSound();
      }

      return true;
    }

    if (keyChar == '\b' || keyChar == (char) 0x7F || keyChar == ',') {
      if (eingabe.length() > 0) {
        if (eingabe.length() > 1) {
          eingabe.deleteCharAt(eingabe.length() - 1);
          fireTableCellUpdated();
        } else {
          clearEdit();
        }
      } else {
        // With no input left, an empty row steps back one row first, and that row's score is then
        // removed.
        Paarung p = getSelectedPaarung();
        if (p != null && p.getScore() == null && activeRow > 0) {
          setActiveRow(activeRow - 1);
        }

        // Keine Eingabe vorhanden: Score der Zeile entfernen.
        lastScore = null;

        setScore();
        clearEdit();
      }

      playSound();

      return true;
    }

    if (keyChar == (char) 223) {  // sz   Aufteilen
      clearEdit();

      Paarung p = getSelectedPaarung();

      if (p == null) {
        return true;
      }

      Score score = SplitScoreDialog.getInput(p);
      table.requestFocusInWindow();
      if (score != null) {
        lastScore = score;
        setScore();
        toNextScore(EditColumn.SCORE);
      }

      return true;
    } else if (keyChar == 'x' || keyChar == 'X') { // Künstlich
      clearEdit();

      lastScore = new KuenstlicherScore(AvgScore.DURCHGANGSSCHNITT, AvgScore.DURCHGANGSSCHNITT);
      setScore();
      toNextScore(EditColumn.SCORE);
      playSound();

      return true;
    } else if (keyChar == '/') { // Achsen drehen
      swapScore();

      return true;
    } else if (keyChar == ' ') { // Score bestätigen (als nicht zweifelhaft markieren)
      if (getEingabeZahl() != null) {
        stopEdit();
      } else {
        Paarung p = getSelectedPaarung();
        if (p == null) {
          return true;
        }
        if (p.isZweifelhaft()) {
          p.getBoard().bestaetigeScore(p);
        } else {
          p.getBoard().checkScore(p);
        }
        fireTableCellUpdated();
      }

      toNextScore(EditColumn.SCORE);

      return true;
    }

    if (Character.isDigit(keyChar)) {
      editMode = EditMode.CHANGING;
      int maxLength = (UIPreferences.getAbschliessendeNull()) ? 4 : 3;

      // At most 3 digits, or 4 when the trailing zero is typed. Only a second 0 directly after a
      // single leading 0 is dropped. A full buffer beeps and ignores the digit.
      if (eingabe.length() < maxLength) {
        // Suppress 00
        if (keyChar != '0' || (eingabe.length() != 1 || eingabe.charAt(0) != '0')) {
          eingabe.append(keyChar);
        }

        playSound();

        fireTableCellUpdated();
      } else {
        Utilities.beep();
      }

      return true;
    }

    return false;
  }

  /**
   * Drehe die Achsen. Wenn wir gerade eine Score-Eingabe haben, drehen wir die Achsen noch
   * nicht sondern wechseln lediglich die zu aktualisierende Seite. Das Drehen wird erst beim
   * Bestätigen der Eingabe durchgeführt. In einem nicht-editierenden Zustand wird gedreht,
   * sobald der Benutzer die Taste gedrückt hat.
   */
  protected void swapScore() {
    if (editMode == EditMode.CHANGING) {
      setEditColumn(editColumn == EditColumn.PLUS ? EditColumn.MINUS : EditColumn.PLUS);
      playSound();
    } else {
      Paarung p = getSelectedPaarung();
      if (p == null) {
        return;
      }

      Score s = p.getScore();
      // A point score is negated, and split and artificial scores swap their sides. A score that
      // looks the same from both sides only beeps.
      if (s != null) {
        // symmetrischer Score: Drehen ändert nichts
        if (Objects.equals(s.getLeftString(), s.getRightString())) {
          Utilities.beep();
          return;
        }

        if (s instanceof SpielpunktScore) {
          lastScore = SpielpunktScore.get(-((SpielpunktScore) s).getResultat());
        } else if (s instanceof SplitScore) {
          lastScore = new SplitScore(((SplitScore) s).getOstWestScore(),
              ((SplitScore) s).getNordSuedScore());

        } else if (s instanceof KuenstlicherScore) {
          lastScore = new KuenstlicherScore(((KuenstlicherScore) s).getOstWestScore(),
              ((KuenstlicherScore) s).getNordSuedScore());
        }

        setScore();
        fireTableCellUpdated();
      }

      playSound();
    }
  }

  /**
   * Looks for the next row without a score after the active row, wrapping to the start. If there
   * is none, the search ends on the active row, so the result is false. For example, with rows 0
   * to 4, active row 2 and only row 0 empty, it moves to row 0.
   */
  protected boolean toNextScore(EditColumn editColumn) {
    int row = activeRow;

    do {
      row++;
    } while (row < table.getRowCount() && getPaarung(row).getScore() != null);

    if (row == table.getRowCount()) {
      for (row = 0; row < activeRow; row++) {
        if (getPaarung(row).getScore() == null) {
          break;
        }
      }
    }

    editMode = EditMode.UNCHANGED;

    boolean changed = setActiveRow(row);
    setEditColumn(editColumn);

    return changed;
  }

  protected boolean toPreviousScore(EditColumn editColumn) {
    int row = activeRow;

    // Searches backwards for a row without a score, then wraps downward from the last row. It
    // stops at the active row if no row is empty.
    while (--row >= 0 && getPaarung(row).getScore() != null) {
    }

    if (row < 0) {
      row = table.getRowCount();

      do {
        row--;
      } while (row > activeRow && getPaarung(row).getScore() != null);
    }

    editMode = EditMode.UNCHANGED;

    boolean changed = setActiveRow(row);
    setEditColumn(editColumn);

    return changed;
  }

  protected abstract boolean toNextEditPage();

  protected abstract boolean toPreviousEditPage();

  protected boolean setScore() {
    Paarung p = getSelectedPaarung();
    if (p == null) {
      return true;
    }

    Score eingabeScore = buildScore();
    if (eingabeScore != null) {
      lastScore = eingabeScore;
    }

    clearEdit();

    // Only a score different from the stored one is written. Without new input, lastScore is
    // reused, which is how Enter can repeat the previous score into the current row. The input
    // buffer is already cleared here, so a rejected score loses the typed digits.
    if (lastScore == null || !lastScore.equals(p.getScore())) {
      if (lastScore instanceof SpielpunktScore
          && !((SpielpunktScore) lastScore).isMoeglich(p.getBoard().getGefahrenlage())) {
        Utilities.beep(3);

        int option;
        // Impossible results that are a multiple of 10 may be accepted after a yes/no question.
        // Any other impossible result is always rejected. cancelCurrentActivity marks the rest of
        // the current key event as cancelled, so the Enter handler does not move on after a
        // dialog.
        if (((SpielpunktScore) lastScore).getResultat() % 10 == 0) {
          option = JOptionPane
              .showConfirmDialog(table, ScoreEdit.CONFIRM_IMPOSSIBLE_SCORE(lastScore.toString()),
                  ScoreEdit.IMPOSSIBLE_SCORE_TITLE(), JOptionPane.YES_NO_OPTION,
                  JOptionPane.ERROR_MESSAGE);
        } else {
          JOptionPane
              .showMessageDialog(table, ScoreEdit.IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(
                  lastScore.toString()),
                  ScoreEdit.IMPOSSIBLE_SCORE_TITLE(), JOptionPane.ERROR_MESSAGE);
          option = JOptionPane.NO_OPTION;   // showMessageDialog does not return a value
        }
        table.requestFocusInWindow();
        table.repaint();
        cancelCurrentActivity();
        if (option != JOptionPane.YES_OPTION) {
          return false;
        }
      }

      p.getBoard().setScore(p, lastScore);
    }

    setEditColumn(EditColumn.SCORE);
    editMode = EditMode.CHANGED;
    return true;
  }


  private void playSound() {
    // The index runs from 0 to 3 for the plus side and from 4 to 7 for the minus side. The digit
    // limit of 3, or 4 minus one with the trailing-zero preference, keeps it inside the 8 entries
    // of note.
    int klang = eingabe.length();

    if (UIPreferences.getAbschliessendeNull() && klang > 0) {
      --klang;
    }

    if (editColumn == EditColumn.MINUS) {
      klang += 4;
    }

    Sound.play(note[klang]);
  }

  public void fireTableCellUpdated() {
    // Guards against a row beyond the model, for example after rows were removed.
    if (activeRow < table.model.getRowCount()) {
      table.model.fireTableCellUpdated(activeRow, getPlusColumnIndex());
      table.model.fireTableCellUpdated(activeRow, getMinusColumnIndex());
    }
  }

  public void addNotify() {
  }

  public void removeNotify() {
  }

  /**
   * Baue einen Score auf basierend auf der Benutzereingabe (ohne weitere dem Kontext angepasste
   * Logik).
   *
   * @return der Score oder null wenn keine Eingabe vorhanden war
   */
  private Score buildScore() {
    // The typed digits are split into two two-digit halves. If both are 40, 50 or 60, they become
    // an artificial score; for example "4060" becomes 40 | 60, i.e. MINUSDURCHSCHNITT /
    // PLUSDURCHSCHNITT. Any other number becomes a point score whose sign depends on the edited
    // side: PLUS keeps it positive, MINUS negates it.
    Integer z = getEingabeZahl();
    if (z == null) {
      return null;
    }

    int avg1 = z.intValue() / 100;
    int avg2 = z.intValue() % 100;

    if ((avg1 == 40 || avg1 == 50 || avg1 == 60)
        && (avg2 == 40 || avg2 == 50 || avg2 == 60)) {
      AvgScore avgs1, avgs2;
      avgs1 = getAvgScore(avg1);
      avgs2 = getAvgScore(avg2);

      return new KuenstlicherScore(avgs1, avgs2);
    }

    return SpielpunktScore.get(
        (editColumn == EditColumn.PLUS) ? z.intValue() : -z.intValue());
  }

  private AvgScore getAvgScore(int proz) {
    switch (proz) {
      case 40:
        return AvgScore.MINUSDURCHSCHNITT;
      case 50:
        return AvgScore.DURCHSCHNITT;
      case 60:
        return AvgScore.PLUSDURCHSCHNITT;
      default:
        throw new IllegalArgumentException();
    }
  }

  private final ListSelectionListener listSelectionListener = new ListSelectionListener() {
    @Override
    public void valueChanged(ListSelectionEvent e) {
      if (!selectionListenerBlocked) {
        if (!e.getValueIsAdjusting()) {
          selectionChanged();
        }
      }
    }
  };

  private void selectionChanged() {
    int row = table.getSelectedRow();
    int column = table.getSelectedColumn();
    // A negative row or column means the selection was cleared, so it is restored from activeRow
    // and the edit column.
    if (row < 0 || column < 0) {
      // Selection has been erased.  Restore it.
      updateSelection();
    } else {
      // The pending input is committed before activeRow changes, so it lands in the row where it
      // was typed.
      if (column != activeColumn) {
        stopEdit();
        activeColumn = column;
        activeColumnChanged();
      }

      if (row != activeRow) {
        stopEdit();
        setActiveRow(row);
      }

      if (column == getPlusColumnIndex()) {
        setEditColumn(EditColumn.PLUS);
      } else if (column == getMinusColumnIndex()) {
        setEditColumn(EditColumn.MINUS);
      } else {
        stopEdit();
        clearEdit();
        setEditColumn(null);
      }
    }
  }

  public enum EditColumn {
    PLUS,
    MINUS,
    SCORE
  }

  protected enum EditMode {
    /**
     * Keine Eingabe stattgefunden seit dem letzten Score
     */
    UNCHANGED,

    /**
     * Mitten in einer Eingabe des Score befindend
     */
    CHANGING,

    /**
     * Score wurde gesetzt
     */
    CHANGED,
  }

}
