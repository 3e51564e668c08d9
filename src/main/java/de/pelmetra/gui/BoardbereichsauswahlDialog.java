/*
 * Lets the user pick a from-to range of board numbers out of a given sorted set and returns the
 * numbers inside that range as the result. The dialog is shown from its constructor. Whenever the
 * from spinner changes, it sets the to spinner's minimum to its value. OK collects the chosen
 * numbers, while Cancel leaves the result null.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog zur Auswahl eines Boardbereichs.
 */
public class BoardbereichsauswahlDialog extends CenteredDialog {

	private final IntSpinner von;
	private final IntSpinner bis;

	/**
	 * Stays null unless OK was pressed.
	 */
	private SortedSet<Integer> result;

	/**
	 * Konstruktor.
	 *
	 * @param boardnummern verfügbare Boardnummern
	 */
	public BoardbereichsauswahlDialog(final SortedSet<Integer> boardnummern) {
		setTitle(Movements.SELECT_BOARDS());
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout());

		// With an empty set, both spinners start at 1, and OK then yields an empty result.
		von = new IntSpinner(boardnummern.isEmpty() ? 1 : boardnummern.first(), boardnummern);
		bis = new IntSpinner(boardnummern.isEmpty() ? 1 : boardnummern.last(), boardnummern);
		von.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Keeps the upper bound from being set below the lower one through the spinner.
				bis.setMinimum(von.value());
			}
		});

		panel.add(new JLabel(Movements.BOARDS() + ":"));
		panel.add(von);
		panel.add(new JLabel(Terms.TO_RANGE()));
		panel.add(bis);
		add(panel, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only numbers present in the set are kept. For example, the set {1, 2, 3, 5, 8}
				// with range 2 to 6 gives {2, 3, 5}, and a from value above the to value yields an
				// empty set.
				result = IntStream.rangeClosed(von.value(), bis.value()).boxed().filter(boardnummern::contains)
						.collect(Collectors.toCollection(TreeSet::new));
				dispose();
			}
		});
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);

		showCentered();
	}

	/**
	 * @return Ergebnis
	 */
	public SortedSet<Integer> getResult() {
		return result;
	}
}
