/*
 * Provides the shared base for pair movements in which two pairs meet at a table. The movement's
 * axes determine the pair count and the default start numbers. The derived pair-number list is
 * cached until `reset()`. Queries over the encounters decide whether any pair plays both
 * North-South and East-West, and which tables keep a pair for every round. The static
 * `createMovementSchema` compresses a list of encounters into cyclic schema sections where the
 * encounters really repeat, and keeps the rest as explicit sections.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.AbstractBegegnungAbteilungMovement;
import de.pelmetra.movement.AbstractZyklischesMovementSchema;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.ExplizitesMovementSchema;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.TischScrambling;
import de.pelmetra.movement.ZyklischesMovementSchema;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

public abstract class PaarBegegnungAbteilungMovement extends AbstractBegegnungAbteilungMovement<SchemaBegegnung> implements PaarAbteilungMovement {
	private final PaarEinzelMovementFamilie<?, ?> pmf;
	private List<Integer> paarnummern;

	protected PaarBegegnungAbteilungMovement(PaarEinzelMovementFamilie<?, ?> pmf, int tische) {
		super(tische);
		this.pmf = pmf;
	}

	@Override
	public final PaarEinzelMovementFamilie<?, ?> getMovementFamilie() {
		return pmf;
	}

	@Override
	public final PaarBegegnungDurchgangMovement createDurchgangMovement() {
		return new PaarBegegnungDurchgangMovement(this);
	}

	@Override
	public int[] getAchsen() {
		// By default there is one axis holding two pairs per table, so 8 tables give 16 pairs.
		return new int[] {2*getTischzahl()};
	}

	@Override
	public final int getAnzahlStarter() {
		return getAnzahlPaare();
	}

	@Override
	public final int getAnzahlPaare() {
		int anz = 0;
		for (int achse : getAchsen()) {
			anz += achse;
		}
		return anz;
	}

	@Override
	protected void reset() {
		super.reset();
		paarnummern = null;
	}

	@Override
	public final List<Integer> getPaarnummern() {
		// The list is computed once and cached; `reset()` clears it so that it is rebuilt from the
		// current start numbers.
		if (paarnummern == null) {
			paarnummern = getStartnummern().stream()
					.filter(Objects::nonNull)
					.map(this::convert)
					.collect(Collectors.toCollection(ArrayList::new));
		}
		return paarnummern;
	}

	@Override
	protected List<Integer> getDefaultStartnummern() {
		List<Integer> paarnummern = new ArrayList<>();
		// Each axis is numbered in its own hundred; axes {5, 5} give 1–5 and 101–105.
		int offset = 1;
		for (int achse : getAchsen()) {
			for (int j = 0; j < achse; j++) {
				paarnummern.add(offset + j);
			}
			offset += 100;
		}
		return paarnummern;
	}

	/**
	 * Liefere den Namen des Movements zurück. Ist ein Howell-Movement eingestellt, als Movementnamen den Howell-Namen
	 * zu verwenden, wird für Howell-Movements dieser verwendet, sonst der der {@link PaarEinzelMovementFamilie}.
	 */
	@Override
	public String getName() {
		if (MovementPreferences.getHowellAlsMovementnamenVerwenden() && HowellMovementFamilie.getInstance().isHowellMovement(this)) {
			return HowellMovementFamilie.getInstance().getName();
		}
		return pmf.getName();
	}

	@Override
	public String toString() {
		return
			getName() + " " +
			"(" + getTischzahl() + " " + Movements.TABLES() + ", " + getRegulaereRundenzahl() + " " + Movements.ROUNDS() + ")";
	}

	@Override
	public final boolean isMitchellMode() {
		Set<Integer> nordSued = new HashSet<>();
		Set<Integer> ostWest = new HashSet<>();
		for (Begegnung b : getBegegnungen()) {
			// Fails as soon as a pair number occurs on both sides: the first operand catches a
			// North-South pair already seen as East-West, and the second catches the reverse.
			if (nordSued.add(b.getNordSued()) && ostWest.contains(b.getNordSued())
					|| ostWest.add(b.getOstWest()) && nordSued.contains(b.getOstWest())) {
				return false;
			}
		}
		return true;
	}

	public Set<Integer> getStationaereTische() {
		Map<Integer, Integer> paarNrTischMap = new HashMap<>();
		for (Begegnung b : getBegegnungen()) {
			int ns = b.getNordSued();
			int ow = b.getOstWest();
			int t = b.getTisch();
			// Each pair maps to the one table it has played at so far, or to -1 once it has been
			// seen at two different tables.
			Integer nsStationaer = paarNrTischMap.get(ns);
			Integer owStationaer = paarNrTischMap.get(ow);
			if (nsStationaer == null) {
				paarNrTischMap.put(ns, t);
			} else if (nsStationaer != t) {
				paarNrTischMap.put(ns, -1);
			}
			if (owStationaer == null) {
				paarNrTischMap.put(ow, t);
			} else if (owStationaer != t) {
				paarNrTischMap.put(ow, -1);
			}
		}
		//gib alle Tische zurück, die wenigstens ein Paar stationär haben
		Set<Integer> stationaereTische = new HashSet<>(paarNrTischMap.values());
		stationaereTische.remove(-1);
		return stationaereTische;
	}


	@Override
	protected SchemaBegegnung createSchemaBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		return new SchemaBegegnung(runde, tisch, nordSued, ostWest, boardsatz);
	}

	@Override
	public PaarBegegnungAbteilungMovement clone() {
		return (PaarBegegnungAbteilungMovement) super.clone();
	}

	/**
	 * Erzeugt aus den Begegnungen ein {@link MovementSchema}. Zyklische Abschnitte werden als
	 * {@link ZyklischesMovementSchema} abgebildet, der Rest explizit.
	 */
	public static MovementSchema createMovementSchema(Collection<SchemaBegegnung> beg) {
		if (beg == null || beg.isEmpty()) {
			throw new IllegalArgumentException();
		}

		List<SchemaBegegnung> begegnungen = new ArrayList<>(beg);
		// The round of the last sorted encounter is taken as the round count, and the
		// first-encounter index per round relies on rounds ascending in this order.
		Collections.sort(begegnungen);
		//[Paar-NR] -> tischfolge (für jede Runde der Tisch, an dem das Paar spielt)
		Map<Integer, int[]> paarTischfolgeMap = new TreeMap<>();
		//Tisch -> Boardsatzzahl (für jede Runde)
		Map<Integer, int[]> tischBoardsatzfolgeMap = new TreeMap<>();
		int maxBoardsatz = 0;
		int runden = begegnungen.get(begegnungen.size()-1).getRunde();
		//für jede Runde Index der ersten Begegnung
		int[] begegnungRundenIndex = new int[runden];
		{
			int index = 0;
			int aktRIndex = -1;
			for (SchemaBegegnung b : begegnungen) {
				int rIndex = b.getRunde() - 1;
				// Records where each round starts in the sorted list, so a range of rounds can
				// later be cut out with `subList`.
				if (rIndex > aktRIndex) {
					aktRIndex = rIndex;
					begegnungRundenIndex[rIndex] = index;
				}
				index++;
				int t = b.getTisch();
				int bs = b.getBoardsatz();
				int[] boardsatzfolge = tischBoardsatzfolgeMap.get(t);
				if (boardsatzfolge == null) {
					boardsatzfolge = new int[runden];
					tischBoardsatzfolgeMap.put(t, boardsatzfolge);
				}
				// Arrays are indexed by round minus one; each pair's entry holds the table it
				// plays at in that round.
				boardsatzfolge[rIndex] = bs;
				maxBoardsatz = Math.max(maxBoardsatz, bs);
				int[] tischfolge = paarTischfolgeMap.get(b.getNordSued());
				if (tischfolge == null) {
					tischfolge = new int[runden];
					paarTischfolgeMap.put(b.getNordSued(), tischfolge);
				}
				tischfolge[rIndex] = t;
				tischfolge = paarTischfolgeMap.get(b.getOstWest());
				if (tischfolge == null) {
					tischfolge = new int[runden];
					paarTischfolgeMap.put(b.getOstWest(), tischfolge);
				}
				tischfolge[rIndex] = t;
			}
		}
		List<Triple<Integer, Integer, Pair<int[], int[]>>> zyklen = AbstractZyklischesMovementSchema.getZyklen(runden, maxBoardsatz, paarTischfolgeMap, tischBoardsatzfolgeMap);
		List<ZyklischesMovementSchema> zyklenSchemata = new ArrayList<>();
		outer:
		for (Iterator<Triple<Integer, Integer, Pair<int[], int[]>>> zyklenIter = zyklen.iterator(); zyklenIter.hasNext();) {
			Triple<Integer, Integer, Pair<int[], int[]>> zyklus = zyklenIter.next();
			int abRunde = zyklus.first();
			int bisRunde = zyklus.second();
			int[] paarNachfolger = zyklus.third().first();
			int[] boardsatzNachfolger = zyklus.third().second();
			// Covers the encounters from the cycle's first round through its last; when the cycle
			// ends in the final round, the range runs to the end of the list.
			List<SchemaBegegnung> zyklusBegegnungen = begegnungen.subList(begegnungRundenIndex[abRunde-1], bisRunde < runden ? begegnungRundenIndex[bisRunde] : begegnungen.size());
			int tische = tischBoardsatzfolgeMap.size();
			Belegung[] startBelegungen = new Belegung[tische];
			TischScrambling scrambling = new TischScrambling();
			for (Iterator<SchemaBegegnung> iter = zyklusBegegnungen.iterator(); iter.hasNext();) {
				SchemaBegegnung b = iter.next();
				// Only the cycle's first round fills the start assignment of each table.
				if (b.getRunde() > abRunde) {
					break;
				}
				startBelegungen[b.getTisch()-1] = new Belegung(b.getNordSued(), b.getOstWest(), b.getBoardsatz());
			}

			ZyklischesMovementSchema zm = new ZyklischesMovementSchema(bisRunde, abRunde, startBelegungen, scrambling, paarNachfolger, boardsatzNachfolger);
			//passen die Begegnungen an allen Stellen des Zyklus zusammen?
			List<? extends SchemaBegegnung> begegnungen2 = zm.getBegegnungen();
			// A count mismatch abandons cycle detection entirely and returns one explicit schema
			// for all encounters.
			if (zyklusBegegnungen.size() != begegnungen2.size()) {
				//Anzahl passt nicht: explizites Schema verwenden
				return new ExplizitesMovementSchema(begegnungen);
			}
			Iterator<? extends SchemaBegegnung> iter2 = begegnungen2.iterator();
			for (Iterator<SchemaBegegnung> iter = zyklusBegegnungen.iterator(); iter.hasNext();) {
				SchemaBegegnung b1 = iter.next();
				SchemaBegegnung b2 = iter2.next();
				if (!b1.equals(b2)) {
					// An encounter whose North-South and East-West pairs are exchanged still fits
					// the cycle and is recorded as scrambled at that round and table; any other
					// difference drops this cycle.
					if (b1.getNordSued() == b2.getOstWest() && b1.getOstWest() == b2.getNordSued()) {
						scrambling.setScrambled(b2.getRunde(), b2.getTisch());
					} else {
						//Begegnung ist im Zyklus nicht enthalten, d.h. wir müssen diesen Zyklus verwerfen
						zyklenIter.remove();
						continue outer;
					}
				}
			}
			//Schema mit dem ermittelten Scrambling neu erzeugen
			zm = new ZyklischesMovementSchema(bisRunde, abRunde, startBelegungen, scrambling.norm(), paarNachfolger, boardsatzNachfolger);
			zyklenSchemata.add(zm);
		}
		if (zyklen.isEmpty()) {
			return new ExplizitesMovementSchema(begegnungen);
		}

		List<MovementSchema> schemata = new ArrayList<>();
		int runde = 0;
		Iterator<ZyklischesMovementSchema> zyklenSchemataIter = zyklenSchemata.iterator();
		// Fills each gap before a cycle with an explicit section; for 10 rounds with a cycle over
		// rounds 3–8, the result is explicit 1–2, the cycle, then explicit 9–10.
		for (Triple<Integer, Integer, Pair<int[], int[]>> zyklus : zyklen) {
			int abRunde = zyklus.first();
			if (abRunde > runde+1) {
				schemata.add(new ExplizitesMovementSchema(begegnungen.subList(begegnungRundenIndex[runde], begegnungRundenIndex[abRunde-1])));
			}
			schemata.add(zyklenSchemataIter.next());
			runde = zyklus.second();
		}
		if (runde < runden) {
			schemata.add(new ExplizitesMovementSchema(begegnungen.subList(begegnungRundenIndex[runde], begegnungen.size())));
		}
		// When a single section covers everything, it is returned directly instead of being
		// wrapped in a combination.
		if (schemata.size() == 1) {
			return schemata.get(0);
		}
		return new KombinationsMovementSchema(schemata);
	}
}
