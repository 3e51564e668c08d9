/*
 * Writes and reads the two kinds of scrambling under one Scrambling element. Table scrambling is
 * written as one Tisch element per table with nested Runde elements. Round scrambling is written
 * as attribute-only Tisch elements followed by Runde elements directly under the root. Reading
 * tells the two kinds apart only by those top-level Runde elements.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.movement.RundenScrambling;
import de.pelmetra.movement.Scrambling;
import de.pelmetra.movement.TischScrambling;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScramblingXMLFactory extends XMLFactory<Scrambling>
{
	public static final String ROOT = "Scrambling";
	public static final String TISCH = "Tisch";
	public static final String RUNDE = "Runde";
	public static final String NUMMER = "Nummer";
	
	public static void writeXML(XMLCodeGenerator cg, Scrambling scrambling) {
		cg.printlnTag(ROOT);
		if (scrambling instanceof TischScrambling) {
			for (Map.Entry<Integer, Set<Integer>> entry : ((TischScrambling) scrambling).getScrambleMap().entrySet()) {
				cg.printlnTag(TISCH, cg.attributes(NUMMER, entry.getKey().toString()));
				for (Integer runde : entry.getValue())
					cg.println(RUNDE, runde.toString());
				cg.printlnTagEnd(TISCH);
			}
		}
		else {
			for (Integer tisch : ((RundenScrambling) scrambling).getScrambleTische())
				cg.println(TISCH, cg.attributes(NUMMER, tisch.toString()), null);
			for (Integer runde : ((RundenScrambling) scrambling).getScrambleRunden())
				cg.println(RUNDE, runde.toString());
		}
		cg.printlnTagEnd(ROOT);
	}
	
	
	
	
	
	

	public ScramblingXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Scrambling getResult(StateMap stateMap, String text, Object parent) {
		@SuppressWarnings("unchecked")
		List<StateMap> tische = (List<StateMap>) stateMap.getState(TISCH);
		@SuppressWarnings("unchecked")
		List<Integer> runden = (List<Integer>) stateMap.getState(RUNDE);
		// Top-level Runde values select round scrambling. The Tisch elements then only add their
		// numbers, and any Runde nested inside them is ignored.
		if (runden != null && !runden.isEmpty()) {
			RundenScrambling scrambling = new RundenScrambling();
			for (int runde : runden)
				scrambling.setScrambleRunde(runde);
			if (tische != null) {
				for (StateMap tischMap : tische) {
					int tisch = (Integer) tischMap.getState(NUMMER);
					scrambling.setScrambleTisch(tisch);
				}
			}
			return scrambling;
		}
		else {
			TischScrambling scrambling = new TischScrambling();
			if (tische != null) {
				for (StateMap tischMap : tische) {
					int tisch = (Integer) tischMap.getState(NUMMER);
					@SuppressWarnings("unchecked")
					List<Integer> run = (List<Integer>) tischMap.getState(RUNDE);
					if (run == null)
						continue;
					for (int runde : run)
						scrambling.setScrambled(runde, tisch);
				}
			}
			return scrambling;
		}
	}

	@Override
	protected void init() {
		tagMulti(new StateMapXMLFactory(TISCH) {
			@Override
			public void init() {
				tagConvert(NUMMER, intConverter);
				tagConvertMulti(RUNDE, intConverter);
			}
		});
		// Runde is registered both inside Tisch and at the root, so getResult receives the nested
		// and top-level lists separately.
		tagConvertMulti(RUNDE, intConverter);
	}

}
