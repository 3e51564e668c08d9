/*
 * Shows every correction-point entry (bonus or malus) of a non-team group in a Swing table, one
 * row per triple of session number, pair and entry. Callers add, replace or remove entries through
 * the selected row. The constructor sizes the columns from prototype values and builds a fixed
 * column model that leaves out the session column when the group has a single session, then
 * installs a row sorter. The inner model keeps a flat list taken from the group's sessions,
 * updates the session and the list together on each edit, and fires the matching table events.
 * View row indices are always converted to model indices before they reach that list.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.ProzentualKorrekturpunkte;
import de.pelmetra.score.StandardKorrekturpunkte;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.Triple;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class NichtTeamKorrekturpunkteTable extends EnhancedTable
{
  /**
   * Model column indices. The column model may skip DURCHGANG_COL, so view positions after
   * PUNKTE_COL can differ from these numbers.
   */
  private static final int PAARNUMMER_COL = 0;
  private static final int PAAR_COL = 1;
  private static final int ART_COL = 2;
  private static final int PUNKTE_COL = 3;
  private static final int DURCHGANG_COL = 4;
  private static final int RUNDE_COL = 5;
  private static final int GRUND_COL = 6;

  private final KorrekturpunkteTableModel model;

  /**
   * Shared by all instances; the font size is read once when the class loads and half of it is
   * used as padding.
   */
  private static TableCellRenderer centerRenderer = new TableCellAlignRenderer(JLabel.CENTER, UIProperties.getFontSize() / 2);
  private static TableCellRenderer leftPadRenderer = new TableCellAlignRenderer(JLabel.LEFT, UIProperties.getFontSize() / 2);

  public NichtTeamKorrekturpunkteTable(NichtTeamGruppe gruppe)
  {
    super();
    model = new KorrekturpunkteTableModel(gruppe);
    setFont(Styler.get().getDefaultFont());
    // The columns are built by hand below; with auto-creation off, setModel keeps them instead of
    // rebuilding them from the model.
    setAutoCreateColumnsFromModel(false);
    TableColumnModel cm = new DefaultTableColumnModel();
    int pad = UIProperties.getFontSize() / 2;

    // Größen berechnen
    Dimension pnrDim = Utilities.getPrototypeDim(this, centerRenderer, 9999);
    // This long name sets the preferred width only; the minimum width is set to a quarter of it
    // below, so this column can shrink.
    Dimension paarDim = Utilities.getPrototypeDim(this, leftPadRenderer, "Frau Prof. Schneidewohl-Squeezenie - Frau Prof. Doppelsqueeze-Überstich");
    Dimension artDim = Utilities.getPrototypeDim(this, centerRenderer, BridgeTerms.MALUS());
    Dimension punkteDim = Utilities.getPrototypeDim(this, centerRenderer, UIProperties.PROTOTYPE_MP + " IMP");
    Dimension durchgangDim = Utilities.getPrototypeDim(this, centerRenderer, "-" + Movements.SESSION_ABBREVIATION() + "-");
    Dimension rundeDim = Utilities.getPrototypeDim(this, centerRenderer, 99);
    Dimension grundDim = Utilities.getPrototypeDim(this, leftPadRenderer, "unsportliches Verhalten und Systemunkenntnis");

    int pnrWidth = pnrDim.width + pad;
    int paarWidth = paarDim.width + pad;
    int artWidth = artDim.width + pad;
    int punkteWidth = punkteDim.width + pad;
    int durchgangWidth = durchgangDim.width + pad;
    int rundeWidth = rundeDim.width + pad;
    int grundWidth = grundDim.width + pad;
    // The row height is the tallest of these prototype heights plus 4 pixels.
    int rowHeight = 4 + Math.max(pnrDim.height, Math.max(paarDim.height, Math.max(artDim.height, Math.max(punkteDim.height, Math.max(rundeDim.height, grundDim.height)))));

    // Spalten konstruieren
    TableColumn pnrColumn = new TableColumn(PAARNUMMER_COL, pnrWidth);
    TableColumn paarColumn = new TableColumn(PAAR_COL, paarWidth);
    TableColumn artColumn = new TableColumn(ART_COL, artWidth);
    TableColumn punkteColumn = new TableColumn(PUNKTE_COL, punkteWidth);
    // In a single-session group this column stays null and each later step checks for that. The
    // model still reports index 4, so its values are just not shown.
    TableColumn durchgangColumn = model.einzelDurchgang ? null : new TableColumn(DURCHGANG_COL, durchgangWidth);
    TableColumn rundeColumn = new TableColumn(RUNDE_COL, rundeWidth);
    TableColumn grundColumn = new TableColumn(GRUND_COL, grundWidth);

    // Mindestbreiten setzen
    pnrColumn.setMinWidth(pnrWidth);
    // The pair column is the only one allowed to shrink below its prototype width. For example, a
    // 400 px prototype gives a 100 px minimum.
    paarColumn.setMinWidth(paarWidth / 4);
    artColumn.setMinWidth(artWidth);
    punkteColumn.setMinWidth(punkteWidth);
    if (durchgangColumn != null)
      durchgangColumn.setMinWidth(durchgangWidth);
    rundeColumn.setMinWidth(rundeWidth);
    grundColumn.setMinWidth(grundWidth);

    // Spalten zum Spaltenmodell hinzufügen
    cm.addColumn(pnrColumn);
    cm.addColumn(paarColumn);
    cm.addColumn(artColumn);
    cm.addColumn(punkteColumn);
    if (durchgangColumn != null)
      cm.addColumn(durchgangColumn);
    cm.addColumn(rundeColumn);
    cm.addColumn(grundColumn);

    setModel(model);
    setColumnModel(cm);

    // Spalten beschriften
    pnrColumn.setHeaderValue(Terms.NR());
    paarColumn.setHeaderValue(gruppe.getTurnier().getArt() == Turnierart.INDIVIDUAL ? Terms.NAME() : BridgeTerms.PAIR());
    artColumn.setHeaderValue("+/-");
    punkteColumn.setHeaderValue(Scoring.POINTS());
    if (durchgangColumn != null)
      durchgangColumn.setHeaderValue(Movements.SESSION_ABBREVIATION());
    rundeColumn.setHeaderValue(Movements.ROUND());
    grundColumn.setHeaderValue(Terms.REASON());

    // Renderer setzen
    pnrColumn.setCellRenderer(centerRenderer);
    paarColumn.setCellRenderer(leftPadRenderer);
    artColumn.setCellRenderer(centerRenderer);
    punkteColumn.setCellRenderer(centerRenderer);
    if (durchgangColumn != null)
      durchgangColumn.setCellRenderer(centerRenderer);
    rundeColumn.setCellRenderer(centerRenderer);
    grundColumn.setCellRenderer(leftPadRenderer);

    setRowHeight(rowHeight);
    setCellSelectionEnabled(false);
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setFocusable(false);
    getTableHeader().setReorderingAllowed(false);
    getTableHeader().setResizingAllowed(true);
    // The viewport shows at least ten rows plus the header. With rowHeight 20 and an empty table,
    // that is 200 plus the header height.
    setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, Math.max(getPreferredSize().height, 10 * rowHeight) + getTableHeader().getPreferredSize().height));
    setRowSorter(model.getSorter());
  }

  public void addKorrekturpunkte(int durchgang, Paar paar, Korrekturpunkte kp)
  {
    model.addKorrekturpunkte(durchgang, paar, kp);
  }

  /**
   * Replaces the entry in the selected row. Nothing happens when no row is selected, and the view
   * index is mapped through the sorter first.
   */
  public void updateKorrekturpunkte(int durchgang, Paar paar, Korrekturpunkte kp)
  {
    int index = getSelectedRow();

    if (index > -1)
      model.updateKorrekturpunkte(convertRowIndexToModel(index), durchgang, paar, kp);
  }

  public void removeSelectedKorrekturpunkte()
  {
    int index = getSelectedRow();

    if (index > -1)
      model.removeKorrekturpunkte(convertRowIndexToModel(index));
  }

  /**
   * Returns the model list's own triple for the selected row, or null when nothing is selected.
   */
  public Triple<Integer, Paar, Korrekturpunkte> getSelectedObject()
  {
    int index = getSelectedRow();

    return (index > -1) ? model.korrListe.get(convertRowIndexToModel(index)) : null;
  }

  public void update()
  {
    model.update();
  }

  private static class KorrekturpunkteTableModel extends AbstractTableModel
  {
    NichtTeamGruppe gruppe;
    /**
     * Filled by session ascending, then in the order of getPaare, then in the order of each pair's
     * entries. Entries added later are appended at the end.
     */
    List<Triple<Integer, Paar, Korrekturpunkte>> korrListe = new ArrayList<Triple<Integer, Paar, Korrekturpunkte>>();
    boolean einzelDurchgang;

    KorrekturpunkteTableModel(NichtTeamGruppe gruppe)
    {
      this.gruppe = gruppe;
      _update();
    }

    private void _update()
    {
      gruppe.getErgebnis();

      korrListe.clear();
      einzelDurchgang = gruppe.isEinzeldurchgang();
      // Sessions are numbered from 1 through getAnzahlDurchgaenge inclusive.
      for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++)
      {
        NichtTeamDurchgang durchgang = gruppe.getDurchgang(i);

        for (Paar paar : gruppe.getPaare())
          for (Korrekturpunkte kp : durchgang.getKorrekturpunkte(paar))
            korrListe.add(new Triple<Integer, Paar, Korrekturpunkte>(i, paar, kp));
      }
    }

    /**
     * Rebuilds the whole list and fires a full data change so the view and the sorter refresh.
     */
    public void update()
    {
      _update();
      fireTableDataChanged();
    }

    @Override
    public int getColumnCount()
    {
      // Fixed at 7 to match the index constants, whichever columns the view shows.
      return 7;
    }

    @Override
    public int getRowCount()
    {
      return korrListe.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Triple<Integer, Paar, Korrekturpunkte> triple = korrListe.get(rowIndex);

      switch (columnIndex)
      {
        case PAARNUMMER_COL:
          return triple.second().getNummer();

        case PAAR_COL:
          return triple.second().toString();

        case DURCHGANG_COL:
          return triple.first();

        case ART_COL:
          // Only a positive value is labelled as a bonus; zero and negative values both show as
          // malus.
          return triple.third().getPunkte().signum() > 0 ? BridgeTerms.BONUS() : BridgeTerms.MALUS();

        case PUNKTE_COL:
        {
          // The sign is dropped here because the Art column already shows it. The trailing space
          // separates the number from the unit.
          String punkte = triple.third().getPunkte().abs().formatted(true) + " ";

          switch (triple.third().getArt())
          {
            case STANDARD:
              // For a standard entry, the cell shows the absolute number of units with the penalty
              // abbreviation, followed in parentheses by the point value and the group's summed
              // result unit.
              return ((StandardKorrekturpunkte) triple.third()).getAnzahlEinheiten().abs().formatted(true)
                  + " " + Scoring.STANDARD_PENALTY_ABBREVIATION() + " (" + punkte + gruppe.getScoreverfahren().getErgebnisEinheitSummiert() + ")";

            case PROZENT:
              // For a percentage entry, the cell shows the absolute percentage, followed in
              // parentheses by the point value in the summed result unit.
              return Math.abs(((ProzentualKorrekturpunkte) triple.third()).getProzentsatz()) + " % (" + punkte + gruppe.getScoreverfahren().getErgebnisEinheitSummiert() + ")";

            case SEKUNDAER:
              // Secondary entries use the board unit instead of the result unit.
              return punkte + gruppe.getScoreverfahren().getBoardEinheitSummiert();

            default:
              return punkte + gruppe.getScoreverfahren().getErgebnisEinheitSummiert();
          }
        }

        case RUNDE_COL:
          // An entry not tied to a round gives null, so its round cell stays empty.
          if (triple.third().isRunde())
            return triple.third().getRunde();
          else
            return null;

        case GRUND_COL:
        // The reason column shares the default branch, so any unlisted index also returns the
        // reason.
        default:
          return triple.third().getGrund();
      }
    }

    @Override
    public Class<?> getColumnClass(int index)
    {
      // Numeric columns report Integer so the sorter compares them as numbers rather than as text.
      switch (index)
      {
        case PAARNUMMER_COL:
        case DURCHGANG_COL:
        case RUNDE_COL:
          return Integer.class;

        default:
          return String.class;
      }
    }

    public void addKorrekturpunkte(int durchgang, Paar paar, Korrekturpunkte kp)
    {
      // The row is added only when the session accepts the entry; if it is rejected, the table
      // stays unchanged.
      if (gruppe.getDurchgang(durchgang).addKorrekturpunkte(paar, kp))
      {
        korrListe.add(new Triple<Integer, Paar, Korrekturpunkte>(durchgang, paar, kp));
        fireTableRowsInserted(korrListe.size() - 1, korrListe.size() - 1);
      }
    }

    public void updateKorrekturpunkte(int index, int durchgang, Paar paar, Korrekturpunkte kp)
    {
      // set returns the old triple, which is needed to remove the old entry from its own session.
      // That session may differ from the new one.
      Triple<Integer, Paar, Korrekturpunkte> triple = korrListe.set(index, new Triple<Integer, Paar, Korrekturpunkte>(durchgang, paar, kp));

      gruppe.getDurchgang(triple.first()).removeKorrekturpunkte(triple.second(), triple.third());
      // By this point the old entry is already gone from its session. If the new one is rejected,
      // the row is also dropped from the list, so neither entry remains.
      if (gruppe.getDurchgang(durchgang).addKorrekturpunkte(paar, kp))
        fireTableRowsUpdated(index, index);
      else
      {
        korrListe.remove(index);
        fireTableRowsDeleted(index, index);
      }
    }

    public void removeKorrekturpunkte(int index)
    {
      Triple<Integer, Paar, Korrekturpunkte> triple = korrListe.remove(index);

      // The list row is removed first, and the returned triple gives the session and pair to
      // remove the entry from.
      gruppe.getDurchgang(triple.first()).removeKorrekturpunkte(triple.second(), triple.third());
      fireTableRowsDeleted(index, index);
    }

    public TableRowSorter<KorrekturpunkteTableModel> getSorter()
    {
      TableRowSorter<KorrekturpunkteTableModel> sorter = new TableRowSorter<KorrekturpunkteTableModel>(this);

      // Clicking the Art or Punkte header does not sort. Sorting on updates makes edited and
      // inserted rows move to their sorted place.
      sorter.setSortable(ART_COL, false);
      sorter.setSortable(PUNKTE_COL, false);
      sorter.setSortsOnUpdates(true);

      return sorter;
    }
  }
}
