/*
 * Reads and writes a cyclic individual movement schema as XML: regular round count, start
 * positions, pair cycles, board-set cycles and an optional scrambling. writeXML emits these
 * children in that order through the shared generator. On reading, init registers a converter per
 * child tag, and the parsed values are stored in the StateMap under those tag names for getResult.
 * getResult turns each cycle list into a successor array indexed by number minus one, sized from
 * the largest number found in the cycles and start positions.
 */
package de.pelmetra.xml.movement.individual;

import de.pelmetra.movement.Belegung;
import de.pelmetra.movement.Scrambling;
import de.pelmetra.movement.individual.IndividualPositionen;
import de.pelmetra.movement.individual.ZyklischesIndividualMovementSchema;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.ScramblingXMLFactory;
import de.pelmetra.xml.movement.ZyklischesMovementSchemaXMLFactory;

import java.util.Collections;
import java.util.List;

public class ZyklischesIndividualMovementSchemaXMLFactory extends XMLFactory<ZyklischesIndividualMovementSchema> {

	public static final String _ROOT = "_ZyklischesIndividualMovementSchema";
	public static final String RUNDEN = "Runden";
	public static final String PAARZYKLUS = "Paarzyklus";
	public static final String BOARDSATZZYKLUS = "Boardsatzzyklus";
	
	public static void writeXML(XMLCodeGenerator cg, ZyklischesIndividualMovementSchema vorlage) {
		cg.println(RUNDEN, Integer.toString(vorlage.getRegulaereRundenzahl()));
		IndividualPositionenXMLFactory.writeXML(cg,vorlage.getStartpositionen());
		ZyklischesMovementSchemaXMLFactory.ZyklusConverter zyklusConverter = new ZyklischesMovementSchemaXMLFactory.ZyklusConverter();
		// Each cycle goes out as its own element, so several Paarzyklus or Boardsatzzyklus lines
		// may follow one another; a cycle whose converted text is empty is not written at all.
		for (List<Integer> paarzyklus : vorlage.getPaarzyklen()) {
			String z = zyklusConverter.convert(paarzyklus);
			if (!z.isEmpty()) {
				cg.println(PAARZYKLUS, zyklusConverter.convert(paarzyklus));
			}
		}
		for (List<Integer> boardsatzzyklus : vorlage.getBoardsatzzyklen()) {
			String z = zyklusConverter.convert(boardsatzzyklus);
			if (!z.isEmpty()) {
				cg.println(BOARDSATZZYKLUS, zyklusConverter.convert(boardsatzzyklus));
			}
		}
		// An empty scrambling produces no element, so on reading its state may be absent.
		Scrambling scrambling = vorlage.getScrambling();
		if (!scrambling.isEmpty()) {
			ScramblingXMLFactory.writeXML(cg, scrambling);
		}
	}

	public ZyklischesIndividualMovementSchemaXMLFactory() {
		super(_ROOT);
	}

	@Override
	protected ZyklischesIndividualMovementSchema getResult(StateMap stateMap, String text, Object parent) {
		IndividualPositionen startPositionen = (IndividualPositionen)stateMap.getState("Positionen");
		int regulaereRunden = (Integer)stateMap.getState(RUNDEN);
		// Becomes the length of paarNachfolger: the largest player number in any pair cycle or
		// start seat, so that index nr-1 stays in range for every number that is seen.
		int anzSpieler = 0;
		@SuppressWarnings("unchecked")
		List<List<Integer>> paarZyklen = (List<List<Integer>>)stateMap.getState(PAARZYKLUS);
		if (paarZyklen == null) {
			paarZyklen = Collections.emptyList();
		}
		for (List<Integer> zyklus : paarZyklen) {
			for (int nr : zyklus) {
				if (nr > anzSpieler) {
					anzSpieler = nr;
				}
			}
		}
		@SuppressWarnings("unchecked")
		List<List<Integer>> boardsatzZyklen = (List<List<Integer>>)stateMap.getState(BOARDSATZZYKLUS);
		if (boardsatzZyklen == null) {
			boardsatzZyklen = Collections.emptyList();
		}
		// Tables are numbered from 1 in getBelegung but stored from index 0, hence t-1.
		Belegung[] belegungen = new Belegung[startPositionen.getTische()];
		int maxBoardsatz = 0;
		for (int t = 1; t <= belegungen.length; t++) {
			Belegung belegung = startPositionen.getBelegung(t);
			belegungen[t-1] = belegung;
			Belegung b = belegung;
			anzSpieler = Math.max(anzSpieler, Individualturnier.nr1(b.nordSued));
			anzSpieler = Math.max(anzSpieler, Individualturnier.nr2(b.nordSued));
			anzSpieler = Math.max(anzSpieler, Individualturnier.nr1(b.ostWest));
			anzSpieler = Math.max(anzSpieler, Individualturnier.nr2(b.ostWest));
			maxBoardsatz = Math.max(maxBoardsatz, b.boardsatz);
		}
		// Numbers that appear in no cycle keep successor 0.
		int[] paarNachfolger = new int[anzSpieler];
		// Each number is linked to the next one in its cycle, and the last is linked back to the
		// first; for cycle [3,1,4] this sets successor of 3 to 1, of 1 to 4, and of 4 to 3.
		for (List<Integer> paarZyklus : paarZyklen) {
			Integer last = null;
			for (int i : paarZyklus) {
				if (last != null) {
					paarNachfolger[last-1] = i;
				}
				last = i;
			}
			paarNachfolger[last-1] = paarZyklus.get(0);
		}
		for (List<Integer> boardsatzZyklus : boardsatzZyklen) {
			for (int bs : boardsatzZyklus) {
				maxBoardsatz = Math.max(maxBoardsatz, bs);
			}
		}
		// Sized from the largest board set in the start positions or the cycles, for the same
		// indexing as paarNachfolger.
		int[] boardsatzNachfolger = new int[maxBoardsatz];
		for (List<Integer> boardsatzZyklus : boardsatzZyklen) {
			Integer last = null;
			for (int i : boardsatzZyklus) {
				if (last != null) {
					boardsatzNachfolger[last-1] = i;
				}
				last = i;
			}
			boardsatzNachfolger[last-1] = boardsatzZyklus.get(0);
		}
		Scrambling scrambling = (Scrambling)stateMap.getState("Scrambling");
		return new ZyklischesIndividualMovementSchema(regulaereRunden, startPositionen.getRunde(), belegungen, scrambling, paarNachfolger, boardsatzNachfolger);
	}

	@Override
	protected void init() {
		tag(new IndividualPositionenXMLFactory());
		tag(new ScramblingXMLFactory());
		// Multi converters collect every repeated cycle element into a list, which getResult reads
		// back as List<List<Integer>>.
		tagConvertMulti(PAARZYKLUS, new ZyklischesMovementSchemaXMLFactory.ZyklusConverter());
		tagConvertMulti(BOARDSATZZYKLUS, new ZyklischesMovementSchemaXMLFactory.ZyklusConverter());
		tagConvert(RUNDEN, intConverter);
	}

}
