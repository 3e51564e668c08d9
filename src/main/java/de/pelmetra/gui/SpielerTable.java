/*
 * Shows a list of Spieler objects in a sortable, single-selection Swing table and lets callers
 * change a Spieler's fields through the table so that the affected row is redrawn and re-sorted.
 * The constructor gets the model from the overridable createModel and installs renderers for each
 * cell class. It then builds the columns from the model's SpielerMetaAccess column list and loads
 * the players, and only after that attaches the model's lazily created row sorter. An edit passes
 * from the table setter to the model setter, then the Spieler setter, then fireRowUpdated, and
 * each of these does nothing for a null Spieler or an unchanged value.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.locale.Sprache;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StringNumberComparator;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.DateTableCellRenderer;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.SpielerMetaAccess;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class SpielerTable extends EnhancedTable
{
    /**
     * Indexes into the model's column list, which is SpielerMetaAccess's list with its first entry
     * removed; view columns 0 to 8 are always built, MP_SAMMLER_COL only when
     * isMPSammlerColumnIncluded holds.
     */
    public static final int ANREDE_COL = 0;
    public static final int GRAD_COL = 1;
    public static final int ZUSATZ_COL = 2, NACHNAME_COL = 3, VORNAME_COL = 4, NAME_COL = 5;
    public static final int SPIELER_NUMMER_COL = 6, VERBANDSNUMMER_COL = 7, CLUB_COL = 8;
    public static final int MP_SAMMLER_COL = 9;

    /**
     * Text renderers padded by half the UI font size; the right-aligned one is set only on columns
     * whose field type is DIGITS.
     */
    private final TableCellRenderer
    leftPadRenderer = new TableCellAlignRenderer(SwingConstants.LEFT, UIProperties.getFontSize()/2),
    rightPadRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize()/2);

    protected SpielerTableModel model;

    public SpielerTable()
    {
        this(Collections.emptyList());
    }

    public SpielerTable(final Collection<? extends Spieler> spieler)
    {
        // The model must exist before anything else, since the columns, weights and row setup all
        // read it; a subclass's createModel runs here, before that subclass's own fields are
        // assigned.
        model = createModel();

        setFont(Styler.get().getDefaultFont());
        // Columns are built by hand below, so setModel later must not replace them with columns
        // generated from the model.
        setAutoCreateColumnsFromModel(false);
        setAutoAdaptRows(false);
        setColumnModel(new DefaultTableColumnModel());

        // Renders a Pair of Geschlecht and Boolean: no Geschlecht gives an empty cell, otherwise
        // the Geschlecht's name prefix, wrapped in hyphens when the Boolean is true, so a prefix P
        // becomes -P-.
        var anredeRenderer = new TableCellAlignRenderer(SwingConstants.CENTER, UIProperties.getFontSize()/2)
        {
            @Override
            protected Object convert(Object value)
            {
                if (value == null) return null;

                var p = (Pair<?, ?>)value;
                var g = (Geschlecht)p.first();
                String anrede;

                if (g == null)
                    anrede = "";
                else
                {
                    anrede = g.getNamenspraefix();
                    if ((Boolean)p.second())
                        anrede = '-'+anrede+'-';
                }

                return anrede;
            }
        };
        setDefaultRenderer(Pair.class, anredeRenderer);

        setDefaultRenderer(String.class, leftPadRenderer);

        // Wraps the renderer already registered for FixedDecimal, changing only alignment and
        // padding; Boolean below is treated the same way and keeps its check-box look.
        setDefaultRenderer(FixedDecimal.class, new TableCellAlignRenderer(getDefaultRenderer(FixedDecimal.class), SwingConstants.LEFT, UIProperties.getFontSize()/2));

        // Dates appear centred as two-digit day and month and four-digit year.
        setDefaultRenderer(Date.class,
            new TableCellAlignRenderer(new DateTableCellRenderer(new SimpleDateFormat("dd.MM.yyyy")), SwingConstants.CENTER, UIProperties.getFontSize()/2));

        setDefaultRenderer(Boolean.class, new TableCellAlignRenderer(getDefaultRenderer(Boolean.class), SwingConstants.CENTER, UIProperties.getFontSize()/2));

        // Each SpielerTableColumn adds itself to the column
        // model.
        for (int i = 0; i < MP_SAMMLER_COL; ++i)
            new SpielerTableColumn(i);

        if (isMPSammlerColumnIncluded())
            new SpielerTableColumn(MP_SAMMLER_COL);

        // One weight per model column, taken in model order from each column's SpielerMetaAccess
        // entry.
        var weights = new double[model.getColumnCount()];
        for (int i = 0; i < weights.length; ++i)
            weights[i] = model.sma.getColumns().get(i).getWeight();
        setWeights(weights);

        // Row height is the padded String renderer's height for one letter plus 4 pixels, so it
        // follows the UI font size.
        setRowHeight(Utilities.getPrototypeDim(this, getDefaultRenderer(String.class), "X").height + 4);

        setModel(model);
        setCellSelectionEnabled(false);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFocusable(true);

        getTableHeader().setReorderingAllowed(true);
        getTableHeader().setResizingAllowed(true);

        // Tab and Shift+Tab move focus out of the table to the next or previous component instead
        // of between cells; consuming the event stops the table's own Tab binding from acting as
        // well.
        addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_TAB)
                {
                    if ((e.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0)
                        transferFocusBackward();
                    else
                        transferFocus();
                    e.consume();
                }
            }
        });

        // Rows are loaded before the sorter is attached; the sorter is created on this first
        // access and starts sorted by Nachname.
        setListe(spieler);
        setRowSorter(model.getSorter());
        // The viewport is at least ten rows high plus the header: with 3 rows of height 20 the
        // body part is max(60, 200) = 200 pixels.
        setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, Math.max(getPreferredSize().height, 10*rowHeight)+getTableHeader().getPreferredSize().height));
    }

    /**
     * True only when a Masterpunktsystem exists and its membership is not OBLIGATORISCH; with none
     * configured the column is left out.
     */
    public boolean isMPSammlerColumnIncluded()
    {
        return PelmeTra.getMasterpunktsystem()
            .map(cps -> cps.getMitgliedschaft() != Masterpunktsystem.Mitgliedschaft.OBLIGATORISCH)
            .orElse(false);
    }

    protected SpielerTableModel createModel()
    {
        return new SpielerTableModel();
    }

    /**
     * Replaces all rows, keeping the selected Spieler selected if it is in the new list.
     */
    protected void setListe(final Collection<? extends Spieler> spieler)
    {
        model.initListe(spieler);
    }

    public void selectSpieler(Spieler s)
    {
        model.selectSpieler(s);
    }

    public Spieler getSelectedSpieler()
    {
        return getSpieler(getSelectedRow());
    }

    /**
     * Takes a view row, as seen after sorting, and maps it to the model index; -1, the value for
     * no selection, yields null without conversion.
     */
    public Spieler getSpieler(int row)
    {
        return row >= 0 ? model.getSpieler(convertRowIndexToModel(row)) : null;
    }

    /**
     * Forwards to the model, which changes the given Spieler whether or not it is the selected
     * one; the setters below work the same way.
     */
    protected void setSelectedSpielerGeschlecht(Spieler s, Geschlecht g)
    {
        model.setGeschlecht(s, g);
    }

    protected void setSelectedSpielerGrad(Spieler s, String grad)
    {
        model.setGrad(s, grad);
    }

    protected void setSelectedSpielerNachname(Spieler s, String nachname)
    {
        model.setNachname(s, nachname);
    }

    protected void setSelectedSpielerVorname(Spieler s, String vorname)
    {
        model.setVorname(s, vorname);
    }

    protected void setSelectedSpielerZusatz(Spieler s, String zusatz)
    {
        model.setZusatz(s, zusatz);
    }

    protected void setSelectedSpielerZusatzIstAnrede(Spieler s, boolean value)
    {
        model.setZusatzIstAnrede(s, value);
    }

    protected void setSelectedSpielerNummer(Spieler s, String nummer)
    {
        model.setSpielerNummer(s, nummer);
    }

    protected void setSelectedSpielerVerbandsnummer(Spieler s, String verbandsnummer)
    {
        model.setVerbandsnummer(s, verbandsnummer);
    }

    protected void setSelectedSpielerClub(Spieler s, String club)
    {
        model.setClub(s, club);
    }

    protected void setSelectedCpSammler(Spieler s, boolean cpSammler)
    {
        model.setMPSammler(s, cpSammler);
    }

    protected void setSelectedSpielerOeffentlicherName(Spieler s, String oeffentlicherName)
    {
        model.setOeffentlicherName(s, oeffentlicherName);
    }

    protected void setSelectedSpielerVornamenModus(Spieler s, NamenPreferences.VornamenModus vornamenModus)
    {
        model.setVornamenModus(s, vornamenModus);
    }


    /**
     * Keeps the rows in its own list and reads each cell through the matching SpielerMetaAccess
     * column, so column count, value class and header name all come from that one list.
     */
    protected class SpielerTableModel extends AbstractTableModel
    {
        SpielerMetaAccess sma;
        List<Spieler> spielerListe = Collections.emptyList();
        TableRowSorter<SpielerTableModel> sorter;

        public SpielerTableModel()
        {
            sma = new SpielerMetaAccess();
            // Drops the first SpielerMetaAccess column; the *_COL constants count from the column
            // after it.
            sma.getColumns().remove(0);
        }

        @Override
        public int getColumnCount()
        {
            return sma.getColumns().size();
        }
        @Override
        public int getRowCount()
        {
            return spielerListe.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            var s = spielerListe.get(rowIndex);
            return sma.getColumns().get(columnIndex).get(s);
        }

        @Override
        public Class<?> getColumnClass(int index)
        {
            // The field class picks the renderer the table constructor registered, e.g. Pair for
            // the Anrede column.
            return sma.getColumns().get(index).getTyp().getFieldClass();
        }

        boolean isDigitsColumn(int index)
        {
            return FreifeldTyp.DIGITS.equals(sma.getColumns().get(index).getTyp());
        }

        public Spieler getSpieler(int index)
        {
            if (index >= 0 && index < getRowCount())
                return spielerListe.get(index);
            else
                return null;
        }

        /**
         * Finds the Spieler by equals in model order, converts that to the sorted view row, then
         * selects it and scrolls to it; null or an absent Spieler clears the selection instead.
         */
        void selectSpieler(Spieler s)
        {
            var index = spielerListe.indexOf(s);

            if (index >= 0)
            {
                var row = convertRowIndexToView(index);
                getSelectionModel().setSelectionInterval(row, row);
                scrollRectToVisible(getCellRect(row, 0, true));
            }
            else
                clearSelection();
        }

        /**
         * Because the sorter re-sorts on updates, the view row is looked up only after firing, so
         * a selected row that moved is still scrolled into view; a Spieler not in the list is
         * ignored.
         */
        private void fireRowUpdated(Spieler s)
        {
            var index = spielerListe.indexOf(s);

            if (index >= 0)
            {
                fireTableRowsUpdated(index, index);

                var row = convertRowIndexToView(index);
                if (getSelectionModel().isSelectedIndex(row))
                    scrollRectToVisible(getCellRect(row, 0, true));
            }
        }

        protected void initListe(final Collection<? extends Spieler> spieler)
        {
            // Taken before the swap, since afterwards the selected view row no longer points at
            // the same Spieler.
            var selectedSpieler = getSelectedSpieler();
            // Copies the collection, so later changes to it do not reach the rows until initListe
            // runs again.
            spielerListe = new ArrayList<>(spieler);
            // Enabled only below 500 rows: 499 rows switch it on, 500 switch it off.
            SpielerTable.this.setAutoAdaptColumnsOnChange(spielerListe.size() < 500);
            fireTableDataChanged();
            selectSpieler(selectedSpieler);
        }

        /**
         * Each setter here compares first and fires only on a real change to a non-null Spieler,
         * so setting an equal value causes no redraw or re-sort.
         */
        protected void setGeschlecht(Spieler s, Geschlecht g)
        {
            if (s != null && g != s.getGeschlecht())
            {
                s.setGeschlecht(g);
                fireRowUpdated(s);
            }
        }

        protected void setGrad(Spieler s, String grad)
        {
            if (s != null && !Objects.equals(grad, s.getGrad()))
            {
                s.setGrad(grad);
                fireRowUpdated(s);
            }
        }

        protected void setNachname(Spieler s, String nachname)
        {
            if (s != null && !s.getNachname().equals(nachname))
            {
                s.setNachname(nachname);
                fireRowUpdated(s);
            }
        }

        protected void setVorname(Spieler s, String vorname)
        {
            if (s != null && !s.getVorname().equals(vorname))
            {
                s.setVorname(vorname);
                fireRowUpdated(s);
            }
        }

        protected void setZusatz(Spieler s, String zusatz)
        {
            if (s != null && !s.getZusatz().equals(zusatz))
            {
                s.setZusatz(zusatz);
                fireRowUpdated(s);
            }
        }

        protected void setZusatzIstAnrede(Spieler s, boolean value)
        {
            if (s != null && s.zusatzIstAnrede() != value)
            {
                s.setZusatzIstAnrede(value);
                fireRowUpdated(s);
            }
        }

        protected void setSpielerNummer(Spieler s, String nummer)
        {
            if (s != null && !Objects.equals(s.getNummer(), nummer))
            {
                s.setNummer(nummer);
                fireRowUpdated(s);
            }
        }

        protected void setVerbandsnummer(Spieler s, String verbandsnummer)
        {
            if (s != null && !Objects.equals(s.getVerbandsnummer(), verbandsnummer))
            {
                s.setVerbandsnummer(verbandsnummer);
                fireRowUpdated(s);
            }
        }

        protected void setClub(Spieler s, String club)
        {
            if (s != null && !s.getClub().equals(club))
            {
                s.setClub(club);
                fireRowUpdated(s);
            }
        }

        protected void setMPSammler(Spieler s, boolean mpSammler)
        {
            if (s != null && mpSammler != s.isPunktesammler())
            {
                s.setPunktesammler(mpSammler);
                fireRowUpdated(s);
            }
        }

        protected void setOeffentlicherName(Spieler s, String oeffentlicherName)
        {
            if (s != null && !Objects.equals(s.getOeffentlicherName(), oeffentlicherName))
            {
                s.setOeffentlicherName(oeffentlicherName);
                fireRowUpdated(s);
            }
        }

        protected void setVornamenModus(Spieler s, NamenPreferences.VornamenModus vornamenModus)
        {
            if (s != null && !Objects.equals(s.getVornamenModus(), vornamenModus))
            {
                s.setVornamenModus(vornamenModus);
                fireRowUpdated(s);
            }
        }

        /**
         * Created on the first call and reused afterwards.
         */
        public TableRowSorter<SpielerTableModel> getSorter()
        {
            if (sorter == null)
                createSorter();
            return sorter;
        }

        protected void createSorter()
        {
            sorter = new TableRowSorter<SpielerTableModel>(this)
            {
                // A sort starting on Nachname becomes Nachname, Zusatz, Vorname in the same order,
                // dropping any further keys; e.g. Nachname descending sorts all three descending.
                // Other key lists pass through unchanged.
                @Override
                public void setSortKeys(List<? extends RowSorter.SortKey> sortKeys)
                {
                    if (!sortKeys.isEmpty())
                    {
                        var key = sortKeys.get(0);

                        if (key.getColumn() == NACHNAME_COL)
                        {
                            List<RowSorter.SortKey> keys = new ArrayList<>();
                            keys.add(key);
                            keys.add(new RowSorter.SortKey(ZUSATZ_COL, key.getSortOrder()));
                            keys.add(new RowSorter.SortKey(VORNAME_COL, key.getSortOrder()));
                            super.setSortKeys(keys);
                            return;
                        }
                    }

                    super.setSortKeys(sortKeys);
                }
            };

            // Rows with a Geschlecht come before rows without one, ordered by Geschlecht; ties go
            // by the Boolean, false before true.
            sorter.setComparator(ANREDE_COL, new Comparator<Pair<Geschlecht, Boolean>>()
            {
                @Override
                public int compare(Pair<Geschlecht, Boolean> p1, Pair<Geschlecht, Boolean> p2)
                {
                    var g1 = p1.first();
                    var g2 = p2.first();

                    int r =
                           g1 != null ? g2 != null ? g1.compareTo(g2) : -1 :
                           g2 != null ? 1 : 0;

                    return r == 0 ? p1.second().compareTo(p2.second()) : r;
                }
            });

            // Text columns use the current language's collator, Nachname its name comparator; both
            // number columns share one StringNumberComparator.
            var sprache = Sprache.forLocale();
            var collator = sprache.getCollator();
            sorter.setComparator(GRAD_COL, collator);
            sorter.setComparator(ZUSATZ_COL, collator);
            sorter.setComparator(NACHNAME_COL, sprache.getNameComparator());
            sorter.setComparator(VORNAME_COL, collator);
            sorter.setComparator(NAME_COL, collator);

            var snComparator = new StringNumberComparator();
            sorter.setComparator(SPIELER_NUMMER_COL, snComparator);
            sorter.setComparator(VERBANDSNUMMER_COL, snComparator);

            // Sorting after every update keeps edited rows in place; this initial key passes
            // through the overridden setSortKeys and so becomes Nachname, Zusatz, Vorname
            // ascending.
            sorter.setSortsOnUpdates(true);
            sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(NACHNAME_COL, SortOrder.ASCENDING)));
        }
    }

    /**
     * A view column for one model column that sizes itself from its header text and adds itself to
     * the table's column model.
     */
    protected class SpielerTableColumn extends TableColumn
    {
        SpielerTableColumn(int colNr)
        {
            setModelIndex(colNr);
            var smaCol = model.sma.getColumns().get(colNr);
            setIdentifier(smaCol);
            String headerValue = smaCol.getName();
            Class<?> colClass = model.getColumnClass(colNr);
            // The preferred width is the rendered header text width plus 10 pixels.
            var width = Utilities.getPrototypeDim(SpielerTable.this, getTableHeader().getDefaultRenderer(), headerValue).width;
            setPreferredWidth(width+10);

            // Boolean and Date columns are kept narrow: at least the width of a rendered TRUE or
            // epoch date plus 3 pixels, at most the header-based preferred width.
            if (Boolean.class.equals(colClass) || Date.class.equals(colClass))
            {
                var dim = Utilities.getPrototypeDim(SpielerTable.this,  getDefaultRenderer(colClass),
                    Boolean.class.equals(colClass) ? Boolean.TRUE : new Date(0l));
                setMinWidth(dim.width+3);
                setMaxWidth(getPreferredWidth());
            }
            setHeaderValue(headerValue);
            if (model.isDigitsColumn(colNr))
                setCellRenderer(rightPadRenderer);

            getColumnModel().addColumn(this);
        }
    }
}
