/*
 * Finds page-break positions for printing a Swing text View, along with the scale at which it must
 * be drawn. split first picks a scale so the page width falls within the view's minimum and
 * maximum horizontal span, then lays the view out at that width. Next it walks down the page,
 * keeping a map from not-yet-finished views to their rectangles in the root view's coordinates.
 * Wherever a page end would cut through a view, it either moves the break to that view's top or
 * replaces the view with its children and tries again, preferring breaks at elements carrying a
 * "goodbreak" attribute. If more than one page results, it also tries shrunken layouts and keeps
 * the one with fewer pages, updating scale and the total sizes read through the getters.
 */
package de.pelmetra.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.TableView;
import javax.swing.text.View;
import javax.swing.text.html.ListView;

public class ViewSplit {
	private final Logger log = Logger.getLogger("de.pelmetra.Printing");

	private final View view;
	/**
	 * Starts as the maximum allowed scale; split only lowers it, or replaces it with the combined
	 * scale of a better shrunken layout.
	 */
	private double scale;
	private final double extraFlexScale;
	/**
	 * Layout size of the view in its own unscaled coordinates; all break positions are measured in
	 * this space.
	 */
	private int totalWidth;
	private int totalHeight;

	public ViewSplit(View view) {
		this(view, 1.0, 1.0);
	}

	public ViewSplit(View view, double maxScale, double extraFlexScale) {
		this.view = view;
		scale = maxScale;
		this.extraFlexScale = extraFlexScale;
	}

	public List<Integer> split(int pageWidth, int pageHeight) {
		float minimumSpan = view.getMinimumSpan(View.X_AXIS);
		float maximumSpan = view.getMaximumSpan(View.X_AXIS);

		log.log(Level.FINE, "minimumSpan: " + minimumSpan);
		log.log(Level.FINE, "maximumSpan: " + maximumSpan);

		double preferredScale;
		// Example: pageWidth 500 and minimumSpan 600 give preferredScale 0.833…, so the view is
		// laid out about 600 wide and drawn shrunk; a width inside the span keeps scale 1.0.
		if (minimumSpan <= pageWidth && pageWidth <= maximumSpan) {
			preferredScale = 1.0;
		} else {
			int prefTotalWidth = (int) ((pageWidth < minimumSpan) ? minimumSpan : maximumSpan);
			preferredScale = pageWidth / (double) prefTotalWidth;
		}
		scale = Math.min(scale, preferredScale);

		totalWidth = (int) Math.floor(pageWidth / scale);
		int scaledPageHeight = (int) Math.floor(pageHeight / scale);
		if (scale != 1.0) log.log(Level.FINE, "scaledPageHeight: " + scaledPageHeight + "  scale: " + scale);
		log.log(Level.FINE, "preferredSpan: " + view.getPreferredSpan(View.Y_AXIS));
		// The preferred height depends on the width, so the view is first sized to the new width
		// and then re-queried for its height.
		view.setSize(totalWidth, view.getPreferredSpan(View.Y_AXIS));

		totalHeight = (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS));
		log.log(Level.FINER, "totalHeight: " + totalHeight);
		view.setSize(totalWidth, totalHeight);

		Map<View, Rectangle> views = new LinkedHashMap<View, Rectangle>();
		views.put(view, new Rectangle(totalWidth, totalHeight));
		// Sorted descending, so the loop below tries the lowest candidate first, filling as much
		// of the page as possible.
		SortedSet<Integer> goodbreaks = new TreeSet<Integer>(Collections.reverseOrder());

