/*
 * Reads and writes a three-session combined movement as two integer elements, table count and
 * boards per round. init registers an int converter for each, and getResult builds the movement
 * from the two stored values.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.Combined3SessionMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class Combined3SessionMovementXMLFactory extends XMLFactory<Combined3SessionMovement> {
	
	public static final String ROOT = "Kombi-3-Durchgaenge";
	public static final String TISCHZAHL = "Tischzahl";
	public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";

	static public void writeXML(XMLCodeGenerator cg, Combined3SessionMovement movement) {
		cg.printlnTag(ROOT);
		cg.println(TISCHZAHL,Integer.toString(movement.getTischzahl()));
		// This literal matches BOARDS_PRO_RUNDE, which is the key getResult reads.
		cg.println("Boards-pro-Runde",Integer.toString(movement.getBoardsProRunde()));
		cg.printlnTagEnd(ROOT);
	}
	
	public Combined3SessionMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Combined3SessionMovement getResult(StateMap stateMap, String text, Object parent) {
		int tischzahl = (Integer)stateMap.getState(TISCHZAHL);
		int boardsProRunde = (Integer)stateMap.getState(BOARDS_PRO_RUNDE);
		return new Combined3SessionMovement(tischzahl, boardsProRunde);
	}

	@Override
	protected void init() {
		tagConvert(TISCHZAHL, intConverter);
		tagConvert(BOARDS_PRO_RUNDE, intConverter);
	}

}
