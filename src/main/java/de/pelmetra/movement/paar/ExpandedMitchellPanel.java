/*
 * Swing panel for configuring an Expanded Mitchell. Besides the inherited table and round
 * controls, it keeps a scramble-selection subpanel matched to the current table and round count,
 * and it builds the movement from those values. Every change goes through updated(), which
 * rebuilds the scramble selection before the superclass update runs. Setting an initial movement
 * makes its root movement the source of the preselected scramble rounds. confirm() asks for
 * approval when exactly one scramble round other than the last is chosen.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Implementierung des GUIs zur Konfiguration von Expanded Mitchells.
 *
 */
public class ExpandedMitchellPanel
		extends
		PaarBegegnungAbteilungMovementKonfigurationsPanel<ExpandedMitchellMovement, ExpandedMitchellMovementFamilie> {

	/**
	 * Created and added to the layout on the first rebuild; later rebuilds only reset its rounds
	 * and its selection.
	 */
	private ScrambleSelectionPanel scramblePanel;

	/**
	 * Table and round count the subpanel was last built for. A table count of zero forces a
	 * rebuild from the root movement or from the preferences.
	 */
	private int scrambleTische;

	private int scrambleRunden;

	private ExpandedMitchellMovement rootMovement;

	public ExpandedMitchellPanel(ExpandedMitchellMovementFamilie pmf) {
		super(pmf);
		updated();
	}

	/**
	 * Returns early when the size is unchanged, so the user's selection survives unrelated
	 * updates. Otherwise the choice to scramble comes from the current panel selection, or on a
	 * first build from the root movement or the preferences.
	 */
	private void createScramblePanel(int tische, int runden) {
		if (scrambleTische == tische && scrambleRunden == runden) {
			/* Bei gleichbleibender Anzahl an Tischen und Runden nichts tun */
			return;
		}

		final boolean scramble;
		if (scramblePanel == null || scrambleTische == 0) {
			if (rootMovement != null) {
				scramble = !rootMovement.getScrambleRunden().isEmpty();
			} else {
				/* Wert aus den Optionen, wenn kein Movement vorhanden ist */
				scramble = MovementPreferences.getMitchellScramble();
			}
		} else {
			scramble = !scramblePanel.getScrambling().isEmpty();
		}

		scrambleTische = tische;
		scrambleRunden = runden;

		List<Integer> defaultScrambling = new ArrayList<>();
		// The default marks the last recommended rounds. For example, 8 tables and 9 rounds give
		// round(9*(1-sqrt(7/15))/2) = round(1.43) = 1, so abRunde is 9 and the default is [9].
		int abRunde = scrambleRunden + 1
				- MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(
						scrambleTische, scrambleRunden);
		for (int i = abRunde; i <= scrambleRunden; i++) {
			defaultScrambling.add(i);
		}

		final List<Integer> scrambling;
		if (scramble) {
			// The root movement's scramble rounds are reused only while the table count still
			// matches it.
			if (rootMovement != null
					&& rootMovement.getTischzahl() == tische) {
				/* Scrambling uebernehmen */
				scrambling = rootMovement.getScrambleRunden();
			} else {
				scrambling = defaultScrambling;
			}
		} else {
			scrambling = Collections.emptyList();
		}

		if (scramblePanel == null) {
			scramblePanel = new ScrambleSelectionPanel(runden);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 5, 5);
			c.gridx = 0;
			c.gridy = 5;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.gridwidth = 4;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(scramblePanel, c);
		} else {
			scramblePanel.setRunden(runden);
		}
		scramblePanel.setScrambling(scrambling);
		scramblePanel.setDefaultScrambling(defaultScrambling);
	}

	@Override
	public void setInitialMovement(PaarAbteilungMovement initialMovement) {
		PaarAbteilungMovement rootMovement = RoverAbteilungMovement
				.getRootMovement(initialMovement);
		if (rootMovement instanceof ExpandedMitchellMovement) {
			this.rootMovement = (ExpandedMitchellMovement) rootMovement;
			// Zeroing the stored size makes the following updated() rebuild the selection from the
			// new root movement.
			scrambleRunden = 0;
			scrambleTische = 0;
		}
		super.setInitialMovement(initialMovement);
		updated();
	}

	@Override
	protected void updated() {
		createScramblePanel(getTischzahl(), getRegulaereRunden());
		revalidate();
		super.updated();
	}

	@Override
	public boolean confirm() {
		List<Integer> scrambling = getScrambling();
		// A single scramble round other than the last triggers a yes/no warning, and any answer
		// but yes cancels. For example, round 3 of 9 shows the warning with rounds 3 and 4.
		if (scrambling.size() == 1) {
			int runde = scrambling.get(0);
			if (runde != getRegulaereRunden()) {
				if (JOptionPane.showConfirmDialog(this,
						Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND(runde, runde+1),
						Movements.MOVEMENT_WARNING(),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		return super.confirm();
	}

	private List<Integer> getScrambling() {
		if (scramblePanel == null) {
			return Collections.emptyList();
		}
		/* Keine Scrambling-Runden ueber die regulaeren Runden hinaus */
		List<Integer> scrambling = scramblePanel.getScrambling();
		// Rounds above the current regular round count are dropped, so [8, 9] with 8 rounds
		// becomes [8].
		for (Iterator<Integer> iter = scrambling.iterator(); iter.hasNext();) {
			if (iter.next() > getRegulaereRunden()) {
				iter.remove();
			}
		}
		return scrambling;
	}

	@Override
	protected ExpandedMitchellMovement createRawMovement() {
		return getMovementFamilie().createMovement(getTischzahl(),
				getRegulaereRunden(), getScrambling());
	}

	@Override
	protected String[] getRoverAchsen() {
		return new String[] { Movements.STATIONARY_PAIR(),
				Movements.MOVING_PAIR() };
	}

	@Override
	protected int getRoverAchsenVorbelegung() {
		// Maps the rover preference to an index into getRoverAchsen: stationary pairs give 0,
		// moving pairs give 1, and any other mode gives -1.
		final int i;
		switch (MovementPreferences.getRoverMitchellMode()) {
		case SITZPAARE:
			i = 0;
			break;
		case LAUFPAARE:
			i = 1;
			break;
		default:
			i = -1;
			break;
		}
		return i;
	}
}
