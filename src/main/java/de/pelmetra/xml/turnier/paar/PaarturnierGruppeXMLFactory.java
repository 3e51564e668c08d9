/*
 * Writes a pair-tournament group to XML and rebuilds it when parsed. writeXML emits the group's
 * tags in a fixed order and hands movement, score method, pairs, rounds, qualification and
 * withdrawals to their own factories. getResult takes the values that init registered in the
 * StateMap, adds a new group to the parent Paarturnier and applies them. Seat assignments are
 * written only where position and pair number differ, and reading inverts that mapping. For files
 * up to a given version, the "without score" flag of each withdrawal is recomputed.
 */
package de.pelmetra.xml.turnier.paar;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamQualifikation;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.PropertiesXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.movement.paar.PaarMovementXMLFactory;
import de.pelmetra.xml.score.PaarScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.AbteilungsnameXMLFactory;
import de.pelmetra.xml.turnier.BoardzettelFarbeXMLFactory;
import de.pelmetra.xml.turnier.PaarXMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;
import de.pelmetra.xml.turnier.ZuordnungXMLFactory;
import de.pelmetra.xml.turnier.nichtteam.AusgeschiedenesPaarXMLFactory;
import de.pelmetra.xml.turnier.nichtteam.NichtTeamQualifikationXMLFactory;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaarturnierGruppeXMLFactory extends XMLFactory<PaarturnierGruppe>
{

   public static final String ROOT = "Paarturnier-Gruppe";

   public final static String NAME = "Name";
   public final static String GRUPPENLEITUNG = "Gruppenleitung";
   public final static String RANG_AUFLOESUNG = "Rang-Aufloesung";
   public final static String ACHSEN_GEMEINSAM_WERTEN = "Achsen-gemeinsam-werten";
   public final static String AUSSCHEIDUNG = "Ausscheidung";

   public static void writeXML(XMLCodeGenerator cg, PaarturnierGruppe g)
   {
      cg.printlnTag("Paarturnier-Gruppe");
      cg.println(NAME, g.getName());
      // Written as an empty marker tag; getResult only checks whether the key is present, not its
      // value.
      if(g.isQualifikation())
         cg.println(AUSSCHEIDUNG, null);
      if(g.getGruppenleitung() != null)
         cg.println(GRUPPENLEITUNG, g.getGruppenleitung());
      AbteilungsnameXMLFactory.writeXML(cg, g);
      BoardzettelFarbeXMLFactory.writeXML(cg, g);
      PaarMovement movement = g.getMovement();
      if(movement != null)
      {
         PaarMovementXMLFactory.writeXML(cg, movement);

         // The marker is written only for a two-axis movement with Mitchell mode off, and reading
         // it switches Mitchell mode off again, so the setting round-trips.
         if(!movement.isMitchellModeEnabled() && movement.isZweiAchsenMovement())
            cg.println(ACHSEN_GEMEINSAM_WERTEN, null);
      }
      PaarScoreMethodeXMLFactory.writeXML(cg, g.getScoreMethode());
      if(!g.getProperties().isEmpty())
         PropertiesXMLFactory.writeXML(cg, g.getProperties());

      Map<Integer, Integer> zuordnung = g.getZuordnung();
      zuordnung.forEach((pos, nr) ->
         {
            // Identity assignments are skipped because reading places any pair without an entry at
            // its own number: position 3 holding pair 3 is omitted, while position 3 holding pair
            // 5 is written.
            if(!pos.equals(nr))
               ZuordnungXMLFactory.writeXML(cg, pos, nr);
         });

      for(Paar p : g.getPaare())
         PaarXMLFactory.writeXML(cg, p);

      NichtTeamQualifikation qualifikation = g.getQualifikationsergebnis();
      if(!qualifikation.isEmpty())
         NichtTeamQualifikationXMLFactory.writeXML(cg, g);

      int anzDurchgaenge = g.getAnzahlDurchgaenge();
      // Rounds are numbered from 1 up to the count inclusive; with a count of 0 none are written.
      for(int i = 1; i <= anzDurchgaenge; ++i)
         PaarDurchgangXMLFactory.writeXML(cg, g.getDurchgang(i));

      for(int rang : g.getAufzuloesendeRaengeBeiGleichstand())
         cg.println(RANG_AUFLOESUNG, Integer.toString(rang));

      // Only pairs that have withdrawal info get an entry, written as (pair number, info);
      // getResult reads these back from the "Ausgeschieden" list.
      for(Paar p : g.getPaare())
      {
         AusscheidenInfo info = g.getAusscheidenInfo(p.getNummer());
         if(info != null)
            AusgeschiedenesPaarXMLFactory.writeXML(cg, new Pair<>(p.getNummer(), info));
      }

      g.getMPGruppe().ifPresent(gruppe -> gruppe.writeXML(cg));

      cg.printlnTagEnd("Paarturnier-Gruppe");
   }

   public PaarturnierGruppeXMLFactory()
   {
      super("Paarturnier-Gruppe");
   }

   @Override
   protected PaarturnierGruppe getResult(StateMap stateMap, String text, Object parent)
   {
      String name = (String)stateMap.getState(NAME);
      PaarScoreMethode scoreMethode = (PaarScoreMethode)stateMap.getState("Scoreverfahren");
      PaarMovement movement = (PaarMovement)stateMap.getState("_PaarMovement");

      String gruppenleitung = (String)stateMap.getState(GRUPPENLEITUNG);

      // The group is created through the parent, so the parent object must be a Paarturnier; the
      // name must already be in the StateMap.
      PaarturnierGruppe gruppe = ((Paarturnier)parent).addGruppe(name);
      Properties properties = (Properties)stateMap.getState("Properties");
      if(properties != null)
         gruppe.getProperties().putAll(properties);

      if(stateMap.containsKey(AUSSCHEIDUNG))
         gruppe.setQualifikation(true);
      gruppe.setGruppenleitung(gruppenleitung);

      gruppe.setScoreMethode(scoreMethode);

      @SuppressWarnings("unchecked") List<Paar> paare = (List<Paar>)stateMap.getState("Paar");
      if(paare != null)
      {
         // Each entry is (position, pair number), so it is stored reversed to look positions up by
         // pair number.
         @SuppressWarnings("unchecked") List<Pair<Integer, Integer>> zuordnungen = (List<Pair<Integer, Integer>>)stateMap.getState("Zuordnung");
         // Paarnummer -> Position
         Map<Integer, Integer> revZuordnung = new HashMap<>();
         if(zuordnungen != null)
            zuordnungen.forEach(z -> revZuordnung.put(z.second(), z.first()));
         Map<Integer, Paar> paarZuordnung = new HashMap<>();
         for(Paar paar : paare)
         {
            int nr = paar.getNummer();
            // Example: entry (2, 7) gives 7 -> 2, so pair 7 is stored at position 2, while pair 4
            // with no entry lands at position 4.
            int pos = revZuordnung.getOrDefault(nr, nr);
            paarZuordnung.put(pos, paar);
         }
         gruppe.setPaare(paarZuordnung);
      }

      if(movement != null)
      {
         gruppe.setMovement(movement);
         // The marker is honoured only when a movement was read.
         if(stateMap.containsKey(ACHSEN_GEMEINSAM_WERTEN))
            movement.setMitchellModeEnabled(false);
      }

      @SuppressWarnings("unchecked") List<Triple<Integer, Integer, String>> abteilungsnamen = (List<Triple<Integer, Integer, String>>)
         stateMap.getState("Abteilungsname");
      if(abteilungsnamen != null)
      {
         // Reverses the list held in the StateMap in place, so entries are applied from last
         // collected to first.
         Collections.reverse(abteilungsnamen);
         for(Triple<Integer, Integer, String> abtname : abteilungsnamen)
            gruppe.setAbteilungsname(abtname.first(), abtname.second(), abtname.third());
      }

      @SuppressWarnings("unchecked") List<Triple<Integer, Integer, Color>> farben = (List<Triple<Integer, Integer, Color>>)stateMap.getState(
         "Farbe");
      if(farben != null)
      {
         // Same in-place reversal as for the division names.
         Collections.reverse(farben);
         for(Triple<Integer, Integer, Color> farbe : farben)
            gruppe.setColor(farbe.first(), farbe.second(), farbe.third());
      }

      @SuppressWarnings("unchecked") List<Integer> aufzuloesendeRaenge = (List<Integer>)stateMap.getState(RANG_AUFLOESUNG);
      if(aufzuloesendeRaenge != null)
         for(int rang : aufzuloesendeRaenge)
            gruppe.beiGleichstandAufzuloesenderRang(rang);


      @SuppressWarnings("unchecked") List<Pair<Integer, AusscheidenInfo>> ausfaelle = (List<Pair<Integer, AusscheidenInfo>>)stateMap.getState(
         "Ausgeschieden");

      if(ausfaelle != null)
      {
         for(Pair<Integer, AusscheidenInfo> ausfall : ausfaelle)
         {
            int nr = ausfall.first();
            AusscheidenInfo ausscheidenInfo = ausfall.second();

            if(TurnierXMLFactory.isBeforeIncluding("3.1.0.7"))
            {
               /* Bei alten Dateiversionen wird "ohne Wertung" aus der ersten Ausfallrunde
                * und dem spaetest moeglichen Ausscheiden ohne Wertung neu bestimmt. */
               boolean ohneWertung = ausscheidenInfo.ersteAusfallRunde().compareTo(gruppe.getSpaetestesAusscheidenOhneWertung(nr)) <= 0;

               // Only the "without score" flag is replaced; the first missing round and the class
               // change value are kept.
               ausscheidenInfo = new AusscheidenInfo(ausscheidenInfo.ersteAusfallRunde(), ohneWertung, ausscheidenInfo.klassenwechsel());
            }

            gruppe.ausscheiden(nr, false, ausscheidenInfo);
         }

         // Both paths return the same group; the withdrawal block only adds side effects.
         return gruppe;
      }

      return gruppe;
   }

   @Override
   protected void init()
   {
      creator("Paarturnier");
      // Pairs, assignments, division names, colours and withdrawals arrive as lists in the
      // StateMap, which getResult reads by tag name.
      tagMulti(new PaarXMLFactory());
      tagMulti(new ZuordnungXMLFactory());

      delegate(new PaarMovementXMLFactory());
      tag(new PaarScoreMethodeXMLFactory());
      tagMulti(new AbteilungsnameXMLFactory());
      tagMulti(new BoardzettelFarbeXMLFactory());
      tagMulti(new AusgeschiedenesPaarXMLFactory());

      // Rounds and qualification use the delayed variants and are not read by getResult.
      tagDelayedMulti(new PaarDurchgangXMLFactory());
      tagDelayedMulti(new NichtTeamQualifikationXMLFactory());

      tagConvertMulti(RANG_AUFLOESUNG, intConverter);
      tag(NAME);
      tag(GRUPPENLEITUNG);
      tag(ACHSEN_GEMEINSAM_WERTEN);
      tag(AUSSCHEIDUNG);

      tag(new PropertiesXMLFactory());

      // Registered only when a master-points system is configured and supplies a group factory.
      PelmeTra.getMasterpunktsystem().flatMap(Masterpunktsystem::getPaarGruppeXMLFactory).ifPresent(this::delegateDelayed);
   }


}
