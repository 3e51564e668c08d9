/*
 * Scorezettel panel for slips that builds a SlipTable, passes a SlipNavigator on to that table and
 * swaps the shown slip through setScorezettel.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.scorezetteltable.ScorezettelPanel;
import de.pelmetra.scorezettel.Slip;

public class SlipPanel extends ScorezettelPanel<Slip>
{
  public SlipPanel(Slip slip, boolean autoScroll)
  {
    super(slip, autoScroll);
  }

  @Override
  public SlipTable createScorezettelTable(Slip slip)
  {
    return new SlipTable(slip);
  }

  public void setNavigator(SlipNavigator navigator)
  {
    ((SlipTable) scorezettelTable).setNavigator(navigator);
  }

  public void setSlip(Slip slip)
  {
    setScorezettel(slip);
  }

}
