/*
 * Lets the user edit a TeamRundenergebnisseStyle. init builds one widget per setting, seeded from
 * the style's current values. createPanel arranges those widgets in a labeled grid and registers a
 * sample text for each font panel. adapt copies the widget states back into a style. The widgets
 * live in instance fields shared by the three methods, so init has to run before createPanel or
 * adapt, which dereference them; the dialog takes no extra parameters, hence the Void type
 * argument.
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
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TeamRundenergebnisseStyleSelectionDialog extends LayoutStyleSelectionDialog<TeamRundenergebnisseStyle, Void>
{
    /**
     * One font chooser per text element of the round results, each seeded in init and read back in
     * adapt. createPanel places them in the order tournament, flight, round, column headers,
     * table, team numbers, teams, segments, IMPs, victory points, which is not the field order.
     */
    private FontSelectionPanel turnierFontPanel;
    private FontSelectionPanel gruppennameFontPanel;
    private FontSelectionPanel spaltenUeberschriftFontPanel;
    private FontSelectionPanel rundenFontPanel;
    private FontSelectionPanel tischFontPanel;
    private FontSelectionPanel teamNrFontPanel;
    private FontSelectionPanel teamFontPanel;
    private FontSelectionPanel segmentFontPanel;
    private FontSelectionPanel impFontPanel;
    private FontSelectionPanel spFontPanel;
    /**
     * Option toggles. stretchCheckBox is not in the main column but sits under the line spacing
     * spinner in the last row.
     */
    private JCheckBox stretchCheckBox;
    private JCheckBox ortUndDatumZeileCheckBox;
    private JCheckBox zentriertCheckBox;
    private JCheckBox zwischenErgebnisKursivCheckBox;

    /**
     * Margin editor and line spacing spinner, shown side by side on the last grid row.
     */
    private PageMarginSelectionPanel marginPanel;
    private IntSpinner abstand;

    /**
     * Passes null as the parameter object because the dialog takes none (Void).
     */
    public TeamRundenergebnisseStyleSelectionDialog(TeamRundenergebnisseStyle style)
    {
        super(style, null);
    }

    /**
     * Assigns each edited setting straight to the given style's fields, so the caller sees the
     * changes on the same object it passed in, replacing the previous values.
     */
    @Override
    protected void adapt(TeamRundenergebnisseStyle style)
    {
        style.turnierFontInfo = turnierFontPanel.getFontInfo();
        style.gruppennameFontInfo = gruppennameFontPanel.getFontInfo();
        style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
        style.rundenFontInfo = rundenFontPanel.getFontInfo();
        style.tischFontInfo = tischFontPanel.getFontInfo();
        style.teamNrFontInfo = teamNrFontPanel.getFontInfo();
        style.teamFontInfo = teamFontPanel.getFontInfo();
        style.segmentFontInfo = segmentFontPanel.getFontInfo();
        style.impFontInfo = impFontPanel.getFontInfo();
        style.spFontInfo = spFontPanel.getFontInfo();
        style.ortUndDatumZeile = ortUndDatumZeileCheckBox.isSelected();
        style.zentriert = zentriertCheckBox.isSelected();
        style.zwischenErgebnisKursiv = zwischenErgebnisKursivCheckBox.isSelected();
        style.margin = marginPanel.getMargin();
        // Here abstand is the spinner field, not the style field; value() yields its current
        // integer.
        style.abstand = abstand.value();
        style.stretch = stretchCheckBox.isSelected();
    }

    /**
     * Builds a two-column GridBagLayout: column 0 holds right-aligned labels and column 1 the
     * left-aligned controls. The single constraint object c is reused, so gridx and anchor are set
     * again for every row while gridy only counts up. Every component added here comes from init,
     * so init must already have run.
     */
    @Override
    protected JPanel createPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // A 2-pixel gap around every cell; insets is never changed afterwards, so it holds for all
        // rows.
        c.insets = new Insets(2, 2, 2, 2);

        // The first two rows put unlabeled checkboxes directly in the control column.
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(zentriertCheckBox, c);
        c.gridy++;
        panel.add(ortUndDatumZeileCheckBox, c);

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
        panel.add(new JLabel(BridgeTerms.TEAM_NUMBERS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(teamNrFontPanel, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(BridgeTerms.TEAMS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(teamFontPanel, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(BridgeTerms.SEGMENTS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(segmentFontPanel, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.TOTAL_IMPS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(impFontPanel, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Scoring.VICTORY_POINTS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(spFontPanel, c);

        // Unlabeled checkbox in column 1, lined up under the font panels.
        c.gridy++;
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(zwischenErgebnisKursivCheckBox, c);

        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        // A nested FlowLayout keeps the margin editor and the spacing controls side by side in one
        // cell, with 10 px horizontal and 5 px vertical gaps.
        JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        marginAbstandPanel.add(marginPanel);
        // Separate small grid: the spacing label and spinner on its first row, the stretch
        // checkbox below.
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
        // gridwidth 2 lets the checkbox span both the label and spinner columns. absc is a
        // separate constraint object, so this does not widen cells in the outer grid.
        absc.gridwidth = 2;
        abstandPanel.add(stretchCheckBox, absc);
        marginAbstandPanel.add(abstandPanel);
        panel.add(marginAbstandPanel, c);

        // Pairs each font panel with a sample string, made from localized terms or short literal
        // values that match the kind of text the panel formats.
        register(turnierFontPanel, Sample.SAMPLE_TOURNAMENT());
        register(gruppennameFontPanel, Event.FLIGHT() + " " + Denomination.SPADES.getName());
        // The column header sample joins the header terms with single spaces: table, team number,
        // home, visiting, IMP and the victory point abbreviation.
        register(spaltenUeberschriftFontPanel, String.join(" ", Movements.TABLE(), BridgeTerms.TEAM_NR(), BridgeTerms.HOME(), BridgeTerms.VISITING(), Scoring.IMP(), Scoring.VICTORY_POINTS_ABBREVIATION()));
        register(rundenFontPanel, Movements.ROUND() + " 3");
        register(tischFontPanel, "3");
        register(teamNrFontPanel, "4");
        register(teamFontPanel, BridgeTerms.TEAM() + " " + Sample.SAMPLE_PLAYER1());
        register(segmentFontPanel, "149:30");
        register(impFontPanel, "149:30");
        register(spFontPanel, "24-6");

        return panel;
    }

    /**
     * Creates every widget from the style's stored values. createPanel and adapt read the fields
     * assigned here, so this runs first. params is ignored.
     */
    @Override
    protected void init(TeamRundenergebnisseStyle style, Void params)
    {
        setTitle(Layout.RESULT_LIST_SETTINGS());

        turnierFontPanel = new FontSelectionPanel(style.turnierFontInfo);
        gruppennameFontPanel = new FontSelectionPanel(style.gruppennameFontInfo);
        spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
        rundenFontPanel = new FontSelectionPanel(style.rundenFontInfo);
        tischFontPanel = new FontSelectionPanel(style.tischFontInfo);
        teamNrFontPanel = new FontSelectionPanel(style.teamNrFontInfo);
        teamFontPanel = new FontSelectionPanel(style.teamFontInfo);
        segmentFontPanel = new FontSelectionPanel(style.segmentFontInfo);
        impFontPanel = new FontSelectionPanel(style.impFontInfo);
        spFontPanel = new FontSelectionPanel(style.spFontInfo);
        // Each checkbox first gets its localized label, then its selection from the matching
        // boolean of the style.
        ortUndDatumZeileCheckBox = new JCheckBox(Layout.LOCATION_DATE_EXTRA_LINE());
        ortUndDatumZeileCheckBox.setSelected(style.ortUndDatumZeile);
        zentriertCheckBox = new JCheckBox(Layout.CENTERED_LAYOUT());
        zentriertCheckBox.setSelected(style.zentriert);
        zwischenErgebnisKursivCheckBox = new JCheckBox(Result.INTERMEDIATE_RESULTS_ITALIC());
        zwischenErgebnisKursivCheckBox.setSelected(style.zwischenErgebnisKursiv);
        stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
        stretchCheckBox.setSelected(style.stretch);

        marginPanel = new PageMarginSelectionPanel(style.margin);
        // The line spacing spinner starts at the stored abstand, with 0 and 99 passed as its
        // bounds.
        abstand = new IntSpinner(style.abstand, 0, 99);
    }
}
