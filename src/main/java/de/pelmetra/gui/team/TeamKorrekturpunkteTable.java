/*
 * Shows the correction points (bonus or malus) of a team tournament group in a sortable six-column
 * Swing table. It keeps the group's `getDurchgang()` in step whenever rows are added, replaced or
 * removed. The constructor builds a fixed column model sized from prototype values, then installs
 * the inner model and its sorter. The public mutators map the selected view row to a model row and
 * delegate to the model. The model changes both its own list of team/points pairs and the
 * `Durchgang`, then fires the matching table event.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.StandardKorrekturpunkte;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class TeamKorrekturpunkteTable extends EnhancedTable {

   /**
    * Model column indexes. Columns are added to the column model in this order, and `getValueAt`
    * and `getColumnClass` switch on them.
    */
   private static final int TEAMNUMMER_COL = 0;
   private static final int TEAM_COL = 1;
   private static final int ART_COL = 2;
   private static final int PUNKTE_COL = 3;
   private static final int RUNDE_COL = 4;
   private static final int GRUND_COL = 5;

   /**
    * Shared by every instance; the padding is half the UI font size, read once when the class
    * loads.
    */
   private static TableCellRenderer centerRenderer =
         new TableCellAlignRenderer(SwingConstants.CENTER, UIProperties.getFontSize() / 2);
   private static TableCellRenderer leftPadRenderer =
         new TableCellAlignRenderer(SwingConstants.LEFT, UIProperties.getFontSize() / 2);

   private final KorrekturpunkteTableModel model;

   public TeamKorrekturpunkteTable(TeamturnierGruppe gruppe) {
      super();

      model = new KorrekturpunkteTableModel(gruppe);
      setFont(Styler.get().getDefaultFont());

      // With auto-creation off, the later `setModel` call keeps this hand-built column model
      // instead of generating default columns.
      setAutoCreateColumnsFromModel(false);
      TableColumnModel cm = new DefaultTableColumnModel();

      final int pad = UIProperties.getFontSize() / 2;
      // Each width is the size of a prototype value drawn with the renderer that column uses, plus
      // the padding; 99 stands for a two-digit team or round number.
      final Dimension pnrDim = Utilities.getPrototypeDim(this, centerRenderer, 99);
      final Dimension paarDim = Utilities.getPrototypeDim(this, leftPadRenderer, "Team Prof. Schneidewohl-Squeezenie");
      final Dimension artDim = Utilities.getPrototypeDim(this, centerRenderer, BridgeTerms.MALUS());
      final Dimension punkteDim = Utilities.getPrototypeDim(this, centerRenderer,
            UIProperties.PROTOTYPE_MP + " " + Scoring.VICTORY_POINTS_ABBREVIATION());
      final Dimension rundeDim = Utilities.getPrototypeDim(this, centerRenderer, 99);
      final Dimension grundDim = Utilities.getPrototypeDim(this, leftPadRenderer, "unsportliches Verhalten und Systemunkenntnis");
      final int pnrWidth = pnrDim.width + pad;
      final int paarWidth = paarDim.width + pad;
      final int artWidth = artDim.width + pad;
      final int punkteWidth = punkteDim.width + pad;
      final int rundeWidth = rundeDim.width + pad;
      final int grundWidth = grundDim.width + pad;
      // Rows are 4 pixels taller than the tallest prototype cell.
      final int rowHeight = 4 + Math.max(pnrDim.height, Math.max(paarDim.height, Math.max(artDim.height,
            Math.max(punkteDim.height, Math.max(rundeDim.height, grundDim.height)))));

      TableColumn pnrColumn = new TableColumn(TEAMNUMMER_COL, pnrWidth);
      TableColumn paarColumn = new TableColumn(TEAM_COL, paarWidth);
      TableColumn artColumn = new TableColumn(ART_COL, artWidth);
      TableColumn punkteColumn = new TableColumn(PUNKTE_COL, punkteWidth);
      TableColumn rundeColumn = new TableColumn(RUNDE_COL, rundeWidth);
      TableColumn grundColumn = new TableColumn(GRUND_COL, grundWidth);
      pnrColumn.setMinWidth(pnrWidth);
      // Only the team column may shrink, down to a quarter of its preferred width; every other
      // column keeps its full prototype width as its minimum.
      paarColumn.setMinWidth(paarWidth / 4);
      artColumn.setMinWidth(artWidth);
      punkteColumn.setMinWidth(punkteWidth);
      rundeColumn.setMinWidth(rundeWidth);
      grundColumn.setMinWidth(grundWidth);

      cm.addColumn(pnrColumn);
      cm.addColumn(paarColumn);
      cm.addColumn(artColumn);
      cm.addColumn(punkteColumn);
      cm.addColumn(rundeColumn);
      cm.addColumn(grundColumn);

      setModel(model);
      setColumnModel(cm);
      pnrColumn.setHeaderValue(Terms.NR());
      paarColumn.setHeaderValue(BridgeTerms.TEAM());
      artColumn.setHeaderValue("+/-");
      punkteColumn.setHeaderValue(Scoring.POINTS());
      rundeColumn.setHeaderValue(Movements.ROUND());
      grundColumn.setHeaderValue(Terms.REASON());

      pnrColumn.setCellRenderer(centerRenderer);
      paarColumn.setCellRenderer(leftPadRenderer);
      artColumn.setCellRenderer(centerRenderer);
      punkteColumn.setCellRenderer(centerRenderer);
      rundeColumn.setCellRenderer(centerRenderer);
      grundColumn.setCellRenderer(leftPadRenderer);

      setRowHeight(rowHeight);
      // Only single whole rows are selectable, because the update, remove and lookup methods act
      // on `getSelectedRow`.
      setCellSelectionEnabled(false);
      setColumnSelectionAllowed(false);
      setRowSelectionAllowed(true);
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      setFocusable(false);
      getTableHeader().setReorderingAllowed(false);
      getTableHeader().setResizingAllowed(true);

      // The viewport height is at least ten rows plus the header, so an empty or short table still
      // opens with room for ten rows.
      setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width,
            Math.max(getPreferredSize().height, 10 * rowHeight) + getTableHeader().getPreferredSize().height));

      setRowSorter(model.getSorter());
   }

   /**
    * Needs no selection: the entry is recorded in the `Durchgang` and appended as the last model
    * row.
    */
   public void addKorrekturpunkte(Team team, Korrekturpunkte kp) {
      model.addKorrekturpunkte(team, kp);
   }

   /**
    * Replaces the entry behind the selected row and does nothing when no row is selected. The view
    * index is converted because the sorter may order view rows differently from the model list.
    */
   public void updateKorrekturpunkte(Team team, Korrekturpunkte kp) {
      int index = getSelectedRow();
      if (index > -1) {
         model.updateKorrekturpunkte(convertRowIndexToModel(index), team, kp);
      }
   }

   /**
    * Removes the selected entry from both the table and the `Durchgang`; no-op without a
    * selection.
    */
   public void removeSelectedKorrekturpunkte() {
      int index = getSelectedRow();
      if (index > -1) {
         model.removeKorrekturpunkte(convertRowIndexToModel(index));
      }
   }

   /**
    * Returns the pair backing the selected row, or null when nothing is selected.
    */
   public Pair<Team, Korrekturpunkte> getSelectedObject() {
      int index = getSelectedRow();
      return index > -1 ? model.korrListe.get(convertRowIndexToModel(index)) : null;
   }

   /**
    * Rows start in team order from `gruppe.getTeams()`, each team's points in the order the
    * `Durchgang` returns them; later additions are appended at the end.
    */
   private static class KorrekturpunkteTableModel extends AbstractTableModel {
      TeamturnierGruppe gruppe;
      List<Pair<Team, Korrekturpunkte>> korrListe = new ArrayList<>();

      KorrekturpunkteTableModel(TeamturnierGruppe gruppe) {
         super();
         this.gruppe = gruppe;
         for (Team team : gruppe.getTeams()) {
            for (Korrekturpunkte kp : gruppe.getDurchgang().getKorrekturpunkte(team)) {
               korrListe.add(new Pair<>(team, kp));
            }
         }
      }

      @Override
      public int getColumnCount() {
         // Must match the six column constants above.
         return 6;
      }

      @Override
      public int getRowCount() {
         return korrListe.size();
      }

      @Override
      public Object getValueAt(int rowIndex, int columnIndex) {
         Pair<Team, Korrekturpunkte> teamKP = korrListe.get(rowIndex);

         switch (columnIndex) {
         case TEAMNUMMER_COL:
            return teamKP.first().getNummer();
         case TEAM_COL:
            return teamKP.first().toString();
         case ART_COL:
            // Only strictly positive points count as bonus; zero is shown as malus.
            return teamKP.second().getPunkte().signum() > 0 ? BridgeTerms.BONUS() : BridgeTerms.MALUS();
         case PUNKTE_COL:
            // Only the magnitude is shown, since the sign appears in the +/- column. For kind
            // STANDARD the text is the unit count with the penalty abbreviation, followed by the
            // VP value in parentheses.
            String vp = teamKP.second().getPunkte().abs().formatted() + " " + Scoring.VICTORY_POINTS_ABBREVIATION();
            switch (teamKP.second().getArt()) {
            case STANDARD:
               // Assumes every entry of kind STANDARD is a `StandardKorrekturpunkte`.
               return ((StandardKorrekturpunkte) teamKP.second()).getAnzahlEinheiten().abs().formatted(true) + " "
                     + Scoring.STANDARD_PENALTY_ABBREVIATION() + " (" + vp + ")";
            default:
               return vp;
            }
         case RUNDE_COL:
            // Returns null when the points are not tied to a round.
            return teamKP.second().isRunde() ? teamKP.second().getRunde() : null;
         default:
            // The default case serves the reason column.
            return teamKP.second().getGrund();
         }
      }

      @Override
      public Class<?> getColumnClass(int index) {
         // The number and round columns report `Integer`, so the sorter compares them numerically;
         // every other column is handled as text.
         switch (index) {
         case TEAMNUMMER_COL:
         case RUNDE_COL:
            return Integer.class;
         default:
            return String.class;
         }
      }

      /**
       * The `Durchgang` is updated first, then the row is appended and announced at the new last
       * index.
       */
      public void addKorrekturpunkte(Team team, Korrekturpunkte kp) {
         gruppe.getDurchgang().addKorrekturpunkte(team, kp);
         korrListe.add(new Pair<>(team, kp));
         fireTableRowsInserted(korrListe.size() - 1, korrListe.size() - 1);
      }

      public void updateKorrekturpunkte(int index, Team team, Korrekturpunkte kp) {
         // `set` returns the replaced pair, whose team and points are then removed from the
         // `Durchgang` before the new pair is added, so a change of team moves the entry
         // correctly.
         Pair<Team, Korrekturpunkte> teamKP = korrListe.set(index, new Pair<>(team, kp));
         gruppe.getDurchgang().removeKorrekturpunkte(teamKP.first(), teamKP.second());
         gruppe.getDurchgang().addKorrekturpunkte(team, kp);
         fireTableRowsUpdated(index, index);
      }

      public void removeKorrekturpunkte(int index) {
         // The removed pair provides the team and points needed to delete the entry from the
         // `Durchgang`.
         Pair<Team, Korrekturpunkte> teamKP = korrListe.remove(index);
         gruppe.getDurchgang().removeKorrekturpunkte(teamKP.first(), teamKP.second());
         fireTableRowsDeleted(index, index);
      }

      /**
       * Builds a new sorter on each call. The +/- and points columns cannot be sorted. Sorting on
       * updates re-sorts rows after an edit, so an updated row moves to its sorted place.
       */
      public TableRowSorter<KorrekturpunkteTableModel> getSorter() {
         TableRowSorter<KorrekturpunkteTableModel> sorter = new TableRowSorter<>(this);
         sorter.setSortable(ART_COL, false);
         sorter.setSortable(PUNKTE_COL, false);
         sorter.setSortsOnUpdates(true);
         return sorter;
      }
   }
}
