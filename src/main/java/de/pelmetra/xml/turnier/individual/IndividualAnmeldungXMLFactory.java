package de.pelmetra.xml.turnier.individual;

import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.individual.IndividualSpieler;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.turnier.IndividualSpielerXMLFactory;

/**
 * Diese Klasse wird für das Einlesen einer Anmeldungsliste für Individualturniere benutzt.
 */
public class IndividualAnmeldungXMLFactory extends XMLFactory<Void> {

  /**
   * Das Wurzelelement.
   */
  public static final String ROOT = "Anmeldung";

  /**
   * Tag für einen Teilnehmer, dem bereits eine Paar-Nummer zugeordnet wurde.
   */
  public static final String PAARNUMMER = "Paarnummer";

  /**
   * Tag für die Gruppe in einem bereits gesetzten Paar.
   */
  public static final String GRUPPE = "Gruppe";

  /**
   * Tag für die Anmerkung.
   */
  public static final String ANMERKUNG = "Anmerkung";

  /**
   * Schreibt die übergebene Anmeldung in den übergebenen <code>XMLCodeGenerator</code>.
   * @param cg der <code>XMLCodeGenerator</code>, in den geschrieben wird
   * @param anmeldung die Anmeldung; der Spieler wird nur geschrieben, wenn es keine vollständige Zuordnung gibt
   */
  public static void writeXML(XMLCodeGenerator cg, Anmeldung<IndividualturnierGruppe, IndividualSpieler> anmeldung) {
    // Without an assignment, the element has no attributes. With one, the group name is always
    // written, and the pair number only if it is set.
    final Zuordnung<IndividualturnierGruppe> z = anmeldung.getZuordnung();
    if (z != null) {
      String attributes = cg.attributes(GRUPPE, z.gruppe().getName());
      if (z.nummer() != null) {
        attributes = cg.attributes(attributes, PAARNUMMER, Integer.toString(z.nummer()));
      }
      cg.printlnTag(ROOT, attributes);
    }
    else {
      cg.printlnTag(ROOT);
    }
    // With a complete assignment, the player is omitted. On reading, the player is then looked up
    // again via the group and number.
    if (z == null || !z.isComplete()) {
      IndividualSpielerXMLFactory.writeXML(cg, anmeldung.getTeilnehmer());
    }
    // A null or whitespace-only note is not written.
    if (!Utilities.isEmptyTrimString(anmeldung.getAnmerkung())) {
      cg.println(ANMERKUNG, anmeldung.getAnmerkung());
    }
    cg.printlnTagEnd(ROOT);
  }


  // *** Nicht-statisches Ableitungs-Zeugs ***

  public IndividualAnmeldungXMLFactory() {
    super(ROOT);
  }

  @Override
  protected Void getResult(StateMap stateMap, String contents, Object parent) {
    // The parent is the individual tournament, matching the creator registered in init.
    final Individualturnier turnier = (Individualturnier)parent;
    Integer paarnummer = (Integer)stateMap.getState(PAARNUMMER);
    String gruppenName = (String)stateMap.getState(GRUPPE);
    Zuordnung<IndividualturnierGruppe> zuordnung = null;
    // An unknown group name leaves the assignment null. The registration is then read as
    // unassigned, and the player must be present in the XML. With duplicate names, the first
    // matching group wins.
    if (gruppenName != null) {
      for (IndividualturnierGruppe g : turnier.getGruppen()) {
        if (gruppenName.equals(g.getName())) {
          zuordnung = new Zuordnung<>(g, paarnummer);
          break;
        }
      }
    }
    IndividualSpieler paar;
    // Mirrors writeXML: the player element is present exactly when the assignment is missing or
    // incomplete.
    if (zuordnung == null || !zuordnung.isComplete()) {
      paar = (IndividualSpieler)stateMap.getState("Paar");
    }
    else {
      paar = turnier.getTeilnehmer(zuordnung);
    }
    String anmerkung = (String)stateMap.getState(ANMERKUNG);
    turnier.anmelden(paar, zuordnung, anmerkung);
    return null;
  }
  

  @Override
  protected void init() {
    creator("Individualturnier");
    tagConvert(PAARNUMMER, intConverter);
    tag(GRUPPE);
    tag(ANMERKUNG);
    tag(new IndividualSpielerXMLFactory());
  }

}
