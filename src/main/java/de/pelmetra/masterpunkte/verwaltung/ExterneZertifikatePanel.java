/*
 * Shows the external collectors for one rating class in a SammlerExternScrollPane and offers a
 * print button, which the owner places in its shared button bar through updateButtonPanel. When
 * printing, it passes null to the owner instead of a selected player.
 */
package de.pelmetra.masterpunkte.verwaltung;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ExterneZertifikatePanel extends JPanel {

	
	private final MPVerwaltungPanel mpPanel;
	private final SammlerExternScrollPane externScrollPane;
	private final JButton druckenButton;


	public ExterneZertifikatePanel(MPVerwaltungPanel cpPanel, Class<? extends MPWertung> mpWertungClass) {
		mpPanel = cpPanel;

		setLayout(new BorderLayout());
		
		externScrollPane = new SammlerExternScrollPane(cpPanel, mpWertungClass);
		add(externScrollPane, BorderLayout.CENTER);

		druckenButton = new JButton(new AbstractAction(Basic.PRINT()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				mpPanel.drucken(null);
			}
		});
	
	}

	public void refresh() {
		externScrollPane.refresh();
	}

	
	/**
	 * Adds the print button on each call without changing whether it is enabled.
	 */
	public void updateButtonPanel(ButtonPanel buttonPanel) {
		buttonPanel.add(druckenButton);
	}




}
