/*
 * A JButton whose UI delegate is the look and feel's entry for PlainButtonUI when one is
 * registered, and the shared PlainButtonUI otherwise.
 */
package de.pelmetra.util.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class PlainButton extends JButton
{
  private static final String uiClassID = "PlainButtonUI";

  public PlainButton()
  {
    this(null, null);
  }

  public PlainButton(Icon icon)
  {
    this(null, icon);
  }

  public PlainButton(String text)
  {
    this(text, null);
  }

  /**
   * Builds the button without text or icon, then lets the action supply its properties.
   */
  public PlainButton(Action action)
  {
    this();
    setAction(action);
  }

  public PlainButton(String text, Icon icon)
  {
    super(text, icon);
  }

  /**
   * Checks the same UIManager key as updateUI, so UIManager.getUI finds the delegate under the
   * returned ID.
   */
  @Override
  public String getUIClassID()
  {
    if (UIManager.get(uiClassID) != null)
      return uiClassID;
    return super.getUIClassID();
  }

  @Override
  public void updateUI()
  {
    if (UIManager.get(uiClassID) != null)
      setUI(UIManager.getUI(this));
    else
      setUI(PlainButtonUI.createUI(this));
  }
}
