/*
 * Lets the user edit a VerteilungenStyle. init builds checkboxes, radio buttons, a spinner, a
 * margin panel and a language combo from the style; createPanel stacks them in a grid; adapt
 * writes their states back. The double-dummy and par controls are disabled and unchecked when
 * DoubleDummySolver is unsupported. The language combo lists three names ordered by the system
 * language, and both init and adapt treat its first entry as meaning no explicit locale.
 * adaptButtonPanel removes one button from the inherited button row.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Language;
import de.pelmetra.i18n.Layout;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VerteilungenStyleSelectionDialog extends LayoutStyleSelectionDialog<VerteilungenStyle, Void> {
	private JCheckBox colorModeCheckBox, doubleDummyCheckBox, parKontraktCheckBox, hcpCheckBox, titelzeileCheckBox;
	private JRadioButton ddKontrakt, ddTotalTricks;
	private PageMarginSelectionPanel marginPanel;
	private IntSpinner verteilungenProZeile;
	private JComboBox<String> languageComboBox;

	public VerteilungenStyleSelectionDialog(VerteilungenStyle style) {
		super(style, null);
	}

	@Override
	protected void adapt(VerteilungenStyle style) {
		style.colorMode = colorModeCheckBox.isSelected();
		style.doubleDummy = doubleDummyCheckBox.isSelected();
		// Only the tricks button is read. init selects exactly one of the two buttons and the
		// ButtonGroup keeps them exclusive, so contract mode is simply the negation.
		style.doubleDummyTotalTricks = ddTotalTricks.isSelected();
		style.parKontrakt = parKontraktCheckBox.isSelected();
		style.hcp = hcpCheckBox.isSelected();
		style.titelzeile = titelzeileCheckBox.isSelected();
		style.margin = marginPanel.getMargin();
		style.verteilungenProZeile = verteilungenProZeile.value();
		// Index 0 is the system-language entry and -1 means no selection, and both store null. For
		// example, on a German system the list is German, English, French, so picking German gives
		// null and picking French gives Locale.FRENCH.
		if (languageComboBox.getSelectedIndex() < 1)
			style.locale = null;
		else {
			String lang = (String) languageComboBox.getSelectedItem();
			// Names are compared with the localized strings. Anything that is neither German nor
			// French maps to English.
			if (Language.GERMAN().equals(lang))
				style.locale = Locale.GERMAN;
			else if (Language.FRENCH().equals(lang))
				style.locale = Locale.FRENCH;
			else
				style.locale = Locale.ENGLISH;
		}
	}

	@Override
	protected JPanel createPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		// Checkboxes and the radio-button row take column 1 with no labels; the labelled rows
		// follow below them.
		c.gridx = 1;
		c.gridy = 0;

		c.anchor = GridBagConstraints.WEST;

		panel.add(titelzeileCheckBox, c);

		c.gridy++;
		panel.add(colorModeCheckBox, c);

		c.gridy++;
		panel.add(doubleDummyCheckBox, c);

		c.gridy++;
		// Both double-dummy mode radio buttons share one FlowLayout row in the grid.
		JPanel ddModePanel = new JPanel(new FlowLayout());
		ddModePanel.add(ddKontrakt);
		ddModePanel.add(ddTotalTricks);
		panel.add(ddModePanel, c);

		c.gridy++;
		panel.add(parKontraktCheckBox, c);

		c.gridy++;
		panel.add(hcpCheckBox, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Language.LANGUAGE() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(languageComboBox, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.DEALS_PER_ROW() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		JPanel vertProZeilePanel = new JPanel(new FlowLayout());
		vertProZeilePanel.add(verteilungenProZeile);
		panel.add(vertProZeilePanel, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(marginPanel, c);

		// Unlike the table-card dialog, this one registers no font panels, and it calls
		// hidePreview before returning the panel.
		hidePreview();

		return panel;
	}

	@Override
	protected void init(VerteilungenStyle style, Void param) {
		setTitle(Layout.DEAL_SETTINGS());

		colorModeCheckBox = new JCheckBox(Layout.SYMBOLS_AND_VULNERABILITY_COLOURED());
		colorModeCheckBox.setSelected(style.colorMode);

		// Support is queried once and applied to the double-dummy checkbox, both radio buttons and
		// the par checkbox, so all of them are disabled together when the solver is missing.
		boolean isSupported = DoubleDummySolver.isSupported();

		doubleDummyCheckBox = new JCheckBox(Layout.DOUBLE_DUMMY_TABLE());
		doubleDummyCheckBox.setSelected(style.doubleDummy && isSupported);
		doubleDummyCheckBox.setEnabled(isSupported);
		// Exactly one radio button starts selected, because the two initial states are
		// complementary.
		ddKontrakt = new JRadioButton(BridgeTerms.CONTRACTS(), !style.doubleDummyTotalTricks);
		ddTotalTricks = new JRadioButton(BridgeTerms.TRICKS(), style.doubleDummyTotalTricks);
		ButtonGroup ddModes = new ButtonGroup();
		ddModes.add(ddKontrakt);
		ddModes.add(ddTotalTricks);
		ddKontrakt.setEnabled(isSupported);
		ddTotalTricks.setEnabled(isSupported);
		parKontraktCheckBox = new JCheckBox(Layout.SHOW_OPTIMAL_CONTRACTS());
		parKontraktCheckBox.setSelected(style.parKontrakt && isSupported);
		parKontraktCheckBox.setEnabled(isSupported);
		hcpCheckBox = new JCheckBox(Layout.SHOW_HCP());
		hcpCheckBox.setSelected(style.hcp);
		titelzeileCheckBox = new JCheckBox(Layout.TITLE());
		titelzeileCheckBox.setSelected(style.titelzeile);

		marginPanel = new PageMarginSelectionPanel(style.margin);
		verteilungenProZeile = new IntSpinner(style.verteilungenProZeile, 1, 9);

		// ISO 639-2 three-letter codes: "deu" puts German first, "fra" puts French first, and any
		// other system language puts English first.
		String lang = Locale.getDefault().getISO3Language();
		String[] languages;
		switch (lang) {
			case "deu":
				languages = new String[] { Language.GERMAN(), Language.ENGLISH(), Language.FRENCH() };
				break;
			case "fra":
				languages = new String[] { Language.FRENCH(), Language.GERMAN(), Language.ENGLISH() };
				break;
			default:
				languages = new String[] { Language.ENGLISH(), Language.FRENCH(), Language.GERMAN() };
				break;
		}
		languageComboBox = new JComboBox<>(languages);
		// The first entry is selected by default, and adapt turns it into a null locale.
		languageComboBox.setSelectedIndex(0);
		// A stored locale selects its language name, and any locale other than German or French is
		// shown as English. If that name happens to be the first entry, adapt will store null
		// again.
		if (style.locale != null) {
			JComboBox<String> languageComboBox = this.languageComboBox;
			String selectedLanguage;
			switch (style.locale.getISO3Language()) {
				case "deu":
					selectedLanguage = Language.GERMAN();
					break;
				case "fra":
					selectedLanguage = Language.FRENCH();
					break;
				default:
					selectedLanguage = Language.ENGLISH();
					break;
			}
			languageComboBox.setSelectedItem(selectedLanguage);
		}
	}

	@Override
	protected void adaptButtonPanel(ButtonPanel buttonPanel) {
		// Takes the third component of the button row; getComponent throws
		// ArrayIndexOutOfBoundsException if the row has fewer than three components. The assertion
		// names the expected button by its available-fonts label. With assertions disabled, any
		// JButton at that position is removed.
		Component c = buttonPanel.getComponent(2);
		assert c instanceof JButton && (Layout.AVAILABLE_FONTS() + "...").equals(((JButton) c).getText());
		if (c instanceof JButton)
			buttonPanel.remove(c);
	}
}
