/*
 * Converts a MatchScoreMethode to and from Properties and supplies a Swing configurator for its
 * values. create reads each value through a private getter that falls back to the default
 * constant, and getProperties writes them back through createProperties under the same keys, so a
 * round trip keeps every value. The configurator keeps the normalised flag in its check box and
 * the other values in its own fields. The "..." button opens a dialog that edits copies of those
 * fields and writes them back on OK; every change ends in fireChange. _setValue uses the check box
 * and button, so addTo must have run first.
 */
package de.pelmetra.score.method;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Properties;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.FixedDecimalSpinner;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.PlainButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Scorefactory für Matchplay: IMPs per board, VP per round. The IMP keys and defaults are those of
 * ImpsScoreMethodeFactory.
 */
public class MatchScoreMethodeFactory extends PaarScoreMethodeFactory<MatchScoreMethode> {
    /**
     * The only value edited outside the settings dialog, so adaptSettingsButton leaves it out.
     */
    private static final String NORMIERT = "normiert";
    private static final boolean NORMIERT_DEFAULT = false;
    private static final String IMP_LIMIT = "imp-limit";
    /**
     * Also the upper bound of the IMP limit spinner and of the plus-average spinner, so 24 is both
     * the default and the highest value offered.
     */
    private static final int IMP_LIMIT_DEFAULT = 24;
    private static final String IMP_LIMIT_PRO_VERGLEICH = "imp-limit-pro-vergleich";
    private static final boolean IMP_LIMIT_PRO_VERGLEICH_DEFAULT = false;
    private static final String PLUS_DURCHSCHNITT = "plus-durchschnitt";
    /**
     * 0 means the VP scale follows the boards per round.
     */
    private static final String VP_SKALA = "vp-skala";
    /**
     * A value above 0 ticks the "differing scale" check box in the dialog, and unticking it stores
     * this 0 again.
     */
    private static final int VP_SKALA_DEFAULT = 0;
    private static final String VP_INTERPOLIERT = "vp-interpoliert";
    private static final boolean VP_INTERPOLIERT_DEFAULT = false;
    /**
     * 0 means every session weighs the same.
     */
    private static final String REFERENZ_BOARDZAHL = "referenz-boardzahl";
    /**
     * The dialog offers 0 to 99 for this value.
     */
    private static final int REFERENZ_BOARDZAHL_DEFAULT = 0;

    @Override
    public MatchScoreMethode create(final Properties param) {
        // Every getter accepts null, so create(null) builds the defaults.
        return new MatchScoreMethode(getNormiert(param), getImpLimit(param), getImpLimitProVergleich(param),
                getPlusDurchschnitt(param), getVpSkala(param), getVpInterpoliert(param), getReferenzBoardzahl(param));
    }

    @Override
    public String toString() {
        return Scoring.MATCHPLAY();
    }

    @Override
    public String name() {
        // Written to files and preference keys, so a new string here would no longer match
        // settings saved under the old one.
        return "MATCHPLAY";
    }

    private boolean getNormiert(final Properties param) {
        // A null param gives the default without touching Properties, and each getter below
        // follows the same pattern.
        return param != null ? param.getBoolean(NORMIERT, NORMIERT_DEFAULT) : NORMIERT_DEFAULT;
    }

    private int getImpLimit(final Properties param) {
        return param != null ? param.getInt(IMP_LIMIT, IMP_LIMIT_DEFAULT) : IMP_LIMIT_DEFAULT;
    }

    private boolean getImpLimitProVergleich(final Properties param) {
        return param != null ? param.getBoolean(IMP_LIMIT_PRO_VERGLEICH,
                IMP_LIMIT_PRO_VERGLEICH_DEFAULT) : IMP_LIMIT_PRO_VERGLEICH_DEFAULT;
    }

