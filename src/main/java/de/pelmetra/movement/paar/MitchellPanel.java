/*
 * Configuration panel for a Mitchell movement: it offers a choice between a skip after a given
 * round and a relay table at a given table, plus a selection of scramble rounds, and builds a
 * MitchellMovement from those inputs. The skip and relay controls only apply to an even table
 * count; for an odd count they are hidden and both numbers go to the movement as 0. updated()
 * drives everything: it shows or hides the controls and calls createScramblePanel, which rebuilds
 * the spinner ranges and the scramble selection only when tables or rounds change.
 * setInitialMovement seeds all controls from the root of an existing movement before updated()
 * runs again.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Konfigurationspanel für Mitchellmovements
 */
public class MitchellPanel extends PaarBegegnungAbteilungMovementKonfigurationsPanel<MitchellMovement, MitchellMovementFamilie> {
	/**
	 * The two radio buttons share one ButtonGroup, so selecting one clears the other; the initial
	 * choice comes from the relay preference.
	 */
	private final JRadioButton hammelsprung;
	private final JRadioButton relais;
	private final IntSpinner hammelsprungNachRunde;
	private final IntSpinner relayTisch;
	/**
	 * Created lazily by createScramblePanel on the first call and then only updated, so it can be
	 * null before the first updated().
	 */
	private ScrambleSelectionPanel scramblePanel;
	/**
	 * Table and round counts the scramble panel and spinner ranges were last built for; 0 means
	 * "not built yet" and forces a full rebuild.
	 */
	private int scrambleTische, scrambleRunden;
	/**
	 * Root of the movement passed to setInitialMovement, used as the source of scramble rounds,
	 * skip round, relay table and round count; null when no Mitchell movement was given.
	 */
	private MitchellMovement rootMovement;
	private JPanel hammelRelayPanel;

