/*
 * Shows two rating lists side by side in a sortable, filterable Swing table: columns 2 to 5 hold
 * the first list's rating, tournament count, last evaluation date and boards, columns 7 to 10 the
 * same for the second list, column 6 their difference, column 1 the player and column 0 the row's
 * position in the view. The inner model merges both lists into one map keyed by player and
 * rebuilds it on every refresh, while the row sorter hides rows by minimum tournament count,
 * maximum inactivity in weeks and membership. The inactivity cutoff minStand comes from the first
 * list's date, so it is recomputed before the filter is reapplied. The sort key is read from the
 * preferences at construction and written back in removeNotify.
 */
package de.pelmetra.rating;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Rating;
import de.pelmetra.preferences.RatingPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.DateTableCellRenderer;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;
import de.pelmetra.util.swing.TableCellFontRenderer;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * T ties the table to one rating procedure, so every rating the model handles compares with the
 * others and can be passed to getDiff.
 */
public class RatinglistenTable<T extends Ratingzahl<T>> extends EnhancedTable {

    private final Font font = Styler.get().getDefaultFont();
    private final Font boldFont = Styler.get().getBoldFont();
    private final Color darkred = Color.RED.darker();
    private final Color darkgreen = Color.GREEN.darker();
    /**
     * Supplies the renderer and column classes for the rating and difference columns and computes
     * the difference value.
     */
    private final Ratingverfahren<T> ratingverfahren;
    private RatinglistenModel model;
    private final TableRowSorter<RatinglistenModel> tableRowSorter;
    /**
     * Filter state set by setFilter; zero weeks leaves minStand null, which switches the activity
     * check off.
     */
    private int mindestTurniere;
    private int maxInaktivWochen;
    private boolean nurMitglieder;
    private Date minStand;

    /**
     * Goes through the generic helper so that T is captured from the current rating manager;
     * callers only see a wildcard type.
     */
    public static RatinglistenTable<?> create() {
        return create(PelmeTra.getRatingManager());
    }

    private static <T extends Ratingzahl<T>> RatinglistenTable<T> create(RatingManager<T> ratingManager) {
        Ratingverfahren<T> ratingverfahren = ratingManager.getRatingverfahren();
        return new RatinglistenTable<>(ratingverfahren);
    }

