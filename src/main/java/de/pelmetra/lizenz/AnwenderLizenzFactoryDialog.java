/*
 * Dialog that takes a user name and a valid-through date and passes them to SubLizenzFactory to
 * produce a licence. The date field starts at Lizenz.getGueltigBis() and is reset to it. The
 * constructor builds the whole layout and then shows the dialog itself as its last step, so every
 * component is in place before showCentered runs.
 */
package de.pelmetra.lizenz;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.DateTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AnwenderLizenzFactoryDialog extends CenteredDialog {

    private final JTextField anwenderTextField;
    private final DateTextField gueltigBisTextField;
    
	public AnwenderLizenzFactoryDialog() {
		
		setLayout(new BorderLayout());
		setTitle("PelmeTra - " + Licence.LICENCE_KEY_GENERATOR());
		
		JPanel hauptPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
        anwenderTextField = new JTextField(30);
        gueltigBisTextField = new DateTextField();
        gueltigBisTextField.setValue(Lizenz.getGueltigBis());

        // Labels go in column 0, right-aligned; fields go in column 1 with gridwidth 2,
        // left-aligned. Resetting gridy to 0 puts each field on the same row as its label.
        c.insets = new Insets(5,5,5,5);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        hauptPanel.add(new JLabel(Licence.USER() + ":"), c);
        c.gridy++;
        hauptPanel.add(new JLabel(Terms.VALID_THROUGH() + ":"), c);

        c.gridx++;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;

        hauptPanel.add(anwenderTextField, c);
        c.gridy++;
        hauptPanel.add(gueltigBisTextField, c);
        
        add(hauptPanel, BorderLayout.CENTER);

        ButtonPanel buttonPanel = new ButtonPanel();
        JButton erzeugenButton = new JButton(new AbstractAction(Licence.CREATE_LICENCE()) {
			public void actionPerformed(ActionEvent e) {
				// The name is trimmed before use; whether an empty name is accepted is left to
				// generiereLizenz.
				String anwender = anwenderTextField.getText().trim();
				Date gueltigBis = gueltigBisTextField.getValue();
				
				try {
					new SubLizenzFactory().generiereLizenz(anwender, gueltigBis);
				}
				catch(IllegalArgumentException ex) {
					PelmeTra.showError(ex.getMessage());
				}
				catch(Exception ex) {
					PelmeTra.showError(Licence.LICENCE_GENERATE_ERROR(), ex);
				}
			}
        	
        });
        JButton leerenButton = new JButton(new AbstractAction(Actions.CLEAR()) {
			public void actionPerformed(ActionEvent e) {
				anwenderTextField.setText("");
				// Clearing restores the default date rather than blanking the field.
				gueltigBisTextField.setValue(Lizenz.getGueltigBis());
			}
		});
		        
        JButton closeButton = new JButton(new AbstractAction(Basic.CLOSE()) {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

        buttonPanel.add(erzeugenButton);
        buttonPanel.add(leerenButton);
        buttonPanel.add(closeButton);
        add(buttonPanel, BorderLayout.SOUTH);
        showCentered();
	}

}
