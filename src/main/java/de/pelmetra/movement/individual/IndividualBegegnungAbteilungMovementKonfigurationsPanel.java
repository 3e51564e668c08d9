/*
 * Provides an abstract Swing form for setting up an individual movement: player count, regular
 * rounds, first and last round played, boards per round, lowest board number and a count of rover
 * players, plus a read-only board total. Limits come from the movement family given to the
 * constructor, through overridable hooks. Edits of the five main spinners go through one change
 * listener into parameterGeaendert, which re-derives all dependent limits and values under a
 * re-entry guard and then refreshes the total and the OK action. A player-count change also
 * searches rounds and boards so the total falls in the preferred range from the movement
 * preferences. createMovement has the subclass build a raw movement, chains rover movements onto
 * it in a background task, then applies the chosen rounds, boards and minimum board number.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.concurrent.InterruptionMode;
import de.pelmetra.util.concurrent.ThreadUtilities;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class IndividualBegegnungAbteilungMovementKonfigurationsPanel<M extends IndividualBegegnungAbteilungMovement, F extends IndividualEinzelMovementFamilie<M, F>> extends IndividualAbteilungMovementKonfigurationsPanel<M, F> {
	/**
	 * Field keys passed to parameterGeaendert to say which spinner changed; they are compared with
	 * equals, and null means no particular field.
	 */
	protected static final String SPIELERZAHL = "Spielerzahl";
	protected static final String BOARDS_PRO_RUNDE = "Boards pro Runde";
	protected static final String REGULAERE_RUNDEN = "Reguläre Runden";
	protected static final String ERSTE_RUNDE = "Erste Runde";
	protected static final String LETZTE_RUNDE = "Letzte Runde";

	/**
	 * Movement family that supplies player and round limits and the istErlaubt check for a
	 * player/round combination.
	 */
	private F pmf;

	private IntSpinner anzSpielerSpinner;
	private IntSpinner anzBoardsProRundeSpinner;
	private IntSpinner anzRegulaereRundenSpinner;
	private IntSpinner ersteRundeSpinner;
	private IntSpinner letzteRundeSpinner;
	private IntSpinner extraPaarSpinner;
	private JTextField boardsGesamtTextField;
	private IntegerField minimumBoardnummerField;
	private JLabel letzteRundeLabel;

	private JButton extraPaarButton;

	/**
	 * Values below mirror the spinners or the last limits read from the family, so
	 * parameterGeaendert can detect when a limit has moved.
	 */
	private int anzSpieler;
	private int boardsProRunde;
	private int regulaereRunden;
	private int ersteRunde;
	private int letzteRunde;
	private int minSpieler;
	private int maxSpieler;
	private int maxBoardsProRunde;
	private int minRegRunden;
	private int maxRegRunden;
	private int optRegRunden;
	/**
	 * Allowed regular round counts for the current player count; compared with equals to see
	 * whether the spinner's value list must be replaced.
	 */
	private List<Integer> regRundenListe;
	/**
	 * One start round per rover player; its length is brought in line with extraPaarSpinner by
	 * updateExtraPaareAbRunden before use.
	 */
	private List<Integer> extraPaareAbRunden;
	/**
	 * True until confirm has shown its warning once or a movement has been loaded by
	 * setInitialMovement.
	 */
	private boolean warnungBeiAbweichenderLetzterRunde;
	private IndividualMultiSessionMovementPanel.DurchgangKonfigurationsPanel dgKonfPanel;

    /**
     * Inclusive preferred range for the total board count, used by abweichungVomOptimum.
     */
    private int optimumBoardsMin;
    private int optimumBoardsMax;

	/**
	 * Maps the event source to a field key; extraPaarSpinner is not registered, so its changes
	 * never reach parameterGeaendert.
	 */
	private final ChangeListener changeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			String field;
			Object source = e.getSource();
			if (source == anzSpielerSpinner) {
				field = SPIELERZAHL;
			} else if (source == anzBoardsProRundeSpinner) {
				field = BOARDS_PRO_RUNDE;
			} else if (source == anzRegulaereRundenSpinner) {
				field = REGULAERE_RUNDEN;
			} else if (source == ersteRundeSpinner) {
				field = ERSTE_RUNDE;
			} else if (source == letzteRundeSpinner) {
				field = LETZTE_RUNDE;
			} else {
				field = null;
			}
			parameterGeaendert(field);
		}
	};
	/**
	 * Re-entry guard: spinner setValue calls inside parameterGeaendert fire this listener again,
	 * and those nested calls must return at once.
	 */
	private boolean parameterGeaendertInProgress;
	/**
	 * Set by update() when it arrives during a run; the finally block of parameterGeaendert then
	 * runs once more with a null field.
	 */
	private boolean repeatParameterGeaendert;
	private Action okAction;

	/**
	 * Builds the spinners from the family limits, picks the optimum rounds for the minimum player
	 * count, lays out a four-row grid and computes the first total. The listeners are attached
	 * only after optimiereRundenUndBoards, so its spinner updates cause no change events here.
	 */
	public IndividualBegegnungAbteilungMovementKonfigurationsPanel(F pmf) {
		this.pmf = pmf;
		Pair<Integer, Integer> optimumBoards = MovementPreferences.getIndividualOptimumBoards();
		optimumBoardsMin = optimumBoards.first();
		optimumBoardsMax = optimumBoards.second();
		
		setLayout(new GridBagLayout());

		JLabel anzSpielerLabel = new JLabel(Players.PLAYERS() + ":");
		JLabel anzBoardsProRundeLabel = new JLabel(Movements.BOARDS_PER_ROUND() + ":");
		JLabel anzRegulaereRundenLabel = new JLabel(Movements.ROUNDS() + ":");
		JLabel ersteRundeLabel = new JLabel(Movements.START_ROUND() + ":");
		letzteRundeLabel = new JLabel(Movements.LAST_ROUND() + ":");
		JLabel boardsGesamtLabel = new JLabel(Movements.TO_PLAY() + ":");
		JLabel minBoardNrLabel = new JLabel(Movements.FROM_BOARD() + ":");

		minSpieler = pmf.getMinimumSpielerzahl();
		maxSpieler = pmf.getMaximumSpielerzahl();
		anzSpieler = minSpieler;
		anzSpielerSpinner = new IntSpinner(anzSpieler, minSpieler, maxSpieler, 2);

		regRundenListe = getMoeglicheRegulaereRunden(anzSpieler);
		optRegRunden = regulaereRunden = getOptimumRegulaereRunden(anzSpieler);
		anzRegulaereRundenSpinner = new IntSpinner(regulaereRunden, regRundenListe, 2);

		maxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
		anzBoardsProRundeSpinner = new IntSpinner(1, 1, maxBoardsProRunde, 2);

		// Rejects any text that begins with a zero, so 0 and forms like 05 are refused before the
		// inherited check runs.
		minimumBoardnummerField = new IntegerField(2) {
			@Override
			protected boolean check(String s) {
				if (s.startsWith("0")) {
					return false;
				}
				return super.check(s);
			}
		};
		minimumBoardnummerField.setNonNegative(true);
		minimumBoardnummerField.setSelectAllOnEnter(true);
		minimumBoardnummerField.setValue(1);

		// Replaces the placeholder value 1 in the boards spinner with a value chosen for the
		// preferred total.
		optimiereRundenUndBoards();

		// Set only after optimiereRundenUndBoards, because that call may change regulaereRunden,
		// which becomes the last round.
		ersteRunde = 1;
		letzteRunde = regulaereRunden;
		warnungBeiAbweichenderLetzterRunde = true;

		ersteRundeSpinner = new IntSpinner(ersteRunde, 1, letzteRunde, 2);
		letzteRundeSpinner = new IntSpinner(letzteRunde, ersteRunde, regulaereRunden, 2);

		anzSpielerSpinner.addChangeListener(changeListener);
		anzRegulaereRundenSpinner.addChangeListener(changeListener);
		anzBoardsProRundeSpinner.addChangeListener(changeListener);
		ersteRundeSpinner.addChangeListener(changeListener);
		letzteRundeSpinner.addChangeListener(changeListener);

		boardsGesamtTextField = new JTextField(3);
		boardsGesamtTextField.setEditable(false);
		boardsGesamtTextField.setFocusable(false);
		boardsGesamtTextField.setHorizontalAlignment(SwingConstants.RIGHT);

		extraPaareAbRunden = new ArrayList<Integer>();
		extraPaarButton = new JButton(new AbstractAction(Movements.ROVER_PLAYERS() + "...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateExtraPaareAbRunden();
				// Passes half the regular rounds rounded up (7 rounds give 4) and the rover
				// maximum 3 - players % 4 (13 players give 2); a null result means the dialog was
				// cancelled and nothing changes.
				List<Integer> extraPaareParam = RoverIndividualKonfigurationsDialog.getInput(extraPaareAbRunden, (regulaereRunden + 1) / 2, 3 - anzSpieler % 4);
				if (extraPaareParam != null) {
					extraPaareAbRunden = extraPaareParam;
					extraPaarSpinner.setValue(extraPaareAbRunden.size());
				}
			}
		});
		// Starts with a maximum of 3; parameterGeaendert lowers it per player count.
		extraPaarSpinner = new IntSpinner(0, 0, 3);

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		// Labels sit right-aligned in columns 0 and 2, controls left-aligned and stretched in
		// columns 1 and 3.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(anzSpielerLabel, c);
		c.gridx = 2;
		add(anzRegulaereRundenLabel, c);

		c.gridx = 0;
		c.gridy = 1;
		add(ersteRundeLabel, c);
		c.gridx = 2;
		add(letzteRundeLabel, c);

		c.gridx = 0;
		c.gridy = 2;
		add(anzBoardsProRundeLabel, c);
		c.gridx = 2;
		add(minBoardNrLabel, c);

		c.gridy = 3;
		add(boardsGesamtLabel, c);

		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(anzSpielerSpinner, c);
		c.gridx = 3;
		add(anzRegulaereRundenSpinner, c);

		c.gridx = 1;
		c.gridy = 1;
		add(ersteRundeSpinner, c);
		c.gridx = 3;
		add(letzteRundeSpinner, c);

		c.gridx = 1;
		c.gridy = 2;
		add(anzBoardsProRundeSpinner, c);
		c.gridx = 3;
		add(minimumBoardnummerField, c);

		c.gridx = 0;
		c.gridy = 3;
		add(extraPaarButton, c);
		c.gridx = 1;
		add(extraPaarSpinner, c);
		c.gridx = 3;
		add(boardsGesamtTextField, c);

		// No change event has run yet, so the total and the OK state are computed once here.
		updateBoardsGesamtTextField();

		checkOKAction();
	}

	@Override
	public void registerDurchgangKonfigurationsPanel(IndividualMultiSessionMovementPanel.DurchgangKonfigurationsPanel dgKonfPanel) {
		this.dgKonfPanel = dgKonfPanel;
	}

	@Override
	public void registerOKAction(Action okAction) {
		this.okAction = okAction;
		checkOKAction();
	}

	@Override
	protected final void update() {
		if (parameterGeaendertInProgress) {
			repeatParameterGeaendert = true;
		} else {
			parameterGeaendert(null);
		}
	}

	/**
	 * Re-derives everything from the spinners in dependency order: players, regular rounds, boards
	 * per round, first and last round, then the board and rover maximums. Each setValue here fires
	 * the listener, which the guard turns into a no-op.
	 */
	protected final void parameterGeaendert(String field) {
		if (parameterGeaendertInProgress) {
			return;
		}
		parameterGeaendertInProgress = true;
		repeatParameterGeaendert = false;
		try {

			anzSpieler = anzSpielerSpinner.value();
			int aktMinSpieler = getMinimumSpieler();
			int aktMaxSpieler = getMaximumSpieler();
			if ((aktMinSpieler != minSpieler) || (aktMaxSpieler != maxSpieler)) {
				minSpieler = aktMinSpieler;
				maxSpieler = aktMaxSpieler;
				anzSpielerSpinner.setMinimum(minSpieler);
				anzSpielerSpinner.setMaximum(maxSpieler);

				if (anzSpieler < minSpieler) {
					anzSpieler = minSpieler;
					anzSpielerSpinner.setValue(anzSpieler);
				} else if (anzSpieler > maxSpieler) {
					anzSpieler = maxSpieler;
					anzSpielerSpinner.setValue(anzSpieler);
				}
			}

			regulaereRunden = anzRegulaereRundenSpinner.value();
			int aktMinRegRunden = getMinimumRegulaereRunden(anzSpieler);
			int aktMaxRegRunden = getMaximumRegulaereRunden(anzSpieler);
			int aktOptRegRunden = getOptimumRegulaereRunden(anzSpieler);
			List<Integer> aktRegRundenList = getMoeglicheRegulaereRunden(anzSpieler);
			// No valid round count for this player count; the limits are pinned to the current
			// value so the spinner never gets an inverted range.
			if (aktMinRegRunden > aktMaxRegRunden) {
				aktMinRegRunden = regulaereRunden;
				aktMaxRegRunden = regulaereRunden;
				aktOptRegRunden = regulaereRunden;
			}
			boolean optRegRundenGeaendert = aktOptRegRunden != optRegRunden;
			boolean maxRegRundenGeaendert = aktMaxRegRunden != maxRegRunden;
			// Taken before the cached limits are overwritten: a value that sat on the old optimum
			// follows the new optimum, one on the old maximum follows the new maximum, otherwise
			// it is only clamped.
			boolean warOptimum = optRegRunden == regulaereRunden;
			boolean warMaximum = maxRegRunden == regulaereRunden;
			if (optRegRundenGeaendert || maxRegRundenGeaendert || (aktMinRegRunden != minRegRunden) || !aktRegRundenList.equals(regRundenListe)) {
				minRegRunden = aktMinRegRunden;
				maxRegRunden = aktMaxRegRunden;
				optRegRunden = aktOptRegRunden;
				regRundenListe = aktRegRundenList;

				anzRegulaereRundenSpinner.setPossibleValues(regRundenListe);
				anzRegulaereRundenSpinner.setMinimum(minRegRunden);
				anzRegulaereRundenSpinner.setMaximum(maxRegRunden);

				if (optRegRundenGeaendert && warOptimum) {
					regulaereRunden = getOptimumRegulaereRunden(anzSpieler);
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				} else if (maxRegRundenGeaendert && warMaximum) {
					regulaereRunden = getMaximumRegulaereRunden(anzSpieler);
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				} else if (regulaereRunden > maxRegRunden) {
					regulaereRunden = maxRegRunden;
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				} else if (regulaereRunden < minRegRunden) {
					regulaereRunden = minRegRunden;
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				}
			}

			// A boards edit is stored; any other change pushes the stored value back so the
			// spinner matches the field.
			if (BOARDS_PRO_RUNDE.equals(field)) {
				setBoardsProRunde(anzBoardsProRundeSpinner.getValue());
			} else {
				anzBoardsProRundeSpinner.setValue(getBoardsProRunde());
			}

			// The round count may change here, so the round spinners below are set after it.
			if (SPIELERZAHL.equals(field)) {
				optimiereRundenUndBoards();
			}

			ersteRunde = ersteRundeSpinner.value();
			letzteRunde = letzteRundeSpinner.value();
			// The last round snaps back to the regular round count when that count's limits moved,
			// the user edited it, or it now exceeds it; the first round is then capped by it.
			if (optRegRundenGeaendert || maxRegRundenGeaendert || REGULAERE_RUNDEN.equals(field) || (letzteRunde > regulaereRunden)) {
				letzteRunde = regulaereRunden;
			}
			if (ersteRunde > letzteRunde) {
				ersteRunde = letzteRunde;
			}

			ersteRundeSpinner.setMinimum(1);
			ersteRundeSpinner.setMaximum(letzteRunde);
			ersteRundeSpinner.setValue(ersteRunde);
			// Highlights a first round other than 1 and a last round short of the regular count.
			Styler.get().styleAlert(ersteRundeSpinner, ersteRunde != 1);

			letzteRundeSpinner.setMinimum(ersteRunde);
			letzteRundeSpinner.setMaximum(regulaereRunden);
			letzteRundeSpinner.setValue(letzteRunde);
			Styler.get().styleAlert(letzteRundeSpinner, letzteRunde != regulaereRunden);

			// The board maximum depends on rounds actually played: rounds 2 to 7 give 6 rounds and
			// 150 / 6 = 25 boards per round.
			int aktMaxBoardsProRunde = calcMaxBoardsProRunde(letzteRunde - ersteRunde + 1);
			if (aktMaxBoardsProRunde != maxBoardsProRunde) {
				maxBoardsProRunde = aktMaxBoardsProRunde;
				anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
				if (getBoardsProRunde() > maxBoardsProRunde) {
					setBoardsProRunde(maxBoardsProRunde);
				}
			}

			// 3 - players % 4 gives 16 players 3 rovers, 13 players 2, and 15 players 0, which
			// disables the button.
			int maxExtraPaare = 3 - anzSpieler % 4;
			extraPaarSpinner.setMaximum(maxExtraPaare);
			extraPaarButton.setEnabled(maxExtraPaare > 0);

			updated();
		} finally {
			// The guard is cleared before the rerun so that the rerun is not rejected; the total
			// and OK state are refreshed only after the last run.
			parameterGeaendertInProgress = false;
			if (repeatParameterGeaendert) {
				parameterGeaendert(null);
			} else {
				updateBoardsGesamtTextField();
				checkOKAction();
			}
		}
	}

	/**
	 * Validity comes from the family's check of players and regular rounds; both spinners are
	 * marked in error when it fails, whether or not an OK action is registered yet.
	 */
	private void checkOKAction() {
		boolean valid = checkInput();
		if (okAction != null) {
			okAction.setEnabled(valid);
		}
		Styler.get().styleError(anzSpielerSpinner, !valid);
		Styler.get().styleError(anzRegulaereRundenSpinner, !valid);
	}

	// Darf von abgeleiteten Klassen überschrieben werden

	protected int getMinimumSpieler() {
		return pmf.getMinimumSpielerzahl();
	}

	protected int getMaximumSpieler() {
		return pmf.getMaximumSpielerzahl();
	}

	protected int getMinimumRegulaereRunden(int anzSpieler) {
		return pmf.getMinimumRegulaereRunden(anzSpieler);
	}

	protected int getMaximumRegulaereRunden(int anzSpieler) {
		return pmf.getMaximumRegulaereRunden(anzSpieler);
	}

	protected List<Integer> getMoeglicheRegulaereRunden(int anzSpieler) {
		return pmf.getMoeglicheRegulaereRunden(anzSpieler);
	}

	protected int getOptimumRegulaereRunden(int anzSpieler) {
		return pmf.getOptimumRegulaereRunden(anzSpieler);
	}

	/**
	 * Used by confirm when the last round falls below the minimum regular round count; a null
	 * result suppresses the dialog.
	 */
	protected String getWarnungBeiAbweichenderLetzterRundeMessage() {
		return Movements.LAST_ROUND_DEVIATING1();
	}

	protected void updated() {
		if (dgKonfPanel != null) {
			dgKonfPanel.abteilungUpdated();
		}
	}

	/**
	 * Rounds played times boards per round: rounds 2 to 7 at 3 boards give 18.
	 */
	private void updateBoardsGesamtTextField() {
		int runden = letzteRunde - ersteRunde + 1;
		int boardsGesamt = runden * getBoardsProRunde();
		boardsGesamtTextField.setText(Integer.toString(boardsGesamt));
	}

	@Override
	public void setInitialMovement(IndividualAbteilungMovement initialMovement) {
		IndividualAbteilungMovement rootMovement = RoverIndividualAbteilungMovement.getRootMovement(initialMovement);
		int regulaereRundenzahl = rootMovement.getRegulaereRundenzahl();
		if (pmf.istErlaubt(rootMovement.getAnzahlStarter(), regulaereRundenzahl)) {
			anzSpielerSpinner.setValueWithinLimits(rootMovement.getAnzahlStarter());
			anzRegulaereRundenSpinner.setValue(regulaereRundenzahl);
			anzBoardsProRundeSpinner.setValue(rootMovement.getBoardsProRunde());
			ersteRundeSpinner.setValue(rootMovement.getErsteRunde());
			letzteRundeSpinner.setValue(rootMovement.getLetzteRunde());
			// A loaded movement that ends early is taken as intended, so confirm will not warn
			// about it.
			warnungBeiAbweichenderLetzterRunde = false;
			extraPaareAbRunden = RoverIndividualAbteilungMovement.getExtraPaareAbRunde(initialMovement);
			extraPaarSpinner.setValue(extraPaareAbRunden.size());
			minimumBoardnummerField.setValue(rootMovement.getMinBoardnummer());
		}
	}

	@Override
    public void setInitialeSpielerzahl(int initialeSpielerzahl) {
		anzSpielerSpinner.setValueWithinLimits(initialeSpielerzahl);
    }
    
	@Override
    public void setInitialeMinimumBoardNr(int boardNr) {
		minimumBoardnummerField.setValue(boardNr);
    }
    
	/**
	 * Grows the list by repeating its last start round, or 2 when empty, and trims the tail when
	 * the spinner is lower: [2, 4] becomes [2, 4, 4] at 3 and [2] at 1.
	 */
	private void updateExtraPaareAbRunden() {
		int anzExtraPaare = extraPaarSpinner.value();
		if (anzExtraPaare > extraPaareAbRunden.size()) {
			int val = (extraPaareAbRunden.isEmpty() ? 2 : extraPaareAbRunden.get(extraPaareAbRunden.size() - 1));
			do {
				extraPaareAbRunden.add(val);
			} while (anzExtraPaare > extraPaareAbRunden.size());
		} else if (anzExtraPaare < extraPaareAbRunden.size()) {
			ListIterator<?> iter = extraPaareAbRunden.listIterator(anzExtraPaare);
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
			}
		}
	}

	@Override
	public final int getAnzahlZusatzpaare() {
		return extraPaarSpinner.value();
	}

	@Override
	public final IndividualBegegnungAbteilungMovement createMovementOhneZusatzpaare() {
		IndividualBegegnungAbteilungMovement movement = createRawMovement();
		movement.setErsteRunde(ersteRunde);
		movement.setLetzteRunde(letzteRunde);
		movement.setBoardsProRunde(boardsProRunde);
		movement.setMinBoardnummer(minimumBoardnummerField.getValue());
		return movement;
	}

	@Override
	public final IndividualBegegnungAbteilungMovement createMovement() {

		updateExtraPaareAbRunden();

		IndividualBegegnungAbteilungMovement movement;
		// Each rover wraps the previous movement from its start round; a null from
		// RoverIndividualAbteilungMovement.create ends the chain and makes the whole result null.
		if (!extraPaareAbRunden.isEmpty()) {
			Callable<IndividualBegegnungAbteilungMovement> callable = new Callable<IndividualBegegnungAbteilungMovement>() {
				@Override
				public IndividualBegegnungAbteilungMovement call() throws Exception {
					ThreadUtilities.dontWaitForInterruptWhenSoftInterrupted();
					IndividualBegegnungAbteilungMovement movement = createRawMovement();
					for (int abRunde : extraPaareAbRunden) {
						movement = RoverIndividualAbteilungMovement.create(movement, abRunde);
						if (movement == null) {
							break;
						}
					}
					return movement;
				}
			};
			try {
				movement = ThreadUtilities.invokeAndWaitProgress(callable, 2000, InterruptionMode.INTERRUPT_TARGET_AND_WAIT, Utilities.toHTML(Movements.ROVER_SEARCHING_FOR_PLAYER()), Movements.MOVEMENT_SEARCHING());
				// No rover layout was found: the error is shown and no movement is returned.
				if (movement == null) {
					PelmeTra.showError(Movements.NO_ROVER_MOVEMENT_FOR_PLAYER_FOUND());
					return null;
				}
			} catch (InterruptedException e) {
				// The task was interrupted, so no movement is returned and nothing is shown.
				return null;
			} catch (Exception e) {
				// Any other failure is reported and the movement falls back to one without rover
				// players.
				PelmeTra.showError(e);
				movement = createRawMovement();
			}
		} else {
			movement = createRawMovement();
		}
		// Round range, boards and minimum board number are applied after the rover chain, to
		// whichever movement came out of it.
		movement.setErsteRunde(ersteRunde);
		movement.setLetzteRunde(letzteRunde);
		movement.setBoardsProRunde(boardsProRunde);
		movement.setMinBoardnummer(minimumBoardnummerField.getValue());
		return movement;
	}

	protected abstract M createRawMovement();

	@Override
	protected final F getMovementFamilie() {
		return pmf;
	}

	@Override
	public final int getAnzSpieler() {
		return anzSpieler;
	}

	public final int getRegulaereRunden() {
		return regulaereRunden;
	}

	public final int getErsteRunde() {
		return ersteRunde;
	}

	public final int getLetzteRunde() {
		return letzteRunde;
	}

	@Override
	public final int getZuSpielendeRunden() {
		return letzteRunde - ersteRunde + 1;
	}

	@Override
	public final int getMinimumBoardNr() {
		return minimumBoardnummerField.getValue();
	}

	@Override
	public final boolean checkInput() {
		return pmf.istErlaubt(anzSpieler, regulaereRunden);
	}

	@Override
	public boolean confirm() {
		if ((letzteRunde < regulaereRunden) && warnungBeiAbweichenderLetzterRunde) {
			warnungBeiAbweichenderLetzterRunde = false;
			String warnung;
			if (letzteRunde >= getMinimumRegulaereRunden(anzSpieler)) {
				warnung = Movements.LAST_ROUND_DEVIATING2();
			} else {
				warnung = getWarnungBeiAbweichenderLetzterRundeMessage();
			}
			if (warnung != null) {
				warnung += "\n\n" + Movements.CONFIRM_MOVEMENT();
				if (JOptionPane.showConfirmDialog(this, warnung, Movements.MOVEMENT(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Keeps the current rounds if their best total already lies in the preferred range; otherwise
	 * scans allowed round counts from the maximum down and takes the first with a strictly smaller
	 * deviation, so ties favour more rounds, stopping at a deviation of 0. A disallowed current
	 * combination starts at Integer.MAX_VALUE so any allowed one wins.
	 */
	private void optimiereRundenUndBoards() {
		int boardsProRunde = calcOptBoardsProRunde(regulaereRunden);
		int abweichung = pmf.istErlaubt(anzSpieler, regulaereRunden) ? abweichungVomOptimum(boardsProRunde * regulaereRunden) : Integer.MAX_VALUE;
		if (abweichung > 0) {
			for (int runden = maxRegRunden; runden >= minRegRunden; runden--) {
				if ((runden != regulaereRunden) && pmf.istErlaubt(anzSpieler, runden)) {
					int bpr = calcOptBoardsProRunde(runden);
					int abw = abweichungVomOptimum(bpr * runden);
					if (abw < abweichung) {
						abweichung = abw;
						regulaereRunden = runden;
						anzRegulaereRundenSpinner.setValue(regulaereRunden);
						boardsProRunde = bpr;
						maxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
						anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
						if (abweichung == 0) {
							break;
						}
					}
				}
			}
		}
		setBoardsProRunde(boardsProRunde);
	}

	/**
	 * Distance of a board total from the preferred range: with 24 to 28, a total of 21 gives 3, 30
	 * gives 2 and 26 gives 0.
	 */
	private int abweichungVomOptimum(int boards) {
		if (boards < optimumBoardsMin) {
			return optimumBoardsMin - boards;
		} else if (boards > optimumBoardsMax) {
			return boards - optimumBoardsMax;
		} else {
			return 0;
		}
	}

	/**
	 * Caps the total at 150 boards by integer division: 7 rounds give 21 per round, 9 rounds give
	 * 16; the round count must be above zero.
	 */
	private int calcMaxBoardsProRunde(int rundenzahl) {
		return 150 / rundenzahl;
	}

	/**
	 * Tries boards per round from optimumBoardsMin / rounds (at least 1) up to optimumBoardsMax /
	 * rounds + 1, both capped at the maximum. With 7 rounds and a range of 24 to 28: 3 gives 21
	 * (deviation 3), 4 gives 28 (deviation 0), so 4 is returned.
	 */
	private int calcOptBoardsProRunde(int rundenzahl) {
		int max = calcMaxBoardsProRunde(rundenzahl);
		int optMin = Math.min(Math.max(optimumBoardsMin / rundenzahl, 1), max);
		int optMax = Math.min(optimumBoardsMax / rundenzahl + 1, max);
		// Optimum: optBoardsProRunde so wählen, dass die Boardzahl möglichst nahe am optimalen Bereich liegt
		int abweichung = abweichungVomOptimum(optMin * rundenzahl);
		int boardsProRunde = optMin;
		for (int bpr = optMin + 1; (abweichung > 0) && (bpr <= optMax); bpr++) {
			int abw = abweichungVomOptimum(bpr * rundenzahl);
			if (abw < abweichung) {
				abweichung = abw;
				boardsProRunde = bpr;
			}
		}
		return boardsProRunde;
	}

	public int getBoardsProRunde() {
		return boardsProRunde;
	}
	
	/**
	 * Keeps the field and the spinner in step; the spinner change fires the listener, which inside
	 * parameterGeaendert returns at once.
	 */
	public void setBoardsProRunde(int boardsProRunde) {
		this.boardsProRunde = boardsProRunde;
		anzBoardsProRundeSpinner.setValue(boardsProRunde);
	}
}
