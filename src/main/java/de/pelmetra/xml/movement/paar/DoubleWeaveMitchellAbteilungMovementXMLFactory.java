/*
 * Reads and writes the section form of a Double-Weave-Mitchell movement. Besides what the base
 * class writes and parses, it handles a list of scramble rounds, one Scramble element per round.
 * createMovement receives table count and rounds from the base and adds the collected scramble
 * list.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.DoubleWeaveMitchellMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Collections;
import java.util.List;

public class DoubleWeaveMitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<DoubleWeaveMitchellMovement> {
	
	public static final String ROOT = "Double-Weave-Mitchell-Abteilung";
	public static final String SCRAMBLE = "Scramble";

	public static void writeXML(XMLCodeGenerator cg, DoubleWeaveMitchellMovement movement) {
		writeXML(cg, ROOT, movement);
	}

	/**
	 * The root is a parameter so the top-level Double-Weave-Mitchell factory can reuse this output
	 * under its own tag.
	 */
	public static void writeXML(XMLCodeGenerator cg, String root, DoubleWeaveMitchellMovement movement) {
		writeRootStartXML(cg, root, movement);
		List<Integer> scramble = movement.getScrambleRounds();
		for (int round : scramble) {
			cg.println(SCRAMBLE, Integer.toString(round));
		}
		cg.printlnTagEnd(root);
	}

	public DoubleWeaveMitchellAbteilungMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected DoubleWeaveMitchellMovement createMovement(StateMap stateMap, int tischzahl, int runden) {
		@SuppressWarnings("unchecked")
		List<Integer> scramble = (List<Integer>)stateMap.getState(SCRAMBLE);
		// Without any Scramble element there is no list state, so an empty list is used.
		if (scramble == null) {
			scramble = Collections.emptyList();
		}
		return new DoubleWeaveMitchellMovement(tischzahl, runden, scramble);
	}

	@Override
	protected void init() {
		// Keeps the base class's tag registrations before adding Scramble.
		super.init();
		tagConvertMulti(SCRAMBLE, intConverter);
	}

}
