/*
 * Shows a dialog for editing up to six rover pairs and two rover-pair flags. Each pair has a start
 * round; every other row also has an optional table and axis. The private constructor builds one
 * row per preset entry, then shows the dialog. OK copies the widgets back into konfigurationen and
 * the two flags, while Cancel sets konfigurationen to null. getInput runs the constructor and then
 * reads those fields.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Movements;
import de.pelmetra.util.Triple;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Der Dialog zum Bearbeiten der Liste der Rover-Paare.
 */
public class RoverPaarKonfigurationsDialog extends CenteredDialog {
	/**
	 * Row limit: hinzufuegen disables the add action once this many rows exist, and entfernen
	 * enables it again.
	 */
	private static final int MAX_ANZ_ZUSATZPAARE = 6;

	/**
	 * Result read by getInput: null until OK is pressed, and set back to null by Cancel.
	 */
	private List<RoverPaarKonfiguration> konfigurationen;
	private final int maxAbRunde, tische;
	private final String[] achsen;
	private final int achsenVorbelegung;
	private boolean zpaareNichtGegeneinander, zpaareScrambleErlaubt;

	private final JPanel mainPanel;
	/**
	 * Row i of the dialog is element i of each of these four lists. Rows at odd index store null
	 * in tischeList and achsenList, so all four lists grow and shrink together.
	 */
	private final LinkedList<JLabel> labelList;
	private final LinkedList<IntSpinner> abRundeList;
	private final LinkedList<JComboBox<String>> tischeList;
	private final LinkedList<JComboBox<String>> achsenList;
	private final JCheckBox zpaareNichtGegeneinanderCheckBox;
	private final JCheckBox zpaareScrambleErlaubtCheckBox;

	private final Action hinzufuegenAction = new AbstractAction(
			Actions.ADD()) {
		public void actionPerformed(ActionEvent e) {
			hinzufuegen();
		}
	};

	private final Action entfernenAction = new AbstractAction(
			Actions.REMOVE()) {
		public void actionPerformed(ActionEvent e) {
			entfernen();
		}
	};

