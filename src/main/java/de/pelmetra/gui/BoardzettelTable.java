/*
 * Shows the results of one board in a score table whose columns depend on the kind of tournament
 * group, and whose row backgrounds follow the section (Abteilung) each row belongs to. An inner
 * controller maps the navigation keys and the next/previous edit page actions onto an optional
 * BoardNavigator. It also forwards bulk operations to the shown Boardzettel. Board changes reach
 * the table through a listener that the controller registers on the Boardzettel. Structural
 * changes rebuild the table data, while other changes only refresh rows. Whenever tableDataChanged
 * runs, the row colors are recomputed before the superclass handles the change.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.scoretable.AusspielColumn;
import de.pelmetra.gui.scoretable.BoardzettelScoreColumn;
import de.pelmetra.gui.scoretable.IndividualMatchpunktColumn;
import de.pelmetra.gui.scoretable.IndividualPaarnummerColumn;
import de.pelmetra.gui.scoretable.KontraktErgebnisColumn;
import de.pelmetra.gui.scoretable.MatchpunktColumn;
import de.pelmetra.gui.scoretable.PaarnummerColumn;
import de.pelmetra.gui.scoretable.ScoregruppeColumn;
import de.pelmetra.gui.scoretable.TeamMatchpunktColumn;
import de.pelmetra.gui.scorezetteltable.ScorezettelController;
import de.pelmetra.gui.scorezetteltable.ScorezettelTable;
import de.pelmetra.gui.scorezetteltable.ScorezettelTableModel;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardAbteilung;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.BoardListener;
import de.pelmetra.scorezettel.Boardzettel;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.Color;
import java.util.function.IntSupplier;

import javax.swing.JOptionPane;

public class BoardzettelTable extends ScorezettelTable<Boardzettel> {

  private class BoardzettelController extends ScorezettelController<Boardzettel> {

    /**
     * A single listener instance is used for both registering and removing, so
     * removeScorezettelListener detaches exactly the listener that addScorezettelListener
     * attached.
     */
    private final BoardListener boardListener = new BoardListener() {
      @Override
      public void changed(final BoardEvent e) {
        // A structural change can alter the set of rows, so the whole table data is rebuilt. Any
        // other change only needs the existing rows refreshed.
        if (e.isStrukturGeaendert()) {
          updateTableData();
        }
        else {
          updateTableRows();
        }
      }
    };

    @SuppressWarnings("synthetic-access")
    @Override
    protected void addScorezettelListener(final Boardzettel boardzettel) {
      boardzettel.addBoardListener(boardListener);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void removeScorezettelListener(final Boardzettel boardzettel) {
      boardzettel.removeBoardListener(boardListener);
    }

    @SuppressWarnings("synthetic-access")
    public BoardzettelController() {
      super(BoardzettelTable.this);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void beginBulkOperation() {
      BoardzettelTable.this.getScorezettel().beginBulkOperation();
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void endBulkOperation() {
      BoardzettelTable.this.getScorezettel().endBulkOperation();
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void keyHome() {
      // Editing is ended before the board changes, so no edit stays open on the board being left.
      // Without a navigator, the key only ends the edit.
      stopEdit();
      if (navigator != null) {
        navigator.setAktuellesBoard(navigator.getBoard(navigator.getMinBoardnummer()));
      }
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void keyEnd() {
      stopEdit();
      if (navigator != null) {
        navigator.setAktuellesBoard(navigator.getBoard(navigator.getMaxBoardnummer()));
      }
    }

    /**
     * Wechsele zum vorigen Stoss.
     */
    @SuppressWarnings("synthetic-access")
    @Override
    protected void keyPageUp() {
      stopEdit();
      if (navigator != null) {
        navigator.vorigesBoard();
      }
    }

    /**
     * Weiter zum nächsten Stoss/Board
     */
    @SuppressWarnings("synthetic-access")
    @Override
    protected void keyPageDown() {
      stopEdit();
      if (navigator != null) {
        navigator.naechstesBoard();
      }
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void keyAsterisk() {
      // Unlike the other navigation keys, this one returns before ending the edit when there is no
      // navigator.
      if (navigator == null) {
        return;
      }
      stopEdit();
      // The dialog is skipped when the inherited cancelFlag is set after stopEdit.
      if (!cancelFlag) {
        final String eingabe = JOptionPane
            .showInputDialog(BoardzettelTable.this, ScoreEdit.INPUT_BOARD_NUMBER(),
                ScoreEdit.CHANGE_BOARD(), JOptionPane.QUESTION_MESSAGE);
        if (eingabe != null) {
          try {
            // The input is trimmed and must lie within the navigator's board range. With boards 1
            // to 24, " 7 " selects board 7, while 30 is ignored. Text such as "abc" throws
            // NumberFormatException, which the catch below swallows.
            final int boardNr = Integer.parseInt(eingabe.trim());
            if (boardNr >= navigator.getMinBoardnummer() &&
                boardNr <= navigator.getMaxBoardnummer()) {
              navigator.setAktuellesBoard(navigator.getBoard(boardNr));
            }
          }
          catch (final Exception e) {
            // denkbar wenn keine Zahl eingegeben wurde.
          }
        }
      }
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected boolean toNextEditPage() {
      // The return value reports whether a navigator was available to move to another board.
      if (navigator != null) {
        navigator.naechstesUnkomplettesBoard();
        return true;
      }
      else {
        return false;
      }
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected boolean toPreviousEditPage() {
      if (navigator != null) {
        navigator.vorigesUnkomplettesBoard();
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * Stays null until setNavigator is called, so every navigation method checks it first.
   */
  private BoardNavigator navigator;
  /**
   * True only when the Boardzettel is a Board with more than one Abteilung. In that case the
   * per-row color arrays are used instead of the component's single background.
   */
  private boolean multicolor;
  /**
   * Indexed by table row and filled only in multicolor mode, together with colSelBack for the
   * focused row.
   */
  private Color[] colBack;
  private Color[] colSelBack;

  public BoardzettelTable(final Boardzettel boardzettel) {
    super(boardzettel);
  }

  @Override
  protected BoardzettelTableModel createModel() {
    return new BoardzettelTableModel();
  }

  @Override
  protected BoardzettelController createController() {
    return new BoardzettelController();
  }

  public void setNavigator(final BoardNavigator navigator) {
    this.navigator = navigator;
  }

  @SuppressWarnings("synthetic-access")
  private void updateColorInformation() {
    multicolor = (getScorezettel() instanceof Board) &&
        ((Board) getScorezettel()).getAnzahlAbteilungen() > 1;
    final Gruppe gruppe = getScorezettel().getGruppe();
    final int durchgang = getScorezettel().getDurchgang().getNummer();
    if (multicolor) {
      // The arrays are sized to the current row count, and each Abteilung fills its own row range.
      // Example: two Abteilungen covering rows 0–5 and 6–11 give rows 0–5 the group color for
      // section 0 of this Durchgang, and rows 6–11 the color for section 1.
      colBack = new Color[getRowCount()];
      colSelBack = new Color[getRowCount()];
      final Board b = (Board) getScorezettel();
      for (int i = 0; i < b.getAnzahlAbteilungen(); i++) {
        final Color bg = gruppe.getColor(durchgang, i);
        final Color sbg = getFocusColor(bg);
        for (int j = b.getFirstIndex(i); j <= b.getLastIndex(i); j++) {
          colBack[j] = bg;
          colSelBack[j] = sbg;
        }
      }
    }
    else {
      // In single-color mode, a BoardAbteilung takes the color of its own section number, and any
      // other Boardzettel takes the color of section 0.
      final int abteilung = (getScorezettel() instanceof BoardAbteilung) ?
          ((BoardAbteilung) getScorezettel()).getAbteilung() : 0;
      final Color bg = gruppe.getColor(durchgang, abteilung);
      setBackground(bg);
      setSelectionBackground(getFocusColor(bg));
    }
  }

  @Override
  public Color getBackground(final int row) {
    // Outside multicolor mode, this falls back to the component background set in
    // updateColorInformation.
    return multicolor ? colBack[row] : getBackground();
  }

  @Override
  public Color getFocusBackground(final int row) {
    return multicolor ? colSelBack[row] : getSelectionBackground();
  }

  @Override
  public void tableDataChanged() {
    // Colors are recomputed first, so everything the superclass does with the new data already
    // sees arrays sized for the new rows.
    updateColorInformation();
    super.tableDataChanged();
  }

  private class BoardzettelTableModel extends ScorezettelTableModel {

    @SuppressWarnings("synthetic-access")
    protected BoardzettelTableModel() {
      super(BoardzettelTable.this);
    }

    @Override
    protected void initColumns() {
      // The columns form two mirrored halves around the pair of score columns. The first half
      // passes true and the second passes false, in reverse order: matchpoints, team matchpoints,
      // then pair or player numbers.
      final Gruppe gruppe = BoardzettelTable.this.getGruppe();
      // The lambda reads the number of decimal places on every call, so a change to the group's
      // Scoreverfahren takes effect without rebuilding the columns.
      final IntSupplier anzeigeScale = () -> gruppe.getScoreverfahren()
          .getBoardSummiertAnzeigeNachkommastellen();
      // Remains null for groups that are not team groups. It is only read in the team branch
      // below, after the team branch above has set it.
      IntSupplier teamAnzScale = null;
      if (gruppe instanceof IndividualturnierGruppe) {
        addColumn(new IndividualMatchpunktColumn(true, anzeigeScale));
      }
      else {
        addColumn(new MatchpunktColumn(true, anzeigeScale));
      }
      if (gruppe instanceof TeamturnierGruppe) {
        teamAnzScale = () -> ((TeamturnierGruppe) gruppe).getTeamScoreverfahren()
            .getSekundaerAnzeigeNachkommastellen();
        addColumn(new TeamMatchpunktColumn(true, teamAnzScale));
      }
      if (gruppe instanceof IndividualturnierGruppe) {
        // Individual tournaments show two player number columns per side in place of the single
        // pair number column.
        addColumn(new IndividualPaarnummerColumn(true, true, true));
        addColumn(new IndividualPaarnummerColumn(true, false, true));
      }
      else {
        addColumn(new PaarnummerColumn(true, true));
      }
      addColumn(new ScoregruppeColumn());
      if (gruppe.sollKontraktAnzeigen()) {
        addColumn(new KontraktErgebnisColumn());
        // The lead column only appears when the contract column is shown as well.
        if (gruppe.sollAusspielAnzeigen()) {
          addColumn(new AusspielColumn());
        }
      }
      addColumn(new BoardzettelScoreColumn(true));
      addColumn(new BoardzettelScoreColumn(false));
      if (gruppe instanceof IndividualturnierGruppe) {
        addColumn(new IndividualPaarnummerColumn(false, true, true));
        addColumn(new IndividualPaarnummerColumn(false, false, true));
      }
      else {
        addColumn(new PaarnummerColumn(false, true));
      }
      if (gruppe instanceof TeamturnierGruppe) {
        addColumn(new TeamMatchpunktColumn(false, teamAnzScale));
      }
      if (gruppe instanceof IndividualturnierGruppe) {
        addColumn(new IndividualMatchpunktColumn(false, anzeigeScale));
      }
      else {
        addColumn(new MatchpunktColumn(false, anzeigeScale));
      }
    }
  }
}
