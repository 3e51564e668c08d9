/*
 * A Swing panel that edits a CP group's table-count basis and optional special CP scale. User
 * input from the radio buttons, spinner, checkbox and scale button is funnelled through
 * queueStateChanged into one deferred pass on the event thread. That pass runs stateChanged, which
 * writes the settings into the group, and then adapt, which reads them back and refreshes every
 * control. Subclasses can add buttons and components through expandButtonGroup, expand and adapt2.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.masterpunkte.MPGruppenKonfiguration;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class CPGruppenKonfiguration<CPG extends CPGruppe<?>> extends JPanel implements MPGruppenKonfiguration {

	protected final CPG cpGruppe;
	
	protected ItemListener cpListener;
	
	private final JRadioButton tischzahlBerechnenButton;
	private final JRadioButton tischzahlVorgebenButton;
	private final JCheckBox spezialSkala;
	private final JButton spezialSkalaButton;
	private final JLabel anzEigeneTische;
	private final IntSpinner anzUntereTischeSpinner;
	private final JLabel anzGesamtTische;
	
	/**
	 * Set from queueing until the deferred pass finishes; while set, further events are dropped,
	 * which also swallows the events adapt causes when it updates the controls.
	 */
	private boolean stateChangedQueuedOrInProgress;
	
	/**
	 * Last scale chosen in the dialog, kept even while the checkbox is cleared so it can be
	 * restored.
	 */
	private int[] cpSkala;

	public CPGruppenKonfiguration(CPG cpGrp) {
		cpGruppe = cpGrp;

		// Reacts only to SELECTED so that switching radio buttons, which also deselects the other
		// one, queues just once.
		cpListener = e -> {
			if (e.getStateChange() == ItemEvent.SELECTED)
				queueStateChanged();
		};

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createTitledBorder(Locale_DE.CP()));

		tischzahlBerechnenButton = new JRadioButton(Locale_DE.AUTOMATIC_CALCULATION_TABLE_COUNT());
		tischzahlVorgebenButton = new JRadioButton(Locale_DE.MANUAL_SETTING_TABLE_COUNT());
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(tischzahlBerechnenButton);
		buttonGroup.add(tischzahlVorgebenButton);
		expandButtonGroup(buttonGroup);
		
		JPanel radioPanel = new JPanel(new GridLayout(2, 1));
		radioPanel.add(tischzahlBerechnenButton);
		radioPanel.add(tischzahlVorgebenButton);
		add(radioPanel);
		
		radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		anzEigeneTische = new JLabel();
		radioPanel.add(anzEigeneTische);
		anzUntereTischeSpinner = new IntSpinner(0, 0, 999, 3);
		radioPanel.add(anzUntereTischeSpinner);
		radioPanel.add(new JLabel(" " + Locale_DE.SUBORDINATED_TABLES_RESULT_IN()));
		anzGesamtTische = new JLabel();
		radioPanel.add(anzGesamtTische);
		
		// A negative basis table count in the group means automatic calculation.
		if (cpGruppe.getCpBasisTischzahl() < 0) {
			tischzahlBerechnenButton.setSelected(true);
		} else {
			tischzahlVorgebenButton.setSelected(true);
		}

		add(radioPanel);
		
		JPanel skalaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		spezialSkala = new JCheckBox(Locale_DE.SPECIAL_CP_SCALE());
		spezialSkalaButton = new JButton();
		spezialSkalaButton.setMargin(new Insets(2, 2, 2, 2));
		skalaPanel.add(spezialSkala);
		skalaPanel.add(spezialSkalaButton);
		add(skalaPanel);
				
		expand();

		// Listeners are attached only after the initial selection, so building the panel queues no
		// update.
		tischzahlBerechnenButton.addItemListener(cpListener);
		tischzahlVorgebenButton.addItemListener(cpListener);

		// A disabled spinner shows a derived value that adapt sets, which must not be written back
		// as a manual basis.
		anzUntereTischeSpinner.addChangeListener(e -> {
			if (anzUntereTischeSpinner.isEnabled()) {
				queueStateChanged();
			}
		});
		
		spezialSkala.addChangeListener(e -> queueStateChanged());
		
		spezialSkalaButton.addActionListener(e -> {
			int[] skala = CPSkalaKonfigurationsDialog.getInput(cpSkala);
			if (skala != null) {
				cpSkala = skala;
				queueStateChanged();
			}
		});
	}

	protected void expandButtonGroup(ButtonGroup buttonGroup) {
		// overwrite this in subclasses to add more buttons
	}

	protected void expand() {
		// overwrite this in subclasses to add more components
	}

	/**
	 * Coalesces bursts of events into a single stateChanged/adapt pass; the finally block clears
	 * the flag even if either throws, so later changes are not blocked.
	 */
	protected final void queueStateChanged() {
		if (! stateChangedQueuedOrInProgress) {
			stateChangedQueuedOrInProgress = true;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						stateChanged();
						adapt();
					} finally {
						stateChangedQueuedOrInProgress = false;
					}
				}
			});
		}
	}
	
	protected void stateChanged() {
		if (tischzahlVorgebenButton.isSelected()) {
			int basis;
			if (anzUntereTischeSpinner.isEnabled()) {
				basis = anzUntereTischeSpinner.value();
			} else {
				// When switching from automatic to manual the spinner is still disabled, so the
				// current derived count becomes the manual basis: e.g. 20 tables total minus 8 own
				// gives 12.
				basis = cpGruppe.getCpTischzahl() - cpGruppe.getCpTischzahlInEigenerGruppe();
			}
			cpGruppe.setCpBasisTischzahl(basis);
		} else {
			// Stores -1 to select automatic calculation.
			cpGruppe.setCpBasisTischzahl(-1);
		}
		
		// Checking the box without a stored scale opens the dialog at once; cancelling it unchecks
		// the box, so no empty scale is set.
		if (spezialSkala.isSelected() && cpSkala == null) {
			int[] skala = CPSkalaKonfigurationsDialog.getInput(null);
			if (skala == null) {
				spezialSkala.setSelected(false);
			} else {
				cpSkala = skala;
			}
		}
		
		cpGruppe.setCpSkala(spezialSkala.isSelected() ? cpSkala : null);
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void adapt() {
		int eig = cpGruppe.getCpTischzahlInEigenerGruppe();
		int ges = cpGruppe.getCpTischzahl();
		int basis = cpGruppe.getCpBasisTischzahl();
		
		anzEigeneTische.setText(eig + " " + Locale_DE.OWN_TABLES_PLUS() + " ");
		anzGesamtTische.setText(ges + " " + Locale_DE.TABLES_AS_BASE_FOR_CP_CALCULATION());
		
		// In automatic mode the spinner is disabled before its value is set, so the resulting
		// change event is ignored by its listener.
		if (basis < 0) {
			anzUntereTischeSpinner.setEnabled(false);
			anzUntereTischeSpinner.setValue(ges - eig);
		} else {
			anzUntereTischeSpinner.setEnabled(true);
			anzUntereTischeSpinner.setValue(basis);
		}
		
		int[] skala = cpGruppe.getCpSkala();
		if (skala == null) {
			spezialSkala.setSelected(false);
			spezialSkalaButton.setVisible(false);
		} else {
			cpSkala = skala;
			spezialSkala.setSelected(true);
			spezialSkalaButton.setVisible(true);
			// Shows the first three scale values followed by " ..." as a compact summary, e.g.
			// "50, 40, 30 ...".
			spezialSkalaButton.setText(
					Arrays.stream(cpSkala).limit(3).mapToObj(Integer::toString)
						.collect(Collectors.joining(", "))
					+ " ...");
		}
		
		adapt2();
	}
	
	/**
	 * Keeps the radio buttons in line with the stored basis, since the group value can differ from
	 * what the user selected.
	 */
	protected void adapt2() {
		if (cpGruppe.getCpBasisTischzahl() < 0) {
			tischzahlBerechnenButton.setSelected(true);
		} else {
			tischzahlVorgebenButton.setSelected(true);
		}
	}

}
