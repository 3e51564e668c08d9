package de.pelmetra.util;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Keyboard focus manager that keeps modal dialogs in front of other windows, scrolls focused
 * components into view, honours input verifiers on mouse presses, disarms buttons that lost
 * the focus and fills in key codes for German umlauts.
 */
public class FixedKeyboardFocusManager extends DefaultKeyboardFocusManager {

  /**
   * Percentage of the viewport extent kept as a visible margin on each side of a focused component
   * when scrolling it into view.
   */
  private static final int AUTOSCROLL_PROZENT = 10;

  /**
   * The modal dialog that last got the focus, and a window in its owner chain that had the focus
   * since; either is brought back to front when focus goes elsewhere.
   */
  private Dialog currentModal;
  private Window currentModalDescendantFocusOwner;
  private boolean checkFocusQueued;

  /**
   * Clears a closed window from the tracking fields, so it is never brought to front again.
   */
  private final WindowListener closeListener = new WindowAdapter() {
    /**
     * Invoked when the Window has been closed.
     *
     * @param e
     *          the event to be processed
     */
    public void windowClosed(WindowEvent e) {
      Window window = e.getWindow();
      if (currentModal == window) {
        currentModal = null;
      } else if (currentModalDescendantFocusOwner == window) {
        currentModalDescendantFocusOwner = null;
      }
    }
  };

