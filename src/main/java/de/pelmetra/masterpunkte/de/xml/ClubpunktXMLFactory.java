/*
 * Reads and writes a tournament's club-point settings: its category, its factor and whether it is
 * a final. writeXML adds these elements to a tournament that is being written, without opening a
 * root element of its own. On reading, getResult creates no new object. It updates the CPTurnier
 * already held by the parent Turnier and returns it, or returns null when the parent has no
 * MPTurnier or one of another kind.
 */
package de.pelmetra.masterpunkte.de.xml;

import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.masterpunkte.de.CPTurnier;
import de.pelmetra.masterpunkte.de.Clubpunkte;
import de.pelmetra.masterpunkte.de.Clubpunkte.Faktor;
import de.pelmetra.masterpunkte.de.Clubpunkte.Kategorie;
import de.pelmetra.masterpunkte.de.Clubpunkte.Wertigkeit;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class ClubpunktXMLFactory
extends XMLFactory<CPTurnier>
{
	public static final String ROOT = "_Clubpunkte";
	
	// und Attribute
	public static final String CPKATEGORIE = "Cp-Kategorie";
	public static final String CPFAKTOR = "Cp-Faktor";
	public static final String FINALTURNIER = "Finalturnier";

	
	public ClubpunktXMLFactory()
	{
		super(ROOT);
	}
	
	public static void writeXML(XMLCodeGenerator cg, CPTurnier cpturnier)
	{
	    Kategorie kategorie = cpturnier.getTurnierkategorie();
		cg.println(CPKATEGORIE, kategorie.getWertigkeit().toString());
		cg.println(CPFAKTOR, kategorie.getFaktor().getFaktorString());
		// The final-tournament marker is an empty tagged element that is present only for finals,
		// and getResult checks only whether its key exists.
		if (cpturnier.isFinalturnier())
		    cg.println(cg.tagged(FINALTURNIER));
	}
	
	@Override
	protected CPTurnier getResult(StateMap stateMap, String text, Object parent)
	{
		Turnier turnier = (Turnier) parent;
		// Only a CPTurnier is updated; an absent MPTurnier becomes null and fails the instanceof
		// test.
		MPTurnier mpTurnier = turnier.getMPTurnier().orElse(null);
		if (mpTurnier instanceof CPTurnier)
		{
		    Faktor faktor = (Faktor) stateMap.getState(CPFAKTOR);
		    Wertigkeit wertigkeit = (Wertigkeit) stateMap.getState(CPKATEGORIE);
	        mpTurnier.setTurnierkategorie(new Kategorie(wertigkeit, faktor));
		    ((CPTurnier)mpTurnier).setFinalturnier(stateMap.containsKey(FINALTURNIER));
		    return (CPTurnier)mpTurnier;
		}
		return null;
	}
	
	@Override
	protected void init()
	{
		creator("Turnier");
		tagConvert(CPFAKTOR, new Converter<Faktor>() {
            @Override
            public Faktor convert(String s)
            {
                Faktor faktor = Clubpunkte.getFaktor(s);
                // Factor text that Clubpunkte does not recognise falls back to OHNE.
                return faktor != null ? faktor : Faktor.OHNE;
            }
		});
        tagConvert(CPKATEGORIE, new Converter<Wertigkeit>() {
            @Override
            public Wertigkeit convert(String s)
            {
                Wertigkeit wertigkeit = Clubpunkte.getWertigkeit(s);
                return wertigkeit != null ? wertigkeit : Wertigkeit.BRONZE;
            }
        });
		tag(FINALTURNIER);
	}
}
