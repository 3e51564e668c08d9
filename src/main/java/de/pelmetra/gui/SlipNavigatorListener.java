/*
 * Callbacks from a SlipNavigator; the navigator code calls only slipChanged.
 */
package de.pelmetra.gui;

public interface SlipNavigatorListener
{
  public void abteilungChanged(SlipNavigationEvent e);

  public void slipChanged(SlipNavigationEvent e);
}
