/*
 * Lets the user edit a TeamScoreStyle in a dialog. init builds every control from the style's
 * current values, createPanel lays them out in a two-column labelled grid plus a nested margin and
 * spacing cell and pairs each font panel with sample text, and adapt writes the control states
 * back into a style. The three methods share the control fields, so init has to run before the
 * other two. Until then every field is null, and createPanel would fail when adding it.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TeamScoreStyleSelectionDialog extends LayoutStyleSelectionDialog<TeamScoreStyle, Void> {

   /**
    * The dialog needs no extra parameter, so null is passed for the Void type argument.
    */
   public TeamScoreStyleSelectionDialog(TeamScoreStyle layout_style) {
      super(layout_style, null);
   }

   // Controls

   private FontSelectionPanel     fontPanel;
   /**
    * Each control below is created in init from a style value and read back in adapt; none of them
    * holds a reference to the style itself.
    */
   private FontSelectionPanel     turnierFontPanel;
   private FontSelectionPanel     ueberschriftFontPanel;
   private FontSelectionPanel     kontraktFontPanel;
   private FontSelectionPanel     ergebnisFontPanel;
   private FontSelectionPanel     matchFontPanel;
   private FontSelectionPanel     korrekturFontPanel;
   private FontSelectionPanel     paarFontPanel;
   private JCheckBox              colorModeCheckBox;
   private JCheckBox              turnierUndGruppenZeileCheckBox;
   private JCheckBox              paarwertungCheckBox;
   private JCheckBox              stretchCheckBox;
   private PageMarginSelectionPanel marginPanel;
   /**
    * Line spacing spinner; rundenAbstand below is the spinner shown under the between-matches
    * label.
    */
   private IntSpinner             abstand;

   private IntSpinner rundenAbstand;

   @Override
   protected void adapt(TeamScoreStyle style) {
      // Assigns fifteen style fields from the current control states without reading the style's
      // previous values, so whatever the controls show replaces what the style held.
      style.fontInfo = fontPanel.getFontInfo();
      style.turnierFontInfo = turnierFontPanel.getFontInfo();
      style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
      style.kontraktFontInfo = kontraktFontPanel.getFontInfo();
      style.ergebnisFontInfo = ergebnisFontPanel.getFontInfo();
      style.matchFontInfo = matchFontPanel.getFontInfo();
      style.paarFontInfo = paarFontPanel.getFontInfo();
      style.korrekturFontInfo = korrekturFontPanel.getFontInfo();
      style.colorMode = colorModeCheckBox.isSelected();
      style.turnierUndGruppenZeile = turnierUndGruppenZeileCheckBox.isSelected();
      style.paarwertung = paarwertungCheckBox.isSelected();
      style.margin = marginPanel.getMargin();
      style.abstand = abstand.value();
      style.rundenAbstand = rundenAbstand.value();
      style.stretch = stretchCheckBox.isSelected();
   }

   @Override
   protected JPanel createPanel() {
      // Two-column grid: labels go in column 0 anchored EAST, controls in column 1 anchored WEST.
      // The single constraints object is mutated and reused for every cell.
      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      // Every cell of the outer grid gets a 2-pixel inset on each side.
      c.insets = new Insets(2, 2, 2, 2);

      // Schriftangaben

      c.gridy = 0;
      // Rows follow code order through gridy++, so moving a block moves its row. The order is base
      // font, tournament-line checkbox, tournament, title, match, pair, pair-result checkbox,
      // contract and lead, colour checkbox, correction points, result, and margins.
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      panel.add(new JLabel(Layout.BASE() + ":"), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      panel.add(fontPanel, c);

      // The checkbox goes in column 1 with no label, so it lines up under the font panels. Its
      // anchor is still WEST from the previous row.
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
      panel.add(new JLabel(BridgeTerms.MATCH() + ":"), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      panel.add(matchFontPanel, c);

      c.gridx = 0;
      c.gridy++;
      c.anchor = GridBagConstraints.EAST;
      panel.add(new JLabel(BridgeTerms.PAIR() + ":"), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      panel.add(paarFontPanel, c);

      c.gridx = 1;
      c.gridy++;
      panel.add(paarwertungCheckBox, c);

      c.gridx = 0;
      c.gridy++;
      c.anchor = GridBagConstraints.EAST;
      // The label joins three translated terms with spaces, so its word order comes from the code,
      // not from a single translation.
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

      // Seitenrand

      c.gridx = 0;
      // Column 1 of the margin row holds a left-aligned FlowLayout panel with gaps of 10
      // horizontally and 5 vertically. It places the margin panel and the spacing grid side by
      // side in one cell.
      c.gridy++;
      c.anchor = GridBagConstraints.EAST;
      panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
      marginAbstandPanel.add(marginPanel);

      // Zeilenabstand

      JPanel abstandPanel = new JPanel(new GridBagLayout());
      // A separate constraints object keeps the inner grid's changes away from c. c still points
      // at the margin row's column 1 and is used to add the nested panel.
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
      abstandPanel.add(new JLabel(Layout.BETWEEN_MATCHES() + ":"), absc);
      absc.gridx++;
      absc.anchor = GridBagConstraints.WEST;
      abstandPanel.add(rundenAbstand, absc);

      absc.gridx = 0;
      absc.gridy++;
      // Spans both inner columns so the stretch checkbox sits under the label and the spinner
      // together. It is set last because gridwidth is never reset afterwards.
      absc.gridwidth = 2;
      abstandPanel.add(stretchCheckBox, absc);

      marginAbstandPanel.add(abstandPanel);

      // Added only after both inner components are in place, using c, which still holds the margin
      // row's column 1 with anchor WEST.
      panel.add(marginAbstandPanel, c);

      // Each of the eight font panels is passed to register with a sample string built from
      // translated terms and fixed literals.
      register(fontPanel, Movements.BOARD() + " 5   +110  -90");
      register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT() + " - " + Event.FLIGHT() + " " + Denomination.SPADES.getName());
      register(ueberschriftFontPanel, BridgeTerms.TEAM() + " " + Sample.SAMPLE_PLAYER1() + " (3)");
      register(paarFontPanel, Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2());
      register(matchFontPanel, BridgeTerms.TEAM() + " " + Sample.SAMPLE_PLAYER3() + "   18-12 (24:18)");
      register(kontraktFontPanel, BridgeTerms.NORTH_ABBREVIATION() + " 3\u2660x +1    \u2660 \u2665 \u2666 \u2663");
      register(ergebnisFontPanel, Result.RESULT() + ": " + Result.RANK_NUMBER(3) + " " + Terms.WITH() + " 87 " + Scoring.VICTORY_POINTS_ABBREVIATION() + " +113 " + Scoring.IMP());
      register(korrekturFontPanel, BridgeTerms.MALUS() + " " + Sample.SAMPLE_REASON() + "   " + new FixedDecimal(0.4d, 1) + " " + Scoring.VICTORY_POINTS_ABBREVIATION());

      return panel;
   }

   @Override
   protected void init(TeamScoreStyle style, Void param) {
      // Builds every control from the style's current values. createPanel and adapt both
      // dereference these fields, so this method must complete first.
      setTitle(Layout.TEAM_SCORE_SETTINGS());

      fontPanel = new FontSelectionPanel(style.fontInfo);
      turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
      ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
      kontraktFontPanel = new FontSelectionPanel(style.kontraktFontInfo);
      ergebnisFontPanel = new FontSelectionPanel(style.ergebnisFontInfo);
      matchFontPanel = new FontSelectionPanel(style.matchFontInfo);
      paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
      korrekturFontPanel = new FontSelectionPanel(style.korrekturFontInfo);
      // Each checkbox is created with its translated label and then set to the matching style
      // flag.
      turnierUndGruppenZeileCheckBox = new JCheckBox(Layout.SHOW_TOURNAMENT_AND_FLIGHT());
      turnierUndGruppenZeileCheckBox.setSelected(style.turnierUndGruppenZeile);
      colorModeCheckBox = new JCheckBox(Layout.CONTRACT_AND_LEAD_COLOURED());
      colorModeCheckBox.setSelected(style.colorMode);
      paarwertungCheckBox = new JCheckBox(Layout.SHOW_PAIR_RESULTS());
      paarwertungCheckBox.setSelected(style.paarwertung);
      marginPanel = new PageMarginSelectionPanel(style.margin);
      abstand = new IntSpinner(style.abstand, 0, 99);
      rundenAbstand = new IntSpinner(style.rundenAbstand, 0, 99);
      stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
      stretchCheckBox.setSelected(style.stretch);
   }
}
