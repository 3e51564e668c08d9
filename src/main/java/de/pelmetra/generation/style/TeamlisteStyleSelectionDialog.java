/*
 * Edits a TeamlisteStyle in a dialog. init creates the controls from the style, createPanel
 * arranges them in a labelled two-column grid with a combined margin and spacing cell and
 * registers sample text for the three font panels, and adapt copies the control states back. The
 * control fields are shared by all three methods, so init has to run before createPanel and adapt.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Sample;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TeamlisteStyleSelectionDialog extends LayoutStyleSelectionDialog<TeamlisteStyle,Void>
{
  public TeamlisteStyleSelectionDialog(final TeamlisteStyle layout_style)
  {
    // No extra dialog parameter is needed, so null fills the Void type argument.
    super(layout_style, null);
  }

  // Controls

  private FontSelectionPanel       turnierFontPanel;
  private FontSelectionPanel       spielerFontPanel;
  private FontSelectionPanel       teamFontPanel;
  /**
   * Despite its name, this is the margin selection panel, not a PageMargin value; adapt reads the
   * value from it through getMargin.
   */
  private PageMarginSelectionPanel margin;
  private IntSpinner               abstand;
  private JCheckBox                stretchCheckBox;

  @Override
  protected void adapt(final  TeamlisteStyle teamliste_style)
  {
    // Overwrites six style fields from the controls without checking or combining them with the
    // old values.
    teamliste_style.turnierFontInfo = turnierFontPanel.getFontInfo();
    teamliste_style.teamFontInfo = teamFontPanel.getFontInfo();
    teamliste_style.spielerFontInfo = spielerFontPanel.getFontInfo();
    teamliste_style.margin = margin.getMargin();
    teamliste_style.abstand = abstand.value();
    teamliste_style.stretch = stretchCheckBox.isSelected();
  }

  @Override
  protected JPanel createPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2,2,2,2);

    // Labels go in column 0 anchored EAST and controls in column 1 anchored WEST. Rows follow code
    // order: tournament, team names, player names, margins.
    c.gridy = 0;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Event.TOURNAMENT() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(turnierFontPanel, c);

    // gridx is reset to 0 at each new row so the label lands in the first column again.
    c.gridy++; c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(BridgeTerms.TEAM_NAMES() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(teamFontPanel,c);

    c.gridy++; c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Players.PLAYER_NAMES() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(spielerFontPanel,c);

    c.gridy++; c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    // The nested FlowLayout panel puts the margin panel and the spacing grid side by side within
    // column 1 of the margin row.
    JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
    marginAbstandPanel.add(margin);
    JPanel abstandPanel = new JPanel(new GridBagLayout());
    // Separate constraints keep c at the margin row's column 1, which is needed when the nested
    // panel is finally added.
    GridBagConstraints absc = new GridBagConstraints();
    absc.insets = new Insets(2,2,2,2);
    absc.gridy = 0;
    absc.gridx = 0;
    absc.anchor = GridBagConstraints.EAST;
    abstandPanel.add(new JLabel(Layout.LINE_SPACING() + ":"), absc);
    absc.gridx++;
    absc.anchor = GridBagConstraints.WEST;
    abstandPanel.add(abstand, absc);
    absc.gridx = 0;
    absc.gridy++;
    // Makes the stretch checkbox span both inner columns, below the spacing label and spinner.
    absc.gridwidth = 2;
    abstandPanel.add(stretchCheckBox, absc);
    marginAbstandPanel.add(abstandPanel);
    panel.add(marginAbstandPanel, c);

    // Each of the three font panels is passed to register with its own sample string.
    register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
    register(teamFontPanel, BridgeTerms.TEAM() + " " + Sample.SAMPLE_PLAYER1() + " (3)");
    register(spielerFontPanel, Sample.SAMPLE_PLAYER1());

    return panel;
  }

  @Override
  protected void init(final TeamlisteStyle teamliste_style, Void param)
  {
    setTitle(Layout.TEAM_LIST_SETTINGS());

    // Creates all controls from the style's current values; createPanel and adapt dereference them
    // afterwards.
    turnierFontPanel = new FontSelectionPanel(teamliste_style.turnierFontInfo);
    teamFontPanel = new FontSelectionPanel(teamliste_style.teamFontInfo);
    spielerFontPanel = new FontSelectionPanel(teamliste_style.spielerFontInfo);
    margin = new PageMarginSelectionPanel(teamliste_style.margin);
    abstand = new IntSpinner(teamliste_style.abstand,0,99);
    stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
    stretchCheckBox.setSelected(teamliste_style.stretch);
  }
}
