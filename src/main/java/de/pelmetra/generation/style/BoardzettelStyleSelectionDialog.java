/*
 * A Swing dialog that edits a BoardzettelStyle. init builds one control per setting from the
 * style's current values, createPanel lays the controls out in a two-column grid, and adapt copies
 * the control states back into the style's public fields. Both createPanel and adapt use the
 * components that init creates, so init must have run first. The double-dummy controls are
 * disabled when the solver is unsupported, and they are hidden whenever the deal-diagram box is
 * unchecked.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog to select the BoardzettelStyle (font size for Zettel, margins, colorMode, verteilung)
 */
public class BoardzettelStyleSelectionDialog extends LayoutStyleSelectionDialog<BoardzettelStyle, Void>
{
	/**
	 * These are created in init and read in createPanel and adapt. They stay null until init runs.
	 */
	private FontSelectionPanel turnierFontPanel;
	private FontSelectionPanel boardFontPanel;
	private FontSelectionPanel spaltenUeberschriftFontPanel;
	private FontSelectionPanel kontraktFontPanel;
	private FontSelectionPanel scoreFontPanel;
	private FontSelectionPanel paarwertungFontPanel;
	private FontSelectionPanel teamwertungFontPanel;
	private JCheckBox colorModeCheckBox;
	private JCheckBox verteilungCheckBox;
	private JCheckBox doubleDummyCheckBox;
	private JCheckBox parKontraktCheckBox;
	/**
	 * The two radio buttons share a ButtonGroup, so only one is selected at a time. In adapt,
	 * ddTotalTricks alone decides doubleDummyTotalTricks.
	 */
	private JRadioButton ddKontrakt;
	private JRadioButton ddTotalTricks;
	private PageMarginSelectionPanel marginPanel;
	private IntSpinner abstand;
	private IntSpinner boardzettelProZeile;

	/**
	 * Passes null as the parameter, since the Void type argument admits no other value.
	 */
	public BoardzettelStyleSelectionDialog(BoardzettelStyle style)
	{
		super(style, null);
	}

	/**
	 * Overwrites the style's fields from the controls, including controls hidden by
	 * updateVisibility. For example, with the deal box unchecked, a double-dummy box that is still
	 * selected leaves style.doubleDummy true. When the solver is unsupported, those boxes were
	 * started unselected and disabled, so doubleDummy and parKontrakt are written as false.
	 */
	@Override
	protected void adapt(BoardzettelStyle style)
	{
		style.turnierFontInfo = turnierFontPanel.getFontInfo();
		style.boardFontInfo = boardFontPanel.getFontInfo();
		style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
		style.kontraktFontInfo = kontraktFontPanel.getFontInfo();
		style.scoreFontInfo = scoreFontPanel.getFontInfo();
		style.paarwertungFontInfo = paarwertungFontPanel.getFontInfo();
		style.teamwertungFontInfo = teamwertungFontPanel.getFontInfo();
		style.colorMode = colorModeCheckBox.isSelected();
		style.verteilung = verteilungCheckBox.isSelected();
		style.doubleDummy = doubleDummyCheckBox.isSelected();
		style.doubleDummyTotalTricks = ddTotalTricks.isSelected();
		style.parKontrakt = parKontraktCheckBox.isSelected();
		style.margin = marginPanel.getMargin();
		style.abstand = abstand.value();
		style.boardzettelProZeile = boardzettelProZeile.value();
	}

	/**
	 * One GridBagConstraints is reused for every add, so gridx, gridy and anchor carry over from
	 * the previous call. Each labelled row resets gridx to 0 and uses EAST for the label, then
	 * WEST for the control in column 1. Rows 0 to 3 hold fonts, 4 to 8 the check boxes and radio
	 * panel, 9 to 11 more fonts, 12 the per-row spinner, and 13 the margins and spacing.
	 */
	@Override
	protected JPanel createPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(2, 2, 2, 2);