    /**
     * Only whole single rows can be selected, so getSelectedSpieler always maps to exactly one
     * player.
     */
    private RatinglistenTable(Ratingverfahren<T> ratingverfahren) {
        this.ratingverfahren = ratingverfahren;
        setCellSelectionEnabled(false);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFocusable(true);
        getTableHeader().setResizingAllowed(true);
        getTableHeader().setReorderingAllowed(true);
        setFont(font);

        setModel(model = new RatinglistenModel());

        // One renderer instance is shared by columns 0, 3 and 5, and through the loop below also
        // by 8 and 10.
        TableCellRenderer intCellRenderer = new TableCellFontRenderer(new TableCellAlignRenderer(getDefaultRenderer(Integer.class), SwingConstants.RIGHT, UIProperties.getFontSize() / 2), this.font);
        columnModel.getColumn(0).setCellRenderer(intCellRenderer);

        columnModel.getColumn(1).setCellRenderer(new TableCellFontRenderer(new TableCellAlignRenderer(getDefaultRenderer(Spieler.class), SwingConstants.LEFT, UIProperties.getFontSize() / 2), this.boldFont));
        columnModel.getColumn(2).setCellRenderer(new TableCellFontRenderer(new TableCellAlignRenderer(getDefaultRenderer(ratingverfahren.getRatingClass()), SwingConstants.RIGHT, UIProperties.getFontSize() / 2), this.boldFont));
        columnModel.getColumn(3).setCellRenderer(intCellRenderer);
        columnModel.getColumn(4).setCellRenderer(new TableCellFontRenderer(new TableCellAlignRenderer(new DateTableCellRenderer("dd.MM.yyyy"), SwingConstants.CENTER, UIProperties.getFontSize() / 2), this.font));
        columnModel.getColumn(5).setCellRenderer(intCellRenderer);
        columnModel.getColumn(6).setCellRenderer(new TableCellFontRenderer(new TableCellAlignRenderer(getDefaultRenderer(ratingverfahren.getRatingDiffClass()), SwingConstants.RIGHT, UIProperties.getFontSize() / 2), this.boldFont));
        // Columns 7 to 10 reuse the renderer of the column five to the left, e.g. column 9 gets
        // the date renderer of column 4; at construction view and model column indices are still
        // equal.
        for (int i = 7; i < 11; i++) {
            columnModel.getColumn(i).setCellRenderer(columnModel.getColumn(i - 5).getCellRenderer());
        }

        tableRowSorter = new TableRowSorter<>(model);
        // Column 0 is computed from the view position itself, so sorting by it would have no
        // stable meaning.
        tableRowSorter.setSortable(0, false);
        setRowSorter(tableRowSorter);

        // Sortierung vorgeben
        Pair<Integer, Boolean> sortierung = RatingPreferences.getRatinglistenSortierung();
        // The stored boolean true means ascending, false descending.
        tableRowSorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(sortierung.first(), sortierung.second() ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
    }

    /**
     * Colours unselected cells: model columns below 6 black, above 6 blue, and column 6 dark red
     * when the first list's rating compares lower than the second's, dark green otherwise; if
     * either rating is missing the colour is left unchanged.
     */
    @Override
    protected Component modifyRendererComp(Component comp, int row, int column, boolean isSelected) {
        if (!isSelected) {
            // Uses the model index so the colours stay with their columns after the user reorders
            // them.
            int modelCol = convertColumnIndexToModel(column);
            if (modelCol < 6) {
                comp.setForeground(Color.BLACK);
            } else if (modelCol > 6) {
                comp.setForeground(Color.BLUE);
            } else {
                RatinglistenModel model = (RatinglistenModel) getModel();
                if (model.ratingliste1 != null && model.ratingliste2 != null) {
                    // The view row must be converted because sorting and filtering change the
                    // order of the rows.
                    Spieler s = model.spieler.get(convertRowIndexToModel(row));
                    T r1 = model.ratingliste1.getRating(s);
                    T r2 = model.ratingliste2.getRating(s);
                    if (r1 != null && r2 != null) {
                        comp.setForeground(r1.compareTo(r2) < 0 ? darkred : darkgreen);
                    }
                }
            }
        }
        return comp;
    }

    /**
     * Unchecked cast: the list must hold ratings of this table's type T. minStand depends on this
     * list's date, so the model recomputes it before the rows are refiltered.
     */
    public void setRatingliste1(Ratingliste<?> ratingliste) {
        model.setRatingliste1((Ratingliste<T>) ratingliste);
    }

    public void setRatingliste2(Ratingliste<?> ratingliste) {
        model.setRatingliste2((Ratingliste<T>) ratingliste);
    }

    public void refresh() {
        model.refresh();
    }

    /**
     * Zero or false turns a criterion off; minStand is recomputed first because the row filter
     * reads it.
     */
    public void setFilter(int valTurniere, int valAktiv, boolean valMitglieder) {
        mindestTurniere = valTurniere;
        maxInaktivWochen = valAktiv;
        nurMitglieder = valMitglieder;
        calcMinimumLetzteAktivitaet();
        adaptRowFilter();
    }

    public int getMindestTurniere() {
        return mindestTurniere;
    }

    public Date getMinStand() {
        return minStand;
    }

    /**
     * Returns null when no row is selected.
     */
    public Spieler getSelectedSpieler() {
        int selRow = getSelectedRow();
        if (selRow < 0) {
            return null;
        }
        return model.spieler.get(convertRowIndexToModel(selRow));
    }

    /**
     * Clears the selection when the player is not in the model or is hidden by the filter, since
     * convertRowIndexToView then yields -1.
     */
    public void setSelectedSpieler(Spieler spieler) {
        int index = model.spieler.indexOf(spieler);
        int selRow = index >= 0 ? convertRowIndexToView(index) : -1;
        if (selRow >= 0) {
            setRowSelectionInterval(selRow, selRow);
        } else {
            clearSelection();
        }
    }

    /**
     * Example: a first list dated 15.03. with two inactive weeks gives minStand 01.03.; with no
     * first list, no date or a non-positive week count, minStand is null.
     */
    private void calcMinimumLetzteAktivitaet() {
        Date date = model.ratingliste1 != null ? model.ratingliste1.getDatum() : null;
        if (date != null && maxInaktivWochen > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, -7 * maxInaktivWochen);
            minStand = cal.getTime();
        } else {
            minStand = null;
        }
    }

