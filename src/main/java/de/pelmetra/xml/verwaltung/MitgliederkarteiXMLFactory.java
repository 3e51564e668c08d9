/*
 * Writes the member card index as a Mitgliederkartei element containing, in order: club,
 * free-field definitions, table columns, and then all members. Reading rebuilds the club, field
 * definitions and columns here. Member elements are handed to MitgliedXMLFactory, which receives
 * this card index as parent.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * MitgliederkarteiXMLFactory
 * XML-Lesen und Schreiben der Mitgliederdatenbank
 */
public class MitgliederkarteiXMLFactory extends XMLFactory<Mitgliederkartei>
{
	public static final String ROOT = "Mitgliederkartei";

	public static final String CLUB = "Club";

	public static final String TABELLENSPALTE = "Tabellenspalte";


	public static void writeXML(XMLCodeGenerator cg, Mitgliederkartei kartei)
	{
		cg.printlnTag(ROOT);

		cg.println(CLUB, kartei.getClub());

		Map<String, FreifeldTyp> freieFelder = kartei.getFreieFelder();
		for (Map.Entry<String, FreifeldTyp> entry: freieFelder.entrySet())
		{
			String name = entry.getKey();
			FreifeldTyp typ = entry.getValue();
			// A definition stores the type's enum name as text; getResult turns it back with
			// FreifeldTyp.valueOf.
			FreiesFeldXMLFactory.writeXML(cg, name, typ.name());
		}

		for (String feldname: kartei.getTabellenspalten())
			cg.println(TABELLENSPALTE, feldname);

        // Members are sorted on a copy, using Mitglied's natural ordering, so the order in the
        // file is stable and the card index's own collection is left unchanged.
        List<Mitglied> mitglieder = new ArrayList<>(kartei.getMitglieder());
		Collections.sort(mitglieder);

		for (Mitglied m: mitglieder)
			MitgliedXMLFactory.writeXML(cg, kartei, m);

		cg.printlnTagEnd(ROOT);
	}


	public MitgliederkarteiXMLFactory()
	{
		super(ROOT);
	}


	@Override
	protected Mitgliederkartei getResult(StateMap stateMap, String text, Object parent)
	{
		Mitgliederkartei kartei = new Mitgliederkartei();

		String club = stateMap.getState(CLUB);
		kartei.setClub(club);

		List<Pair<String, String>> freieFelder = stateMap.getState(FreiesFeldXMLFactory.ROOT);
		if (freieFelder != null)
			for (Pair<String, String> p: freieFelder)
			{
				FreifeldTyp typ = FreifeldTyp.valueOf(p.second());
				kartei.addFreiesFeld(p.first(), typ);
			}

		// TABELLENSPALTE is registered as multi, so its state is a list of column names, or null
		// when the file has none; in that case the card index's columns are not set.
		List<String> tabellenspalten = stateMap.getState(TABELLENSPALTE);
		if (tabellenspalten != null)
			kartei.setTabellenspalten(tabellenspalten);

		return kartei;
	}


	@Override
	protected void init()
	{
		tagMulti(TABELLENSPALTE);
		tag(CLUB);

		tagMulti(new FreiesFeldXMLFactory());

		// Members are registered separately as delayed multi elements. Each one needs the
		// free-field types that this card index provides.
		tagDelayedMulti(new MitgliedXMLFactory());
	}
}
