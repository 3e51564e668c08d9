/*
 * Maps a board range to an empty Boardserie element and back. The element's Ab-Board and Bis-Board
 * attributes hold the first and last board, and getResult reads them as ints into an IntegerRange.
 * For example, boards 1 to 4 are written with Ab-Board="1" and Bis-Board="4".
 */
package de.pelmetra.xml.movement;

import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class BoardserieXMLFactory extends XMLFactory<IntegerRange>
{
	public static final String ROOT = "Boardserie";
	public static final String AB_BOARD = "Ab-Board";
	public static final String BIS_BOARD = "Bis-Board";

	public static void writeXML(XMLCodeGenerator cg, IntegerRange boardserie) {
		cg.println(cg.tagged(ROOT,
				cg.attributes(
						AB_BOARD, Integer.toString(boardserie.first()), 
						BIS_BOARD, Integer.toString(boardserie.last())),
				""));
	}
	
	
	
	
	
	public BoardserieXMLFactory() {
		super(ROOT);
	}

	@Override
	protected IntegerRange getResult(StateMap stateMap, String text, Object parent) {
		// Both attributes are required here, since each value is unboxed to an int.
		int abBoard = stateMap.getState("Ab-Board");
		int bisBoard = stateMap.getState("Bis-Board");
		return new IntegerRange(abBoard, bisBoard);
	}

	
	@Override
	protected void init() {
		tagConvert("Ab-Board", intConverter);
		tagConvert("Bis-Board", intConverter);
	}


}
