/*
 * Stores a PageMargin as four doubles in a child node of a given preferences node, one child per
 * name, so that each name keeps its own margins.
 */
package de.pelmetra.preferences;

import de.pelmetra.util.PageMargin;

import java.util.prefs.Preferences;

public class PageMarginPreferences {

	private final Preferences settings;

	/**
	 * Package-private factory. Each call builds a new wrapper, but equal names address the same
	 * child node.
	 */
	static PageMarginPreferences get(String name, Preferences preferences) {
		return new PageMarginPreferences(name, preferences);
	}

	private PageMarginPreferences(String name, Preferences preferences) {
		settings = preferences.node(name);
	}

	public PageMargin getPageMargin() {

		// Each side defaults to 1.0 when its key is missing or can't be parsed as a double.
		double left = settings.getDouble("left", 1.0);
		double top = settings.getDouble("top", 1.0);
		double right = settings.getDouble("right", 1.0);
		double bottom = settings.getDouble("bottom", 1.0);

		return new PageMargin(left, top, right, bottom);
	}

	public void setPageMargin(PageMargin pageMargin) {
		settings.putDouble("left", pageMargin.left());
		settings.putDouble("top", pageMargin.top());
		settings.putDouble("right", pageMargin.right());
		settings.putDouble("bottom", pageMargin.bottom());
	}

}
