/*
 * Reads and writes the section form of an Expanded-Mitchell movement: the base class's start
 * output plus one Scramble element per scramble round. On reading, the repeated Scramble values
 * are collected into a list and passed with table count and rounds to the movement constructor.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.ExpandedMitchellMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Collections;
import java.util.List;

public class ExpandedMitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<ExpandedMitchellMovement> {
	
	public static final String ROOT = "Expanded-Mitchell-Abteilung";
	public static final String SCRAMBLE = "Scramble";

	public static void writeXML(XMLCodeGenerator cg, ExpandedMitchellMovement movement) {
		writeXML(cg, ROOT, movement);
	}

	/**
	 * Takes the root name so ExpandedMitchellMovementXMLFactory can write identical content under
	 * its own tag.
	 */
	public static void writeXML(XMLCodeGenerator cg, String root, ExpandedMitchellMovement movement) {
		writeRootStartXML(cg, root, movement);
		List<Integer> scramble = movement.getScrambleRunden();
		for (int round : scramble) {
			cg.println(SCRAMBLE, Integer.toString(round));
		}
		cg.printlnTagEnd(root);
	}

	public ExpandedMitchellAbteilungMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected ExpandedMitchellMovement createMovement(StateMap stateMap, int tischzahl, int runden) {
		@SuppressWarnings("unchecked")
		List<Integer> scramble = (List<Integer>)stateMap.getState(SCRAMBLE);
		// No Scramble element means no stored list, so an empty one stands in.
		if (scramble == null) {
			scramble = Collections.emptyList();
		}
		return new ExpandedMitchellMovement(tischzahl, runden, scramble);
	}

	@Override
	protected void init() {
		// Base registrations come first; Scramble is added on top of them.
		super.init();
		tagConvertMulti(SCRAMBLE, intConverter);
	}

}
