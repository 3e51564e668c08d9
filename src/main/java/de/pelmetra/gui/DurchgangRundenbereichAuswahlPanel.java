/*
 * Lets the user pick a session of a Gruppe and a from/to round range within it. The constructor
 * picks the starting session and sizes two round spinners to that session's round count. It wires
 * listeners that tint a spinner when it leaves the full range and pass every change on to this
 * panel's own listeners. The session spinner is shown and wired only when there is more than one
 * session, and changing it resizes both round spinners.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurchgangRundenbereichAuswahlPanel extends JPanel
{

	private final IntSpinner durchgangSpinner;
	private final IntSpinner abRunde;
	private final IntSpinner bisRunde;

	private final List<ChangeListener> changeListenerList = new ArrayList<>();

	public DurchgangRundenbereichAuswahlPanel(Gruppe gruppe, boolean startMaxIntervall)
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 2, 0, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;

		// Letzten Durchgang ermitteln, in dem bereits eine Runde der zweiten Hälfte abgeschlossen ist
		int anzDurchgaenge = gruppe.getAnzahlDurchgaenge();
		int dg = anzDurchgaenge;
		// Walks down from the last session and stops at the first one with a completed round in
		// its second half, or ends at session 1. Example: with two sessions and six rounds in
		// session 2, rounds 6, 5 and 4 are checked; if none is completed the panel starts on
		// session 1.
		dgLoop: while (dg > 1)
		{
			Durchgang durchgang = gruppe.getDurchgang(dg);
			int runden = durchgang.getRundenzahl();
			for (int r = runden; r > runden / 2; r--)
			{
				if (durchgang.isCompleted(r, r))
				{
					break dgLoop;
				}
			}
			dg--;
		}

		int maxRunden = gruppe.getDurchgang(dg).getRundenzahl();
		Pair<IntSpinner, IntSpinner> rundenSpinner = IntSpinner.range(1, maxRunden, 1, maxRunden, 2);
		abRunde = rundenSpinner.first();
		bisRunde = rundenSpinner.second();
		durchgangSpinner = new IntSpinner(dg, 1, anzDurchgaenge);

		abRunde.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Highlights the lower bound whenever it no longer starts at round 1.
				Styler.get().styleAlert(abRunde, abRunde.value() != 1);
				fireStateChanged();
			}
		});

		bisRunde.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Compares against the chosen session's round count, so the tint follows the
				// session rather than the spinner's stored limit.
				int runden = gruppe.getDurchgang(durchgangSpinner.value()).getRundenzahl();
				Styler.get().styleAlert(bisRunde, bisRunde.value() != runden);
				fireStateChanged();
			}
		});

		if (!startMaxIntervall)
		{
			// Runs after the listeners are attached, so the narrowed upper bound is tinted at
			// once; no outside listener is registered yet.
			bisRunde.setValue(1);
		}

		if (gruppe.getAnzahlDurchgaenge() > 1)
		{
			this.add(new JLabel(Movements.SESSION() + ":"), c);
			c.gridx++;
			c.insets = new Insets(0, 2, 0, 20);
			this.add(durchgangSpinner, c);
			c.gridx++;
			c.insets = new Insets(0, 2, 0, 2);
			this.add(Box.createHorizontalStrut(20));

			durchgangSpinner.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e)
				{
					int maxRunden = gruppe.getDurchgang(getDurchgang()).getRundenzahl();
					// Read before the maxima change: an upper bound that sat at the old maximum is
					// moved to the new one, so a full range stays full across sessions.
					boolean bisWarMaximum = (bisRunde.value() == bisRunde.maximum());

					bisRunde.setMaximum(maxRunden);
					abRunde.setMaximum(maxRunden);
					if (bisWarMaximum)
					{
						bisRunde.setValue(bisRunde.maximum());
					}
					fireStateChanged();
				}
			});
		}

		this.add(new JLabel(Terms.FROM_RANGE() + " " + Movements.ROUND()), c);
		c.gridx++;
		c.insets = new Insets(0, 2, 0, 20);
		this.add(abRunde, c);
		c.gridx++;
		c.insets = new Insets(0, 2, 0, 2);
		this.add(new JLabel(Terms.TO_RANGE() + " " + Movements.ROUND()), c);
		c.gridx++;
		this.add(bisRunde, c);
	}

	public int getAbRunde()
	{
		return abRunde.value();
	}

	public int getBisRunde()
	{
		return bisRunde.value();
	}

	public int getDurchgang()
	{
		return durchgangSpinner.value();
	}

	public boolean isVollerDurchgang()
	{
		// Full only when the range starts at 1 and ends at the spinner's current maximum, which
		// follows the chosen session's round count.
		if ((abRunde.value() != 1) || (bisRunde.value() != bisRunde.maximum()))
		{
			return false;
		}
		return true;
	}

	public void addChangeListener(final ChangeListener l)
	{
		if (!changeListenerList.contains(l))
		{
			changeListenerList.add(l);
		}
	}

	public void removeChangeListener(final ChangeListener l)
	{
		changeListenerList.remove(l);
	}

	private void fireStateChanged()
	{
		final ChangeEvent evt = new ChangeEvent(this);
		// Iterates over a copy so a listener may add or remove listeners while being notified;
		// duplicates were already refused on registration.
		for (final ChangeListener l : new ArrayList<>(changeListenerList))
		{
			l.stateChanged(evt);
		}
	}

	public void copyInto(DurchgangRundenbereichAuswahlPanel panel)
	{
		// The session is set first so that a target with a session listener adjusts its round
		// maxima before the round values are copied.
		panel.durchgangSpinner.setValue(this.durchgangSpinner.getValue());
		panel.abRunde.setValue(this.abRunde.getValue());
		panel.bisRunde.setValue(this.bisRunde.getValue());
	}
}
