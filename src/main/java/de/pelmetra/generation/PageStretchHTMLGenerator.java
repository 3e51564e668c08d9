/*
 * Finds the largest vertical gap that keeps the HTML output on the same number of A4 pages, and
 * records the matching print scale in the writer. Each trial builds a fresh copy through the
 * subclass's create with that gap, lays it out in a Swing view and splits it into pages. File mode
 * skips all of this and returns zero.
 */
package de.pelmetra.generation;

import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.HTMLUtilities;
import de.pelmetra.util.PageMargin;
import de.pelmetra.util.Pair;
import de.pelmetra.util.ViewSplit;
import de.pelmetra.util.generation.HTMLDocumentWriter;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.util.List;

import javax.swing.text.View;

public abstract class PageStretchHTMLGenerator extends PelmeTraHTMLCodeGenerator {

	protected final FixedDecimal zero = new FixedDecimal(0, 1);
	
	private final HTMLDocumentWriter writer;
	
	protected PageStretchHTMLGenerator(HTMLDocumentWriter writer, boolean fileMode) {
		super(writer, fileMode);
		this.writer = writer;
	}

	protected abstract PageStretchHTMLGenerator create(HTMLDocumentWriter documentWriter, FixedDecimal gap);
	
	/**
	 * Starting at 32, the gap doubles while the page count stays the same. Once the accepted gap
	 * exceeds 100 it is returned directly: 32, then 64, then 128 all fitting returns 128.
	 * Otherwise it bisects between the last fitting and first failing gap until they are within
	 * 0.1. If 32 fits but 64 does not, it tries 48, then 40 or 56, and so on.
	 */
	protected FixedDecimal calculateGap(PageMargin pageMargin, int abstandUntenLetzteSeite) {
		if(isFileMode()) {
			return zero;
		}
		
		boolean waitCursor = ApplicationFrame.showBusy();
		Graphics2D g2 = null;
		try {
			PageFormat pf = PrintUtilities.getPageFormatA4();
			// Frame graphics supply the font metrics for the layout. The finally block disposes of
			// them and restores the idle cursor on every path.
			g2 = (Graphics2D)ApplicationFrame.getFrame().getGraphics().create();
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			PrintUtilities.applyPageMargin(pf, pageMargin);
			
			FixedDecimal gapMin = zero;
			FixedDecimal gapMax = new FixedDecimal(32, 1);
			
			Pair<Integer, Double> pagesScale = getPages(pf, gapMin, abstandUntenLetzteSeite, g2);
			int pages = pagesScale.first();
			double scale = pagesScale.second();
	
			while((pagesScale = getPages(pf, gapMax, abstandUntenLetzteSeite, g2)).first() == pages) {
				gapMin = gapMax;
				scale = pagesScale.second();
				if(gapMin.intValue() > 100) { 
					writer.setPreferredScale(scale);
					return gapMin;
				}
				gapMax = gapMax.multiply(2L);
			}
			
			FixedDecimal zehntel = new FixedDecimal(0.1, 1);
			while(gapMin.add(zehntel).compareTo(gapMax) < 0) {
				FixedDecimal gap = gapMax.add(gapMin).divide(2L);
				pagesScale = getPages(pf, gap, abstandUntenLetzteSeite, g2);
				if(pagesScale.first() == pages) {
					gapMin = gap;
					scale = pagesScale.second();
				} else {
					gapMax = gap;
				}
			}
			writer.setPreferredScale(scale);
			
			return gapMin;
		} finally {
			if(g2 != null) {
				g2.dispose();
			}
			if(waitCursor) {
				ApplicationFrame.showIdle();
			}
		}
	}
	
	/**
	 * The page count is the number of split positions. With a non-negative bottom margin, the free
	 * space left on the last page must exceed that margin plus the gap, or one more page is
	 * counted. For example, with height 700 and the last page spanning 1400 to 1900, 200 is free;
	 * with margin 50 and gap 160, 200 is at most 210, so one page is added.
	 */
	private Pair<Integer, Double> getPages(PageFormat pf, FixedDecimal gap, int abstandUntenLetzteSeite, Graphics g) {
		HTMLDocumentWriter writer = new HTMLDocumentWriter();
		create(writer, gap).generate();
		
		View view = HTMLUtilities.createView(writer.createDocument());
		HTMLUtilities.setGraphics(view, g);
		int spanX = (int)pf.getImageableWidth();
		// The width is fixed to the printable width and the height is unbounded, so the view lays
		// out its full length before splitting.
		view.setSize(spanX, Integer.MAX_VALUE);
		
		ViewSplit viewSplit = new ViewSplit(view);
		List<Integer> splits = viewSplit.split(spanX, (int)pf.getImageableHeight());
		
		int pages = splits.size();
		if(abstandUntenLetzteSeite >= 0) {
			int anfangLetzteSeite = pages > 1 ? splits.get(pages - 2) : 0;
			int endeLetzteSeite = splits.get(pages - 1);
			int randUnten = (int)pf.getImageableHeight() - endeLetzteSeite + anfangLetzteSeite;
			if(randUnten <= abstandUntenLetzteSeite + gap.intValue()) {
				pages++;
			}
		}
		return new Pair<>(pages, viewSplit.getScale());
	}
}
