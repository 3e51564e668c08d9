/*
 * Callback for PaarFormularNavigator changes of Abteilung or current pair.
 */
package de.pelmetra.gui;

public interface PaarFormularNavigatorListener
{
  public void abteilungChanged(PaarFormularNavigationEvent event);
  
  public void paarFormularChanged(PaarFormularNavigationEvent event);
}
