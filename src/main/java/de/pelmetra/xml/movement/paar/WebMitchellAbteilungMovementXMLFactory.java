/*
 * Writes a web Mitchell movement as the shared root start from the base class, then one Scramble
 * element per scramble round, then the closing root tag. Reading collects all Scramble values into
 * a list and builds the movement from table count, regular rounds and that list.
 */
package de.pelmetra.xml.movement.paar;

import de.pelmetra.movement.paar.WebMitchellMovement;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.util.Collections;
import java.util.List;

public class WebMitchellAbteilungMovementXMLFactory extends PaarBegegnungAbteilungMovementXMLFactoryBase<WebMitchellMovement>
{
	//	Wurzelelement des XML:
	public static final String ROOT = "Web-Mitchell-Abteilung";
	
	//	Weiteres Tag:
	//	Scrambletabelle
	public static final String SCRAMBLE = "Scramble";
	
	public static void writeXML(XMLCodeGenerator cg, WebMitchellMovement movement)
	{
		writeXML(cg, ROOT, movement);
	}
	
	/**
	 * The root name is a parameter so that WebMitchellMovementXMLFactory can write the same
	 * content under Web-Mitchell. The start written by writeRootStartXML must be closed here with
	 * that same name.
	 */
	public static void writeXML(XMLCodeGenerator cg, String rootXML, WebMitchellMovement movement)
	{
		//	Root-Tag erzeugen:
		writeRootStartXML(cg, rootXML, movement);
		//	Scrambletabelle ausgeben:
		for(final int round : movement.getScrambleRounds())
			cg.println(SCRAMBLE, Integer.toString(round));
		//	Root-Tag beenden:
		cg.printlnTagEnd(rootXML);
	}
	
	public WebMitchellAbteilungMovementXMLFactory()
	{
		super(ROOT);
	}
	
	@Override
	protected WebMitchellMovement createMovement(StateMap stateMap, int tischzahl, int regulaereRunden)
	{
		@SuppressWarnings("unchecked")
		List<Integer> scramble = (List<Integer>)stateMap.getState(SCRAMBLE);
		// When no Scramble value was read, the state holds no list, so an empty list is passed
		// instead of null.
		if(scramble == null)
			scramble = Collections.emptyList();
		return new WebMitchellMovement(tischzahl, regulaereRunden, scramble);
	}

	/**
	 * The base class registrations come first; then Scramble values are converted to integers and
	 * gathered under one key.
	 */
	@Override
	protected void init()
	{
		//	Initialisierung der Basisklasse:
		super.init();
		//	Scrambletabelle einlesen:
		tagConvertMulti(SCRAMBLE, intConverter);
	}
}
