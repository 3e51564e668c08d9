/*
 * Builds and shows a modal-style form that derives a sublicence from the currently installed
 * licence and hands the entered values to SubLizenzFactory. The constructor reads the main licence
 * through Lizenz to fill the form and set its limits: which modules may be offered, whether a full
 * version may be issued, the table ceiling and the default validity dates. The create button
 * collects the fields and calls generiereLizenz, the clear button restores the defaults, and the
 * close button disposes the dialog. The dialog becomes visible at the end of the constructor.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DateTextField;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Zum Sublizenzieren von PelmeTra auf Basis der bestehenden Lizenz.
 *
 */
public class SubLizenzFactoryDialog extends CenteredDialog {
	
	/** Lizenznehmer */
	private final JTextField lizenzNehmerTextField;
	
	/** Gültigkeit Anfangsdatum */
	private final DateTextField gueltigAbTextField;
	
	/** Gültigkeit Enddatum */
	private final DateTextField gueltigBisTextField;
	
	/** Art (Vollversion, Testversion) */
	private final JComboBox<String> artComboBox;
	
	/** Freigeschaltete Modulen */
	private final List<JCheckBox> moduleCheckBoxList;

	/** Zulässige max. Anzahl Tische */
	private final IntSpinner tischeSpinner;
	
	/** Zulässige max. Anzahl Tische unlimitiert */
	private final JCheckBox unlimitierteTischzahlCheckBox;
	
