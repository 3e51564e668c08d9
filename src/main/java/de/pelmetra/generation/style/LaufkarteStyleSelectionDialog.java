/*
 * Swing dialog for editing a LaufkarteStyle. init creates one widget per style field and seeds it
 * from the style's current values. createPanel then arranges those widgets in a two-column grid
 * and registers each font panel with a sample string. adapt copies the widget values back onto a
 * style. The widgets are fields shared by these three methods, so they must exist before
 * createPanel or adapt dereferences them; the Void type argument and the null passed to the base
 * class mean there are no extra parameters.
 */
package de.pelmetra.generation.style;

import de.pelmetra.bridge.Suit;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.MovementNames;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LaufkarteStyleSelectionDialog extends LayoutStyleSelectionDialog<LaufkarteStyle, Void> {
    /**
     * One widget per LaufkarteStyle field. Each is created in init, placed in createPanel and read
     * back in adapt, so a new style field needs an entry in all three methods.
     */
    private FontSelectionPanel movementFontPanel;
    private FontSelectionPanel movementParameterFontPanel;
    private FontSelectionPanel gruppennameFontPanel;
    private FontSelectionPanel paarnummerFontPanel;
    private FontSelectionPanel paarFontPanel;
    private FontSelectionPanel spaltenueberschriftFontPanel;
    private FontSelectionPanel erlaeuterungFontPanel;
    private FontSelectionPanel rundeFontPanel;
    private FontSelectionPanel tischFontPanel;
    private FontSelectionPanel gegnerFontPanel;
    private FontSelectionPanel gegnernamenFontPanel;
    private FontSelectionPanel boardsFontPanel;
    private FontSelectionPanel tauschFontPanel;
    private JCheckBox personalisiertCheckBox;
    private JCheckBox gegnernamenCheckBox;
    private JCheckBox movementCheckBox;
    private JCheckBox tauschCheckBox;
    /**
     * This checkbox drives style.gruppenname, even though its name is shorter.
     */
    private JCheckBox gruppeCheckBox;
    private PageMarginSelectionPanel marginPanel;
    private IntSpinner abstand;
    private IntSpinner laufkartenProZeile;
    private IntSpinner schnittrand;

    /**
     * Passes the style to the base dialog together with a null parameter object.
     */
    public LaufkarteStyleSelectionDialog(LaufkarteStyle style) {
        super(style, null);
    }

    /**
     * Overwrites every editable field of the given style with the current widget state. It writes
     * nothing to the preferences store; persisting the values is left to the style's
     * writeToPreferences.
     */
    @Override
    protected void adapt(LaufkarteStyle style) {
        style.movementFontInfo = movementFontPanel.getFontInfo();
        style.movementParameterFontInfo = movementParameterFontPanel.getFontInfo();
        style.paarnummerFontInfo = paarnummerFontPanel.getFontInfo();
        style.gruppennameFontInfo = gruppennameFontPanel.getFontInfo();
        style.paarFontInfo = paarFontPanel.getFontInfo();
        style.spaltenueberschriftFontInfo = spaltenueberschriftFontPanel.getFontInfo();
        style.erlaeuterungFontInfo = erlaeuterungFontPanel.getFontInfo();
        style.rundeFontInfo = rundeFontPanel.getFontInfo();
        style.tischFontInfo = tischFontPanel.getFontInfo();
        style.gegnerFontInfo = gegnerFontPanel.getFontInfo();
        style.gegnernamenFontInfo = gegnernamenFontPanel.getFontInfo();
        style.boardsFontInfo = boardsFontPanel.getFontInfo();
        style.tauschFontInfo = tauschFontPanel.getFontInfo();
        style.personalisiert = personalisiertCheckBox.isSelected();
        style.gegnernamen = gegnernamenCheckBox.isSelected();
        style.gruppenname = gruppeCheckBox.isSelected();
        style.movement = movementCheckBox.isSelected();
        style.tausch = tauschCheckBox.isSelected();
        style.margin = marginPanel.getMargin();
        style.abstand = abstand.value();
        style.laufkartenProZeile = laufkartenProZeile.value();
        style.schnittrand = schnittrand.value();
    }

    /**
     * Builds a GridBagLayout in which column 0 holds right-aligned labels and column 1 holds
     * left-aligned controls, while checkboxes sit alone in column 1. One GridBagConstraints object
     * is reused for every add, so each row resets gridx and anchor and advances gridy. A missed
     * reset would carry the previous cell position or alignment over to the next widget.
     */
    @Override
    protected JPanel createPanel() {
        var panel = new JPanel(new GridBagLayout());
        var c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        // The first three rows hold the gruppe, movement and tausch checkboxes, each without a
        // label.
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(gruppeCheckBox, c);
        c.gridy++;
        panel.add(movementCheckBox, c);
        c.gridy++;
        panel.add(tauschCheckBox, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Event.FLIGHT() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(gruppennameFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Movements.MOVEMENT() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(movementFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Movements.TABLES() + " " + Movements.ROUNDS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(movementParameterFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(BridgeTerms.PAIR_NR() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(paarnummerFontPanel, c);
        // The personalisiert and gegnernamen checkboxes sit between the paarnummer and paar font
        // rows, again with no label in column 0.
        c.gridx = 1;
        c.gridy++;
        panel.add(personalisiertCheckBox, c);
        c.gridy++;
        panel.add(gegnernamenCheckBox, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Players.PLAYER_NAMES() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(paarFontPanel, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN_HEADERS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(spaltenueberschriftFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        // From here on, each label joins Layout.COLUMN() with the term for that column, followed
        // by the matching font panel.
        panel.add(new JLabel(Layout.COLUMN() + " " + Movements.ROUND() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(rundeFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN() + " " + Movements.TABLE() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(tischFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN() + " " + BridgeTerms.OPPONENTS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(gegnerFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN() + " " + GuideCard.OPPONENTS_NAMES() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(gegnernamenFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN() + " " + Movements.BOARDS() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(boardsFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN() + " " + GuideCard.SHARE() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(tauschFontPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Terms.EXPLANATION() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(erlaeuterungFontPanel, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        // laufkartenProZeile and schnittrand share one cell through a nested FlowLayout panel, so
        // both stay on a single grid row with a 20 px strut between them.
        panel.add(new JLabel(GuideCard.GUIDE_CARDS_PER_ROW() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        var lkProZeilePanel = new JPanel(new FlowLayout());
        lkProZeilePanel.add(laufkartenProZeile);
        lkProZeilePanel.add(Box.createHorizontalStrut(20));
        lkProZeilePanel.add(new JLabel(Layout.CUT_MARGIN_IN_MM() + ":"));
        lkProZeilePanel.add(schnittrand);
        panel.add(lkProZeilePanel, c);
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        // The margin panel and the abstand spinner use the same nesting, here left-aligned with 10
        // px horizontal and 5 px vertical gaps.
        var marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        marginAbstandPanel.add(marginPanel);
        marginAbstandPanel.add(new JLabel(Layout.LINE_SPACING() + ":"));
        marginAbstandPanel.add(abstand);
        panel.add(marginAbstandPanel, c);

        // Every font panel is registered with a sample string, built either from fixed literals or
        // from localized terms.
        register(movementFontPanel, MovementNames.HOWELL());
        register(movementParameterFontPanel, "5 " + Movements.TABLES() + ", 9 x 3");
        register(paarnummerFontPanel, "12");
        register(paarFontPanel, Sample.SAMPLE_PLAYER1());
        register(spaltenueberschriftFontPanel, Movements.ROUND() + " " + Movements.TABLE() + " " + BridgeTerms.OPPONENT() + " " + Movements.BOARDS());
        // The share explanation is cut at the first line break found from index 20 onward and
        // marked with " ...". If the break lies at 45, the sample keeps characters 0 to 44 plus "
        // ..."; with no break there, indexOf returns -1 and the full text stays. Because the
        // search starts at 20, any hit is at least 20, so the > 0 test only rules out -1.
        String shareExplanation = GuideCard.SHARE_EXPLANATION(GuideCard.SHARE());
        int index = shareExplanation.indexOf('\n', 20);
        if (index > 0) shareExplanation = shareExplanation.substring(0, index) + " ...";
        register(erlaeuterungFontPanel, shareExplanation);
        register(rundeFontPanel, "5");
        register(tischFontPanel, "3 " + BridgeTerms.EAST_WEST_ABBREVIATION());
        register(gegnerFontPanel, "102");
        register(gegnernamenFontPanel, Sample.SAMPLE_PLAYER1());
        register(boardsFontPanel, "16-18");
        register(tauschFontPanel, "7");
        // The gruppenname font sample is the name of Suit.HEARTS.
        register(gruppennameFontPanel, Suit.HEARTS.getName());

        return panel;
    }

    /**
     * Sets the title and creates every widget from the style's current values. This is the step
     * that fills the fields createPanel and adapt rely on.
     */
    @Override
    protected void init(LaufkarteStyle style, Void params) {
        setTitle(GuideCard.GUIDE_CARD_SETTINGS());
        gruppennameFontPanel = new FontSelectionPanel(style.gruppennameFontInfo);
        movementFontPanel = new FontSelectionPanel(style.movementFontInfo);
        movementParameterFontPanel = new FontSelectionPanel(style.movementParameterFontInfo);
        paarnummerFontPanel = new FontSelectionPanel(style.paarnummerFontInfo);
        paarFontPanel = new FontSelectionPanel(style.paarFontInfo);
        spaltenueberschriftFontPanel = new FontSelectionPanel(style.spaltenueberschriftFontInfo);
        erlaeuterungFontPanel = new FontSelectionPanel(style.erlaeuterungFontInfo);
        rundeFontPanel = new FontSelectionPanel(style.rundeFontInfo);
        tischFontPanel = new FontSelectionPanel(style.tischFontInfo);
        gegnerFontPanel = new FontSelectionPanel(style.gegnerFontInfo);
        gegnernamenFontPanel = new FontSelectionPanel(style.gegnernamenFontInfo);
        boardsFontPanel = new FontSelectionPanel(style.boardsFontInfo);
        tauschFontPanel = new FontSelectionPanel(style.tauschFontInfo);
        gruppeCheckBox = new JCheckBox(GuideCard.PRINT_FLIGHT());
        gruppeCheckBox.setSelected(style.gruppenname);
        personalisiertCheckBox = new JCheckBox(GuideCard.PERSONAL_GUIDE_CARDS());
        personalisiertCheckBox.setSelected(style.personalisiert);
        gegnernamenCheckBox = new JCheckBox(GuideCard.PRINT_OPPONENTS_NAMES());
        gegnernamenCheckBox.setSelected(style.gegnernamen);
        movementCheckBox = new JCheckBox(GuideCard.PRINT_MOVEMENT_NAME());
        movementCheckBox.setSelected(style.movement);
        tauschCheckBox = new JCheckBox(GuideCard.PRINT_SHARE_COLUMN());
        tauschCheckBox.setSelected(style.tausch);
        marginPanel = new PageMarginSelectionPanel(style.margin);
        // Spinner bounds are 0 to 99 for abstand and schnittrand, and 1 to 9 for
        // laufkartenProZeile, which keeps the per-row count at one or more.
        abstand = new IntSpinner(style.abstand, 0, 99);
        laufkartenProZeile = new IntSpinner(style.laufkartenProZeile, 1, 9);
        schnittrand = new IntSpinner(style.schnittrand, 0, 99);
    }
}
