/*
 * Lets the user drag a JTabbedPane tab to reorder it and, where a subclass allows, drag it out of
 * the tab strip to undock it. One MouseHandler is registered on each activated pane; its drag
 * state lasts from the first drag event until release, which resets it. While dragging, the window
 * cursor shows whether a drop is allowed, and outside the strip a translucent DragWindow follows
 * the pointer. On release moveTab or undock is called, and subclasses change behaviour through the
 * isUndockSupported, isMoveTabSupported and undock hooks.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class TabbedPaneDragHandler
{
    /**
     * Shared by every pane this handler is activated on; its fields hold the state of one drag at
     * a time.
     */
    private MouseHandler mouseHandler = new MouseHandler();

    public void activateOn(JTabbedPane tabbedPane)
    {
        tabbedPane.addMouseListener(mouseHandler);
        tabbedPane.addMouseMotionListener(mouseHandler);
    }

    public void deactivateOn(JTabbedPane tabbedPane)
    {
        tabbedPane.removeMouseListener(mouseHandler);
        tabbedPane.removeMouseMotionListener(mouseHandler);
    }

    /**
     * Default false, so no drag window appears and undock is never called unless a subclass
     * overrides this.
     */
    protected boolean isUndockSupported(JTabbedPane tabbedPane, int tabIndex)
    {
        return false;
    }

    protected void undock(JTabbedPane tabbedPane, int tabIndex, Point point, Dimension size)
    {
        // no undocking by default; subclasses override
    }

    protected boolean isMoveTabSupported(JTabbedPane tabbedPane, int oldTabIndex, int newTabIndex)
    {
        return true;
    }

    /**
     * Every per-tab property is read first because removing the tab discards them; newTabIndex is
     * a position counted after the removal, as getDropTabIndex computes it.
     */
    protected void moveTab(JTabbedPane tabbedPane, int oldTabIndex, int newTabIndex)
    {
        Component component = tabbedPane.getComponentAt(oldTabIndex);
        Component tabComponent = tabbedPane.getTabComponentAt(oldTabIndex);
        String title = tabbedPane.getTitleAt(oldTabIndex);
        Icon icon = tabbedPane.getIconAt(oldTabIndex);
        Icon iconDis = tabbedPane.getDisabledIconAt(oldTabIndex);
        String tooltip = tabbedPane.getToolTipTextAt(oldTabIndex);
        boolean enabled = tabbedPane.isEnabledAt(oldTabIndex);
        int keycode = tabbedPane.getMnemonicAt(oldTabIndex);
        int mnemonicLoc = tabbedPane.getDisplayedMnemonicIndexAt(oldTabIndex);
        Color fg = tabbedPane.getForegroundAt(oldTabIndex);
        Color bg = tabbedPane.getBackgroundAt(oldTabIndex);

        // Move the tab
        tabbedPane.remove(component);
        // insertTab restores title, icon, component and tooltip; the remaining properties are
        // applied to the new index afterwards.
        tabbedPane.insertTab(title, icon, component, tooltip, newTabIndex);
        if (tabComponent != null)
        {
            tabbedPane.setTabComponentAt(newTabIndex, tabComponent);
        }
        tabbedPane.setDisabledIconAt(newTabIndex, iconDis);
        tabbedPane.setEnabledAt(newTabIndex, enabled);
        tabbedPane.setMnemonicAt(newTabIndex, keycode);
        tabbedPane.setDisplayedMnemonicIndexAt(newTabIndex, mnemonicLoc);
        tabbedPane.setForegroundAt(newTabIndex, fg);
        tabbedPane.setBackgroundAt(newTabIndex, bg);

        // select moved tab
        tabbedPane.setSelectedIndex(newTabIndex);

        tabbedPane.revalidate();
    }

    /**
     * The window is sized from the preferred size of the dragged tab's content.
     */
    protected JWindow createDragWindow(JTabbedPane tabbedPane, int tabIndex)
    {
        Component component = tabbedPane.getComponentAt(tabIndex);
        Dimension dim = getDragWindowDimension(component);
        return new DragWindow(dim);
    }

    protected Dimension getDragWindowDimension(Component component)
    {
        // Falls back to 20 by 10 pixels when the tab has no component.
        return (component != null) ? component.getPreferredSize() : new Dimension(20, 10);
    }

    private class MouseHandler extends MouseAdapter
    {
        /**
         * -1 means no drag from a tab is in progress.
         */
        private int dragTabIndex = -1;
        private JWindow dragWindow;
        /**
         * Decided once on the first drag event, so the hook is not asked again on every mouse
         * move.
         */
        private boolean undockSupported;

        @Override
        public void mouseDragged(MouseEvent e)
        {
            JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
            Window window = SwingUtilities.getWindowAncestor(tabbedPane);
            int tabIndex = getDropTabIndex(tabbedPane, e.getPoint());

            // The first drag event fixes the source tab; if the press began outside any tab this
            // stays -1 and the next event tries again.
            if (dragTabIndex < 0)
            {
                dragTabIndex = tabIndex;
                undockSupported = tabIndex >= 0 && isUndockSupported(tabbedPane, dragTabIndex);
            }
            else if (tabIndex >= 0)
            {
                // Back over the strip the floating window is hidden but kept, so it can reappear
                // without being rebuilt.
                if (dragWindow != null)
                    dragWindow.setVisible(false);

                if (tabIndex == dragTabIndex)
                {
                    // A null cursor makes the window use its default cursor again.
                    window.setCursor(null);
                }
                else if (!isMoveTabSupported(tabbedPane, dragTabIndex, tabIndex))
                {
                    window.setCursor(DragSource.DefaultMoveNoDrop);
                }
                else
                {
                    window.setCursor(DragSource.DefaultMoveDrop);
                }
            }
            else if (undockSupported)
            {
                window.setCursor(DragSource.DefaultMoveDrop);
                if (dragWindow == null)
                    dragWindow = createDragWindow(tabbedPane, dragTabIndex);
                // Converted to screen coordinates and shifted 4 pixels up and left, so the
                // window's corner sits just above and left of the pointer.
                Point p = e.getPoint();
                SwingUtilities.convertPointToScreen(p, tabbedPane);
                p.x -= 4;
                p.y -= 4;
                dragWindow.setLocation(p);
                dragWindow.setVisible(true);
            }
            else
            {
                window.setCursor(DragSource.DefaultMoveNoDrop);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // Releases that did not end a drag from a tab are ignored.
            if (dragTabIndex < 0)
                return;

            JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
            Window window = SwingUtilities.getWindowAncestor(tabbedPane);
            if (window != null)
                window.setCursor(null);

            int tabIndex = getDropTabIndex(tabbedPane, e.getPoint());
            if (tabIndex >= 0)
            {
                // A drop on the strip disposes any floating window and never undocks.
                if (dragWindow != null)
                    dragWindow.dispose();

                if (tabIndex != dragTabIndex && isMoveTabSupported(tabbedPane, dragTabIndex, tabIndex))
                {
                    moveTab(tabbedPane, dragTabIndex, tabIndex);
                }
            }
            else if (dragWindow != null)
            {
                Dimension size = dragWindow.getSize();
                dragWindow.dispose();
                Point p = e.getPoint();
                SwingUtilities.convertPointToScreen(p, tabbedPane);
                undock(tabbedPane, dragTabIndex, p, size);
            }

            // Resetting all three fields makes the next drag start fresh.
            dragTabIndex = -1;
            dragWindow = null;
            undockSupported = false;
        }

        /**
         * Turns the tab under the pointer into the insert index after the dragged tab is removed:
         * the right half of a tab means after it, then one is taken off when the target lies past
         * the source. Dragging tab 1 over the right half of tab 3 gives 4 then 3, over its left
         * half 3 then 2; the source's direct neighbours are not shifted.
         */
        private int getDropTabIndex(JTabbedPane tabbedPane, Point p)
        {
            int tabIndex = tabbedPane.indexAtLocation(p.x, p.y);
            if (tabIndex >= 0 && dragTabIndex >= 0)
            {
                if (tabIndex != dragTabIndex && tabIndex != dragTabIndex + 1)
                {
                    Rectangle r = tabbedPane.getBoundsAt(tabIndex);
                    if (r != null)
                    {
                        if (p.x > r.x + r.width / 2 && tabIndex != dragTabIndex - 1)
                            tabIndex++;
                        if (tabIndex > dragTabIndex)
                            tabIndex--;
                    }
                }
            }
            return tabIndex;
        }
    }

    /**
     * Transparent window showing only a half-transparent dark 5-pixel border, used as the floating
     * drag image.
     */
    protected static class DragWindow extends JWindow
    {
        public DragWindow(Dimension dim)
        {
            setBackground(new Color(0, 0, 0, 0));
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setBorder(BorderFactory.createLineBorder(new Color(48, 48, 48, 128), 5));
            // Each dimension is capped by Utilities.getMaxDialogSize, so a large tab content does
            // not produce an oversized window.
            Dimension size = Utilities.getMaxDialogSize();
            size.width = Math.min(size.width, dim.width);
            size.height = Math.min(size.height, dim.height);
            panel.setPreferredSize(size);
            add(panel);
            pack();
            setCursor(DragSource.DefaultMoveDrop);
        }
    }
}
