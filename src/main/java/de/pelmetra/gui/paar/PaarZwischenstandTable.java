/*
 * Shows the running standings of one session (durchgang) of a pair or individual tournament as a
 * six-column, read-only table. The constructor builds a fixed column model. Column widths and row
 * height come from measuring prototype values with the shared renderers, and the subclass supplies
 * the model. The model keeps a sorted result list that it rebuilds on demand. While the table is
 * displayable, the model listens for result changes, rebuilds on the Swing event thread, and
 * repacks the desktop frames whenever the row count changes. Subclasses decide which results are
 * listed and where the listener is registered.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.UIProperties;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.score.ErgebnisEvent;
import de.pelmetra.score.ErgebnisListener;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.EnhancedTable;
import de.pelmetra.util.swing.TableCellAlignRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class PaarZwischenstandTable extends EnhancedTable {

    /**
     * Model column indices. The column model built in the constructor, getColumnCount and the
     * switch in getValueAt all rely on these values 0 to 5.
     */
    private static final int RANG_COL = 0;

    private static final int PAAR_NR_COL = 1;

    private static final int NAMEN_COL = 2;

    private static final int ERGEBNIS_COL = 3;

    private static final int MP_ZWISCHENSTAND_COL = 4;

    private static final int BASIS_COL = 5;

    private static Font boldFont = Styler.get().getBoldFont();

    private final ZwischenstandTableModel model;

    private final Durchgang durchgang;

    /**
     * Right-aligned, padded by half the font size and shown bold. Integer ranks are turned into
     * rank text, while the null that getValueAt returns for tied rows passes through unchanged and
     * leaves the cell empty.
     */
    private static TableCellRenderer rangRenderer = new TableCellAlignRenderer(
	    SwingConstants.RIGHT, UIProperties.getFontSize() / 2) {

	@Override
	protected Object convert(Object value) {
	    if (value instanceof Integer) {
		return Result.RANK_NUMBER((Integer) value);
	    }

	    return value;
	}

	@Override
	protected void adapt(JLabel label) {
	    label.setFont(boldFont);
	}
    };

    private static TableCellRenderer paarNrRenderer = new TableCellAlignRenderer(
	    SwingConstants.CENTER) {

	@Override
	protected void adapt(JLabel label) {
	    label.setFont(boldFont);
	}

    };

    private static TableCellRenderer rightPadRenderer = new TableCellAlignRenderer(
	    SwingConstants.RIGHT, UIProperties.getFontSize() / 2);

    private static TableCellRenderer leftPadRenderer = new TableCellAlignRenderer(
	    SwingConstants.LEFT, UIProperties.getFontSize() / 2);

    protected PaarZwischenstandTable(Durchgang durchgang) {
	this.durchgang = durchgang;
	setAutoAdaptRows(false);
	setAutoAdapt(false);
	// The model comes from the subclass and is kept in a final field, so adapt, addNotify and the
	// header action can reach it.
	model = createModel(durchgang);

	setFont(Styler.get().getDefaultFont());

	// Must come before setModel, otherwise JTable would generate default columns from the model
	// and replace the hand-built column model.
	setAutoCreateColumnsFromModel(false);

	TableColumnModel cm = new DefaultTableColumnModel();

	int pad = UIProperties.getFontSize() / 2;

	// Prototypwerte zur Bestimmung der Spaltenbreiten
	Dimension rangDim = Utilities.getPrototypeDim(this, rangRenderer, 199);
	Dimension paarDim = Utilities.getPrototypeDim(this, paarNrRenderer, 9999);
	Dimension namenDim = Utilities.getPrototypeDim(this, leftPadRenderer, "Frau Prof. Schneidewohl-Squeezenie - Frau Prof. Doppelsqueeze-\u00dcberstich");
	Dimension ergebnisDim = Utilities.getPrototypeDim(this, rightPadRenderer, "-999,99");
	Dimension basisDim = Utilities.getPrototypeDim(this, rightPadRenderer, 99);

	// Each width is the prototype's rendered width plus half the font size. For example, a 40 px
	// prototype at font size 12 gives 46 px, and the centered pair number gets the padding twice,
	// giving 52 px.
	int rangWidth = rangDim.width + pad;
	int paarWidth = paarDim.width + 2 * pad;
	int namenWidth = namenDim.width + pad;
	int ergebnisWidth = ergebnisDim.width + pad;
	int basisWidth = basisDim.width + pad;

	// All rows share one height: the tallest of the five measured prototypes.
	int rowHeight = Math.max(rangDim.height, Math.max(paarDim.height,
		Math.max(namenDim.height,
			Math.max(ergebnisDim.height, basisDim.height))));

	TableColumn rangColumn = new TableColumn(RANG_COL, rangWidth);
	TableColumn paarNrColumn = new TableColumn(PAAR_NR_COL, paarWidth);
	TableColumn namenColumn = new TableColumn(NAMEN_COL, namenWidth);
	TableColumn ergebnisColumn = new TableColumn(
		ERGEBNIS_COL, ergebnisWidth);
	// The running total column reuses the result column's width.
	TableColumn mpZwischenstandColumn = new TableColumn(
		MP_ZWISCHENSTAND_COL, ergebnisWidth);
	TableColumn	basisColumn = new TableColumn(
		BASIS_COL, basisWidth);

	rangColumn.setMinWidth(rangWidth);
	paarNrColumn.setMinWidth(paarWidth);
	// The name column may shrink to a quarter of its prototype width; the other columns cannot go
	// below their full prototype widths.
	namenColumn.setMinWidth(namenWidth / 4); //Nicht unter sinnvolle Breite
	ergebnisColumn.setMinWidth(ergebnisWidth);
	mpZwischenstandColumn.setMinWidth(ergebnisWidth);
	basisColumn.setMinWidth(basisWidth);

	cm.addColumn(rangColumn);
	cm.addColumn(paarNrColumn);
	cm.addColumn(namenColumn);
	cm.addColumn(ergebnisColumn);
	cm.addColumn(mpZwischenstandColumn);
	cm.addColumn(basisColumn);

	setModel(model);
	setColumnModel(cm);

	rangColumn.setHeaderValue(Result.RANK());
	paarNrColumn.setHeaderValue(Terms.NR());
	// Individual tournaments label the column as names, all other tournament kinds as pairs.
	namenColumn.setHeaderValue(durchgang.getGruppe().getTurnier().getArt() == Turnierart.INDIVIDUAL
		? Terms.NAME() : BridgeTerms.PAIR());

	// adaptHeader looks these two columns up through getColumn by identifier, so the identifiers
	// must be set before it is called.
	ergebnisColumn.setIdentifier(ERGEBNIS_COL);
	mpZwischenstandColumn.setIdentifier(MP_ZWISCHENSTAND_COL);
	adaptHeader();

	basisColumn.setHeaderValue("#");

	setTableHeaderAlignment(SwingConstants.CENTER);

	rangColumn.setCellRenderer(rangRenderer);
	paarNrColumn.setCellRenderer(paarNrRenderer);
	namenColumn.setCellRenderer(leftPadRenderer);
	ergebnisColumn.setCellRenderer(rightPadRenderer);
	mpZwischenstandColumn.setCellRenderer(rightPadRenderer);
	basisColumn.setCellRenderer(rightPadRenderer);

	// Selection and focus are switched off, so the table only displays data.
	setRowHeight(rowHeight);
	setRowSelectionAllowed(false);
	setColumnSelectionAllowed(false);
	setCellSelectionEnabled(false);
	setFocusable(false);

	setMinimumScrollableHeight(50);

	adaptTableColumns();
    }

    protected abstract ZwischenstandTableModel createModel(Durchgang durchgang);

    /**
     * Copies the units of the group's current scoring method into the two result headers; it can
     * be called again to refresh them.
     */
    public void adaptHeader() {
	PaarScoreverfahren sv = durchgang.getGruppe().getScoreverfahren();

	getColumn(ERGEBNIS_COL).setHeaderValue(
		sv.getErgebnisEinheitNormiert());
	getColumn(MP_ZWISCHENSTAND_COL).setHeaderValue(
			sv.getErgebnisEinheitSummiert());
    }

    /**
     * Rebuilds the sorted list with a change event, then lets the table readjust.
     */
    public void adapt() {
	model.update(true);
	adaptTable();
    }

    @Override
    public void removeNotify() {
	super.removeNotify();
	model.removeNotify();
    }

    @Override
    public void addNotify() {
	super.addNotify();
	model.addNotify();
    }

    @Override
    protected List<Action> getHeaderContextActions(MouseEvent e,
	    int modelColumnIndex) {
	List<Action> actionList = super.getHeaderContextActions(e,
		modelColumnIndex);

	if (modelColumnIndex == NAMEN_COL) {
	    actionList.add(new AbstractAction(model.vollerName ? Layout
		    .SHOW_LAST_NAMES() : Layout.SHOW_FULL_NAMES()) {
		@Override
		public void actionPerformed(ActionEvent e) {
		    model.setVollerName(!model.vollerName);
		    durchgang.getDesktop().packFrames();
		}
	    });
	}

	return actionList;
    }

    /**
     * Holds the sorted result list behind the rows. The list is filled by update, which addNotify
     * calls once the table is displayable.
     */
    protected abstract class ZwischenstandTableModel extends AbstractTableModel {
	private List<? extends PaarErgebnis> ergebnisListe;

	/**
	 * Starts from the stored preference; setVollerName writes changes back to it.
	 */
	private boolean vollerName = NamenPreferences
		.isVollerNameZwischenstand();

	/**
	 * Row count at the last update, used only to detect a change in size.
	 */
	private int rowCount;

	private boolean updateQueued;

	/**
	 * Coalesces bursts of result events. The first event sets updateQueued and schedules one
	 * update on the event thread, and later events are dropped until it runs. The flag is cleared
	 * just before the update, so a change arriving during it schedules another.
	 */
	private final ErgebnisListener ergebnisListener = new ErgebnisListener() {
	    public void ergebnisGeaendert(
		    ErgebnisEvent ergEvt_p) {
		if (!updateQueued) {
		    updateQueued = true;
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    updateQueued = false;
			    update(true);
			}
		    });
		}
	    }
	};

	/**
	 * Fetches a freshly sorted list and fires a full data change when asked. It repacks the
	 * desktop frames only when the number of rows differs from the last update, for example going
	 * from 12 to 13 pairs.
	 */
	protected void update(boolean shouldFire) {
	    ergebnisListe = getSortierteErgebnisListe();

	    if (shouldFire)
		fireTableDataChanged();

	    if (rowCount != ergebnisListe.size()) {
		rowCount = ergebnisListe.size();

		durchgang.getDesktop().packFrames();
	    }
	}

	protected abstract List<? extends PaarErgebnis> getSortierteErgebnisListe();

	/**
	 * Does nothing if the value equals the current one; otherwise stores it, saves it as the
	 * preference and redraws all cells.
	 */
	public void setVollerName(boolean val) {
	    if (val != vollerName) {
		vollerName = val;
		NamenPreferences.setVollerNameZwischenstand(val);
		fireTableDataChanged();
	    }
	}

	public void removeNotify() {
	    unregisterErgebnisListener(ergebnisListener);
	}

	public void addNotify() {
	    // Unregistering first keeps a repeated addNotify from registering the same listener twice,
	    // and the following update picks up any changes made while detached.
	    unregisterErgebnisListener(ergebnisListener);
	    registerErgebnisListener(ergebnisListener);
	    update(true);
	}

	protected abstract void registerErgebnisListener(
		ErgebnisListener ergebnisListener);

	protected abstract void unregisterErgebnisListener(
		ErgebnisListener ergebnisListener);

	public int getRowCount() {
	    return ergebnisListe.size();
	}

	public int getColumnCount() {
	    // Matches the six column constants.
	    return 6;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    PaarErgebnis erg = ergebnisListe.get(rowIndex);

	    switch (columnIndex) {
	    // Shows the rank only on the first row of a tie. With two results both ranked 3 at row
	    // indices 2 and 3, index 2 gives 3 == 3 and shows 3, while index 3 gives 3 != 4 and
	    // returns null, leaving the cell blank.
	    case RANG_COL:
		int rang = erg.getRangAb();
		return rang == rowIndex + 1 ? Integer.valueOf(rang) : null;
	    case PAAR_NR_COL:
		return erg.getPaar().getNummer();
	    case NAMEN_COL:
		return erg.getPaar().toString(vollerName);
	    case ERGEBNIS_COL:
		return erg.getErgebnis().formatted();
	    case MP_ZWISCHENSTAND_COL:
		// The running total is formatted with the scoring method's display decimals, passed as
		// both arguments.
		int scale = durchgang.getGruppe().getScoreverfahren().getErgebnisSummiertAnzeigeNachkommastellen();
		return erg.getGesamtpunkte().formatted(scale, scale);
	    // The remaining index, BASIS_COL, shows the number of scores counted for the result.
	    default:
		return erg.getAnzahlWertungen();
	    }
	}
    }
}
