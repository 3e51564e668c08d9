/*
 * Shows a set of components either as one component filling the panel or, once two or more are
 * added, as tabs in a CloseableTabbedPane, and switches between the two modes on its own. In
 * single mode the tab properties live in a ComponentInformation record and the tab pane is not a
 * child of this panel. In tabbed mode the record is null and calls are forwarded to the tab pane,
 * so most accessors branch on the tab pane's tab count. Insertions and removals move the component
 * and its properties between the modes through initTabbedPane and checkSingle. While that happens
 * blockFireChangeEvent suppresses change events, and one event is fired afterwards. Each change
 * event also tries, on a later event cycle, to move keyboard focus into the selected component.
 */
package de.pelmetra.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// 1. Die einzige anzuzeigende Komponente wird direkt in diesem Container angezeigt.
// 2. Bei mehr als einer Komponente wird ein CloseableTabbedPane angezeigt.
// 3. Versucht immer auf eine Komponente im Container zu fokussieren,
// wenn veranlasst wird das Focus in dieses pane gelegt werden soll.

public class OptionalTabbedPane extends JPanel
{

  /**
   * Holds the tab properties of the single directly shown component so they survive the switch
   * into and out of tab mode. A value of -1 in the mnemonic fields means unset, and enabled starts
   * as true.
   */
  protected static class ComponentInformation
  {

    protected ComponentInformation(Component component)
    {
      this.component = component;
    }

    public Component component;
    public String title;
    public Icon icon;
    public String toolTip;
    public int mnemonic = -1;
    public Color background;
    public Color foreground;
    public Icon disabledIcon;
    public int displayedMnemonicIndex = -1;
    boolean enabled = true;

  }

  /**
   * Created once and reused. It is a child of this panel only while it holds tabs, and it stays
   * unfocusable so focus goes to the tab contents.
   */
  private final CloseableTabbedPane tabbedPane;

  /**
   * Listeners of this pane itself, kept apart from the tab pane's listeners because the tab pane
   * never fires in single mode.
   */
  private final List<ChangeListener> changeListeners = new ArrayList<>();

  /**
   * While true, fireStateChanged does nothing. Callers save the old value and restore it in
   * finally, so nested suppressions end in the right state.
   */
  private boolean blockFireChangeEvent;

  /**
   * Non-null exactly while one component is shown directly; the tab pane then holds no tabs.
   */
  private ComponentInformation componentInformation;

  private boolean autoSelectNewTab;

