/*
 * Writes a Team as a Team element with its number, an optional name, an optional country code and
 * one child per pair, and reads it back into a new Team. The one-argument write passes a null
 * group to PaarXMLFactory. Pair parsing is handed the lfdNrMap given by the group factory, which
 * afterwards copies that map's entries onto the group as player numbers and then clears it.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.Land;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.SpielerMap;
import de.pelmetra.xml.turnier.PaarXMLFactory;

import java.util.List;

/**
 * Marshalling and unmarshalling of Teams.
 */
public class TeamXMLFactory extends XMLFactory<Team> {

  public static final String ROOT = "Team";
  public static final String TEAMNUMMER = "Teamnummer";
  public static final String NAME = "Name";
  public static final String LAND = "Land";

  public static void writeXML(XMLCodeGenerator cg, Team t) {
    writeXML(cg, t, null);
  }

  public static void writeXML(XMLCodeGenerator cg, Team t, TeamturnierGruppe g) {
    cg.printlnTag(ROOT);
    cg.println(TEAMNUMMER, Integer.toString(t.getNummer()));
    if (t.getName() != null) {
      cg.println(NAME, t.getName());
    }
    if (t.getLand() != null) {
      // The country is stored as its short code and read back through Land::get, so Land::get must
      // accept that code.
      cg.println(LAND, t.getLand().getKuerzel());
    }
    for (Paar paar : t.getPaare()) {
      PaarXMLFactory.writeXML(cg, paar, g);
    }
    cg.printlnTagEnd(ROOT);
  }

  public TeamXMLFactory() {
    super(ROOT);
  }

  /**
   * The no-argument constructor leaves lfdNrMap null, and that null is what init hands to
   * PaarXMLFactory.
   */
  public TeamXMLFactory(SpielerMap<Integer> lfdNrMap) {
    this();
    this.lfdNrMap = lfdNrMap;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Team getResult(StateMap stateMap, String text, Object parent) {
    int teamnummer = stateMap.getState(TEAMNUMMER);
    Team team = new Team(teamnummer);
    String name = stateMap.getState(NAME);
    // Name and country are optional tags, so these setters may receive null when the element lacks
    // them.
    team.setName(name);
    Land land = stateMap.getState(LAND);
    team.setLand(land);
    // "Paar" must match the root tag of PaarXMLFactory, whose collected results are stored under
    // that key.
    List<Paar> paare = stateMap.getState("Paar");
    if (paare != null) {
      for (Paar p : paare) {
        team.addPaar(p);
      }
    }
    return team;
  }

  @Override
  protected void init() {
    tagConvert(TEAMNUMMER, intConverter);
    tag(NAME);
    tagConvert(LAND, Land::get);
    tagMulti(new PaarXMLFactory(lfdNrMap));
  }

  private SpielerMap<Integer> lfdNrMap;
}