    private void adaptRowFilter() {
        RowFilter<RatinglistenModel, Integer> rowFilter;

        // With every criterion off no filter is installed and all rows are shown.
        if (mindestTurniere != 0 || maxInaktivWochen != 0 || nurMitglieder) {
            rowFilter = new RowFilter<>() {
                @Override
                public boolean include(Entry<? extends RatinglistenModel, ? extends Integer> entry) {
                    RatinglistenModel model = entry.getModel();
                    Spieler s = model.spieler.get(entry.getIdentifier());
                    // A member passes if he was a member at the first list's date, or, failing
                    // that, at the second list's date; without a first-list date only the presence
                    // of a Mitglied is checked.
                    if (nurMitglieder) {
                        Mitglied m = s.getMitglied();
                        if (m == null) {
                            return false;
                        }
                        Date date1 = model.ratingliste1 != null ? model.ratingliste1.getDatum() : null;
                        if (date1 != null && !m.isMitgliedAm(date1)) {
                            Date date2 = model.ratingliste2 != null ? model.ratingliste2.getDatum() : null;
                            if (date2 == null || !m.isMitgliedAm(date2)) {
                                return false;
                            }
                        }
                    }
                    // While any filter is active, players without a rating in the first list, such
                    // as those only in the second list, are hidden.
                    Ratingzahl<?> rating = model.ratingliste1 != null ? model.ratingliste1.getRating(s) : null;
                    if (rating == null) {
                        return false;
                    }
                    if (rating.getAuswertungen() < mindestTurniere) {
                        return false;
                    }
                    // The bound is inclusive: a last evaluation exactly on minStand keeps the row.
                    if (minStand != null) {
                        Date date = rating.getLetzteAuswertung();
                        if (date == null) {
                            return false;
                        }
                        return !date.before(minStand);
                    }
                    return true;
                }
            };
        } else {
            rowFilter = null;
        }

        tableRowSorter.setRowFilter(rowFilter);
        // Column 0 shows view positions, which change with the filter, so all cells are announced
        // as changed.
        model.fireTableDataChanged();
    }

    /**
     * Stores only the first sort key; the finally block makes sure the Swing teardown runs even if
     * saving the preferences fails.
     */
    @Override
    public void removeNotify() {
        try {
            List<? extends RowSorter.SortKey> keys = getRowSorter().getSortKeys();
            if (!keys.isEmpty()) {
                RowSorter.SortKey sortKey = keys.get(0);
                int column = sortKey.getColumn();
                boolean ascending = sortKey.getSortOrder() == SortOrder.ASCENDING;
                RatingPreferences.setRatinglistenSortierung(column, ascending);
            }
        } finally {
            super.removeNotify();
        }
    }

    /**
     * Holds the merged data of both lists; the outer table reads its fields directly for
     * filtering, colouring and selection.
     */
    private class RatinglistenModel extends AbstractTableModel {

        private Ratingliste<T> ratingliste1;
        private Ratingliste<T> ratingliste2;
        /**
         * Per player the pair holds the first list's rating and the second list's rating, either
         * of which may be null.
         */
        private final Map<Spieler, Pair<T, T>> map = new HashMap<>();
        /**
         * Model row order follows the key order of the hash map, not the alphabet; any visible
         * order comes from the row sorter.
         */
        private List<Spieler> spieler;

        /**
         * minStand is recomputed before the refresh because it depends on this list's date.
         */
        public void setRatingliste1(Ratingliste<T> ratingliste) {
            this.ratingliste1 = ratingliste;
            calcMinimumLetzteAktivitaet();
            refresh();
        }

