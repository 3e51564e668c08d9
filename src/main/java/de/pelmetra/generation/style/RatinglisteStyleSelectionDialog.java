/*
 * Builds the print-settings dialog for the rating list. init creates one widget per
 * RatinglisteStyle setting, seeded from the style, and keeps the print action it is given.
 * createPanel lays those widgets out in a grid, and adapt copies their values back into the style.
 * adaptButtonPanel rewires the first button so that one press updates the style, writes it to the
 * preferences, runs the print action and closes the dialog. The widget fields and the action are
 * set only by init, so init has to run before createPanel and adaptButtonPanel use them.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Rating;
import de.pelmetra.i18n.Sample;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The type arguments bind the edited style to RatinglisteStyle and the extra init argument to the
 * Action that prints.
 */
public class RatinglisteStyleSelectionDialog extends LayoutStyleSelectionDialog<RatinglisteStyle, Action> {

    private FontSelectionPanel fontPanel;
    private FontSelectionPanel ueberschriftFontPanel;
    private PageMarginSelectionPanel marginPanel;
    private IntSpinner abstand;
    private IntSpinner spalten;
    private JCheckBox stretchCheckBox;
    private JCheckBox spalteTurniereCheckBox;
    private JCheckBox spalteBoardsCheckBox;
    private JCheckBox spalteStandCheckBox;

    private JCheckBox sortierungNachRangCheckBox;

    /**
     * The print action kept from init: the rewired button takes its label from this action's name
     * and calls it after the style is saved.
     */
    private Action action;

    public RatinglisteStyleSelectionDialog(final RatinglisteStyle style, final Action action) {
        super(style, action);
    }

    /**
     * Writes every widget value into the matching public field of the given style, so the style
     * matches what is on screen; it neither saves nor prints.
     */
    @Override
    protected void adapt(final RatinglisteStyle style) {
        style.fontInfo = fontPanel.getFontInfo();
        style.ueberschriftFontInfo = ueberschriftFontPanel.getFontInfo();
        style.margin = marginPanel.getMargin();
        style.abstand = abstand.value();
        style.stretch = stretchCheckBox.isSelected();
        style.spalten = spalten.value();
        style.sortierungNachRang = sortierungNachRangCheckBox.isSelected();
        style.spalteTurniere = spalteTurniereCheckBox.isSelected();
        style.spalteBoards = spalteBoardsCheckBox.isSelected();
        style.spalteStand = spalteStandCheckBox.isSelected();
    }

    @Override
    protected void adaptButtonPanel(final ButtonPanel buttonPanel) {
        // The label comes from the print action's NAME, so the button shows the print command
        // instead of OK; this needs action to be set by init already.
        Action adaptDruckenDisposeAction = new AbstractAction((String) action.getValue(Action.NAME)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Order matters: the style is updated from the widgets before it is saved, and
                // saved before printing, so the print uses the chosen values and they stay stored
                // even if the print action throws, in which case dispose is skipped.
                adapt(getStyle());
                getStyle().writeToPreferences();
                action.actionPerformed(e);
                dispose();
            }
        };

        // Expects the OK button at index 0; with assertions off, any other component there leads
        // to a new button being appended while the first component stays as it is.
        Component c = buttonPanel.getComponent(0);
        assert c instanceof JButton && Basic.OK().equals(((JButton) c).getText());

        if (c instanceof JButton) {
            ((JButton) c).setAction(adaptDruckenDisposeAction);
        } else {
            buttonPanel.add(new JButton(adaptDruckenDisposeAction));
        }
    }

    /**
     * From the top: base font, title font, four option check boxes in column 1, then a margins row
     * whose right cell holds the margin panel next to a sub-grid of line spacing, stretch and
     * column count.
     */
    @Override
    protected JPanel createPanel() {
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

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.TITLE() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        panel.add(ueberschriftFontPanel, c);

        c.gridx = 1;
        c.gridy++;
        panel.add(spalteTurniereCheckBox, c);
        c.gridy++;
        panel.add(spalteBoardsCheckBox, c);
        c.gridy++;
        panel.add(spalteStandCheckBox, c);
        c.gridy++;
        panel.add(sortierungNachRangCheckBox, c);

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        panel.add(new JLabel(Layout.PRINT_MARGINS_IN_MM() + ":"), c);
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;

        // The FlowLayout, with a 10 px horizontal and 5 px vertical gap, keeps the margin panel
        // and the spacing sub-grid side by side in one grid cell.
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
        // Stretch spans both sub-grid columns; gridwidth goes back to 1 right after, so the
        // column-count label and spinner take one column each.
        absc.gridwidth = 2;
        abstandPanel.add(stretchCheckBox, absc);
        absc.gridy++;
        absc.gridwidth = 1;
        absc.anchor = GridBagConstraints.EAST;
        abstandPanel.add(new JLabel(Layout.COLUMN_COUNT() + ":"), absc);
        absc.gridx++;
        absc.anchor = GridBagConstraints.WEST;
        abstandPanel.add(spalten, absc);

        marginAbstandPanel.add(abstandPanel);

        panel.add(marginAbstandPanel, c);

        // Gives each font panel a sample text: a sample player name for the base font and a
        // rating-list heading for the title font.
        register(fontPanel, Sample.SAMPLE_PLAYER1());
        register(ueberschriftFontPanel, Rating.RATINGLIST_AT_DATE("01.05.2008"));

        return panel;
    }

    @Override
    protected void init(final RatinglisteStyle style, final Action druckenAction) {
        this.action = druckenAction;
        setTitle(Rating.RATING_LIST_PRINT_SETTINGS());
        fontPanel = new FontSelectionPanel(style.fontInfo);
        ueberschriftFontPanel = new FontSelectionPanel(style.ueberschriftFontInfo);
        marginPanel = new PageMarginSelectionPanel(style.margin);
        // Line spacing gets the stored value and the limits 0 and 99; the column count gets the
        // limits 1 and 9, so it never drops below one column.
        abstand = new IntSpinner(style.abstand, 0, 99);
        spalten = new IntSpinner(style.spalten, 1, 9);

        stretchCheckBox = new JCheckBox(Layout.STRETCH_PAGE());
        stretchCheckBox.setSelected(style.stretch);

        spalteTurniereCheckBox = new JCheckBox(Event.TOURNAMENTS());
        spalteTurniereCheckBox.setSelected(style.spalteTurniere);

        spalteBoardsCheckBox = new JCheckBox(Movements.BOARDS());
        spalteBoardsCheckBox.setSelected(style.spalteBoards);

        spalteStandCheckBox = new JCheckBox(Rating.LAST_UPDATE());
        spalteStandCheckBox.setSelected(style.spalteStand);

        sortierungNachRangCheckBox = new JCheckBox(Layout.ORDER_BY_RANK());
        sortierungNachRangCheckBox.setSelected(style.sortierungNachRang);
    }
}
