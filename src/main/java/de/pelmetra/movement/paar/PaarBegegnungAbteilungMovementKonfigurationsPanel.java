/*
 * Swing panel for configuring one section of a pair movement: table count, regular rounds, first
 * and last round, boards per round, rover pairs, lowest board number and starting table. The
 * constructor reads the limits from the movement family, picks a round count and boards per round
 * whose total comes closest to the preferred board range, and only then attaches one shared change
 * listener to the five spinners. Every spinner change goes through parameterGeaendert, which
 * re-reads the values, clamps them to the current limits, adjusts dependent spinners, notifies the
 * session panel and refreshes the total and the OK action. createMovement asks the subclass for a
 * raw movement, optionally adds rover pairs in a background task, and then applies the round
 * range, boards, board number and table offset.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.gui.PositiveIntegerDefaultOneSelectAllOnEnterField;
import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Subclasses supply the raw movement and the rover axis labels; round and table limits come from
 * the family unless the protected getters are overridden.
 */
public abstract class PaarBegegnungAbteilungMovementKonfigurationsPanel<M extends PaarBegegnungAbteilungMovement, F extends PaarEinzelMovementFamilie<M, F>>
		extends PaarAbteilungMovementKonfigurationsPanel<M, F>
{
	/**
	 * These keys tell parameterGeaendert which spinner changed and are compared with equals; null
	 * stands for an unknown source.
	 */
	protected static final String TISCHZAHL = "Tischzahl";

	protected static final String BOARDS_PRO_RUNDE = "Boards pro Runde";

	protected static final String REGULAERE_RUNDEN = "Reguläre Runden";

	protected static final String ERSTE_RUNDE = "Erste Runde";

	protected static final String LETZTE_RUNDE = "Letzte Runde";

	/**
	 * The family that supplies the table and round limits and decides through istErlaubt whether a
	 * combination is valid.
	 */
	private F pmf;

	private IntSpinner anzTischeSpinner;

	private IntSpinner anzBoardsProRundeSpinner;

	private IntSpinner anzRegulaereRundenSpinner;

	private IntSpinner ersteRundeSpinner;

	private IntSpinner letzteRundeSpinner;

	private IntSpinner extraPaarSpinner;

	private JTextField boardsGesamtTextField;

	private IntegerField minimumBoardnummerField;

	private IntegerField abTischField;

	private JLabel letzteRundeLabel;

	private JButton extraPaarButton;

	// Parameter
	private int tischzahl, boardsProRunde, regulaereRunden, ersteRunde, letzteRunde;

	/**
	 * Cached limits from the last pass; parameterGeaendert compares fresh values against them to
	 * detect that the limits have moved.
	 */
	private int minTischzahl, maxTischzahl, maxBoardsProRunde, minRegRunden, maxRegRunden, optRegRunden;

	/**
	 * Its length can lag behind extraPaarSpinner until updateExtraPaareAbRunden brings the two in
	 * line.
	 */
	private List<RoverPaarKonfiguration> extraPaareKonfigurationen;

	private boolean extraPaareNichtGegeneinander, extraPaareScrambleErlaubt;

	/**
	 * Cleared after the warning is shown once, and cleared when an initial movement is loaded, so
	 * confirm stays silent for it.
	 */
	private boolean warnungBeiAbweichenderLetzterRunde;

	private PaarMultiSessionMovementPanel.DurchgangKonfigurationsPanel dgKonfPanel;

	// Algorithmusparameter

	private int optimumBoardsMin;

	/**
	 * Inclusive bounds of the preferred total board count, read from the preferences;
	 * abweichungVomOptimum measures distance against them.
	 */
	private int optimumBoardsMax;

	/**
	 * Maps the event source to one of the field keys; any other source yields null, which
	 * parameterGeaendert treats as an unknown change.
	 */
	private final ChangeListener changeListener = new ChangeListener()
	{
		@Override
		public void stateChanged(ChangeEvent e)
		{
			Object source = e.getSource();
			String field;

			if (source == anzTischeSpinner)
				field = TISCHZAHL;
			else if (source == anzBoardsProRundeSpinner)
				field = BOARDS_PRO_RUNDE;
			else if (source == anzRegulaereRundenSpinner)
				field = REGULAERE_RUNDEN;
			else if (source == ersteRundeSpinner)
				field = ERSTE_RUNDE;
			else if (source == letzteRundeSpinner)
				field = LETZTE_RUNDE;
			else
				field = null;

			parameterGeaendert(field);
		}
	};

	/** Ein Flag, das anzeigt, ob parameterGeaendert() gerade schon in Ausführung ist. */
	private boolean parameterGeaendertInProgress, repeatParameterGeaendert;

	private Action okAction;

	/**
	 * Order matters here: the round limits depend on the table count, the board maximum depends on
	 * the rounds, and the listeners are attached last so that setup does not trigger
	 * parameterGeaendert.
	 */
	public PaarBegegnungAbteilungMovementKonfigurationsPanel(F pmf)
	{
		this.pmf = pmf;

		{ // Initialisiere Algorithmus-Parameter
			Pair<Integer, Integer> optimumBoards = MovementPreferences.getOptimumBoards();
			optimumBoardsMin = optimumBoards.first().intValue();
			optimumBoardsMax = optimumBoards.second().intValue();
		}

		setLayout(new GridBagLayout());

		// Labels
		JLabel anzTischeLabel = new JLabel(Movements.TABLES() + ":");
		JLabel anzBoardsProRundeLabel = new JLabel(Movements.BOARDS_PER_ROUND() + ":");
		JLabel anzRegulaereRundenLabel = new JLabel(Movements.ROUNDS() + ":");
		JLabel ersteRundeLabel = new JLabel(Movements.START_ROUND() + ":");
		letzteRundeLabel = new JLabel(Movements.LAST_ROUND() + ":");
		JLabel boardsGesamtLabel = new JLabel(Movements.TO_PLAY() + ":");
		JLabel minBoardNrLabel = new JLabel(Movements.FROM_BOARD() + ":");
		JLabel abTischLabel = new JLabel(Movements.FROM_TABLE() + ":");

		// Spinner
		tischzahl = minTischzahl = pmf.getMinimumTischzahl(); // Optimum und/oder best. Minimum
		maxTischzahl = pmf.getMaximumTischzahl(); // best. Maximum
		anzTischeSpinner = new IntSpinner(tischzahl, minTischzahl, maxTischzahl, 2);

		minRegRunden = getMinimumRegulaereRunden(tischzahl);
		maxRegRunden = getMaximumRegulaereRunden(tischzahl);
		regulaereRunden = optRegRunden = getOptimumRegulaereRunden(tischzahl);
		anzRegulaereRundenSpinner = new IntSpinner(regulaereRunden, minRegRunden, maxRegRunden, 2);

		maxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
		// Starts at 1; optimiereRundenUndBoards sets the real value just below.
		anzBoardsProRundeSpinner = new IntSpinner(1, 1, maxBoardsProRunde, 2);

		// Text field
		abTischField = new PositiveIntegerDefaultOneSelectAllOnEnterField(3);
		minimumBoardnummerField = new PositiveIntegerDefaultOneSelectAllOnEnterField(2);

		// Must run before the first and last round spinners are built, because it may change
		// regulaereRunden, which becomes their upper bound.
		optimiereRundenUndBoards();

		ersteRunde = 1;
		letzteRunde = regulaereRunden;
		warnungBeiAbweichenderLetzterRunde = true;
		ersteRundeSpinner = new IntSpinner(ersteRunde, 1, letzteRunde, 2);
		letzteRundeSpinner = new IntSpinner(letzteRunde, ersteRunde, regulaereRunden, 2);

		anzTischeSpinner.addChangeListener(changeListener);
		anzRegulaereRundenSpinner.addChangeListener(changeListener);
		anzBoardsProRundeSpinner.addChangeListener(changeListener);
		ersteRundeSpinner.addChangeListener(changeListener);
		letzteRundeSpinner.addChangeListener(changeListener);

		// Boards gesamt
		boardsGesamtTextField = new JTextField(3);
		boardsGesamtTextField.setEditable(false);
		boardsGesamtTextField.setFocusable(false);
		boardsGesamtTextField.setHorizontalAlignment(JTextField.RIGHT);

		// Zusatzpaare
		extraPaareScrambleErlaubt = getInitRoverScrambleErlaubt();
		extraPaareKonfigurationen = new ArrayList<RoverPaarKonfiguration>();
		// First syncs the list length to the count spinner, then opens the dialog; a null result,
		// as on cancel, leaves all rover settings unchanged. For example, 7 regular rounds pass (7
		// + 1) / 2 = 4.
		extraPaarButton = new JButton(new AbstractAction(Movements.ROVER_PAIRS() + "...")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				updateExtraPaareAbRunden();

				Triple<List<RoverPaarKonfiguration>, Boolean, Boolean> extraPaareParam =
						RoverPaarKonfigurationsDialog.getInput(extraPaareKonfigurationen, (regulaereRunden + 1) / 2,
								tischzahl, extraPaareNichtGegeneinander, extraPaareScrambleErlaubt,
								getRoverAchsen(), getRoverAchsenVorbelegung());
				if (extraPaareParam != null)
				{
					extraPaareKonfigurationen = extraPaareParam.first();
					extraPaarSpinner.setValue(extraPaareKonfigurationen.size());
					extraPaareNichtGegeneinander = extraPaareParam.second().booleanValue();
					extraPaareScrambleErlaubt = extraPaareParam.third().booleanValue();
				}
			}
		});
		// Rover pair count, from 0 to 6.
		extraPaarSpinner = new IntSpinner(0, 0, 6);

		// Labels are right-aligned in columns 0 and 2 and inputs left-aligned in columns 1 and 3;
		// the rover button takes the label slot in row 3.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		add(anzTischeLabel, c);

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

		c.gridy = 4;
		add(abTischLabel, c);

		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(anzTischeSpinner, c);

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

		c.gridy = 4;
		add(abTischField, c);

		// No listener fired during construction, so the total and the OK state are set explicitly
		// here.
		updateBoardsGesamtTextField();
		checkOKAction();
	}

	@Override
	public void registerDurchgangKonfigurationsPanel(
			PaarMultiSessionMovementPanel.DurchgangKonfigurationsPanel dgKonfPanel)
	{
		this.dgKonfPanel = dgKonfPanel;
		// Once a session panel is present, rover pairs default to not meeting each other.
		extraPaareNichtGegeneinander = true;
	}

	@Override
	public void registerOKAction(Action okAction)
	{
		this.okAction = okAction;
		// Brings the new action's enabled state in line with the current input right away.
		checkOKAction();
	}

	@Override
	protected final void update()
	{
		// A call made while parameterGeaendert is running, for example through the session panel
		// callback, only sets the flag, and the finally block then runs one more pass.
		if (parameterGeaendertInProgress)
			repeatParameterGeaendert = true;
		else
			parameterGeaendert(null);
	}

	/**
	 * @param field Das Feld, bei dem sich ein Wert geändert hat, bzw. <code>null</code>, wenn beim Methodenaufruf
	 *            unbekannt ist, welches Feld sich geändert hat.
	 */
	protected final void parameterGeaendert(String field)
	{
		// Reentrancy guard: the setValue calls below fire the change listener, and those nested
		// calls return here at once.
		if (parameterGeaendertInProgress)
			return;

		parameterGeaendertInProgress = true;

		// Cleared so that only changes made during this pass cause a repeat.
		repeatParameterGeaendert = false;

		try
		{
			tischzahl = anzTischeSpinner.value();

			/* Min/Max Tischzahl werden jedes Mal geprüft */
			int aktMinTischzahl = getMinimumTischzahl();
			int aktMaxTischzahl = getMaximumTischzahl();
			// The table limits are queried on every pass because overriding getters may depend on
			// other state.
			if (aktMinTischzahl != minTischzahl || aktMaxTischzahl != maxTischzahl)
			{
				minTischzahl = aktMinTischzahl;
				maxTischzahl = aktMaxTischzahl;

				anzTischeSpinner.setMinimum(minTischzahl);
				anzTischeSpinner.setMaximum(maxTischzahl);

				if (tischzahl < minTischzahl)
				{
					tischzahl = minTischzahl;
					anzTischeSpinner.setValue(tischzahl);
				}
				else if (tischzahl > maxTischzahl)
				{
					tischzahl = maxTischzahl;
					anzTischeSpinner.setValue(tischzahl);
				}
			}

			regulaereRunden = anzRegulaereRundenSpinner.value();

			int aktMinRegRunden = getMinimumRegulaereRunden(tischzahl);
			int aktMaxRegRunden = getMaximumRegulaereRunden(tischzahl);
			int aktOptRegRunden = getOptimumRegulaereRunden(tischzahl);

			// With no valid range, the limits collapse to the current value so the spinner stays
			// where it is.
			if (aktMinRegRunden > aktMaxRegRunden)
			{
				// Konfiguration ungültig
				aktMinRegRunden = regulaereRunden;
				aktMaxRegRunden = regulaereRunden;
				aktOptRegRunden = regulaereRunden;
			}

			boolean optRegRundenGeaendert = aktOptRegRunden != optRegRunden;
			boolean maxRegRundenGeaendert = aktMaxRegRunden != maxRegRunden;
			// Compared against the old cached values, so a spinner left at the old optimum or
			// maximum follows the new one. Example: the old optimum was 7 and the spinner showed
			// 7; a table change makes the optimum 9, so the spinner moves to 9. A user value of 8
			// with a new maximum of 6 is clamped to 6 instead.
			boolean warOptimum = optRegRunden == regulaereRunden;
			boolean warMaximum = maxRegRunden == regulaereRunden;

			// Nothing has changed, so the spinner bounds are left alone.
			if (!(optRegRundenGeaendert || maxRegRundenGeaendert || aktMinRegRunden != minRegRunden))
				// Änderung muss noch nicht übernommen werden
				;
			else
			{
				minRegRunden = aktMinRegRunden;
				maxRegRunden = aktMaxRegRunden;
				optRegRunden = aktOptRegRunden;

				anzRegulaereRundenSpinner.setMinimum(minRegRunden);
				anzRegulaereRundenSpinner.setMaximum(maxRegRunden);

				if (optRegRundenGeaendert && warOptimum)
				{
					// setzte neuen Optimalwert
					regulaereRunden = getOptimumRegulaereRunden(tischzahl);
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				}
				else if (maxRegRundenGeaendert && warMaximum)
				{
					// setzte neuen Maximalwert
					regulaereRunden = getMaximumRegulaereRunden(tischzahl);
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				}
				else if (regulaereRunden > maxRegRunden)
				{
					regulaereRunden = maxRegRunden;
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				}
				else if (regulaereRunden < minRegRunden)
				{
					regulaereRunden = minRegRunden;
					anzRegulaereRundenSpinner.setValue(regulaereRunden);
				}
			}

			// When the boards spinner was edited, its value is taken over; otherwise the stored
			// value is pushed back into the spinner.
			if (BOARDS_PRO_RUNDE.equals(field))
			{
				// Neuen Wert aus dem Spinner übernehmen
				setBoardsProRunde(anzBoardsProRundeSpinner.getValue());
			}
			else
				// Boards pro Runde ggf. dem neuen Optimal-/Maximalwert anpassen
				anzBoardsProRundeSpinner.setValue(getBoardsProRunde());

			// After a table change, rounds and boards are optimised again, which can override the
			// round value set above.
			if (TISCHZAHL.equals(field))
			{
				optimiereRundenUndBoards();
			}

			// The last round is reset to the regular rounds when the limits change, when the
			// rounds are edited or when it exceeds them; otherwise a manually chosen last round is
			// kept.
			ersteRunde = ersteRundeSpinner.value();
			letzteRunde = letzteRundeSpinner.value();

			// Optimalwert ändert, soweit letzte Runde nicht manuell geändert wurde
			if (optRegRundenGeaendert || maxRegRundenGeaendert || REGULAERE_RUNDEN.equals(field)
					|| letzteRunde > regulaereRunden)
				letzteRunde = regulaereRunden;

			// Keeps first round at or below last round.
			if (ersteRunde > letzteRunde)
				ersteRunde = letzteRunde;

			// Logisch: Erste Runde beginnt immer bei 1.

			ersteRundeSpinner.setMinimum(1);
			ersteRundeSpinner.setMaximum(letzteRunde);
			ersteRundeSpinner.setValue(ersteRunde);

			// First round 1 is the normal case, so any other value is highlighted.
			Styler.get().styleAlert(ersteRundeSpinner, ersteRunde != 1);

			letzteRundeSpinner.setMinimum(ersteRunde);
			letzteRundeSpinner.setMaximum(regulaereRunden);
			letzteRundeSpinner.setValue(letzteRunde);

			Styler.get().styleAlert(letzteRundeSpinner, letzteRunde != regulaereRunden);

			// The board maximum depends on the rounds actually played; for example, rounds 3 to 8
			// count as 6 rounds.
			int aktMaxBoardsProRunde = calcMaxBoardsProRunde(letzteRunde - ersteRunde + 1);
			if (aktMaxBoardsProRunde != maxBoardsProRunde)
			{
				maxBoardsProRunde = aktMaxBoardsProRunde;
				anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);
				if (getBoardsProRunde() > maxBoardsProRunde)
					setBoardsProRunde(maxBoardsProRunde);
			}

			// May call back into update, which then only sets the repeat flag.
			updated();
		}
		finally
		{
			// The flag is cleared before the possible rerun so that the rerun is not blocked; the
			// total and the OK state are refreshed only on the final pass.
			parameterGeaendertInProgress = false;
			if (repeatParameterGeaendert)
				// Änderung trat innerhalb vom parameterGeaendert() auf => nochmal testen
				parameterGeaendert(null);
			else
			{
				updateBoardsGesamtTextField();
				checkOKAction();
			}
		}
	}

	/**
	 * Validity comes from the cached fields via istErlaubt; both the table and round spinners are
	 * marked together because either one can cause the conflict.
	 */
	private void checkOKAction()
	{
		boolean valid = checkInput();
		if (okAction != null)
			okAction.setEnabled(valid);

		// Markiere ungültige und gültige Eingaben
		Styler.get().styleError(anzTischeSpinner, !valid);
		Styler.get().styleError(anzRegulaereRundenSpinner, !valid);
	}

	protected int getMinimumTischzahl()
	{
		return pmf.getMinimumTischzahl();
	}

	protected int getMaximumTischzahl()
	{
		return pmf.getMaximumTischzahl();
	}

	protected int getMinimumRegulaereRunden(int tischzahl)
	{
		return pmf.getMinimumRegulaereRunden(tischzahl);
	}

	protected int getMaximumRegulaereRunden(int tischzahl)
	{
		return pmf.getMaximumRegulaereRunden(tischzahl);
	}

	protected int getOptimumRegulaereRunden(int tischzahl)
	{
		return pmf.getOptimumRegulaereRunden(tischzahl);
	}

	/**
	 * Used by confirm when the last round is below the round minimum; returning null suppresses
	 * the warning.
	 */
	protected String getWarnungBeiAbweichenderLetzterRundeMessage()
	{
		return Movements.LAST_ROUND_DEVIATING1();
	}

	/**
	 * Hook called at the end of each parameter pass; by default it notifies the session panel, if
	 * one is registered.
	 */
	protected void updated()
	{
		if (dgKonfPanel != null)
			dgKonfPanel.abteilungUpdated();
	}

	/**
	 * Example: rounds 2 to 7 with 3 boards per round give 6 * 3 = 18.
	 */
	private void updateBoardsGesamtTextField()
	{
		int runden = letzteRunde - ersteRunde + 1;
		int boardsGesamt = runden * getBoardsProRunde();
		boardsGesamtTextField.setText(Integer.toString(boardsGesamt));
	}

	@Override
	public void setInitialMovement(PaarAbteilungMovement initialMovement)
	{
		// Each setValue below fires the listener and runs a full parameter pass, so the order
		// tables, rounds, boards, first, last is significant. The root movement has the rover
		// layers removed.
		PaarAbteilungMovement rootMovement = RoverAbteilungMovement.getRootMovement(initialMovement);
		int regulaereRundenzahl = rootMovement.getRegulaereRundenzahl();

		anzTischeSpinner.setValueWithinLimits(rootMovement.getTischzahl());
		// When the combination is not allowed, only the table count is taken over.
		if (!pmf.istErlaubt(rootMovement.getTischzahl(), regulaereRundenzahl))
			// Initial-Movement nicht erlaubt => übrige Parameter nicht übernehmen
			return;

		anzRegulaereRundenSpinner.setValue(regulaereRundenzahl);

		anzBoardsProRundeSpinner.setValue(rootMovement.getBoardsProRunde());
		ersteRundeSpinner.setValue(rootMovement.getErsteRunde());
		letzteRundeSpinner.setValue(rootMovement.getLetzteRunde());
		// A loaded movement with a shortened last round should not raise the warning again.
		warnungBeiAbweichenderLetzterRunde = false;

		extraPaareKonfigurationen = RoverAbteilungMovement.getRoverPaarKonfigurationen(initialMovement);
		extraPaarSpinner.setValue(extraPaareKonfigurationen.size());
		// With no rovers, the flag falls back to the same default as
		// registerDurchgangKonfigurationsPanel.
		extraPaareNichtGegeneinander = extraPaareKonfigurationen.isEmpty()
				? dgKonfPanel != null : RoverAbteilungMovement.getExtraPaareNichtGegeneinander(initialMovement);
		extraPaareScrambleErlaubt = RoverAbteilungMovement.getExtraPaareScrambleErlaubt(initialMovement);

		minimumBoardnummerField.setValue(rootMovement.getMinBoardnummer());
		// The movement stores a zero-based offset, while the field is one-based.
		abTischField.setValue(rootMovement.getTischOffset() + 1);
	}

	@Override
	public void setInitialeTischzahl(int initialeTischzahl)
	{
		anzTischeSpinner.setValueWithinLimits(initialeTischzahl);
	}

	@Override
	public void setInitialeMinimumBoardNr(int boardNr)
	{
		minimumBoardnummerField.setValue(boardNr);
	}

	/**
	 * Grows the list with entries that take the last entry's abRunde, or 1 or 2 depending on
	 * extraPaareNichtGegeneinander when the list is empty, and shrinks it by truncating at the
	 * end. Example: 2 entries and a count of 4 add two copies of the second entry's abRunde.
	 */
	private void updateExtraPaareAbRunden()
	{
		int anzExtraPaare = extraPaarSpinner.value();
		if (anzExtraPaare > extraPaareKonfigurationen.size())
		{
			int val = extraPaareKonfigurationen.isEmpty() ? extraPaareNichtGegeneinander ? 1 : 2 : extraPaareKonfigurationen
					.get(extraPaareKonfigurationen.size() - 1).abRunde();
			do
			{
				extraPaareKonfigurationen.add(new RoverPaarKonfiguration(val, null, Integer.valueOf(
						getRoverAchsenVorbelegung())));
			}
			while (anzExtraPaare > extraPaareKonfigurationen.size());
		}
		else if (anzExtraPaare < extraPaareKonfigurationen.size())
		{
			ListIterator<?> iter = extraPaareKonfigurationen.listIterator(anzExtraPaare);
			while (iter.hasNext())
			{
				iter.next();
				iter.remove();
			}
			return;
		}
	}

	@Override
	public final int getAnzahlZusatzpaare()
	{
		// Read from the spinner, which can differ from the list length until the next sync.
		return extraPaarSpinner.value();
	}

	@Override
	public final PaarBegegnungAbteilungMovement createMovementOhneZusatzpaare()
	{
		// Applies the same settings as createMovement but skips the rover chain.
		PaarBegegnungAbteilungMovement movement = createRawMovement();
		movement.setErsteRunde(ersteRunde);
		movement.setLetzteRunde(letzteRunde);

		movement.setBoardsProRunde(boardsProRunde);
		movement.setMinBoardnummer(minimumBoardnummerField.getValue());
		movement.setTischOffset(abTischField.getValue().intValue() - 1);
		return movement;
	}

	@Override
	public final PaarBegegnungAbteilungMovement createMovement()
	{
		// The list must match the spinner count before rovers are added.
		updateExtraPaareAbRunden();

		PaarBegegnungAbteilungMovement movement;

		if (!extraPaareKonfigurationen.isEmpty())
		{
			// Rovers are chained, each built on the previous result; a null result aborts the
			// chain and is reported below.
			Callable<PaarBegegnungAbteilungMovement> callable = new Callable<PaarBegegnungAbteilungMovement>()
			{
				@Override
				public PaarBegegnungAbteilungMovement call() throws Exception
				{
					ThreadUtilities.dontWaitForInterruptWhenSoftInterrupted();
					PaarBegegnungAbteilungMovement movement = createRawMovement();

					for (RoverPaarKonfiguration konfiguration : extraPaareKonfigurationen)
					{
						movement = RoverAbteilungMovement.create(movement, konfiguration,
								extraPaareNichtGegeneinander, extraPaareScrambleErlaubt);

						if (movement == null)
							break;
					}

					return movement;
				}
			};

			try
			{
				movement = ThreadUtilities.invokeAndWaitProgress(callable, 2000,
						InterruptionMode.INTERRUPT_TARGET_AND_WAIT, Utilities.toHTML(Movements
								.ROVER_SEARCHING_FOR_PAIR()), Movements.MOVEMENT_SEARCHING());
				if (movement == null)
				{
					PelmeTra.showError(Movements.NO_ROVER_MOVEMENT_FOR_PAIR_FOUND());
					return null;
				}

				// The unscrambled-rover notice appears only when the panel is used without a
				// session panel.
				if (dgKonfPanel == null)
				{
					PaarBegegnungAbteilungMovement rootMovement =
							(PaarBegegnungAbteilungMovement) RoverAbteilungMovement.getRootMovement(movement);
					if (rootMovement.isMitchellMode() && !movement.isMitchellMode())
					{
						int scrRunden =
								MitchellMovementFamilie.empfohleneAnzahlScramblingRunden(rootMovement.getTischzahl(),
										rootMovement.getRegulaereRundenzahl());
						PelmeTra.showInfo(Movements.NO_UNSCRAMBLED_ROVER(scrRunden));
					}
				}
			}
			catch (InterruptedException e)
			{
				// Cancellation returns null, so no movement is produced.
				return null;
			}
			catch (Exception e)
			{
				// Any other failure is shown and the result falls back to the raw movement without
				// rovers.
				PelmeTra.showError(e);
				movement = createRawMovement();
			}
		}
		else
			movement = createRawMovement();

		// Applied to the final movement after the rover chain, since the raw movement has none of
		// these set.
		movement.setErsteRunde(ersteRunde);
		movement.setLetzteRunde(letzteRunde);

		movement.setBoardsProRunde(boardsProRunde);
		movement.setMinBoardnummer(minimumBoardnummerField.getValue());
		movement.setTischOffset(abTischField.getValue().intValue() - 1);

		return movement;
	}

	protected abstract String[] getRoverAchsen();

	/** Initialwert für die Option <i>Achse</i> der Rover. */
	protected int getRoverAchsenVorbelegung()
	{
		return -1;
	}

	protected boolean getInitRoverScrambleErlaubt()
	{
		return false;
	}

	protected abstract M createRawMovement();

	@Override
	protected final F getMovementFamilie()
	{
		return pmf;
	}

	@Override
	public final int getTischzahl()
	{
		return tischzahl;
	}

	public final int getRegulaereRunden()
	{
		return regulaereRunden;
	}

	public final int getErsteRunde()
	{
		return ersteRunde;
	}

	public final int getLetzteRunde()
	{
		return letzteRunde;
	}

	@Override
	public final int getZuSpielendeRunden()
	{
		return letzteRunde - ersteRunde + 1;
	}

	@Override
	public final int getMinimumBoardNr()
	{
		return minimumBoardnummerField.getValue();
	}

	@Override
	public final boolean checkInput()
	{
		// Checks the cached values from the last parameter pass, not the spinners.
		return pmf.istErlaubt(tischzahl, regulaereRunden);
	}

	@Override
	public boolean confirm()
	{
		// Warns only when the movement ends before the regular rounds, and at most once per panel
		// state.
		if (letzteRunde < regulaereRunden)
		{
			if (warnungBeiAbweichenderLetzterRunde)
			{
				// Warnung wird nur einmal angezeigt
				warnungBeiAbweichenderLetzterRunde = false;

				String warnung;
				if (letzteRunde >= getMinimumRegulaereRunden(tischzahl))
					// Grundsätzlich wäre gleiche Rundenzahl möglich => Warnung anzeigen
					warnung = Movements.LAST_ROUND_DEVIATING2();
				else
					// Warnungs-Nachricht muss individuell generiert werden
					warnung = getWarnungBeiAbweichenderLetzterRundeMessage();

				if (warnung != null)
				{
					warnung += "\n\n" + Movements.CONFIRM_MOVEMENT();
					if (JOptionPane.showConfirmDialog(this, warnung, Movements.MOVEMENT(),
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
						return true;
					else
						return false;
				}
			}
		}

		return true;
	}

	/**
	 * Walks round counts from the maximum downward and keeps the one whose optimal total lies
	 * nearest the preferred range. Because the comparison is strict, ties favour the higher round
	 * count. A disallowed current count starts at Integer.MAX_VALUE, so any allowed count replaces
	 * it. The search stops early when the deviation reaches 0.
	 */
	private void optimiereRundenUndBoards()
	{

		int boardsProRunde = calcOptBoardsProRunde(regulaereRunden);
		int abweichung =
				pmf.istErlaubt(tischzahl, regulaereRunden) ? abweichungVomOptimum(boardsProRunde * regulaereRunden) : Integer.MAX_VALUE;
		if (abweichung > 0)
		{
			for (int runden = maxRegRunden; runden >= minRegRunden; --runden)
			{
				if (runden == regulaereRunden)
					// bereits berücksichtigt
					continue;

				if (!pmf.istErlaubt(tischzahl, runden))
					// nicht erlaubt => überspringen
					continue;

				int bpr = calcOptBoardsProRunde(runden);
				int abw = abweichungVomOptimum(bpr * runden);
				if (abw < abweichung)
				{
					abweichung = abw;
					regulaereRunden = runden;

					anzRegulaereRundenSpinner.setValue(regulaereRunden);
					boardsProRunde = bpr;

					maxBoardsProRunde = calcMaxBoardsProRunde(regulaereRunden);
					anzBoardsProRundeSpinner.setMaximum(maxBoardsProRunde);

					if (abweichung == 0)
						// optimum gefunden => nicht weitersuchen
						break;
				}
			}
		}

		setBoardsProRunde(boardsProRunde);
	}

	/**
	 * Example with a range of 24 to 28: 20 gives 4, 30 gives 2 and 26 gives 0.
	 */
	private int abweichungVomOptimum(int boards)
	{
		if (boards < optimumBoardsMin)
			return optimumBoardsMin - boards;
		else if (boards > optimumBoardsMax)
			return boards - optimumBoardsMax;
		else
			return 0;
	}

	private int calcMaxBoardsProRunde(int rundenzahl)
	{
		// Integer division, so rundenzahl must be positive; remainders are dropped.
		return PaarMovement.MAX_BOARDS_DURCHGANG / rundenzahl;
	}

	private int calcOptBoardsProRunde(int rundenzahl)
	{
		int max = calcMaxBoardsProRunde(rundenzahl);
		// Example with a range of 24 to 28 and 7 rounds: optMin = 24 / 7 = 3 and optMax = 28 / 7 +
		// 1 = 5, both capped by the maximum. 3 * 7 = 21 is 3 off, and 4 * 7 = 28 is 0 off, so the
		// result is 4. On ties the smaller value wins.
		int optMin = Math.min(Math.max(optimumBoardsMin / rundenzahl, 1), max);
		int optMax = Math.min(optimumBoardsMax / rundenzahl + 1, max);

		int abweichung = abweichungVomOptimum(optMin * rundenzahl);
		int boardsProRunde = optMin;
		for (int bpr = optMin + 1; abweichung > 0 && bpr <= optMax; ++bpr)
		{
			int abw = abweichungVomOptimum(bpr * rundenzahl);
			if (abw < abweichung)
			{
				abweichung = abw;
				boardsProRunde = bpr;
			}
		}

		return boardsProRunde;
	}

	public int getBoardsProRunde()
	{
		return boardsProRunde;
	}

	/**
	 * Setting the spinner fires the listener, which runs a parameter pass with BOARDS_PRO_RUNDE
	 * unless one is already in progress.
	 */
	public void setBoardsProRunde(int boardsProRunde)
	{
		this.boardsProRunde = boardsProRunde;
		anzBoardsProRundeSpinner.setValue(boardsProRunde);
	}
}
