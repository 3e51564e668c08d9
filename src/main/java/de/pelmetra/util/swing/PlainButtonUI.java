/*
 * A button UI that adds margin, border and font taken from the PlainButton keys of UIManager on
 * top of the basic button defaults.
 */
package de.pelmetra.util.swing;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

public class PlainButtonUI extends BasicButtonUI
{
  /**
   * One instance serves all buttons, since it keeps no per-button state.
   */
  private static final PlainButtonUI plainButtonUI = new PlainButtonUI();

  public static ComponentUI createUI(JComponent component)
  {
    return plainButtonUI;
  }

  @Override
  protected void installDefaults(AbstractButton button)
  {
    super.installDefaults(button);
    Insets insets = button.getMargin();
    // Margin and font are replaced only when unset or installed by a look and feel as a
    // UIResource, so values the application set stay. installBorder treats the border the same
    // way.
    if (insets == null || insets instanceof UIResource)
      button.setMargin(UIManager.getInsets("PlainButton.margin"));
    LookAndFeel.installBorder(button, "PlainButton.border");
    Font font = button.getFont();
    if (font == null || font instanceof UIResource)
      button.setFont(UIManager.getFont("PlainButton.font"));
  }
}
