/*
 * Provides the dialog that edits a SpielerkarteiStyle and then starts printing. init builds one
 * widget per style field, seeded from the given style. createPanel arranges those widgets in a
 * two-column grid and hooks up the name-format preview, and adapt copies the widget state back
 * into a style. The first button of the button panel is rebound so one click copies the widgets
 * into the dialog's style, saves it to preferences, runs the given print action and closes the
 * dialog. init must have run before createPanel, adapt or that click, since all of them read the
 * widget fields it sets.
 */
package de.pelmetra.generation.style;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.SpielerkarteiStyle.Namensdarstellung;
import de.pelmetra.generation.style.SpielerkarteiStyle.Sortierung;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Sample;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.NamenPreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SpielerkarteiStyleSelectionDialog extends LayoutStyleSelectionDialog<SpielerkarteiStyle,Action> {

    private FontSelectionPanel fontPanel;
    private FontSelectionPanel ueberschriftFontPanel;
    private FontSelectionPanel spaltenUeberschriftFontPanel;
    private PageMarginSelectionPanel marginPanel;
    private IntSpinner abstand;
    private JComboBox<Sortierung> sortierung;
    private JComboBox<Namensdarstellung> namensdarstellung;
    private JCheckBox stretchCheckBox;
    private JCheckBox spalteAnredeCheckBox;
    private JCheckBox spalteNummerCheckBox;
    private JCheckBox spalteVerbandsnummerCheckBox;
    private JCheckBox spalteMPSammlerCheckBox;
    /**
     * Set in init and invoked by the rebound print button only after the settings have been saved.
     */
    private Action druckenAction;

    /**
     * Hands style and print action to LayoutStyleSelectionDialog; the widgets themselves are
     * created in init.
     */
    public SpielerkarteiStyleSelectionDialog(SpielerkarteiStyle _style, Action druckenAction) {
        super(_style, druckenAction);
    }

    @Override
    protected void adapt(SpielerkarteiStyle style) {
        style.fontInfo                  = fontPanel.getFontInfo();
        style.ueberschriftFontInfo      = ueberschriftFontPanel.getFontInfo();
        style.spaltenUeberschriftFontInfo = spaltenUeberschriftFontPanel.getFontInfo();
        style.margin                    = marginPanel.getMargin();
        style.abstand                   = abstand.value();
        style.stretch                   = stretchCheckBox.isSelected();
        style.spalteAnrede              = spalteAnredeCheckBox.isSelected();
        style.spalteNummer              = spalteNummerCheckBox.isSelected();
        style.spalteVerbandsnummer      = spalteVerbandsnummerCheckBox.isSelected();
        style.spalteMPSammler           = spalteMPSammlerCheckBox.isSelected();
        style.sortierung                = (Sortierung)sortierung.getSelectedItem();
        style.namensdarstellung         = (Namensdarstellung)namensdarstellung.getSelectedItem();
    }

    @Override
    protected void adaptButtonPanel(ButtonPanel buttonPanel) {
        // Order matters: adapt first so the saved values are the ones on screen, then
        // writeToPreferences, then the print action. dispose comes last, so the dialog closes only
        // after the print action returns.
        Action adaptDruckenDisposeAction = new AbstractAction(Basic.PRINT()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                adapt(getStyle());
                getStyle().writeToPreferences();
                druckenAction.actionPerformed(e);
                dispose();
            }
        };
        // The base button panel is expected to hold the OK button at index 0, and the assert
        // checks this only when assertions are enabled. If that component is a JButton, its action
        // is replaced so OK itself prints; otherwise a separate print button is appended. An empty
        // panel makes getComponent(0) throw ArrayIndexOutOfBoundsException.
        Component c = buttonPanel.getComponent(0);
        assert ((c instanceof JButton)&&Basic.OK().equals(((JButton)c).getText()));
        if (c instanceof JButton) {
            ((JButton)c).setAction(adaptDruckenDisposeAction);
        } else {
            buttonPanel.add(new JButton(adaptDruckenDisposeAction));
        }
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel          = new JPanel(new GridBagLayout());
        GridBagConstraints c  = new GridBagConstraints();
        c.insets              = new Insets(2,2,2,2);
        c.gridy               = 0;
        c.gridx               = 0;
        c.anchor              = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.BASE()+":"),c);
        c.gridx++;
        c.anchor              = GridBagConstraints.WEST;
        panel.add(fontPanel,c);
        c.gridx               = 0;
        c.gridy++;
        c.anchor              = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.TITLE()+":"),c);
        c.gridx++;
        c.anchor              = GridBagConstraints.WEST;
        panel.add(ueberschriftFontPanel,c);
        c.gridx               = 0;
        c.gridy++;
        c.anchor              = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.COLUMN_HEADERS()+":"),c);
        c.gridx++;
        c.anchor              = GridBagConstraints.WEST;
        panel.add(spaltenUeberschriftFontPanel,c);
        // The four column checkboxes sit in column 1 without labels and keep the west anchor left
        // from the row above.
        c.gridx               = 1;
        c.gridy++;
        panel.add(spalteAnredeCheckBox,c);
        c.gridy++;
        panel.add(spalteNummerCheckBox,c);
        c.gridy++;
        panel.add(spalteVerbandsnummerCheckBox,c);
        c.gridy++;
        panel.add(spalteMPSammlerCheckBox,c);
        c.gridx  = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Players.NAME_PRESENTATION()+":"),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(namensdarstellung,c);
        c.gridx  = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.ORDER()),c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(sortierung,c);
        c.gridy++;
        // The last row packs the margin panel and a small sub-grid side by side in a left-aligned
        // FlowLayout with gaps of 10 pixels horizontally and 5 vertically. The sub-grid holds the
        // line-spacing spinner and the stretch checkbox.
        c.gridx               = 0;
        c.anchor              = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM()+":"),c);
        c.gridx++;
        c.anchor              = GridBagConstraints.WEST;
        JPanel marginAbstandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,5));
        marginAbstandPanel.add(marginPanel);
        JPanel abstandPanel   = new JPanel(new GridBagLayout());
        GridBagConstraints absc = new GridBagConstraints();
        absc.insets           = new Insets(2,2,2,2);
        absc.gridy            = 0;
        absc.gridx            = 0;
        absc.anchor           = GridBagConstraints.EAST;
        abstandPanel.add(new JLabel(Layout.LINE_SPACING()+":"),absc);
        absc.gridx++;
        absc.anchor           = GridBagConstraints.WEST;
        abstandPanel.add(abstand,absc);
        absc.gridx            = 0;
        absc.gridy++;
        // A gridwidth of 2 lets the stretch checkbox span both the label and spinner columns of
        // the sub-grid.
        absc.gridwidth        = 2;
        abstandPanel.add(stretchCheckBox,absc);
        marginAbstandPanel.add(abstandPanel);
        panel.add(marginAbstandPanel,c);

        // Each font panel is registered with its own sample text: a sample player for the body
        // font, the register title for the heading font and the last-name term for the column
        // headers.
        register(fontPanel, Sample.SAMPLE_PLAYER1());
        register(ueberschriftFontPanel, Players.PLAYER_REGISTER());
        register(spaltenUeberschriftFontPanel, Players.LAST_NAME());
        // The preview is refreshed both on selection change and on focus gain, so it also appears
        // when the user returns to the box without changing it. An ItemListener fires for
        // deselection and selection alike; rebuilding twice only rereads the current selection.
        namensdarstellung.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                showPreviewNamensdarstellung();
            }
        });
        namensdarstellung.addFocusListener((new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                showPreviewNamensdarstellung();
            }
        }));

        return panel;
    }

    /**
     * Builds a sample name in the selected order and shows it in fontPanel's font. Empty sample
     * parts are dropped before joining with single spaces. For example, with an empty degree,
     * GRAD_VORNAME_ZUSATZ_NACHNAME yields first name, affix and last name with one space between
     * each and no leading space.
     */
    private void showPreviewNamensdarstellung() {
        Namensdarstellung darstellung = (Namensdarstellung) namensdarstellung.getSelectedItem();
        String previewText;
        // No selection gives an empty preview.
        if (darstellung == null) previewText = "";
        else {
            switch (darstellung) {
                case GRAD_ZUSATZ_NACHNAME_VORNAME:
                    // The comma is appended before filtering, so this element is never empty and
                    // the comma appears even when the sample last name is empty.
                    previewText = Stream.of(Sample.SAMPLE_DEGREE(), Sample.SAMPLE_NAME_AFFIX(), Sample.SAMPLE_LAST_NAME()+",", Sample.SAMPLE_FIRST_NAME())
                            .filter(s -> !s.isEmpty())
                            .collect(Collectors.joining(" "));
                    break;
                case GRAD_VORNAME_ZUSATZ_NACHNAME:
                    previewText = Stream.of(Sample.SAMPLE_DEGREE(), Sample.SAMPLE_FIRST_NAME(), Sample.SAMPLE_NAME_AFFIX(), Sample.SAMPLE_LAST_NAME())
                            .filter(s -> !s.isEmpty())
                            .collect(Collectors.joining(" "));
                    break;
                case NACHNAME_GRAD_VORNAME_ZUSATZ:
                    previewText = Stream.of(Sample.SAMPLE_LAST_NAME()+",", Sample.SAMPLE_DEGREE(), Sample.SAMPLE_FIRST_NAME(), Sample.SAMPLE_NAME_AFFIX())
                            .filter(s -> !s.isEmpty())
                            .collect(Collectors.joining(" "));
                    break;
                // Reached only for SPALTE_DARSTELLUNG. The degree comes first, and the rest is
                // formatted by the display mode from NamenPreferences, with the arguments in first
                // name, last name, affix order.
                default:
                    previewText = Stream.of(Sample.SAMPLE_DEGREE(),
                                    NamenPreferences.getDarstellungModus().format(
                                            Sample.SAMPLE_FIRST_NAME(),
                                            Sample.SAMPLE_LAST_NAME(),
                                            Sample.SAMPLE_NAME_AFFIX()))
                            .filter(s -> !s.isEmpty())
                            .collect(Collectors.joining(" "));
                    break;
            }
        }
        showPreview(fontPanel,previewText);

    }

    @Override
    protected void init(SpielerkarteiStyle style, Action druckenAction) {
        this.druckenAction = druckenAction;
        setTitle(Players.PLAYER_REGISTER_PRINT_SETTINGS());
        fontPanel                 = new FontSelectionPanel(style.fontInfo);
        ueberschriftFontPanel     = new FontSelectionPanel(style.ueberschriftFontInfo);
        spaltenUeberschriftFontPanel = new FontSelectionPanel(style.spaltenUeberschriftFontInfo);
        marginPanel               = new PageMarginSelectionPanel(style.margin);
        abstand                   = new IntSpinner(style.abstand,0,99);
        stretchCheckBox           = new JCheckBox(Layout.STRETCH_PAGE());
        stretchCheckBox.setSelected(style.stretch);
        spalteAnredeCheckBox      = new JCheckBox(Players.FORM_OF_ADDRESS());
        spalteAnredeCheckBox.setSelected(style.spalteAnrede);
        spalteNummerCheckBox      = new JCheckBox(Terms.NUMBER());
        spalteNummerCheckBox.setSelected(style.spalteNummer);
        spalteVerbandsnummerCheckBox = new JCheckBox(PelmeTra.getLaendereinstellung().getVerbandsnrBez());
        spalteVerbandsnummerCheckBox.setSelected(style.spalteVerbandsnummer);
        spalteMPSammlerCheckBox   = new JCheckBox(Players.MASTERPOINT_COLLECTOR());
        spalteMPSammlerCheckBox.setSelected(style.spalteMPSammler);
        // The combo boxes list every enum constant and display them through the enums' localized
        // toString; setSelectedItem then picks the style's current value.
        sortierung                = new JComboBox<>(Sortierung.values());
        sortierung.setSelectedItem(style.sortierung);
        namensdarstellung         = new JComboBox<>(Namensdarstellung.values());
        namensdarstellung.setSelectedItem(style.namensdarstellung);
    }

}
