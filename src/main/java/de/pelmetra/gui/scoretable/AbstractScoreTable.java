/*
 * A Swing table base that links a subclass-supplied model and controller for one Gruppe and shows
 * one row object per line. The constructor creates and installs the model, turns off automatic
 * column creation, creates the controller, and only then lets the model build its columns. Key
 * handling swallows the table's own Enter binding and turns Tab during editing into "commit, then
 * move". Cell backgrounds are chosen per row and dimmed for the focused cell. The enclosing scroll
 * pane's viewport size follows the table's preferred size and is recomputed after each data
 * change.
 */
package de.pelmetra.gui.scoretable;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * 
 * @param <P>   Klasse der Daten, die einer Zeile in der Tabelle entsprechen.
 */
public abstract class AbstractScoreTable<P, M extends AbstractScoreTableModel<P, ?>, C extends AbstractScoreTableController<P, ?>> extends JTable {
    
	/**
	 * Shared by every score table and derived once, when the class loads, from the styler's bold
	 * font; the italic variant keeps the bold weight and the same size.
	 */
	protected static final Font font = Styler.get().getBoldFont();
	protected static final Font italicFont = font.deriveFont(Font.BOLD | Font.ITALIC); 

	/**
	 * Makes sure the base scroll-pane setup runs at most once per attachment;
	 * unconfigureEnclosingScrollPane clears it again.
	 */
	private boolean enclosingScrollPaneConfigured;
	
	private final Gruppe gruppe;
	
	protected M model;
	protected C controller;
	
	// ##########################################################################################
	// ### Tabellen-Initialisierung
	// ##########################################################################################
	
	public AbstractScoreTable(Gruppe gruppe) {
	    this.gruppe = gruppe;
	    // Called from this constructor, so a subclass's own instance fields are not yet assigned
	    // while createModel and createController run.
	    model = createModel();
	    setModel(model);
	    
	    // Set after setModel, so later structure changes do not replace the columns that
	    // initColumns adds explicitly.
	    setAutoCreateColumnsFromModel(false);
	    setFont(font);
        setForeground(Color.BLACK);
        setSelectionForeground(Color.BLACK);
        // Created after the model is installed, so createController can already reach it through
        // the model field.
        controller = createController();

		// Runs after font and controller are in place, since each column sizes itself against this
		// table and may raise its row height.
		model.initColumns();
        
		setIntercellSpacing(new Dimension(1, 1));
		// Together with cell selection, exactly one cell is selected, which column key handlers
		// rely on when they use getSelectedRow and getSelectedColumn.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellSelectionEnabled(true);
		
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
		
		putClientProperty("JTable.autoStartsEdit", Boolean.FALSE); // keine Keyboard-Eingabe aktiviert Editor
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); // bei Fokus-Verlust wird die Bearbeitung beendet
		
