/*
 * Builds the pair IMP-across-the-field scoring method from a string-keyed property set, and writes
 * such a method back into properties under the same keys so the two directions round-trip. When
 * the property set is null or a key is absent, each reader falls back to a default, except the
 * plus average, which stays empty. For the user interface it offers a configurator. Team mode gets
 * a fixed one without parameters and with normalisation on. Pair mode gets a normalisation
 * checkbox plus a settings dialog for victory-point conversion. Both configurators return their
 * value through createProperties, so only normalisation and the two VP flags can be chosen there.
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
import de.pelmetra.util.swing.PlainButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Scorefactory für IMPs across the field.
 */
public class ImpsScoreMethodeFactory extends PaarScoreMethodeFactory<ImpsScoreMethode> {
    /**
     * Property keys and their defaults. The plus-average key has no default because its absence is
     * read as an empty Optional.
     */
    private static final String NORMIERT = "normiert";
    private static final boolean NORMIERT_DEFAULT = false;
    private static final String IMP_LIMIT = "imp-limit";
    private static final int IMP_LIMIT_DEFAULT = 24;
    private static final String IMP_LIMIT_PRO_VERGLEICH = "imp-limit-pro-vergleich";
    private static final boolean IMP_LIMIT_PRO_VERGLEICH_DEFAULT = false;
    private static final String PLUS_DURCHSCHNITT = "plus-durchschnitt";
    private static final String VP = "vp";
    private static final boolean VP_DEFAULT = false;
    private static final String VP_INTERPOLIERT = "vp-interpoliert";
    private static final boolean VP_INTERPOLIERT_DEFAULT = false;

    @Override
    public ImpsScoreMethode create(final Properties param) {
        // A null parameter set is allowed and yields a method with all defaults and no plus
        // average.
        return new ImpsScoreMethode(getNormiert(param), getImpLimit(param), getImpLimitProVergleich(param),
                getPlusDurchschnitt(param).orElse(null), getVp(param), getVpInterpoliert(param));
    }

    @Override
    public String toString() {
        return Scoring.IMPS_ACROSS_THE_FIELD();
    }

    @Override
    public String name() {
        // Returns a fixed identifier, unlike toString, which gives the localised display name.
        return "IMPS_ACROSS_THE_FIELD";
    }

    private boolean getNormiert(final Properties param) {
        return param != null ? param.getBoolean(NORMIERT, NORMIERT_DEFAULT) : NORMIERT_DEFAULT;
    }

    private int getImpLimit(final Properties param) {
        return param != null ? param.getInt(IMP_LIMIT, IMP_LIMIT_DEFAULT) : IMP_LIMIT_DEFAULT;
    }

    private boolean getImpLimitProVergleich(final Properties param) {
        return param != null ? param.getBoolean(IMP_LIMIT_PRO_VERGLEICH,
                IMP_LIMIT_PRO_VERGLEICH_DEFAULT) : IMP_LIMIT_PRO_VERGLEICH_DEFAULT;
    }

    private Optional<FixedDecimal> getPlusDurchschnitt(final Properties param) {
        if (param != null) {
            final Double plusDurchschnitt = param.getDouble(PLUS_DURCHSCHNITT);
            if (plusDurchschnitt != null) {
                // The stored double becomes a FixedDecimal held at scale 1; a missing key or a
                // null parameter set gives an empty Optional instead.
                return Optional.of(new FixedDecimal(plusDurchschnitt.doubleValue(), 1));
            }
        }
        return Optional.empty();
    }

    private boolean getVp(final Properties param) {
        return param != null ? param.getBoolean(VP, VP_DEFAULT) : VP_DEFAULT;
    }

    private boolean getVpInterpoliert(final Properties param) {
        return param != null ? param.getBoolean(VP_INTERPOLIERT, VP_INTERPOLIERT_DEFAULT) : VP_INTERPOLIERT_DEFAULT;
    }

    @Override
    public Properties getProperties(final ImpsScoreMethode methode) {
        // Inverse of create: an empty plus average is passed as null, so createProperties leaves
        // the key out and a later create reads it back as empty.
        return createProperties(methode.isNormiert(), methode.getImpLimit(), methode.isImpLimitProVergleich(),
                methode.getPlusDurchschnitt().orElse(null), methode.isVp(), methode.isVpInterpoliert());
    }

    private Properties createProperties(final boolean normiert, final int impLimit,
            final boolean impLimitProVergleich, final FixedDecimal plusDurchschnitt, final boolean vp,
            final boolean vpInterpoliert) {
        final Properties properties = new Properties();
        properties.putBoolean(NORMIERT, normiert);
        properties.putInt(IMP_LIMIT, impLimit);
        properties.putBoolean(IMP_LIMIT_PRO_VERGLEICH, impLimitProVergleich);
        if (plusDurchschnitt != null) {
            properties.putDouble(PLUS_DURCHSCHNITT, plusDurchschnitt.doubleValue());
        }
        properties.putBoolean(VP, vp);
        properties.putBoolean(VP_INTERPOLIERT, vpInterpoliert);
        return properties;
    }

