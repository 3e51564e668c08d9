/*
 * Converts between one "Ausgeschieden" XML element and a pair of a pair number plus its dropout
 * info. writeXML puts the pair number and the round group and round of the first dropout into
 * attributes, then appends empty child tags only for the flags that are set. getResult rebuilds
 * the same pair from the values that init registers, so each name written must also be registered
 * there.
 */
package de.pelmetra.xml.turnier.nichtteam;

import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class AusgeschiedenesPaarXMLFactory extends XMLFactory<Pair<Integer, AusscheidenInfo>>
{
    public static final String ROOT = "Ausgeschieden";
    
    public static final String PAAR = "Paar";
    public static final String DURCHGANG = "Durchgang";
    public static final String RUNDE = "Runde";
    public static final String OHNE_WERTUNG = "Ohne-Wertung";
    public static final String WECHSEL = "Wechsel";
    
    public AusgeschiedenesPaarXMLFactory()
    {
        super(ROOT);
    }
    
    public static void writeXML(XMLCodeGenerator cg, Pair<Integer, AusscheidenInfo> ausfall)
    {
        String attributes = cg.attributes(PAAR, Integer.toString(ausfall.first()),
                DURCHGANG, Integer.toString(ausfall.second().ersteAusfallRunde().durchgang()),
                RUNDE, Integer.toString(ausfall.second().ersteAusfallRunde().runde()));
        // The content is the concatenation of the two optional flag tags, so it is an empty string
        // when neither flag is set.
        cg.println(ROOT, attributes, ((ausfall.second().ohneWertung()) ? cg.tagged(OHNE_WERTUNG) : "") +
                ((ausfall.second().klassenwechsel()) ? cg.tagged(WECHSEL) : ""));
    }
    
    @Override
    protected Pair<Integer, AusscheidenInfo> getResult(StateMap stateMap, String text, Object parent)
    {
        // All three numbers must be present, since unboxing a missing value from the state map
        // throws a NullPointerException.
        int paar = (Integer) stateMap.getState(PAAR);
        int durchgang = (Integer) stateMap.getState(DURCHGANG);
        int runde = (Integer) stateMap.getState(RUNDE);
        // A flag is true when its tag occurs at all; the tags carry no value.
        boolean ohneWertung = stateMap.containsKey(OHNE_WERTUNG);
        boolean klassenwechsel = stateMap.containsKey(WECHSEL);
        return new Pair<Integer, AusscheidenInfo>(paar, new AusscheidenInfo(new DurchgangRunde(durchgang,
                runde), ohneWertung, klassenwechsel));
    }

    @Override
    protected void init()
    {
        tagConvert(PAAR, intConverter);
        tagConvert(DURCHGANG, intConverter);
        tagConvert(RUNDE, intConverter);
        tag(OHNE_WERTUNG);
        tag(WECHSEL);
    }
}
