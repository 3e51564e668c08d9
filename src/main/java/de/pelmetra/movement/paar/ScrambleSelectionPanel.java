/*
 * Swing panel for choosing which rounds of a movement are scrambled: two radio buttons choose with
 * or without scrambling, and a grid holds one numbered check box per round. The listeners keep the
 * two in step. Checking a box selects "with", and clearing the last checked box selects "without".
 * "Without" clears all boxes, and "with" restores the default rounds when no box is checked.
 * setRunden rebuilds the grid when the round count changes, and getScrambling reads the checked
 * rounds back as 1-based numbers.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class ScrambleSelectionPanel
	extends JPanel {
	// Attribute
	private int runden;
	/**
	 * Copied when set; while it is null, choosing "with" leaves the boxes as they are.
	 */
	private List<Integer> defaultScrambling;

	private JCheckBox[] scramblingCheckBox;
	private JPanel scrambleRundenPanel;

	private final JPanel scramblePanel;
	private final JRadioButton scramblingButton = new JRadioButton(new AbstractAction(Terms.WITH() + " " + Movements.SCRAMBLE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The default rounds are filled in only when no box is checked, so a selection
				// already made isn't overwritten.
				if (defaultScrambling != null && getScrambling().isEmpty()) {
					setScrambling(defaultScrambling);
				}
			}
		}
	);

	private final JRadioButton keinScramblingButton = new JRadioButton(new AbstractAction(Terms.WITHOUT() + " " + Movements.SCRAMBLE()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				setScrambling(Collections.emptyList());
			}
		}
	);

	private final MouseListener mouseListener =
		new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Reacts only to a left double-click or a right click. The clicked box and every
				// box after it are checked, and all earlier ones are cleared; with five rounds, a
				// right click on box 3 checks rounds 3 to 5.
				if (!(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 || SwingUtilities.isRightMouseButton(e))) {
					return;
				}
				boolean found = false;
				for(JCheckBox cb : scramblingCheckBox) {
					if (!found && cb == e.getSource()) {
						found = true;
					}
					cb.setSelected(found);
				}
			}
		};

	private final ItemListener itemListener =
		new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Both radio buttons share one ButtonGroup, so selecting one clears the other.
				// Unchecking a box switches to "without" only when no box is left checked.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					scramblingButton.setSelected(true);
				} else if (getScrambling().isEmpty()) {
					keinScramblingButton.setSelected(true);
				}
			}
		};

	// Konstruktoren
	public ScrambleSelectionPanel(int runden) {
		// The round field starts at 0, so constructing with 0 rounds returns early in setRunden
		// and builds no boxes; setScrambling then does nothing and getScrambling returns an empty
		// list.
		super(new BorderLayout());

		JPanel radioButtonPanel = new ButtonPanel();
		ButtonGroup bg = new ButtonGroup();
		bg.add(scramblingButton);
		bg.add(keinScramblingButton);
		keinScramblingButton.setSelected(true);
		radioButtonPanel.add(scramblingButton);
		radioButtonPanel.add(keinScramblingButton);
		add(radioButtonPanel, BorderLayout.NORTH);

		scramblePanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(Movements.SCRAMBLE_ROUNDS_EXPLANATION());
		scramblePanel.add(label, BorderLayout.NORTH);
		add(scramblePanel, BorderLayout.CENTER);

		setRunden(runden);
	}

	// Methoden
	public void setRunden(int runden) {
		// An unchanged count rebuilds nothing, so the current selection survives. Otherwise the
		// old boxes lose the mouse listener, the old grid is removed and all new boxes start
		// unchecked.
		if (runden == this.runden) {
			return;
		}
		this.runden = runden;

		if (this.scramblingCheckBox != null) {
			for(JCheckBox cb : this.scramblingCheckBox) {
				cb.removeMouseListener(mouseListener);
			}
			scramblePanel.remove(scrambleRundenPanel);
		}

		this.scramblingCheckBox = new JCheckBox[runden];
		for(int i = 1; i <= runden; i++) {
			this.scramblingCheckBox[i-1] = new JCheckBox(Integer.toString(i));
			this.scramblingCheckBox[i-1].addMouseListener(mouseListener);
			this.scramblingCheckBox[i-1].addItemListener(itemListener);
		}

		// Zeilenzahl erhöhen, bis höchstens 7 Spalten benötigt werden
		int col = runden;
		// Finds the smallest row count i for which ceil(runden / i) columns are at most 7; (runden
		// - 1) / i + 1 is that ceiling. For 16 rounds, i = 1 gives 16, i = 2 gives 8 and i = 3
		// gives 6 columns.
		for (int i = 1;; i++) {
			col = (runden - 1) / i + 1;
			if (col <= 7) {
				break;
			}
		}
		// With 0 rounds the loop yields 0 columns, and GridLayout rejects zero rows together with
		// zero columns, hence the minimum of 1.
		scrambleRundenPanel = new JPanel(new GridLayout(0, Math.max(col, 1)));
		for(int i = 0; i < runden; i++) {
			scrambleRundenPanel.add(scramblingCheckBox[i]);
		}
		scramblePanel.add(scrambleRundenPanel, BorderLayout.CENTER);

		revalidate();
	}

	public void setDefaultScrambling(List<Integer> scrambling) {
		this.defaultScrambling = scrambling != null ? new ArrayList<>(scrambling) : null;
	}

	public void setScrambling(List<Integer> scrambling) {
		// All boxes are cleared first, so the result matches the given list instead of merging
		// with it. Round numbers are 1-based, and numbers above the current round count are
		// skipped.
		if (this.scramblingCheckBox == null) {
			return;
		}
		for(JCheckBox cb : scramblingCheckBox) {
			cb.setSelected(false);
		}

		for(int i : scrambling) {
			if (i <= runden) {
				scramblingCheckBox[i-1].setSelected(true);
			}
		}

		if (scrambling.isEmpty()) {
			keinScramblingButton.setSelected(true);
		} else {
			scramblingButton.setSelected(true);
		}
	}

	public List<Integer> getScrambling() {
		// Builds a new list of the checked rounds in ascending order.
		List<Integer> scrambling = new ArrayList<>();
		for(int i = 0; i < runden; i++) {
			if (scramblingCheckBox[i].isSelected()) {
				scrambling.add(Integer.valueOf(i+1));
			}
		}

		return (scrambling);
	}

	public int getRunden() {
		return (runden);
	}
}
