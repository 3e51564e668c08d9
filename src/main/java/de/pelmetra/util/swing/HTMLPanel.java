/*
 * Paints an HTMLDocument scaled to fit a preferred width, optionally laid out as a printed page
 * with page-break lines. The constructor fixes the content width, margins, scale and preferred
 * size. paintComponent centres the content between gray bars, shrinks it further if the panel is
 * narrower, and rebuilds the text view whenever the effective scale changes. A rebuild at the
 * constructor's scale only updates the preferred height and asks for a new paint, so the content
 * appears on the following paint.
 */
package de.pelmetra.util.swing;

import de.pelmetra.util.HTMLUtilities;
import de.pelmetra.util.ViewSplit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

public class HTMLPanel extends JPanel {

    /**
     * The text view used for painting; it is rebuilt whenever the effective scale changes.
     */
    private View view;
    private final HTMLDocument htmlDocument;
    private List<Integer> pageBreaks;
    private final PageFormat pf;
    /**
     * viewScaled is the scale the current view was built for; it starts at 0, which forces a
     * rebuild on the first paint.
     */
    private double scale, viewScaled;
    /**
     * spanX and spanY are the content size in unscaled units, and the four offsets are the margins
     * around it.
     */
    private int prefWidth, prefHeight, spanX, spanY, leftOffset, rightOffset, topOffset, bottomOffset;
    private final boolean showPageBreak;

    public HTMLPanel(HTMLDocument htmlDocument, int prefWidth, double minScale, double maxScale,
            boolean showPageBreak, PageFormat pf) {
        this.htmlDocument = htmlDocument;
        this.prefWidth = prefWidth;
        this.showPageBreak = showPageBreak;
        this.pf = pf;
        View view = HTMLUtilities.createView(this.htmlDocument);
        // With a page format, the content width is the page's imageable width and the side margins
        // are the page's own left and right margins; no vertical margin is added.
        if(pf != null) {
            int w = (int)pf.getImageableWidth();
            leftOffset = (int)pf.getImageableX();
            rightOffset = (int)pf.getWidth()-w-leftOffset;
            topOffset = bottomOffset = 0;
            spanX = w;
        } else {
            spanX = (int)Math.ceil(view.getPreferredSpan(View.X_AXIS));
            rightOffset = leftOffset = 10;
            topOffset = bottomOffset = 5;
        }
        int minSpanX = (int)Math.ceil(view.getMinimumSpan(View.X_AXIS));
        int maxSpanX = (int)Math.floor(view.getMaximumSpan(View.X_AXIS));
        // Clamps the width to what the view allows; the maximum is applied last, so it wins if it
        // is smaller than the minimum.
        spanX = Math.min(Math.max(spanX, minSpanX), maxSpanX);
        int spanXWithOffsets = spanX+leftOffset+rightOffset;
        // This scale fits the content plus margins into the requested width, limited to the given
        // range. For prefWidth 400 and 780+10+10 = 800 units the scale is 0.5; with minScale 0.75
        // it becomes 0.75 and prefWidth grows to 600. Above maxScale the width is kept, and
        // paintComponent fills the excess with gray bars.
        scale = (double)this.prefWidth/spanXWithOffsets;
        if(scale < minScale) {
            scale = minScale;
            this.prefWidth = (int)Math.ceil(scale*spanXWithOffsets);
        } else if(scale > maxScale) {
            scale = maxScale;
        }
        // Laying the view out at the content width with unbounded height gives the height the text
        // needs. This local spanY sets only the starting preferred height; the spanY field is
        // first filled at the first paint.
        view.setSize(spanX, Integer.MAX_VALUE);
        int spanY = (int)Math.ceil(view.getPreferredSpan(View.Y_AXIS));
        int spanYWithOffsets = spanY+topOffset+bottomOffset;
        prefHeight = (int)Math.ceil(scale*spanYWithOffsets);
        // There is no layout manager; the panel has no children and draws everything itself.
        setLayout(null);
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g.create();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), getHeight());
        double s = scale;
        // The scaled width of the content plus its margins.
        int w = (int)Math.ceil(scale*(spanX+leftOffset+rightOffset));
        if(w < getWidth()) {
            // Content narrower than the panel is centred, with equal gray bars on both sides.
            int l = (getWidth()-w)/2;
            g2.setColor(Color.GRAY);
            g2.fillRect(0, 0, l, getHeight());
            g2.fillRect(getWidth()-l, 0, l, getHeight());
            g2.translate(l, 0);
        } else if(w > getWidth()) {
            // Shrinks the content so that its total width comes back to the panel width.
            s *= (double)getWidth()/w;
        }
        // Vertical centring with gray bars applies only without a page format, when the content is
        // shorter than the panel.
        if(pf == null && getHeight() > prefHeight) {
            int t = (getHeight()-prefHeight)/2;
            g2.setColor(Color.GRAY);
            g2.fillRect(0, 0, getWidth(), t);
            g2.fillRect(0, t+prefHeight, getWidth(), t+1);
            g2.translate(0, t);
        }
        g2.scale(s, s);
        g2.translate(leftOffset, topOffset);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        // The view is rebuilt and given the current scaled graphics through
        // HTMLUtilities.setGraphics before it is sized, and spanY is measured again for it.
        if(s != viewScaled) {
            viewScaled = s;
            view = HTMLUtilities.createView(htmlDocument);
            HTMLUtilities.setGraphics(view, g2);
            view.setSize(spanX, Integer.MAX_VALUE);
            spanY = (int)Math.ceil(view.getPreferredSpan(View.Y_AXIS));
            if(pf != null && showPageBreak) {
                ViewSplit split = new ViewSplit(view);
                // Page breaks come from splitting the view into pages of the imageable height at
                // the content width. The last entry of the list is removed, so no line is drawn
                // for it.
                pageBreaks = split.split(spanX, (int)pf.getImageableHeight());
                if(!pageBreaks.isEmpty()) {
                    pageBreaks.remove(pageBreaks.size()-1);
                }
            }
            // At the unshrunk scale, the new height becomes the preferred height, and the panel
            // asks for layout and a repaint and stops here. The next paint draws with the cached
            // view because viewScaled already equals s. At a shrunk scale the preferred height is
            // left unchanged.
            if(s == scale) {
                int spanYWithOffsets = spanY+topOffset+bottomOffset;
                prefHeight = (int)Math.ceil(s*spanYWithOffsets);
                revalidate();
                repaint();
                g2.dispose();
                return;
            }
        }
        // Clips to the content plus the right and bottom margins, in coordinates already shifted
        // by the left and top margins.
        Rectangle r = new Rectangle(spanX+rightOffset, spanY+bottomOffset);
        Shape clip = g2.getClip();
        g2.clip(r);
        HTMLUtilities.paintView(view, g2, new Rectangle(spanX, spanY));
        if(pageBreaks != null) {
            // The original clip is restored so that each break line spans the full page width at
            // its y, margins included.
            g2.setClip(clip);
            g2.setColor(new Color(160, 160, 160));
            g2.setStroke(new BasicStroke());
            for(int y : pageBreaks) {
                g2.drawLine(-leftOffset, y, spanX+rightOffset, y);
            }
        }
        g2.dispose();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(prefWidth, prefHeight);
    }

    /**
     * Returns the preferred size, so layouts that honour minimum sizes do not squeeze the panel
     * below it.
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Returns the scale chosen in the constructor, not the extra shrink applied when the panel is
     * narrower.
     */
    public double getScale() {
        return scale;
    }
}
