/*
 * Lets the user edit an ascending list of start rounds, one spinner row per rover player, and
 * returns the list through getInput. The constructor builds one row per preset value through
 * hinzufuegen, and the add and remove actions append or drop the last row. abRunden and
 * spinnerList stay parallel, index by index. The change listener copies each spinner value into
 * abRunden and adjusts the neighbouring spinners so the values never decrease down the list.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Movements;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RoverIndividualKonfigurationsDialog extends CenteredDialog
{
	/**
	 * Upper limit for every spinner, also used to cap preset values.
	 */
	private final int maxAbRunde;

	/**
	 * Row count at which the add action is disabled.
	 */
	private final int maxAnz;

	/**
	 * Values in row order, parallel to spinnerList; null once the dialog is cancelled, and
	 * getInput passes that on as its result.
	 */
	private List<Integer> abRunden;

	private final JPanel mainPanel;

	private final List<IntSpinner> spinnerList;

	private final Action hinzufuegenAction = new AbstractAction(Actions.ADD())
	{
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			hinzufuegen();
		}
	};

	private final Action entfernenAction = new AbstractAction(Actions.REMOVE())
	{
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			entfernen();
		}
	};

	/**
	 * Keeps the list non-decreasing: if row 2 is set to 5 while row 3 shows 4, row 3 is raised to
	 * 5; if row 1 shows 6, it is lowered to 5.
	 */
	private final ChangeListener changeListener = new ChangeListener()
	{
		@Override
		public void stateChanged(final ChangeEvent e)
		{
			IntSpinner spinner = (IntSpinner) e.getSource();
			int index = spinnerList.indexOf(spinner);
			// Ignores events from spinners that are no longer in the list, such as one already
			// dropped by entfernen.
			if (index < 0)
			{
				return;
			}
			int value = spinner.value();
			abRunden.set(index, value);
			if (index < spinnerList.size() - 1)
			{
				spinner = spinnerList.get(index + 1);
				if (spinner.value() < value)
				{
					spinner.setValue(value);
				}
			}
			if (index > 0)
			{
				spinner = spinnerList.get(index - 1);
				if (spinner.value() > value)
				{
					spinner.setValue(value);
				}
			}
		}
	};

	private RoverIndividualKonfigurationsDialog(final List<Integer> vorgabe, final int maxAbRunde, final int maxAnz)
	{
		setTitle(Movements.START_ROUNDS_ROVER_PLAYERS());
		this.maxAbRunde = maxAbRunde;
		this.maxAnz = maxAnz;
		abRunden = new ArrayList<Integer>();
		spinnerList = new ArrayList<IntSpinner>();
		setLayout(new BorderLayout());
		mainPanel = new JPanel(new GridBagLayout());
		// Each new row starts at the previous row's value and then takes the preset value, capped
		// at maxAbRunde; the listener is already attached, so abRunden follows the new value.
		for (final int runde : vorgabe)
		{
			IntSpinner spinner = hinzufuegen();
			spinner.setValue(Math.min(runde, maxAbRunde));
		}
		// An empty preset still yields one row.
		if (vorgabe.isEmpty())
		{
			hinzufuegen();
		}
		add(mainPanel, BorderLayout.CENTER);
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton hinzufuegenButton = new JButton(hinzufuegenAction);
		buttonPanel.add(hinzufuegenButton);
		JButton entfernenButton = new JButton(entfernenAction);
		buttonPanel.add(entfernenButton);
		JButton okButton = new JButton(new AbstractAction(Basic.OK())
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				dispose();
			}
		});
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL())
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// A null result tells getInput's caller that the input was cancelled.
				abRunden = null;
				dispose();
			}
		});
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		setAutoResizing(true);
		showCentered();
	}

	private IntSpinner hinzufuegen()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		// The row index equals the current row count, so the new row goes below the last one; the
		// label shows the index one-based.
		c.gridy = abRunden.size();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(new JLabel(Movements.ROVER_PLAYER_FROM_ROUND(c.gridy + 1)), c);
		c.gridx++;
		// A new row copies the last row's value so the order stays non-decreasing; the first row
		// starts at 2.
		final int val = c.gridy > 0 ? abRunden.get(c.gridy - 1) : 2;
		IntSpinner spinner = new IntSpinner(val, 1, maxAbRunde, 2);
		mainPanel.add(spinner, c);
		abRunden.add(val);
		spinnerList.add(spinner);
		spinner.addChangeListener(changeListener);
		entfernenAction.setEnabled(true);
		// Reaching maxAnz rows disables adding; entfernen enables it again.
		if (abRunden.size() >= maxAnz)
		{
			hinzufuegenAction.setEnabled(false);
		}
		mainPanel.revalidate();
		return spinner;
	}

	private void entfernen()
	{
		if (spinnerList.isEmpty())
		{
			return;
		}
		spinnerList.remove(spinnerList.size() - 1);
		abRunden.remove(abRunden.size() - 1);
		if (abRunden.isEmpty())
		{
			entfernenAction.setEnabled(false);
		}
		hinzufuegenAction.setEnabled(true);
		Component[] components = mainPanel.getComponents();
		// Each row added a label and then a spinner, so the last two components make up the last
		// row.
		mainPanel.remove(components[components.length - 1]);
		mainPanel.remove(components[components.length - 2]);
		mainPanel.revalidate();
	}

	/**
	 * Returns whatever abRunden holds once the constructor, which ends with showCentered, has
	 * returned.
	 */
	public static List<Integer> getInput(final List<Integer> abRunde, final int maxAbRunde, final int maxAnz)
	{
		RoverIndividualKonfigurationsDialog dlg = new RoverIndividualKonfigurationsDialog(abRunde, maxAbRunde, maxAnz);
		return dlg.abRunden;
	}
}
