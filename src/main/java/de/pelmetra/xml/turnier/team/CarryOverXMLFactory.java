/*
 * Stores a match's carry-over points for the home and visiting team as attributes of one
 * Carry-over element, and reads them back as a pair of FixedDecimal values, home first.
 */
package de.pelmetra.xml.turnier.team;

import de.pelmetra.turnier.team.Match;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;

public class CarryOverXMLFactory extends XMLFactory<Pair<FixedDecimal, FixedDecimal>>
{
  public static final String ROOT = "Carry-over";
  public static final String HOME = "Home";
  public static final String VISITING = "Visiting";

  public CarryOverXMLFactory()
  {
    super(ROOT);
  }

  public static final void writeXML(XMLCodeGenerator cg, Match match)
  {
    // A match without carry-over writes no element at all.
    if (match.hasCarryOver())
    {
      FixedDecimal carryOverHome = match.getCarryOverHome();
      FixedDecimal carryOverVisiting = match.getCarryOverVisiting();

      // Either side may be missing: attributes starts as null and the second call extends whatever
      // the first produced, so a visiting-only carry-over writes just that one attribute.
      String attributes = null;
      if (carryOverHome != null)
        attributes = cg.attributes(HOME, carryOverHome.toString());
      if (carryOverVisiting != null)
        attributes = cg.attributes(attributes, VISITING, carryOverVisiting.toString());

      cg.println(ROOT, attributes, "");
    }
  }

  @Override
  protected Pair<FixedDecimal, FixedDecimal> getResult(StateMap attributes, String text, Object parent)
  {
    // fixedDecimalConverter, registered in init, turns the attribute text into FixedDecimal before
    // these reads.
    FixedDecimal home = attributes.getState(HOME);
    FixedDecimal visiting = attributes.getState(VISITING);

    return new Pair<FixedDecimal, FixedDecimal>(home, visiting);
  }

  /**
   * @see de.pelmetra.util.generation.XMLFactory#init()
   */
  @Override
  protected void init()
  {
    tagConvert(HOME, fixedDecimalConverter);
    tagConvert(VISITING, fixedDecimalConverter);
  }

}
