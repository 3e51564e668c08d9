/*
 * Reads and writes a two-session combined movement as table count, boards per round, and an
 * optional flag for dropping the first Mitchell round. The flag is written as an empty element and
 * read back as true only when that element is present.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.Combined2SessionMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class Combined2SessionMovementXMLFactory extends XMLFactory<Combined2SessionMovement> {

	public static final String ROOT = "Kombi-2-Durchgaenge";
	public static final String TISCHZAHL = "Tischzahl";
	public static final String BOARDS_PRO_RUNDE = "Boards-pro-Runde";
	public static final String STREICHE_ERSTE_MITCHELL_RUNDE = "Streiche-erste-Mitchell-Runde";
	
	static public void writeXML(XMLCodeGenerator cg, Combined2SessionMovement movement) {
		cg.printlnTag(ROOT);
		cg.println(TISCHZAHL,Integer.toString(movement.getTischzahl()));
		// The literal tag names here are identical to BOARDS_PRO_RUNDE and
		// STREICHE_ERSTE_MITCHELL_RUNDE, so the reader finds them.
		cg.println("Boards-pro-Runde",Integer.toString(movement.getBoardsProRunde()));
		if (movement.wirdErsteMitchellRundeGestrichen()) {
			cg.println(cg.tagged("Streiche-erste-Mitchell-Runde"));
		}
		cg.printlnTagEnd(ROOT);
	}
	
	public Combined2SessionMovementXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Combined2SessionMovement getResult(StateMap stateMap, String text, Object parent) {
		int tischzahl = (Integer)stateMap.getState(TISCHZAHL);
		int boardsProRunde = (Integer)stateMap.getState(BOARDS_PRO_RUNDE);
		// Only the presence of the tag counts; it has no text.
		boolean streicheErsteMitchellRunde = stateMap.containsKey(STREICHE_ERSTE_MITCHELL_RUNDE);
		return new Combined2SessionMovement(tischzahl, boardsProRunde, streicheErsteMitchellRunde);
	}

	@Override
	protected void init() {
		tagConvert(TISCHZAHL, intConverter);
		tagConvert(BOARDS_PRO_RUNDE, intConverter);
		tag(STREICHE_ERSTE_MITCHELL_RUNDE);
	}

}
