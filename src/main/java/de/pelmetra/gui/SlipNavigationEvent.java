/*
 * Event whose source is the SlipNavigator that fired it; getNavigator casts the source back to
 * that type.
 */
package de.pelmetra.gui;

import java.util.EventObject;

public class SlipNavigationEvent extends EventObject
{
  public SlipNavigationEvent(SlipNavigator navigator)
  {
    super(navigator);
    assert navigator != null;
  }

  public SlipNavigator getNavigator()
  {
    return (SlipNavigator) getSource();
  }

}
