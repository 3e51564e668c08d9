/*
 * Base for section movements of individual tournaments built from explicit encounters, each with
 * four seats N, S, E and W. A combined N/S or E/W number is split into its two player numbers with
 * Individualturnier.nr1 and nr2, and joined again with paarNr. The instance caches its mapped
 * participant numbers until reset. The static createMovementSchema turns a list of encounters into
 * the most compact schema it can verify: cyclic parts where a generated cycle reproduces the
 * encounters exactly, or with N/S and E/W swapped, and explicit parts everywhere else.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.movement.AbstractBegegnungAbteilungMovement;
import de.pelmetra.movement.AbstractZyklischesMovementSchema;
import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.ExplizitesIndividualMovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.TischScrambling;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

public abstract class IndividualBegegnungAbteilungMovement extends AbstractBegegnungAbteilungMovement<SchemaIndividualBegegnung>
	implements IndividualAbteilungMovement {

	private final IndividualEinzelMovementFamilie<?,?> pmf;

	/**
	 * Lazily filled cache for getPaarnummern; reset sets it back to null so that the next call
	 * rebuilds it.
	 */
	private List<Integer> paarnummern;

	private final int anzSpieler;

	protected IndividualBegegnungAbteilungMovement(IndividualEinzelMovementFamilie<?,?> pmf, int anzSpieler) {
		// Four players fill one encounter, so the superclass receives a quarter of the player
		// count, truncated by integer division: 16 gives 4, and 18 also gives 4.
		super(anzSpieler/4);
		this.anzSpieler = anzSpieler;
		this.pmf = pmf;
	}

	@Override
	public final IndividualEinzelMovementFamilie<?,?> getMovementFamilie() {
		return pmf;
	}

	@Override
	public final IndividualBegegnungDurchgangMovement createDurchgangMovement() {
		return new IndividualBegegnungDurchgangMovement(this);
	}

	@Override
	public final int getAnzahlStarter() {
		return anzSpieler;
	}

	@Override
	protected void reset() {
		super.reset();
		paarnummern = null;
	}

	@Override
	public final List<Integer> getPaarnummern() {
		if (paarnummern == null) {
			// Start numbers that are null are skipped, so the list can be shorter than
			// getAnzahlStarter.
			paarnummern = getStartnummern().stream().filter(Objects::nonNull).map(this::convert).collect(Collectors.toCollection(ArrayList::new));
		}
		return paarnummern;
	}

	@Override
	protected Integer getPaarnummer(int rawNr) {
		Integer nr1 = super.getPaarnummer(Individualturnier.nr1(rawNr));
		if (nr1 == null) {
			return null;
		}
		Integer nr2 = super.getPaarnummer(Individualturnier.nr2(rawNr));
		if (nr2 == null) {
			return null;
		}
		return Individualturnier.paarNr(nr1, nr2);
	}

	@Override
	protected List<Integer> getDefaultStartnummern() {
		List<Integer> paarnummern = new ArrayList<>();
		for (int i=1; i<=getAnzahlStarter(); i++) {
			paarnummern.add(i);
		}
		return paarnummern;
	}

	@Override
	protected SchemaIndividualBegegnung createSchemaBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		return new SchemaIndividualBegegnung(runde, tisch, Individualturnier.nr1(nordSued), Individualturnier.nr2(nordSued), Individualturnier.nr1(ostWest), Individualturnier.nr2(ostWest), boardsatz);
	}

	protected void add(int runde, int tisch, int nord, int sued, int ost, int west, int boardsatz) {
		add(new SchemaIndividualBegegnung(runde, tisch, nord, sued, ost, west, boardsatz));
	}

	@Override
	public String getName() {
		return pmf.getName();
	}

	@Override
	public String toString() {
		return getName()+" ("+getAnzahlStarter()+" "+Players.PLAYERS()+", "+getRegulaereRundenzahl()+" "+Movements.ROUNDS()+")";
	}

	@Override
	public IndividualBegegnungAbteilungMovement clone() {
		return (IndividualBegegnungAbteilungMovement) super.clone();
	}

	public static IndividualMovementSchema createMovementSchema(Collection<? extends SchemaIndividualBegegnung> beg) {

		// An empty input is rejected, because the number of rounds is read from the last
		// encounter.
		if (beg == null || beg.isEmpty()) {
			throw new IllegalArgumentException();
		}

		List<SchemaIndividualBegegnung> begegnungen = new ArrayList<>(beg);
		// The bookkeeping below relies on this order grouping the encounters by ascending round,
		// with the highest round last.
		Collections.sort(begegnungen);

		// Keyed by player: the table played at in each round, at index round-1. The second map is
		// keyed by table: the board set used in each round.
		Map<Integer,int[]> paarTischfolgeMap = new TreeMap<>();
		Map<Integer,int[]> tischBoardsatzfolgeMap = new TreeMap<>();
		int maxBoardsatz = 0;

		int runden = begegnungen.get(begegnungen.size()-1).getRunde();

		// For each zero-based round, the index in the sorted list of its first encounter. It is
		// used to cut the list into round ranges with subList.
		int[] begegnungRundenIndex = new int[runden];

		int index = 0;
		int aktRIndex = -1;
		for (SchemaIndividualBegegnung b:begegnungen) {
			int rIndex = b.getRunde()-1;
			// The first encounter of a new round records where that round starts.
			if (rIndex > aktRIndex) {
				aktRIndex = rIndex;
				begegnungRundenIndex[rIndex] = index;
			}
			index++;

			int t = b.getTisch();
			int bs = b.getBoardsatz();

			int[] boardsatzfolge = tischBoardsatzfolgeMap.get(t);
			if (boardsatzfolge==null) {
				boardsatzfolge = new int[runden];
				tischBoardsatzfolgeMap.put(t, boardsatzfolge);
			}
			boardsatzfolge[rIndex] = bs;

			maxBoardsatz = Math.max(maxBoardsatz, bs);

			// All four seats are recorded, so each player's table sequence is complete for the
			// rounds they play.
			int[] tischfolge = paarTischfolgeMap.get(b.getNord());
			if (tischfolge==null) {
				tischfolge = new int[runden];
				paarTischfolgeMap.put(b.getNord(), tischfolge);
			}
			tischfolge[rIndex] = t;
			tischfolge = paarTischfolgeMap.get(b.getSued());
			if (tischfolge==null) {
				tischfolge = new int[runden];
				paarTischfolgeMap.put(b.getSued(), tischfolge);
			}
			tischfolge[rIndex] = t;
			tischfolge = paarTischfolgeMap.get(b.getOst());
			if (tischfolge==null) {
				tischfolge = new int[runden];
				paarTischfolgeMap.put(b.getOst(), tischfolge);
			}
			tischfolge[rIndex] = t;
			tischfolge = paarTischfolgeMap.get(b.getWest());
			if (tischfolge==null) {
				tischfolge = new int[runden];
				paarTischfolgeMap.put(b.getWest(), tischfolge);
			}
			tischfolge[rIndex] = t;
		}

		// Each result is (first round, last round, (player successors, board set successors)) for
		// a candidate cycle.
		List<Triple<Integer,Integer,Pair<int[],int[]>>> zyklen = AbstractZyklischesMovementSchema.getZyklen(runden, maxBoardsatz, paarTischfolgeMap, tischBoardsatzfolgeMap);

		List<ZyklischesIndividualMovementSchema> zyklenSchemata = new ArrayList<>();
		Iterator<Triple<Integer,Integer,Pair<int[],int[]>>> zyklenIter = zyklen.iterator();
		zyklenIter: while (zyklenIter.hasNext()) {
			Triple<Integer,Integer,Pair<int[],int[]>> zyklus = zyklenIter.next();

			int abRunde = zyklus.first();
			int bisRunde = zyklus.second();
			int[] paarNachfolger = zyklus.third().first();
			int[] boardsatzNachfolger = zyklus.third().second();

			// bisRunde is 1-based, so begegnungRundenIndex[bisRunde] is the start of the following
			// round. After the last round, the slice runs to the end of the list.
			List<SchemaIndividualBegegnung> zyklusBegegnungen = begegnungen.subList(begegnungRundenIndex[abRunde-1], bisRunde < runden ? begegnungRundenIndex[bisRunde] : begegnungen.size());

			// Counts distinct table numbers; startBelegungen is indexed by table-1, so the tables
			// must be numbered 1 to tische.
			int tische = tischBoardsatzfolgeMap.size();

			Belegung[] startBelegungen = new Belegung[tische];

			TischScrambling scrambling = new TischScrambling();

			Iterator<SchemaIndividualBegegnung> iter = zyklusBegegnungen.iterator();
			// Only the encounters of the cycle's first round seed the start occupations.
			while (iter.hasNext()) {
				SchemaIndividualBegegnung b = iter.next();
				if (b.getRunde() > abRunde) {
					break;
				}
				startBelegungen[b.getTisch()-1] = new Belegung(b.getNordSued(), b.getOstWest(), b.getBoardsatz());
			}

			// The scrambling object passed here is still empty; the check below fills it.
			ZyklischesIndividualMovementSchema zm = new ZyklischesIndividualMovementSchema(bisRunde, abRunde, startBelegungen, scrambling, paarNachfolger, boardsatzNachfolger);

			List<? extends SchemaBegegnung> begegnungen2 = zm.getBegegnungen();
			if (zyklusBegegnungen.size() != begegnungen2.size()) {
				// A length mismatch gives up on all compression and returns the whole movement as
				// one explicit schema.
				return new ExplizitesIndividualMovementSchema(begegnungen);
			}

			iter = zyklusBegegnungen.iterator();
			Iterator<? extends SchemaBegegnung> iter2 = begegnungen2.iterator();
			while (iter.hasNext()) {
				SchemaBegegnung b1 = iter.next();
				SchemaBegegnung b2 = iter2.next();
				if (!b1.equals(b2)) {
					// A difference that is only a swap of N/S with E/W is accepted and recorded as
					// scrambled for that round and table. Any other difference drops the cycle
					// from zyklen, so zyklen stays aligned with zyklenSchemata.
					if (b1.getNordSued()==b2.getOstWest() && b1.getOstWest()==b2.getNordSued()) {
						scrambling.setScrambled(b2.getRunde(), b2.getTisch());
					} else {
						zyklenIter.remove();
						continue zyklenIter;
					}
				}
			}

			// Rebuilt with the normalised scrambling, so the schema reproduces the swapped
			// seatings.
			zm = new ZyklischesIndividualMovementSchema(bisRunde, abRunde, startBelegungen, scrambling.norm(), paarNachfolger, boardsatzNachfolger);

			zyklenSchemata.add(zm);
		}

		// True only when every candidate cycle was dropped.
		if (zyklen.isEmpty()) {

			return new ExplizitesIndividualMovementSchema(begegnungen);
		}

		List<IndividualMovementSchema> schemata = new ArrayList<>();

		// Last round already covered; 0 before the first segment.
		int runde = 0;

		Iterator<ZyklischesIndividualMovementSchema> zyklenSchemataIter = zyklenSchemata.iterator();
		for (Triple<Integer,Integer,Pair<int[],int[]>> zyklus:zyklen) {
			int abRunde = zyklus.first();

			// Gaps between cycles become explicit segments. Example with 10 rounds and one cycle
			// over rounds 3–8: rounds 1–2 become explicit, then the cycle follows, then rounds
			// 9–10 become explicit below.
			if (abRunde > runde + 1) {
				schemata.add(new ExplizitesIndividualMovementSchema(begegnungen.subList(begegnungRundenIndex[runde], begegnungRundenIndex[abRunde-1])));
			}
			schemata.add(zyklenSchemataIter.next());
			runde = zyklus.second();
		}

		if (runde < runden) {
			schemata.add(new ExplizitesIndividualMovementSchema(begegnungen.subList(begegnungRundenIndex[runde], begegnungen.size())));
		}

		// A single segment is returned on its own instead of being wrapped in a combination.
		if (schemata.size() == 1) {
			return schemata.get(0);
		} else {
			return new KombinationsIndividualMovementSchema(schemata);
		}
	}

}
