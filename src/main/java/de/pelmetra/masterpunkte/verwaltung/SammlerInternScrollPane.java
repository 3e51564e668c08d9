/*
 * Shows, in the scrolling part of the table, one read-only column per tournament result, and each
 * cell holds the player's internal win for that tournament. When there are no results, one column
 * with an empty header is kept. Double-clicking a cell of a manually created result opens a dialog
 * for that player's win; if the dialog is accepted, the result is updated and the panel refreshed.
 * Double-clicking a header opens configuration of that tournament, and both gestures are ignored
 * once the settlement is closed. refresh rebuilds the columns only when their header objects no
 * longer match the result list.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.verwaltung.Spieler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
public class SammlerInternScrollPane extends AbstractSammlerScrollPane
{

    public SammlerInternScrollPane(List<? extends Spieler> spieler, MPVerwaltungPanel mpPanel, Class<? extends MPWertung> mpWertungClass, boolean alleCpSpalten)
    {
        super(spieler, mpPanel, mpWertungClass, alleCpSpalten);
        scrollTable.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (e.getClickCount() == 2 && !mpPanel.getAbrechnung().isAbgeschlossen())
                {
                    int row = scrollTable.rowAtPoint(e.getPoint());
                    int column = scrollTable.columnAtPoint(e.getPoint());
                    if (row < 0 || column < 0)
                    {
                        return;
                    }
                    // Only manually created results can be edited here. Other columns, and the
                    // empty placeholder column that has no result, are ignored.
                    MPTurnierErgebnis erg = getErgebnis(column);
                    if (erg == null || !erg.isManuellErstellt())
                    {
                        return;
                    }
                    Spieler s = SammlerInternScrollPane.this.spieler.get(row);
                    if (s == null)
                    {
                        return;
                    }
                    MPGewinn gewinn = getAbrechnung().getMPGewinnIntern(s, erg);
                    MPGewinnInternDialog dlg = mpPanel.createMPGewinnInternDialog(erg, s, gewinn);
                    if (dlg.isAccepted())
                    {
                        mpPanel.getAbrechnung().updateTurnierErgebnis(erg, s);
                        mpPanel.refresh();
                    }
                }
            }
        });
        scrollTable.getTableHeader().addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (e.getClickCount() == 2 && !mpPanel.getAbrechnung().isAbgeschlossen())
                {
                    // Off any column, columnAtPoint gives -1, for which getErgebnis returns null,
                    // so nothing opens.
                    int column = scrollTable.columnAtPoint(e.getPoint());
                    MPTurnierErgebnis erg = getErgebnis(column);
                    if (erg != null)
                    {
                        mpPanel.configManuellErfasstesTurnier(erg);
                    }
                }
            }
        });

    }

    @Override
    protected AbstractTableModel createFixedTableModel()
    {
        return new FixedTableModel();
    }

    @Override
    protected AbstractTableModel createScrollTableModel()
    {
        return new ScrollInternTableModel();

    }

    private class ScrollInternTableModel extends AbstractTableModel
    {

        @Override
        public int getColumnCount()
        {
            // Never below 1, so the model matches the placeholder column that rebuildScrollColumns
            // adds when there are no results.
            return Math.max(getErgebnisse().size(), 1);
        }

        @Override
        public int getRowCount()
        {
            return spieler.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Spieler s = spieler.get(rowIndex);
            // In the placeholder column getErgebnis returns null, and that null is passed on to
            // getMPGewinnIntern.
            return getAbrechnung().getMPGewinnIntern(s, getErgebnis(columnIndex));
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return MPGewinn.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

    }

    @Override
    protected void initScrollTable()
    {
        scrollTable.setFont(MPVerwaltungPanel.font);
        scrollTable.setDefaultRenderer(MPGewinn.class, new MPGewinnInternRenderer());
        scrollTable.installTableHeaderDefaultRendererDecorator(mpPanel::getMPTurnierErgebnisRenderer);

    }

    @Override
    protected void rebuildScrollColumns()
    {
        // Each column's header value is its result object, which refresh compares with equals.
        // Columns are capped at six times the font size.
        scrollTable.setColumnModel(new DefaultTableColumnModel());
        int i = 0;
        for (MPTurnierErgebnis turnierErgebnis: mpPanel.getAbrechnung().getTurnierErgebnisse())
        {
            TableColumn column = new TableColumn(i++);
            column.setMaxWidth(6 * MPVerwaltungPanel.font.getSize());
            column.setHeaderValue(turnierErgebnis);
            scrollTable.addColumn(column);
        }
        if (i == 0) // wenn noch keine Ergebnisse da sind, erstmal Spaltenköpfe leer machen
        {
            TableColumn column = new TableColumn(i++);
            column.setMaxWidth(6 * MPVerwaltungPanel.font.getSize());
            scrollTable.addColumn(column);
            column.setHeaderValue(null);
        }

    }

    @Override
    public void refresh()
    {
        TableColumnModel columnModel = scrollTable.getColumnModel();
        List<? extends MPTurnierErgebnis> ergebnisse = getErgebnisse();
        // The header values are compared with the results by position, and any mismatch triggers a
        // rebuild. With no results the placeholder column makes the counts 1 and 0, so every
        // refresh rebuilds.
        if (columnModel.getColumnCount() == ergebnisse.size())
        {
            for (int i = 0; i < columnModel.getColumnCount(); i++)
            {
                if (!ergebnisse.get(i).equals(columnModel.getColumn(i).getHeaderValue()))
                {
                    rebuildScrollColumns();
                    break;
                }
            }
        } else
        {
            rebuildScrollColumns();
        }
        super.refresh();
    }

    private MPAbrechnung getAbrechnung()
    {
        return mpPanel.getAbrechnung();
    }

    private List<? extends MPTurnierErgebnis> getErgebnisse()
    {
        return getAbrechnung().getTurnierErgebnisse();
    }

    private MPTurnierErgebnis getErgebnis(int index)
    {
        List<? extends MPTurnierErgebnis> ergebnisse = getErgebnisse();
        // Any index outside the list, including -1, gives null.
        return index >= 0 && index < ergebnisse.size() ? getErgebnisse().get(index) : null;
    }

}