	public MitchellPanel(MitchellMovementFamilie pmf) {
		super(pmf);
		boolean pref = MovementPreferences.getMitchellRelais();
		hammelsprung = new JRadioButton(Movements.MITCHELL_SKIP_AFTER_ROUND(), !pref);
		relais = new JRadioButton(Movements.RELAY_TABLE_AFTER_TABLE(), pref);
		final ButtonGroup art = new ButtonGroup();
		art.add(hammelsprung);
		art.add(relais);
		// setEnabled is overridden so a caller can never enable this spinner while the relay
		// option is selected; the relay spinner below mirrors this for the skip option.
		hammelsprungNachRunde = new IntSpinner(1, 1, 99) {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled && hammelsprung.isSelected());
			}
		};
		relayTisch = new IntSpinner(1, 1, 99) {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled && relais.isSelected());
			}
		};
		// Reacts only to SELECTED events, so switching options triggers one update instead of two
		// (one per button).
		ItemListener itemListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					update();
			}
		};
		hammelsprung.addItemListener(itemListener);
		relais.addItemListener(itemListener);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		// Row 5 of the inherited grid layout, directly above the scramble panel, which is placed
		// in row 6.
		c.gridy = 5;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;
		hammelRelayPanel = new JPanel();
		hammelRelayPanel.setLayout(new BoxLayout(hammelRelayPanel, BoxLayout.Y_AXIS));
		JPanel subpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subpanel.add(relais);
		subpanel.add(relayTisch);
		hammelRelayPanel.add(subpanel);
		subpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subpanel.add(hammelsprung);
		subpanel.add(hammelsprungNachRunde);
		hammelRelayPanel.add(subpanel);
		add(hammelRelayPanel, c);

		// Sets visibility and enabled state for the preferred option and builds the scramble panel
		// for the initial table count.
		updated();
	}

	private void createScramblePanel(int tische, int runden) {
		// Without this guard every updated() would reset the spinner values and the scramble
		// selection the user made.
		if (scrambleTische == tische && scrambleRunden == runden)
			return;
		boolean tischzahlGeaendert = scrambleTische != tische;
		boolean scramble;
		// Decides whether scrambling stays on: the current panel selection wins; with no built
		// panel the initial movement decides, and otherwise the preference.
		if (scramblePanel != null && scrambleTische != 0)
			scramble = !scramblePanel.getScrambling().isEmpty();
		else if (rootMovement != null)
			scramble = !rootMovement.getScrambleRunden().isEmpty();
		else
			scramble = MovementPreferences.getMitchellScramble();
		scrambleTische = tische;
		scrambleRunden = runden;
		if (tische % 2 == 0) {
			// For even tables the skip round ranges from rounds minus half the tables up to half
			// the tables; e.g. 10 tables and 7 rounds give 2..5.
			hammelsprungNachRunde.setMinimum(runden - tische / 2);
			hammelsprungNachRunde.setMaximum(tische / 2);
			if (tischzahlGeaendert)
				hammelsprungNachRunde.setValue(MovementPreferences.getMitchellHammelsprungNachHalberTischzahl() ? tische / 2 : (runden + 1) / 2);
			relayTisch.setMinimum(1);
			relayTisch.setMaximum(tische);
			if (tischzahlGeaendert)
				relayTisch.setValue(tische / 2);
		}
		List<Integer> defaultScrambling = new ArrayList<>();
		// Default scrambling is the last k regular rounds, k being the recommended count; e.g. 7
		// rounds with k = 2 give [6, 7].
		for (int i = scrambleRunden + 1 - MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(scrambleTische, scrambleRunden); i <= scrambleRunden; i++) {
			defaultScrambling.add(i);
		}
		List<Integer> scrambling;
		if (scramble) {
			// The initial movement's rounds are reused only while its table count still matches;
			// otherwise the recommended default applies.
			if (rootMovement != null && rootMovement.getTischzahl() == tische) {
				scrambling = rootMovement.getScrambleRunden();
			} else
				scrambling = defaultScrambling;
		} else
			scrambling = Collections.emptyList();
		if (scramblePanel == null) {
			scramblePanel = new ScrambleSelectionPanel(runden);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5, 5, 5, 5);
			c.gridx = 0;
			c.gridy = 6;
			c.weightx = 1;
			c.weighty = 1;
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
	public void setInitialMovement(PaarAbteilungMovement initialMovement) {
		// Settings are read from the root of a possibly rover-derived movement.
		PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
		if (rootMovement instanceof MitchellMovement) {
			this.rootMovement = (MitchellMovement) rootMovement;
			if (this.rootMovement.getTischzahl() % 2 == 0) {
				boolean relay = this.rootMovement.hasRelayTable();
				hammelsprung.setSelected(!relay);
				relais.setSelected(relay);
			}
		}
		super.setInitialMovement(initialMovement);
		// Resetting the cache forces createScramblePanel to rebuild and to read the scramble flag
		// from the new root movement instead of the old panel.
		if (rootMovement instanceof MitchellMovement) {
			scrambleRunden = 0;
			scrambleTische = 0;
		}
		updated();

		// Runs after updated() because the rebuild with a "changed" table count has just
		// overwritten both spinners with defaults.
		if (this.rootMovement != null && this.rootMovement.getHammelsprungNachRunde() > 0)
			hammelsprungNachRunde.setValue(this.rootMovement.getHammelsprungNachRunde());
		if (this.rootMovement != null && this.rootMovement.getRelayTisch() > 0) {
			relayTisch.setValue(this.rootMovement.getRelayTisch());
		}
	}

	private boolean isRelay() {
		if (relais != null && relais.isSelected())
			return true;
		else
			return false;
	}

	@Override
	protected void updated() {
		if (getTischzahl() % 2 == 0) {
			hammelRelayPanel.setPreferredSize(null);
			hammelsprung.setVisible(true);
			relais.setVisible(true);
			hammelsprungNachRunde.setVisible(true);
			hammelsprungNachRunde.setEnabled(hammelsprung.isSelected());
			relayTisch.setVisible(true);
			relayTisch.setEnabled(relais.isSelected());
		} else {
			// Freezes the current size before hiding the controls, so the layout does not shrink
			// when switching to an odd table count.
			hammelRelayPanel.setPreferredSize(hammelRelayPanel.getPreferredSize());
			hammelsprung.setVisible(false);
			relais.setVisible(false);
			hammelsprungNachRunde.setVisible(false);
			relayTisch.setVisible(false);
		}
		// Must come before super.updated() so the spinner ranges and scramble rounds match the
		// current table and round counts.
		createScramblePanel(getTischzahl(), getRegulaereRunden());
		revalidate();
		super.updated();
	}

	@Override
	protected int getOptimumRegulaereRunden(int tischzahl) {
		return getMovementFamilie().getOptimumRegulaereRunden(tischzahl, isRelay());
	}

	@Override
	protected int getMaximumRegulaereRunden(int tischzahl) {
		int maxRegRunden = super.getMaximumRegulaereRunden(tischzahl);
		// For even tables without relay and with revanche disabled, one round less is allowed;
		// e.g. a maximum of 9 becomes 8, unless the initial movement already uses at least the
		// full maximum.
		if ((tischzahl % 2 == 0) && !isRelay() &&
				(!MovementPreferences.getMitchellRevancheEnabled() &&
						(rootMovement == null || rootMovement.getRegulaereRundenzahl() < maxRegRunden)))
			maxRegRunden--;
		return maxRegRunden;
	}

	@Override
	public boolean confirm() {
		List<Integer> scrambling = getScrambling();
		if (scrambling.size() == 1) {
			int runde = scrambling.get(0);
			// A single scramble round other than the last regular round triggers a warning;
			// answering No aborts confirmation.
			if (runde != getRegulaereRunden() &&
					JOptionPane.showConfirmDialog(this, Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND(runde, runde + 1),
							Movements.MOVEMENT_WARNING(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
				return false;
		}
		if (super.confirm()) {
			if (isRelay() && getTischzahl() % 2 == 0 && !scrambling.isEmpty()) {
				// Table half a cycle away from the relay table, wrapped into 1..n; e.g. 10 tables
				// with relay table 7 give (7+5-1)%10+1 = 2.
				int tischOhneScramble = (relayTisch.value() + getTischzahl() / 2 - 1) % getTischzahl() + 1;
				PelmeTra.showInfo(Movements.SCRAMBLE_RELAY_MITCHELL_INFORMATION(tischOhneScramble), Movements.MOVEMENT_INFORMATION());
			}
			return true;
		} else
			return false;
	}

	private List<Integer> getScrambling() {
		if (scramblePanel == null)
			return Collections.emptyList();
		else {
			List<Integer> scrambling = scramblePanel.getScrambling();
			Iterator<Integer> iter = scrambling.iterator();
			while (iter.hasNext()) {
				// Rounds above the current regular round count are dropped, since the panel can
				// still hold rounds from a larger earlier setting.
				if (iter.next() > getRegulaereRunden())
					iter.remove();
			}
			return scrambling;
		}
	}

	@Override
	protected MitchellMovement createRawMovement() {
		// The skip round is only passed for even tables without relay and the relay table only for
		// even tables with relay; 0 stands for "not used".
		int hsnr = (isRelay() || getTischzahl() % 2 != 0) ? 0 : hammelsprungNachRunde.value();
		int rtnr = (isRelay() && getTischzahl() % 2 == 0) ? relayTisch.value() : 0;
		return getMovementFamilie().createMovement(getTischzahl(), getRegulaereRunden(), hsnr, rtnr, getScrambling());
	}

	@Override
	protected String[] getRoverAchsen() {
		return new String[]{ Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() };
	}

	@Override
	protected int getRoverAchsenVorbelegung() {
		MovementPreferences.RoverMitchellMode mode = MovementPreferences.getRoverMitchellMode();
		int i;
		// Returns the index into getRoverAchsen (0 stationary, 1 moving pairs); any other mode
		// gives -1.
		switch (mode) {
		case SITZPAARE:
			i = 0;
			break;
		case LAUFPAARE:
			i = 1;
			break;
		default:
			i = -1;
		}
		return i;
	}
}
