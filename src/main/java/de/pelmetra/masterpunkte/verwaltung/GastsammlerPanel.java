/*
 * Lists the settlement's guest collectors in a SammlerInternScrollPane and supplies two buttons
 * for the owner's button bar: one to enter a tournament by hand and one to print for the selected
 * guest.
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

public class GastsammlerPanel extends JPanel {

	private final MPVerwaltungPanel cpPanel;
	
	private final SammlerInternScrollPane gastsammlerScrollPane;
	
	private final JButton nacherfassenButton, druckenButton;

	public GastsammlerPanel(MPVerwaltungPanel mpPanel, Class<? extends MPWertung> mpWertungClass) {
		cpPanel = mpPanel;
		setLayout(new BorderLayout());
		
		// Passing false leaves out the club and external columns; the list comes straight from the
		// settlement, so refresh() shows its current contents.
		gastsammlerScrollPane = new SammlerInternScrollPane(mpPanel.getAbrechnung().getGastsammler(), mpPanel, mpWertungClass, false);
		add(gastsammlerScrollPane, BorderLayout.CENTER);

		nacherfassenButton = new JButton(new AbstractAction(Masterpoints.ADD_TOURNAMENT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The closed check repeats the button's disabled state, because that state is only
				// updated when updateButtonPanel runs.
				if (!cpPanel.getAbrechnung().isAbgeschlossen()) {
					cpPanel.configManuellErfasstesTurnier(null);
				}
			}
		});
		
		druckenButton = new JButton(new AbstractAction(Basic.PRINT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This is null when no row is selected and is passed on unchanged.
				Spieler spieler = gastsammlerScrollPane.getSelectedSpieler();
				cpPanel.drucken(spieler);
			}
		});
	}

	public void refresh() {
		gastsammlerScrollPane.refresh();
	}

	public void updateButtonPanel(ButtonPanel buttonPanel) {
		buttonPanel.add(nacherfassenButton);
		buttonPanel.add(druckenButton);
		nacherfassenButton.setEnabled(!cpPanel.getAbrechnung().isAbgeschlossen());
	}
}