    private FixedDecimal getPlusDurchschnitt(final Properties param) {
        // No default: a missing key gives null, and the Reglement's value applies.
        final Double plusDurchschnitt = param != null ? param.getDouble(PLUS_DURCHSCHNITT) : null;
        // The value is kept at one decimal, the step of the dialog's spinner; for example a stored
        // 1.5 comes back as 1.5 with one decimal.
        return plusDurchschnitt != null ? new FixedDecimal(plusDurchschnitt.doubleValue(), 1) : null;
    }

    private int getVpSkala(final Properties param) {
        return param != null ? param.getInt(VP_SKALA, VP_SKALA_DEFAULT) : VP_SKALA_DEFAULT;
    }

    private boolean getVpInterpoliert(final Properties param) {
        return param != null ? param.getBoolean(VP_INTERPOLIERT, VP_INTERPOLIERT_DEFAULT) : VP_INTERPOLIERT_DEFAULT;
    }

    private int getReferenzBoardzahl(final Properties param) {
        return param != null ? param.getInt(REFERENZ_BOARDZAHL, REFERENZ_BOARDZAHL_DEFAULT) : REFERENZ_BOARDZAHL_DEFAULT;
    }

    @Override
    public Properties getProperties(final MatchScoreMethode methode) {
        return createProperties(methode.isNormiert(), methode.getImpLimit(), methode.isImpLimitProVergleich(),
                methode.getPlusDurchschnitt(), methode.getVpSkala(), methode.isVpInterpoliert(),
                methode.getReferenzBoardzahl());
    }

    /**
     * Shared by getProperties and the configurator's getValue, so a stored method and an edited
     * one produce the same key set.
     */
    private Properties createProperties(final boolean normiert, final int impLimit,
            final boolean impLimitProVergleich, final FixedDecimal plusDurchschnitt, final int vpSkala,
            final boolean vpInterpoliert, final int referenzBoardzahl) {
        final Properties properties = new Properties();
        properties.putBoolean(NORMIERT, normiert);
        properties.putInt(IMP_LIMIT, impLimit);
        properties.putBoolean(IMP_LIMIT_PRO_VERGLEICH, impLimitProVergleich);
        // Left out rather than written empty, so reading it back gives null again.
        if (plusDurchschnitt != null) {
            properties.putDouble(PLUS_DURCHSCHNITT, plusDurchschnitt.doubleValue());
        }
        properties.putInt(VP_SKALA, vpSkala);
        properties.putBoolean(VP_INTERPOLIERT, vpInterpoliert);
        properties.putInt(REFERENZ_BOARDZAHL, referenzBoardzahl);
        return properties;
    }