	public SubLizenzFactoryDialog() {
		super();
		setLayout(new BorderLayout());
		setTitle("PelmeTra - " + Licence.LICENCE_KEY_GENERATOR());
		
		// GUI
		JPanel hauptPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		lizenzNehmerTextField = new JTextField(30);
		gueltigAbTextField = new DateTextField();
		gueltigBisTextField = new DateTextField();
		tischeSpinner = new IntSpinner(8, 4, 99);
		
		moduleCheckBoxList = new ArrayList<JCheckBox>();
		// Only modules that the existing licence has get a checkbox, each preselected, so a
		// sublicence can never offer more modules than the main licence.
		for (String modul : Lizenz.MODULE) {
			if (Lizenz.hasModul(modul)) {
				moduleCheckBoxList.add(new JCheckBox(modul, true));
			}
		}
		unlimitierteTischzahlCheckBox = new JCheckBox(Terms.UNLIMITED());
		
		List<String> arten = new ArrayList<String>();
		// A full version is offered only if the main licence is itself neither a test nor a demo
		// version; the combo is editable only when it holds both entries.
		if (! Lizenz.isTestversion() && ! Lizenz.isDemoversion()) {
			arten.add(Licence.FULL_VERSION());
		}
		arten.add(Licence.TEST_VERSION());
		artComboBox = new JComboBox<String>(arten.toArray(new String[arten.size()]));
		artComboBox.setEnabled(arten.size() > 1);
		
		// Unbeschränkte Tischzahl
		unlimitierteTischzahlCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Checking "unlimited" sets the spinner to 99 and locks it; unchecking unlocks it
				// and falls back to 8.
				if(unlimitierteTischzahlCheckBox.isSelected()) {
					tischeSpinner.setValue(99);
					tischeSpinner.setEnabled(false);
				} else {
					tischeSpinner.setEnabled(true);
					tischeSpinner.setValue(8);
				}
			}
		});
		
		// Lizenz/Daten von der bestehenden (Haupt-)Lizenz übernehmen
		if (Lizenz.getMaxTische() == null) {
			// The listener is already registered, so selecting the box here also sets the spinner
			// to 99 and disables it.
			unlimitierteTischzahlCheckBox.setSelected(true);
		} else {
			// With a limited main licence the sublicence may not be unlimited, and the spinner's
			// maximum is capped at the main value: for a licence of 20 tables the spinner starts
			// at 20 and cannot go higher.
			unlimitierteTischzahlCheckBox.setEnabled(false);
			tischeSpinner.setValue(Lizenz.getMaxTische());
			tischeSpinner.setMaximum(tischeSpinner.value());
		}
		gueltigAbTextField.setValue(Lizenz.getGueltigAb());
		gueltigBisTextField.setValue(Lizenz.getGueltigBis());
		
		// Hauptpanel
		c.insets = new Insets(5, 5, 5, 5);
		
		// Labels
		c.gridx = 0;
		c.gridy = 0;
		// Column 0 holds right-aligned labels, one per row, in the same order as the fields added
		// to column 1 below.
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		hauptPanel.add(new JLabel(Licence.LICENCEE() + ":"), c);
		c.gridy++;
		hauptPanel.add(new JLabel(Terms.VALID_FROM() + ":"), c);
		c.gridy++;
		hauptPanel.add(new JLabel(Terms.VALID_THROUGH() + ":"), c);
		c.gridy++;
		hauptPanel.add(new JLabel(Licence.LICENCE_TYPE() + ":"), c);
		c.gridy++;
		hauptPanel.add(new JLabel(Movements.TABLES() + ":"), c);
		// The modules label is added only if there is at least one module checkbox, and it sits in
		// the row after the tables row, where the first module checkbox is placed.
		if(! moduleCheckBoxList.isEmpty()) {
			c.gridy++;
			hauptPanel.add(new JLabel(Licence.MODULES() + ":"), c);
		}
		
		// Eingabefelder
		c.gridx = 1;
		c.gridy = 0;
		// Input fields span columns 1 and 2, except in the tables row, where the checkbox takes
		// column 1 and the spinner column 2.
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		hauptPanel.add(lizenzNehmerTextField, c);
		c.gridy++;
		hauptPanel.add(gueltigAbTextField, c);
		c.gridy++;
		hauptPanel.add(gueltigBisTextField, c);
		c.gridy++;
		hauptPanel.add(artComboBox, c);
		c.gridy++;
		c.gridwidth = 1;
		hauptPanel.add(unlimitierteTischzahlCheckBox, c);
		c.gridx++;
		hauptPanel.add(tischeSpinner, c);
		c.gridx--;
		c.gridwidth = 2;
		// Each module checkbox gets its own row below the tables row, all in column 1.
		for(JCheckBox modulCheckBox : moduleCheckBoxList) {
			c.gridy++;
			hauptPanel.add(modulCheckBox, c);
		}
		add(hauptPanel, BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();

		// Lizenz erzeugen
		JButton erzeugenButton = new JButton(new AbstractAction(Licence.CREATE_LICENCE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				String lizenzNehmer = lizenzNehmerTextField.getText().trim();
				Date gueltigAb = gueltigAbTextField.getValue();
				Date gueltigBis = gueltigBisTextField.getValue();
				// Index 0 means full version only when the combo is enabled, because only then is
				// the full version the first entry; with a test or demo main licence the single
				// entry is the test version and this yields false.
				boolean vollversion = artComboBox.getSelectedIndex() == 0 && artComboBox.isEnabled();
				List<String> modulListe = new ArrayList<String>();
				for(JCheckBox modulCheckBox : moduleCheckBoxList) {
					if(modulCheckBox.isSelected()) {
						modulListe.add(modulCheckBox.getText());
					}
				}
				// An unlimited table count is passed to the factory as 0.
				int maxTische = unlimitierteTischzahlCheckBox.isSelected() ? 0 : tischeSpinner.value();
				
				try {
					new SubLizenzFactory().generiereLizenz(lizenzNehmer, null, vollversion, modulListe, gueltigAb, gueltigBis, maxTische);
				} catch (IllegalArgumentException ex) {
					// Messages of IllegalArgumentException are shown as they are; any other
					// exception is reported with a generic generation error plus the exception.
					PelmeTra.showError(ex.getMessage());
				} catch (Exception ex) {
					PelmeTra.showError(Licence.LICENCE_GENERATE_ERROR(), ex);
				}
			}
		});
		
		// Reset
		JButton leerenButton = new JButton(new AbstractAction(Actions.CLEAR()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				lizenzNehmerTextField.setText("");
				gueltigAbTextField.setValue(Lizenz.getGueltigAb());
				gueltigBisTextField.setValue(Lizenz.getGueltigBis());
				// Index 0 is the full version when both entries exist, otherwise the test version.
				artComboBox.setSelectedIndex(0);
				unlimitierteTischzahlCheckBox.setSelected(false);
				// The spinner returns to its minimum, and every module checkbox is cleared.
				tischeSpinner.setValue(tischeSpinner.minimum());
				for(JCheckBox modulCheckBox : moduleCheckBoxList) {
					modulCheckBox.setSelected(false);
				}
			}
		});
		
		JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		buttonPanel.add(erzeugenButton);
		buttonPanel.add(leerenButton);
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Showing the dialog last makes sure every component is added before it becomes visible.
		showCentered();
	}
	
}