		List<Integer> lineBreaks = new ArrayList<Integer>();
		int yPos = 0;
		boolean logFinest = log.isLoggable(Level.FINEST);
		do {
			int lineBreak = yPos + scaledPageHeight;
			if (lineBreak > totalHeight) {
				lineBreak = totalHeight;
			} else {
				SPLIT_LOOP: while (true) {
					log.log(Level.FINER, "---Line break target: " + lineBreak);

					// A good break is taken only if it lies in the lower half of the page: with
					// yPos 0 and scaledPageHeight 1000, candidates must fall in (500, 1000].
					int upperLimitNotIntersecting = yPos + scaledPageHeight / 2;
					int lowerLimitIntersecting = lineBreak;
					for (int line: goodbreaks) {
						if (line <= yPos + scaledPageHeight && line > upperLimitNotIntersecting) {
							// only the first remaining view is checked against the good break
							Iterator<Rectangle> rects = views.values().iterator();
							if (rects.hasNext()) {
								Rectangle r = rects.next();
								if (r.y < line && r.y + r.height > line) {
									// The candidate would cut the first view, so the next higher
									// candidate is tried.
									continue;
								}
								log.log(Level.FINER, "GOODBREAK");
								lineBreak = line;
								break SPLIT_LOOP;
							}
						}
					}

					// Collects views crossing the target line, the highest top among them
					// (lowerLimitIntersecting) and the lowest bottom of views finishing above it
					// (upperLimitNotIntersecting, at least half a page).
					List<View> intersections = new ArrayList<View>();
					for (Map.Entry<View, Rectangle> entry: views.entrySet()) {
						Rectangle r = entry.getValue();
						if (logFinest) log.log(Level.FINEST, "y: " + r.y + " h: " + r.height + " - " + entry.getKey().getClass());
						if (r.y < lineBreak) {
							if (r.y + r.height > lineBreak) {
								intersections.add(entry.getKey());
								if (logFinest) log.log(Level.FINEST, "Intersection");
								if (r.y < lowerLimitIntersecting) {
									lowerLimitIntersecting = r.y;
									if (logFinest) log.log(Level.FINEST, "LowerLimit: " + lowerLimitIntersecting);
								}
							} else {
								if (r.y + r.height > upperLimitNotIntersecting) {
									upperLimitNotIntersecting = r.y + r.height;
									if (logFinest) log.log(Level.FINEST, "UpperLimit: " + upperLimitNotIntersecting);
								}
							}
						}
					}

					if (shouldSplit(lowerLimitIntersecting, upperLimitNotIntersecting, intersections)) {
						boolean splitted = false;
						for (View view: intersections) {
							if (view.getViewCount() > 0) {
								splitted = true;
								Rectangle r = views.remove(view);
								if (logFinest) log.log(Level.FINEST, "replace: " + r.y + " / " + r.height + " - " + view.getClass());
								for (int i = 0; i < view.getViewCount(); i++) {
									View subView = view.getView(i);
									// Child allocations are computed inside the parent's
									// rectangle, so every rectangle in the map stays in root
									// coordinates.
									Shape subShape = view.getChildAllocation(i, r);
									Rectangle subBounds = subShape.getBounds();
									if (isGoodbreak(subView)) {
										goodbreaks.add(subShape.getBounds().y);
									}
									// Hidden or empty children are dropped so they can never hold
									// up a break.
									if (subView.isVisible() && subBounds.height > 0 && subBounds.width > 0) {
										views.put(subView, new Rectangle(subShape.getBounds()));
										if (logFinest) log.log(Level.FINEST, "with: " + subShape.getBounds().y + " / " + subShape.getBounds().height + " - " + subView.getClass());
									}
								}
							}
						}

						if (splitted) {
							log.log(Level.FINER, "SPLIT");
							continue;
						} else {
							// No crossing view had children, so the break stays at the target and
							// cuts through the leaf.
							log.log(Level.FINER, "NOTBREAK");
							break SPLIT_LOOP;
						}
					} else {
						// Moves the break up to the top of the highest crossing view so that view
						// starts on the next page.
						lineBreak = lowerLimitIntersecting;
						break SPLIT_LOOP;
					}
				}
			}

			log.log(Level.FINER, "Line break: " + lineBreak);
			lineBreaks.add(lineBreak);
			yPos = lineBreak;

			// Views ending at or above the break are done; the outer loop ends once every view is
			// consumed, the last break being totalHeight.
			for (Iterator<Rectangle> iter = views.values().iterator(); iter.hasNext();) {
				Rectangle r = iter.next();
				if (r.y + r.height <= lineBreak) {
					if (logFinest) log.log(Level.FINEST, "remove: " + r.y + " / " + r.height);
					iter.remove();
				}
			}

			for (Iterator<Integer> iter = goodbreaks.iterator(); iter.hasNext();) {
				if (iter.next().intValue() <= lineBreak) iter.remove();
			}
		} while(!views.isEmpty());

