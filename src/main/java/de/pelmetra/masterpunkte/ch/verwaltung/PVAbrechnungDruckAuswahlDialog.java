/*
 * Asks which Points Verts report to print. The constructor builds three titled groups of radio
 * buttons, selects the first one and shows the dialog itself. OK maps the selected button to an
 * Auswahl value and closes the dialog. Cancel closes it without setting a value, so getResult then
 * returns null. Read getResult after the dialog has closed; before that it is null.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.i18n.Masterpoints;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PVAbrechnungDruckAuswahlDialog extends CenteredDialog {
	/**
	 * Stays null until OK is pressed.
	 */
	private Auswahl result;

	public enum Auswahl {
		ABRECHNUNG_KOMPLETT, ABRECHNUNG_ZUSAMMENFASSUNG, GASTSAMMLER_KOMPLETT, GASTSAMMLER_ZUSAMMENFASSUNG,
		UEBERSICHT_ALLE, UEBERSICHT_SPIELER
	}
	
	private final JRadioButton abrechnungKomplettButton, abrechnungZusammenfassungButton;
	private final JRadioButton gastsammlerKomplettButton, gastsammlerZusammenfassungButton;
	private final JRadioButton uebersichtAlleButton;
	/**
	 * Not final because it exists only when a player was passed in.
	 */
	private JRadioButton uebersichtSpielerButton;

	public PVAbrechnungDruckAuswahlDialog(Spieler selectedSpieler) {
		// A huge maximum size lets each group stretch to the full width of the vertical BoxLayout
		// instead of staying at its preferred width.
		final Dimension maxDim = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
			
		setTitle(Masterpoints.REPORT_SELECTION());
		setLayout(new BorderLayout());
		
		JPanel auswahlPanel = new JPanel();
		auswahlPanel.setLayout(new BoxLayout(auswahlPanel, BoxLayout.Y_AXIS));
		// One group spans all three panels, so only one report in the whole dialog can be selected
		// at a time.
		final ButtonGroup bg = new ButtonGroup();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(Masterpoints.PRINT_SUMMATION_MAIN_COLLECTORS_TITLE()));
		abrechnungKomplettButton = new JRadioButton(Masterpoints.PRINT_COMPLETE_SUMMATION(Masterpoints.MAIN_COLLECTORS()));
		abrechnungZusammenfassungButton = new JRadioButton(Masterpoints.PRINT_SUMMARY());
		bg.add(abrechnungKomplettButton);
		bg.add(abrechnungZusammenfassungButton);
		panel.add(abrechnungKomplettButton);
		panel.add(abrechnungZusammenfassungButton);
		panel.setMaximumSize(maxDim);
		auswahlPanel.add(panel);
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(Masterpoints.PRINT_SUMMATION_GUEST_COLLECTORS_TITLE()));
		gastsammlerKomplettButton = new JRadioButton(Masterpoints.PRINT_COMPLETE_SUMMATION(Masterpoints.GUEST_COLLECTORS()));
		gastsammlerZusammenfassungButton = new JRadioButton(Masterpoints.PRINT_SUMMARY());
		bg.add(gastsammlerKomplettButton);
		bg.add(gastsammlerZusammenfassungButton);
		panel.add(gastsammlerKomplettButton);
		panel.add(gastsammlerZusammenfassungButton);
		panel.setMaximumSize(maxDim);
		auswahlPanel.add(panel);
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(Masterpoints.PRINT_RESULT_LIST_TITLE()));
		uebersichtAlleButton = new JRadioButton(Masterpoints.PRINT_RESULT_LIST());
		bg.add(uebersichtAlleButton);
		panel.add(uebersichtAlleButton);
		// The per-player list is offered only when a player is selected, and that player's display
		// text goes into the label.
		if (selectedSpieler != null) {
			uebersichtSpielerButton = new JRadioButton(Masterpoints.PRINT_RESULT_LIST_FOR()+": "+selectedSpieler.getDarstellung());
			bg.add(uebersichtSpielerButton);
			panel.add(uebersichtSpielerButton);
		}
		panel.setMaximumSize(maxDim);
		auswahlPanel.add(panel);
		
		// Preselecting the first option means OK always finds a selected button, because a button
		// group cannot be cleared by clicking.
		abrechnungKomplettButton.setSelected(true);
		
		add(auswahlPanel, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				PVAbrechnungDruckAuswahlDialog.this.accept();
			}
		});
		
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
				
		add(buttonPanel, BorderLayout.SOUTH);
		
		// Shown last, after every component has been added.
		showCentered();
	}
	
	public Auswahl getResult() { return result; }
	
	private void accept() {
		// The first selected button in the order checked decides the result. Since the group
		// allows only one selection, the order does not matter in practice, and null is the
		// fallback when no button matches.
		result = (abrechnungKomplettButton.isSelected() ? Auswahl.ABRECHNUNG_KOMPLETT :
			abrechnungZusammenfassungButton.isSelected() ? Auswahl.ABRECHNUNG_ZUSAMMENFASSUNG :
			(gastsammlerKomplettButton != null && gastsammlerKomplettButton.isSelected()) ? Auswahl.GASTSAMMLER_KOMPLETT :
			(gastsammlerZusammenfassungButton != null && gastsammlerZusammenfassungButton.isSelected()) ? Auswahl.GASTSAMMLER_ZUSAMMENFASSUNG :
			uebersichtAlleButton.isSelected() ? Auswahl.UEBERSICHT_ALLE : 
			(uebersichtSpielerButton != null && uebersichtSpielerButton.isSelected()) ? Auswahl.UEBERSICHT_SPIELER : null);
	
		dispose();
	}
}
