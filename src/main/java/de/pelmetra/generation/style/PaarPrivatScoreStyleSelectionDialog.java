/*
 * Builds the dialog that edits a PaarPrivatScoreStyle and passes no extra parameters to
 * LayoutStyleSelectionDialog. init creates one widget per style field from the style's current
 * values. createPanel arranges those widgets in a two-column grid and registers each font panel
 * with a sample text for the preview, and adapt copies the widget states back into a style.
 * createPanel uses the fields that init assigns, so init has to run first; the superclass decides
 * when each of the three is called.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PaarPrivatScoreStyleSelectionDialog extends LayoutStyleSelectionDialog<PaarPrivatScoreStyle, Void> {

  private FontSelectionPanel fontPanel;

  private FontSelectionPanel turnierFontPanel;

  private FontSelectionPanel ueberschriftFontPanel;

  private FontSelectionPanel kontraktFontPanel;

  private FontSelectionPanel ergebnisFontPanel;

  private FontSelectionPanel rundenFontPanel;

  private FontSelectionPanel korrekturFontPanel;

  private JCheckBox colorModeCheckBox;

  private JCheckBox turnierUndGruppenZeileCheckBox;

  private JCheckBox gegnerErgebnisCheckBox;

  private JCheckBox ratingCheckBox;

  private JCheckBox stretchCheckBox;

  /**
   * The two radio buttons share a ButtonGroup, so only one can be selected at a time; only the
   * rounds button is read back in adapt.
   */
  private JRadioButton sortierungNachRundenButton;

  private JRadioButton sortierungNachBoardsButton;

  private PageMarginSelectionPanel marginPanel;

  private IntSpinner abstand;

  private IntSpinner rundenAbstand;

  public PaarPrivatScoreStyleSelectionDialog(PaarPrivatScoreStyle style) {
    // null fills the Void parameter; init receives it and does not use it.
    super(style, null);
  }

  @Override
  protected void adapt(PaarPrivatScoreStyle style) {
    // Every style field is overwritten. This includes rating even when its checkbox is not laid
    // out; it then writes back the value init loaded.
    style.fontInfo = fontPanel.getFontInfo();
    style.turnierFontInfo = turnierFontPanel.getFontInfo();
    style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
    style.kontraktFontInfo = kontraktFontPanel.getFontInfo();
    style.ergebnisFontInfo = ergebnisFontPanel.getFontInfo();
    style.rundenFontInfo = rundenFontPanel.getFontInfo();
    style.korrekturFontInfo = korrekturFontPanel.getFontInfo();

    style.colorMode = colorModeCheckBox.isSelected();
    style.turnierUndGruppenZeile = turnierUndGruppenZeileCheckBox.isSelected();
    style.gegnerErgebnis = gegnerErgebnisCheckBox.isSelected();
    style.rating = ratingCheckBox.isSelected();
    // Choosing the board-numbers button sets sortierungNachRunden to false, because the group then
    // leaves the rounds button unselected.
    style.sortierungNachRunden = sortierungNachRundenButton.isSelected();

    style.margin = marginPanel.getMargin();
    style.abstand = abstand.value();
    style.rundenAbstand = rundenAbstand.value();
    style.stretch = stretchCheckBox.isSelected();
  }

  @Override
  protected JPanel createPanel() {
    // Column 0 holds right-aligned labels and column 1 left-aligned controls; checkbox rows have
    // no label and go straight into column 1 under the font row they belong to.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.gridy = 0;
    c.gridx = 0;

    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.BASE() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(fontPanel, c);

    // anchor is still WEST from the previous row, so the checkbox lines up with the font panel
    // above it.
    c.gridx = 1;
    c.gridy++;
    panel.add(turnierUndGruppenZeileCheckBox, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Event.TOURNAMENT() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(turnierFontPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.TITLE() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(ueberschriftFontPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.ORDER() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    // A plain JPanel uses FlowLayout by default, so the two radio buttons sit side by side.
    JPanel sortierungsPanel = new JPanel();
    sortierungsPanel.add(sortierungNachRundenButton);
    sortierungsPanel.add(sortierungNachBoardsButton);
    panel.add(sortierungsPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Movements.ROUND() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(rundenFontPanel, c);

    c.gridx = 1;
    c.gridy++;
    panel.add(gegnerErgebnisCheckBox, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(BridgeTerms.CONTRACT() + " " + Terms.AND() + " " + BridgeTerms.LEAD() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(kontraktFontPanel, c);

    c.gridx = 1;
    c.gridy++;
    panel.add(colorModeCheckBox, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(BridgeTerms.CORRECTION_POINTS() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(korrekturFontPanel, c);

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Result.RESULT() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(ergebnisFontPanel, c);

    // The rating row is added only when rating is enabled in UIPreferences; gridy advances inside
    // the block, so no empty row is left otherwise.
    if (UIPreferences.getRatingEnabled()) {
      c.gridy++;
      c.gridx = 1;
      panel.add(ratingCheckBox, c);
    }

    c.gridx = 0;
    c.gridy++;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    // The margin panel and the spacing block sit side by side in a left-aligned flow with 10 pixel
    // horizontal and 5 pixel vertical gaps.
    JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    marginAbstandPanel.add(marginPanel);
    // A nested grid holding two labelled spinners, then the stretch checkbox spanning both columns
    // through gridwidth 2.
    JPanel abstandPanel = new JPanel(new GridBagLayout());
    GridBagConstraints absc = new GridBagConstraints();
    absc.insets = new Insets(2, 2, 2, 2);
    absc.gridy = 0;
    absc.gridx = 0;
    absc.anchor = GridBagConstraints.EAST;
    abstandPanel.add(new JLabel(Layout.LINE_SPACING() + ":"), absc);
    absc.gridx++;
    absc.anchor = GridBagConstraints.WEST;
    abstandPanel.add(abstand, absc);
    absc.gridx = 0;
    absc.gridy++;
    abstandPanel.add(new JLabel(Layout.BETWEEN_ROUNDS() + ":"), absc);
    absc.gridx++;
    absc.anchor = GridBagConstraints.WEST;
    abstandPanel.add(rundenAbstand, absc);
    absc.gridx = 0;
    absc.gridy++;
    absc.gridwidth = 2;
    abstandPanel.add(stretchCheckBox, absc);
    marginAbstandPanel.add(abstandPanel);
    panel.add(marginAbstandPanel, c);

    // Each text appears in the preview when its panel is selected or focused, so it uses content
    // typical of that font's role, for example a board line for the base font or a pair line for
    // the round font.
    register(fontPanel, Movements.BOARD() + " 5   +140 = 13 " + Scoring.MATCHPOINTS_ABBREVIATION());
    register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT() + " - " + Event.FLIGHT() + " " + Denomination.SPADES.getName());
    register(ueberschriftFontPanel, Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2());
    register(rundenFontPanel, Movements.ROUND() + " 3 " + Terms.VERSUS() + " " + BridgeTerms.PAIR() + " 5: " + Sample.SAMPLE_PLAYER3() + " - " + Sample.SAMPLE_PLAYER4());
    // The escaped characters are the four card-suit symbols, so the preview shows whether the
    // chosen font can draw them.
    register(kontraktFontPanel, BridgeTerms.NORTH_ABBREVIATION() + " 3\u2660x +1    \u2660 \u2665 \u2666 \u2663");
    // The numbers come from FixedDecimal, built here from 57.34 with 2 and, in the next line, from
    // 8.0 with 1; how they are printed is up to FixedDecimal.
    register(ergebnisFontPanel, Result.RESULT() + ": " + Result.RANK_NUMBER(3) + " " + Terms.WITH() + " 127 " + Scoring.MATCHPOINTS_ABBREVIATION() + " = " + new FixedDecimal(57.34, 2) + "%");
    register(korrekturFontPanel, BridgeTerms.MALUS() + " " + Sample.SAMPLE_REASON() + "   " + new FixedDecimal(8.0, 1) + " " + Scoring.MATCHPOINTS_ABBREVIATION());

    return panel;
  }

  @Override
  protected void init(PaarPrivatScoreStyle style, Void params) {
    // Creates all the widgets that createPanel later lays out; each starts from the matching style
    // field.
    setTitle(Layout.PRIVATE_SCORE_SETTINGS());

    fontPanel = new FontSelectionPanel(style.fontInfo);
    turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
    ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
    kontraktFontPanel = new FontSelectionPanel(style.kontraktFontInfo);
    ergebnisFontPanel = new FontSelectionPanel(style.ergebnisFontInfo);
    rundenFontPanel = new FontSelectionPanel(style.rundenFontInfo);
    korrekturFontPanel = new FontSelectionPanel(style.korrekturFontInfo);

    turnierUndGruppenZeileCheckBox = new JCheckBox(Layout.SHOW_TOURNAMENT_AND_FLIGHT());
    turnierUndGruppenZeileCheckBox.setSelected(style.turnierUndGruppenZeile);

    ratingCheckBox = new JCheckBox(Rating.SHOW_RATING());
    ratingCheckBox.setSelected(style.rating);

    sortierungNachRundenButton = new JRadioButton(Movements.ROUNDS());
    sortierungNachBoardsButton = new JRadioButton(BridgeTerms.BOARD_NUMBERS());
    // The style flag decides which button starts selected: true selects rounds, false selects
    // board numbers.
    ButtonGroup bg = new ButtonGroup();
    bg.add(sortierungNachRundenButton);
    bg.add(sortierungNachBoardsButton);
    (style.sortierungNachRunden ? sortierungNachRundenButton : sortierungNachBoardsButton).setSelected(true);

    colorModeCheckBox = new JCheckBox(Layout.CONTRACT_AND_LEAD_COLOURED());
    colorModeCheckBox.setSelected(style.colorMode);

    gegnerErgebnisCheckBox = new JCheckBox(Layout.SHOW_OPPONENTS_RESULT());
    gegnerErgebnisCheckBox.setSelected(style.gegnerErgebnis);

    marginPanel = new PageMarginSelectionPanel(style.margin);
    // Both spacings get spinners, with the bounds 0 and 99 passed to IntSpinner.
    abstand = new IntSpinner(style.abstand, 0, 99);
    rundenAbstand = new IntSpinner(style.rundenAbstand, 0, 99);

    // createPanel places this checkbox in the spacing block, below the two spinners.
    stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
    stretchCheckBox.setSelected(style.stretch);
  }

}
