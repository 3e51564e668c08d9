/*
 * Enumerates by depth-first backtracking the ways to choose, for each round from abRunde on,
 * either a sit-out (0) or one seated player to bump. Choices are limited by sit-out counts, board
 * sets, table, direction and spacing. One SubRoverIterator per round shares the outer arrays: each
 * level marks its choice before creating the next level and unmarks it before choosing again, so
 * the arrays always describe the current path. Lists are built from the deepest round upward and
 * reversed at the top into round order.
 */
package de.pelmetra.movement.math;

import de.pelmetra.bridge.Direction;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.movement.individual.SchemaIndividualBegegnung;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.ArraySet;
import de.pelmetra.util.LookAheadIterator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.stream.IntStream;

public class IndividualRoverIterator extends LookAheadIterator<List<Integer>>
{
	/**
	 * bumping holds this round's current choice: -1 for none yet, 0 for a sit-out, otherwise the
	 * bumped player's number.
	 */
	private class SubRoverIterator extends LookAheadIterator<List<Integer>>
	{
		int index;
		int bumping;
		int partnerNr;
		int boardsatz;
		boolean aussetzenErlaubt;
		SchemaIndividualBegegnung begegnung;
		Direction direction;
		Iterator<SchemaIndividualBegegnung> iter;
		Iterator<Direction> dirIter;
		SubRoverIterator subRoverIterator;

		SubRoverIterator(int index, boolean aussetzenErlaubt)
		{
			this.index = index;
			this.aussetzenErlaubt = aussetzenErlaubt;
			bumping = -1;
		}

		@Override
		public List<Integer> getNextElement()
		{
			// counter is shared by all levels, so once the step limit is spent every level returns
			// null and the enumeration stops, possibly before all combinations are seen.
			if (--counter < 0) return null;

			if (subRoverIterator == null)
			{
				if (index >= begegnungen.size())
				{
					// Past the last round this level yields one empty list, which lets the path
					// above it complete, and then null; setting bumping to 0 only records that the
					// list was given.
					if (bumping == -1)
					{
						bumping = 0;
						return new ArrayList<Integer>(); // empty list to allow backtracking
					}
					return null; // allow backtracking!
				}
				nextSubRover();
				if (subRoverIterator == null) return null; // allow backtracking!
			}

			if (subRoverIterator.hasNext())
			{
				List<Integer> result = subRoverIterator.next();
				// Rounds before abRunde - 1 add no entry.
				if (index >= abRunde - 1) result.add(bumping);
				return result;
			}

			subRoverIterator = null;
			return getNextElement();
		}

		void nextSubRover()
		{
			if (iter == null)
			{
				// Bumping is only offered while enough rounds remain to reach minAussetzen
				// sit-outs: with runden 7, minAussetzen 1 and no sit-out yet, rounds 0 to 5 may
				// bump and round 6 may not.
				iter = index >= abRunde - 1 && index < runden - minAussetzen + aussetzIndexe.size()
				     ? begegnungen.get(index).iterator() : Collections.<SchemaIndividualBegegnung>emptySet().iterator();

				// A sit-out is tried first if the previous round was not a sit-out, the maximum is
				// not reached and the latest sit-out is far enough back; rounds before abRunde - 1
				// always take this path.
				if (aussetzenErlaubt && aussetzIndexe.size() < maxAussetzen
				 && (aussetzIndexe.peek() == null || index - aussetzIndexe.peek() >= minAussetzrundenAbstand)
				 || index < abRunde - 1)
				{
					bumping = 0;
					aussetzIndexe.add(index);
					subRoverIterator = new SubRoverIterator(index + 1, false);
					return;
				}
			}

			if (bumping == 0) // Aussetzen
			{
				// Deeper rounds have already removed their own entries, so polling the LIFO queue
				// removes this round's sit-out.
				aussetzIndexe.poll();
				bumping = -1;
			}
			else if (bumping > 0) // vorherige Auswahl freigeben
			{
				bumped[bumping] = false;
				partner[partnerNr] = false;
				boards[boardsatz - 1] = false;
			}

			for (;;)
			{
				if (dirIter == null)
				{
					if (iter.hasNext()) begegnung = iter.next();
					else
					{
						subRoverIterator = null;
						return;
					}
					if (tisch > 0 && begegnung.getTisch() != tisch) continue;
					boardsatz = begegnung.getBoardsatz();
					if (boards[boardsatz - 1]) continue;
					if (boardsharing != null && boardsharing.get(index).contains(boardsatz)) continue;
					dirIter = Direction.VALUES.iterator();
				}
				if (dirIter.hasNext()) direction = dirIter.next();
				else
				{
					dirIter = null;
					continue;
				}
				if (dir != null && direction != dir) continue;

				switch (direction)
				{
				case NORTH: bumping = begegnung.getNord(); partnerNr = begegnung.getSued(); break;
				case EAST: bumping = begegnung.getOst(); partnerNr = begegnung.getWest(); break;
				case SOUTH: bumping = begegnung.getSued(); partnerNr = begegnung.getNord(); break;
				case WEST: bumping = begegnung.getWest(); partnerNr = begegnung.getOst(); break;
				}
				if (bumped[bumping] || partner[partnerNr]) continue;
				// Leaves room for players still owed a sit-out: with runden 7 at index 5, two
				// rounds remain, so if two such players are still unbumped, only one of them may
				// be chosen here.
				if (mindestAussetzrundenBeachten && !toBeBumped[bumping] && countToBeBumped() >= runden - index) continue;
				if (!genuegendAbstandZuAussetzrunde()) continue;
				break;
			}

			bumped[bumping] = true;
			partner[partnerNr] = true;
			boards[boardsatz - 1] = true;
			subRoverIterator = new SubRoverIterator(index + 1, true);
		}

