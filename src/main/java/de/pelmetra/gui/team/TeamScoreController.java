/*
 * Builds HTML team-score pages for a group, either for one team or for every team of the group,
 * over an inclusive round range. The range starts as all rounds of the Durchgang and the team
 * starts as null. setRunden and setTeam change them, and getBezeichnung and createGenerator read
 * both. Scores come from the group's TeamDurchgang, either whole or limited to the range.
 */
package de.pelmetra.gui.team;

import de.pelmetra.generation.style.TeamScoreStyle;
import de.pelmetra.generation.team.TeamScoreHTMLGenerator;
import de.pelmetra.generation.team.value.TeamScoreValue;
import de.pelmetra.generation.team.value.TeamScoreValueFactory;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamScore;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

import java.util.ArrayList;
import java.util.List;

public class TeamScoreController extends HTMLController<TeamturnierGruppe, TeamScoreStyle>
{
  private int abRunde = 1;

  private int bisRunde;

  /**
   * Null selects all teams of the group; otherwise only this team's score is rendered.
   */
  private Team team;

  public TeamScoreController(TeamturnierGruppe gruppe)
  {
    super(gruppe);
    this.bisRunde = gruppe.getDurchgang().getRundenzahl();
  }

  public void setRunden(int abRunde, int bisRunde)
  {
    this.abRunde = abRunde;
    this.bisRunde = bisRunde;
  }

  public void setTeam(Team team)
  {
    this.team = team;
  }

  public boolean isVollerDurchgang()
  {
    if (abRunde == 1 && bisRunde == gruppe.getDurchgang().getRundenzahl())
      return true;
    else
      return false;
  }


  @Override
  public String getBezeichnung()
  {
    StringBuilder sb = new StringBuilder();
    // Title example: for team 7 and the range 3 to 3 of a longer Durchgang, this gives TEAM_SCORE,
    // the group suffix, " TEAM 7" and " ROUND 3"; with no team and the full range, it is just
    // TEAM_SCORES plus the suffix.
    sb.append(team == null ? Result.TEAM_SCORES() : BridgeTerms.TEAM_SCORE());
    sb.append(getGruppenSuffix());
    if (team != null)
    {
      sb.append(" "+BridgeTerms.TEAM()+" ");
      sb.append(team.getNummer());
    }
    if (!isVollerDurchgang())
    {
      if (abRunde == bisRunde)
        sb.append(" "+Movements.ROUND()+" ").append(abRunde);
      else
        sb.append(" "+Movements.ROUNDS()+" ").append(abRunde).append(" "+Terms.TO_RANGE()+" ").append(bisRunde);
    }
    return sb.toString();
  }

  @Override
  public TeamScoreHTMLGenerator createGenerator(boolean fileMode)
  {
    // For the full range the whole-Durchgang score lookup is used instead of the ranged one.
    boolean komplett = isVollerDurchgang();
    TeamDurchgang dg = gruppe.getDurchgang();
    HTMLDocumentWriter writer = new HTMLDocumentWriter();

    if (team == null)
    {
      List<TeamScoreValue> values = new ArrayList<TeamScoreValue>();
      // Teams whose score lookup returns null are skipped. If no team has a score, null is
      // returned instead of a generator, the same as in the single-team branch.
      for (Team team : gruppe.getTeams())
      {
        int teamNr = team.getNummer();
        TeamScore teamScore = komplett ? dg.getTeamScore(teamNr) : dg.getTeamScore(teamNr, abRunde, bisRunde);

        if (teamScore != null)
          values.add(new TeamScoreValueFactory(fileMode).create(teamScore));
      }
      if (!values.isEmpty())
        return new TeamScoreHTMLGenerator(values, getStyle(fileMode), writer, fileMode);
      else
        return null;
    }
    else
    {
      int teamNr = team.getNummer();
      TeamScore teamScore = komplett ? dg.getTeamScore(teamNr) : dg.getTeamScore(teamNr, abRunde, bisRunde);

      if (teamScore != null)
      {
        // The single-team generator gets one value instead of a list.
        TeamScoreValue value = new TeamScoreValueFactory(fileMode).create(teamScore);
        return new TeamScoreHTMLGenerator(value, getStyle(fileMode), writer, fileMode);
      }
      else
        return null;
    }
  }

  @Override
  protected TeamScoreStyle getStyle(boolean fileMode)
  {
    return TeamScoreStyle.getDefault();
  }

  @Override
  protected PageMargin getMargin()
  {
    return TeamScoreStyle.getDefault().margin;
  }

  public void copyInto(TeamScoreController controller)
  {
    // The range and the same Team reference are copied; the target keeps its own group.
    controller.setRunden(abRunde, bisRunde);
    controller.setTeam(team);
  }
}