	/**
	 * Keeps start rounds non-decreasing from top to bottom. With values 3,4,5, setting the middle
	 * row to 6 lifts the third to 6, and setting it to 2 lowers the first to 2.
	 */
	private final ChangeListener changeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			IntSpinner spinner = (IntSpinner) e.getSource();
			int index = abRundeList.indexOf(spinner);
			if (index < 0)
				return;
			int value = spinner.value();
			// Die Startrunden der Nachbar-Spinner angleichen, damit sie
			// aufsteigend bleiben
			if (index < abRundeList.size() - 1) {
				spinner = abRundeList.get(index + 1);
				if (spinner.value() < value)
					spinner.setValue(value);
			}
			if (index > 0) {
				spinner = abRundeList.get(index - 1);
				if (spinner.value() > value)
					spinner.setValue(value);
			}
		}
	};

	private RoverPaarKonfigurationsDialog(List<RoverPaarKonfiguration> vorgabe,
			int maxAbRunde, int tische, boolean zpaareNichtGegeneinander,
			boolean zpaareScrambleErlaubt, String[] achsen,
			int achsenVorbelegung) {
		setTitle(Movements.START_ROUNDS_ROVER_PAIRS());
		this.maxAbRunde = maxAbRunde;
		this.tische = tische;
		this.achsen = achsen;
		this.achsenVorbelegung = achsenVorbelegung;
		this.labelList = new LinkedList<JLabel>();
		this.abRundeList = new LinkedList<IntSpinner>();
		this.tischeList = new LinkedList<JComboBox<String>>();
		this.achsenList = new LinkedList<JComboBox<String>>();
		setLayout(new BorderLayout());
		mainPanel = new JPanel(new MigLayout("fill", "[right][][]"));
		// The checkboxes must exist before the loop below, because hinzufuegen reads the
		// don't-meet box to choose the first row's start round.
		zpaareNichtGegeneinanderCheckBox = new JCheckBox(
				Movements.ROVER_PAIRS_DONT_MEET(),
				zpaareNichtGegeneinander);
		zpaareScrambleErlaubtCheckBox = new JCheckBox(
				Movements.ROVER_PAIRS_ARROW_SWITCH_ALLOWED(),
				zpaareScrambleErlaubt);

		for (RoverPaarKonfiguration konfig : vorgabe) {
			hinzufuegen();
			// Preset start rounds above maxAbRunde are clamped to it.
			abRundeList.getLast().setValue(Math.min(konfig.abRunde(), maxAbRunde));
			JComboBox<String> tCombo = tischeList.getLast();
			// Only even rows have combos, and index 0 of each combo is the empty entry. Table n
			// selects index n, while a missing or too large table selects 0. Axis k selects index
			// k+1, so axis 0 becomes index 1; a missing or out-of-range axis selects 0.
			if (tCombo != null) {
				tCombo.setSelectedIndex(konfig.tisch() == null
						|| konfig.tisch() > tische ? 0 : konfig.tisch());
				achsenList.getLast().setSelectedIndex(
						konfig.achse() == null || konfig.achse() >= achsen.length ? 0
								: konfig.achse() + 1);
			}
		}
		// Without a preset the dialog still starts with one row.
		if (vorgabe.isEmpty())
			hinzufuegen();

		JPanel checkBoxPanel = new JPanel(new MigLayout("center"));
		checkBoxPanel.add(zpaareScrambleErlaubtCheckBox, "wrap");
		checkBoxPanel.add(zpaareNichtGegeneinanderCheckBox);
		mainPanel.add(checkBoxPanel, "south");

		add(mainPanel, BorderLayout.CENTER);

		ButtonPanel buttonPanel = new ButtonPanel();
		JButton hinzufuegenButton = new JButton(hinzufuegenAction);
		buttonPanel.add(hinzufuegenButton);

		JButton entfernenButton = new JButton(entfernenAction);
		buttonPanel.add(entfernenButton);

		JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
			public void actionPerformed(ActionEvent e) {
				RoverPaarKonfigurationsDialog.this.zpaareNichtGegeneinander = zpaareNichtGegeneinanderCheckBox
						.isSelected();
				RoverPaarKonfigurationsDialog.this.zpaareScrambleErlaubt = zpaareScrambleErlaubtCheckBox
						.isSelected();
				// Walks the three lists in step. Combo index 0, and the -1 used for odd rows, both
				// become null. Otherwise index t is table t and index a is axis a-1, the inverse
				// of the constructor's mapping.
				konfigurationen = new ArrayList<RoverPaarKonfiguration>();
				Iterator<IntSpinner> abRundeIter = abRundeList.iterator();
				Iterator<JComboBox<String>> tischeIter = tischeList.iterator();
				Iterator<JComboBox<String>> achseIter = achsenList.iterator();
				while (abRundeIter.hasNext()) {
					int abRunde = abRundeIter.next().value();
					JComboBox<String> tCombo = tischeIter.next();
					int t = tCombo == null ? -1 : tCombo.getSelectedIndex();
					JComboBox<String> aCombo = achseIter.next();
					int a = aCombo == null ? -1 : aCombo.getSelectedIndex();
					konfigurationen.add(new RoverPaarKonfiguration(
								abRunde,
								t > 0 ? t : null,
								a > 0 ? a - 1 : null));
				}
				dispose();
			}
		});
		buttonPanel.add(okButton);

		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			public void actionPerformed(ActionEvent e) {
				konfigurationen = null;
				dispose();
			}
		});
		buttonPanel.add(cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);
		setAutoResizing(true);
		showCentered();
	}

	/**
	 * Appends one row. The first row starts at round 1 when the don't-meet box is ticked and at 2
	 * otherwise; later rows copy the previous row's round so the order stays ascending. Only rows
	 * at index 0, 2 and 4 get table and axis combos. The axis combo is preselected with
	 * achsenVorbelegung when it names a valid axis.
	 */
	private void hinzufuegen() {
		int index = abRundeList.size();
		JLabel label = new JLabel(Movements.ROVER_PAIR_FROM_ROUND(index + 1));
		mainPanel.add(label, "newline");
		labelList.add(label);
		int val = index == 0 ?
				(zpaareNichtGegeneinanderCheckBox.isSelected() ? 1 : 2)
				: abRundeList.getLast().value();
		IntSpinner spinner = new IntSpinner(val, 1, maxAbRunde, 2);
		mainPanel.add(spinner);
		abRundeList.add(spinner);
		if (index % 2 == 0) {
			String[] tischnummern = new String[tische + 1];
			tischnummern[0] = "";
			for (int i = 1; i <= tische; i++)
				tischnummern[i] = Movements.TABLE() + " " + i;
			JComboBox<String> tischeComboBox = new JComboBox<String>(tischnummern);
			tischeList.add(tischeComboBox);
			mainPanel.add(tischeComboBox);
			String[] a = new String[achsen.length + 1];
			a[0] = "";
			System.arraycopy(achsen, 0, a, 1, achsen.length);
			JComboBox<String> achsenComboBox = new JComboBox<String>(a);
			if (achsenVorbelegung >= 0 && achsenVorbelegung < achsen.length)
				achsenComboBox.setSelectedIndex(achsenVorbelegung + 1);
			achsenList.add(achsenComboBox);
			mainPanel.add(achsenComboBox);
		} else {
			tischeList.add(null);
			achsenList.add(null);
		}
		spinner.addChangeListener(changeListener);
		entfernenAction.setEnabled(true);
		if (abRundeList.size() >= MAX_ANZ_ZUSATZPAARE)
			hinzufuegenAction.setEnabled(false);
		mainPanel.revalidate();
	}

	/**
	 * Removes the last row's widgets in reverse order of creation; the null checks cover odd rows,
	 * which have no combos. Emptying the list disables this action, and add is re-enabled because
	 * a row was freed.
	 */
	private void entfernen() {
		if (abRundeList.isEmpty())
			return;
		JComboBox<String> c = achsenList.removeLast();
		if (c != null)
			mainPanel.remove(c);
		c = tischeList.removeLast();
		if (c != null)
			mainPanel.remove(c);
		mainPanel.remove(abRundeList.removeLast());
		mainPanel.remove(labelList.removeLast());
		if (abRundeList.isEmpty())
			entfernenAction.setEnabled(false);
		hinzufuegenAction.setEnabled(true);
		mainPanel.revalidate();
	}

	/**
	 * Returns the list, the don't-meet flag and the arrow-switch flag in that order, or null when
	 * the dialog closed without OK.
	 */
	public static Triple<List<RoverPaarKonfiguration>, Boolean, Boolean> getInput(
			List<RoverPaarKonfiguration> vorgabe,
			int maxAbRunde, int tische, boolean zPaareNichtGegeneinander,
			boolean zPaareScrambleErlaubt, String[] achsen,
			int achsenVorbelegung) {
		RoverPaarKonfigurationsDialog dlg = new RoverPaarKonfigurationsDialog(
				vorgabe, maxAbRunde, tische, zPaareNichtGegeneinander,
				zPaareScrambleErlaubt, achsen, achsenVorbelegung);
		if (dlg.konfigurationen == null)
			return null;
		return  new Triple<List<RoverPaarKonfiguration>, Boolean, Boolean>(
				dlg.konfigurationen,
				dlg.zpaareNichtGegeneinander, dlg.zpaareScrambleErlaubt);
	}
}
