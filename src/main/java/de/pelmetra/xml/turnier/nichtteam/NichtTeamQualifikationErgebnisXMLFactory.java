/*
 * Maps one qualification result of a pair to a single "Q" element whose four values are all
 * attributes. It has no content, and the result is returned as a pair keyed by pair number for the
 * enclosing qualification factory to assign.
 */
package de.pelmetra.xml.turnier.nichtteam;

import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class NichtTeamQualifikationErgebnisXMLFactory extends XMLFactory<Pair<Integer,
        NichtTeamQualifikation.Ergebnis>>
{
    public static final String ROOT = "Q";
    
    public static final String PAARNUMMER = "Paarnummer";
    public static final String PUNKTE = "Punkte";
    public static final String ANSCHRIFTEN = "Anschriften";
    public static final String BOARDS = "Boards";
    
    public NichtTeamQualifikationErgebnisXMLFactory()
    {
        super(ROOT);
    }
    
    public static void writeXML(XMLCodeGenerator cg, int paarNummer, NichtTeamQualifikation.Ergebnis erg)
    {
        // The "Boards" attribute carries anzahlWertungen and "Anschriften" carries
        // anzahlAnschriften, so the names differ from the fields.
        cg.println(ROOT, cg.attributes(
                PAARNUMMER, Integer.toString(paarNummer),
                PUNKTE, erg.punkte.toString(),
                ANSCHRIFTEN, Integer.toString(erg.anzahlAnschriften),
                BOARDS, Integer.toString(erg.anzahlWertungen)), null);
    }
    
    @Override
    protected Pair<Integer, NichtTeamQualifikation.Ergebnis> getResult(StateMap stateMap, String text,
            Object parent)
    {
        int paarNummer = (Integer) stateMap.getState(PAARNUMMER);
        // The score is written with FixedDecimal.toString and read back with
        // fixedDecimalConverter, so both must use the same text form.
        FixedDecimal punkte = (FixedDecimal) stateMap.getState(PUNKTE);
        // Each integer value must be present, or unboxing the missing value throws.
        int anschriften = (Integer) stateMap.getState(ANSCHRIFTEN);
        int boards = (Integer) stateMap.getState(BOARDS);
        
        return new Pair<Integer, NichtTeamQualifikation.Ergebnis>(paarNummer,
                new NichtTeamQualifikation.Ergebnis(punkte, anschriften, boards));
    }

    @Override
    protected void init()
    {
        tagConvert(PAARNUMMER, intConverter);
        tagConvert(PUNKTE, fixedDecimalConverter);
        tagConvert(ANSCHRIFTEN, intConverter);
        tagConvert(BOARDS, intConverter);
    }
}
