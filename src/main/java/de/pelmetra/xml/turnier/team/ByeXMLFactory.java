/*
 * Writes one bye, a team number and a round, as an attribute-only Bye element and rebuilds it
 * under the enclosing team pass.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Bye;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class ByeXMLFactory extends XMLFactory<Bye>
{
  public static final String ROOT = "Bye";
  public static final String TEAM = "Team";
  public static final String RUNDE = "Runde";

  public ByeXMLFactory()
  {
    super(ROOT);
  }

  public static final void writeXML(XMLCodeGenerator cg, Bye bye)
  {
    cg.println(ROOT, cg.attributes(TEAM,
        Integer.toString(bye.teamNr()), RUNDE, Integer.toString(bye.runde())), null);
  }

  @Override
  protected Bye getResult(StateMap attributes, String text, Object parent)
  {
    // The parent is cast to TeamDurchgang; creator names the free and the schema team pass tags as
    // the enclosing elements this factory serves.
    TeamDurchgang durchgang = (TeamDurchgang) parent;
    // Both numbers come back as Integer through intConverter and are unboxed with Utilities._int.
    int teamNr = Utilities._int((Integer) attributes.getState(TEAM));
    int runde = Utilities._int((Integer) attributes.getState(RUNDE));

    return new Bye(durchgang, teamNr, runde);
  }

  /**
   * @see de.pelmetra.util.generation.XMLFactory#init()
   */
  @Override
  protected void init()
  {
    creator("Freier-Team-Durchgang");
    creator("Schema-Team-Durchgang");

    tag(ROOT);

    tagConvert(TEAM, intConverter);
    tagConvert(RUNDE, intConverter);
  }

}
