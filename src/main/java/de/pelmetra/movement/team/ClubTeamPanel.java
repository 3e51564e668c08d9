/*
 * Swing panel that configures a club team movement. The team count drives everything else:
 * changing it rebuilds the list of movement options, caps the boards per round and resets that
 * value to the one whose total comes closest to the preferred range. Rounds and total boards are
 * derived for display only. The selected option decides which seating checkbox is shown.
 * `createMovement` collects the inputs into a section movement, and `setInitialMovement` fills
 * them back in from an existing movement.
 */
package de.pelmetra.movement.team;

import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.team.ClubTeamAbteilungMovement.Option;
import de.pelmetra.movement.team.TeamMovementFactory.MovementKonfigurationsPanel;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClubTeamPanel
	extends MovementKonfigurationsPanel
{

	/**
	 * Overall cap on total boards; boards per round are limited to this divided by the number of
	 * opponents.
	 */
	private static final int MAX_BOARDS = 99;

	private IntSpinner anzTeamsSpinner;

	private IntSpinner anzBoardsProRundeSpinner;

	private IntegerField minimumBoardNrField;

	private IntegerField abTischField;

	private JTextField boardsGesamtTextField;

	private JTextField anzRundenTextField;

	private SelectionPanel<Option> optionenPanel;

	private JCheckBox nsStationaerCheckBox;

	private JCheckBox paar1StationaerCheckBox;

	/**
	 * Shared by both spinners; only team count changes recompute options and limits, and both
	 * update the displayed totals.
	 */
	private final ChangeListener changeListener = new ChangeListener()
	{

		@Override
		public void stateChanged( ChangeEvent e )
		{
			if( e.getSource() == anzTeamsSpinner )
			{
				int optimumBoardsProMatch = calcOptBoardsProRunde();
				int maxBoardsProMatch = calcMaxBoardsProMatch();

				anzBoardsProRundeSpinner.setMaximum( maxBoardsProMatch );
				anzBoardsProRundeSpinner.setValue( optimumBoardsProMatch );

				updateOptionenPanel();
			}

			updateBoardsGesamtTextField();
		}
	};

	/**
	 * Preferred range of total boards, read once from the preferences in the constructor.
	 */
	private int optimumBoardsMin;

	private int optimumBoardsMax;


	public ClubTeamPanel()
	{
		setLayout( new GridBagLayout() );

		JLabel anzTeamsLabel = new JLabel( BridgeTerms.TEAMS() + ":" );
		JLabel anzBoardsProRundeLabel = new JLabel( Movements.BOARDS_PER_ROUND() + ":" );
		JLabel anzRundenLabel = new JLabel( Movements.ROUNDS() + ":" );
		JLabel boardsGesamtLabel = new JLabel( Movements.TO_PLAY() + ":" );
		JLabel minBoardNrLabel = new JLabel( Movements.FROM_BOARD() + ":" );
		JLabel abTischLabel = new JLabel( Movements.FROM_TABLE() + ":" );

		optionenPanel = new SelectionPanel<>();
		optionenPanel.addItemListener( new ItemListener()
		{

			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// With no selected option there is nothing to update.
				Option option = optionenPanel.getSelectedObject();
				if( option == null )
					return;

				// For full matches only the pair-1 checkbox is shown. Other options show the
				// north-south checkbox, locked when the option fixes north-south seating and
				// otherwise restored from the preference.
				if( option == Option.VOLLKAEMPFE )
				{
					nsStationaerCheckBox.setVisible( false );
					paar1StationaerCheckBox.setVisible( true );
					paar1StationaerCheckBox.setSelected( MovementPreferences.getTeamPaar1SitztBeiVollkaempfen() );
				}
				else
				{
					nsStationaerCheckBox.setVisible( true );
					paar1StationaerCheckBox.setVisible( false );

					Boolean nsStationaer = option.getNordSuedStationaer();
					if( nsStationaer != null )
					{
						nsStationaerCheckBox.setSelected( nsStationaer.booleanValue() );
						nsStationaerCheckBox.setEnabled( false );
					}
					else
					{
						nsStationaerCheckBox.setEnabled( true );
						nsStationaerCheckBox.setSelected( MovementPreferences.getTeamNordSuedStationaer() );
					}
				}

				updateBoardsGesamtTextField();
			}
		} );

		anzTeamsSpinner = new IntSpinner( 2, ClubTeamAbteilungMovement.MIN_TEAMZAHL, ClubTeamAbteilungMovement.MAX_TEAMZAHL, 2 );

		Pair<Integer, Integer> optimumBoards = MovementPreferences.getTeamOptimumBoards();
		optimumBoardsMin = optimumBoards.first().intValue();
		optimumBoardsMax = optimumBoards.second().intValue();

		boardsGesamtTextField = new JTextField( 3 );
		boardsGesamtTextField.setEditable( false );
		boardsGesamtTextField.setFocusable( false );
		boardsGesamtTextField.setHorizontalAlignment( JTextField.RIGHT );

		anzRundenTextField = new JTextField( 2 );
		anzRundenTextField.setEditable( false );
		anzRundenTextField.setFocusable( false );
		anzRundenTextField.setHorizontalAlignment( JTextField.RIGHT );

		nsStationaerCheckBox = new JCheckBox( Movements.NORTH_SOUTH_STAY(),
			MovementPreferences.getTeamNordSuedStationaer() );
		paar1StationaerCheckBox = new JCheckBox( Movements.PAIR_STAYS( 1 ),
			MovementPreferences.getTeamPaar1SitztBeiVollkaempfen() );

		// Starts with a maximum of `MAX_BOARDS`; `updateOptionenPanel` lowers it for the team
		// count.
		anzBoardsProRundeSpinner = new IntSpinner( 1, 1, MAX_BOARDS, 2 );

		anzTeamsSpinner.addChangeListener( changeListener );
		anzBoardsProRundeSpinner.addChangeListener( changeListener );

		abTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField( 3 );
		minimumBoardNrField = new PositiveIntegerDefaultOneSelectAllOnEnterField( 2 );

		// Labels sit right-aligned in column 0 and inputs in column 1; the option panel and the
		// checkboxes span both columns in rows 6 to 8.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets( 5, 5, 5, 5 );

		c.gridx = 0;

		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add( anzTeamsLabel, c );

		c.gridy = 1;
		add( anzBoardsProRundeLabel, c );

		c.gridy = 2;
		add( minBoardNrLabel, c );

		c.gridy = 3;
		add( anzRundenLabel, c );

		c.gridy = 4;
		add( boardsGesamtLabel, c );

		c.gridy = 5;
		add( abTischLabel, c );

		c.gridx = 1;

		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add( anzTeamsSpinner, c );

		c.gridy = 1;
		add( anzBoardsProRundeSpinner, c );

		c.gridy = 2;
		add( minimumBoardNrField, c );

		c.gridy = 3;
		add( anzRundenTextField, c );

		c.gridy = 4;
		add( boardsGesamtTextField, c );

		c.gridy = 5;
		add( abTischField, c );

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;

		c.gridx = 0;

		c.gridy = 6;
		c.gridwidth = 2;
		add( optionenPanel, c );

		c.gridy = 7;
		add( nsStationaerCheckBox, c );

		c.gridy = 8;
		add( paar1StationaerCheckBox, c );

		// Fills the options and boards per round for the starting team count.
		updateOptionenPanel();
	}


	private void updateOptionenPanel()
	{
		List<Option> optionen = ClubTeamAbteilungMovement.getOptions( anzTeamsSpinner.value() );
		optionenPanel.setOptions( optionen, false );

		Option option;
		// Preferences are checked in a fixed order: Mitchell, then stagger, then interwoven, then
		// the first offered option.
		if( MovementPreferences.getTeamMitchellOhneVersatzBevorzugt() &&
			optionen.contains( Option.MITCHELL ) )
			option = Option.MITCHELL;
		else if( MovementPreferences.getTeamStaggerBevorzugt() &&
			optionen.contains( Option.STAGGER ) )
			option = Option.STAGGER;
		else if( MovementPreferences.getTeamInterwovenBevorzugt() &&
			optionen.contains( Option.INTERWOVEN ) )
			option = Option.INTERWOVEN;
		else
			option = optionen.get( 0 );
		// The option is selected before the boards per round are computed, because that
		// calculation depends on whether the selected option is a full match.
		optionenPanel.setSelected( option, true );

		// A single possible option needs no visible choice.
		optionenPanel.setVisible( optionen.size() > 1 );

		int maxBoardsProMatch = calcMaxBoardsProMatch();
		int boardsProRunde = calcOptBoardsProRunde();

		anzBoardsProRundeSpinner.setMaximum( maxBoardsProMatch );
		anzBoardsProRundeSpinner.setValue( boardsProRunde );

		repaint();
	}


	private void updateBoardsGesamtTextField()
	{
		// A full match doubles the rounds: 5 teams give 8 rounds, and 3 boards per round then give
		// 24 boards.
		int runden = anzTeamsSpinner.value() - 1;
		if( optionenPanel.getSelectedObject().isVollkampf() )
			runden *= 2;
		int boardsGesamt = runden * anzBoardsProRundeSpinner.value();

		anzRundenTextField.setText( Integer.toString( runden ) );
		boardsGesamtTextField.setText( Integer.toString( boardsGesamt ) );
	}


	private int calcMaxBoardsProMatch()
	{
		// With 6 teams this is 99 / 5 = 19 boards per round.
		return MAX_BOARDS / (anzTeamsSpinner.value() - 1);
	}


	private int calcOptBoardsProRunde()
	{
		int max = calcMaxBoardsProMatch();

		int rundenzahl = anzTeamsSpinner.value() - 1;
		if( optionenPanel.getSelectedObject().isVollkampf() )
			rundenzahl *= 2;

		// With a preferred range of 24–28 and 6 teams (5 rounds), the candidates run from 4 to 6.
		// At 4 the total of 20 is 4 short; at 5 the total of 25 is inside the range, so the loop
		// returns 5.
		int optMin = Math.min( Math.max( optimumBoardsMin / rundenzahl, 1 ), max );
		int optMax = Math.min( optimumBoardsMax / rundenzahl + 1, max );
		int abweichung = abweichungVomOptimum( optMin * rundenzahl );
		int boardsProRunde = optMin;
		// The loop stops as soon as a candidate's total lands inside the range; a tie keeps the
		// smaller candidate.
		for( int bpr = optMin + 1; abweichung > 0 && bpr <= optMax; bpr++ )
		{
			int abw = abweichungVomOptimum( bpr * rundenzahl );
			if( abw < abweichung )
			{
				abweichung = abw;
				boardsProRunde = bpr;
			}
		}

		return boardsProRunde;
	}


	/**
	 * Distance of a total from the preferred range: with 24–28, a total of 20 gives 4, 30 gives 2
	 * and 26 gives 0.
	 */
	private int abweichungVomOptimum( int boards )
	{
		if( boards < optimumBoardsMin )
			return optimumBoardsMin - boards;
		if( boards > optimumBoardsMax )
			return boards - optimumBoardsMax;
		return 0;
	}


	@Override
	public TeamMovement createMovement()
	{
		Option option = optionenPanel.getSelectedObject();
		// One seating flag is passed on, taken from whichever checkbox the option shows.
		boolean nsStationaer = (option == Option.VOLLKAEMPFE ? paar1StationaerCheckBox : nsStationaerCheckBox)
			.isSelected();

		ClubTeamAbteilungMovement abtMovement = new ClubTeamAbteilungMovement( anzTeamsSpinner.value(),
			anzBoardsProRundeSpinner.value(), option, nsStationaer );
		// The table field counts from 1 and the offset from 0, so entering 3 gives an offset of 2.
		abtMovement.setTischOffset( abTischField.getValue().intValue() - 1 );
		abtMovement.setMinBoardnummer( minimumBoardNrField.getValue() );

		return new ClubTeamMovement( abtMovement.createDurchgangMovement() );
	}


	@Override
	public void setInitialMovement( TeamMovement movement )
	{
		anzTeamsSpinner.setValueWithinLimits( movement.getTischzahl() );
		// Rebuilding the options resets boards per round, so the movement's own value is set
		// afterwards.
		updateOptionenPanel();
		TeamDurchgangMovement dgMovement = movement.getDurchgangMovement( 1 );
		anzBoardsProRundeSpinner.setValue( dgMovement.getBoardsProRunde() );
		// Option, seating, table offset and first board are restored only from club team round
		// movements.
		if( dgMovement instanceof ClubTeamDurchgangMovement )
		{
			ClubTeamAbteilungMovement m = ((ClubTeamDurchgangMovement) dgMovement).getAbteilungMovement( 0 );
			Option option = m.getOption();
			boolean nsStationaer = m.isNordSuedStationaer();
			optionenPanel.setSelected( option, true );
			(option == Option.VOLLKAEMPFE ? paar1StationaerCheckBox : nsStationaerCheckBox).setSelected( nsStationaer );
			abTischField.setValue( m.getTischOffset() + 1 );
			minimumBoardNrField.setValue( m.getMinBoardnummer() );
		}
	}


	@Override
	public void setInitialeTischzahl( int initialeTischzahl )
	{
		anzTeamsSpinner.setValueWithinLimits( initialeTischzahl );
	}
}