		// Retries with a larger logical page: extraFlexScale 0.9 turns a 500×800 page into
		// 555×888, with the current scale as the ceiling.
		if (lineBreaks.size() > 1 && extraFlexScale < 1.0) {
			int flexPageWidth = (int) Math.floor(pageWidth / extraFlexScale);
			int flexPageHeight = (int) Math.floor(pageHeight / extraFlexScale);
			ViewSplit flexSplit = new ViewSplit(view, scale, 1.0);
			List<Integer> lBreaks = flexSplit.split(flexPageWidth, flexPageHeight);
			if (lBreaks.size() < lineBreaks.size()) {
				lineBreaks = lBreaks;
				int maxPageHeight = 0;
				int lastBreak = 0;
				for (int lb: lineBreaks) {
					maxPageHeight = Math.max(maxPageHeight, lb - lastBreak);
					lastBreak = lb;
				}
				// Converts the tallest flex page to device units and derives a scale fitting it
				// exactly: pageHeight 800 and optPageHeight 850 give optScale about 0.941 and a
				// page width of 531.
				int optPageHeight = (int) Math.ceil(flexSplit.getScale() * maxPageHeight);
				double optScale = pageHeight / (double) optPageHeight;
				int optPageWidth = (int) Math.floor(pageWidth / optScale);
				ViewSplit optSplit = new ViewSplit(view, scale, 1.0);
				List<Integer> optBreaks = optSplit.split(optPageWidth, optPageHeight);
				// The exact-fit layout wins unless it needs more pages than the flex layout.
				if (optBreaks.size() <= lBreaks.size()) {
					lineBreaks = optBreaks;
					scale = optSplit.getScale() * optScale;
					totalWidth = optSplit.getTotalWidth();
					totalHeight = optSplit.getTotalHeight();
				} else {
					scale = flexSplit.getScale() * extraFlexScale;
					totalWidth = flexSplit.getTotalWidth();
					totalHeight = flexSplit.getTotalHeight();
				}
				log.log(Level.FINE, "scale corrected due to vertical: " + scale);
			}
			// The nested splits resized the same view, so it is set back to the size of the layout
			// that was kept.
			view.setSize(totalWidth, totalHeight);
		}

		return lineBreaks;
	}

	/**
	 * Splitting is forced when the top of a crossing view lies above the lowest point reached by
	 * finished content or the half page. Otherwise table and list views block splitting so the
	 * break moves to their top, and any other crossing view with children allows it.
	 */
	private boolean shouldSplit(int lower, int upper, List<View> intersections) {
		if (lower < upper) {
			return true;
		} else {
			boolean splittable = false;
			for (View v: intersections) {
				if (v instanceof TableView || v instanceof ListView) {
					return false;
				} else if (v instanceof TableView.TableRow) {
					// don't start table splitting, but allow splitting contents
					return false;
				} else if (v.getClass().getName().startsWith("javax.swing.text.html.TableView")) {
					// don't start table splitting, but allow splitting contents
					return false;
				} else if (v.getViewCount() > 0) {
					splittable = true;
				}
			}
			return splittable;
		}
	}

	/**
	 * Checks the element's own attributes and then, recursively, those along the chain of first
	 * children, so a container whose first descendant is marked also counts.
	 */
	private boolean isGoodbreak(View view) {
		if (view.getElement().getAttributes().isDefined("goodbreak")) {
			return true;
		} else if (view.getViewCount() > 0) {
			return isGoodbreak(view.getView(0));
		}
		return false;
	}

	public double getScale() {
		return scale;
	}

	public int getTotalWidth() {
		return totalWidth;
	}

	public int getTotalHeight() {
		return totalHeight;
	}
}
