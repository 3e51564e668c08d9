/*
 * Builds an individual movement from a fixed schema of encounters and checks that schema.
 * berechneSchemaBegegnungen copies every schema encounter into the movement, and the round count
 * also comes from the schema. validate walks the encounters once, rejecting bad ranges and
 * duplicates as it goes, then checks the totals: at least two regular rounds, at most one player
 * who never plays, no gap in board set numbers and no regular round without an encounter.
 * getSitzrunden lists, per player, the regular rounds in which that player does not appear. Every
 * failure is raised as the nested exception, whose text begins with the movement itself.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SchemaIndividualMovement extends IndividualBegegnungAbteilungMovement
{
	private final IndividualMovementSchema schema;

	public SchemaIndividualMovement(final SchemaIndividualMovementFamilie pmf, final int anzSpieler,
			final IndividualMovementSchema vorlage)
	{
		super(pmf, anzSpieler);
		this.schema = vorlage;
	}

	@Override
	protected void berechneSchemaBegegnungen()
	{
		// Copies each schema encounter's round, table, both pair numbers and board set into the
		// movement, in schema order.
		for (final SchemaBegegnung b : schema.getBegegnungen())
		{
			add(b.getRunde(), b.getTisch(), b.getNordSued(), b.getOstWest(), b.getBoardsatz());
		}
	}

	@Override
	public int getRegulaereRundenzahl()
	{
		return schema.getRegulaereRundenzahl();
	}

	public IndividualMovementSchema getSchema()
	{
		return schema;
	}

	@Override
	public SchemaIndividualMovement clone()
	{
		// Narrows the result of super.clone to this type.
		return (SchemaIndividualMovement) super.clone();
	}


	/**
	 * Prueft das Schema auf Integritaet. Insbesondere wird ueberprueft,
	 * <ul>
	 * <li> ob die Movement-Bedingungen eingehalten werden, d.h. ob jeder Spieler in jeder Runde max. einmal spielt und
	 * jeden Boardsatz max. einmal spielt
	 * <li> ob jede Runde gespielt wird
	 * <li> ob jeder Boardsatz gespielt wird
	 * <li> ob es maximal einen Spieler gibt, der nie spielt
	 * </ul>
	 */
	public void validate() throws SchemaIndividualMovementException
	{
		final int tische = getTischzahl();
		final int anzSpieler = getAnzahlStarter();
		final int regulaereRundenzahl = getRegulaereRundenzahl();
		// Each set records the keys seen so far; Set.add returning false marks a repeat.
		final Set<Pair<Integer, Integer>> tischRundeSet = new HashSet<Pair<Integer, Integer>>();
		final Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<Pair<Integer, Integer>>();
		final Set<Pair<Integer, Integer>> paarBoardsatzSet = new HashSet<Pair<Integer, Integer>>();
		final Set<Integer> boardSaetze = new HashSet<Integer>();
		// Flags are indexed from zero, so round r uses slot r-1 and player p uses slot p-1.
		final boolean[] rundeWirdGespielt = new boolean[regulaereRundenzahl];
		final boolean[] spielendePaare = new boolean[anzSpieler];
		int maxBoardsatz = 0;

		for (final SchemaBegegnung bg : schema.getBegegnungen())
		{
			// The cast requires every schema entry to be an individual encounter.
			SchemaIndividualBegegnung b = (SchemaIndividualBegegnung) bg;

			if (b.getTisch() < 1 || b.getTisch() > tische)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_TABLE() + " " + b.getTisch());
			}
			// Rounds are bounded only from below, so rounds past the regular count pass this
			// check.
			if (b.getRunde() < 1)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_ROUND() + " " + b.getRunde());
			}
			if (b.getNord() < 1 || b.getNord() > anzSpieler)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " "
						+ paarnummer(b.getNord()));
			}
			if (b.getSued() < 1 || b.getSued() > anzSpieler)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " "
						+ paarnummer(b.getSued()));
			}
			if (b.getOst() < 1 || b.getOst() > anzSpieler)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " "
						+ paarnummer(b.getOst()));
			}
			if (b.getWest() < 1 || b.getWest() > anzSpieler)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " "
						+ paarnummer(b.getWest()));
			}
			if (b.getBoardsatz() < 1)
			{
				throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_BOARDSET() + " "
						+ b.getBoardsatz());
			}
			boardSaetze.add(b.getBoardsatz());
			maxBoardsatz = Math.max(maxBoardsatz, b.getBoardsatz());
			// A table can host only one encounter per round.
			if (!tischRundeSet.add(new Pair<Integer, Integer>(b.getTisch(), b.getRunde())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Movements.TABLE() + " " + b.getTisch() + " / " + Movements.ROUND() + " " + b.getRunde());
			}
			// All four seats are checked, so a player seated twice in one round, even at the same
			// table, fails here.
			if (!rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getNord())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getNord()) + " / " + Movements.ROUND() + " "
						+ b.getRunde());
			}
			if (!rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getSued())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getSued()) + " / " + Movements.ROUND() + " "
						+ b.getRunde());
			}
			if (!rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getOst())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getOst()) + " / " + Movements.ROUND() + " "
						+ b.getRunde());
			}
			if (!rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getWest())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getWest()) + " / " + Movements.ROUND() + " "
						+ b.getRunde());
			}
			// A player may meet each board set only once across all rounds.
			if (!paarBoardsatzSet.add(new Pair<Integer, Integer>(b.getNord(), b.getBoardsatz())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getNord()) + " / " + Movements.BOARDSET() + " "
						+ b.getBoardsatz());
			}
			if (!paarBoardsatzSet.add(new Pair<Integer, Integer>(b.getSued(), b.getBoardsatz())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getSued()) + " / " + Movements.BOARDSET() + " "
						+ b.getBoardsatz());
			}
			if (!paarBoardsatzSet.add(new Pair<Integer, Integer>(b.getOst(), b.getBoardsatz())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getOst()) + " / " + Movements.BOARDSET() + " "
						+ b.getBoardsatz());
			}
			if (!paarBoardsatzSet.add(new Pair<Integer, Integer>(b.getWest(), b.getBoardsatz())))
			{
				throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": "
						+ Players.PLAYER() + " " + paarnummer(b.getWest()) + " / " + Movements.BOARDSET() + " "
						+ b.getBoardsatz());
			}
			// Rounds beyond the regular count are accepted but do not count toward round coverage.
			if (b.getRunde() <= regulaereRundenzahl)
			{
				rundeWirdGespielt[b.getRunde() - 1] = true;
			}
			spielendePaare[b.getNord() - 1] = true;
			spielendePaare[b.getSued() - 1] = true;
			spielendePaare[b.getOst() - 1] = true;
			spielendePaare[b.getWest() - 1] = true;
		}
		// This is checked after the loop, so a faulty encounter is reported before a too-short
		// schema.
		if (regulaereRundenzahl < 2)
		{
			throw new SchemaIndividualMovementException(this, Movements.MINIMUM_ROUNDS() + ": 2 "
					+ Movements.ROUNDS());
		}
		List<Integer> fehlpaare = new ArrayList<Integer>();
		for (int p = 1; p <= anzSpieler; p++)
		{
			if (!spielendePaare[p - 1])
			{
				fehlpaare.add(p);
			}
		}
		// One player who never plays is allowed; with two or more, the message lists them all.
		if (fehlpaare.size() > 1)
		{
			StringBuilder sb = new StringBuilder(Movements.MULTIPLE_SITOUT_PLAYERS() + ": ");
			for (final int p : fehlpaare)
			{
				sb.append(paarnummer(p));
				sb.append(":");
				sb.append(" ");
			}
			// Each number is followed by ': ', and the substring drops the last two characters, so
			// players 3 and 7 yield '3: 7'.
			throw new SchemaIndividualMovementException(this, sb.substring(0, sb.length() - 2));
		}
		// All set numbers lie in 1..maxBoardsatz, so fewer distinct sets than maxBoardsatz means a
		// gap. For example, {1, 3} has size 2 < 3, and the loop reports set 2. The loop stops
		// below maxBoardsatz because that value is known to be present.
		if (boardSaetze.size() < maxBoardsatz)
		{
			for (int s = 1; s < maxBoardsatz; s++)
			{
				if (!boardSaetze.contains(s))
				{
					throw new SchemaIndividualMovementException(this, Movements.MISSING_BOARDSET(s));
				}
			}
		}
		// Only the first regular round without any encounter is reported.
		for (int r = 1; r <= regulaereRundenzahl; r++)
		{
			if (!rundeWirdGespielt[r - 1])
			{
				throw new SchemaIndividualMovementException(this, Movements.MISSING_ROUND(r));
			}
		}
	}

	/**
	 * Returns the number unchanged; all player numbers in messages and in getSitzrunden pass
	 * through it.
	 */
	private int paarnummer(final int nr)
	{
		return nr;
	}

	/**
	 * Bestimmt die Spieler, die nicht jede Runde spielen (SITOUT).<br>
	 * 
	 * @return Liste aus der Aussitzrunden der Spieler und dem Spieler, der NIE spielt
	 */
	public Pair<List<Pair<Integer, List<Integer>>>, Integer> getSitzrunden()
	{
		// Stays null when every player appears in at least one regular round; if several never
		// appear, the highest-numbered one is kept.
		Integer fehlpaar = null;
		// Collects every (round, player) seat without validation, so duplicates simply merge.
		final Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<Pair<Integer, Integer>>();
		for (final SchemaIndividualBegegnung b : schema.getBegegnungen())
		{
			rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getNord()));
			rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getSued()));
			rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getOst()));
			rundePaarSet.add(new Pair<Integer, Integer>(b.getRunde(), b.getWest()));
		}
		final List<Pair<Integer, List<Integer>>> sitzrunden = new ArrayList<Pair<Integer, List<Integer>>>();
		// Example: with four regular rounds, a player missing only from round 2 adds (player,
		// [2]); a player seated in every round adds nothing; a player missing from all four rounds
		// becomes fehlpaar instead.
		for (int p = 1; p <= getAnzahlStarter(); p++)
		{
			final List<Integer> runden = new ArrayList<Integer>();
			final int regulaereRundenzahl = getRegulaereRundenzahl();
			// Only regular rounds are scanned, so rounds past the regular count are never listed
			// as sit-outs.
			for (int r = 1; r <= regulaereRundenzahl; r++)
			{
				if (!rundePaarSet.contains(new Pair<Integer, Integer>(r, p)))
				{
					runden.add(r);
				}
			}
			if (!runden.isEmpty())
			{
				final int paarnr = paarnummer(p);
				if (runden.size() == regulaereRundenzahl)
				{
					fehlpaar = paarnr;
				}
				else
				{
					sitzrunden.add(new Pair<Integer, List<Integer>>(paarnr, runden));
				}
			}
		}
		return new Pair<List<Pair<Integer, List<Integer>>>, Integer>(sitzrunden, fehlpaar);
	}


	/**
	 * Both constructors put the movement's text first; the encounter form adds the table, the
	 * round, the four players and the board set of the offending entry before the message.
	 */
	public static class SchemaIndividualMovementException extends MovementException
	{
		SchemaIndividualMovementException(final SchemaIndividualMovement mov, final String msg)
		{
			super(mov + "\n" + msg);
		}

		SchemaIndividualMovementException(final SchemaIndividualMovement mov, final SchemaIndividualBegegnung b,
				final String msg)
		{
			this(mov, Movements.TABLE() + " " + b.getTisch() + " / " + Movements.ROUND() + " " + b.getRunde() + ": "
					+ mov.paarnummer(b.getNord()) + "+" + mov.paarnummer(b.getSued()) + " - "
					+ mov.paarnummer(b.getOst()) + "+" + mov.paarnummer(b.getWest()) + " / "
					+ Movements.BOARDSET() + " " + b.getBoardsatz() + ":\n " + msg);
		}
	}
}