		// Editor erhaelt den Fokus, wenn die Bearbeitung per Tastendruck gestartet wird
        setSurrendersFocusOnKeystroke(true);
	}

	protected abstract M createModel();
	
	protected abstract C createController();
	
	/**
	 * Ermittle das Board, das fuer die uebergebenen Zeilendaten gueltig ist.
	 */
	protected abstract Board getBoard(P rowObject);


	/**
	 * Returning true marks the key as handled, so no further binding of the table sees it.
	 */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		if (ks.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter-Binding der Tabelle unterdruecken
			return true;
			
		} else if (ks.getKeyCode() == KeyEvent.VK_TAB && isEditing()) {
			// Umschalten in andere Spaltenzelle
			// If editing stops, the same event is dispatched again; on that pass
			// isEditing() is false and the normal Tab binding moves to the next cell.
			if (getCellEditor().stopCellEditing()) {
				processKeyEvent(e);
			}
			// If stopCellEditing refuses the value, Tab is still consumed and the editor stays
			// open on the same cell.
			return true;
		}
		
		return super.processKeyBinding(ks, e, condition, pressed);
	}
	
	public Color getBackground(int row, boolean hasFocus) {
		return hasFocus ? getFocusBackground(row) : getBackground(row);
	}
	
	/**
	 * Default ignores the row; subclasses override it to color rows individually, and both focus
	 * and cell renderers follow that override.
	 */
	public Color getBackground(int row) {
        return getBackground();
    }
	
	public Color getFocusBackground(int row) {
		// The focus color is derived from the row's own color, so per-row coloring stays visible
		// on the focused cell.
		return getFocusColor(getBackground(row));
	}
	
	protected Color getFocusColor(Color col) {
		return Utilities.getDimmedColor(col);
	}

	// ##########################################################################################
	// ### Quelldaten-Ermittlung
	// ##########################################################################################

	public final Gruppe getGruppe() {
		return gruppe;
	}
	
	public final List<? extends P> getRowObjects() {
		return model.getRowObjects();
	}
	
	public final P getRowObject(int index) {
		// The model returns null for an index outside its row list instead of throwing.
		return model.getRowObject(index);
	}
	
	public final Board getBoard(int index) {
		// For an out-of-range index the subclass's getBoard receives null.
		return getBoard(getRowObject(index));
	}
	
	public final Action getRundpassAction() {
		return controller.rundpassAction;
	}
	

    
    public final Action getSpezialScoreAction() {
        return controller.spezialScoreAction;
    }


	// ##########################################################################################
	// ### Konfiguration von ScrollPane
	// ##########################################################################################
	
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// Also refreshes the preferred viewport size, so the scroll pane always asks for the
		// table's full preferred size.
		configureEnclosingScrollPane(); // stellt Dimensionen neu ein
		return super.getPreferredScrollableViewportSize();
	}
	
	@Override
	protected void configureEnclosingScrollPane() {
		// The parent may still be missing on early calls; the base setup is then retried on a
		// later call.
		if (!enclosingScrollPaneConfigured && getParent() != null) {
			enclosingScrollPaneConfigured = true;
			super.configureEnclosingScrollPane();
		}
		// Runs on every call, even after setup, so the viewport grows or shrinks with the row
		// count.
		setPreferredScrollableViewportSize(getPreferredSize());
	}
	
	@Override
	protected void unconfigureEnclosingScrollPane() {
		if (enclosingScrollPaneConfigured) {
			enclosingScrollPaneConfigured = false;
			super.unconfigureEnclosingScrollPane();
		}
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// The controller is attached after the component is realized and detached after Swing's
		// own removal work.
		controller.addNotify();
	}
	
	@Override
	public void removeNotify() {
        super.removeNotify();
		controller.removeNotify();
    }



    // ##########################################################################################
    // ### Daten bearbeiten
    // ##########################################################################################

    /**
     * Daten haben sich geaendert. Tabelle neu anzeigen.
     */
    public void tableDataChanged() {
        if (isEditing()) {
            // Drops the editor without committing, since its row may no longer exist after the
            // change.
            removeEditor(); // Editor zuruecksetzen
        }
        
        model.fireTableDataChanged(); // aktualisiere und repainte Daten
        // The header is refreshed too, because header renderers can reflect data such as
        // vulnerability.
        getTableHeader().resizeAndRepaint(); // aktualisiere Header
        configureEnclosingScrollPane();
    }


    // ##########################################################################################
    // ### Spaltenabbildung anpassen
    // ##########################################################################################

    public void spaltenAnpassen() {
        // The controller's cached structure is reset before the model rebuilds its columns, so
        // nothing uses the old layout.
        controller.resetStructureCache();
        model.spaltenAnpassen();
    }

	// ##########################################################################################
	// ### Model Mapping
	// ##########################################################################################
	
	public int convertColumnIndexToModel(int viewColumnIndex) {
		// Identity mapping: there is no sorting, and column reordering is disabled in the
		// constructor, so view and model indices always match.
		return viewColumnIndex;
	}
	
	public int convertColumnIndexToView(int modelColumnIndex) {
        return modelColumnIndex;
    }
	
	public int convertRowIndexToModel(int viewRowIndex) {
		return viewRowIndex;
	}
	
	public int convertRowIndexToView(int modelRowIndex) {
        return modelRowIndex;
    }
}
