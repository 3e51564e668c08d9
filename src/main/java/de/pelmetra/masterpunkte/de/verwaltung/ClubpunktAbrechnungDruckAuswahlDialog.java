/*
 * Builds a dialog of titled radio-button groups for choosing one report to print. The choices are
 * a complete billing or a summary, the same for guest collectors, and a result list for everyone
 * or for one player. All buttons share one ButtonGroup, so exactly one option is selected, and the
 * first is preselected. The guest-collector group appears only outside a bridge trip when guest
 * collectors are kept separate. The per-player option appears only when a player is given. The
 * constructor shows the dialog itself, and OK maps the selected button to an Auswahl value that
 * getResult returns.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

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

public class ClubpunktAbrechnungDruckAuswahlDialog extends CenteredDialog {

	/**
	 * There is one constant per radio button; which constants can occur depends on the buttons
	 * built.
	 */
	public static enum Auswahl {
		ABRECHNUNG_KOMPLETT, ABRECHNUNG_ZUSAMMENFASSUNG, GASTSAMMLER_KOMPLETT, GASTSAMMLER_ZUSAMMENFASSUNG, UEBERSICHT_ALLE, UEBERSICHT_SPIELER;
	}

	private final JRadioButton abrechnungKomplettButton;
	private final JRadioButton abrechnungZusammenfassungButton;
	/**
	 * The non-final buttons stay null when their option is not built, so accept must check them
	 * for null.
	 */
	private JRadioButton gastsammlerKomplettButton;
	private JRadioButton gastsammlerZusammenfassungButton;
	private final JRadioButton uebersichtAlleButton;
	private JRadioButton uebersichtSpielerButton;

	/**
	 * This stays null unless OK is pressed; cancelling leaves it null.
	 */
	private Auswahl result;

	public ClubpunktAbrechnungDruckAuswahlDialog(Spieler selectedSpieler, boolean isBridgereise, boolean isGastsammlerSeparat) {
		super();
		// A huge maximum size lets the vertical BoxLayout stretch each titled panel to the full
		// dialog width.
		final Dimension maxDim = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

		setTitle(Masterpoints.REPORT_SELECTION());
		setLayout(new BorderLayout());

		JPanel auswahlPanel = new JPanel();
		auswahlPanel.setLayout(new BoxLayout(auswahlPanel, BoxLayout.Y_AXIS));

		// A single group across all panels makes the choices mutually exclusive dialog-wide, not
		// just within one panel.
		ButtonGroup buttonGroup = new ButtonGroup();

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// The title names main collectors only when a guest group follows; for example,
		// isBridgereise false and isGastsammlerSeparat true gives the main-collector title.
		panel.setBorder(BorderFactory.createTitledBorder((! isBridgereise && isGastsammlerSeparat)
				? Masterpoints.PRINT_SUMMATION_MAIN_COLLECTORS_TITLE() : Masterpoints.PRINT_SUMMATION_TITLE()));
		// On a bridge trip the label says participants; otherwise it says main collectors when
		// guests are separate, and collectors when they are not.
		abrechnungKomplettButton = new JRadioButton(Masterpoints.PRINT_COMPLETE_SUMMATION(
				isBridgereise ? Masterpoints.PARTICIPANTS() : (isGastsammlerSeparat
						? Masterpoints.MAIN_COLLECTORS() : Masterpoints.COLLECTORS())));
		abrechnungZusammenfassungButton = new JRadioButton(Masterpoints.PRINT_SUMMARY());
		buttonGroup.add(abrechnungKomplettButton);
		buttonGroup.add(abrechnungZusammenfassungButton);
		panel.add(abrechnungKomplettButton);
		panel.add(abrechnungZusammenfassungButton);
		panel.setMaximumSize(maxDim);
		auswahlPanel.add(panel);

		if (! isBridgereise && isGastsammlerSeparat) {
			panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(BorderFactory.createTitledBorder(Masterpoints.PRINT_SUMMATION_GUEST_COLLECTORS_TITLE()));
			gastsammlerKomplettButton = new JRadioButton(Masterpoints.PRINT_COMPLETE_SUMMATION(Masterpoints.GUEST_COLLECTORS()));
			gastsammlerZusammenfassungButton = new JRadioButton(Masterpoints.PRINT_SUMMARY());
			buttonGroup.add(gastsammlerKomplettButton);
			buttonGroup.add(gastsammlerZusammenfassungButton);
			panel.add(gastsammlerKomplettButton);
			panel.add(gastsammlerZusammenfassungButton);
			panel.setMaximumSize(maxDim);
			auswahlPanel.add(panel);
		}

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(Masterpoints.PRINT_RESULT_LIST_TITLE()));
		uebersichtAlleButton = new JRadioButton(Masterpoints.PRINT_RESULT_LIST());
		buttonGroup.add(uebersichtAlleButton);
		panel.add(uebersichtAlleButton);
		// The player's display text is appended to the label, for example "…: " followed by
		// getDarstellung().
		if (selectedSpieler != null) {
			uebersichtSpielerButton = new JRadioButton(Masterpoints.PRINT_RESULT_LIST_FOR()
					+ ": " + selectedSpieler.getDarstellung());
			buttonGroup.add(uebersichtSpielerButton);
			panel.add(uebersichtSpielerButton);
		}
		panel.setMaximumSize(maxDim);
		auswahlPanel.add(panel);

		// Preselecting the first button means OK normally yields a non-null result.
		abrechnungKomplettButton.setSelected(true);

		add(auswahlPanel, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override public void actionPerformed(final ActionEvent e) {
				ClubpunktAbrechnungDruckAuswahlDialog.this.accept();
			}});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override public void actionPerformed(final ActionEvent e) {
				dispose();
			}});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// Showing comes last, after all components and the button row have been added.
		showCentered();
	}

	public Auswahl getResult() {
		return result;
	}

	private void accept() {
		// The buttons are tested top to bottom; because the group allows one selection, the first
		// selected button decides. The optional buttons are null-checked because they may not
		// exist.
		result = abrechnungKomplettButton.isSelected() ? Auswahl.ABRECHNUNG_KOMPLETT
				: (abrechnungZusammenfassungButton.isSelected() ? Auswahl.ABRECHNUNG_ZUSAMMENFASSUNG
				: (gastsammlerKomplettButton != null && gastsammlerKomplettButton.isSelected() ? Auswahl.GASTSAMMLER_KOMPLETT
				: (gastsammlerZusammenfassungButton != null && gastsammlerZusammenfassungButton.isSelected() ? Auswahl.GASTSAMMLER_ZUSAMMENFASSUNG
				: (uebersichtAlleButton.isSelected() ? Auswahl.UEBERSICHT_ALLE
				: ((uebersichtSpielerButton != null && uebersichtSpielerButton.isSelected()) ? Auswahl.UEBERSICHT_SPIELER
				: null)))));
		dispose();
	}

}
