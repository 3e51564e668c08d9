/*
 * Abstract tab that shows the tournament results of an Abrechnung in a table, with the Abrechnung
 * data panel above it. Subclasses supply the table, and may replace the data panel, through
 * factory methods that the constructor calls. A selection listener enables the delete action only
 * while rows are selected. Deleting asks for confirmation, removes each selected result from the
 * Abrechnung and refreshes the whole MPVerwaltungPanel.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class TurnierlistePanel extends JPanel {

    private final MPVerwaltungPanel mpPanel;
    private final TurnierlisteTable turnierTable;
    private final AbrechnungsdatenPanel datenPanel;
    private final JButton druckenButton, loeschenButton;
    private final Action loeschenAction = new AbstractAction(Actions.DELETE()) {

	@Override
	public void actionPerformed(ActionEvent e) {
	    loeschen();
	}

    };

    public TurnierlistePanel(MPVerwaltungPanel mpPanel) {
	this.mpPanel = mpPanel;
	setLayout(new BorderLayout());
	// The factory runs inside this constructor, so subclass overrides run before the subclass's
	// own fields are set.
	this.turnierTable = createTurnierlisteTable(mpPanel);
	turnierTable.getSelectionModel().addListSelectionListener(
	    new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
		    boolean isEmpty = turnierTable.getSelectedMPErgebnisse()
		        .isEmpty();
		    loeschenAction.setEnabled(!isEmpty);
		}

	    });
	this.datenPanel = createAbrechnungsdatenPanel(mpPanel);
	add(new JScrollPane(turnierTable), BorderLayout.CENTER);
	add(datenPanel, BorderLayout.NORTH);
	druckenButton = new JButton(new AbstractAction(Basic.PRINT()) {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		TurnierlistePanel.this.mpPanel.drucken(null);
	    }

	});
	// Starts disabled because no row is selected yet. From then on the listener above keeps this
	// state in step with the selection.
	loeschenAction.setEnabled(false);
	loeschenButton = new JButton(loeschenAction);
    }

    protected abstract TurnierlisteTable createTurnierlisteTable(
	MPVerwaltungPanel mpPanel);

    protected AbrechnungsdatenPanel createAbrechnungsdatenPanel(
	MPVerwaltungPanel mpPanel) {
	return new AbrechnungsdatenPanel(mpPanel);
    }

    /**
     * Uses the singular confirmation text for one result and the counted one otherwise, for
     * example "3" for three rows. Only the YES answer deletes anything.
     */
    private void loeschen() {
	List<MPTurnierErgebnis> selected = turnierTable.getSelectedMPErgebnisse();
	if (selected.isEmpty())
	    return;
	String message = selected.size() == 1 ? Masterpoints
	    .CONFIRM_DELETE1()
	    : Masterpoints.CONFIRM_DELETE2(selected.size());
	if (JOptionPane.showConfirmDialog(this, message,
	    Masterpoints.DELETE_POINTS(), JOptionPane.YES_NO_OPTION,
	    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
	    for (MPTurnierErgebnis ergebnis : selected) {
		mpPanel.getAbrechnung().removeTurnierErgebnisFile(ergebnis);
	    }
	    // Refreshes the owning panel once after all removals rather than after each one.
	    mpPanel.refresh();
	}
    }

    public void refresh() {
	turnierTable.refresh();
	datenPanel.refresh();
    }

    /**
     * The delete button is offered only while the Abrechnung is not abgeschlossen. The print
     * button is always offered.
     */
    public void updateButtonPanel(ButtonPanel buttonPanel) {
	if (!mpPanel.getAbrechnung().isAbgeschlossen())
	    buttonPanel.add(loeschenButton);
	buttonPanel.add(druckenButton);
    }

}
