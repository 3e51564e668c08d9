/*
 * Base for layout styles that keep their settings in a LayoutStylePreferences store addressed by a
 * fixed style name and a switchable flavor. Subclasses implement the paired load and write methods
 * using the typed getters and setters here, which all go through the current store handle.
 * Switching flavor, resetting or loading the default flavor re-fetches that handle before reading,
 * so reads follow the flavor now set.
 */
package de.pelmetra.generation.style;

import de.pelmetra.preferences.LayoutStylePreferences;
import de.pelmetra.util.FontInfo;
import de.pelmetra.util.PageMargin;

public abstract class LayoutStyle {
    /**
     * style is fixed for the instance, flavor can change through loadFromPreferences(String), and
     * pref is the handle for that pair, which must be re-fetched whenever flavor changes.
     */
    private final String style;
    private String flavor;
    private LayoutStylePreferences pref;

    /**
     * Starts on the style's default flavor and fetches its store but loads nothing.
     */
    protected LayoutStyle(String style) {
        this.style = style;
        this.flavor = LayoutStylePreferences.getDefaultFlavor(style);
        initPreferences();
    }

    protected abstract void writeToPreferences();

    protected abstract void loadFromPreferences();

    protected void deleteFromPreferences() {
        pref.clear();
    }

    /**
     * Clears the current flavor's store, re-fetches the handle and then reloads the fields from
     * what the store now holds.
     */
    protected void resetPreferences() {
        pref.clear();
        initPreferences();
        loadFromPreferences();
    }

    /**
     * Order matters here: flavor is set first so initPreferences fetches the new flavor's store,
     * and only then does the subclass read from it.
     */
    protected void loadFromPreferences(String flavor) {
        this.flavor = flavor;
        initPreferences();
        loadFromPreferences();
    }

    /**
     * Records the current flavor as this style's default, which loadDefault and the constructor
     * read back.
     */
    protected void setDefault() {
        LayoutStylePreferences.setDefaultFlavor(style, flavor);
    }

    protected void loadDefault() {
        loadFromPreferences(LayoutStylePreferences.getDefaultFlavor(style));
    }

    /**
     * A null from the store yields the given default, whereas the other getters hand their default
     * to the store itself.
     */
    protected FontInfo getFontInfo(String name, FontInfo defaultFontInfo) {
        FontInfo fontInfo = pref.getFontInfo(name);
        return fontInfo != null ? fontInfo : defaultFontInfo;
    }

    protected void setFontInfo(String name, FontInfo fontInfo) {
        this.pref.setFontInfo(name, fontInfo);
    }

    /**
     * Uses the fixed key "margin" and passes no default.
     */
    protected PageMargin getPageMargin() {
        return pref.getPageMargin("margin");
    }

    protected void setPageMargin(PageMargin pageMargin) {
        pref.setPageMargin("margin", pageMargin);
    }

    protected boolean getBoolean(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    protected void setBoolean(String key, boolean value) {
        pref.setBoolean(key, value);
    }

    protected int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    protected void setInt(String key, int value) {
        pref.setInt(key, value);
    }

    protected String getString(String key, String def) {
        return pref.getString(key, def);
    }

    protected void setString(String key, String value) {
        pref.setString(key, value);
    }

    protected <T extends Enum<T>> T getEnum(String key, T def) {
        return pref.getEnum(key, def);
    }

    protected void setEnum(String key, Enum<?> value) {
        pref.setEnum(key, value);
    }

    private void initPreferences() {
        pref = LayoutStylePreferences.get(style, flavor);
    }

}
