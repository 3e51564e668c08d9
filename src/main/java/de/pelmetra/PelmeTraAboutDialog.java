package de.pelmetra;

import de.pelmetra.gui.IconManager;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Terms;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.BrowseLabel;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Dialog, der Informationen über Programm und Version anzeigt.
 */
public class PelmeTraAboutDialog extends CenteredDialog {
	public PelmeTraAboutDialog() {
		super(Terms.ABOUT_PELMETRA());
		setResizable(false);
		setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 3;
		c.anchor = GridBagConstraints.WEST;
		Icon icon = IconManager.getImageIcon("PelmeTra-big.png");
		int w = icon.getIconWidth();
		// Margins scale with the icon width; for example, a 200-pixel icon gives 10-pixel insets
		// on every side.
		c.insets = new Insets(w/20, w/20, w/20, w/20);
		BrowseLabel browseLabel = new BrowseLabel("https://www.pelmetra.example", "", "PelmeTra");
		browseLabel.setIcon(icon);
		mainPanel.add(browseLabel, c);
		// The icon covers rows 0 to 2 of column 0, so the next three labels stack in column 1
		// beside it.
		c.gridheight = 1;
		c.gridx++;
		mainPanel.add(new JLabel("PelmeTra"), c);
		c.gridy++;
		mainPanel.add(new JLabel(Licence.VERSION() + " " + PelmeTra.VERSION), c);
		c.gridy++;
		// The ": licensee" suffix belongs only to the else branch, so a demo version shows just
		// the demo text without a licensee.
		var lizenz = 
				Lizenz.isDemoversion()  ? Licence.DEMO_VERSION() :
				(Lizenz.isTestversion() ? Licence.TEST_LICENCE() : Licence.LICENCE())
								+ ": " + Lizenz.getLizenznehmer();
		mainPanel.add(new JLabel(lizenz), c);
		c.gridy++;
		c.gridx = 0;
		mainPanel.add(new JLabel("\u00a9 Erika Mustermann"), c);
		c.gridx++;
		mainPanel.add(new BrowseLabel("https://www.pelmetra.example"), c);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(new JSeparator(), c);
		c.gridy++;
		// Width and fill are reset here; otherwise the following link labels would span both
		// columns and stretch.
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new BrowseLabel("https://icons8.com"), c);
		c.gridx++;
		mainPanel.add(new BrowseLabel("https://www.formdev.com/flatlaf"), c);
		c.gridy++;
		c.gridx = 0;
		mainPanel.add(new BrowseLabel("https://www.azul.com"), c);
		c.gridx++;
		mainPanel.add(new BrowseLabel("https://www.miglayout.com/"), c);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		mainPanel.add(new BrowseLabel("https://bridge.example/bridge"), c);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(mainPanel, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// This must come last, because the dialog is shown as soon as it is constructed.
		showCentered();
	}
}
