/*
 * Singleton drag handler for tabbed panes that forbids moving tabs and allows undocking only tabs
 * that hold an HTMLBasedPanel. On a drop, undock looks for a window under the mouse. An undocked
 * frame holding a panel is merged with the dragged panel into a new slideshow frame, and a
 * slideshow frame gains a page. Otherwise a copy of the panel opens in its own UndockedFrame at
 * the drop point. getDragWindowDimension measures the panel in frame mode so the drag preview
 * matches the undocked size.
 */
package de.pelmetra.gui.display;

import de.pelmetra.gui.GruppenView;
import de.pelmetra.gui.HTMLBasedPanel;
import de.pelmetra.util.swing.TabbedPaneDragHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class PelmeTraTabbedPaneDragHandler extends TabbedPaneDragHandler
{
    /**
     * Created eagerly; with the private constructor, get() is the only way to reach a handler.
     */
    private static PelmeTraTabbedPaneDragHandler instance = new PelmeTraTabbedPaneDragHandler();

    private PelmeTraTabbedPaneDragHandler()
    {
    }

    public static PelmeTraTabbedPaneDragHandler get()
    {
        return instance;
    }

    @Override
    protected boolean isMoveTabSupported(JTabbedPane tabbedPane, int oldTabIndex, int newTabIndex)
    {
        // Drag-reordering is refused for every tab, whatever the indices.
        return false;
    }

    @Override
    protected boolean isUndockSupported(JTabbedPane tabbedPane, int tabIndex)
    {
        Component comp = tabbedPane.getComponentAt(tabIndex);
        return (comp instanceof HTMLBasedPanel<?, ?, ?>);
    }

    @Override
    protected void undock(JTabbedPane tabbedPane, int tabIndex, Point p, Dimension size)
    {
        HTMLBasedPanel<?, ?, ?> htmlPanel = (HTMLBasedPanel<?, ?, ?>) tabbedPane.getComponentAt(tabIndex);
        HTMLBasedPanel<?, ?, ?> htmlBasedPanel;
        JComponent component;

        // Windows are checked in the order of Window.getWindows(), and the first matching window
        // under the mouse ends the method. A window under the mouse that is neither kind is
        // skipped and the search goes on.
        for (Window window : Window.getWindows()) {
            if (window.getMousePosition() != null) {
                if (window instanceof UndockedFrame uf && (component = uf.getComponent()) instanceof HTMLBasedPanel) {
                    htmlBasedPanel = (HTMLBasedPanel<?, ?, ?>) component;
                    // The panel already undocked becomes the first page and the dragged one the
                    // second. The new frame takes over the old frame's bounds before the old frame
                    // is disposed.
                    Slideshow slideshow = new Slideshow();
                    slideshow.addPage(new HTMLBasedPanelSlideshowPage(htmlBasedPanel));
                    slideshow.addPage(new HTMLBasedPanelSlideshowPage(htmlPanel));
                    SlideshowFrame slideshowFrame = new SlideshowFrame();
                    slideshowFrame.setSlideshow(slideshow);
                    slideshowFrame.setBounds(uf.getBounds());
                    uf.dispose();
                    slideshowFrame.setVisible(true);
                    slideshowFrame.startShow();
                    return;
                }
                else if (window instanceof SlideshowFrame sf) {
                    Slideshow slideshow = sf.getSlideshow();
                    slideshow.addPage(new HTMLBasedPanelSlideshowPage(htmlPanel));
                    // Setting the same slideshow again rebuilds the frame's cards so the new page
                    // gets one. It also stops the running thread, so startShow begins a fresh
                    // cycle at page 0.
                    sf.setSlideshow(slideshow);
                    sf.startShow();
                    return;
                }
            }
        }

        // Reached when no suitable window is under the mouse; the copy goes into a new frame of
        // the dragged size.
        htmlBasedPanel = htmlPanel.createCopy();
        UndockedFrame frame = new UndockedFrame(htmlBasedPanel, size);
        frame.setTitle(htmlBasedPanel.getBezeichnung());

        Container parent;
        // A GruppenView parent is informed of the new frame before it is shown.
        if ((parent = tabbedPane.getParent()) instanceof GruppenView) {
            GruppenView gruppenView = (GruppenView) parent;
            gruppenView.undocked(frame);
        }

        // Moving the frame 4 pixels up and left leaves the drop point 4 pixels inside its top-left
        // corner.
        p.x -= 4;
        p.y -= 4;
        frame.setLocation(p);
        frame.setVisible(true);
    }

    @Override
    protected Dimension getDragWindowDimension(Component component)
    {
        // Panels not in display mode are measured in FRAME mode, the mode UndockedFrame gives
        // them. The finally block then sets COMPONENT mode even if measuring throws.
        if (component instanceof HTMLBasedPanel htmlPanel && !htmlPanel.isDisplayMode()) {
            try {
                htmlPanel.setMode(HTMLBasedPanel.Mode.FRAME);
                return super.getDragWindowDimension(component);
            }
            finally {
                htmlPanel.setMode(HTMLBasedPanel.Mode.COMPONENT);
            }
        }
        return super.getDragWindowDimension(component);
    }

}
