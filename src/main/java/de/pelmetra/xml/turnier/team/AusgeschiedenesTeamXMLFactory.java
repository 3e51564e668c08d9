/*
 * Turns a team's elimination record, a team number paired with AusscheidenInfo, into a single
 * Ausgeschieden element and back. writeXML puts the team and the pass and round of the first
 * missed round into attributes, and adds empty child tags for the two flags. getResult rebuilds
 * the pair from the converted values.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class AusgeschiedenesTeamXMLFactory extends XMLFactory<Pair<Integer, AusscheidenInfo>>
{
  public static final String ROOT = "Ausgeschieden";
  public static final String TEAM = "Team";
  public static final String DURCHGANG = "Durchgang";
  public static final String RUNDE = "Runde";
  public static final String OHNE_WERTUNG = "Ohne-Wertung";
  public static final String WECHSEL = "Wechsel";

  public AusgeschiedenesTeamXMLFactory()
  {
    super(ROOT);
  }

  public static void writeXML(XMLCodeGenerator cg, final Pair<Integer, AusscheidenInfo> ausschaidenInfo)
  {
    String content = cg.attributes(TEAM, Integer.toString(ausschaidenInfo.first()),
        DURCHGANG, Integer.toString(ausschaidenInfo.second().ersteAusfallRunde().durchgang()),
        RUNDE, Integer.toString(ausschaidenInfo.second().ersteAusfallRunde().runde()));

    // The two flags are written only when true, as empty child tags, so on reading their mere
    // presence means true.
    cg.println(ROOT, content, (ausschaidenInfo.second().ohneWertung() ? cg.tagged(OHNE_WERTUNG) : "")
        + (ausschaidenInfo.second().klassenwechsel() ? cg.tagged(WECHSEL) : ""));
  }

  @Override
  protected Pair<Integer, AusscheidenInfo> getResult(StateMap attributes, String text, Object parent)
  {
    int team = attributes.getState(TEAM);
    int durchgang = attributes.getState(DURCHGANG);
    int runde = attributes.getState(RUNDE);
    // Presence is the whole value: a file without the tag yields false, which matches what
    // writeXML leaves out.
    boolean ohneWertung = attributes.containsKey(OHNE_WERTUNG);
    boolean klassenwechsel = attributes.containsKey(WECHSEL);

    return new Pair<Integer, AusscheidenInfo>(team, new AusscheidenInfo(new DurchgangRunde(durchgang, runde), ohneWertung, klassenwechsel));
  }

  @Override
  protected void init()
  {
    // intConverter turns the three numbers back into integers, which getResult unboxes into int.
    tagConvert(TEAM, intConverter);
    tagConvert(DURCHGANG, intConverter);
    tagConvert(RUNDE, intConverter);
    tag(OHNE_WERTUNG);
    tag(WECHSEL);
  }

}