		c.gridy = 0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Event.TOURNAMENT() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(turnierFontPanel, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Movements.BOARD() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(boardFontPanel, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.COLUMN_HEADERS() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(spaltenUeberschriftFontPanel, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(BridgeTerms.CONTRACT() + " " + Terms.AND() + " " + BridgeTerms.LEAD() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(kontraktFontPanel, c);
		// These rows have no label and use column 1 only. The anchor is still WEST from the
		// previous control, so they line up with the font panels.
		c.gridx = 1;
		c.gridy++;
		panel.add(colorModeCheckBox, c);
		c.gridy++;
		panel.add(verteilungCheckBox, c);
		c.gridy++;
		panel.add(doubleDummyCheckBox, c);
		c.gridy++;
		// The two radio buttons go into one FlowLayout panel so that they occupy a single grid
		// cell.
		JPanel ddModePanel = new JPanel(new FlowLayout());
		ddModePanel.add(ddKontrakt);
		ddModePanel.add(ddTotalTricks);
		panel.add(ddModePanel, c);
		c.gridy++;
		panel.add(parKontraktCheckBox, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Scoring.SCORE() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(scoreFontPanel, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Result.PAIR_RESULT() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(paarwertungFontPanel, c);
		c.gridx = 0;
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Result.TEAM_RESULT() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		panel.add(teamwertungFontPanel, c);
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.TRAVELLERS_PER_ROW() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		JPanel bzProZeilePanel = new JPanel(new FlowLayout());
		bzProZeilePanel.add(boardzettelProZeile);
		panel.add(bzProZeilePanel, c);
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		// The margin panel, the spacing label and the spacing spinner share one cell, left-aligned
		// with gaps of 10 horizontally and 5 vertically.
		JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		marginAbstandPanel.add(marginPanel);
		marginAbstandPanel.add(new JLabel(Layout.LINE_SPACING() + ":"));
		marginAbstandPanel.add(abstand);
		panel.add(marginAbstandPanel, c);


		// Each font panel is handed to the inherited register together with a sample string built
		// from localized terms. This relies on the panels already existing from init.
		register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT() + " - " + Event.FLIGHT() + " " + Denomination.SPADES.getName());
		register(boardFontPanel, Movements.BOARD() + " 12");
		register(spaltenUeberschriftFontPanel, Scoring.MATCHPOINTS_ABBREVIATION() + "  " + BridgeTerms.PAIR() + " "
			+ BridgeTerms.NORTH_SOUTH_ABBREVIATION() + "  " + BridgeTerms.CONTRACT() + "  " + BridgeTerms.LEAD()
			+ "  " + Result.RESULT());
		register(kontraktFontPanel, BridgeTerms.NORTH_ABBREVIATION() + " 3\u2660x +1    \u2660 \u2665 \u2666 \u2663");
		register(scoreFontPanel, "1430  60%");
		register(paarwertungFontPanel, "11");
		register(teamwertungFontPanel, "-13");

		return panel;
	}

	@Override
	protected void init(BoardzettelStyle style, Void params)
	{
		setTitle(Layout.TRAVELLER_SETTINGS());

		turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
		boardFontPanel = new FontSelectionPanel(style.boardFontInfo);
		spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
		kontraktFontPanel = new FontSelectionPanel(style.kontraktFontInfo);
		scoreFontPanel = new FontSelectionPanel(style.scoreFontInfo);
		paarwertungFontPanel = new FontSelectionPanel(style.paarwertungFontInfo);
		teamwertungFontPanel = new FontSelectionPanel(style.teamwertungFontInfo);
		colorModeCheckBox = new JCheckBox(Layout.CONTRACT_AND_LEAD_COLOURED());
		colorModeCheckBox.setSelected(style.colorMode);
		verteilungCheckBox = new JCheckBox(Layout.DEAL_DIAGRAM());
		verteilungCheckBox.setSelected(style.verteilung);
		// Queried once here. The check boxes and radio buttons below take their enabled state from
		// it, and the check boxes' selected states are ANDed with it, so an unsupported solver
		// always shows them unselected and locked.
		boolean isSupported = DoubleDummySolver.isSupported();
		doubleDummyCheckBox = new JCheckBox(Layout.DOUBLE_DUMMY_TABLE());
		doubleDummyCheckBox.setSelected(style.doubleDummy && isSupported);
		doubleDummyCheckBox.setEnabled(isSupported);
		// Exactly one of the pair starts selected: ddKontrakt when doubleDummyTotalTricks is
		// false, ddTotalTricks when it is true.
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
		marginPanel = new PageMarginSelectionPanel(style.margin);
		abstand = new IntSpinner(style.abstand, 0, 99);
		boardzettelProZeile = new IntSpinner(style.boardzettelProZeile, 1, 9);

		// Called before the listener is attached so that the initial visibility matches the stored
		// verteilung value. The listener then reapplies it on every toggle.
		updateVisibility();

		verteilungCheckBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				updateVisibility();
			}
		});
	}

	/**
	 * Only changes visibility and leaves selection and enabled state alone, so hiding the controls
	 * does not clear the values adapt later reads.
	 */
	private void updateVisibility()
	{
		boolean visible = verteilungCheckBox.isSelected();
		doubleDummyCheckBox.setVisible(visible);
		ddKontrakt.setVisible(visible);
		ddTotalTricks.setVisible(visible);
		parKontraktCheckBox.setVisible(visible);
	}
}
