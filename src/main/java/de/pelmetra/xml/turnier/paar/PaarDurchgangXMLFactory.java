/*
 * Writes and reads one round group of a pair-tournament group. writeXML emits its number, an
 * optional flag, every played board and each pair's correction points. getResult does not create a
 * round group. It fetches the existing one by number from the parent group and initializes it from
 * the parsed boards. The flag is applied afterwards.
 */
package de.pelmetra.xml.turnier.paar;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.board.BoardXMLFactory;
import de.pelmetra.xml.score.KorrekturpunkteXMLFactory;

import java.util.Collections;
import java.util.List;

public class PaarDurchgangXMLFactory extends XMLFactory<PaarDurchgang>
{
    public static final String ROOT = "Paarturnier-Durchgang";
    
    public static final String NUMMER = "Nummer";
    public static final String DURCHSCHNITT_MIT_VORDURCHGANG = "Durchschnitt-mit-Vordurchgang";
    
    public PaarDurchgangXMLFactory()
    {
        super(ROOT);
    }
    
    public static void writeXML(XMLCodeGenerator cg, PaarDurchgang dg)
    {
        cg.printlnTag(ROOT);
        cg.println(NUMMER, Integer.toString(dg.getNummer()));
        Reglement reglement = dg.getGruppe().getTurnier().getReglement();
        // The flag is only written when averages are computed per round group and this round group
        // includes the previous one.
        if (reglement.getDurchschnittberechnungsscope() == Reglement.Durchschnittberechnungsscope.DURCHGAENGE &&
                dg.berechnungMitVordurchgang())
            cg.println(cg.tagged(DURCHSCHNITT_MIT_VORDURCHGANG));
        for (Board b : dg.getBoards())
            if (b != null && !b.isInitial()) BoardXMLFactory.writeXML(cg, b);
        for (Paar paar : dg.getGruppe().getPaare())
            for (Korrekturpunkte kp : dg.getKorrekturpunkte(paar))
                KorrekturpunkteXMLFactory.writeXML(cg, kp, paar);
        cg.printlnTagEnd(ROOT);
    }

    @Override
    protected PaarDurchgang getResult(StateMap stateMap, String text, Object parent)
    {
        int dgNummer = (Integer) stateMap.getState(NUMMER);
        PaarDurchgang dg = ((PaarturnierGruppe) parent).getDurchgang(dgNummer);
        
        List<Board> boards = (List<Board>) stateMap.getState("Board");
        // A round group without any "Board" child is initialized from an empty list rather than
        // null.
        if (boards == null) boards = Collections.emptyList();
        BoardExport export = new BoardExport(boards);
        
        dg.init(export);
        
        // The flag is only ever set to true here; its absence leaves the existing setting
        // unchanged.
        if (stateMap.containsKey(DURCHSCHNITT_MIT_VORDURCHGANG)) dg.setBerechnungMitVordurchgang(true);
        
        return dg;
    }

    @Override
    protected void init()
    {
        creator("Paarturnier-Gruppe");
        tagConvert(NUMMER, intConverter);
        tag(DURCHSCHNITT_MIT_VORDURCHGANG);
        tagMulti(new BoardXMLFactory());
        // Correction points are registered as delayed, repeated children; getResult does not read
        // them.
        tagDelayedMulti(new KorrekturpunkteXMLFactory());
    }
}
