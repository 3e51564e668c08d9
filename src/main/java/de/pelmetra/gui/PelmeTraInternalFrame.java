/*
 * A Swing internal frame that reports its minimum and maximum size as a size from an overridable
 * hook, by default the preferred size, clamped into configurable bounds. getMinimumSize and
 * getMaximumSize share one reentrance flag. If a hook calls back into either getter, the nested
 * call gets the plain inherited size instead of recursing. Subclasses adjust the four pairs of
 * bounds through the protected setters, and each later size query uses the new values.
 */
package de.pelmetra.gui;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.UIManager;

public class PelmeTraInternalFrame extends JInternalFrame {

    /**
     * Lower and upper bound for the reported minimum size. With the defaults, a preferred width of
     * 1000 gives min(1000, 800) = 800, and a preferred height of 40 stays 40.
     */
    private int minMinWidth = 0;
    private int maxMinWidth = 800;
    private int minMinHeight = 0;
    private int maxMinHeight = 150;

    /**
     * Bounds for the reported maximum size. With the defaults, a preferred size of 500 x 50 is
     * raised to 800 x 100, so the maximum never drops below those values.
     */
    private int minMaxWidth = 800;
    private int maxMaxWidth = Integer.MAX_VALUE;
    private int minMaxHeight = 100;
    private int maxMaxHeight = Integer.MAX_VALUE;

    /**
     * One flag guards both getters. It is not serialized.
     */
    private transient boolean reentrance;

    public PelmeTraInternalFrame() {
        this("", false, false, false, false);
    }
    
    public PelmeTraInternalFrame(String title) {
        this(title, false, false, false);
    }
    
    public PelmeTraInternalFrame(String title, boolean resizable) {
        this(title, resizable, false, false);
    }

    public PelmeTraInternalFrame(String title, boolean resizable, boolean closable) {
        this(title, resizable, closable, false);
    }

    public PelmeTraInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable) {
        this(title, resizable, closable, maximizable, false);
    }

    public PelmeTraInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
        // Uses the frame icon from the current look-and-feel defaults.
        setFrameIcon(UIManager.getIcon("InternalFrame.frameIcon"));
    }

    @Override
    public Dimension getMinimumSize() {
        if (reentrance) {
            return super.getMinimumSize();
        }
        reentrance = true;
        try {
            Dimension pref = calcMinimumSize();
            // The lower bound is applied last, so if minMinWidth exceeds maxMinWidth, minMinWidth
            // wins.
            int width = Math.max(Math.min(pref.width, maxMinWidth), minMinWidth);
            int height = Math.max(Math.min(pref.height, maxMinHeight), minMinHeight);
            return new Dimension(width, height);
        } finally {
            reentrance = false;
        }
    }

    /**
     * Hook for subclasses. It runs with the reentrance flag set, so size getters called from here
     * return the inherited values.
     */
    protected Dimension calcMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        if (reentrance) {
            return super.getMaximumSize();
        }
        reentrance = true;
        try {
            Dimension pref = calcMaximumSize();
            int width = Math.max(Math.min(pref.width, maxMaxWidth), minMaxWidth);
            int height = Math.max(Math.min(pref.height, maxMaxHeight), minMaxHeight);
            return new Dimension(width, height);
        } finally {
            reentrance = false;
        }
    }

    protected Dimension calcMaximumSize() {
        return getPreferredSize();
    }

    /**
     * None of these setters validates its values or triggers a new layout.
     */
    protected void setMinMinSize(int minMinWidth, int minMinHeight) {
        this.minMinWidth = minMinWidth;
        this.minMinHeight = minMinHeight;
    }
    
    protected void setMaxMinSize(int maxMinWidth, int maxMinHeight) {
        this.maxMinWidth = maxMinWidth;
        this.maxMinHeight = maxMinHeight;
    }
    
    protected void setMinMaxSize(int minMaxWidth, int minMaxHeight) {
        this.minMaxWidth = minMaxWidth;
        this.minMaxHeight = minMaxHeight;
    }
    
    protected void setMaxMaxSize(int maxMaxWidth, int maxMaxHeight) {
        this.maxMaxWidth = maxMaxWidth;
        this.maxMaxHeight = maxMaxHeight;
    }
    
    /**
     * Any cursor passed in is dropped, so the frame never changes its cursor through this method.
     */
    @Override
    public void setCursor(Cursor cursor) {
    }
}
