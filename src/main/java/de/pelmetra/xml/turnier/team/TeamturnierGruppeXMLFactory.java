/*
 * Writes a team tournament group and reads it back into a group added to the parent Teamturnier.
 * Writing emits the name, qualification marker, leader, section names, colours, movement, score
 * method, properties, non-identity position mappings, teams, qualification results, meetings,
 * tie-break ranks, withdrawn teams and optional master-point data. On reading, the child results
 * collect in the StateMap. getResult then creates the group through the parent, places teams at
 * their positions using the reversed mapping and applies the remaining values. lfdNrMap is shared
 * with each TeamXMLFactory and is applied to the group and emptied at the end of each getResult.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.PelmeTra;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamQualifikation;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Properties;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Triple;
import de.pelmetra.util.generation.PropertiesXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.SpielerMap;
import de.pelmetra.xml.movement.team.TeamMovementXMLFactory;
import de.pelmetra.xml.score.team.LegacyTeamScoreMethodeXMLFactory;
import de.pelmetra.xml.score.team.TeamScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.AbteilungsnameXMLFactory;
import de.pelmetra.xml.turnier.BoardzettelFarbeXMLFactory;
import de.pelmetra.xml.turnier.TurnierXMLFactory;
import de.pelmetra.xml.turnier.ZuordnungXMLFactory;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marshalling and unmarshalling of Teamturnier groups.
 */
public class TeamturnierGruppeXMLFactory extends XMLFactory<TeamturnierGruppe> {

  public static final String ROOT = "Teamturnier-Gruppe";
  public static final String NAME = "Name";
  public static final String GRUPPENLEITUNG = "Gruppenleitung";
  public static final String RANG_AUFLOESUNG = "Rang-Aufloesung";
  public static final String AUSSCHEIDUNG = "Ausscheidung";

  public static void writeXML(XMLCodeGenerator cg, TeamturnierGruppe g) {
    cg.printlnTag(ROOT);
    cg.println(NAME, g.getName());
    if (g.isQualifikation()) {
      // Ausscheidung is written as an empty marker element, and reading checks only that its key
      // is present.
      cg.println(AUSSCHEIDUNG, null);
    }
    if (g.getGruppenleitung() != null) {
      cg.println(GRUPPENLEITUNG, g.getGruppenleitung());
    }
    AbteilungsnameXMLFactory.writeXML(cg, g);
    BoardzettelFarbeXMLFactory.writeXML(cg, g);
    TeamMovementXMLFactory.writeXML(cg, g.getMovement());
    TeamScoreMethodeXMLFactory.writeXML(cg, g.getTeamScoreMethode());
    if (!g.getProperties().isEmpty()) {
      PropertiesXMLFactory.writeXML(cg, g.getProperties());
    }
    Map<Integer, Integer> zuordnung = g.getZuordnung();
    // Only positions that differ from the team number are written, because reading places an
    // unmapped team at the position equal to its number.
    zuordnung.forEach((pos, nr) -> {
      if (!pos.equals(nr)) {
        ZuordnungXMLFactory.writeXML(cg, pos, nr);
      }
    });
    for (Team t : g.getTeams()) {
      TeamXMLFactory.writeXML(cg, t, g);
    }
    TeamQualifikation qualifikation = g.getQualifikationsergebnis();
    if (!qualifikation.isEmpty()) {
      TeamQualifikationXMLFactory.writeXML(cg, g);
    }
    int anzDurchgaenge = g.getAnzahlDurchgaenge();
    // Meetings are numbered from 1 up to and including getAnzahlDurchgaenge.
    for (int i = 1; i <= anzDurchgaenge; i++) {
      TeamDurchgangXMLFactory.writeXML(cg, g.getDurchgang(i));
    }
    for (int rang : g.getAufzuloesendeRaengeBeiGleichstand()) {
      cg.println(RANG_AUFLOESUNG, Integer.toString(rang));
    }
    for (Team t : g.getTeams()) {
      AusscheidenInfo info = g.getAusscheidenInfo(t.getNummer());
      if (info != null) {
        AusgeschiedenesTeamXMLFactory.writeXML(cg, new Pair<>(t.getNummer(), info));
      }
    }
    g.getMPGruppe().ifPresent(mpGruppe -> mpGruppe.writeXML(cg));
    cg.printlnTagEnd(ROOT);
  }

