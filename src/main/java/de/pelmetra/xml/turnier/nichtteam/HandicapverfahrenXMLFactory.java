/*
 * Writes and reads the handicap method of a non-team tournament. Reading goes through the
 * super-type factory, with the FSB factory as its only registered subtype.
 */
package de.pelmetra.xml.turnier.nichtteam;

import de.pelmetra.locale.ch.FSBHandicap;
import de.pelmetra.turnier.Handicapverfahren;
import de.pelmetra.turnier.nichtteam.NichtTeamTurnier;
import de.pelmetra.util.generation.SuperTypeXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.xml.locale.ch.FSBHandicapverfahrenXMLFactory;

public class HandicapverfahrenXMLFactory extends SuperTypeXMLFactory<Handicapverfahren>
{
    public static final String _ROOT = "_Handicapverfahren";
    
    public static final void writeXML(XMLCodeGenerator cg, NichtTeamTurnier turnier)
    {
        Handicapverfahren hcpverf = turnier.getHandicapverfahren();
        // Only an FSBHandicap is written; any other method, or none, produces no output.
        if (hcpverf instanceof FSBHandicap) FSBHandicapverfahrenXMLFactory.writeXML(cg, turnier, (FSBHandicap) hcpverf);
    }
    
    public HandicapverfahrenXMLFactory()
    {
        super(_ROOT, new FSBHandicapverfahrenXMLFactory());
    }
}
