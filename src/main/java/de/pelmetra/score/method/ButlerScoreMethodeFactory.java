/*
 * Builds ButlerScoreMethode objects from Properties and turns them back into Properties, using the
 * same three boolean keys in both directions. It also supplies a Swing Configurator. The discards
 * flag is edited directly in a check box. The two victory-point flags are kept in fields and
 * changed only through a settings dialog opened by a "..." button. Edits are reported through
 * fireChange so that getValue reflects the current widget and field state.
 */
package de.pelmetra.score.method;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Properties;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.PlainButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ButlerScoreMethodeFactory extends PaarScoreMethodeFactory<ButlerScoreMethode> {

	/**
	 * These keys are used both when reading in create and when writing in createProperties;
	 * renaming one makes stored values fall back to their defaults.
	 */
	private static final String STREICHRESULTATE = "streichresultate";
	private static final boolean STREICHRESULTATE_DEFAULT = false;
	
	private static final String VP = "vp";
	private static final boolean VP_DEFAULT = false;
	
	private static final String VP_INTERPOLIERT = "vp-interpoliert";
	private static final boolean VP_INTERPOLIERT_DEFAULT = false;

	@Override
	public ButlerScoreMethode create(Properties param) {
		return new ButlerScoreMethode(getStreichresultate(param), getVp(param), getVpInterpoliert(param));
	}

	@Override
	public String toString() {
		return Scoring.BUTLER();
	}
	
	@Override
	public String name() {
		return "BUTLER";
	}

	private boolean getStreichresultate(Properties param) {
		// A null param, or a missing key handled by getBoolean's default, yields the default
		// value.
		return (param != null ? param.getBoolean(STREICHRESULTATE, STREICHRESULTATE_DEFAULT) : STREICHRESULTATE_DEFAULT);
	}
	
	private boolean getVp(Properties param) {
		return (param != null ? param.getBoolean(VP, VP_DEFAULT) : VP_DEFAULT);
	}
	
	private boolean getVpInterpoliert(Properties param) {
		return (param != null ? param.getBoolean(VP_INTERPOLIERT, VP_INTERPOLIERT_DEFAULT) : VP_INTERPOLIERT_DEFAULT);
	}
	
	@Override
	public Properties getProperties(ButlerScoreMethode methode) {
		return createProperties(methode.isStreichResultate(), methode.isVp(), methode.isVpInterpoliert());
	}
	
	/**
	 * The first argument is stored under the discards key, whatever its parameter name.
	 */
	private Properties createProperties(boolean normiert, boolean vp, boolean vpInterpoliert) {
		Properties properties = new Properties();
		properties.putBoolean(STREICHRESULTATE, normiert);
		properties.putBoolean(VP, vp);
		properties.putBoolean(VP_INTERPOLIERT, vpInterpoliert);
		return properties;
	}
	
	@Override
	public Configurator getConfigurator(boolean teamMode) {
		// addTo must run before _setValue or getValue, because it creates the check box and the
		// settings button that those methods use.
		return new Configurator() {
			private JPanel propertyPanel;
			private JButton settings;
			private JCheckBox streichresultate;
			private boolean vp, vpInterpoliert;

			@Override
			protected void _setValue(Properties param) {
				streichresultate.setSelected(getStreichresultate(param));
				vp = getVp(param);
				vpInterpoliert = getVpInterpoliert(param);
				adaptSettingsButton();
			}

			private void adaptSettingsButton() {
				// The second term already implies vp, so the button turns yellow exactly when
				// victory-point conversion is on; null resets the background.
				boolean changed = vp || (vp && vpInterpoliert);
				settings.setBackground(changed ? Styler.get().getYellowBackground() : null);
			}
			
			@Override
			public void removeFrom(JPanel panel) {
				panel.remove(propertyPanel);
				panel.revalidate();
			}

			@Override
			public Properties getValue() {
				return createProperties(streichresultate.isSelected(), vp, vpInterpoliert);
			}

			@Override
			public void addTo(JPanel panel) {
				// The fill and anchor set on c below place the whole property panel in the outer
				// panel, while cc lays out the check box and button inside it.
				GridBagConstraints c = getConstraints(panel);
				propertyPanel = new JPanel(new GridBagLayout());
				GridBagConstraints cc = new GridBagConstraints();
				
				propertyPanel.setBorder(null);
				streichresultate = new JCheckBox(Scoring.SCORE_DISCARDS());
				// Toggling the check box notifies listeners at once; the VP flags, by contrast,
				// notify only when the dialog is confirmed.
				streichresultate.addItemListener(e -> fireChange());
				cc.gridy = 0;
				cc.gridx = 0;
				cc.insets = new Insets(2, 0, 2, 5);
				c.fill = GridBagConstraints.NONE;
				c.anchor = GridBagConstraints.WEST;
				propertyPanel.add(streichresultate, cc);

				settings = new PlainButton(new AbstractAction("...") {
					@Override
					public void actionPerformed(ActionEvent e) {
						final CenteredDialog settingsDialog = new CenteredDialog(ButlerScoreMethodeFactory.this + " - " + Terms.SETTINGS());
						JCheckBox vpCheckBox = new JCheckBox(Scoring.VICTORY_POINTS_CONVERSION(), vp);
						JCheckBox vpInterpoliertCheckBox = new JCheckBox(Scoring.INTERPOLATE_VP(), vpInterpoliert);
						// Interpolation can be chosen only while conversion is selected, and the
						// listener keeps this in step when the user toggles conversion.
						vpInterpoliertCheckBox.setEnabled(vp);
						vpCheckBox.addItemListener(ev -> vpInterpoliertCheckBox.setEnabled(vpCheckBox.isSelected()));
						
						settingsDialog.setLayout(new BorderLayout());
						
						JPanel mainPanel = new JPanel(new GridBagLayout());
						GridBagConstraints c = new GridBagConstraints();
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
						
						JPanel buttonPanel = new ButtonPanel();
						JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Only OK copies the dialog state into the fields; closing the
								// dialog any other way leaves the settings unchanged.
								vp = vpCheckBox.isSelected();
								vpInterpoliert = vpInterpoliertCheckBox.isSelected();

								settingsDialog.dispose();
								// The button colour is updated and listeners notified after the
								// fields change, so getValue already returns the new flags.
								adaptSettingsButton();
								fireChange();
							}
						});
						JButton standardButton = new JButton(new AbstractAction(Terms.DEFAULT()) {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Resets only the check boxes; the stored flags change only when
								// OK is pressed afterwards.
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
				cc.gridx++;
				propertyPanel.add(settings, cc);
				
				panel.add(propertyPanel, c);
			}
		};
	}

}
