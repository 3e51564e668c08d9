/*
 * Swing panel that configures a web Mitchell pair movement and adds a scramble-round selector
 * below the inherited controls. Each `updated()` call rebuilds or resizes the selector for the
 * current table count and regular round count. `setInitialMovement` clears the cached counts so
 * that a loaded movement's scramble rounds take effect. `confirm()` asks before accepting a single
 * scrambled round that is not the last regular round. `createRawMovement` passes the filtered
 * rounds to the movement family.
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

public class WebMitchellPanel
	extends PaarBegegnungAbteilungMovementKonfigurationsPanel<WebMitchellMovement, WebMitchellMovementFamilie>
{

	private ScrambleSelectionPanel scramblePanel;

	/**
	 * Table and round counts the selector was last built for; zero means it must be rebuilt from
	 * the loaded movement or the preferences.
	 */
	private int scrambleTische;

	private int scrambleRunden;

	/**
	 * Root of the loaded movement, set only when it is a web Mitchell movement; it supplies the
	 * initial scramble rounds.
	 */
	private WebMitchellMovement rootMovement;


	public WebMitchellPanel( WebMitchellMovementFamilie pmf )
	{
		super( pmf );
		updated();
	}


	private void createScramblePanel( int tische, int runden )
	{
		// Returning early when nothing changed keeps the user's current selection intact.
		if( scrambleTische == tische && scrambleRunden == runden )
			return;

		boolean scramble;
		// On first build or after a reset, the choice to scramble comes from the loaded movement
		// or the preference; otherwise it keeps whether the user had any rounds ticked.
		if( scramblePanel == null || scrambleTische == 0 )
			if( rootMovement != null )
				scramble = !rootMovement.getScrambleRounds().isEmpty();
			else
				scramble = MovementPreferences.getMitchellScramble();
		else
			scramble = !scramblePanel.getScrambling().isEmpty();

		scrambleTische = tische;
		scrambleRunden = runden;

		List<Integer> defaultScrambling = new ArrayList<>();
		// The defaults are the last recommended rounds: with 7 regular rounds and a recommendation
		// of 2, `abRunde` is 6 and the defaults are 6 and 7.
		int abRunde = scrambleRunden + 1 -
			MitchellMovementFamilie.empfohleneAnzahlScramblingRunden( scrambleTische, scrambleRunden );
		for( int i = abRunde; i <= scrambleRunden; i++ )
			defaultScrambling.add( i );

		List<Integer> scrambling;
		if( scramble )
			if( rootMovement != null && rootMovement.getTischzahl() == tische )
				scrambling = rootMovement.getScrambleRounds();
			else
				scrambling = defaultScrambling;
		else
			scrambling = Collections.emptyList();

		if( scramblePanel == null )
		{
			// The selector is created and placed only on the first call, in grid row 5 across four
			// columns; later calls only resize it.
			scramblePanel = new ScrambleSelectionPanel( runden );

			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets( 5, 5, 5, 5 );
			c.gridx = 0;
			c.gridy = 5;
			c.weightx = 1;
			c.weighty = 1;
			c.gridwidth = 4;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.HORIZONTAL;
			add( scramblePanel, c );
		}
		else
		{
			scramblePanel.setRunden( runden );
		}

		scramblePanel.setScrambling( scrambling );
		scramblePanel.setDefaultScrambling( defaultScrambling );
	}


	@Override
	public void setInitialMovement( PaarAbteilungMovement initialMovement )
	{
		PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement( initialMovement );
		if( rootMovement instanceof WebMitchellMovement )
		{
			this.rootMovement = (WebMitchellMovement) rootMovement;
			// Zeroing the cache makes the next `createScramblePanel` call reread the scramble
			// rounds from this movement.
			this.scrambleRunden = 0;
			this.scrambleTische = 0;
		}

		super.setInitialMovement( initialMovement );
		updated();
	}


	@Override
	protected void updated()
	{
		createScramblePanel( getTischzahl(), getRegulaereRunden() );

		// The layout is revalidated because the selector may have just been added.
		revalidate();

		super.updated();
	}


	@Override
	public boolean confirm()
	{
		List<Integer> scrambling = getScrambling();
		// A lone scrambled round other than the last prompts the user; with 7 rounds, the
		// selection 5 asks about rounds 5 and 6, while the selection 7 passes silently.
		if( scrambling.size() == 1 )
		{
			int runde = scrambling.get( 0 );
			if( runde != getRegulaereRunden() )
				if( JOptionPane.showConfirmDialog( this, Movements.CONFIRM_SINGLE_SCRAMBLE_ROUND( runde, runde + 1 ),
					Movements.MOVEMENT_WARNING(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.YES_OPTION )
					return false;
		}

		return super.confirm();
	}


	private List<Integer> getScrambling()
	{
		if( scramblePanel == null )
			return Collections.emptyList();

		List<Integer> scrambling = scramblePanel.getScrambling();

		Iterator<Integer> iter = scrambling.iterator();
		// Rounds above the current regular round count are removed from the list before it is
		// returned.
		while( iter.hasNext() )
			if( iter.next().intValue() > getRegulaereRunden() )
				iter.remove();

		return scrambling;
	}


	@Override
	protected WebMitchellMovement createRawMovement()
	{
		return getMovementFamilie().createMovement( getTischzahl(), getRegulaereRunden(), getScrambling() );
	}


	@Override
	protected String[] getRoverAchsen()
	{
		return new String[]{ Movements.STATIONARY_PAIR(), Movements.MOVING_PAIR() };
	}


	@Override
	protected int getRoverAchsenVorbelegung()
	{
		// Maps the preferred rover mode to an axis index: 0 is stationary pairs, 1 is moving
		// pairs, and -1 is any other mode.
		int i;
		MovementPreferences.RoverMitchellMode mode = MovementPreferences.getRoverMitchellMode();
		switch( mode )
		{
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