    @Override
    public Configurator getConfigurator(final boolean teamMode) {
        // Team mode shows no controls and always yields normalised scoring with every other
        // setting at its default.
        if (teamMode) {
            return new NoParamConfigurator() {
                @Override
                public Properties getValue() {
                    return createProperties(true, IMP_LIMIT_DEFAULT, IMP_LIMIT_PRO_VERGLEICH_DEFAULT, null,
                            VP_DEFAULT, VP_INTERPOLIERT_DEFAULT);
                }
            };
        }
        // In pair mode the component fields are created only in addTo, so addTo must run before
        // _setValue, getValue or removeFrom. The two VP flags live in plain fields rather than
        // widgets because they are edited in a separate dialog.
        return new Configurator() {
            private JCheckBox normierung;
            private JPanel propertyPanel;
            private JButton settings;
            private boolean vp;
            private boolean vpInterpoliert;

            @Override
            protected void _setValue(final Properties param) {
                // Only normalisation and the VP flags are taken over from the given properties;
                // the IMP limit and the plus average are not shown here.
                normierung.setSelected(getNormiert(param));
                vp = getVp(param);
                vpInterpoliert = getVpInterpoliert(param);
                adaptSettingsButton();
            }

            private void adaptSettingsButton() {
                // True exactly when vp is set, since the second term also requires vp. The button
                // then turns yellow to flag a VP setting that differs from its false default, and
                // a null background restores the look-and-feel default.
                final boolean changed = vp || vp && vpInterpoliert;
                settings.setBackground(changed ? Styler.get().getYellowBackground() : null);
            }

            @Override
            public void removeFrom(final JPanel panel) {
                panel.remove(propertyPanel);
                panel.revalidate();
            }

            @Override
            public Properties getValue() {
                // The IMP limit, the per-comparison limit and the plus average are always written
                // as defaults or left out, so the values read in _setValue for them are not
                // carried through.
                return createProperties(normierung.isSelected(), IMP_LIMIT_DEFAULT, IMP_LIMIT_PRO_VERGLEICH_DEFAULT,
                        null, vp, vpInterpoliert);
            }

            @Override
            public void addTo(final JPanel panel) {
                final GridBagConstraints c = getConstraints(panel);
                propertyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
                propertyPanel.setBorder(null);
                normierung = new JCheckBox(Scoring.NORMALISED());
                // Every toggle notifies listeners so the surrounding form can pick up the new
                // value through getValue.
                normierung.addItemListener(e -> fireChange());
                propertyPanel.add(normierung);
                settings = new PlainButton(new AbstractAction("...") {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        final CenteredDialog settingsDialog = new CenteredDialog(
                                ImpsScoreMethodeFactory.this + " - " + Terms.SETTINGS());
                        // The dialog edits copies held in its own checkboxes. The fields change
                        // only on OK, so closing the dialog any other way discards the edits.
                        final JCheckBox vpCheckBox = new JCheckBox(Scoring.VICTORY_POINTS_CONVERSION(), vp);
                        final JCheckBox vpInterpoliertCheckBox = new JCheckBox(Scoring.INTERPOLATE_VP(),
                                vpInterpoliert);
                        // Interpolation only matters with VP conversion, so its checkbox is
                        // enabled only while the VP checkbox is ticked, both when the dialog opens
                        // and on every toggle.
                        vpInterpoliertCheckBox.setEnabled(vp);
                        vpCheckBox.addItemListener(ev -> vpInterpoliertCheckBox.setEnabled(vpCheckBox.isSelected()));
                        settingsDialog.setLayout(new BorderLayout());
                        final JPanel mainPanel = new JPanel(new GridBagLayout());
                        final GridBagConstraints c = new GridBagConstraints();
                        c.gridy = 0;
                        c.gridx = 0;
                        c.insets = new Insets(2, 2, 2, 2);
                        c.fill = GridBagConstraints.HORIZONTAL;
                        c.anchor = GridBagConstraints.WEST;
                        mainPanel.add(vpCheckBox, c);
                        c.gridy++;
                        c.gridx = 0;
                        mainPanel.add(vpInterpoliertCheckBox, c);
                        settingsDialog.add(mainPanel, BorderLayout.CENTER);
                        final JPanel buttonPanel = new ButtonPanel();
                        final JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                // The flags are stored first so that adaptSettingsButton and the
                                // change listeners read the new values.
                                vp = vpCheckBox.isSelected();
                                vpInterpoliert = vpInterpoliertCheckBox.isSelected();
                                settingsDialog.dispose();
                                adaptSettingsButton();
                                fireChange();
                            }
                        });
                        final JButton standardButton = new JButton(new AbstractAction(Terms.DEFAULT()) {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                // Resets only the checkboxes; nothing is stored until OK is
                                // pressed.
                                vpCheckBox.setSelected(VP_DEFAULT);
                                vpInterpoliertCheckBox.setSelected(VP_INTERPOLIERT_DEFAULT);
                            }
                        });
                        buttonPanel.add(okButton);
                        buttonPanel.add(standardButton);
                        settingsDialog.add(buttonPanel, BorderLayout.SOUTH);
                        settingsDialog.showCentered();
                    }
                });
                settings.setMargin(new Insets(0, 5, 0, 5));
                propertyPanel.add(settings);
                panel.add(propertyPanel, c);
            }
        };
    }
}
