/*
 * Writes and reads one registration of a pair tournament. Each registration holds an optional
 * group assignment, the participant and an optional remark. When the assignment is complete only
 * group name and number are written, and the participant is omitted because it can be looked up
 * from the group. Reading reverses this and registers the result on the parent tournament as a
 * side effect, so getResult returns null.
 */
package de.pelmetra.xml.turnier.paar;

import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.PaarXMLFactory;

public class PaarAnmeldungXMLFactory extends XMLFactory<Void>
{
    public static final String ROOT = "Anmeldung";
    
    public static final String PAARNUMMER = "Paarnummer";
    public static final String GRUPPE = "Gruppe";
    public static final String ANMERKUNG = "Anmerkung";
    
    public PaarAnmeldungXMLFactory()
    {
        super(ROOT);
    }
    
    public static void writeXML(XMLCodeGenerator cg, Anmeldung<PaarturnierGruppe, Paar> anmeldung)
    {
        Zuordnung<PaarturnierGruppe> z = anmeldung.getZuordnung();
        if (z != null)
        {
            String attributes = cg.attributes(GRUPPE, z.gruppe().getName());
            // The number is optional, so a registration may name a group without a pair number.
            if (z.nummer() != null)
                attributes = cg.attributes(attributes, PAARNUMMER, Integer.toString(z.nummer()));
            cg.printlnTag(ROOT, attributes);
        }
        else cg.printlnTag(ROOT);
        
        // The participant is written whenever it cannot be recovered from a complete assignment.
        if (z == null || !z.isComplete()) PaarXMLFactory.writeXML(cg, anmeldung.getTeilnehmer());
        // Remarks that are null or only whitespace are not written.
        if (!Utilities.isEmptyTrimString(anmeldung.getAnmerkung()))
            cg.println(ANMERKUNG, anmeldung.getAnmerkung());
        
        cg.printlnTagEnd(ROOT);
    }

    @Override
    protected Void getResult(StateMap stateMap, String text, Object parent)
    {
        Paarturnier turnier = (Paarturnier) parent;
        Integer paarnummer = (Integer) stateMap.getState(PAARNUMMER);
        String gruppenName = (String) stateMap.getState(GRUPPE);
        Zuordnung<PaarturnierGruppe> zuordnung = null;
        
        // A group name matching no group leaves the assignment null, and the registration is then
        // treated as unassigned.
        if (gruppenName != null)
        {
            for (PaarturnierGruppe gruppe : turnier.getGruppen())
            {
                if (gruppenName.equals(gruppe.getName()))
                {
                    // paarnummer may still be null here, giving an incomplete assignment.
                    zuordnung = new Zuordnung<PaarturnierGruppe>(gruppe, paarnummer);
                    break;
                }
            }
        }
        
        Paar paar;
        // With a complete assignment the existing participant is looked up; otherwise the parsed
        // "Paar" child is used, which writeXML always emits in that case.
        if (zuordnung != null && zuordnung.isComplete())
            paar = turnier.getTeilnehmer(zuordnung);
        else
            paar = (Paar) stateMap.getState("Paar");
        
        String anmerkung = (String) stateMap.getState(ANMERKUNG);
        
        turnier.anmelden(paar, zuordnung, anmerkung);
        return null;
    }

    @Override
    protected void init()
    {
        creator("Paarturnier");
        tagConvert(PAARNUMMER, intConverter);
        tag(GRUPPE);
        tag(ANMERKUNG);
        tag(new PaarXMLFactory());
    }
}
