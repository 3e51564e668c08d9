/*
 * Builds the play-schedule print-settings dialog for RundenplanStyle. init creates nine font
 * panels, three check boxes, a margin panel and a line-spacing spinner from the style's current
 * values. createPanel arranges them in a labelled grid and gives each font panel a sample text,
 * and adapt copies the widget values back into the style. The widget fields are set only by init
 * and used by the other two methods, so init must run first. There is no extra parameter, hence
 * Void and the null handed to the base class.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Denomination;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Sample;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RundenplanStyleSelectionDialog extends LayoutStyleSelectionDialog<RundenplanStyle, Void> {

    private FontSelectionPanel turnierFontPanel;
    private FontSelectionPanel gruppennameFontPanel;
    private FontSelectionPanel spaltenUeberschriftFontPanel;
    private FontSelectionPanel rundenFontPanel;
    private FontSelectionPanel tischFontPanel;
    private FontSelectionPanel paarNrFontPanel;
    private FontSelectionPanel paarFontPanel;
    private FontSelectionPanel abteilungFontPanel;
    private FontSelectionPanel boardsFontPanel;
    private JCheckBox stretchCheckBox;
    private JCheckBox ortUndDatumZeileCheckBox;
    private JCheckBox zentriertCheckBox;
    private PageMarginSelectionPanel marginPanel;
    private IntSpinner abstand;

    /**
     * null fills the Void parameter; init never reads it.
     */
    public RundenplanStyleSelectionDialog(final RundenplanStyle style) {
        super(style, null);
    }

    /**
     * Copies each widget value into the matching style field; nothing here writes the preferences.
     */
    @Override
    protected void adapt(final RundenplanStyle style) {
        style.turnierFontInfo = turnierFontPanel.getFontInfo();
        style.gruppennameFontInfo = gruppennameFontPanel.getFontInfo();
        style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
        style.rundenFontInfo = rundenFontPanel.getFontInfo();
        style.tischFontInfo = tischFontPanel.getFontInfo();
        style.paarNrFontInfo = paarNrFontPanel.getFontInfo();
        style.paarFontInfo = paarFontPanel.getFontInfo();
        style.abteilungFontInfo = abteilungFontPanel.getFontInfo();
        style.boardsFontInfo = boardsFontPanel.getFontInfo();
        style.ortUndDatumZeile = ortUndDatumZeileCheckBox.isSelected();
        style.zentriert = zentriertCheckBox.isSelected();
        style.margin = marginPanel.getMargin();
        style.abstand = abstand.value();
        style.stretch = stretchCheckBox.isSelected();
    }

    /**
     * From the top: the centering and location/date check boxes in column 1, then nine labelled
     * font rows (tournament, flight, section, round, column headers, table, pair numbers, pairs,
     * boards), then the margins row. Label cells anchor EAST and widget cells WEST, so each label
     * sits right against its control.
     */
    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(zentriertCheckBox, c);
        c.gridy++;
        panel.add(ortUndDatumZeileCheckBox, c);

        // Each row advances gridy first, then puts the label at gridx 0 and the font panel at
        // gridx 1, so rows follow one another with no gaps.
        c.gridy++;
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
        panel.add(new JLabel(Movements.SECTION() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(abteilungFontPanel, c);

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
        panel.add(new JLabel(Movements.TABLE() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(tischFontPanel, c);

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
        panel.add(new JLabel(Movements.BOARDS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(boardsFontPanel, c);

        // The right cell of the last row holds the margin panel beside a small grid with line
        // spacing and stretch; unlike the rating list there is no column count.
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;

        JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        marginAbstandPanel.add(marginPanel);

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
        // Stretch spans both sub-grid columns; gridwidth is not reset because nothing is added
        // after it.
        absc.gridwidth = 2;
        abstandPanel.add(stretchCheckBox, absc);

        marginAbstandPanel.add(abstandPanel);

        panel.add(marginAbstandPanel, c);

        // Sample texts are built from the same localized terms as the row labels; the
        // column-header sample joins table, pairs, north-south, east-west and boards with spaces,
        // and the table, pair number, round and board samples use short numbers such as "3" and
        // "16 - 18".
        register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
        register(gruppennameFontPanel, Event.FLIGHT() + " " + Denomination.SPADES.getName());
        register(spaltenUeberschriftFontPanel,
                String.join(" ", Movements.TABLE(), BridgeTerms.PAIRS(), BridgeTerms.NORTH_SOUTH(),
                        BridgeTerms.EAST_WEST(), Movements.BOARDS()));
        register(rundenFontPanel, Movements.ROUND() + " 3");
        register(tischFontPanel, "3");
        register(paarNrFontPanel, "4");
        register(paarFontPanel, Sample.SAMPLE_PLAYER1() + " - " + Sample.SAMPLE_PLAYER2());
        register(abteilungFontPanel, Movements.SECTION() + " A");
        register(boardsFontPanel, "16 - 18");

        return panel;
    }

    /**
     * Creates every widget from the style's current values before createPanel lays them out;
     * params is ignored.
     */
    @Override
    protected void init(final RundenplanStyle style, final Void params) {
        setTitle(Layout.PLAY_SCHEDULE_SETTINGS());
        turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
        gruppennameFontPanel = new FontSelectionPanel(style.gruppennameFontInfo);
        spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
        rundenFontPanel = new FontSelectionPanel(style.rundenFontInfo);
        tischFontPanel = new FontSelectionPanel(style.tischFontInfo);
        paarNrFontPanel = new FontSelectionPanel(style.paarNrFontInfo);
        paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
        abteilungFontPanel = new FontSelectionPanel(style.abteilungFontInfo);
        boardsFontPanel = new FontSelectionPanel(style.boardsFontInfo);

        ortUndDatumZeileCheckBox = new JCheckBox(Layout.LOCATION_DATE_EXTRA_LINE());
        ortUndDatumZeileCheckBox.setSelected(style.ortUndDatumZeile);

        zentriertCheckBox = new JCheckBox(Layout.CENTERED_LAYOUT());
        zentriertCheckBox.setSelected(style.zentriert);

        stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
        stretchCheckBox.setSelected(style.stretch);
        marginPanel = new PageMarginSelectionPanel(style.margin);
        // The line-spacing spinner gets the stored value and the limits 0 and 99, the same as in
        // the rating-list dialog.
        abstand = new IntSpinner(style.abstand, 0, 99);
    }
}
