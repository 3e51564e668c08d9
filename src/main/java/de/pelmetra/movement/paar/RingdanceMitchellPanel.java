/*
 * Adds a skip-round spinner, shown only for an even table count, and a scramble-round selection to
 * the encounter section panel. updated runs in the constructor and after each new initial
 * movement. It shows or hides the spinner and calls createScramblePanel, which rebuilds the
 * spinner range and the scramble defaults only when tables or rounds changed. createRawMovement
 * then reads tables, rounds, the skip round (0 for odd counts) and the scramble rounds, dropping
 * any that lie beyond the regular round count.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.swing.IntSpinner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Konfigurationspanel für die Spielweise Ringdance-Mitchell.
 * Bietet zusätzlich den Hammelsprung (bei gerader Tischzahl) und die Scramble-Runden an.
 */
public class RingdanceMitchellPanel extends PaarBegegnungAbteilungMovementKonfigurationsPanel<RingdanceMitchellMovement,RingdanceMitchellMovementFamilie> {

	private final JLabel hammelsprung;
	/**
	 * The range 1 to 99 only applies until createScramblePanel narrows it for an even table count.
	 */
	private final IntSpinner hammelsprungNachRunde = new IntSpinner( 1,1,99 );
	private ScrambleSelectionPanel scramblePanel;
	/**
	 * Table and round counts of the last rebuild; setting them to 0 forces createScramblePanel to
	 * run again.
	 */
	private int scrambleTische;
	private int scrambleRunden;
	private RingdanceMitchellMovement rootMovement;
	private JPanel hammelPanel;

	/**
	 * Standard-Konstruktor.
	 */
	public RingdanceMitchellPanel( final RingdanceMitchellMovementFamilie pmf ) {
		super( pmf );
		hammelsprung = new JLabel( Movements.MITCHELL_SKIP_AFTER_ROUND() );
		
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;
		hammelPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
		hammelPanel.add(hammelsprung);
		hammelPanel.add(hammelsprungNachRunde);

		add(hammelPanel, c);

		updated();
	}
	
	private void createScramblePanel( final int tische, final int runden ) {
		if( (scrambleTische == tische) && (scrambleRunden == runden) ) {
			return;
		}

		// Whether to scramble comes from the existing selection if one is built, else from the
		// initial movement, else from the preferences.
		final boolean scramble;
		if( scramblePanel != null && scrambleTische != 0 ) {
			scramble = !scramblePanel.getScrambling().isEmpty();
		} else if( rootMovement != null ) {
			scramble = !rootMovement.getScrambleRunden().isEmpty();
		} else {
			scramble = MovementPreferences.getMitchellScramble();
		}

		scrambleTische = tische;
		scrambleRunden = runden;

		// The range matches the movement's assertion. Example: 8 tables and 6 rounds allow 2 to 4,
		// with a default of 4 or (6+1)/2 = 3 depending on the preference.
		if( (tische % 2) == 0 ) {
			hammelsprungNachRunde.setMinimum( runden - (tische / 2) );
			hammelsprungNachRunde.setMaximum( tische / 2 );
			hammelsprungNachRunde.setValue( MovementPreferences.getMitchellHammelsprungNachHalberTischzahl() ? tische / 2 : (runden + 1) / 2 );
		}

		final List<Integer> defaultScrambling = new ArrayList<>();
		// The default scrambles the last recommended rounds; with 7 rounds and a recommendation of
		// 2 that is rounds 6 and 7.
		final int abRunde = scrambleRunden + 1 - MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(scrambleTische, scrambleRunden);
		for( int runde = abRunde; runde <= scrambleRunden; runde++ ) {
			defaultScrambling.add( runde );
		}
		
		final List<Integer> scrambling;
		if( scramble ) {
			// The initial movement's scramble rounds are reused only when its table count matches.
			if( (rootMovement != null) && (rootMovement.getTischzahl() == tische) ) {
				scrambling = rootMovement.getScrambleRunden();
			} else {
				scrambling = defaultScrambling;
			}
		} else {
			scrambling = Collections.emptyList();
		}

		// The selection panel is built once and afterwards only given the new round count.
		if( scramblePanel == null ) {
			scramblePanel = new ScrambleSelectionPanel( runden );
			
			final GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(5,5,5,5);
			c.gridx = 0;
			c.gridy = 6;
			c.weightx = 1;
			c.weighty = 1;
			c.gridwidth = 4;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;

			add( scramblePanel, c );
		} else {
			scramblePanel.setRunden(runden);
		}
		
		scramblePanel.setScrambling(scrambling);
		scramblePanel.setDefaultScrambling(defaultScrambling);
	}
	
