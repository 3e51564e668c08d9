/*
 * Copies a pair-tournament group into a given tournament by a round trip through XML. importGruppe
 * writes the group wrapped in a "Paarturnier" element into a string. It then parses that string
 * with a factory bound to the target tournament, so getResult simply hands back that tournament.
 * After parsing, parsingDone recomputes per-group limits and the tournament's MP mode. Finally any
 * attached view is refreshed.
 */
package de.pelmetra.xml.turnier.paar;

import de.pelmetra.gui.TurnierView;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StringBuilderCodeWriter;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.paar.SchemaPaarAbteilungMovementXMLFactory;
import de.pelmetra.xml.turnier.GruppeXMLFactory;

import java.io.IOException;

import org.xml.sax.SAXException;

public class ImportPaarturnierGruppeXMLFactory extends XMLFactory<Paarturnier>
{
    public static final String ROOT = "Paarturnier";
    
    private Paarturnier turnier;
    
    public ImportPaarturnierGruppeXMLFactory(Paarturnier turnier)
    {
        super(ROOT);
        // The target tournament is fixed at construction and returned unchanged as the parse
        // result.
        this.turnier = turnier;
    }
    
    public static void writeXML(XMLCodeGenerator cg, PaarturnierGruppe g)
    {
        cg.printlnTag(ROOT);
        GruppeXMLFactory.writeXML(cg, g);
        cg.printlnTagEnd(ROOT);
    }

    @Override
    protected Paarturnier getResult(StateMap stateMap, String text, Object parent)
    {
        return turnier;
    }
    
    @Override
    protected void parsingDone(Paarturnier p)
    {
        // Runs after the whole element is parsed, so every group, imported ones included,
        // recomputes its maxima before the MP mode is updated.
        for (PaarturnierGruppe g : p.getGruppen()) g.reInitMaximaleAnschriften();
        p.updateMPModus();
    }

    @Override
    protected void init()
    {
        constructionSet();
        // Groups are delegated to GruppeXMLFactory with delayed, repeated handling.
        delegateDelayedMulti(new GruppeXMLFactory());
    }
    
    public static void importGruppe(Paarturnier turnier, PaarturnierGruppe gruppe) throws SAXException,
            IOException
    {
        StringBuilderCodeWriter cw = new StringBuilderCodeWriter();
        XMLCodeGenerator cg = new XMLCodeGenerator(cw);
        ImportPaarturnierGruppeXMLFactory.writeXML(cg, gruppe);
        cg.done();
        
        // The movement schema cache is filled before parsing and cleared in the finally block, so
        // it never outlives the import even when parsing throws.
        SchemaPaarAbteilungMovementXMLFactory.initCacheFuerTurnier();
        try
        {
            ImportPaarturnierGruppeXMLFactory builder = new ImportPaarturnierGruppeXMLFactory(turnier);
            builder.buildFromString(cw.getContent().toString());
        }
        finally
        {
            SchemaPaarAbteilungMovementXMLFactory.clearCacheFuerTurnier();
        }
        TurnierView view = turnier.getView();
        if (view != null) view.refreshGruppenViews();
    }
}
