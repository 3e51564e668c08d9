/*
 * Event whose source is always the PaarFormularNavigator that raised it, returned typed by
 * getNavigator.
 */
package de.pelmetra.gui;

import java.util.EventObject;

public class PaarFormularNavigationEvent extends EventObject
{
  public PaarFormularNavigationEvent(PaarFormularNavigator navigator)
  {
    super(navigator);
    assert navigator != null;
  }

  public PaarFormularNavigator getNavigator()
  {
    return (PaarFormularNavigator) getSource();
  }
}