		private int countToBeBumped()
		{
			return (int)IntStream.range(0, toBeBumped.length)
			                     .filter(i -> toBeBumped[i] && !bumped[i])
			                     .count();
		}

		private boolean genuegendAbstandZuAussetzrunde()
		{
			if (minAussetzrundenAbstand < 2) return true;
			return IntStream.range(Math.max(0, index - minAussetzrundenAbstand + 1),
			                       Math.min(runden, index + minAussetzrundenAbstand))
			                .allMatch(i -> rundePaarEinsatz[i][bumping - 1]);
		}
	}

	private final int abRunde;
	private final int tisch;
	private final int runden;
	private final Direction dir;
	private final boolean mindestAussetzrundenBeachten;
	private final int minAussetzen;
	private final int maxAussetzen;
	private final int minAussetzrundenAbstand;
	private final boolean[] partner;
	private final boolean[] boards;
	private final boolean[] bumped;
	private final boolean[] toBeBumped;
	private final boolean[][] rundePaarEinsatz;
	/**
	 * LIFO so that peek returns the most recent sit-out round, which the spacing check compares
	 * against.
	 */
	private final Queue<Integer> aussetzIndexe = Collections.asLifoQueue(new ArrayDeque<>());
	private final List<Set<SchemaIndividualBegegnung>> begegnungen;
	private List<Set<Integer>> boardsharing;
	private final SubRoverIterator subRoverIterator;
	private int counter;

	public IndividualRoverIterator(IndividualAbteilungMovement movement, int tisch, Direction dir, int abRunde,
		boolean boardsharingZulassen, int minAussetzrundenAbstand, boolean mindestAussetzrundenBeachten,
		boolean zusatzpaareAlsGegnerOderBumpsZulassen)
	{
		this.tisch = tisch;
		this.dir = dir;
		this.abRunde = abRunde;
		this.minAussetzrundenAbstand = minAussetzrundenAbstand;
		this.mindestAussetzrundenBeachten = mindestAussetzrundenBeachten;
		this.counter = MovementPreferences.getRoverIteratorStepLimit();
		this.runden = movement.getRundenzahl();
		int anzStarter = movement.getAnzahlStarter();
		int aussetzerProRunde = (anzStarter + 1) % 4;
		// maxAussetzen rounds runden * aussetzerProRunde / (anzStarter + 1) up and minAussetzen
		// rounds it down: with 13 starters and 7 rounds, aussetzerProRunde is 2, giving 27 / 14 =
		// 1 and 14 / 14 = 1.
		this.maxAussetzen = (runden * aussetzerProRunde + anzStarter) / (anzStarter + 1);
		this.minAussetzen = runden * aussetzerProRunde / (anzStarter + 1);
		// rundePaarEinsatz[r][p - 1] is true when player p holds a seat in round r; rounds and
		// player numbers in the schema count from 1.
		this.rundePaarEinsatz = new boolean[runden][anzStarter];

		begegnungen = new ArrayList<>();
		for (int i = 0; i < runden; ++i)
			begegnungen.add(new ArraySet<SchemaIndividualBegegnung>());
		for (SchemaIndividualBegegnung b : movement.getSchemaBegegnungen())
		{
			int rIndex = b.getRunde() - 1;
			begegnungen.get(rIndex).add(b);
			boolean[] einsatz = rundePaarEinsatz[rIndex];
			einsatz[b.getNord() - 1] = true;
			einsatz[b.getSued() - 1] = true;
			einsatz[b.getOst() - 1] = true;
			einsatz[b.getWest() - 1] = true;
		}

		if (!boardsharingZulassen)
		{
			// Per round, collects the board sets used by more than one encounter, which the search
			// then skips.
			boardsharing = new ArrayList<Set<Integer>>();
			for (int i = 0; i < runden; ++i)
			{
				Set<Integer> sharing = new HashSet<>();
				Set<Integer> boardsaetze = new HashSet<>();
				for (SchemaBegegnung b : begegnungen.get(i))
					if (!boardsaetze.add(b.getBoardsatz()))
						sharing.add(b.getBoardsatz());
				boardsharing.add(sharing);
			}
		}

		partner = new boolean[anzStarter + 1];
		boards = new boolean[movement.getMaxBoardsatz()];
		bumped = new boolean[anzStarter + 1];
		toBeBumped = new boolean[anzStarter + 1];
		for (int i = 0; i < anzStarter; ++i)
		{
			int aussetzen = 0;
			for (boolean[] einsatz : rundePaarEinsatz)
				if (!einsatz[i]) ++aussetzen;
			// Players the schema already sits out maxAussetzen times are never chosen; players
			// below minAussetzen are marked to be bumped.
			if (aussetzen >= maxAussetzen) bumped[i + 1] = true;
			else if (aussetzen < minAussetzen) toBeBumped[i + 1] = true;
		}

		if (!zusatzpaareAlsGegnerOderBumpsZulassen)
		{
			// Blocks every player numbered above the root movement's starter count from being
			// bumped or used as a partner.
			for (int nr = RoverIndividualAbteilungMovement.getRootMovement(movement).getAnzahlStarter(); ++nr < bumped.length;)
				partner[nr] = bumped[nr] = true;
		}

		subRoverIterator = new SubRoverIterator(0, true);
	}

	@Override
	public List<Integer> getNextElement()
	{
		if (subRoverIterator.hasNext())
		{
			List<Integer> result = subRoverIterator.next();
			Collections.reverse(result);
			return result;
		}

		return null;
	}
}
