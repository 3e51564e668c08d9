/*
 * Lays out, in one GridBagLayout, every session section that has tables: a row of round numbers,
 * one row per table with a TableRoundDataPanel per round spanning that round's board columns and,
 * when hand records are entered for the section, a row of board-range labels above a
 * HandRecordPanel. Column 0 holds labels and each further column is one board slot. A single
 * constraints object carries the current row through all sections. When the panel becomes showing,
 * every TableRoundDataPanel child is updated.
 */
package de.pelmetra.external.score.gui;

import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.ExternalScoreSession;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RetrievedDataPanel extends JPanel {

  public RetrievedDataPanel(ExternalScoreSession session) {
    super();
    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    // Widest count of board columns over all sections, used at the end to size the column
    // minimums.
    int maxx = 0;
    Font rdLabelFont = null;
    Font bnrLabelFont = null;
    for (ExternalScoreSection section : session.getSections()) {
      int tables = section.getTableCount();
      // A section without tables is skipped completely, including its hand-record rows.
      if (tables == 0) {
        continue;
      }
      int boardsProRunde = section.getMaxBoardsProRunde();
      int startrunde = section.getStartrunde();
      int schlussrunde = section.getSchlussrunde();
      // Example: start round 2, last round 4 and 3 boards per round give 3 rounds and at least 9
      // board columns; round 3 is then placed at gridx 1 + 1 * 3 = 4, spanning columns 4 to 6.
      int runden = schlussrunde - startrunde + 1;
      maxx = Math.max(maxx, runden * boardsProRunde);
      for (int r = startrunde; r <= schlussrunde; r++) {
        JLabel rdLabel = new JLabel(Integer.toString(r));
        // Derived once from the first label: bold, capped at 15 points, and shared by all round
        // labels.
        if (rdLabelFont == null) {
          rdLabelFont = rdLabel.getFont().deriveFont(Font.BOLD);
          if (rdLabelFont.getSize() > 15) {
            rdLabelFont = rdLabelFont.deriveFont(15f);
          }
        }
        rdLabel.setFont(rdLabelFont);
        c.gridx = 1 + (r - startrunde) * boardsProRunde;
        c.gridwidth = boardsProRunde;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        add(rdLabel, c);
      }
      c.gridy++;
      char letter = section.getLetter();
      for (int t = 0; t < tables; t++) {
        c.gridx = 0;
        int tischNr = section.getTable(t);
        // The section letter followed by the table number, for example A and 7 give "A7".
        JLabel tischLabel = new JLabel(letter + Integer.toString(tischNr));
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        add(tischLabel, c);
        for (int r = startrunde; r <= schlussrunde; r++) {
          TableRoundDataPanel trdPanel = new TableRoundDataPanel(section, tischNr, r,
              section.getTableRoundData(tischNr, r));
          c.gridx = 1 + (r - startrunde) * boardsProRunde;
          c.gridwidth = boardsProRunde;
          c.anchor = GridBagConstraints.WEST;
          c.fill = GridBagConstraints.BOTH;
          add(trdPanel, c);
        }
        c.gridy++;
      }
      if (session.getEnterHandRecords(section)) {
        List<Integer> boardnummern = section.getPelmeTraScoreSection().getBoardnummern();
        if (boardnummern != null) {
          maxx = Math.max(maxx, boardnummern.size());
          // Groups boards by round size. Example: 7 boards numbered 1 to 7 with 3 per round give
          // "1-3" at gridx 1 spanning 3, "4-6" at gridx 4, and "7" alone at gridx 7 spanning 1,
          // because its first and last board are equal.
          for (int i = 0; i < boardnummern.size(); i += boardsProRunde) {
            int ab = boardnummern.get(i);
            int bis = boardnummern.get(Math.min(i + boardsProRunde, boardnummern.size()) - 1);
            JLabel bnrLabel = new JLabel(ab != bis ? ab + "-" + bis : Integer.toString(ab));
            if (bnrLabelFont == null) {
              bnrLabelFont = bnrLabel.getFont().deriveFont(11f);
            }
            bnrLabel.setFont(bnrLabelFont);
            c.gridx = i + 1;
            c.gridwidth = Math.min(boardsProRunde, boardnummern.size() - i);
            c.anchor = GridBagConstraints.CENTER;
            c.fill = GridBagConstraints.NONE;
            add(bnrLabel, c);
          }
          c.gridy++;
          c.gridx = 0;
          JLabel label = new JLabel(Character.toString(section.getLetter()));
          c.gridwidth = 1;
          c.anchor = GridBagConstraints.WEST;
          c.fill = GridBagConstraints.NONE;
          add(label, c);
          c.gridx++;
          c.gridwidth = boardnummern.size();
          c.anchor = GridBagConstraints.WEST;
          c.fill = GridBagConstraints.BOTH;
          add(new HandRecordPanel(section, boardnummern), c);
          c.gridy++;
        }
      }
    }
    // One entry more than maxx for the label column; every column gets a 16 pixel minimum, so 9
    // board columns give 10 entries.
    int minWidths[] = new int[maxx + 1];
    Arrays.fill(minWidths, 16);
    gbl.columnWidths = minWidths;
    addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent e) {
        // Reacts only when the showing state changes to showing, and only direct children are
        // updated.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
          for (Component comp : getComponents()) {
            if (comp instanceof TableRoundDataPanel) {
              ((TableRoundDataPanel) comp).update();
            }
          }
        }
      }
    });
  }
}
