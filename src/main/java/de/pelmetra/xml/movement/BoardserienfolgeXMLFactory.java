/*
 * Writes an ordered sequence of board ranges as a root element with one Boardserie element per
 * range. It reads the sequence back by collecting those nested ranges into a Boardserienfolge. The
 * second writeXML lets a caller choose another root tag for the same content, but this factory
 * parses only the default root.
 */
package de.pelmetra.xml.movement;

import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class BoardserienfolgeXMLFactory extends XMLFactory<Boardserienfolge>
{

	public static final String ROOT = "Boardserienfolge";

	public static void writeXML(XMLCodeGenerator cg, Boardserienfolge boardserienfolge) {
		writeXML(cg, ROOT, boardserienfolge);
	}

	public static void writeXML(XMLCodeGenerator cg, String rootTag, Boardserienfolge boardserienfolge) {
		cg.printlnTag(rootTag);
		for (IntegerRange boardserie : boardserienfolge.getBoardserien())
			BoardserieXMLFactory.writeXML(cg, boardserie);
		cg.printlnTagEnd(rootTag);
	}

	public BoardserienfolgeXMLFactory() {
		super(ROOT);
	}

	@Override
	protected Boardserienfolge getResult(StateMap stateMap, String text, Object parent) {
		@SuppressWarnings("unchecked")
		List<IntegerRange> boardserien = (List<IntegerRange>) stateMap.getState("Boardserie");
		// With no Boardserie element the result is null instead of an empty sequence.
		if (boardserien == null || boardserien.isEmpty())
			return null;
		return new Boardserienfolge(boardserien);
	}

	@Override
	protected void init() {
		tagMulti(new BoardserieXMLFactory());
	}

}
