/*
 * Selects a session, a section and a table of a group and tells registered listeners about every
 * change. The spinners and the box all route into adapt, which rebuilds the section list when the
 * section count changes, sets the table range for the chosen section, hides the section controls
 * when there is only one section and then notifies listeners.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Abteilung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TischDurchgangAbteilungAuswahlPanel extends JPanel {

	private final Gruppe gruppe;
	private final IntSpinner durchgangSpinner, tischSpinner;
	private final JComboBox<String> abteilungAuswahlBox;
	private final JPanel abteilungPanel;

	/**
	 * Listeners notified by adapt; each one is stored only once.
	 */
	private final List<ChangeListener> changeListenerList = new ArrayList<>();

	/**
	 * Internal listener on both spinners, so any value change reruns adapt.
	 */
	private final ChangeListener changeListener = new ChangeListener() {
		
		@Override
		public void stateChanged(ChangeEvent e) {
			adapt();
		}
	};

	public TischDurchgangAbteilungAuswahlPanel(Gruppe gruppe) {
		this.gruppe = gruppe;
		setLayout(new FlowLayout());

		// The session spinner always exists, but it is shown only for more than one session; with
		// one session getDurchgang stays 1.
		durchgangSpinner = new IntSpinner(1, 1, gruppe.getAnzahlDurchgaenge());
		if (gruppe.getAnzahlDurchgaenge() > 1) {
			add(new JLabel(Movements.SESSION() + ":"));
			add(durchgangSpinner);
			durchgangSpinner.addChangeListener(changeListener);
			add(Box.createHorizontalStrut(20));
		}

		abteilungAuswahlBox = new JComboBox<>();
		abteilungAuswahlBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events run adapt, so a selection change does not also run it for
				// the DESELECTED event.
				if (e.getStateChange() == ItemEvent.SELECTED)
					adapt();
			}
		});
		// section label, box and gap in one panel so they can be hidden together
		abteilungPanel = new JPanel(new FlowLayout());
		abteilungPanel.add(new JLabel(Movements.SECTION() + ":"));
		abteilungPanel.add(abteilungAuswahlBox);
		abteilungPanel.add(Box.createHorizontalStrut(20));
		add(abteilungPanel);

		// Placeholder range 1..1; adapt replaces it with the real table numbers of the section.
		tischSpinner = new IntSpinner(1, 1, 1);
		add(new JLabel(Movements.TABLE() + ":"));
		add(tischSpinner);
		tischSpinner.addChangeListener(changeListener);

		// The first adapt fills the section box and the table range; no listeners are registered
		// yet at this point.
		adapt();
	}

	public void addChangeListener(ChangeListener listener) {
		if (!changeListenerList.contains(listener))
			changeListenerList.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListenerList.remove(listener);
	}

	private void adapt() {
		int dg = getDurchgang();
		Durchgang durchgang = gruppe.getDurchgang(dg);
		final int anzAbteilungen = durchgang.getAnzahlAbteilungen();

		// The box is rebuilt only when the section count differs. The old index is kept if the new
		// session still has it: going from index 1 of 3 sections to a 2-section session keeps
		// index 1, while index 2 falls back to the new model's first entry.
		if (abteilungAuswahlBox.getModel().getSize() != anzAbteilungen) {
			int abteilung = getAbteilung();
			String[] abteilungen = new String[anzAbteilungen];
			for (int i = 0; i < anzAbteilungen; i++)
				abteilungen[i] = gruppe.getAbteilungsname(dg, i);
			abteilungAuswahlBox.setModel(new DefaultComboBoxModel<>(abteilungen));
			// Setting the index can re-enter adapt through the item listener; the count then
			// matches, so no second rebuild happens.
			if (abteilung < anzAbteilungen)
				setAbteilung(abteilung);
		}

		int abt = getAbteilung();
		Abteilung abteilung = durchgang.getMovement().getAbteilung(abt);

		int anzTische = abteilung.getTischzahl();
		int offset = abteilung.getTischOffset();

		// Table numbers are shifted by the section offset: 8 tables with offset 10 give the range
		// 11..18.
		tischSpinner.setMinimum(1 + offset);
		tischSpinner.setMaximum(anzTische + offset);

		// The section label and box are hidden when the session has a single section.
		abteilungPanel.setVisible(anzAbteilungen > 1);

		ChangeEvent evt = new ChangeEvent(this);
		// Iterates over a copy so a listener may add or remove listeners during notification.
		for (ChangeListener listener : new ArrayList<>(changeListenerList))
			listener.stateChanged(evt);
	}

	public int getAbteilung() {
		// Maps -1 (nothing selected) to section 0.
		return Math.max(0, abteilungAuswahlBox.getSelectedIndex());
	}

	public void setAbteilung(int abteilung) {
		abteilungAuswahlBox.setSelectedIndex(abteilung);
	}

	public int getTisch() {
		return tischSpinner.value();
	}

	public void setTisch(int tisch) {
		tischSpinner.setValue(tisch);
	}

	public int getDurchgang() {
		return durchgangSpinner.value();
	}

	public void setDurchgang(int durchgang) {
		durchgangSpinner.setValue(durchgang);
	}
}
