/*
 * Holds the round range for a group's round-results HTML page and turns it into a title and a
 * generator. The range starts as all rounds of the group's Durchgang and can be narrowed with
 * setRunden. createGenerator builds the value from the group and the range, always with the
 * default style.
 */
package de.pelmetra.gui.team;

import de.pelmetra.generation.style.TeamRundenergebnisseStyle;
import de.pelmetra.generation.team.TeamRundenergebnisseHTMLGenerator;
import de.pelmetra.generation.team.value.TeamRundenergebnisseValue;
import de.pelmetra.generation.team.value.TeamRundenergebnisseValueFactory;
import de.pelmetra.gui.HTMLController;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.generation.HTMLDocumentWriter;

public class TeamRundenergebnisseController extends HTMLController<TeamturnierGruppe, TeamRundenergebnisseStyle>
{
  private int abRunde = 1;

  /**
   * Inclusive upper round, set at construction to the Durchgang's Rundenzahl at that moment.
   */
  private int bisRunde;

  public TeamRundenergebnisseController(TeamturnierGruppe gruppe)
  {
    super(gruppe);
    this.bisRunde = gruppe.getDurchgang().getRundenzahl();
  }

  public void setRunden(int abRunde, int bisRunde)
  {
    // The range is stored as given; getBezeichnung and createGenerator use it directly.
    this.abRunde = abRunde;
    this.bisRunde = bisRunde;
  }


  public boolean isVollerDurchgang()
  {
    // The round count is read on every call, so a range saved earlier stops counting as full once
    // rounds are added.
    if (abRunde == 1 && bisRunde == gruppe.getDurchgang().getRundenzahl())
      return true;
    else
      return false;
  }


  @Override
  public String getBezeichnung()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(Result.ROUND_RESULTS());
    sb.append(getGruppenSuffix());
    // Only a partial range is added to the title. Example: 2 to 2 gives " ROUND 2", and 2 to 5
    // gives " ROUNDS 2 TO_RANGE 5" in the localized terms.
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
  public TeamRundenergebnisseHTMLGenerator createGenerator(boolean fileMode)
  {
    TeamRundenergebnisseValue value = new TeamRundenergebnisseValueFactory().create(gruppe, abRunde, bisRunde);
    HTMLDocumentWriter writer = new HTMLDocumentWriter();
    return new TeamRundenergebnisseHTMLGenerator(value, getStyle(fileMode), writer, fileMode);
  }

  @Override
  protected TeamRundenergebnisseStyle getStyle(boolean fileMode)
  {
    return TeamRundenergebnisseStyle.getDefault();
  }

  @Override
  protected PageMargin getMargin()
  {
    return TeamRundenergebnisseStyle.getDefault().margin;
  }

  public void copyInto(TeamRundenergebnisseController controller)
  {
    // Only the round range is carried over; the target keeps its own group.
    controller.setRunden(abRunde, bisRunde);
  }
}