  /**
   * Lets a tab component bring itself forward: when it is shown, the pane selects it on a later
   * event cycle. Several shown events before that run are coalesced through queued into one
   * selection of the most recent component. A component that no longer belongs to the pane drops
   * this listener on its next shown event instead of being selected.
   */
  private final ComponentListener componentListener = new ComponentAdapter()
  {
    private boolean queued;
    private Component componentToSelect;

    @Override
    public void componentShown(final ComponentEvent e)
    {
      Component c = e.getComponent();
      if (indexOfComponent(c) >= 0) {
        componentToSelect = e.getComponent();
        if (!queued) {
          queued = true;
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              // An exception from the selection is swallowed, and finally still resets the queue
              // state so the next shown event can schedule again.
              try {
                setSelectedComponent(componentToSelect);
              }
              catch (Exception e) {
                return;
              }
              finally {
                queued = false;
                componentToSelect = null;
              }
            }
          });
        }
      }
      else {
        c.removeComponentListener(this);
      }
    }
  };

  public OptionalTabbedPane()
  {
    // setLayout is overridden as a no-op, so the layout has to be set through super. Both modes
    // place their content at BorderLayout.CENTER.
    super.setLayout(new BorderLayout());
    tabbedPane = new CloseableTabbedPane();
    tabbedPane.setFocusable(false);
    tabbedPane.setVisible(true);
    // Selection changes in the tab pane reach this pane's listeners through fireStateChanged, so
    // blockFireChangeEvent applies to them too.
    tabbedPane.addChangeListener(new ChangeListener()
    {

      @Override
      public void stateChanged(ChangeEvent e)
      {
        fireStateChanged();
      }

    });

    // Closing from the tab strip, and from closeTabAt in single mode, goes through tabClosing, so
    // the removal can switch the mode.
    tabbedPane.addCloseableTabbedPaneListener(new CloseableTabbedPaneListener()
    {

      @Override
      public boolean tabClosing(CloseableTabbedPaneEvent e)
      {
        return OptionalTabbedPane.this.tabClosing(e);
      }

    });
  }

  /**
   * Removes the closing component through removeTab, which may collapse to single mode, and
   * returns true to allow the close.
   */
  protected boolean tabClosing(CloseableTabbedPaneEvent e)
  {
    removeTab(e.getClosingComponent());
    return true;
  }

  @Override
  public boolean requestFocusInWindow()
  {
    // Prefers placing focus inside the selected component and falls back to this panel itself.
    if (transferFocusToSelectedComponent(false))
      return true;
    if (super.requestFocusInWindow())
      return true;
    return false;
  }

  /**
   * Returns whether a focus request was made and accepted. With onlyWhenFocusFree set, it leaves
   * alone any focus held by a showing component outside this panel. It returns false without a
   * request when nothing is selected or focus is already inside the selected component. If the
   * component refuses focus, the traversal policy of its focus cycle root is asked instead.
   */
  public boolean transferFocusToSelectedComponent(boolean onlyWhenFocusFree)
  {
    Component fo = KeyboardFocusManager.getCurrentKeyboardFocusManager().
            getFocusOwner();
    if (onlyWhenFocusFree && fo != null && fo.isShowing() && !isAncestorOf(fo))
      return false;

    Component c = getSelectedComponent();

    if (c == null)
      return false;

    if (fo != null && SwingUtilities.isDescendingFrom(fo, c))
      return false;

    if (c.requestFocusInWindow()) {
      return true;
    }

    // A container that is its own focus cycle root is used directly; otherwise the nearest
    // enclosing root decides. The policy then gives its default component for a root, or the
    // component after c.
    Container cont = c instanceof Container && ((Container) c).
            isFocusCycleRoot() ? (Container) c : c.getFocusCycleRootAncestor();

    if (cont != null) {
      FocusTraversalPolicy pol = cont.getFocusTraversalPolicy();
      if (pol != null) {
        c = c == cont ? pol.getDefaultComponent(cont) : pol.
                getComponentAfter(cont, c);
        if (c != null) {
          return c.requestFocusInWindow();
        }
      }
    }
    return false;
  }

  /**
   * Notifies a copy of the listener list, so a listener may add or remove listeners during
   * notification. Then, even when there are no listeners, it schedules a focus transfer that only
   * takes focus when focus is free or already in this panel. If that first attempt does not
   * succeed, it retries once on the following event cycle.
   */
  protected void fireStateChanged()
  {
    if (!blockFireChangeEvent) {
      if (!changeListeners.isEmpty()) {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener cl : new ArrayList<>(changeListeners)) {
          cl.stateChanged(e);
        }
      }

      SwingUtilities.invokeLater(new Runnable()
      {

        @Override
        public void run()
        {
          if (!transferFocusToSelectedComponent(true))
            SwingUtilities.invokeLater(new Runnable()
            {

              @Override
              public void run()
              {
                transferFocusToSelectedComponent(true);
              }

            });
        }

      });
    }
  }

  /**
   * Ignored so that callers cannot replace the BorderLayout both modes depend on.
   */
  @Override
  public void setLayout(LayoutManager lm)
  {
  }

  /**
   * Drag handlers act on the tab pane only, so they have no effect while a single component is
   * shown.
   */
  public void addTabbedPaneDragHandler(TabbedPaneDragHandler dragHandler)
  {
    dragHandler.activateOn(tabbedPane);
  }

  public void removeTabbedPaneDragHandler(TabbedPaneDragHandler dragHandler)
  {
    dragHandler.deactivateOn(tabbedPane);
  }

  /**
   * These listeners sit on the tab pane, but closeTabAt also asks them in single mode.
   */
  public void addCloseableTabbedPaneListener(CloseableTabbedPaneListener l)
  {
    tabbedPane.addCloseableTabbedPaneListener(l);
  }

  public void removeCloseableTabbedPaneListener(CloseableTabbedPaneListener l)
  {
    tabbedPane.removeCloseableTabbedPaneListener(l);
  }

  public CloseableTabbedPaneListener[] getCloseableTabbedPaneListener()
  {
    return tabbedPane.getCloseableTabbedPaneListener();
  }

  /**
   * Adding the same listener twice keeps one entry, so it is notified once per change.
   */
  public void addChangeListener(ChangeListener listener)
  {
    if (!changeListeners.contains(listener)) {
      changeListeners.add(listener);
    }
  }

  public void addTab(String title, Component c)
  {
    addTab(title, null, c, null);
  }

  public void addTab(String title, Icon icon, Component c)
  {
    addTab(title, icon, c, null);
  }

  /**
   * The index comes from getIndexForAdd, which appends at the end unless a subclass overrides it.
   */
  public void addTab(String title, Icon icon, Component c, String toolTipText)
  {
    insertTab(title, icon, c, toolTipText, getIndexForAdd(title, c));
  }

  /**
   * In tabbed mode the tab pane checks the index. In single mode only index 0 is valid, and any
   * other index, or an empty pane, throws IndexOutOfBoundsException. The getters below follow the
   * same pattern.
   */
  public Color getBackgroundAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getBackgroundAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.background;
    throw new IndexOutOfBoundsException();
  }

  /**
   * With one component there is no tab strip, so the component's own bounds are returned.
   */
  public Rectangle getBoundsAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getBoundsAt(index);
    if (componentInformation != null)
      return componentInformation.component.getBounds();
    throw new IndexOutOfBoundsException();
  }

  public ChangeListener[] getChangeListeners()
  {
    return changeListeners.toArray(new ChangeListener[0]);
  }

  public Component getComponentAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getComponentAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.component;
    throw new IndexOutOfBoundsException();
  }

  public Icon getDisabledIconAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getDisabledIconAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.disabledIcon;
    throw new IndexOutOfBoundsException();
  }

  public int getDisplayedMnemonicIndexAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getDisplayedMnemonicIndexAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.displayedMnemonicIndex;
    throw new IndexOutOfBoundsException();
  }

  public Color getForegroundAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getForegroundAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.foreground;
    throw new IndexOutOfBoundsException();
  }

  public Icon getIconAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getIconAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.icon;
    throw new IndexOutOfBoundsException();
  }

  public int getMnemonicAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getMnemonicAt(index);

    if (index == 0 && componentInformation != null)
      return componentInformation.mnemonic;
    throw new IndexOutOfBoundsException();
  }

  public SingleSelectionModel getModel()
  {
    return tabbedPane.getModel();
  }

  /**
   * Returns null when the pane is empty.
   */
  public Component getSelectedComponent()
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getSelectedComponent();
    return componentInformation != null ? componentInformation.component :
           null;
  }

  /**
   * Returns 0 for the single component and -1 when the pane is empty.
   */
  public int getSelectedIndex()
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getSelectedIndex();
    if (componentInformation != null)
      return 0;
    else
      return -1;
  }

  /**
   * Counts the directly shown component as one tab. For example, one component gives 1, and after
   * a second is added the tab pane reports 2.
   */
  public int getTabCount()
  {
    int tc = tabbedPane.getTabCount();
    if (tc > 0)
      return tc;
    return componentInformation != null ? 1 : 0;
  }

  public int getTabLayoutPolicy()
  {
    return tabbedPane.getTabLayoutPolicy();
  }

  public int getTabPlacement()
  {
    return tabbedPane.getTabPlacement();
  }

  /**
   * Outside tabbed mode no tab strip is shown, so there are no runs.
   */
  public int getTabRunCount()
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getTabRunCount();
    else
      return 0;
  }

  public String getTitleAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getTitleAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.title;
    throw new IndexOutOfBoundsException();
  }

  public String getToolTipTextAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getToolTipTextAt(index);
    if (index == 0 && componentInformation != null)
      return componentInformation.toolTip;
    throw new IndexOutOfBoundsException();
  }

  @Override
  public String getToolTipText(MouseEvent e)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.getToolTipText(e);
    return componentInformation.toolTip;
  }

  /**
   * In single mode every location maps to the one component at index 0.
   */
  public int indexAtLocation(int x, int y)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.indexAtLocation(x, y);
    if (componentInformation != null)
      return 0;
    else
      return -1;
  }

  public int indexOfTab(Icon icon)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.indexOfTab(icon);
    if (componentInformation != null && icon.equals(componentInformation.icon))
      return 0;
    else
      return -1;
  }

  public int indexOfTab(String title)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.indexOfTab(title);
    if (componentInformation != null && title.equals(componentInformation.title))
      return 0;
    else
      return -1;
  }

  public int indexOfComponent(Component c)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.indexOfComponent(c);
    if (componentInformation != null && c.equals(componentInformation.component))
      return 0;
    else
      return -1;
  }

  /**
   * The first component is added straight to the panel, and index is ignored. Adding a second one
   * first moves the existing component into the tab pane at index 0 together with its stored
   * properties, then inserts the new one. Example: addTab with A and then B computes index
   * getTabCount() = 1 while A is still single, so B lands after A. Both paths attach the component
   * listener.
   */
  public void insertTab(String title, Icon icon,
                        Component c, String tip, int index)
  {
    if (tabbedPane.getTabCount() == 0) {
      if (componentInformation == null) {
        componentInformation = new ComponentInformation(c);
        componentInformation.title = title;
        componentInformation.icon = icon;
        componentInformation.toolTip = tip;
        add(c, BorderLayout.CENTER);
        validate();
        repaint();
        fireStateChanged();
        c.addComponentListener(componentListener);
        return;
      }
      else
        initTabbedPane();
    }
    tabbedPane.insertTab(title, icon, c, tip, index);
    c.addComponentListener(componentListener);
    // Auto selection applies only in tabbed mode, since a single component is shown anyway.
    if (autoSelectNewTab)
      tabbedPane.setSelectedIndex(index);
  }

  public boolean isAutoSelectNewTab()
  {
    return autoSelectNewTab;
  }

  public void setAutoSelectNewTab(boolean value)
  {
    autoSelectNewTab = value;
  }

  /**
   * Overridable hook; by default it appends at the end.
   */
  protected int getIndexForAdd(String title, Component c)
  {
    return getTabCount();
  }

  public boolean isEnabledAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.isEnabledAt(index);

    if (componentInformation != null)
      return componentInformation.enabled;
    else
      throw new IndexOutOfBoundsException();
  }

  /**
   * The tab pane's change events are blocked while its tabs are cleared, and one event is fired
   * afterwards if there were tabs. A directly shown component is handled separately, and
   * resetComponent fires its own event.
   */
  @Override
  public void removeAll()
  {
    boolean hadTabs = tabbedPane.getTabCount() > 0;
    boolean oldBlocked = blockFireChangeEvent;
    blockFireChangeEvent = true;
    try {
      for (Component c : tabbedPane.getComponents()) {
        c.removeComponentListener(componentListener);
      }
      tabbedPane.removeAll();
      remove(tabbedPane);
    }
    finally {
      blockFireChangeEvent = oldBlocked;
    }
    if (hadTabs)
      fireStateChanged();
    if (componentInformation != null) {
      remove(componentInformation.component);
      componentInformation.component.removeComponentListener(componentListener);
      resetComponent();
    }
  }

  public void removeChangeListener(ChangeListener listener)
  {
    changeListeners.remove(listener);
  }

  public void removeTab(Component c)
  {
    int index = indexOfComponent(c);
    if (index >= 0)
      removeTabAt(index);
  }

  public void removeTab(String title)
  {
    int index = indexOfTab(title);
    if (index >= 0)
      removeTabAt(index);
  }

  /**
   * In tabbed mode the removal, and a possible collapse to single mode through checkSingle, run
   * with events blocked, then one change event is fired. Example: with tabs A and B, removing B
   * leaves one tab, so checkSingle shows A directly. In single mode only index 0 removes the
   * component; other indexes are ignored.
   */
  public void removeTabAt(int index)
  {
    if (tabbedPane.getTabCount() > 0) {
      boolean oldBlocked = blockFireChangeEvent;
      blockFireChangeEvent = true;
      try {
        tabbedPane.getComponentAt(index).removeComponentListener(componentListener);
        tabbedPane.removeTabAt(index);
        checkSingle();
      }
      finally {
        blockFireChangeEvent = oldBlocked;
      }
      fireStateChanged();
    }
    else {
      if (index == 0 && componentInformation != null) {
        remove(componentInformation.component);
        componentInformation.component.removeComponentListener(componentListener);
        resetComponent();
      }
    }
  }

  /**
   * In tabbed mode the tab pane runs the close itself. In single mode an event with the tab pane
   * as its source is passed to the tab pane's listeners, and the first listener that returns false
   * vetoes the close. The pane's own listener, registered in the constructor, removes the
   * component. Out-of-range indexes throw, including -1 from closeTab with an unknown component.
   */
  public boolean closeTabAt(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      return tabbedPane.closeTabAt(index);
    else if (index >= 0 && index < getTabCount()) {
      assert index == 0;
      CloseableTabbedPaneListener[] closeableTabbedPaneListenerList
              = tabbedPane.getCloseableTabbedPaneListener();
      CloseableTabbedPaneEvent e = new CloseableTabbedPaneEvent(tabbedPane,
                                                                getComponentAt(
                                                                        0),
                                                                getTitleAt(0));

      for (CloseableTabbedPaneListener listener : closeableTabbedPaneListenerList) {
        if (!listener.tabClosing(e))
          return false;
      }
    }
    else
      throw new IndexOutOfBoundsException("index = " + index + ", tabCount = " + getTabCount());
    return true;
  }

  public boolean closeTab(Component component)
  {
    return closeTabAt(indexOfComponent(component));
  }

  /**
   * In single mode the new component replaces the old one both in the panel and in the stored
   * record.
   */
  public void setComponentAt(int index, Component component)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setComponentAt(index, component);
    else {
      if (index == 0 && componentInformation != null) {
        remove(componentInformation.component);
        componentInformation.component = component;
        add(component, BorderLayout.CENTER);
        validate();
        repaint();
      }
      else
        throw new IndexOutOfBoundsException();
    }
  }

  /**
   * In single mode the value is only stored in the record, and transferComponentInformation
   * applies it if the pane switches to tabbed mode. The setters below work the same way.
   */
  public void setTitleAt(int index, String title)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setTitleAt(index, title);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.title = title;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setIconAt(int index, Icon icon)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setIconAt(index, icon);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.icon = icon;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setDisabledIconAt(int index, Icon icon)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setDisabledIconAt(index, icon);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.disabledIcon = icon;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setToolTipTextAt(int index, String toolTip)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setToolTipTextAt(index, toolTip);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.toolTip = toolTip;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setMnemonicAt(int index, int mnemonic)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setMnemonicAt(index, mnemonic);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.mnemonic = mnemonic;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setDisplayedMnemonicIndexAt(int index, int mnemonicIndex)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setDisplayedMnemonicIndexAt(index, mnemonicIndex);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.displayedMnemonicIndex = mnemonicIndex;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setBackgroundAt(int index, Color background)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setBackgroundAt(index, background);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.background = background;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setForegroundAt(int index, Color foreground)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setForegroundAt(index, foreground);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.foreground = foreground;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  public void setEnabledAt(int index, boolean enabled)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setEnabledAt(index, enabled);
    else {
      if (index == 0 && componentInformation != null)
        componentInformation.enabled = enabled;
      else
        throw new IndexOutOfBoundsException();
    }
  }

  /**
   * Selection has no meaning with a single component, so these setters do nothing outside tabbed
   * mode.
   */
  public void setSelectedComponent(Component c)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setSelectedComponent(c);
  }

  public void setSelectedIndex(int index)
  {
    if (tabbedPane.getTabCount() > 0)
      tabbedPane.setSelectedIndex(index);
  }

  /**
   * Returns false when no tab has the title. In single mode a match returns true although the
   * selection does not change.
   */
  public boolean selectTab(String title)
  {
    int index = indexOfTab(title);
    if (index >= 0) {
      setSelectedIndex(index);
      return true;
    }
    return false;
  }

  public void setTabLayoutPolicy(int tabLayoutPolicy)
  {
    tabbedPane.setTabLayoutPolicy(tabLayoutPolicy);
  }

  public void setTabPlacement(int tabPlacement)
  {
    tabbedPane.setTabPlacement(tabPlacement);
  }

  public void setAutomaticTabLayoutLimit(int maxTabCountForWrap)
  {
    tabbedPane.setAutomaticTabLayoutLimit(maxTabCountForWrap);
  }

  /**
   * Copies every property of the tab at index into a new record. checkSingle uses it before
   * removing the last tab so that the properties survive the switch.
   */
  protected ComponentInformation getComponentInformationAt(int index)
  {
    ComponentInformation compInf = new ComponentInformation(getComponentAt(index));
    compInf.title = getTitleAt(index);
    compInf.icon = getIconAt(index);
    compInf.disabledIcon = getDisabledIconAt(index);
    compInf.toolTip = getToolTipTextAt(index);
    compInf.mnemonic = getMnemonicAt(index);
    compInf.displayedMnemonicIndex = getDisplayedMnemonicIndexAt(index);
    compInf.background = getBackgroundAt(index);
    compInf.foreground = getForegroundAt(index);
    compInf.enabled = isEnabledAt(index);
    return compInf;
  }

  /**
   * Skips null and -1 values so the tab pane's defaults stay; enabled is always applied. Does
   * nothing if the record's component is not in the pane.
   */
  protected void transferComponentInformation(ComponentInformation compInf)
  {
    int index = indexOfComponent(compInf.component);
    if (index < 0)
      return;
    if (compInf.title != null)
      setTitleAt(index, compInf.title);
    if (compInf.icon != null)
      setIconAt(index, compInf.icon);
    if (compInf.disabledIcon != null)
      setDisabledIconAt(index, compInf.disabledIcon);
    if (compInf.toolTip != null)
      setToolTipTextAt(index, compInf.toolTip);
    if (compInf.mnemonic > -1)
      setMnemonicAt(index, compInf.mnemonic);
    if (compInf.displayedMnemonicIndex > -1)
      setDisplayedMnemonicIndexAt(index, compInf.displayedMnemonicIndex);
    if (compInf.background != null)
      setBackgroundAt(index, compInf.background);
    if (compInf.foreground != null)
      setForegroundAt(index, compInf.foreground);
    setEnabledAt(index, compInf.enabled);
  }

  /**
   * When exactly one tab remains, its properties are saved, the tab and the tab pane are removed,
   * and the component is placed directly in the panel. removeTabAt calls this with events blocked,
   * so its own fireStateChanged has no effect there.
   */
  private void checkSingle()
  {
    if (tabbedPane.getTabCount() == 1) {
      componentInformation = getComponentInformationAt(0);
      tabbedPane.removeTabAt(0);
      remove(tabbedPane);
      add(componentInformation.component, BorderLayout.CENTER);
      validate();
      repaint();
      fireStateChanged();
    }
  }

  /**
   * Adding the single component to the tab pane also removes it from this panel, since a component
   * has only one parent. Events stay blocked so that insertTab's work is not announced while it is
   * half done.
   */
  private void initTabbedPane()
  {
    boolean oldBlocked = blockFireChangeEvent;
    blockFireChangeEvent = true;
    try {
      add(tabbedPane, BorderLayout.CENTER);
      tabbedPane.add(componentInformation.component);
      transferComponentInformation(componentInformation);
      resetComponent();
    }
    finally {
      blockFireChangeEvent = oldBlocked;
    }
  }

  /**
   * Callers remove the component from the panel before clearing the record here.
   */
  private void resetComponent()
  {
    componentInformation = null;
    fireStateChanged();
    validate();
    repaint();
  }
}