  public TeamturnierGruppeXMLFactory() {
    super(ROOT);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected TeamturnierGruppe getResult(StateMap stateMap, String text, Object parent) {
    String name = stateMap.getState(NAME);
    TeamScoreMethode teamScoreMethode =
        stateMap.getState("_Team-Scoreverfahren");
    // If no current score method was read and the file's version matches up to 2.3.*, the value
    // from the legacy TeamScoreverfahren tag is used instead.
    if (teamScoreMethode == null &&
        TurnierXMLFactory.isBeforeIncluding("2.3.*")) {
      teamScoreMethode =
          stateMap.getState("TeamScoreverfahren");
    }
    TeamMovement movement = stateMap.getState("_TeamMovement");
    String gruppenleitung = stateMap.getState(GRUPPENLEITUNG);
    // addGruppe on the parent requires the parent to be a Teamturnier, which
    // creator("Teamturnier") in init provides.
    TeamturnierGruppe gruppe = ((Teamturnier) parent).addGruppe(name);
    Properties properties = stateMap.getState("Properties");
    if (properties != null)
      gruppe.getProperties().putAll(properties);
    if (stateMap.containsKey(AUSSCHEIDUNG)) {
      gruppe.setQualifikation(true);
    }
    gruppe.setGruppenleitung(gruppenleitung);
    gruppe.setTeamScoreMethode(teamScoreMethode);
    List<Team> teams = stateMap.getState(TeamXMLFactory.ROOT);
    if (teams != null) {
      List<Pair<Integer, Integer>> zuordnungen = stateMap.getState("Zuordnung");
      // Zuordnung pairs are (position, number), as written above, and reversing them maps team
      // number to position. For example, the pair (3, 5) puts team 5 at position 3, while team 2
      // with no pair stays at position 2.
      Map<Integer, Integer> revZuordnung = new HashMap<>();
      if (zuordnungen != null) {
        zuordnungen.forEach(z -> revZuordnung.put(z.second(), z.first()));
      }
      Map<Integer, Team> teamZuordnung = new HashMap<>();
      for (Team team : teams) {
        int nr = team.getNummer();
        int pos = revZuordnung.getOrDefault(nr, nr);
        teamZuordnung.put(pos, team);
      }
      gruppe.setTeams(teamZuordnung);
    }
    if (movement != null) {
      gruppe.setMovement(movement);
    }
    List<Triple<Integer, Integer, String>> abteilungsnamen =
        stateMap.getState("Abteilungsname");
    if (abteilungsnamen != null) {
      // Collections.reverse reorders the state list in place, so entries are applied from the last
      // read to the first. If setAbteilungsname overwrites, the entry read first for a key is the
      // one that remains.
      Collections.reverse(abteilungsnamen);
      for (var abtname : abteilungsnamen) {
        gruppe.setAbteilungsname(abtname.first(),
            abtname.second(), abtname.third());
      }
    }
    List<Triple<Integer, Integer, Color>> farben =
        stateMap.getState("Farbe");
    if (farben != null) {
      // Colours are reversed in place the same way, so the earliest colour element read for a key
      // is applied last.
      Collections.reverse(farben);
      for (var farbe : farben) {
        gruppe.setColor(farbe.first(), farbe.second(), farbe.third());
      }
    }
    List<Integer> aufzuloesendeRaenge = stateMap.getState(RANG_AUFLOESUNG);
    if (aufzuloesendeRaenge != null) {
      for (int rang : aufzuloesendeRaenge) {
        gruppe.beiGleichstandAufzuloesenderRang(rang);
      }
    }
    List<Pair<Integer, AusscheidenInfo>> ausfaelle =
        stateMap.getState("Ausgeschieden");
    if (ausfaelle != null) {
      for (var ausfall : ausfaelle) {
        // Each withdrawn team is re-registered by its team number together with the stored
        // AusscheidenInfo.
        gruppe.ausscheiden(ausfall.first(), false, ausfall.second());
      }
    }
    // The map was filled while the teams were parsed and is cleared here, so the next group parsed
    // by this factory starts with an empty map.
    lfdNrMap.forEach((spieler, nummer) -> gruppe.setSpielerNummer(spieler,
        new Team.TeamSpielerNummer(nummer)));
    lfdNrMap.clear();
    return gruppe;
  }

  @Override
  protected void init() {
    creator("Teamturnier");
    tagMulti(new TeamXMLFactory(lfdNrMap));
    tagMulti(new ZuordnungXMLFactory());
    delegate(new TeamMovementXMLFactory());
    delegate(new TeamScoreMethodeXMLFactory());
    tagMulti(new AbteilungsnameXMLFactory());
    tagMulti(new BoardzettelFarbeXMLFactory());
    tagMulti(new AusgeschiedenesTeamXMLFactory());
    delegateDelayedMulti(new TeamDurchgangXMLFactory());
    tagDelayedMulti(new TeamQualifikationXMLFactory());
    tagConvertMulti(RANG_AUFLOESUNG, intConverter);
    tag(NAME);
    tag(GRUPPENLEITUNG);
    tag(AUSSCHEIDUNG);
    tag(new PropertiesXMLFactory());
    // The master-point group factory is registered only when a master-point system with such a
    // factory is configured.
    PelmeTra.getMasterpunktsystem().flatMap(Masterpunktsystem::getTeamGruppeXMLFactory)
      .ifPresent(this::delegateDelayed);
    // The legacy score-method tag feeds the TeamScoreverfahren fallback in getResult.
    tag(new LegacyTeamScoreMethodeXMLFactory());
  }

  private SpielerMap<Integer> lfdNrMap = new SpielerMap<>();
}
