/*
 * Score-entry panel for a PaarFormular that builds a PaarFormularTable as its scorezettel table
 * and exposes setters for the form and the navigator.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.scorezetteltable.ScorezettelPanel;
import de.pelmetra.scorezettel.PaarFormular;

public class PaarFormularEingabePanel extends ScorezettelPanel<PaarFormular>
{
  public PaarFormularEingabePanel(PaarFormular ps, boolean autoScroll)
  {
    super(ps, autoScroll);
  }

  @Override
  public PaarFormularTable createScorezettelTable(PaarFormular paarFormular)
  {
    return new PaarFormularTable(paarFormular);
  }
  
  /**
   * The cast holds because createScorezettelTable above is what builds a PaarFormularTable for
   * this panel.
   */
  public void setNavigator(PaarFormularNavigator navigator)
  {
    ((PaarFormularTable) scorezettelTable).setNavigator(navigator);
  }

  public void setPaarFormular(PaarFormular paarFormular)
  {
    setScorezettel(paarFormular);
  }
}
