/*
 * Configures a multi-site Mitchell movement in a Swing panel by adding two spinners, for the
 * number of sites and the rounds per site, to the grid inherited from the superclass. Spinner
 * changes store their values in fields and report a parameter change. `updated()` then narrows the
 * spinner ranges to what the current table count allows and rebuilds the scramble-round selection.
 * `setInitialMovement` loads a stored movement with updates blocked, and `createRawMovement`
 * passes the collected values to the movement family.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MultisaalMitchellPanel extends PaarBegegnungAbteilungMovementKonfigurationsPanel<MultisaalMitchellMovement, MultisaalMitchellMovementFamilie> {
	/**
	 * Created lazily by `createScramblePanel`; `scrambleTische` and `scrambleRunden` record the
	 * table and round counts it was last built for, with 0 meaning nothing valid is loaded yet.
	 */
	private ScrambleSelectionPanel scramblePanel;
	private int scrambleTische;
	private int scrambleRunden;

	private int saele;
	private int rundenProSaal;
	private final IntSpinner anzSaeleSpinner;
	private final IntSpinner anzRundenProSaalSpinner;

	private MultisaalMitchellMovement rootMovement;
	/**
	 * Set while an initial movement is being loaded, so that nested `updated()` calls return early
	 * until all values are in place.
	 */
	private boolean blockUpdate;

	public MultisaalMitchellPanel(MultisaalMitchellMovementFamilie pmf) {
		super(pmf);

		//vorhandene Elemente (ausser der ersten Zeile links) um eine Zeile nach unten verschieben,
		//um Platz fuer die Saal-Eingaben zu schaffen
		GridBagLayout layout = (GridBagLayout) getLayout();
		// Frees row 0 right of column 1 and row 1 on the left, where the site label, site spinner,
		// rounds label and rounds spinner are placed below; components at row 0 in columns 0 and 1
		// keep their place.
		for (Component comp : getComponents()) {
			GridBagConstraints c = layout.getConstraints(comp);
			if (c != null && (c.gridy > 0 || c.gridx > 1)) {
				c.gridy++;
				layout.setConstraints(comp, c);
			}
		}

		anzSaeleSpinner = new IntSpinner(3, 1, 49, 2);
		anzRundenProSaalSpinner = new IntSpinner(2, 1, 19, 2);
		anzSaeleSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				saele = anzSaeleSpinner.value();
				parameterGeaendert(null);
			}
		});
		anzRundenProSaalSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				rundenProSaal = anzRundenProSaalSpinner.value();
				parameterGeaendert(null);
			}
		});
		// The fields must hold the spinner defaults before `updated()` runs, because `updated()`
		// divides the table count by `saele`.
		saele = anzSaeleSpinner.value();
		rundenProSaal = anzRundenProSaalSpinner.value();

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(new JLabel(Movements.SITES()), c);
		c.gridx = 0;
		c.gridy = 1;
		add(new JLabel(Movements.ROUNDS_AT_SITE()), c);

		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(anzSaeleSpinner, c);
		c.gridx = 1;
		c.gridy = 1;
		add(anzRundenProSaalSpinner, c);

		updated();
	}

	private void createScramblePanel(int tische, int runden) {
		// Rebuilds only when the table or round count has changed since the last build, so the
		// user's selection survives unrelated updates.
		if (scrambleTische == tische && scrambleRunden == runden) {
			return;
		}
		final boolean scramble;
		// Whether scrambling is on comes from the existing panel if one was built for a real
		// configuration, otherwise from the loaded movement, otherwise from the preferences.
		if (scramblePanel != null && scrambleTische != 0) {
			scramble = !scramblePanel.getScrambling().isEmpty();
		} else if (rootMovement != null) {
			scramble = !rootMovement.getScrambleRounds().isEmpty();
		} else {
			scramble = MovementPreferences.getMitchellScramble();
		}
		scrambleTische = tische;
		scrambleRunden = runden;

		final List<Integer> defaultScrambling = new ArrayList<>();
		// The default selection is the last k regular rounds, with k recommended by the Mitchell
		// family; for example, 9 rounds with k = 2 gives rounds 8 and 9.
		for (int i = scrambleRunden + 1 - MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(scrambleTische, scrambleRunden); i <= scrambleRunden; i++) {
			defaultScrambling.add(i);
		}
		final List<Integer> scrambling;
		if (scramble) {
			// The loaded movement's scramble rounds are reused only while its table count matches;
			// otherwise the default is used.
			if (rootMovement != null && rootMovement.getTischzahl() == tische) {
				scrambling = rootMovement.getScrambleRounds();
			} else {
				scrambling = defaultScrambling;
			}
		} else {
			scrambling = Collections.emptyList();
		}
		if (scramblePanel == null) {
			scramblePanel = new ScrambleSelectionPanel(runden);

			GridBagConstraints c2 = new GridBagConstraints();
			c2.insets = new Insets(5, 5, 5, 5);
			c2.gridx = 0;
			c2.gridy = 6;
			c2.weightx = 1;
			c2.weighty = 1;
			c2.gridwidth = 4;
			c2.anchor = GridBagConstraints.CENTER;
			c2.fill = GridBagConstraints.HORIZONTAL;
			add(scramblePanel, c2);
		} else {
			scramblePanel.setRunden(runden);
		}
		scramblePanel.setScrambling(scrambling);

		scramblePanel.setDefaultScrambling(defaultScrambling);
	}

	@Override
	public void setInitialMovement(PaarAbteilungMovement initialMovement) {
		blockUpdate = true;
		try {
			PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
			if (rootMovement instanceof MultisaalMitchellMovement) {
				this.rootMovement = (MultisaalMitchellMovement) rootMovement;
				// Zeroing these forces `createScramblePanel` to rebuild from the newly loaded
				// movement instead of keeping the old selection.
				scrambleRunden = 0;
				scrambleTische = 0;
				saele = this.rootMovement.getAnzahlSaele();
				rundenProSaal = this.rootMovement.getRundenProSaal();
			}
			super.setInitialMovement(initialMovement);
			if (this.rootMovement != null) {
				anzSaeleSpinner.setValue(this.rootMovement.getAnzahlSaele());
				anzRundenProSaalSpinner.setValue(this.rootMovement.getRundenProSaal());
			}
		} finally {
			blockUpdate = false;
		}

		updated();
	}

	@Override
	protected void updated() {
		if (blockUpdate) {
			return;
		}
		// Only divisors of the table count are offered, so every site gets the same number of
		// tables.
		anzSaeleSpinner.setPossibleValues(getTischzahlteiler());
		final int tischeProSaal = getTischzahl()/saele;
		// Rounds per site are capped at the tables per site, minus one when that count is even;
		// for example, 12 tables on 3 sites gives 4 per site and a maximum of 3.
		anzRundenProSaalSpinner.setMaximum(tischeProSaal%2 == 0 ? tischeProSaal - 1 : tischeProSaal);
		createScramblePanel(getTischzahl(), getRegulaereRunden());
		revalidate();

		super.updated();
	}

	private List<Integer> getTischzahlteiler() {
		List<Integer> teiler = new ArrayList<>();
		teiler.add(1);
		// Collects every divisor from 2 to half the table count; for 12 tables the result is 1, 2,
		// 3, 4, 6, 12, and for one table the list holds 1 twice.
		for (int i = 2; i <= getTischzahl()/2; i++) {
			if (getTischzahl()%i == 0) {
				teiler.add(i);
			}
		}
		teiler.add(getTischzahl());
		return teiler;
	}

	@Override
	public boolean confirm() {

		//bei genau einer Scramble-Runde, die nicht die letzte ist, beim Benutzer nachfragen
		List<Integer> scrambling = getScrambling();
		// A single scramble round that is not the last regular round needs the user's consent;
		// declining stops the confirmation before the superclass checks run.
		if (scrambling.size() == 1) {
			int runde = scrambling.get(0);
			if (runde != getRegulaereRunden()) {
				final int optionChosen = JOptionPane.showConfirmDialog(this, Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND(runde, runde+1),
						Movements.MOVEMENT_WARNING(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (optionChosen != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}

		return super.confirm();
	}

	private int getSaele() {
		return saele;
	}

	private int getRundenProSaal() {
		return rundenProSaal;
	}

	private List<Integer> getScrambling() {
		if (scramblePanel == null) {
			return Collections.emptyList();
		}
		List<Integer> scrambling = scramblePanel.getScrambling();
		final Iterator<Integer> iter = scrambling.iterator();
		// Drops selected rounds beyond the current regular round count, which can remain after the
		// round count was lowered.
		while (iter.hasNext()) {
			if (iter.next() > getRegulaereRunden()) {
				iter.remove();
			}
		}
		return scrambling;
	}

	@Override
	protected int getMaximumRegulaereRunden(int tischzahl) {
		// `saele` is still 0 if this runs before the constructor body assigns it, so the inherited
		// limit applies.
		if (saele == 0) {
			return super.getMaximumRegulaereRunden(tischzahl);
		}
		// The site count, reduced by one when even, is multiplied by the rounds per site; for
		// example, 4 sites with 2 rounds each allows at most 3 × 2 = 6 rounds, further capped by
		// the inherited limit.
		final int maxMajorrunden = saele%2 == 0 ? saele - 1 : saele;
		return Math.min(super.getMaximumRegulaereRunden(tischzahl), maxMajorrunden*rundenProSaal);
	}

	@Override
	protected int getOptimumRegulaereRunden(int tischzahl) {
		return getMaximumRegulaereRunden(tischzahl);
	}

	@Override
	protected MultisaalMitchellMovement createRawMovement() {
		return getMovementFamilie().createMovement(getTischzahl(), getRegulaereRunden(), getSaele(), getRundenProSaal(), getScrambling());
	}

	@Override
	protected String[] getRoverAchsen() {
		return new String[] {Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR()};
	}

	@Override
	protected int getRoverAchsenVorbelegung() {
		// Returns an index into `getRoverAchsen()`: 0 for stationary pairs, 1 for moving pairs,
		// and -1 when the preference matches neither.
		final int i;
		MovementPreferences.RoverMitchellMode mode = MovementPreferences.getRoverMitchellMode();
		switch (mode) {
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
