/*
 * Lets the user edit a TischkarteStyle through Swing controls. init builds one control per style
 * field, seeded from the given style; createPanel arranges those controls in a two-column grid and
 * registers each font panel with a sample string; adapt copies the controls' current states back
 * into a style. createPanel and adapt read the fields that init assigns, so init has to run before
 * either of them or they would meet null components. The contrast slider shows its value inverted
 * against 255, so the formulas in init and adapt must stay mirror images of each other.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class TischkarteStyleSelectionDialog extends LayoutStyleSelectionDialog<TischkarteStyle, Void> {
	/**
	 * One font panel per kind of text on the card. Each panel is created in init, placed in a
	 * labelled row in createPanel and read back in adapt.
	 */
	private FontSelectionPanel fontPanel, movementFontPanel, tischnummerFontPanel, paarnummerFontPanel, positionFontPanel, spaltenueberschriftFontPanel, ecknummerFontPanel, wechselanweisungFontPanel;
	private JCheckBox tischnummerCheckBox, movementCheckBox, wechselspaltenCheckBox, tauschspaltenCheckBox, ecknummernCheckBox, wechselanweisungenCheckBox;
	private JComboBox<TischkarteStyle.TabellenanzeigeMode> tabelleComboBox;
	private PageMarginSelectionPanel marginPanel;
	/**
	 * Shows 255 minus the style's kontrastwert on a 0 to 100 scale, so moving the slider right
	 * lowers kontrastwert.
	 */
	private JSlider kontrastwertSlider;

	public TischkarteStyleSelectionDialog(TischkarteStyle style) {
		super(style, null);
	}

	@Override
	protected void adapt(TischkarteStyle style) {
		// Overwrites each listed style field with the current control state. No value is checked
		// here, so the style takes whatever the controls allow.
		style.fontInfo = fontPanel.getFontInfo();
		style.movementFontInfo = movementFontPanel.getFontInfo();
		style.tischnummerFontInfo = tischnummerFontPanel.getFontInfo();
		style.paarnummerFontInfo = paarnummerFontPanel.getFontInfo();
		style.positionFontInfo = positionFontPanel.getFontInfo();
		style.spaltenueberschriftFontInfo = spaltenueberschriftFontPanel.getFontInfo();
		style.ecknummerFontInfo = ecknummerFontPanel.getFontInfo();
		style.wechselanweisungFontInfo = wechselanweisungFontPanel.getFontInfo();
		// The cast is needed because getSelectedItem returns Object. The combo only holds
		// TabellenanzeigeMode constants from init, so the result is one of them, or null if
		// nothing is selected.
		style.tabelleAnzeige = (TischkarteStyle.TabellenanzeigeMode) tabelleComboBox.getSelectedItem();
		style.tischnummerAnzeige = tischnummerCheckBox.isSelected();
		style.movementAnzeige = movementCheckBox.isSelected();
		style.wechselspaltenAnzeigen = wechselspaltenCheckBox.isSelected();
		style.tauschspalteAnzeigen = tauschspaltenCheckBox.isSelected();
		style.ecknummernAnzeige = ecknummernCheckBox.isSelected();
		style.wechselanweisungenAnzeigen = wechselanweisungenCheckBox.isSelected();
		style.margin = marginPanel.getMargin();

		// Reverses the mapping used in init. A slider value of 60 gives kontrastwert 195, and the
		// slider's 0 to 100 range limits results from this dialog to 155 through 255.
		style.kontrastwert = 255 - kontrastwertSlider.getValue();
	}

	@Override
	protected JPanel createPanel() {
		// Rows advance by incrementing gridy. Column 0 holds right-anchored labels and column 1
		// holds left-anchored controls, while each checkbox sits alone in column 1 above the font
		// row it belongs to.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		// The first row holds only the checkbox in column 1, which leaves column 0 empty.
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(tischnummerCheckBox, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.TABLE_NUMBER() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(tischnummerFontPanel, c);

		// The anchor is still WEST from the row above, so this checkbox row does not reset it.
		c.gridx = 1;
		c.gridy++;
		panel.add(ecknummernCheckBox, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.CORNER_NUMBERS() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(ecknummerFontPanel, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.CARDINAL_POINTS() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(positionFontPanel, c);

		c.gridx = 1;
		c.gridy++;
		panel.add(wechselanweisungenCheckBox, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.MOVE_INSTRUCTIONS() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(wechselanweisungFontPanel, c);

		c.gridx = 1;
		c.gridy++;
		panel.add(movementCheckBox, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Movements.MOVEMENT() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(movementFontPanel, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.SCHEME() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(fontPanel, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.SCHEME_ORIENTATION() + ':'), c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		JPanel tabellePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tabellePanel.add(tabelleComboBox);
		panel.add(tabellePanel, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.COLUMN_HEADERS() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(spaltenueberschriftFontPanel, c);

		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(BridgeTerms.PAIR_NUMBERS() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(paarnummerFontPanel, c);

		// Two unlabelled checkboxes go in consecutive rows; gridx and the WEST anchor carry over
		// from the previous row.
		c.gridx = 1;
		c.gridy++;
		panel.add(tauschspaltenCheckBox, c);
		c.gridy++;
		panel.add(wechselspaltenCheckBox, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(GuideCard.SCHEME_CONTRAST() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(kontrastwertSlider, c);

		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ':'), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(marginPanel, c);

		// Each font panel is paired with a sample text shaped like what it formats. The pairs are
		// a round range for the scheme, a movement description, "6." for table and corner numbers,
		// "12" for pair numbers, a compass point, a header line and a move instruction built for
		// round 7.
		register(fontPanel, "9 - 12");
		register(movementFontPanel, MovementNames.HOWELL() + ", 5 " + Movements.TABLES() + ", 9 " + Movements.ROUNDS() + " x 3 " + Movements.BOARDS());

		register(tischnummerFontPanel, "6.");
		register(paarnummerFontPanel, "12");
		register(positionFontPanel, BridgeTerms.NORTH());
		// Builds a header-like line from four parts joined by two spaces each: the upper-cased
		// first letter of the round term, the two direction abbreviations and the boards term.
		// substring(0, 1) needs Movements.ROUND() to return at least one character.
		register(spaltenueberschriftFontPanel, Movements.ROUND().substring(0, 1).toUpperCase() + "  " + BridgeTerms.NORTH_SOUTH_ABBREVIATION() + "  " + BridgeTerms.EAST_WEST_ABBREVIATION() + "  " + Movements.BOARDS());
		register(ecknummerFontPanel, "6.");
		register(wechselanweisungFontPanel, GuideCard.NEXT_ROUND_CHANGE_TABLE_DIRECTION("7", BridgeTerms.EAST_WEST_ABBREVIATION()));

		return panel;
	}

	@Override
	protected void init(TischkarteStyle style, Void param) {
		// Only reads the style; every control starts from the style's current value, and adapt is
		// the only method shown that writes to a style.
		setTitle(GuideCard.TABLE_GUIDE_CARD_SETTINGS());

		fontPanel = new FontSelectionPanel(style.fontInfo);
		fontPanel.setDigits(3);
		movementFontPanel = new FontSelectionPanel(style.movementFontInfo);
		movementFontPanel.setDigits(3);
		// Unlike the other font panels, the table-number panel gets no setDigits call after
		// construction.
		tischnummerFontPanel = new FontSelectionPanel(style.tischnummerFontInfo, 999);
		paarnummerFontPanel = new FontSelectionPanel(style.paarnummerFontInfo);
		paarnummerFontPanel.setDigits(3);
		positionFontPanel = new FontSelectionPanel(style.positionFontInfo, 96);
		positionFontPanel.setDigits(3);
		spaltenueberschriftFontPanel = new FontSelectionPanel(style.spaltenueberschriftFontInfo);
		spaltenueberschriftFontPanel.setDigits(3);
		ecknummerFontPanel = new FontSelectionPanel(style.ecknummerFontInfo, 192);
		ecknummerFontPanel.setDigits(3);
		wechselanweisungFontPanel = new FontSelectionPanel(style.wechselanweisungFontInfo);
		wechselanweisungFontPanel.setDigits(3);

		tischnummerCheckBox = new JCheckBox(GuideCard.SHOW_TABLE_NUMBER());
		tischnummerCheckBox.setSelected(style.tischnummerAnzeige);
		movementCheckBox = new JCheckBox(GuideCard.SHOW_MOVEMENT_NAME());
		movementCheckBox.setSelected(style.movementAnzeige);

		// Offers every TabellenanzeigeMode constant in declaration order, and setSelectedItem then
		// picks the stored mode.
		tabelleComboBox = new JComboBox<TischkarteStyle.TabellenanzeigeMode>(TischkarteStyle.TabellenanzeigeMode.values());
		tabelleComboBox.setSelectedItem(style.tabelleAnzeige);
		wechselspaltenCheckBox = new JCheckBox(GuideCard.SHOW_MOVE_COLUMN());
		wechselspaltenCheckBox.setSelected(style.wechselspaltenAnzeigen);
		tauschspaltenCheckBox = new JCheckBox(GuideCard.SHOW_SHARE_COLUMN_IF_REQUIRED());
		tauschspaltenCheckBox.setSelected(style.tauschspalteAnzeigen);
		ecknummernCheckBox = new JCheckBox(GuideCard.SHOW_CORNER_NUMBERS());
		ecknummernCheckBox.setSelected(style.ecknummernAnzeige);
		wechselanweisungenCheckBox = new JCheckBox(GuideCard.SHOW_MOVE_INSTRUCTIONS());
		wechselanweisungenCheckBox.setSelected(style.wechselanweisungenAnzeigen);

		marginPanel = new PageMarginSelectionPanel(style.margin);

		// Inverted against 255: a stored kontrastwert of 235 puts the slider at 20. Major ticks
		// every 20 with painted labels show 0, 20, 40 and so on up to 100, with minor ticks every
		// 5.
		kontrastwertSlider = new JSlider(0, 100, 255 - style.kontrastwert);
		kontrastwertSlider.setMajorTickSpacing(20);
		kontrastwertSlider.setMinorTickSpacing(5);
		kontrastwertSlider.setPaintTicks(true);
		kontrastwertSlider.setPaintLabels(true);
	}
}
