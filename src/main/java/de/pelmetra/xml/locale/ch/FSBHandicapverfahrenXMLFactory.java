/*
 * Writes and reads the per-player handicap list of a non-team tournament. writeXML flattens every
 * pair into its players, skips empty slots, and writes one handicap entry for each player. Reading
 * collects those entries as a list, switches the parent tournament to handicap mode, and stores
 * each handicap in the tournament's FSB handicap scheme.
 */
package de.pelmetra.xml.locale.ch;

import de.pelmetra.locale.ch.FSBHandicap;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Spieler;

import java.util.List;
import java.util.Objects;
import java.util.stream.StreamSupport;

public class FSBHandicapverfahrenXMLFactory extends XMLFactory<Handicapverfahren>
{

	public static final String ROOT = "FSB-Handicap";

	public static void writeXML(XMLCodeGenerator cg, NichtTeamTurnier turnier, FSBHandicap hcpverf) {
		cg.printlnTag(ROOT);
		turnier.getPaare()
				.stream()
				.flatMap(p -> StreamSupport.stream(p.spliterator(), false))
				.filter(Objects::nonNull)
				.forEach(spieler -> FSBHandicapXMLFactory.writeXML(cg, new Pair<>(spieler, hcpverf.getHandicap(spieler).orElse(null))));
		cg.printlnTagEnd(ROOT);
	}

	public FSBHandicapverfahrenXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Handicapverfahren getResult(StateMap stateMap, String text, Object parent) {
		// The entries arrive under the nested factory's root tag as a list, because init registers
		// that factory with tagMulti.
		@SuppressWarnings("unchecked")
		List<Pair<Spieler, Integer>> handicaps = (List<Pair<Spieler, Integer>>) stateMap.getState("Spieler-Handicap");
		if (handicaps == null) {
			return null;
		}

		// The parent is cast to NichtTeamTurnier; init names Paarturnier and Individualturnier as
		// the creators of this element.
		NichtTeamTurnier turnier = (NichtTeamTurnier) parent;
		// If the tournament rejects handicap mode, or its scheme is not an FSBHandicap afterwards,
		// every handicap read is dropped and null is returned.
		try {
			turnier.setHandicap(true);
		} catch (UnsupportedOperationException e) {
			return null;
		}
		Handicapverfahren handicapverfahren = turnier.getHandicapverfahren();
		if (!(handicapverfahren instanceof FSBHandicap)) {
			return null;
		}

		FSBHandicap fsbHandicap = (FSBHandicap) handicapverfahren;
		handicaps.forEach(p -> fsbHandicap.setHandicap(p.first(), p.second()));
		return fsbHandicap;
	}

	@Override
	protected void init() {
		creator("Paarturnier");
		creator("Individualturnier");
		tagMulti(new FSBHandicapXMLFactory());
	}
}
