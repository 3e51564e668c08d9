/*
 * Shows and edits the external certificate points of each main collector from getHauptsammler, one
 * row per collector, in the scrolling part of the table. Each row reads a variable-length list
 * from the settlement, and the column count is the longest list plus one, so a blank column always
 * follows the longest row for a new entry. Enter, Shift+Enter and End move the selection, and a
 * selection listener snaps any selection past a row's first free column back to it. Because
 * refresh rebuilds the columns before the base refresh, the model's column count matches the data
 * when the table is redrawn.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.gui.SelectAllCellEditor;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.DigitField;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public class SammlerExternScrollPane extends AbstractSammlerScrollPane
{
    /**
     * Scroll column count reported by the model, recomputed in rebuildScrollColumns as the longest
     * certificate list plus one.
     */
    private int columnCount;
    /**
     * Measured once from the renderer and used as both the preferred and the minimum width of
     * every column.
     */
    private int colWidth;
    /**
     * Created on the first rebuild; its null check also makes sure the column width is measured
     * only once.
     */
    private TableCellRenderer renderer;
    /**
     * One listener instance is shared by the row and column selection models, so it is created
     * lazily and can be attached again after each column-model rebuild.
     */
    private ListSelectionListener selectionListener;

    public SammlerExternScrollPane(MPVerwaltungPanel mpPanel, Class<? extends MPWertung> mpWertungClass)
    {
        super(mpPanel.getAbrechnung().getHauptsammler(), mpPanel, mpWertungClass, true);
        DigitField editField = new DigitField(4);
        editField.setSelectAllOnEnter(true);
        scrollTable.setDefaultEditor(Integer.class, new SelectAllCellEditor(editField));
        // Single cell selection gives Enter, Shift+Enter and End exactly one target cell to move
        // from.
        scrollTable.setCellSelectionEnabled(true);
        scrollTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollTable.getSelectionModel().addListSelectionListener(getSelectionListener());
        scrollTable.addKeyListener(new KeyAdapter()
        {

            @Override
            public void keyPressed(KeyEvent e)
            {
                // End jumps to the row's first free column, e.g. a row with 3 certificates selects
                // column 3. The event is consumed so the table's own End handling does not also
                // run.
                if (e.getKeyCode() == KeyEvent.VK_END)
                {
                    int row = scrollTable.getSelectedRow();
                    if (row >= 0)
                    {
                        int col = getFreeColumn(row);
                        scrollTable.changeSelection(row, col, false, false);
                    }
                    e.consume();
                }
            }
        });
        Action nextCellAction = new AbstractAction()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                int row = scrollTable.getSelectedRow();
                int col = scrollTable.getSelectedColumn();
                // A running edit is committed first; if the editor rejects the value, the
                // selection stays put so the user can correct it.
                if (scrollTable.isEditing())
                {
                    if (!scrollTable.getCellEditor().stopCellEditing())
                    {
                        return;
                    }
                }
                // With no selected cell the action does nothing.
                if (row >= 0 && col >= 0)
                {
                    // The selection moves right only from a filled cell that is not in the last
                    // column. Otherwise it goes to the next row's first free column, and from the
                    // last row it wraps to row 0. Example with 4 columns: from row 2, filled
                    // column 1, it goes to column 2; from row 2, column 3, it goes to row 3 at
                    // getFreeColumn(3).
                    if (col < scrollTable.getColumnCount() - 1 && scrollTable.getValueAt(row, col) != null)
                    {
                        col++;
                    } else
                    {
                        if (row < scrollTable.getRowCount() - 1)
                        {
                            row++;
                        } else
                        {
                            row = 0;
                        }
                        col = getFreeColumn(row);
                    }
                    scrollTable.changeSelection(row, col, false, false);
                }
            }
        };
        Action previousRowAction = new AbstractAction()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The row is read before the edit is committed. With no selection this gives -2,
                // which the wrap below turns into the last row, the same as moving up from row 0.
                int row = scrollTable.getSelectedRow() - 1;
                if (scrollTable.isEditing())
                {
                    if (!scrollTable.getCellEditor().stopCellEditing())
                    {
                        return;
                    }
                }
                if (row < 0)
                {
                    row = scrollTable.getRowCount() - 1;
                }
                int col = getFreeColumn(row);
                scrollTable.changeSelection(row, col, false, false);
            }
        };
        ActionMap actionMap = scrollTable.getActionMap();
        actionMap.put("nextCellAction", nextCellAction);
        actionMap.put("previousRowAction", previousRowAction);
        // Bound on the ancestor-of-focused map so Enter and Shift+Enter also work while the cell
        // editor component has focus.
        InputMap inputMap = scrollTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "nextCellAction");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), "previousRowAction");
    }

    /**
     * The number of external certificates of the row's collector is also the index of its first
     * empty column. A row outside the collector list gives 0.
     */
    private int getFreeColumn(int row)
    {
        MPAbrechnung abr = mpPanel.getAbrechnung();
        List<? extends Spieler> sammler = abr.getHauptsammler();
        if (row >= 0 && row < sammler.size())
        {
            return abr.getExterneZertifikate(sammler.get(row)).size();
        } else
        {
            return 0;
        }
    }

    @Override
    protected AbstractTableModel createFixedTableModel()
    {
        return new FixedTableModel();
    }

    @Override
    protected AbstractTableModel createScrollTableModel()
    {
        return new ScrollExternTableModel();
    }

    @Override
    protected void initScrollTable()
    {
        scrollTable.setFont(MPVerwaltungPanel.font);
    }

    /**
     * The check is deferred with invokeLater so it runs after both the row and the column
     * selection have settled. A column beyond the first free one, or no column, is moved back to
     * the free column, so entries cannot leave gaps. Example: with 2 certificates, clicking column
     * 4 selects column 2. The correction fires the listener again, but then the column equals size
     * and nothing changes.
     */
    private ListSelectionListener getSelectionListener()
    {
        if (selectionListener == null)
        {
            selectionListener = new ListSelectionListener()
            {

                @Override
                public void valueChanged(ListSelectionEvent e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            int row = scrollTable.getSelectedRow();
                            int column = scrollTable.getSelectedColumn();
                            if (row < 0)
                            {
                                return;
                            }
                            MPAbrechnung abr = mpPanel.getAbrechnung();
                            int size = abr.getExterneZertifikate(abr.getHauptsammler().get(row)).size();
                            if (column > size || column < 0)
                            {
                                scrollTable.changeSelection(row, size, false, false);
                            }
                        }
                    });

                }
            };
        }
        return selectionListener;
    }

    /**
     * A cell holds the points of the certificate at that column index, or null past the end of the
     * list. Cells are editable while isAbgeschlossen is false.
     */
    private class ScrollExternTableModel extends AbstractTableModel
    {

        @Override
        public int getColumnCount()
        {
            return columnCount;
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
            List<? extends MPWertung> zertifikate = mpPanel.getAbrechnung().getExterneZertifikate(s);
            return columnIndex < zertifikate.size() ? zertifikate.get(columnIndex).getPunkte() : null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return Integer.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return !mpPanel.getAbrechnung().isAbgeschlossen();
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            // Empty text is stored as 0 points. The new wertung of the configured class is put at
            // the column index, and refresh then rebuilds the columns, so a fresh blank column
            // appears after the longest row.
            int mp = value.toString().isEmpty() ? 0 : Integer.valueOf(value.toString());
            MPWertung wertung = MPAbrechnung.createMPWertung(mpWertungClass, mp);
            Spieler s = spieler.get(rowIndex);
            mpPanel.getAbrechnung().setExternZertifikat(s, columnIndex, wertung);
            refresh();
        }

    }

    /**
     * Right-aligned with padding of half the font size. In the focused table the selected cell is
     * yellow while editing is allowed and red once the settlement is closed; other cells take the
     * row color.
     */
    private class EditableRightPadRenderer extends TableCellAlignRenderer
    {
        public EditableRightPadRenderer()
        {
            super(SwingConstants.RIGHT, UIProperties.getFontSize() / 2);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column)
        {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (isSelected && scrollTable.hasFocus())
            {
                if (mpPanel.getAbrechnung().isAbgeschlossen())
                {
                    label.setBackground(Color.RED);
                } else
                {
                    label.setBackground(Color.YELLOW);
                }
            } else
            {
                label.setBackground(scrollTable.getRowColor(row));
            }
            label.setForeground(Color.BLACK);
            if (label.getText().isEmpty()) // Im Editiermodus darf keine
                                           // Cell leer sein, sonst wird
                                           // nicht editiert.
            {
                label.setText(" ");
            }
            return label;

        }
    }

    @Override
    protected void rebuildScrollColumns()
    {
        if (renderer == null)
        {
            renderer = new EditableRightPadRenderer();
            scrollTable.setDefaultRenderer(Integer.class, renderer);
            // Measured with the text "2000", so four-digit values fit the column.
            colWidth = Utilities.getPrototypeDim(scrollTable, renderer, "2000").width;
        }
        // Example: lists of sizes 2, 5 and 0 give a maximum of 5, plus one makes 6 columns, with
        // index 5 the entry column.
        columnCount = 0;
        for (Spieler s: spieler)
        {
            int anz = mpPanel.getAbrechnung().getExterneZertifikate(s).size();
            columnCount = Math.max(columnCount, anz);
        }
        columnCount++;
        // An unchanged count keeps the current column model, because replacing it would reset the
        // column selection.
        if (columnCount == scrollTable.getColumnCount())
        {
            return; // keine weiteren Massnahmen nötig.
        }
        // A new column model brings a new column selection model, so the selection settings are
        // reapplied and the shared listener is attached again at the end. Column headers are
        // numbered from 1.
        scrollTable.setColumnModel(new DefaultTableColumnModel());
        scrollTable.setColumnSelectionAllowed(true);
        scrollTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        for (int i = 0; i < columnCount; i++)
        {
            TableColumn column = new TableColumn(i, colWidth);
            column.setMinWidth(colWidth);
            column.setHeaderValue(i + 1);
            scrollTable.addColumn(column);
        }
        scrollTable.getColumnModel().getSelectionModel().addListSelectionListener(getSelectionListener());
    }

    @Override
    public void refresh()
    {
        // Columns are rebuilt before the base refresh so that columnCount already reflects the
        // current data.
        rebuildScrollColumns();
        super.refresh();
    }

}
