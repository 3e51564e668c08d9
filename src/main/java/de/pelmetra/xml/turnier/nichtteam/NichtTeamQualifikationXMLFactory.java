/*
 * Writes a group's qualification result as a "Qualifikation" element holding its weighting, with
 * one "Q" child per pair that has a result. Reading does not create a new object. It takes the
 * qualification that the parent group already owns, sets the weighting and copies in each parsed
 * result. The parent must therefore be the group built from one of the two creator elements, with
 * its pairs already present.
 */
package de.pelmetra.xml.turnier.nichtteam;

import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

public class NichtTeamQualifikationXMLFactory extends XMLFactory<NichtTeamQualifikation>
{
    public static final String ROOT = "Qualifikation";
    
    public static final String GEWICHTUNG = "Gewichtung";
    
    public NichtTeamQualifikationXMLFactory()
    {
        super(ROOT);
    }
    
    public static void writeXML(XMLCodeGenerator cg, NichtTeamGruppe g)
    {
        NichtTeamQualifikation qualifikation = g.getQualifikationsergebnis();
        cg.printlnTag(ROOT, cg.attributes(GEWICHTUNG, qualifikation.getGewichtung().toString()));
        
        for (Paar p : g.getPaare(false, false))
        {
            NichtTeamQualifikation.Ergebnis erg = qualifikation.getErgebnis(p);
            // Pairs without a result are skipped, so the element may hold fewer "Q" children than
            // the group has pairs.
            if (erg != null) NichtTeamQualifikationErgebnisXMLFactory.writeXML(cg, p.getNummer(), erg);
        }
        
        cg.printlnTagEnd(ROOT);
    }

    @Override
    protected NichtTeamQualifikation getResult(StateMap stateMap, String text, Object parent)
    {
        FixedDecimal gewichtung = (FixedDecimal) stateMap.getState(GEWICHTUNG);
        // The parent is the group created by the enclosing element, so this cast relies on the
        // creators registered in init.
        NichtTeamGruppe g = (NichtTeamGruppe) parent;
        NichtTeamQualifikation qualifikation = g.getQualifikationsergebnis();
        qualifikation.setGewichtung(gewichtung);
        
        // tagMulti collects every parsed "Q" child into a list stored under the child factory's
        // root name.
        List<Pair<Integer, NichtTeamQualifikation.Ergebnis>> ergebnisse =
                (List<Pair<Integer, NichtTeamQualifikation.Ergebnis>>) stateMap
                        .getState(NichtTeamQualifikationErgebnisXMLFactory.ROOT);
        // a qualification without any results has no "Q" entries
        if (ergebnisse != null)
        {
            for (Pair<Integer, NichtTeamQualifikation.Ergebnis> p : ergebnisse)
            {
                // Pair numbers are resolved against the group, so a number in the file must match
                // a pair already in it.
                Paar paar = g.getPaar(p.first());
                NichtTeamQualifikation.Ergebnis erg = p.second();
                qualifikation.setErgebnis(paar, erg.punkte, erg.anzahlAnschriften, erg.anzahlWertungen);
            }
        }
        
        return qualifikation;
    }

    @Override
    protected void init()
    {
        // Both pair and individual groups create this element, which is why the parent is cast to
        // the common NichtTeamGruppe.
        creator("Paarturnier-Gruppe");
        creator("Individualturnier-Gruppe");
        tagConvert(GEWICHTUNG, fixedDecimalConverter);
        tagMulti(new NichtTeamQualifikationErgebnisXMLFactory());
    }
}
