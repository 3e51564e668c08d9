/*
 * Shows the members of a Mitgliederkartei as a sortable Swing table whose columns come from a
 * MitgliedMetaAccess column list. The inner model holds the kartei, the column accessors and the
 * current member list. While the table is showing, the model reloads that list on kartei change
 * events, collapsing a burst of events into one deferred refresh, and keeps the selected member
 * across reloads. Visible columns are built from the column names saved in the kartei, or from a
 * default set, and each hide, selection change or move writes the current header names back. The
 * setSelected... methods change one field of a given member and fire a row update only when the
 * value really differs.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Terms;
import de.pelmetra.locale.Sprache;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StringNumberComparator;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.DateTableCellRenderer;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.MitgliedMetaAccess;
import de.pelmetra.verwaltung.Mitgliederkartei;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class MitgliederTable extends EnhancedTable
{
    /**
     * Model column indices, used against model.mma.getColumns() after the model constructor has
     * removed that list's first entry; the sorter comparators and the MP sammler checks rely on
     * these positions.
     */
    public static final int ANREDE_COL             = 0;
    public static final int GRAD_COL               = 1;
    public static final int ZUSATZ_COL             = 2;
    public static final int NACHNAME_COL           = 3;
    public static final int VORNAME_COL            = 4;
    public static final int STRASSE_COL            = 5;
    public static final int PLZ_COL                = 6;
    public static final int WOHNORT_COL            = 7;
    public static final int TELEFON_COL            = 8;
    public static final int VERBANDSNUMMER_COL     = 9;
    public static final int ERSTMITGLIED_COL       = 10;
    public static final int MP_SAMMLER_COL         = 11;
    public static final int EMAIL_COL              = 12;
    public static final int GEB_DAT_COL            = 13;
    public static final int EINTRITT_DAT_COL       = 14;
    public static final int AUSTRITT_DAT_COL       = 15;
    public static final int FREIE_FELDER_COL       = 16;

    /**
     * Static, so both renderers are built once with the font size read when the class loads; the
     * padding is half that size. rightPadRenderer is used for DIGITS columns.
     */
    private static TableCellRenderer leftPadRenderer = new TableCellAlignRenderer(SwingConstants.LEFT, UIProperties.getFontSize()/2);
    private static TableCellRenderer rightPadRenderer = new TableCellAlignRenderer(SwingConstants.RIGHT, UIProperties.getFontSize()/2);
    private MitgliederTableModel model;

    public MitgliederTable(Mitgliederkartei kartei)
    {
        // The model must exist before any MitgliederTableColumn is built, because the column
        // constructor reads model.mma and model.getColumnClass.
        model = new MitgliederTableModel(kartei);
        setFont(Styler.get().getDefaultFont());
        // With automatic column creation off, setModel(model) further down keeps the hand-built
        // column model instead of replacing it with one column per model column.
        setAutoCreateColumnsFromModel(false);
        setAutoAdaptRows(false);
        setColumnModel(new DefaultTableColumnModel());
        // Anrede cells hold a Pair of Geschlecht and Boolean. The renderer shows the Geschlecht's
        // name prefix, wrapped in dashes when the Boolean is true (prefix P becomes "-P-"). A null
        // Geschlecht shows as an empty string and a null cell stays null.
        TableCellRenderer anredeRenderer = new TableCellAlignRenderer(SwingConstants.CENTER, UIProperties.getFontSize()/2) {
            @Override
            protected Object convert(Object value) {
                if (value == null)
                    return null;
                Pair<?,?> p = (Pair<?,?>)value;
                Geschlecht g = (Geschlecht)p.first();
                String anrede;
                if (g == null)
                    anrede = "";
                else {
                    anrede = g.getNamenspraefix();
                    if ((Boolean)p.second())
                        anrede = "-" + anrede + "-";
                }
                return anrede;
            }
        };
        // Renderers are chosen by the column class the model reports, so this one applies to every
        // column whose class is Pair.
        setDefaultRenderer(Pair.class, anredeRenderer);
        setDefaultRenderer(String.class, leftPadRenderer);
        // Wraps the renderer the table already resolves for FixedDecimal and for Boolean (below)
        // and adds alignment and padding, so it must run before any other renderer is registered
        // for that class.
        setDefaultRenderer(FixedDecimal.class, new TableCellAlignRenderer(getDefaultRenderer(FixedDecimal.class), SwingConstants.LEFT, UIProperties.getFontSize()/2));
        setDefaultRenderer(Date.class, new TableCellAlignRenderer(new DateTableCellRenderer(new SimpleDateFormat("dd.MM.yyyy")), SwingConstants.CENTER, UIProperties.getFontSize()/2));
        setDefaultRenderer(Boolean.class, new TableCellAlignRenderer(getDefaultRenderer(Boolean.class), SwingConstants.CENTER, UIProperties.getFontSize()/2));

        // With no saved columns, model columns 0 to 11 are shown, skipping the MP sammler column
        // when it is not offered. Otherwise the saved names are applied in saved order: a name
        // matching no model column is dropped, and a name matching several adds each of them.
        List<String> tabellenspalten = kartei.getTabellenspalten();
        if (tabellenspalten.isEmpty())
        {
            for (int i = 0; i < 12; i++)
            {
                if (i == MP_SAMMLER_COL && !isMPSammlerColumnIncluded())
                    continue;
                new MitgliederTableColumn(i);
            }
        }
        else
        {
            for (String s: tabellenspalten)
            {
                for (int i = 0; i < model.mma.getColumns().size(); i++)
                {
                    if (model.mma.getColumns().get(i).getName().equals(s))
                    {
                        if (i != MP_SAMMLER_COL || isMPSammlerColumnIncluded())
                            new MitgliederTableColumn(i);
                    }
                }
            }
        }
        // One weight per model column, indexed by model index rather than by view position.
        double[] weights = new double[model.getColumnCount()];
        for (int i = 0; i < weights.length; i++)
            weights[i] = model.mma.getColumns().get(i).getWeight();
        setWeights(weights);

        // Row height is the String renderer's height for "X" plus 4 pixels.
        setRowHeight(Utilities.getPrototypeDim(this, getDefaultRenderer(String.class), "X").height + 4);
        setModel(model);
        setCellSelectionEnabled(false);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFocusable(true);
        getTableHeader().setReorderingAllowed(true);
        getTableHeader().setResizingAllowed(true);
        // The viewport asks for at least ten rows' height plus the header height.
        setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, Math.max(getPreferredSize().height, 10*rowHeight)+getTableHeader().getPreferredSize().height));
        // Tab and Shift+Tab move focus out of the table. The event is consumed so that the table
        // does not also move between cells.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_TAB)
                {
                    if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0)
                        transferFocusBackward();
                    else
                        transferFocus();
                    e.consume();
                }
            }
        });
        // Installed after setModel; getSorter already sorts by Nachname ascending.
        setRowSorter(model.getSorter());
    }

    /**
     * modelColumnIndex is a model index, so the hide action looks for the view column with that
     * model index, removes the first match, re-adapts the widths and saves the remaining header
     * names.
     */
    @Override
    protected List<Action> getHeaderContextActions(MouseEvent e, int modelColumnIndex)
    {
        List<Action> actionList = super.getHeaderContextActions(e, modelColumnIndex);
        actionList.add(new AbstractAction(Terms.HIDE_COLUMN()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (Enumeration<TableColumn> columns = getColumnModel().getColumns(); columns.hasMoreElements();)
                {
                    TableColumn col = columns.nextElement();
                    if (col.getModelIndex() == modelColumnIndex)
                    {
                        // columnModel is the inherited JTable field, the same model
                        // getColumnModel() returns.
                        columnModel.removeColumn(col);
                        adaptTableColumns();
                        tabellenspaltenInKartei();
                        break;
                    }
                }
            }
        });
        actionList.add(new AbstractAction(Terms.COLUMN_SELECTION()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                spaltenAuswahl();
            }
        });
        return actionList;
    }

    /**
     * The MP sammler column is offered only when a Masterpunktsystem is present and its membership
     * is not OBLIGATORISCH; with no system the result is false.
     */
    public boolean isMPSammlerColumnIncluded()
    {
        return PelmeTra.getMasterpunktsystem().map(mpSystem -> mpSystem.getMitgliedschaft() != Masterpunktsystem.Mitgliedschaft.OBLIGATORISCH).orElse(false);
    }

    /**
     * Offers every model column name, without MP sammler when it is not offered, with the visible
     * columns preselected. Cancel changes nothing, and OK with nothing selected shows an error and
     * keeps the columns. Otherwise visible columns are kept or removed, new names are appended,
     * and the result is saved. Example: visible [Nachname, Vorname], selected [Vorname, PLZ]:
     * Vorname stays, Nachname goes, PLZ is appended at the end.
     */
    public void spaltenAuswahl()
    {
        List<String> modelColumnNames = model.mma.getColumns().stream().map(MitgliedMetaAccess.MitgliedMetaColumn::getName).collect(Collectors.toList());
        List<String> spalten;
        if (isMPSammlerColumnIncluded())
            spalten = modelColumnNames;
        else
        {
            spalten = new ArrayList<>(modelColumnNames);
            // Removes the entry by its name, taken from the column at MP_SAMMLER_COL.
            spalten.remove(model.mma.getColumns().get(MP_SAMMLER_COL).getName());
        }

        SelectionPanel<String> selPanel = new SelectionPanel<>(spalten, true);
        for (Enumeration<TableColumn> columns = getColumnModel().getColumns(); columns.hasMoreElements(); )
            selPanel.setSelected(columns.nextElement().getHeaderValue(), true);
        JScrollPane scrollPane = Utilities.createScrollPane(selPanel);

        if (ApplicationFrame.showOptionDialog(scrollPane,
                Terms.COLUMN_SELECTION(),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.OK_OPTION)
        {
            List<String> selectedCols = selPanel.getSelectedObjectsAsList();
            if (selectedCols.isEmpty())
            {
                PelmeTra.showError(Data.NO_COLUMN_SELECTED());
                return;
            }

            // Walks from the last view column to the first, so a removal never shifts a column not
            // yet visited. Each kept column's name is taken out of selectedCols, leaving only the
            // names that still need a new column.
            for (int i = getColumnCount(); --i >= 0;)
            {
                TableColumn col = getColumnModel().getColumn(i);
                if (!selectedCols.remove(col.getHeaderValue()))
                    getColumnModel().removeColumn(col);
            }
            for (String s: selectedCols)
            {
                // indexOf returns the first model column with that name. The assertion holds
                // because every selected name came from spalten, which is drawn from
                // modelColumnNames.
                int index = modelColumnNames.indexOf(s);
                assert(index >= 0);
                new MitgliederTableColumn(index);
            }
            adaptTableColumns();
            tabellenspaltenInKartei();
        }
    }

    /**
     * Also fires on each step of a header drag, so the order in the kartei is rewritten on every
     * step.
     */
    @Override
    public void columnMoved(TableColumnModelEvent e) {
        super.columnMoved(e);
        tabellenspaltenInKartei();
    }

    /**
     * Saves the header values of the visible columns in view order; the constructor reads this
     * list back. Each header value is set to a model column name by MitgliederTableColumn, so the
     * String cast holds.
     */
    private void tabellenspaltenInKartei()
    {
        List<String> tabellenspalten = new ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++)
        {
            TableColumn col = getColumnModel().getColumn(i);
            tabellenspalten.add((String)col.getHeaderValue());
        }
        model.kartei.setTabellenspalten(tabellenspalten);
    }

    public Mitgliederkartei getKartei() {
        return model.kartei;
    }
    
    /**
     * Reloads the member list from the kartei and keeps the selected member selected if it is
     * still listed.
     */
    public void update() {
        model.initListe();
    }

    public void selectMitglied(Mitglied m)
    {
        model.selectMitglied(m);
    }

    /**
     * The view row is converted to a model index because the sorter reorders rows. With nothing
     * selected the row is -1, and the result is null.
     */
    public Mitglied getSelectedMitglied()
    {
        int row = getSelectedRow();
        return row >= 0 ? model.getMitglied(convertRowIndexToModel(row)) : null;
    }

    /**
     * Each setter below changes the member it is passed, not the selected row. The model ignores a
     * null member and unchanged values.
     */
    public void setSelectedNachname(Mitglied m, String nachname)
    {
        model.setNachname(m, nachname);
    }
    public void setSelectedVorname(Mitglied m, String vorname)
    {
        model.setVorname(m, vorname);
    }
    public void setSelectedGrad(Mitglied m, String grad)
    {
        model.setGrad(m, grad);
    }
    public void setSelectedZusatz(Mitglied m, String zusatz)
    {
        model.setZusatz(m, zusatz);
    }
    public void setSelectedZusatzIstAnrede(Mitglied m, boolean value)
    {
        model.setZusatzIstAnrede(m, value);
    }
    public void setSelectedGeschlecht(Mitglied m, Geschlecht g)
    {
        model.setGeschlecht(m, g);
    }
    public void setSelectedVerbandsnummer(Mitglied m, String verbandsnummer)
    {
        model.setVerbandsnummer(m, verbandsnummer);
    }
    public void setSelectedGeburtsdatum(Mitglied m, Date gebDat) { model.setGeburtsdatum(m, gebDat); }
    public void setSelectedEintrittsdatum(Mitglied m, Date eintrittsdatum) { model.setEintrittsdatum(m, eintrittsdatum); }
    public void setSelectedAustrittsdatum(Mitglied m, Date austrittsdatum) { model.setAustrittsdatum(m, austrittsdatum); }
    public void setSelectedErstmitglied(Mitglied m, boolean erstMitglied) { model.setErstmitglied(m, erstMitglied); }
    public void setSelectedCpSammler(Mitglied m, boolean cpSammler) { model.setCpSammler(m, cpSammler); }
    public void setSelectedStrHnr(Mitglied m, String strHnr)
    {
        model.setStrHnr(m, strHnr);
    }
    public void setSelectedPlz(Mitglied m, String plz)
    {
        model.setPlz(m, plz);
    }
    public void setSelectedWohnort(Mitglied m, String ort)
    {
        model.setWohnort(m, ort);
    }
    public void setSelectedTelefon(Mitglied m, String telefon)
    {
        model.setTelefon(m, telefon);
    }
    public void setSelectedEMail(Mitglied m, String eMail)
    {
        model.setEMail(m, eMail);
    }
    public void setSelectedFreiesFeld(Mitglied m, String feldName, Object value)
    {
        model.setFreiesFeld(m, feldName, value);
    }

    /**
     * Rows are the list returned by kartei.getMitglieder(), in model order; columns are the
     * entries of mma.getColumns().
     */
    private class MitgliederTableModel extends AbstractTableModel
    {
        Mitgliederkartei kartei;
        MitgliedMetaAccess mma;
        List<Mitglied> mitgliederListe;
        /**
         * Collapses bursts of kartei events. The first event sets queued and schedules initListe
         * on the event thread, and events that arrive before it runs are dropped. The flag is
         * cleared before initListe, so a change made during the reload schedules another one.
         */
        ChangeListener changeListener = new ChangeListener() {
            private boolean queued;
            @Override
            public void stateChanged(ChangeEvent e)
            {
                if (!queued)
                {
                    queued = true;
                    SwingUtilities.invokeLater(() -> {
                        queued = false;
                        initListe();
                    });
                }
            }
        };

        public MitgliederTableModel(Mitgliederkartei k)
        {
            kartei = k;
            mma = new MitgliedMetaAccess(k);
            // Drops the first entry of mma's column list; every column index in this file is used
            // against the list after this removal.
            mma.getColumns().remove(0);
            // Runs before the outer model field is assigned. Nothing is selected yet, so
            // getSelectedMitglied returns null without reading that field, and
            // selectMitglied(null) only clears the selection.
            initListe();
            // Registered on the enclosing table. The kartei listener is attached only while the
            // table is showing. On becoming visible it also triggers a refresh, picking up changes
            // made while it was hidden, and on hiding it detaches again. The angemeldet flag
            // prevents a double registration.
            addHierarchyListener(new HierarchyListener() {
                boolean angemeldet;
                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    if (isShowing())
                    {
                        if (!angemeldet)
                        {
                            angemeldet = true;
                            kartei.addChangeListener(changeListener);
                            changeListener.stateChanged(null);
                        }
                    }
                    else if (angemeldet)
                    {
                        angemeldet = false;
                        kartei.removeChangeListener(changeListener);
                    }
                }
            });
        }
        
        @Override
        public int getColumnCount() 
        {
            return mma.getColumns().size();
        }

        @Override
        public int getRowCount() 
        {
            return mitgliederListe.size();
        }

        /**
         * rowIndex is a model index; the cell value comes from the column's accessor.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            Mitglied m = mitgliederListe.get(rowIndex);
            return mma.getColumns().get(columnIndex).get(m);
        }

        /**
         * The column class comes from the column's type. It selects the default renderer and
         * drives the Boolean and Date width limits in MitgliederTableColumn.
         */
        @Override
        public Class<?> getColumnClass(int index)
        {
            return mma.getColumns().get(index).getTyp().getFieldClass();
        }

        /**
         * DIGITS columns are right-aligned and sorted with StringNumberComparator.
         */
        boolean isDigitsColumn(int index)
        {
            return FreifeldTyp.DIGITS.equals(mma.getColumns().get(index).getTyp());
        }

        Mitglied getMitglied(int index)
        {
            if (index >= 0  &&  index < getRowCount())
                return mitgliederListe.get(index);
            else
                return null;
        }

        /**
         * Looks the member up in model order with indexOf (equals), then converts to a view row. A
         * null or absent member clears the selection instead.
         */
        void selectMitglied(Mitglied m)
        {
            int index = mitgliederListe.indexOf(m);
            if (index >= 0)
            {
                int row = convertRowIndexToView(index);
                getSelectionModel().setSelectionInterval(row, row);
                scrollRectToVisible(getCellRect(row, 0, true));
            }
            else
                clearSelection();
        }

        /**
         * Fires an update for one row only. Because the sorter re-sorts on updates, the view row
         * is computed after firing, so the scroll follows the row to its new position if it is
         * selected.
         */
        private void fireRowUpdated(Mitglied m)
        {
            int index = mitgliederListe.indexOf(m);
            if (index >= 0)
            {
                fireTableRowsUpdated(index, index);
                int row = convertRowIndexToView(index);
                if (getSelectionModel().isSelectedIndex(row))
                    scrollRectToVisible(getCellRect(row, 0, true));
            }
        }

        /**
         * Reads the selected member before swapping the list, because fireTableDataChanged resets
         * the selection, then selects that member again. Column auto-adapting stays on only below
         * 500 members: 499 turns it on, 500 turns it off.
         */
        void initListe()
        {
            Mitglied selectedMitglied = getSelectedMitglied();
            mitgliederListe = kartei.getMitglieder();
            setAutoAdaptColumnsOnChange(mitgliederListe.size() < 500);
            fireTableDataChanged();
            selectMitglied(selectedMitglied);
        }

        void setNachname(Mitglied m, String nachname)
        {
            // Compares before writing, so an unchanged value fires no update. This form calls
            // equals on the current value and needs getNachname() to be non-null; the
            // Objects.equals forms in other setters also accept null.
            if (m != null && !m.getNachname().equals(nachname))
            {
                m.setNachname(nachname);
                fireRowUpdated(m);
            }
        }

        void setVorname(Mitglied m, String vorname)
        {
            if (m != null && !m.getVorname().equals(vorname))
            {
                m.setVorname(vorname);
                fireRowUpdated(m);
            }
        }

        void setGrad(Mitglied m, String grad)
        {
            if (m != null && !Objects.equals(grad, m.getGrad()))
            {
                m.setGrad(grad);
                fireRowUpdated(m);
            }
        }

        void setZusatz(Mitglied m, String zusatz)
        {
            if (m != null && !m.getZusatz().equals(zusatz))
            {
                m.setZusatz(zusatz);
                fireRowUpdated(m);
            }
        }

        void setZusatzIstAnrede(Mitglied m, boolean value)
        {
            if (m != null && m.zusatzIstAnrede() != value)
            {
                m.setZusatzIstAnrede(value);
                fireRowUpdated(m);
            }
        }

        void setGeschlecht(Mitglied m, Geschlecht value)
        {
            // Geschlecht values are compared by identity with != rather than with equals.
            if (m != null && value != m.getGeschlecht())
            {
                m.setGeschlecht(value);
                fireRowUpdated(m);
            }
        }

        void setVerbandsnummer(Mitglied m, String verbandsnummer)
        {
            if (m != null && !Objects.equals(m.getVerbandsnummer(), verbandsnummer))
            {
                m.setVerbandsnummer(verbandsnummer);
                fireRowUpdated(m);
            }
        }

        void setGeburtsdatum(Mitglied m, Date gebDat)
        {
            if (m != null && !Objects.equals(m.getGeburtsdatum(), gebDat))
            {
                m.setGeburtsdatum(gebDat);
                fireRowUpdated(m);
            }
        }

        void setEintrittsdatum(Mitglied m, Date eintrittsdatum)
        {
            if (m != null && !Objects.equals(m.getEintrittsdatum(), eintrittsdatum))
            {
                m.setEintrittsdatum(eintrittsdatum);
                fireRowUpdated(m);
            }
        }

        void setAustrittsdatum(Mitglied m, Date austrittsdatum)
        {
            if (m != null && !Objects.equals(m.getAustrittsdatum(), austrittsdatum))
            {
                m.setAustrittsdatum(austrittsdatum);
                fireRowUpdated(m);
            }
        }

        void setErstmitglied(Mitglied m, boolean erstmitglied)
        {
            if (m != null && erstmitglied != m.isErstmitglied())
            {
                m.setErstmitglied(erstmitglied);
                fireRowUpdated(m);
            }
        }

        void setCpSammler(Mitglied m, boolean cpSammler)
        {
            if (m != null && cpSammler != m.isPunktesammler())
            {
                m.setPunktesammler(cpSammler);
                fireRowUpdated(m);
            }
        }

        void setStrHnr(Mitglied m, String strHnr)
        {
            if (m != null && !m.getStrasseHnr().equals(strHnr))
            {
                m.setStrasseHnr(strHnr);
                fireRowUpdated(m);
            }
        }

        void setPlz(Mitglied m, String plz)
        {
            if (m != null && !m.getPlz().equals(plz))
            {
                m.setPlz(plz);
                fireRowUpdated(m);
            }
        }

        void setWohnort(Mitglied m, String wohnort)
        {
            if (m != null && !m.getWohnort().equals(wohnort))
            {
                m.setWohnort(wohnort);
                fireRowUpdated(m);
            }
        }

        void setTelefon(Mitglied m, String telefon)
        {
            if (m != null && !m.getTelefon().equals(telefon))
            {
                m.setTelefon(telefon);
                fireRowUpdated(m);
            }
        }

        void setEMail(Mitglied m, String eMail)
        {
            if (m != null && !m.getEMail().equals(eMail))
            {
                m.setEMail(eMail);
                fireRowUpdated(m);
            }
        }

        void setFreiesFeld(Mitglied m, String feldName, Object value)
        {
            if (m != null && !Objects.equals(m.getFreiesFeld(feldName), value))
            {
                m.setFreiesFeld(feldName, value);
                fireRowUpdated(m);
            }
        }

        /**
         * When the primary key is Nachname, the keys become Nachname, Vorname and Zusatz in the
         * same order, and any other keys passed in are dropped. Example: a descending Nachname
         * sort orders equal last names by Vorname descending, then by Zusatz descending. Any other
         * primary key is passed through unchanged.
         */
        public TableRowSorter<MitgliederTableModel> getSorter()
        {
            TableRowSorter<MitgliederTableModel> sorter = new TableRowSorter<MitgliederTableModel>(this) {
                @Override
                public void setSortKeys(List<? extends SortKey> sortKeys) {
                    if (!sortKeys.isEmpty())
                    {
                        SortKey key = sortKeys.get(0);
                        if (key.getColumn() == NACHNAME_COL)
                        {
                            List<SortKey> keys = new ArrayList<>();
                            keys.add(key);
                            keys.add(new SortKey(VORNAME_COL, key.getSortOrder()));
                            keys.add(new SortKey(ZUSATZ_COL, key.getSortOrder()));
                            super.setSortKeys(keys);
                            return;
                        }
                    }
                    super.setSortKeys(sortKeys);
                }
            };

            // The row sorter handles null cells itself, so both pairs are non-null here. A
            // non-null Geschlecht sorts before a null one, and two nulls are equal. Ties are
            // broken by the Boolean, with false before true.
            sorter.setComparator(ANREDE_COL, new Comparator<Pair<Geschlecht, Boolean>>() {
                @Override
                public int compare(Pair<Geschlecht, Boolean> p1, Pair<Geschlecht, Boolean> p2) {
                    Geschlecht g1 = p1.first();
                    Geschlecht g2 = p2.first();
                    int r = g1 != null ? (g2 != null ? g1.compareTo(g2) : -1) : (g2 != null ? 1 : 0);
                    return r == 0 ? p1.second().compareTo(p2.second()) : r;
                }
            });
            // Text columns use the locale's collator, while Nachname uses the language's name
            // comparator.
            Sprache sprache = Sprache.forLocale();
            Collator collator = sprache.getCollator();
            sorter.setComparator(GRAD_COL, collator);
            sorter.setComparator(ZUSATZ_COL, collator);
            sorter.setComparator(NACHNAME_COL, sprache.getNameComparator());
            sorter.setComparator(VORNAME_COL, collator);
            sorter.setComparator(STRASSE_COL, collator);
            sorter.setComparator(PLZ_COL, collator);
            sorter.setComparator(WOHNORT_COL, collator);

            // This runs after the comparators above, so a DIGITS column replaces whatever
            // comparator its index had. Walking the indices downward is only a loop form.
            Comparator<String> snComparator = new StringNumberComparator();
            for (int i = getColumnCount(); --i >= 0;)
            {
                if (isDigitsColumn(i))
                    sorter.setComparator(i, snComparator);
            }

            // sortsOnUpdates makes the row updates from the setters re-sort. The initial key goes
            // through the overridden setSortKeys, so the start order is Nachname, Vorname, Zusatz,
            // all ascending.
            sorter.setSortsOnUpdates(true);
            sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(NACHNAME_COL, SortOrder.ASCENDING)));
            return sorter;
        }
    }

    /**
     * Constructing one appends it to the table's column model, so new MitgliederTableColumn(i)
     * adds model column i as the last view column without keeping a reference.
     */
    private class MitgliederTableColumn extends TableColumn
    {
        MitgliederTableColumn(int colNr)
        {
            setModelIndex(colNr);
            String headerValue = model.mma.getColumns().get(colNr).getName();
            Class<?> colClass = model.getColumnClass(colNr);
            // Preferred width is the header text width plus 10. For Boolean and Date columns, the
            // minimum is the width of a sample value plus 3, and the maximum is capped at that
            // preferred width.
            int width = Utilities.getPrototypeDim(MitgliederTable.this, getTableHeader().getDefaultRenderer(), headerValue).width;
            setPreferredWidth(width + 10);
            if (Boolean.class.equals(colClass) || Date.class.equals(colClass))
            {
                Dimension dim = Utilities.getPrototypeDim(MitgliederTable.this, getDefaultRenderer(colClass),
                        Boolean.class.equals(colClass) ? Boolean.TRUE : new Date(0L));
                setMinWidth(dim.width + 3);
                setMaxWidth(getPreferredWidth());
            }
            setHeaderValue(headerValue);
            // Replaces the class-based default renderer for this column only.
            if (model.isDigitsColumn(colNr))
                setCellRenderer(rightPadRenderer);

            getColumnModel().addColumn(this);
        }
    }
}
