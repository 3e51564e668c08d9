/*
 * Provides the Swing dialog content for editing a PaarRundenergebnisseStyle. init sets the title
 * and builds one control per style field, each seeded from the style's current value. createPanel
 * arranges those controls in a two-column grid, with labels on the left, and attaches a sample
 * text to each font panel. adapt copies the control values back into a style. createPanel and
 * adapt only use the fields that init assigns, so init has to run before either of them.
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
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PaarRundenergebnisseStyleSelectionDialog extends LayoutStyleSelectionDialog<PaarRundenergebnisseStyle, Void> {

  private FontSelectionPanel turnierFontPanel;
  private FontSelectionPanel gruppennameFontPanel;
  private FontSelectionPanel spaltenUeberschriftFontPanel;
  private FontSelectionPanel rundenFontPanel;
  private FontSelectionPanel paarNrFontPanel;
  private FontSelectionPanel paarFontPanel;
  private FontSelectionPanel ergebnisFontPanel;
  private JCheckBox stretchCheckBox;
  private JCheckBox ortUndDatumZeileCheckBox;
  private JCheckBox zentriertCheckBox;
  private PageMarginSelectionPanel marginPanel;
  private IntSpinner abstand;

  public PaarRundenergebnisseStyleSelectionDialog(PaarRundenergebnisseStyle style) {
    // null fills the Void extra argument, which init ignores.
    super(style, null);
  }

  @Override
  protected void adapt(PaarRundenergebnisseStyle style) {
    // Overwrites every editable field of the given style, twelve assignments in all; their order
    // doesn't matter because each value comes from its own control.
    style.turnierFontInfo = turnierFontPanel.getFontInfo();
    style.gruppennameFontInfo = gruppennameFontPanel.getFontInfo();
    style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
    style.rundenFontInfo = rundenFontPanel.getFontInfo();
    style.paarNrFontInfo = paarNrFontPanel.getFontInfo();
    style.paarFontInfo = paarFontPanel.getFontInfo();
    style.ergebnisFontInfo = ergebnisFontPanel.getFontInfo();
    style.ortUndDatumZeile = ortUndDatumZeileCheckBox.isSelected();
    style.zentriert = zentriertCheckBox.isSelected();
    style.margin = marginPanel.getMargin();
    style.abstand = abstand.value();
    style.stretch = stretchCheckBox.isSelected();
  }

  @Override
  protected JPanel createPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    // One constraints object serves all rows, because GridBagLayout copies the constraints on each
    // add, so later changes to c don't move components that are already placed.
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);

    // The two checkboxes take rows 0 and 1 of column 1 without labels, so they line up with the
    // controls below.
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    panel.add(zentriertCheckBox, c);

    c.gridy++;
    panel.add(ortUndDatumZeileCheckBox, c);

    c.gridy++;
    // Each following row resets gridx to 0 with anchor EAST for its label, then moves to column 1
    // with anchor WEST for the control; skipping either reset would put the next label in the
    // control column or misalign it.
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Event.TOURNAMENT() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(turnierFontPanel, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Event.FLIGHT() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(gruppennameFontPanel, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Movements.ROUND() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(rundenFontPanel, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.COLUMN_HEADERS() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(spaltenUeberschriftFontPanel, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(BridgeTerms.PAIR_NUMBERS() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(paarNrFontPanel, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(BridgeTerms.PAIRS() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(paarFontPanel, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Result.RESULT() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    panel.add(ergebnisFontPanel, c);

    // Row 9 puts the margin panel and a nested spacing panel side by side, using a left-aligned
    // FlowLayout with 10 pixel horizontal and 5 pixel vertical gaps.
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    marginAbstandPanel.add(marginPanel);

    // The nested grid has the spacing label and spinner in row 0 and the stretch checkbox in row
    // 1, spanning both columns through gridwidth 2.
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
    absc.gridwidth = 2;
    abstandPanel.add(stretchCheckBox, absc);
    marginAbstandPanel.add(abstandPanel);

    panel.add(marginAbstandPanel, c);

    // Each font panel is registered with a sample text that fits what it formats, for example the
    // ROUND term followed by 3, the pair number 4, or the result 149:30.
    register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
    register(gruppennameFontPanel, Event.FLIGHT() + " " + Denomination.SPADES.getName());
    register(spaltenUeberschriftFontPanel,
        BridgeTerms.NORTH_SOUTH() + " " + BridgeTerms.EAST_WEST() + " " + Result.RESULT());
    register(rundenFontPanel, Movements.ROUND() + " 3");
    register(paarNrFontPanel, "4");
    register(paarFontPanel, Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2());
    register(ergebnisFontPanel, "149:30");
    return panel;
  }

  @Override
  protected void init(PaarRundenergebnisseStyle style, Void unused) {
    // Creates every control that createPanel and adapt read, each starting from the style's
    // current value so the dialog opens showing the style as it is.
    setTitle(Layout.RESULT_LIST_SETTINGS());
    turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
    gruppennameFontPanel = new FontSelectionPanel(style.gruppennameFontInfo);
    spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
    rundenFontPanel = new FontSelectionPanel(style.rundenFontInfo);
    paarNrFontPanel = new FontSelectionPanel(style.paarNrFontInfo);
    paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
    ergebnisFontPanel = new FontSelectionPanel(style.ergebnisFontInfo);
    ortUndDatumZeileCheckBox = new JCheckBox(Layout.LOCATION_DATE_EXTRA_LINE());
    ortUndDatumZeileCheckBox.setSelected(style.ortUndDatumZeile);
    zentriertCheckBox = new JCheckBox(Layout.CENTERED_LAYOUT());
    zentriertCheckBox.setSelected(style.zentriert);

    stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
    stretchCheckBox.setSelected(style.stretch);
    marginPanel = new PageMarginSelectionPanel(style.margin);
    // The spacing spinner starts at the style's abstand and allows 0 to 99.
    abstand = new IntSpinner(style.abstand, 0, 99);
  }

}
