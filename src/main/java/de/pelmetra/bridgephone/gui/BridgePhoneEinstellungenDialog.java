/*
 * Shows a settings dialog for the BridgePhone link that loads the polling interval, the
 * auto-delete period and the database path from BridgePhonePreferences into controls. The
 * constructor builds the controls, adds OK and Cancel buttons and only then shows the dialog. OK
 * writes the interval and the deletion period back through einstellungenSpeichern before closing,
 * while Cancel just closes. The path button works apart from OK and Cancel: it calls readBPPath at
 * once and refreshes the read-only path field from the preferences.
 */
package de.pelmetra.bridgephone.gui;

import de.pelmetra.i18n.BridgePhone;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgePhonePreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog zur Konfiguration der BridgePhone-Kommunikation
 */
public class BridgePhoneEinstellungenDialog extends CenteredDialog {

	private JCheckBox autoLoeschen;
	private JComboBox<String> abrufIntervall;
	private IntSpinner loeschfrist;
	private JTextField bpTextField;

	/**
	 * Values line up by position with the combo labels ½, 1, 2 and 5 seconds, so one index serves
	 * both lists; for example, a stored 2000 gives index 2, which selects "2 sec".
	 */
	private final List<Integer> abrufIntervallList = Arrays.asList(500, 1000, 2000, 5000);

	public BridgePhoneEinstellungenDialog() {
		setAutoResizing(true);

		setTitle(BridgePhone.BRIDGEPHONE_SETTINGS());
		setLayout(new BorderLayout());

		add(getBridgePhonePanel(), BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		// Ok, Abbrechen
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			public void actionPerformed(ActionEvent e) {
				einstellungenSpeichern();
				dispose();
			}
		});
		buttonPanel.add(okButton);
		JButton closeButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Pressing Cancel skips the input verifier of the focused control, so the dialog can close
		// even while a spinner holds an entry that would not pass verification.
		closeButton.setVerifyInputWhenFocusTarget(false);
		buttonPanel.add(closeButton);

		add(buttonPanel, BorderLayout.SOUTH);

		// Showing comes last so that every component and action is in place before the dialog
		// appears.
		showCentered();
	}

	private JPanel getBridgePhonePanel() {
		JPanel tabPanel = new JPanel(new GridBagLayout());
		// innerer Rahmen
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;

		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 2;

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridy = 0;
		c1.gridx = 0;
		c1.fill = GridBagConstraints.HORIZONTAL;
		panel.setBorder(BorderFactory.createTitledBorder(Terms.CONFIGURATION()));

		// Abruf-Intervall
		JPanel innerPanel = new JPanel(new FlowLayout());
		innerPanel.add(new JLabel(Bridgemate.FREQUENCY()));
		abrufIntervall = new JComboBox<>(new String[]{"½ " + Terms.SEC(), "1 " + Terms.SEC(), "2 " + Terms.SEC(),
				"5 " + Terms.SEC()});
		// A stored interval that is not in the list gives -1, and the combo then keeps its default
		// first entry, the half-second one.
		int index = abrufIntervallList.indexOf(BridgePhonePreferences.getAbrufIntervall());
		if (index >= 0)
			abrufIntervall.setSelectedIndex(index);
		innerPanel.add(abrufIntervall);

		panel.add(innerPanel, c1);
		c1.gridy++;

		// Auto-Löschen
		innerPanel = new JPanel(new FlowLayout());
		int tage = BridgePhonePreferences.getLoeschfristTage();
		// A period of 0 or less means auto-delete is off, and the checkbox starts unchecked.
		autoLoeschen = new JCheckBox(Bridgemate.AUTO_DELETE_1(), tage > 0);
		// When deletion is on, the stored days are clamped to [30, 999], so 10 becomes 30 and 1200
		// becomes 999; when it is off, the spinner offers 90.
		loeschfrist = new IntSpinner(tage > 0 ? Math.min(Math.max(tage, 30), 999) : 90, 30, 999);
		loeschfrist.setStepSize(30);
		loeschfrist.setEnabled(autoLoeschen.isSelected());
		// The listener keeps the spinner's enabled state tied to the checkbox on every toggle,
		// matching the state set just above.
		autoLoeschen.addItemListener(e -> loeschfrist.setEnabled(autoLoeschen.isSelected()));
		innerPanel.add(autoLoeschen);
		innerPanel.add(loeschfrist);
		innerPanel.add(new JLabel(Bridgemate.AUTO_DELETE_2()));
		panel.add(innerPanel, c1);
		c1.gridy++;

		// BCS-Datenbank-Verzeichnis
		innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.insets = new Insets(5, 5, 5, 5);
		c2.fill = GridBagConstraints.NONE;
		c2.anchor = GridBagConstraints.WEST;
		c2.gridy = 0;
		c2.gridx = 0;
		JButton bcsButton = new JButton(new AbstractAction(BridgePhone.BPCS() + ":") {
			public void actionPerformed(ActionEvent e) {
				// The preference is changed here, not in einstellungenSpeichern, so Cancel does
				// not undo a path chosen with this button.
				BridgePhonePreferences.readBPPath();
				BridgePhoneEinstellungenDialog.this.updateBCSTextField();
			}
		});
		innerPanel.add(bcsButton, c2);
		c2.gridx++;
		c2.fill = GridBagConstraints.HORIZONTAL;
		c2.weightx = 1.0;
		bpTextField = new JTextField();
		bpTextField.setEditable(false);
		updateBCSTextField();
		innerPanel.add(bpTextField, c2);
		panel.add(innerPanel, c1);
		tabPanel.add(panel, c);

		return tabPanel;
	}

	private void updateBCSTextField() {
		File bpFile = BridgePhonePreferences.getBPPath();
		// When no path is stored, the field is cleared instead of showing "null".
		bpTextField.setText(bpFile != null ? bpFile.getAbsolutePath() : "");
	}

	private void einstellungenSpeichern() {
		BridgePhonePreferences.setAbrufIntervall(abrufIntervallList.get(abrufIntervall.getSelectedIndex()));
		// An unchecked box is saved as 0, which the panel's `tage > 0` test reads back as
		// auto-delete being off.
		BridgePhonePreferences.setLoeschfristTage(autoLoeschen.isSelected() ? loeschfrist.value() : 0);
	}
}
