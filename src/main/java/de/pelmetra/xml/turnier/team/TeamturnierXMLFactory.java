/*
 * Writes a team tournament as a Teamturnier element holding the tournament-wide score method,
 * every group and those registrations that still need storing, and reads one back. getResult
 * ignores the state map and returns a new empty Teamturnier(true). Groups and registrations are
 * registered as delayed children, and delayedConstructed receives the score method. parsingDone
 * then calls reInitMaximaleAnschriften on each group once parsing has finished.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.turnier.Anmeldung;
import de.pelmetra.turnier.Zuordnung;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.Teamturnier;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.xml.score.team.LegacyTeamScoreMethodeXMLFactory;
import de.pelmetra.xml.score.team.TeamScoreMethodeXMLFactory;
import de.pelmetra.xml.turnier.GruppeXMLFactory;

/**
 * Marshalling and unmarshalling of the Teamturnier.
 */
public class TeamturnierXMLFactory extends XMLFactory<Teamturnier> {

  public static final String ROOT = "Teamturnier";

  public static void writeXML(XMLCodeGenerator cg, Teamturnier t) {
    cg.printlnTag(ROOT);
    TeamScoreMethodeXMLFactory.writeXML(cg, t.getTeamScoreMethode());
    for (TeamturnierGruppe g : t.getGruppen()) {
      GruppeXMLFactory.writeXML(cg, g);
    }
    for (Anmeldung<TeamturnierGruppe, Team> anmeldung : t.getAnmeldungen()) {
      Zuordnung<TeamturnierGruppe> zuordnung = anmeldung.getZuordnung();
      // A registration is skipped only if it has a complete Zuordnung and an empty remark. One
      // with a remark, or with a missing or incomplete Zuordnung, is written.
      if (zuordnung != null && zuordnung.isComplete() &&
          anmeldung.getAnmerkung().isEmpty()) {
        continue;
      }
      TeamAnmeldungXMLFactory.writeXML(cg, anmeldung);
    }
    cg.printlnTagEnd(ROOT);
  }

  public TeamturnierXMLFactory() {
    super(ROOT);
  }

  @Override
  protected Teamturnier getResult(StateMap stateMap, String text, Object parent) {
    return new Teamturnier(true);
  }

  @Override
  protected void parsingDone(Teamturnier t) {
    for (var g : t.getGruppen()) {
      // Runs once parsing is done, when every group has been added to the tournament.
      g.reInitMaximaleAnschriften();
    }
  }

  @Override
  protected void delayedConstructed(Teamturnier t, String tag, Object obj) {
    // The current and the legacy score-method tags both end up in the same setter.
    if (tag.equals("_Team-Scoreverfahren") ||
        tag.equals("TeamScoreverfahren")) {
      t.setTeamScoreMethode((TeamScoreMethode)obj);
    }
  }

  @Override
  protected void init() {
    delegateDelayed(new TeamScoreMethodeXMLFactory());
    delegateDelayedMulti(new GruppeXMLFactory());
    tagDelayedMulti(new TeamAnmeldungXMLFactory());
    constructionSet();
    tagDelayed(new LegacyTeamScoreMethodeXMLFactory());
  }
}