        public void setRatingliste2(Ratingliste<T> ratingliste) {
            this.ratingliste2 = ratingliste;
            refresh();
        }

        /**
         * The selected player is read before the map is rebuilt and selected again afterwards, so
         * the selection survives a refresh.
         */
        public void refresh() {
            Spieler selectedSpieler = getSelectedSpieler();
            calcMap();
            fireTableDataChanged();
            setSelectedSpieler(selectedSpieler);
        }

        /**
         * First adds every player of the first list paired with his rating in the second list,
         * then adds players found only in the second list with a null first rating.
         */
        private void calcMap() {
            map.clear();
            if (ratingliste1 != null) {
                for (Pair<Spieler, T> p : ratingliste1.getRatingsNachAlphabet()) {
                    Spieler s = p.first();
                    T r1 = p.second();
                    T r2 = ratingliste2 != null ? ratingliste2.getRating(s) : null;
                    map.put(s, new Pair<>(r1, r2));
                }
            }
            if (ratingliste2 != null) {
                for (Pair<Spieler, ? extends Ratingzahl<?>> p : ratingliste2.getRatingsNachAlphabet()) {
                    Spieler s = p.first();
                    if (!map.containsKey(s)) {
                        T r2 = ratingliste2 != null ? ratingliste2.getRating(s) : null;
                        map.put(s, new Pair<>(null, r2));
                    }
                }
            }
            // Rebuilt after each recalculation so that row indices match the current map.
            spieler = new ArrayList<>(map.keySet());
        }

        @Override
        public int getColumnCount() {
            return 11;
        }

        @Override
        public int getRowCount() {
            return map.size();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return Integer.class;
                case 1:
                    return Spieler.class;
                case 2:
                case 7:
                    return ratingverfahren.getRatingClass();
                case 3:
                case 8:
                    return Integer.class;
                case 4:
                case 9:
                    return Date.class;
                case 5:
                case 10:
                    return Integer.class;
                case 6:
                    return ratingverfahren.getRatingDiffClass();
                default:
                    return null;
            }
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return Rating.ROW();
                case 1:
                    return Players.PLAYER();
                case 2:
                case 7:
                    return Rating.RATING();
                case 3:
                case 8:
                    return Event.TOURNAMENTS();
                case 4:
                case 9:
                    return Basic.DATE();
                case 5:
                case 10:
                    return Movements.BOARDS();
                case 6:
                    return Rating.DIFFERENCE_ABBREVIATION();
                default:
                    return null;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Spieler s = spieler.get(rowIndex);
            Pair<T, T> p = map.get(s);
            T r1 = p.first();
            T r2 = p.second();

            switch (columnIndex) {
                case 0:
                    // Model row shown in third place yields 3; the value changes whenever sorting
                    // or filtering changes the view.
                    return convertRowIndexToView(rowIndex) + 1;
                case 1:
                    return s;
                case 6: {
                    // No difference is shown when a rating is missing in either list or both
                    // ratings are equal.
                    if (r1 == null || r2 == null || r1.equals(r2)) {
                        return null;
                    }
                    return ratingverfahren.getDiff(r1, r2);
                }
                default: {
                    int index;
                    T rating;
                    // Columns 2 to 5 read the first rating, columns 7 to 10 the second one shifted
                    // by five, e.g. column 9 gives index 4 and so the last evaluation date of r2.
                    if (columnIndex < 6) {
                        index = columnIndex;
                        rating = r1;
                    } else {
                        index = columnIndex - 5;
                        rating = r2;
                    }
                    if (rating == null) {
                        return null;
                    }
                    switch (index) {
                        case 2:
                            return rating.getRating();
                        case 3:
                            return rating.getAuswertungen();
                        case 4:
                            return rating.getLetzteAuswertung();
                        case 5:
                            return rating.getGewerteteBoards();
                    }
                }
            }
            // Reached for column indices outside 0 to 10.
            return null;
        }

    }

}
