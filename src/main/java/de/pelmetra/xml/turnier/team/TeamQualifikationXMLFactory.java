/*
 * Writes a group's qualification result as a Qualifikation element with weighting and rating-count
 * attributes, followed by one Q child per team that has a result. Reading does not build a new
 * object. Through the parent declared by creator, it fills in the existing TeamQualifikation of
 * the enclosing TeamturnierGruppe and looks up each team by its number. The group therefore has to
 * hold its teams before this element's result is built.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamQualifikation;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

import java.util.List;

/**
 * Marshalling and unmarshalling of team qualification.
 */
public class TeamQualifikationXMLFactory extends XMLFactory<TeamQualifikation> {

  public static final String ROOT = "Qualifikation";
  public static final String GEWICHTUNG = "Gewichtung";
  public static final String WERTUNGEN = "Wertungen";

  public static void writeXML(XMLCodeGenerator cg, TeamturnierGruppe g) {
    TeamQualifikation qualifikation = g.getQualifikationsergebnis();
    cg.printlnTag(ROOT, cg.attributes(GEWICHTUNG, qualifikation.getGewichtung().toString(),
        WERTUNGEN, qualifikation.getAnzahlWertungen().toString()));
    // The loop walks the group's teams rather than the qualification's entries, so results come
    // out in team order and teams whose result is null are left out.
    for (Team t : g.getTeams()) {
      FixedDecimal erg = qualifikation.getErgebnis(t);
      if (erg != null) {
        TeamQualifikationErgebnisXMLFactory.writeXML(cg, t.getNummer(), erg);
      }
    }
    cg.printlnTagEnd(ROOT);
  }

  public TeamQualifikationXMLFactory() {
    super(ROOT);
  }

  @Override
  protected TeamQualifikation getResult(StateMap stateMap, String text, Object parent) {
    FixedDecimal gewichtung = stateMap.getState(GEWICHTUNG);
    FixedDecimal wertungen = stateMap.getState(WERTUNGEN);
    // This cast relies on creator("Teamturnier-Gruppe") in init, which makes the enclosing group
    // element the parent.
    TeamturnierGruppe g = (TeamturnierGruppe) parent;
    TeamQualifikation qualifikation = g.getQualifikationsergebnis();
    qualifikation.setGewichtung(gewichtung);
    qualifikation.setAnzahlWertungen(wertungen);
    List<Pair<Integer, FixedDecimal>> ergebnisse =
        (List<Pair<Integer, FixedDecimal>>) stateMap.getState(TeamQualifikationErgebnisXMLFactory.ROOT);
    // With no Q children, only weighting and rating count are applied and existing per-team
    // results stay untouched.
    if (ergebnisse == null) {
      return qualifikation;
    }
    for (Pair<Integer, FixedDecimal> p : ergebnisse) {
      // The number is the one written from t.getNummer(), so the lookup matches only while team
      // numbers are unchanged between writing and reading.
      Team team = g.getTeam(p.first());
      FixedDecimal erg = p.second();
      qualifikation.setErgebnis(team, erg);
    }
    return qualifikation;
  }

  @Override
  protected void init() {
    creator("Teamturnier-Gruppe");
    tagConvert(GEWICHTUNG, fixedDecimalConverter);
    tagConvert(WERTUNGEN, fixedDecimalConverter);
    tagMulti(new TeamQualifikationErgebnisXMLFactory());
  }
}
