/*
 * Shows the main collector of the current settlement in a scroll pane and offers two actions:
 * adding a tournament by hand, and printing for the player selected in the pane. The buttons are
 * not placed here. Callers add them to a shared button panel through updateButtonPanel, which also
 * disables adding while the settlement is closed. refresh only forwards to the scroll pane.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel, das den Hauptsammler-Tab darstellt und die Aktionen zum Nacherfassen von Turnieren
 * und zum Drucken beinhaltet.
 *
 */
public class HauptsammlerPanel extends JPanel {

	private final MPVerwaltungPanel mpPanel;
	private final SammlerInternScrollPane hauptsammlerScrollPane;
	private final JButton nacherfassenButton;
	private final JButton druckenButton;

	public HauptsammlerPanel(MPVerwaltungPanel mpPanel, Class<? extends MPWertung> mpWertungClass, boolean mitExternenZertifikaten) {
		this.mpPanel = mpPanel;

		setLayout(new BorderLayout());
		hauptsammlerScrollPane = new SammlerInternScrollPane(mpPanel.getAbrechnung().getHauptsammler(), mpPanel, mpWertungClass, mitExternenZertifikaten);
		add(hauptsammlerScrollPane, BorderLayout.CENTER);
		nacherfassenButton = new JButton(new AbstractAction(Masterpoints.ADD_TOURNAMENT()) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The closed check is repeated on each click because the button's enabled state is
				// only set when updateButtonPanel runs and can be out of date.
				if (!HauptsammlerPanel.this.mpPanel.getAbrechnung().isAbgeschlossen()) {
					HauptsammlerPanel.this.mpPanel.configManuellErfasstesTurnier(null);
				}
			}

		});

		druckenButton = new JButton(new AbstractAction(Basic.PRINT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Spieler spieler = hauptsammlerScrollPane.getSelectedSpieler();
				HauptsammlerPanel.this.mpPanel.drucken(spieler);
			}
		});
	}

	/**
	 * Aktualisiere die View mit allen aktuellen Daten.
	 */
	public void refresh() {
		hauptsammlerScrollPane.refresh();
	}

	public void updateButtonPanel(ButtonPanel buttonPanel) {
		buttonPanel.add(nacherfassenButton);
		buttonPanel.add(druckenButton);

		// Reflects the settlement state at the moment of this call only; later closing does not
		// disable the button by itself.
		nacherfassenButton.setEnabled(!mpPanel.getAbrechnung().isAbgeschlossen());
	}
}
