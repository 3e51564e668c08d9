/*
 * Shows one row of coloured cells, one per board number of a section, telling whether a hand
 * record exists: dark grey when the section has no Boardserie for the board, light blue when the
 * series has no DealSet or no deal for that board, green otherwise. The panel registers itself
 * with the section so the section can call update to recolour all cells. Each cell's tooltip names
 * its board.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.DealSet;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Diese Klasse stellt je Board einer Sektion dar, ob eine Handaufzeichnung vorliegt.
 * 
 */
@SuppressWarnings("serial")
public class HandRecordPanel extends JPanel {
  private final ExternalScoreSection section;
  private final List<Integer> boardnummern;
  /**
   * Read once at construction; it places the extra left border at each round start and must not be
   * zero.
   */
  int boardsProRunde;
  private final HandRecordComponent[] handRecordComponents;

  /**
   * @param section die Sektion, aus der die Handaufzeichnungen gelesen werden sollen.
   * @param boardnummern eine Liste der Boardnummern in dieser Sektion. Die Reihenfolge bestimmt die Darstellung in der
   *          GUI.
   */
  public HandRecordPanel(ExternalScoreSection section, List<Integer> boardnummern) {
    this.section = section;
    this.boardnummern = boardnummern;
    section.setHandRecordPanel(this);
    boardsProRunde = section.getMaxBoardsProRunde();
    int n = boardnummern.size();
    handRecordComponents = new HandRecordComponent[n];
    // A single-row grid gives every board cell the same width.
    setLayout(new GridLayout(1, n, 0, 0));
    for (int i = 0; i < handRecordComponents.length; i++) {
      add(handRecordComponents[i] = new HandRecordComponent(i));
    }
    update();
  }

  public void update() {
    for (HandRecordComponent c : handRecordComponents) {
      c.update();
    }
  }

  /**
   * Cells are registered with the shared ToolTipManager only while displayable, because they
   * supply tooltips through getToolTipText instead of setToolTipText.
   */
  @Override
  public void addNotify() {
    super.addNotify();
    ToolTipManager ttm = ToolTipManager.sharedInstance();
    for (HandRecordComponent c : handRecordComponents) {
      ttm.registerComponent(c);
    }
  }

  @Override
  public void removeNotify() {
    ToolTipManager ttm = ToolTipManager.sharedInstance();
    for (HandRecordComponent c : handRecordComponents) {
      ttm.unregisterComponent(c);
    }
    super.removeNotify();
  }

  private class HandRecordComponent extends JPanel {
    private final int boardNr;

    HandRecordComponent(int index) {
      boardNr = boardnummern.get(index);
      // Each cell has a right border, and cells whose index is a multiple of boardsProRunde also
      // get a left one. With 3 boards per round, indices 0, 3 and 6 start rounds, giving a double
      // line between rounds.
      setBorder(BorderFactory.createMatteBorder(1, index % boardsProRunde == 0 ? 1 : 0, 1, 1, Color.BLACK));
    }

    public void update() {
      Boardserie serie = section.getPelmeTraScoreSection().getBoardserie(boardNr);
      if (serie == null) {
        setBackground(Color.DARK_GRAY);
      } else {
        DealSet dealSet = serie.getDealSet();
        if (dealSet == null || dealSet.getDeal(boardNr) == null) {
          setBackground(Color.BLUE.brighter());
        } else {
          setBackground(Color.GREEN);
        }
      }
    }

    @Override
    public String getToolTipText() {
      return Movements.BOARD() + " " + boardNr;
    }
  }

}
