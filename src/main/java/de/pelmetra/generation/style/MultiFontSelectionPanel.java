/*
 * Provides an abstract Swing panel in which several font choosers share one preview strip.
 * Subclasses build the main editing component and call register to pair each FontSelectionPanel
 * with a sample text. When an item is selected in a registered panel, or keyboard focus moves into
 * any component inside a FontSelectionPanel, the strip shows that panel's sample text in its
 * current font, doubled in size and shrunk again if it would not fit. The focus hook is installed
 * in addNotify and removed in removeNotify, so it is active only while the panel is displayable.
 * The buttons pass OK, Cancel and Reset to abstract methods, and refresh every registered panel
 * after the available-fonts dialog.
 */
package de.pelmetra.generation.style;

import de.pelmetra.gui.FontSelectionDialog;
import de.pelmetra.gui.FontSelectionPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Layout;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class MultiFontSelectionPanel extends JPanel {
  /**
   * Keys are the registered font panels and values the sample text shown for each; looking up an
   * unregistered panel, or null, in this HashMap yields null text.
   */
  private final Map<FontSelectionPanel, String> fontSelectionPanels;
  private final JLabel previewLabel;

  /**
   * Reacts only to SELECTED events, so a DESELECTED event never updates the preview.
   */
  private final ItemListener itemListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED)
        showPreview((FontSelectionPanel) e.getSource());
    }
  };

  private final PropertyChangeListener focusListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      // The new value is null when no component owns focus; the preview is then left as it is.
      Component c = (Component) evt.getNewValue();
      if (c != null) {
        // Walks up from the focused component; if it is not inside any FontSelectionPanel the
        // result is null, and showPreview(null) only empties the label text while keeping its font
        // and visibility.
        FontSelectionPanel fsp = (FontSelectionPanel) SwingUtilities.getAncestorOfClass(FontSelectionPanel.class, c);
        showPreview(fsp);
      }
    }
  };

  public MultiFontSelectionPanel() {
    super();
    this.fontSelectionPanels = new HashMap<FontSelectionPanel, String>();
    setLayout(new BorderLayout());
    this.previewLabel = new JLabel();
    previewLabel.setBackground(new Color(255, 255, 215));
    previewLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    // This preferred height of 120 is also the cap on the preview font height in showPreview.
    previewLabel.setPreferredSize(new Dimension(600, 120));
    previewLabel.setOpaque(true);
    previewLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    previewLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    add(previewLabel, BorderLayout.NORTH);
    // createMainComponent is called here, during this superclass constructor, so fields that a
    // subclass assigns in its own constructor or initializers are not yet set when it runs.
    add(createMainComponent(), BorderLayout.CENTER);
    add(createButtonPanel(), BorderLayout.SOUTH);
  }

  protected abstract JComponent createMainComponent();

  protected abstract void accept();

  protected abstract void cancel();

  protected abstract void reset();

  protected ButtonPanel createButtonPanel() {
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.add(createOKButton());
    buttonPanel.add(createCancelButton());
    buttonPanel.add(createAvailableFontsButton());
    buttonPanel.add(createResetButton());
    return buttonPanel;
  }

  protected JButton createOKButton() {
    return new JButton(new AbstractAction(Basic.OK()) {
      public void actionPerformed(ActionEvent e) {
        MultiFontSelectionPanel.this.accept();
      }
    });
  }

  protected JButton createCancelButton() {
    return new JButton(new AbstractAction(Basic.CANCEL()) {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
  }

  protected JButton createAvailableFontsButton() {
    return new JButton(new AbstractAction(Layout.AVAILABLE_FONTS() + "...") {
      public void actionPerformed(ActionEvent e) {
        selectAvailableFonts();
      }
    });
  }

  protected JButton createResetButton() {
    return new JButton(new AbstractAction(Actions.RESET()) {
      public void actionPerformed(ActionEvent e) {
        // reset runs only when the user answers Yes; No or closing the question dialog leaves
        // everything unchanged.
        if (JOptionPane.showConfirmDialog(MultiFontSelectionPanel.this,
                Layout.RESET_LAYOUT_QUESTION(),
                Layout.RESET_LAYOUT_TITLE(),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
          reset();
      }
    });
  }

  protected void selectAvailableFonts() {
    // Während der Fontauswahl wird der Wartecursor angezeigt.
    SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The dialog is only constructed; the loop below runs after its constructor returns, calling
    // reInit on each registered panel.
    @SuppressWarnings("unused")
    FontSelectionDialog fsd = new FontSelectionDialog();
    for (FontSelectionPanel fsb : fontSelectionPanels.keySet())
      fsb.reInit();
    SwingUtilities.getWindowAncestor(this).setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Re-registering the same panel replaces its sample text in the map.
   */
  protected void register(FontSelectionPanel fsp, String previewText) {
    fontSelectionPanels.put(fsp, previewText);
    fsp.addItemListener(itemListener);
  }

  /**
   * After this an unregistered panel can still get a focus-driven preview, but with null text,
   * because the focus listener does not consult the map.
   */
  protected void unregister(FontSelectionPanel fsp) {
    fontSelectionPanels.remove(fsp);
    fsp.removeItemListener(itemListener);
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // The focus manager is global, so the listener is attached only while this panel is
    // displayable; without the removal in removeNotify the manager would keep reporting focus
    // changes to, and keep a reference to, a removed panel.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", focusListener);
  }

  @Override
  public void removeNotify() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", focusListener);
    super.removeNotify();
  }

  private void showPreview(FontSelectionPanel fsp) {
    showPreview(fsp, fontSelectionPanels.get(fsp));
  }

  public void showPreview(FontSelectionPanel fsp, String text) {
    // Example: a 10 pt font doubled to 20 pt measures well under the 120 pixel cap and is used as
    // is; a font whose doubled height reaches 120 or more is replaced by
    // Utilities.getFontForHeight, fitted to the cap.
    int maxHeight = previewLabel.getPreferredSize().height;
    // The text is set even when fsp is null, so showPreview(null, null) only empties the label.
    previewLabel.setText(text);
    if (fsp != null) {
      previewLabel.setVisible(true);
      double scale = 2.0;
      // The scale transform doubles the font both horizontally and vertically.
      Font font = fsp.getFontInfo().getFont().deriveFont(AffineTransform.getScaleInstance(scale, scale));
      Graphics g = getGraphics();
      try {
        int height = g.getFontMetrics(font).getHeight();
        if (height >= maxHeight)
          font = Utilities.getFontForHeight((Graphics2D) g,
                  font.getName(),
                  font.getStyle(),
                  maxHeight,
                  0.01f);
      } finally {
        // getGraphics creates a new graphics context, so it is disposed in finally even when
        // measuring throws.
        g.dispose();
      }
      previewLabel.setFont(font);
    }
  }

  public void hidePreview() {
    // A later showPreview with a non-null panel makes the label visible again.
    previewLabel.setVisible(false);
  }

}