	@Override
	public void setInitialMovement( final PaarAbteilungMovement initialMovement ) {
		// Resetting the cached counts makes the following updated rebuild the scramble settings
		// from this movement.
		final PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
		if(rootMovement instanceof RingdanceMitchellMovement) {
			this.rootMovement = (RingdanceMitchellMovement)rootMovement;
			scrambleRunden = 0;
			scrambleTische = 0;
		}
		super.setInitialMovement(initialMovement);
		updated();
		// Set after updated because createScramblePanel resets the spinner to its default; a
		// stored value of 0 (odd tables) is skipped.
		if( this.rootMovement != null && (this.rootMovement.getHammelsprungNachRunde() > 0) ) {
			hammelsprungNachRunde.setValue( this.rootMovement.getHammelsprungNachRunde() );
		}
	}
	
	@Override
	protected void updated() {
		if( (getTischzahl() % 2) == 0 ) {
			hammelPanel.setPreferredSize(null);
			hammelsprung.setVisible(true);
			hammelsprungNachRunde.setVisible(true);
		} else {
			// Fixes the current preferred size before hiding the children, so the row keeps its
			// space; the even case restores the computed size with null.
			hammelPanel.setPreferredSize( hammelPanel.getPreferredSize() );
			hammelsprung.setVisible(false);
			hammelsprungNachRunde.setVisible(false);
		}
		
		createScramblePanel( getTischzahl(), getRegulaereRunden() );
		
		revalidate();
		super.updated();
	}
	
	@Override
	protected int getMaximumRegulaereRunden( final int tischzahl ) {
		// With an even table count and rematches turned off, one round is removed unless the
		// initial movement already uses at least the maximum. Example: a base of 8 for 8 tables
		// becomes 7.
		int maxRegRunden = super.getMaximumRegulaereRunden(tischzahl);
		if(
				(tischzahl % 2) == 0 &&
				!MovementPreferences.getMitchellRevancheEnabled() &&
				((rootMovement == null) || (rootMovement.getRegulaereRundenzahl() < maxRegRunden))
		) {
			maxRegRunden--;
		}
		return maxRegRunden;
	}

	@Override
	public boolean confirm() {
		final List<Integer> scrambling = getScrambling();
		// A single scramble round that is not the last round needs the user's confirmation; any
		// answer but Yes stops the confirmation.
		if( scrambling.size() == 1 ) {
			final int runde = scrambling.get(0);
			if( (runde != getRegulaereRunden()) ) {
				if( JOptionPane.showConfirmDialog(
						this,
						Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND(runde, runde + 1),
						Movements.MOVEMENT_WARNING(),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE
				) != JOptionPane.YES_OPTION )
					return false;
			}
		}
		return super.confirm();
	}

	private List<Integer> getScrambling() {
		if( scramblePanel == null ) {
			return Collections.emptyList();
		}
		
		final List<Integer> scrambling = scramblePanel.getScrambling();
		// Rounds above the current regular round count are removed, since the selection can hold
		// rounds from a longer setting.
		for( final Iterator<Integer> iter = scrambling.iterator(); iter.hasNext(); ) {
			if( iter.next() > getRegulaereRunden() ) {
				iter.remove();
			}
		}
		return scrambling;
	}
	
	@Override
	protected RingdanceMitchellMovement createRawMovement() {
		final int hammelsprungRunde;
		// 0 tells the movement that there is no skip round.
		if( (getTischzahl() % 2) != 0 ) {
			hammelsprungRunde = 0;
		} else {
			hammelsprungRunde = hammelsprungNachRunde.value();
		}
		return getMovementFamilie().createMovement( getTischzahl(), getRegulaereRunden(), hammelsprungRunde, getScrambling() );
	}
	
	@Override
	protected String[] getRoverAchsen() { // 0 = stationary, 1 = moving, otherwise undefined
		return new String[] { Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() };
	}

	@Override
	protected int getRoverAchsenVorbelegung() {
		final int vorbelegung;
		final MovementPreferences.RoverMitchellMode mode = MovementPreferences.getRoverMitchellMode();
		// SITZPAARE presets axis 0 and LAUFPAARE presets axis 1; any other mode gives -1.
		switch( mode ) {
			case SITZPAARE:
				vorbelegung = 0;
				break;
			case LAUFPAARE:
				vorbelegung = 1;
				break;
			default:
				vorbelegung = -1;
				break;
		}
		return vorbelegung;
	}

}