  public FixedKeyboardFocusManager() {
    super();
    // Takes over the traversal keys and policy of the manager in place, so installing this one
    // keeps the existing Tab behaviour.
    init(KeyboardFocusManager.getCurrentKeyboardFocusManager());

    // When a window outside the owner chain of the current modal dialog gets the focus, the dialog
    // (or its focused descendant window) is pulled in front again.
    addPropertyChangeListener("focusedWindow", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        Window focusOwner = (Window) evt.getNewValue();
        if (focusOwner != null && focusOwner != currentModal) {
          if (focusOwner instanceof Dialog && ((Dialog) focusOwner).isModal()) {
            currentModal = (Dialog) focusOwner;
            currentModal.removeWindowListener(closeListener);
            currentModal.addWindowListener(closeListener);
            currentModalDescendantFocusOwner = null;
          } else if (currentModal != null && currentModalDescendantFocusOwner != focusOwner) {
            // search if window (or any of its parents) matches with the currentModal.
            Window owner = focusOwner.getOwner();
            // Walks the owner chain; it ends at null if the focused window is not owned, directly
            // or indirectly, by the modal dialog.
            while (owner != null && owner != currentModal) {
              owner = owner.getOwner();
            }
            if (owner == null) {
              if (currentModalDescendantFocusOwner != null) {
                currentModalDescendantFocusOwner.toFront();
              } else {
                currentModal.toFront();
              }
            } else {
              currentModalDescendantFocusOwner = focusOwner;
              currentModalDescendantFocusOwner.removeWindowListener(closeListener);
              currentModalDescendantFocusOwner.addWindowListener(closeListener);
            }
          }
        }
      }
    });

    addPropertyChangeListener("focusOwner", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        Component oldFocusOwner = (Component) evt.getOldValue();
        if (oldFocusOwner instanceof AbstractButton) {
          // disarm a button that has lost the focus
          defuseButton((AbstractButton) oldFocusOwner);
        }

        // Many focus changes in a row schedule only one scroll adjustment, run after the pending
        // events. A mouse press sets the flag itself, so the focus change it causes does not
        // scroll a second time.
        if (!checkFocusQueued) {
          checkFocusQueued = true;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              checkFocusQueued = false;
              adaptScrollPanes(getGlobalFocusOwner());
            }
          });
        }
      }
    });
    // suppress key events that have no focused component inside a root pane
    addKeyEventDispatcher(new KeyEventDispatcher() {
      // Returning true marks the event as dispatched, so it is not delivered any further.
      public boolean dispatchKeyEvent(KeyEvent e) {
        // Note: "true" always "terminates" the event
        Component source = getFocusOwner();
        if (source == null) {
          source = getFocusedWindow();
        }
        // Key events are dropped when there is no focus owner or focused window, or when it is not
        // inside a JRootPane.
        boolean suppressKeyEvent = (source == null || SwingUtilities.getRootPane(source) == null);
        // terminate Event, so that further processing is suppressed
        return suppressKeyEvent;
      }
    });

  }

  /**
   * Adapts the {@link javax.swing.JScrollPane}s that controls the given component, so that the component is
   * completely displayed.
   *
   * @param comp the component that should not be hidden by a scrollpane
   * @return (approximately) true if the viewports were changed
   */
  private boolean adaptScrollPanes(Component comp) {
    // Each pass looks for the next enclosing viewport from the last one found, so nested scroll
    // panes are all adjusted, innermost first.
    Component c = comp;
    boolean scrolled = false;
    while (c != null) {
      JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, c);
      c = viewport;
      if (viewport == null) break;
      // With a view not yet laid out the bounds may be stale; another pass is scheduled once the
      // component is valid, and this pass still goes ahead.
      if (!viewport.getView().isValid()) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (comp.isValid()) adaptScrollPanes(comp);
          }
        });
      }
      Rectangle r = SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), c);
      Point viewposition = viewport.getViewPosition();
      Dimension dim = viewport.getExtentSize();
      // With an extent of 400 x 200 the rectangle grows by 80 x 40 and moves by -40 / -20, leaving
      // a 10 % margin on each side.
      r.width += dim.width * AUTOSCROLL_PROZENT / 50; // 2 * 10% border on each side
      r.height += dim.height * AUTOSCROLL_PROZENT / 50;
      r.x -= dim.width * AUTOSCROLL_PROZENT / 100;
      r.y -= dim.height * AUTOSCROLL_PROZENT / 100;
      // The margin must not reach before the start of the view. With a view position x of 10 and
      // r.x of -40 the width shrinks by 30 and r.x becomes -10.
      if (r.x + viewposition.x < 0) {
        r.width += (r.x + viewposition.x);
        r.x = -viewposition.x;
      }
      if (r.y + viewposition.y < 0) {
        r.height += (r.y + viewposition.y);
        r.y = -viewposition.y;
      }
      viewport.scrollRectToVisible(r);
      scrolled |= !viewposition.equals(viewport.getViewPosition());
    }
    return scrolled;
  }

  public boolean dispatchEvent(AWTEvent e) {
    // A mouse press on another component is first put to the focus owner's InputVerifier; if the
    // verifier refuses, the press is swallowed, so the click has no effect.
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      Component source = e.getSource() instanceof Component ? (Component) e.getSource() : null;
      Component focusOwner = getGlobalFocusOwner();
      if (focusOwner != null && !focusOwner.equals(source)) {
        boolean ignoreInputVerifier
            = (source instanceof JComponent
            && !((JComponent) source).getVerifyInputWhenFocusTarget());
        if (!ignoreInputVerifier
            && focusOwner instanceof JComponent
            && source instanceof JComponent) {
          InputVerifier iv = ((JComponent) focusOwner).getInputVerifier();
          if (iv != null && !iv.shouldYieldFocus((JComponent) focusOwner, (JComponent) source)) {
            // Event is blocked by InputVerifier
            return true;
          }
        }
      }
      if (source != null) {
        Component parent = source.getParent();
        if (parent != null) {
          // Keeps the focus change caused by this press from scheduling a second scroll; the mouse
          // release resets the flag.
          checkFocusQueued = true;
          // The pointer position is kept relative to the parent; if scrolling moved the component,
          // the pointer is moved along so it stays over the same spot.
          Point point = MouseInfo.getPointerInfo().getLocation();
          SwingUtilities.convertPointFromScreen(point, parent);
          if (adaptScrollPanes(source)) {
            SwingUtilities.convertPointToScreen(point, parent);
            try {
              new Robot().mouseMove(point.x, point.y);
            } catch (AWTException awte) {
              // Robot is not available, the mouse pointer is simply not moved.
            }
          }
        }
      }
    }

    if (e.getID() == MouseEvent.MOUSE_RELEASED) {
      checkFocusQueued = false;

      if (e.getSource() instanceof AbstractButton) {
        final AbstractButton b = (AbstractButton) e.getSource();
        // The button is pressed but does not hold the focus yet. The release is held back until
        // the focus request is settled; without the focus the button is disarmed first, so the
        // release fires no action.
        if (b.isFocusable() && b.isRequestFocusEnabled() && !b.hasFocus()) {
          ButtonModel bm = b.getModel();
          if (bm.isArmed() || bm.isPressed()) {
            /* Once the pending events have been handled, disarm the button if it still
               has no focus and dispatch the release event again. */
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if (!b.hasFocus()) {
                  defuseButton(b);
                }
                redispatchEvent(e);
              }
            });
            // Swallows the original release; it is dispatched again later.
            return true;
          }
        }
      }
    }

    if (e instanceof KeyEvent) {
      KeyEvent ke = (KeyEvent) e;

      // fill in key codes for umlauts that arrive without one
      if ((ke.getID() == KeyEvent.KEY_PRESSED || ke.getID() == KeyEvent.KEY_RELEASED) && ke.getKeyCode() == KeyEvent.VK_UNDEFINED) {
        // Characters not listed keep 0, which equals VK_UNDEFINED.
        int keyCode = 0;
        switch (ke.getKeyChar()) {
          case 'Ä': case 'ä': keyCode = 196; break;
          case 'Ö': case 'ö': keyCode = 214; break;
          case 'Ü': case 'ü': keyCode = 220; break;
          case 'ß': keyCode = 223; break;
        }
        ke.setKeyCode(keyCode);
      }

      try {
    // With the system property autoEnableNumLock set to "true", a numpad key pressed while NumLock
    // is off turns NumLock on, beeps and swallows the key. The property is then changed, so this
    // happens only once.
    if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD && ke.getKeyCode() != KeyEvent.VK_NUM_LOCK) {
      if ("true".equalsIgnoreCase(System.getProperty("autoEnableNumLock")) && !Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK)) {
        Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_NUM_LOCK, true);
        // show that numlock will not further be switch when turned off
        System.setProperty("autoEnableNumLock", "performed");
        // consume the event to suppress NumPad shortcuts
        Utilities.beep();
        return true;
      }
    }
      } catch (UnsupportedOperationException uoe) {
          // Locking key state is not supported on this platform.
      }
  }

    return super.dispatchEvent(e);
  }

  /** Dispatches the event again, directly to its source if the normal dispatching did not handle it. */
  protected void redispatchEvent(AWTEvent e) {
    // Dispatching returns false when nobody handled the event; the direct dispatch casts the
    // source, so it must be a Component.
    if (!super.dispatchEvent(e)) {
      // -> try direct dispatching
      redispatchEvent((Component) e.getSource(), e);
    }
  }

  /** Disarms and releases the given button if it is armed or pressed. */
  protected void defuseButton(AbstractButton b) {
    ButtonModel bm = b.getModel();
    // Disarming comes before releasing: DefaultButtonModel fires an action when an armed button is
    // released.
    if (bm.isArmed() || bm.isPressed()) {
      bm.setArmed(false);
      bm.setPressed(false);
    }
  }

  protected void init(KeyboardFocusManager current) {
    // transfer the initial settings of the keys for focus-traversal
    setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, current.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, current.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
    setDefaultFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, current.getDefaultFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS));
    setDefaultFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS, current.getDefaultFocusTraversalKeys(KeyboardFocusManager.DOWN_CYCLE_TRAVERSAL_KEYS));

    // transfer the initial focus-policy
    setDefaultFocusTraversalPolicy(current.getDefaultFocusTraversalPolicy());
  }
}
