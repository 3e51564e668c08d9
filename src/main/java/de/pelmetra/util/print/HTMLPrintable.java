package de.pelmetra.util.print;

import de.pelmetra.util.HTMLUtilities;
import de.pelmetra.util.ViewSplit;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.logging.Logging;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Implements the {@link Printable} interface and allows printing of HTML-documents
 * ({@link javax.swing.text.html.HTMLDocument}s) via an internal
 * {@link HTMLEditorKit} that takes care of breaking the document into several
 * pages while not breaking lines.
 */
public class HTMLPrintable implements Printable {
    private final HTMLDocument doc;
    private final HTMLEditorKit kit = new HTMLEditorKit();
    private View view;

    private int totalWidth;
    private int pageWidth;
    private int pageHeight;
    /**
     * Layout y offset where each page ends: page i covers from entry i-1 (0 for page 0) to entry
     * i, so the size is the page count.
     */
    private List<Integer> pageBreaks;
    /**
     * Page format the current layout was computed for; a format that is not equal forces a new
     * layout.
     */
    private PageFormat renderedPageFormat;

    private double preferredScale = 1;
    /**
     * Scale applied when painting; set by initPrintLayout from ViewSplit.
     */
    private double scale = 1;
    private double extraFlexScale = 1.0;

    /**
     * Copies of the page drawn one below another on a single sheet.
     */
    private int anzCopiesPerPage = 1;


