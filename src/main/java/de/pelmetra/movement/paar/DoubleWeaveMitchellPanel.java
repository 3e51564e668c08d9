/*
 * Configuration panel for a double-weave Mitchell section that adds a scramble selection to the
 * base section panel. Every updated() call rebuilds the scramble choice when the table or round
 * count has changed. The initial scramble setting comes from the root movement, the preferences,
 * or the previous selection. confirm asks before accepting a single scramble round that is not the
 * last round, and createRawMovement passes the scramble rounds, filtered to the current round
 * count.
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

public class DoubleWeaveMitchellPanel
	extends PaarBegegnungAbteilungMovementKonfigurationsPanel<DoubleWeaveMitchellMovement,
		DoubleWeaveMitchellMovementFamilie>
{

	private ScrambleSelectionPanel scramblePanel;

	/**
	 * The table and round counts the scramble choice was last built for; a zero table count forces
	 * a rebuild and a fresh choice of whether to scramble.
	 */
	private int scrambleTische;
	private int scrambleRunden;
	private DoubleWeaveMitchellMovement rootMovement;


	public DoubleWeaveMitchellPanel(final DoubleWeaveMitchellMovementFamilie pmf) {
		super(pmf);
		updated();
	}


	private void createScramblePanel(final int tische, final int runden) {
		if (scrambleTische == tische && scrambleRunden == runden)
			return;

		final boolean scramble;
		// Whether to scramble comes from the root movement, or else from the preferences, on the
		// first build or after a reset; later it keeps whatever the user chose in the panel.
		if (scramblePanel == null || scrambleTische == 0) {
			if (rootMovement != null)
				scramble = !rootMovement.getScrambleRounds().isEmpty();
			else {
				scramble = MovementPreferences.getMitchellScramble();
			}
		} else
			scramble = !scramblePanel.getScrambling().isEmpty();

		scrambleTische = tische;
		scrambleRunden = runden;

		List<Integer> scrambling, defaultScrambling;
		defaultScrambling = new ArrayList<Integer>();
		// The default scrambles the last N rounds, where N is the recommended count. For example,
		// 10 rounds with N = 3 give rounds 8, 9 and 10.
		final int abRunde = scrambleRunden + 1 - MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(
			scrambleTische, scrambleRunden);
		for (int i = abRunde; i <= scrambleRunden; i++)
			defaultScrambling.add(i);
		if (scramble) {
			// The root movement's rounds are reused only while the table count still matches it;
			// otherwise the default applies.
			if (rootMovement != null && rootMovement.getTischzahl() == tische)
				scrambling = rootMovement.getScrambleRounds();
			else
				scrambling = defaultScrambling;
		} else
			scrambling = Collections.emptyList();

		// The panel is added once, in grid row 5 across four columns; later calls only change its
		// round count.
		if (scramblePanel == null) {
			scramblePanel = new ScrambleSelectionPanel(runden);
			final GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 5, 5);
			c.gridx = 0;
			c.gridy = 5;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.gridwidth = 4;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(scramblePanel, c);
		} else
			scramblePanel.setRunden(runden);

		scramblePanel.setScrambling(scrambling);
		scramblePanel.setDefaultScrambling(defaultScrambling);
	}


	@Override
	public void setInitialMovement(final PaarAbteilungMovement initialMovement) {
		final PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
		if (rootMovement instanceof DoubleWeaveMitchellMovement) {
			this.rootMovement = (DoubleWeaveMitchellMovement) rootMovement;
			// Resetting the cached counts makes the next updated() rebuild the scramble choice
			// from this root movement.
			scrambleRunden = 0;
			scrambleTische = 0;
		}

		// The base panel sets the table and round values first, so updated() reads the values of
		// the new movement.
		super.setInitialMovement(initialMovement);
		updated();
	}


	@Override
	protected void updated() {
		createScramblePanel(getTischzahl(), getRegulaereRunden());
		this.revalidate();
		super.updated();
	}

	@Override
	public boolean confirm() {
		final List<Integer> scrambling = getScrambling();
		// A single scramble round other than the final round needs a yes from the user; any other
		// answer cancels the confirmation.
		if (scrambling.size() == 1) {
			final int runde = scrambling.get(0);
			if (runde != getRegulaereRunden()) {
				if (JOptionPane.showConfirmDialog(this, Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND(
						runde, runde+1), Movements.MOVEMENT_WARNING(),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
						!= JOptionPane.YES_OPTION)
					return false;
			}
		}
		return super.confirm();
	}

	private List<Integer> getScrambling() {
		if (scramblePanel == null)
			return Collections.emptyList();
		else {
			final List<Integer> scrambling = scramblePanel.getScrambling();
			// Rounds above the current regular round count are removed, because the selection
			// panel may still hold rounds from a larger count.
			for (final Iterator<Integer> iter = scrambling.iterator(); iter.hasNext();) {
				if (iter.next() > getRegulaereRunden())
					iter.remove();
			}
			return scrambling;
		}
	}

	@Override
	protected DoubleWeaveMitchellMovement createRawMovement() {
		return getMovementFamilie().createMovement(
				getTischzahl(), getRegulaereRunden(), getScrambling());
	}


	@Override
	protected String[] getRoverAchsen() {
		return new String[] { Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() };
	}

	@Override
	protected int getRoverAchsenVorbelegung() {
		// Preselects the rover axis from the preferences: 0 for stationary pairs, 1 for moving
		// pairs, -1 for none.
		switch (MovementPreferences.getRoverMitchellMode())	{
		case SITZPAARE:
			return 0;
		case LAUFPAARE:
			return 1;
		default:
			return -1;
		}
	}

}
