/*
 * Writes and reads the top-level pair tournament. writeXML emits the score method and handicap
 * settings, then every group and the registrations that still need storing. Reading creates an
 * empty Paarturnier in getResult. The score method arrives afterwards through delayedConstructed,
 * and groups are delegated to GruppeXMLFactory. Once parsing ends, parsingDone lets each group
 * reinitialise its maxima.
 */
package de.pelmetra.xml.turnier.paar;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.GruppeXMLFactory;
import de.pelmetra.xml.turnier.nichtteam.HandicapverfahrenXMLFactory;

public class PaarturnierXMLFactory extends XMLFactory<Paarturnier>
{

   public static final String ROOT = "Paarturnier";

   public static void writeXML(XMLCodeGenerator cg, Paarturnier p)
   {
      cg.printlnTag(ROOT);


      PaarScoreMethodeXMLFactory.writeXML(cg, p.getScoreMethode());
      HandicapverfahrenXMLFactory.writeXML(cg, p);

      for(PaarturnierGruppe g : p.getGruppen())
         GruppeXMLFactory.writeXML(cg, g);

      for(Anmeldung<PaarturnierGruppe, Paar> anmeldung : p.getAnmeldungen())
      {
         Zuordnung<PaarturnierGruppe> zuordnung = anmeldung.getZuordnung();
         // Registrations with a complete assignment and an empty note are skipped; a null
         // assignment, an incomplete one or a note forces an entry.
         if(zuordnung == null || !zuordnung.isComplete() || !anmeldung.getAnmerkung().isEmpty())
            PaarAnmeldungXMLFactory.writeXML(cg, anmeldung);
      }

      cg.printlnTagEnd(ROOT);
   }

   public PaarturnierXMLFactory()
   {
      super("Paarturnier");
   }

   @Override
   protected Paarturnier getResult(StateMap s, String text, Object parent)
   {
      return new Paarturnier(true);
   }

   @Override
   protected void delayedConstructed(Paarturnier p, String tag, Object obj)
   {
      // Only the score method is handled here; other delayed objects are ignored by this method.
      if(tag.equals("Scoreverfahren"))
         p.setScoreMethode((PaarScoreMethode)obj);
   }

   @Override
   protected void parsingDone(Paarturnier p)
   {
      // Runs after all children, rounds included, have been parsed, so each group works from its
      // complete data.
      for(PaarturnierGruppe g : p.getGruppen())
         g.reInitMaximaleAnschriften();
   }

   @Override
   protected void init()
   {
      tagDelayed(new PaarScoreMethodeXMLFactory());
      delegateDelayed(new HandicapverfahrenXMLFactory());

      delegateDelayedMulti(new GruppeXMLFactory());

      tagDelayedMulti(new PaarAnmeldungXMLFactory());

      constructionSet();
   }

}