    /**
     * Creates a {@code HTMLPrintable} from an HTML-String.
     *
     * @param htmlText an HTML string
     */
    public HTMLPrintable(final String htmlText) {
        doc = (HTMLDocument) kit.createDefaultDocument();
        try {
            // Failures are rethrown unchecked, so the constructor never yields an empty document
            // silently.
            kit.insertHTML(doc, 0, htmlText, 0, 0, HTML.Tag.HTML);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a {@code HTMLPrintable} with the desired extra flex scale.
     *
     * @param doc the {@code HTMLDocument} to print
     * @param extraFlexScale 0.0 < {@code extraFlexScale} <= 1.0
     */
    public HTMLPrintable(final HTMLDocument doc, double extraFlexScale) {
        this.doc = doc;
        setExtraFlexScale(extraFlexScale);
    }

    /**
     * Creates a {@code HTMLPrintable}, controlled with the given parameters.
     *
     * @param doc the {@code HTMLDocument} to print
     */
    public HTMLPrintable(final HTMLDocument doc) {
        this(doc, 1.0);
    }

    /**
     * Creates a {@code HTMLPrintable} from the document produced by the
     * (presumably fully initialized) document writer, and with the given extra
     * flex scale.<br /><br />
     *
     * The {@code HTMLPrintable} automatically incorporates the writer's preferred
     * scale.
     *
     * @param writer an {@code HTMLDocumentWriter}
     * @param extraFlexScale 0.0 < {@code extraFlexScale} <= 1.0
     */
    public HTMLPrintable(final HTMLDocumentWriter writer, double extraFlexScale) {
        this(writer.createDocument(), extraFlexScale);
        setPreferredScale(writer.getPreferredScale());
        // Stands until initPrintLayout replaces it with the scale ViewSplit chooses.
        scale = preferredScale;
    }

    /**
     * Creates a {@code HTMLPrintable}, controlled with the given parameters, and
     * without setting an extra flex scale.<br /><br />
     *
     * The {@code HTMLPrintable} automatically incorporates the writer's preferred
     * scale.
     *
     * @param writer an {@code HTMLDocumentWriter}
     */
    public HTMLPrintable(final HTMLDocumentWriter writer) {
        this(writer, 1.0);
    }

    /**
     * Sets the "extra flex scale".
     *
     * @param extraFlexScale 0.0 < {@code extraFlexScale} <= 1.0
     * @see ViewSplit
     */
    public void setExtraFlexScale(double extraFlexScale) {
        // Zero is excluded and 1.0 is allowed: 1.0 passes, 0.0 and 1.01 throw.
        if ((extraFlexScale > 1) || (extraFlexScale <= 0)) {
            throw new IllegalArgumentException("0 < extraFlexScale <= 1.0");
        }

        this.extraFlexScale = extraFlexScale;
    }

    /**
     * Sets the preferred scale used for computing page breaks.
     *
     * @param preferredScale 0.0 < {@code preferredScale} <= 1.0
     */
    public void setPreferredScale(double preferredScale) {
        this.preferredScale = preferredScale;
    }

    /**
     * Returns the number of pages of the document.
     * Be aware that this number is chosen as an optimal solution, and that
     * {@link #print} might illegally draw into unprintable regions.
     *
     * @param pf the page format
     * @return the number of pages
     */
    public int getNumberOfPages(PageFormat pf) {
        if (pageBreaks == null || !pf.equals(renderedPageFormat)) {
            initPrintLayout(pf);
        }
        return pageBreaks.size();
    }

    /**
     * Returns the scale chosen by {@link ViewSplit}. To be used with
     * {@link #print}.
     *
     * @param pf the page format
     * @return the scale
     */
    public double getScale(PageFormat pf) {
        if (pageBreaks == null || !pf.equals(renderedPageFormat)) {
            initPrintLayout(pf);
        }
        return scale;
    }

    /**
     * Implements {@link Printable#print}. The resulting document is scaled and
     * broken up into several pages, i.e. the call to {@code print} is
     * responsible for painting one of these scaled pages.<br /><br />
     *
     * Provided the layout is fixed, the {@link #getNumberOfPages(PageFormat)},
     * {@link #getPossibleCopiesPerPage(PageFormat)} and
     * {@link #getScale(PageFormat)} methods may be used in conjunction with this
     * method to accomplish certain special tasks.
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Child Graphics translated to the imageable origin and clipped to the imageable area, so
        // painting at 0,0 stays inside the margins; coordinates are truncated to int.
        Graphics2D g2 = (Graphics2D) g.create((int) pf.getImageableX(), (int) pf.getImageableY(),
                (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // force a new layout if the root view has no container
        if (root.getContainer() == null) {
            // Makes getNumberOfPages below recompute the layout.
            pageBreaks = null;
        }

        // Set before getNumberOfPages, which may run initPrintLayout and attach a new view to this
        // root.
        root.setGraphics(g2);

        if (pageIndex >= getNumberOfPages(pf)) {
            // Tells the print job this page and all later ones do not exist.
            g2.dispose();
            return Printable.NO_SUCH_PAGE;
        }

        // FINE-logging
        final Logger log = Logger.getLogger(Logging.PRINTING);
        if (log.isLoggable(Level.FINE)) {
            Rectangle clipBounds = g.getClipBounds();

            log.fine(
                    "Print Page " + (pageIndex + 1) + "/" + pageBreaks.size() + "\n"
                    + "PageFormat " + (int) pf.getImageableWidth() + " x " + (int) pf.getImageableHeight() + "\n"
                    + "Clip " + (clipBounds == null ? " none" : clipBounds.toString())
            );
        }

        // With pageBreaks [700, 1350], page 1 covers layout y 700 to 1350, a height of 650.
        int startOffset = pageIndex == 0 ? 0 : pageBreaks.get(pageIndex - 1);
        int endOffset = pageBreaks.get(pageIndex);

        // Scale comes first, so the translation is in layout units: startOffset 700 moves layout y
        // 700 to the top of the page.
        g2.scale(scale, scale);
        g2.translate(0, -startOffset);
        Rectangle page = new Rectangle(0, startOffset, totalWidth,
                endOffset - startOffset);

        // Clip to the page slice so lines belonging to the next page are not drawn.
        g2.clip(page);

        // The whole view is painted from y 0 and the clip limits output to the current slice.
        view.paint(g2, new Rectangle(totalWidth, endOffset - startOffset));

        if (anzCopiesPerPage > 1) {
            // Computed from the unscaled imageable height but applied under the scale: height 720
            // with 2 copies gives 360, which moves 288 device units at scale 0.8.
            int offset = (int) pf.getImageableHeight() / anzCopiesPerPage;
            for (int i = 1; i < anzCopiesPerPage; ++i) {
                g2.translate(0, offset);
                // setClip replaces the clip in the translated coordinates, so every copy shows the
                // same slice.
                g2.setClip(0, startOffset, totalWidth, endOffset - startOffset);
                view.paint(g2, new Rectangle(totalWidth, endOffset - startOffset));
            }
        }

        g2.dispose();
        return Printable.PAGE_EXISTS;
    }

    /**
     * Returns the maximum number of copies of the document that can be printed
     * on one page.
     *
     * @param pf the page format
     * @return the maximum number of copies of the document that can be printed
     * on one page
     */
    public int getPossibleCopiesPerPage(PageFormat pf) {
        // Reuses an existing layout even if pf differs from the format it was computed for.
        if (pageBreaks == null) {
            initPrintLayout(pf);
        }
        // A document that spans several pages gets one copy per sheet.
        if (pageBreaks.size() > 1) {
            return 1;
        }
        // With pageHeight 720 and a single break at 241, height is 240 and 3 copies fit; at most
        // 8.
        final int height = pageBreaks.get(0) - 1;
        // A break at 0 or 1 gives a height of 0 or less and falls back to 8 instead of dividing by
        // zero.
        return (height > 0) ? Math.min(pageHeight / height, 8) : 8;
    }

    /**
     * Sets the number of copies in which the document is to be printed on
     * one page.
     *
     * @param copies the number of copies in which the document is to be printed
     * on one page (ie. one paper page)
     */
    public void setCopiesPerPage(final int copies) {
        // Checked only with -ea; print() draws extra copies only for values above 1.
        assert copies > 0;
        anzCopiesPerPage = copies;
    }

    /**
     * Initializes the internal logical layout of document over multiple (paper)
     * pages, depending on the given {@link PageFormat}.
     *
     * @param pf the page format
     */
    public void initPrintLayout(final PageFormat pf) {

        // A new view each time, so the previous layout and its page breaks are discarded.
        view = kit.getViewFactory().create(doc.getDefaultRootElement());
        view.setParent(root);

        pageWidth = (int) pf.getImageableWidth();
        pageHeight = (int) pf.getImageableHeight();

        // Width fixed to the page, height unbounded, so the layout is not cut before ViewSplit
        // chooses the page breaks.
        view.setSize(pageWidth, Integer.MAX_VALUE);

        ViewSplit viewSplit = new ViewSplit(view, preferredScale, extraFlexScale);
        pageBreaks = viewSplit.split(pageWidth, pageHeight);

        renderedPageFormat = pf;
        scale = viewSplit.getScale();
        totalWidth = viewSplit.getTotalWidth();
        int totalHeight = viewSplit.getTotalHeight();

        Logger.getLogger(Logging.PRINTING).finest("pageWidth: " + pageWidth + " / pageHeight: " +
                pageHeight + " / totalWidth: " + totalWidth +
                " / totalHeight: " + totalHeight + " / scale: " + scale +
                " / pageBreaks: " + pageBreaks);
    }

    /**
     * Field initializers run before constructor bodies, so root exists before any method uses it.
     */
    private final HTMLUtilities.RootView root = new HTMLUtilities.RootView();
}
