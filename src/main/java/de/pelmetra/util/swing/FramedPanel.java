/*
 * Wraps one component in a bordered inner panel and places that inside the outer panel at one of
 * nine anchor positions, with or without a scroll pane between them. Both panels use AnchorLayout,
 * which sizes only the first child to its preferred size, capped by the space available, and
 * positions it using the Anchor's weights. Public constructors take the component at once.
 * Protected ones let a subclass supply it later through setFramedComponent, which needs init to
 * have built the inner panel first. During each layout the mouse pointer is moved so it stays over
 * the same point of the component it was over.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.Utilities;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Robot;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class FramedPanel extends JPanel {

    /**
     * Nine positions given as column and row weights of 0, 1 or 2, meaning start, centre or end
     * along each axis.
     */
    public enum Anchor {

        CENTER(1, 1),
        NORTH(1, 0),
        SOUTH(1, 2),
        WEST(0, 1),
        EAST(2, 1),
        NORTHWEST(0, 0),
        NORTHEAST(2, 0),
        SOUTHWEST(0, 2),
        SOUTHEAST(2, 2);
        private int x;
        private int y;

        Anchor(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Blends the start position (left) and the end position (right minus width) by weight x,
         * then halves the sum. For left 0, right 100 and width 40: x 0 gives 0, x 1 gives (0+60)/2
         * = 30, and x 2 gives 60.
         */
        public int getX(int left, int right, int width) {
            return ((2 - x) * left + x * (right - width)) / 2;
        }

        /**
         * Uses the same formula vertically, with weight y.
         */
        public int getY(int top, int bottom, int height) {
            return ((2 - y) * top + y * (bottom - height)) / 2;
        }
    }
    private JPanel innerPanel;
    private JScrollPane innerScrollPane;
    private Component framedComponent;

    /**
     * The component is stored before init runs so that init can place it in the inner panel.
     */
    public FramedPanel(Component c, Border border) {
        framedComponent = c;
        init(border);
    }

    public FramedPanel(Component c) {
        this(c, BorderFactory.createRaisedBevelBorder());
    }

    /**
     * Leaves the framed component empty; a subclass supplies it later with setFramedComponent.
     */
    protected FramedPanel(Border border) {
    	init(border);
    }

    protected FramedPanel() {
        this(BorderFactory.createRaisedBevelBorder());
    }

    protected void init(Border border)
    {
    	setLayout(new AnchorLayout(Anchor.CENTER));
        setFocusable(false);
        innerPanel = new JPanel(new AnchorLayout(Anchor.CENTER));
        if(framedComponent != null) {
            innerPanel.add(framedComponent);
        }
        innerPanel.setBorder(border);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        // Utilities.createScrollPane builds the scroll pane around the inner panel, and the outer
        // panel starts with that scroll pane as its only child.
        innerScrollPane = Utilities.createScrollPane(innerPanel);
        add(innerScrollPane);
    }

    /**
     * Replaces the inner panel's child and lays the panel out again; it works only after init,
     * since it uses innerPanel. AnchorLayout lays out only child 0, so the old component is
     * removed before the new one is added.
     */
    protected void setFramedComponent(Component c) {
        if(framedComponent != null) {
            innerPanel.remove(framedComponent);
        }
        framedComponent = c;
        innerPanel.add(framedComponent);
        revalidate();
    }

    /**
     * Changes where the outer panel places its child; the inner panel keeps centring the framed
     * component.
     */
    protected void setAnchor(Anchor anchor) {
        setLayout(new AnchorLayout(anchor));
    }

    /**
     * Toggles a scroll pane between the outer panel and the inner panel. A null innerScrollPane
     * marks the unwrapped state, so repeated calls with the same value do nothing. The current
     * child is removed before the other is added because AnchorLayout lays out only the first
     * child.
     */
    protected void showScrollPane(boolean b) {
    	if(b) 
    	{
    		if(innerScrollPane == null)
    		{
    			remove(innerPanel);
    			innerScrollPane = Utilities.createScrollPane(innerPanel);
        		add(innerScrollPane);
        		revalidate();
    			repaint();
    		}
    	}
    	else 
    	{
    		if(innerScrollPane != null)
    		{
    			remove(innerScrollPane);
    			innerScrollPane = null;
    			add(innerPanel);
        		revalidate();
    			repaint();
    		}
    	}
    }
    /**
     * Lays out only the first child of its container and ignores any others. The add and remove
     * hooks keep no state because the child is read from the container on each call.
     */
    private static class AnchorLayout implements LayoutManager {

        private final Anchor anchor;

        AnchorLayout(Anchor anchor) {
            this.anchor = anchor;
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * The preferred size is the first child's preferred size plus the container insets, or
         * only the insets when the container is empty.
         */
        public Dimension preferredLayoutSize(Container parent) {
            Insets insets = parent.getInsets();
            int width = insets.left + insets.right;
            int height = insets.top + insets.bottom;
            if(parent.getComponentCount() > 0) {
                Dimension cPref = parent.getComponent(0).getPreferredSize();
                width += cPref.width;
                height += cPref.height;
            }
            return new Dimension(width, height);
        }

        public Dimension minimumLayoutSize(Container parent) {
            Insets insets = parent.getInsets();
            int width = insets.left + insets.right;
            int height = insets.top + insets.bottom;
            if(parent.getComponentCount() > 0) {
                Dimension cMin = parent.getComponent(0).getMinimumSize();
                width += cMin.width;
                height += cMin.height;
            }
            return new Dimension(width, height);
        }

        public void layoutContainer(Container parent) {
            if(parent.getComponentCount() > 0) {
                Component c = parent.getComponent(0);
                Dimension cPref = c.getPreferredSize();
                Insets insets = parent.getInsets();
                int top = insets.top;
                int bottom = parent.getHeight() - insets.bottom;
                int left = insets.left;
                int right = parent.getWidth() - insets.right;
                // The child keeps its preferred size unless the space inside the insets is
                // smaller, in which case it is cut to that space.
                int width = Math.min(cPref.width, right - left);
                int height = Math.min(cPref.height, bottom - top);
                int x = anchor.getX(left, right, width);
                int y = anchor.getY(top, bottom, height);
                // keep the mouse pointer over the same spot of the component it hovered before the relayout
                PointerInfo info = MouseInfo.getPointerInfo();
                Point p = info.getLocation();
                // Converts the pointer to the child's coordinates. If the pointer lies outside the
                // child, getDeepestComponentAt returns null and the pointer is left alone.
                SwingUtilities.convertPointFromScreen(p, c);
                Component mouseOver = SwingUtilities.getDeepestComponentAt(c, p.x, p.y);
                if(mouseOver != null) {
                    // Stores the pointer relative to the hovered descendant, so after the move it
                    // can be mapped back to the screen from that descendant's new place.
                    p = SwingUtilities.convertPoint(c, p, mouseOver);
                }
                c.setBounds(x, y, width, height);
                // Validating first lays out the descendants, so the hovered component's new screen
                // position is known before the pointer is moved.
                c.validate();
                if(mouseOver != null) {
                    SwingUtilities.convertPointToScreen(p, mouseOver);
                    // If a Robot cannot be created, the pointer stays where it was.
                    try {
                        new Robot().mouseMove(p.x, p.y);
                    } catch(AWTException e) {
                    }
                }
            }
        }
    }
}