    @Override
    public Configurator getConfigurator(final boolean teamMode) {
        // Matchplay is offered for pairs and individuals only, so teamMode changes nothing.
        return new Configurator() {
            // The check box holds the normalised flag itself; the fields below hold the dialog
            // values, which only change on OK or in _setValue.
            private JCheckBox normierung;
            private JPanel propertyPanel;
            private JButton settings;
            private int impLimit;
            private boolean impLimitProVergleich;
            private FixedDecimal plusDurchschnitt;
            private int vpSkala;
            private boolean vpInterpoliert;
            private int referenzBoardzahl;

            // Runs after addTo, which creates normierung and settings.
            @Override
            protected void _setValue(final Properties param) {
                normierung.setSelected(getNormiert(param));
                impLimit = getImpLimit(param);
                impLimitProVergleich = getImpLimitProVergleich(param);
                plusDurchschnitt = getPlusDurchschnitt(param);
                vpSkala = getVpSkala(param);
                vpInterpoliert = getVpInterpoliert(param);
                referenzBoardzahl = getReferenzBoardzahl(param);
                adaptSettingsButton();
            }

            // The settings button is highlighted when any value behind it differs from its default.
            private void adaptSettingsButton() {
                // plusDurchschnitt has no default, so any set value, even 0.0, counts as changed.
                final boolean changed = impLimit != IMP_LIMIT_DEFAULT
                        || impLimitProVergleich != IMP_LIMIT_PRO_VERGLEICH_DEFAULT || plusDurchschnitt != null
                        || vpSkala != VP_SKALA_DEFAULT || vpInterpoliert != VP_INTERPOLIERT_DEFAULT
                        || referenzBoardzahl != REFERENZ_BOARDZAHL_DEFAULT;
                // A null background removes the highlight, and the button takes its inherited
                // colour again.
                settings.setBackground(changed ? Styler.get().getYellowBackground() : null);
            }

            @Override
            public void removeFrom(final JPanel panel) {
                // Removes only what addTo added, so this must follow addTo on the same panel.
                panel.remove(propertyPanel);
                panel.revalidate();
            }

            @Override
            public Properties getValue() {
                // The flag is read live from the check box, while the other values come from the
                // fields, so values typed in an open dialog count only after OK.
                return createProperties(normierung.isSelected(), impLimit, impLimitProVergleich, plusDurchschnitt,
                        vpSkala, vpInterpoliert, referenzBoardzahl);
            }

            @Override
            public void addTo(final JPanel panel) {
                final GridBagConstraints c = getConstraints(panel);
                // Gaps of 5 pixels between components and none above or below keep the row flush
                // with the rest of the panel.
                propertyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
                propertyPanel.setBorder(null);
                normierung = new JCheckBox(Scoring.NORMALISED());
                // Toggling the flag notifies listeners at once, without the dialog.
                normierung.addItemListener(e -> fireChange());
                propertyPanel.add(normierung);
                // The dialog edits copies; the fields change only on OK.
                settings = new PlainButton(new AbstractAction("...") {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final CenteredDialog settingsDialog = new CenteredDialog(
                                MatchScoreMethodeFactory.this + " - " + Terms.SETTINGS());
                        // The spinner starts at the current limit, with the range 1 to
                        // IMP_LIMIT_DEFAULT.
                        final IntSpinner impLimitSpinner = new IntSpinner(impLimit, 1, IMP_LIMIT_DEFAULT);
                        final JCheckBox impLimitProVergleichCheckBox = new JCheckBox(Scoring.LIMIT_PER_COMPARISON(),
                                impLimitProVergleich);
                        // The current value may be null because the method has no default here;
                        // the range 0.0 to 24.0 and step 0.1 all use one decimal, as
                        // getPlusDurchschnitt does.
                        final FixedDecimalSpinner plusDurchschnittSpinner = new FixedDecimalSpinner(plusDurchschnitt,
                                new FixedDecimal(0, 1), new FixedDecimal(IMP_LIMIT_DEFAULT, 1), new FixedDecimal(0.1, 1),
                                true);
                        final JCheckBox vpSkalaCheckBox = new JCheckBox(Scoring.DIFFERING_VP_SCALE(), vpSkala > 0);
                        // A scale of 0 lies outside 1 to 99, so the spinner starts at 1 instead;
                        // for example vpSkala 0 shows a disabled spinner holding 1.
                        final IntSpinner vpSkalaSpinner = new IntSpinner(Math.max(vpSkala, 1), 1, 99);
                        vpSkalaSpinner.setEnabled(vpSkala > 0);
                        // Keeps the spinner enabled exactly while the check box is ticked.
                        vpSkalaCheckBox.addItemListener(ev -> vpSkalaSpinner.setEnabled(vpSkalaCheckBox.isSelected()));
                        final JCheckBox vpInterpoliertCheckBox = new JCheckBox(Scoring.INTERPOLATE_VP(), vpInterpoliert);
                        final IntSpinner referenzBoardzahlSpinner = new IntSpinner(referenzBoardzahl, 0, 99);
                        settingsDialog.setLayout(new BorderLayout());
                        final JPanel mainPanel = new JPanel(new GridBagLayout());
                        // One row per setting: labels and check boxes go in column 0 and spinners
                        // in column 1, with gridy advanced before each row.
                        final GridBagConstraints c = new GridBagConstraints();
                        c.gridy = 0;
                        c.insets = new Insets(2, 2, 2, 2);
                        c.fill = GridBagConstraints.HORIZONTAL;
                        c.anchor = GridBagConstraints.WEST;
                        c.gridx = 0;
                        mainPanel.add(new JLabel(Scoring.IMP_MAX_PER_BOARD()), c);
                        c.gridx = 1;
                        mainPanel.add(impLimitSpinner, c);
                        c.gridy++;
                        c.gridx = 0;
                        mainPanel.add(impLimitProVergleichCheckBox, c);
                        c.gridy++;
                        // gridx is still 0 from the row before, so this label lands in the first
                        // column.
                        mainPanel.add(new JLabel(Scoring.AVERAGE_PLUS_IN_IMP()), c);
                        c.gridx = 1;
                        mainPanel.add(plusDurchschnittSpinner, c);
                        c.gridy++;
                        c.gridx = 0;
                        mainPanel.add(vpSkalaCheckBox, c);
                        c.gridx = 1;
                        mainPanel.add(vpSkalaSpinner, c);
                        c.gridy++;
                        c.gridx = 0;
                        mainPanel.add(vpInterpoliertCheckBox, c);
                        c.gridy++;
                        mainPanel.add(new JLabel(Scoring.REFERENCE_BOARDS()), c);
                        c.gridx = 1;
                        mainPanel.add(referenzBoardzahlSpinner, c);
                        settingsDialog.add(mainPanel, BorderLayout.CENTER);
                        final JPanel buttonPanel = new ButtonPanel();
                        final JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                // The fields are written before adaptSettingsButton and
                                // fireChange, so both see the new values, and getValue returns
                                // them to the listeners.
                                impLimit = impLimitSpinner.value();
                                impLimitProVergleich = impLimitProVergleichCheckBox.isSelected();
                                plusDurchschnitt = plusDurchschnittSpinner.getValue();
                                // An unticked check box stores 0 whatever the spinner shows, so
                                // the scale follows the boards per round again.
                                vpSkala = vpSkalaCheckBox.isSelected() ? vpSkalaSpinner.value() : VP_SKALA_DEFAULT;
                                vpInterpoliert = vpInterpoliertCheckBox.isSelected();
                                referenzBoardzahl = referenzBoardzahlSpinner.value();
                                settingsDialog.dispose();
                                adaptSettingsButton();
                                fireChange();
                            }
                        });
                        final JButton standardButton = new JButton(new AbstractAction(Terms.DEFAULT()) {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                // Resets only the fields of the dialog; nothing is kept until OK.
                                impLimitSpinner.setValue(IMP_LIMIT_DEFAULT);
                                impLimitProVergleichCheckBox.setSelected(IMP_LIMIT_PRO_VERGLEICH_DEFAULT);
                                plusDurchschnittSpinner.setValue(null);
                                // Unticking also disables the spinner through its listener; the
                                // spinner's number stays, but OK ignores it while the box is
                                // unticked.
                                vpSkalaCheckBox.setSelected(false);
                                vpInterpoliertCheckBox.setSelected(VP_INTERPOLIERT_DEFAULT);
                                referenzBoardzahlSpinner.setValue(REFERENZ_BOARDZAHL_DEFAULT);
                            }
                        });
                        buttonPanel.add(okButton);
                        buttonPanel.add(standardButton);
                        settingsDialog.add(buttonPanel, BorderLayout.SOUTH);
                        settingsDialog.showCentered();
                    }
                });
                // A narrow margin keeps the "..." button small beside the check box.
                settings.setMargin(new Insets(0, 5, 0, 5));
                propertyPanel.add(settings);
                panel.add(propertyPanel, c);
            }
        };
    }
}
